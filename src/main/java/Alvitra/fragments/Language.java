/*
 * Shows a fixed list of twenty language names through Languageinner_adapter and saves the chosen
 * one under "language" in the "radiyo" preferences. The static field selected holds the pending
 * choice: it is loaded from preferences when the view is built and written back by the "Done" menu
 * item. "Done" then replaces the fragment container with a new Landingfr. "Clear" appears only
 * while a language is stored, and it wipes both the stored value and the pending choice.
 */
package Alvitra.fragments;

import Adapters.Languageinner_adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.LayoutRipple;

import java.util.ArrayList;

public class Language extends Fragment implements View.OnClickListener {
	View rootView;
	ListView list_language;
	TextView text_selct, text_Next, text_skip;
	SharedPreferences shf_name;
	ButtonRectangle btn_Next;
	String font_light, font_bold;
	Typeface tf_light, tf_bold;
	int width, height;
	ArrayList<String> langu = new ArrayList<String>();
	/**
	 * Static, so it refers to the adapter of the most recently built view.
	 */
	public static Languageinner_adapter adp_lang;
	LayoutRipple lay_skip;
	/**
	 * An empty string means no language is chosen.
	 */
	public static String selected = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.languages, container, false);

		SpannableString s = new SpannableString("");
		s.setSpan(new TypefaceSpan("Caecilia-LT-Std-45-Light.ttf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActivity().setTitle(s);

		Landing.text_tittle.setText("Languages");
		shf_name = getActivity().getSharedPreferences("radiyo",
				Context.MODE_PRIVATE);

		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";

		tf_light = Typeface.createFromAsset(getActivity().getAssets(),
				font_light);
		tf_bold = Typeface.createFromAsset(getActivity().getAssets(), font_bold);

		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);

		// A fresh list is built on each view creation. The field initializer runs once per
		// instance, but onCreateView can run again for the same instance, which would otherwise
		// append the names twice.
		langu = new ArrayList<String>();
		langu.add("English");
		langu.add("Hindi");
		langu.add("Telugu");
		langu.add("Malayalam");
		langu.add("Punjabi");
		langu.add("Gujarati");
		langu.add("Urdu");
		langu.add("Tamil");
		langu.add("Marathi");
		langu.add("Sindhi");
		langu.add("Kannada");
		langu.add("Bengali");
		langu.add("Chinese");
		langu.add("Spanish");
		langu.add("Arabic");
		langu.add("Portuguese");
		langu.add("Japanese");
		langu.add("German");
		langu.add("Korean");
		langu.add("French");

		text_selct = (TextView) rootView.findViewById(R.id.text_selct);
		// 5% of the stored width in pixels, e.g. 54 px for width 1080.
		text_selct.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_selct.setTypeface(tf_bold);

		// Reloading from preferences drops any choice made on an earlier visit that was never
		// confirmed with "Done".
		selected = shf_name.getString("language", "");

		list_language = (ListView) rootView.findViewById(R.id.list_language);
		adp_lang = new Languageinner_adapter(getActivity(), tf_light, tf_bold,
				shf_name, langu);
		list_language.setAdapter(adp_lang);

		// Stops media in the three tab adapters and the profile adapter, each only if it exists.
		if (Inner_fragment.adp_trend != null) {
			Inner_fragment.adp_trend.remove_media();
		}
		if (Inner_fragment.adp_latest != null) {
			Inner_fragment.adp_latest.remove_media();
		}
		if (Inner_fragment.adp_near != null) {
			Inner_fragment.adp_near.remove_media();
		}
		if (Profile.adp_myaudio != null) {
			Profile.adp_myaudio.remove_media();
		}

		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops items from being appended again each time the menu is prepared. The
		// final menu order is Clear (if present), Done, then the items from the landing menu.
		menu.clear();
		// After "Clear" runs, invalidateOptionsMenu calls this method again, and because the
		// stored value is now empty the item is not re-added.
		if (!shf_name.getString("language", "").equals("")) {
			menu.add("Clear").setOnMenuItemClickListener(
					new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							selected = "";
							shf_name.edit().putString("language", "").commit();

							selected = "";
							adp_lang.notifyDataSetChanged();

							getActivity().invalidateOptionsMenu();
							return true;
						}
					}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		menu.add("Done").setIcon(R.drawable.ic_done1)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						Landing.check_back = 0;

						// The pending choice is saved as it stands, so confirming with nothing
						// selected stores an empty language.
						shf_name.edit().putString("language", selected)
								.commit();

						Fragment fr = new Landingfr();
						FragmentManager fm = getActivity()
								.getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fm
								.beginTransaction();
						// There is no addToBackStack call, so Back does not return to this list.
						fragmentTransaction.replace(R.id.ll_fragment, fr);
						fragmentTransaction.commit();

						return true;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		getActivity().getMenuInflater().inflate(R.menu.landing, menu);
	}

	@Override
	public void onClick(View v) {
	}
}
