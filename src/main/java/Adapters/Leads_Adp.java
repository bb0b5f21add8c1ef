package Adapters;

import Alvitra.fragments.Inner_fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The home screen's three tabs: Trending, Latest and Near By.
 *
 * Landingfr builds a new adapter on the activity's FragmentManager every time it is swapped back
 * in (Home, Done in Languages or Categories, Back), while the old tab fragments stay in that
 * manager. A FragmentPagerAdapter would find those old fragments by their "android:switcher" tag
 * and reuse them, but their views belong to the replaced pager, so the new tabs show blank. A
 * FragmentStatePagerAdapter keeps its fragments per adapter, so each new adapter creates fresh
 * tabs through getItem and their lists load again.
 */
public class Leads_Adp extends FragmentStatePagerAdapter {
	/**
	 * Order fixes the tab positions: index 0 to 2 here is the position Inner_fragment.newInstance
	 * receives for the same tab.
	 */
	private final String[] TITLES = { "Trending", "Latest", "Near By" };

	public Leads_Adp(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Valid positions are 0 to 2, the range getCount allows; any other position throws
		// ArrayIndexOutOfBoundsException.
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Called once for each tab this adapter shows, and each call builds a new fragment.
		return Inner_fragment.newInstance(position);
	}
}
