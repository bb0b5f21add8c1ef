/*
 * Builds the home screen: a tabbed ViewPager fed by Leads_Adp, a record button sized from the
 * screen width saved in the "radiyo" preferences, and a tutorial overlay with a ripple animation.
 * Whether the overlay shows depends on three preference flags: tutorial_path, first_tut and
 * second_tut. Switching tabs or tapping record calls remove_media on each non-null adapter that
 * Inner_fragment holds in static fields. The record tap also marks the second tutorial step done,
 * hides the overlay and opens Record_audio.
 */
package Alvitra.fragments;

import Adapters.Leads_Adp;

import Utils.RippleBackground;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Record_audio;
import com.astuetz.PagerSlidingTabStrip;
import com.github.clans.fab.FloatingActionButton;

public class Landingfr extends Fragment implements View.OnClickListener {
	View rootView;
	ViewPager viewpager;

	PagerSlidingTabStrip tabs;
	FloatingActionButton button_record;
	RelativeLayout lay_ripple;
	/**
	 * Both are read from preferences with a default of 0, and every size below is derived from
	 * width, so if no width was saved the button, ripple area and texts all get size 0.
	 */
	int width, height;
	SharedPreferences shf_name;
	String font_light, font_bold;
	Typeface tf_light, tf_bold;
	Leads_Adp adapter;
	private static final String ARG_POSITION = "position";
	TextView text_great, text_hint;
	private int position;

	/**
	 * Static, so these always refer to the views of the instance that last ran onCreateView.
	 */
	public static LinearLayout lay_tut;
	public static RippleBackground riple;

	/**
	 * The position is stored in the arguments bundle rather than a field, so it survives when the
	 * framework recreates the fragment.
	 */
	public static Landingfr newInstance(int position) {
		Landingfr f = new Landingfr();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets this fragment take part in the options menu; onCreateView then calls
		// invalidateOptionsMenu so the host activity rebuilds it.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.landing_fragment, container,
				false);

		getActivity().invalidateOptionsMenu();
		// The span covers zero characters, so the activity title is set to empty text; the visible
		// heading is written to Landing.text_tittle instead.
		SpannableString s = new SpannableString("");
		s.setSpan(new TypefaceSpan("Caecilia-LT-Std-55-Roman.ttf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActivity().setTitle(s);

		Landing.text_tittle.setText("Radiyo");

		shf_name = getActivity().getSharedPreferences("radiyo",
				Context.MODE_PRIVATE);

		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";

		tf_light = Typeface.createFromAsset(getActivity().getAssets(),
				font_light);
		tf_bold = Typeface.createFromAsset(getActivity().getAssets(), font_bold);

		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);

		viewpager = (ViewPager) rootView.findViewById(R.id.pager);
		adapter = new Leads_Adp(getFragmentManager());

		viewpager.setAdapter(adapter);

		// PagerSlidingTabStrip needs the pager's adapter to be set before setViewPager, which is
		// why the adapter is attached first.
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabs.setViewPager(viewpager);

		viewpager.setCurrentItem(0);
		// Keeps up to two pages on each side of the current one alive, so neighbouring tab
		// fragments are not destroyed on a switch.
		viewpager.setOffscreenPageLimit(2);

		lay_tut = (LinearLayout) rootView.findViewById(R.id.lay_tut);
		// Hidden by default, so every branch below that does not show the overlay leaves it gone.
		lay_tut.setVisibility(View.GONE);

		riple = (RippleBackground) rootView
				.findViewById(R.id.rippleBackground1);

		// The record tutorial is only shown after signup (or with no path) until the second step is done
		if (shf_name.getString("tutorial_path", "").equals("signup")
				|| shf_name.getString("tutorial_path", "").equals("")) {
			// If second_tut is already set, nothing runs here and the overlay stays hidden.
			// Otherwise it shows only when first_tut is "1".
			if (shf_name.getString("second_tut", "").equals("")) {
				if (shf_name.getString("first_tut", "").equals("1")) {
					lay_tut.setVisibility(View.VISIBLE);
					riple.startRippleAnimation();
				} else {
					lay_tut.setVisibility(View.GONE);
					riple.stopRippleAnimation();
				}
			}
		} else {
			lay_tut.setVisibility(View.GONE);
		}

		// The ripple area is a square of width/3.5 pixels, pinned bottom-right. For width 1080
		// that is 308.57, truncated to 308 px, and the record button inside it is 1080/8 = 135 px,
		// centred.
		RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(
				(int) (width / 3.5), (int) (width / 3.5));
		btn_parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		lay_ripple = (RelativeLayout) rootView.findViewById(R.id.lay_ripple);
		lay_ripple.setLayoutParams(btn_parms);

		RelativeLayout.LayoutParams btn_parms1 = new RelativeLayout.LayoutParams(
				width / 8, width / 8);
		btn_parms1.addRule(RelativeLayout.CENTER_IN_PARENT);

		button_record = (FloatingActionButton) rootView
				.findViewById(R.id.button_record);
		button_record.setOnClickListener(this);
		button_record.setLayoutParams(btn_parms1);

		text_great = (TextView) rootView.findViewById(R.id.text_great);
		// The size is in raw pixels: 5% of the stored width,
		// 54 px for width 1080.
		text_great.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_great.setTypeface(tf_bold);
		// A width/24 padding, 45 px for width 1080, is used on three sides; the right side gets
		// none.
		text_great.setPadding(width / 24, width / 24, 0, width / 24);

		text_hint = (TextView) rootView.findViewById(R.id.text_hint);
		// Uses 4% of the width, so 43 px for 1080 (43.2 truncated).
		text_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_hint.setTypeface(tf_bold);
		text_hint.setPadding(width / 24, 0, 0, width / 24);

		// Converts 4 dp to pixels for this display; at density 3.0 that is 12 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewpager.setPageMargin(pageMargin);
		viewpager.setCurrentItem(0);

		// Set on the tab strip, not the pager, because the strip keeps its own pager listener and
		// forwards page events to this one.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Each adapter is null-checked because its tab fragment may not have built it yet.
				// This stops media so that no playback continues on a tab that is no longer shown.
				if (Inner_fragment.adp_trend != null) {
					Inner_fragment.adp_trend.remove_media();
				}
				if (Inner_fragment.adp_latest != null) {
					Inner_fragment.adp_latest.remove_media();
				}
				if (Inner_fragment.adp_near != null) {
					Inner_fragment.adp_near.remove_media();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return rootView;
	}

	/**
	 * Three fixed titles give a count of 3, so positions run 0 to 2; getItem makes a new
	 * Inner_fragment for that index.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "Trending", "Latest", "Near By" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {

			return Inner_fragment.newInstance(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_record:
			// Stops any playing tab media before the recording screen opens.
			if (Inner_fragment.adp_trend != null) {
				Inner_fragment.adp_trend.remove_media();
			}
			if (Inner_fragment.adp_latest != null) {
				Inner_fragment.adp_latest.remove_media();
			}
			if (Inner_fragment.adp_near != null) {
				Inner_fragment.adp_near.remove_media();
			}

			// A synchronous write, so the next onCreateView sees second_tut and skips the overlay.
			shf_name.edit().putString("second_tut", "1").commit();
			lay_tut.setVisibility(View.GONE);
			riple.stopRippleAnimation();
			Intent ii = new Intent(getActivity(), Record_audio.class);
			startActivity(ii);

			break;

		default:
			break;
		}

	}
}
