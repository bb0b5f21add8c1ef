/*
 * Lets the user give a heading, an optional link, one or more categories and a language for an
 * audio clip stored in Record_audio.audio_file, and then uploads it as a multipart POST. onCreate
 * sizes every view as a fraction of the screen width and height kept in shared preferences. Each
 * category tap toggles a label in catlist together with a per-category flag field. The post button
 * runs a chain of checks and then starts a RadioCustomAsyncTask with id "post_audio". That task's
 * doInBackground callback sends the request, and its onPostExecuteConcluded callback puts the
 * reply at the front of Inner_fragment.latest_array, closes this activity and the one in
 * Record_audio.context, and opens Share. Discarding through the cross, clear or back button goes
 * through a confirm dialog, and the static selected language outlives each instance until it is
 * cleared there or after a post.
 */
package com.zenritor.radiyo;

import Adapters.Langugae_post_adapter;
import Adapters.MyAdapter;

import Models.News_model;

import Alvitra.fragments.Inner_fragment;

import Telterio.Constant_URL;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFloatSmall;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonRectangle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Listens to clicks on every tappable view itself, and receives the upload task's callbacks
 * through MyAsyncTaskListener.
 */
public class Send_audio extends AppCompatActivity implements View.OnClickListener, RadioCustomAsyncTask.MyAsyncTaskListener {
	
	Context con;
	EditText edit_news, edit_url;
	InputMethodManager imm;
	String font_light, font_bold;
	Typeface tf_light, tf_bold;
	TextView text_hint, text_category, text_cat_hint, text_Politics, text_Sports, text_Entertainment, text_Technologies,
			text_Health, text_Movies, text_Weather, text_Business, text_enter_url,text_Traffic,text_Railway,
            text_Horoscope, text_myfirst, text_events, text_education;
	/**
	 * Read once from the "width" and "height" preference keys with a default of 0, so if they were
	 * never stored every size computed from them is 0.
	 */
	int height, width;
	ButtonIcon clear_button, button_cross;
	TextView text_choose, text_choose_hint, text_count, text_almost, text_enter;
	ButtonRectangle btn_post;
	TextView text_post;
	/**
	 * Holds the label text of each selected category in tap order; doInBackground joins it into
	 * one comma-separated form field.
	 */
	ArrayList<String> catlist = new ArrayList<String>();
	/**
	 * One flag per category chip, 0 for unselected and 1 for selected; each onClick case flips it
	 * together with the catlist add or remove, so the flag, the list entry and the highlighting
	 * change together.
	 */
	int pol = 0, spo = 0, ent = 0, tec = 0, hea = 0, stoc = 0, mov = 0, wea = 0, bus = 0,tra=0,rail=0,hor=0,my_first=0,events=0,edu=0;
	View view1;
	/**
	 * Starts at 140 and is recomputed from the heading length on every text change.
	 */
	static int chars_left = 140;
	ArrayList<String> langu = new ArrayList<String>();
	/**
	 * The chosen language name, where empty means none has been chosen. Being static, it survives
	 * between instances of this activity, which is why the discard confirm and a successful post
	 * both reset it to "".
	 */
	public static String selected = "";
	SharedPreferences shf_name;
	GpsTracker gps;
	LinearLayout lay_tut,upper_lay;
	ScrollView scroll_main;
	/**
	 * Boxed values that stay null until a GpsTracker reports a location; both post paths read them
	 * again just before starting the upload.
	 */
	Double Latitude, Longitude;
	/**
	 * Raw body of the last upload response, kept so it can be logged and parsed.
	 */
	String responseStr = "" ;
	/**
	 * Static and replaced with a new adapter each time the language dialog opens.
	 */
	public static Langugae_post_adapter adp_post;
	// Declearing tittles shows on the Drawer
	String[] TITLES = { "Home", "Languages", "Categories", "Playlists",
			"Settings", "Invite", "Logout" };

	// Declearing Icons of tittles shows on the Drawer
	int[] ICONS = { R.drawable.home, R.drawable.language, R.drawable.categories,
			R.drawable.playlists, R.drawable.settings, R.drawable.invite,
			R.drawable.logout };

	/**
	 * Builds the whole form: preferences, fonts, a first location read, the language list and the
	 * tutorial overlay come first, then every view is sized and given this activity as its click
	 * listener, so clicks only work after this has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_audio);
		con = this;
		// The "radiyo" preferences file supplies screen size, tutorial flags, login state, the
		// access token and the recording length used by this screen.
		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);

		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";

		tf_light = Typeface.createFromAsset(getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getAssets(), font_bold);

		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// A location is tried once here; if none is available the settings alert is shown, but the
		// form is still built and posting re-checks location later.
		gps = new GpsTracker(Send_audio.this);

		if (gps.canGetLocation()) {
			Latitude = gps.latitude;
			Longitude = gps.longitude;

			Log.e("Latitude", Latitude + "////" + Longitude);

		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();

		}

		// Fixed list of twenty language names, handed to the adapter each time show_lang opens the
		// dialog.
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

		// The header bar is one twelfth of the stored height, e.g. 1280 / 12 gives 106 px.
		LinearLayout.LayoutParams upper_parms = (new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height / 12));

		upper_lay = (LinearLayout) findViewById(R.id.upper_lay);

		upper_lay.setLayoutParams(upper_parms);

		lay_tut = (LinearLayout) findViewById(R.id.lay_tut);

		// The tutorial overlay replaces the header only when tutorial_path is "signup" or empty
		// and third_tut has never been set; discard and a successful post set third_tut to "1", so
		// after either one the normal header shows.
		if(shf_name.getString("tutorial_path","").equals("signup")||shf_name.getString("tutorial_path","").equals("")){
			if(shf_name.getString("third_tut","").equals("")) {
				lay_tut.setVisibility(View.VISIBLE);
				upper_lay.setVisibility(View.GONE);}
			else{
				lay_tut.setVisibility(View.GONE);
				upper_lay.setVisibility(View.VISIBLE);}
		}
		else{lay_tut.setVisibility(View.GONE);
			upper_lay.setVisibility(View.VISIBLE);}

		text_almost = (TextView) findViewById(R.id.text_almost);
		// The text size unit is pixels, so sizes scale with the stored width, e.g. 0.05 of 720 gives
		// 36 px.
		text_almost.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_almost.setTypeface(tf_bold);
		// Bottom padding of width/32, e.g. 720 / 32 gives 22 px; the same fractions recur for
		// every text view below.
		text_almost.setPadding(0, 0, 0, width / 32);

		text_hint = (TextView) findViewById(R.id.text_hint);
		text_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_hint.setTypeface(tf_bold);
		text_hint.setPadding(width / 24, 0, width / 24, width / 24);

		// The cross button is a square of width/9, e.g. 80 px on a 720 px wide screen.
		LinearLayout.LayoutParams cross_parms = (new LinearLayout.LayoutParams(width / 9, width / 9));
		button_cross = (ButtonIcon) findViewById(R.id.button_cross);
		button_cross.setOnClickListener(Send_audio.this);
		button_cross.setLayoutParams(cross_parms);

		text_enter = (TextView) findViewById(R.id.text_enter);
		text_enter.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_enter.setTypeface(tf_bold);
		text_enter.setPadding(0, width / 32, 0, width / 24);

		text_enter_url = (TextView) findViewById(R.id.text_enter_url);
		text_enter_url.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_enter_url.setTypeface(tf_bold);
		text_enter_url.setPadding(0, width / 32, 0, width / 24);

		edit_news = (EditText) findViewById(R.id.edit_news);
		edit_news.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		edit_news.setTypeface(tf_light);
		edit_news.setPadding(width / 24, 0, width / 24, width / 64);

		edit_url = (EditText) findViewById(R.id.edit_url);
		edit_url.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		edit_url.setTypeface(tf_light);
		edit_url.setPadding(width / 24, 0, width / 24, width / 64);

		text_category = (TextView) findViewById(R.id.text_category);
		text_category.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_category.setTypeface(tf_bold);
		text_category.setPadding(0, width / 32, 0, width / 32);

		text_cat_hint = (TextView) findViewById(R.id.text_cat_hint);
		text_cat_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_cat_hint.setTypeface(tf_light);
		text_cat_hint.setPadding(0, 0, 0, width / 32);

		// First of three margin sets for the category chips, with width/64 at the sides and
		// width/32 above and below, e.g. 11 and 22 px at 720. One LayoutParams instance is shared
		// by several chips, so changing it changes all of them.
		LinearLayout.LayoutParams text_parms = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		text_parms.setMargins(width / 64, width / 32, width / 64, width / 32);

		text_Politics = (TextView) findViewById(R.id.text_Politics);
		text_Politics
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		text_Politics.setTypeface(tf_light);
		text_Politics
				.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Politics.setLayoutParams(text_parms);
		text_Politics.setOnClickListener(Send_audio.this);

		text_Sports = (TextView) findViewById(R.id.text_Sports);
		text_Sports
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		text_Sports.setTypeface(tf_light);
		text_Sports.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Sports.setLayoutParams(text_parms);
		text_Sports.setOnClickListener(Send_audio.this);

		text_Entertainment = (TextView) findViewById(R.id.text_Entertainment);
		text_Entertainment.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_Entertainment.setTypeface(tf_light);
		text_Entertainment.setPadding(width / 64, width / 64, width / 64,
				width / 64);
		text_Entertainment.setLayoutParams(text_parms);
		text_Entertainment.setOnClickListener(Send_audio.this);

		text_Traffic = (TextView) findViewById(R.id.text_Traffic);
		text_Traffic
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		text_Traffic.setTypeface(tf_light);
		text_Traffic.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Traffic.setLayoutParams(text_parms);
		text_Traffic.setOnClickListener(Send_audio.this);

		text_Railway = (TextView) findViewById(R.id.text_Railway);
		text_Railway
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		text_Railway.setTypeface(tf_light);
		text_Railway.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Railway.setLayoutParams(text_parms);
		text_Railway.setOnClickListener(Send_audio.this);

		text_Horoscope = (TextView) findViewById(R.id.text_Horoscope);
		text_Horoscope
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		text_Horoscope.setTypeface(tf_light);
		text_Horoscope.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Horoscope.setLayoutParams(text_parms);
		text_Horoscope.setOnClickListener(Send_audio.this);

		// Second margin set, with no top margin, shared by Technologies, Health, events and
		// myfirst.
		LinearLayout.LayoutParams text_parms1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		text_parms1.setMargins(width / 64, 0, width / 64, width / 32);

		text_Technologies = (TextView) findViewById(R.id.text_Technologies);
		text_Technologies
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		text_Technologies.setTypeface(tf_light);
		text_Technologies.setPadding(width / 64, width / 64, width / 64,
				width / 64);
		text_Technologies.setLayoutParams(text_parms1);
		text_Technologies.setOnClickListener(Send_audio.this);

		text_Health = (TextView) findViewById(R.id.text_Health);
		text_Health.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_Health.setTypeface(tf_light);
		text_Health.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Health.setLayoutParams(text_parms1);
		text_Health.setOnClickListener(Send_audio.this);

        text_events = (TextView) findViewById(R.id.text_events);
        text_events.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (shf_name.getInt("width", 0) * 0.04));
        text_events.setTypeface(tf_light);
        text_events.setPadding(width / 64, width / 64, width / 64, width / 64);
        text_events.setLayoutParams(text_parms1);
        text_events.setOnClickListener(Send_audio.this);

        text_myfirst = (TextView) findViewById(R.id.text_myfirst);
        text_myfirst.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (shf_name.getInt("width", 0) * 0.04));
        text_myfirst.setTypeface(tf_light);
        text_myfirst.setPadding(width / 64, width / 64, width / 64, width / 64);
        text_myfirst.setLayoutParams(text_parms1);
        text_myfirst.setOnClickListener(Send_audio.this);

		// Third margin set, with side margins only, shared by Movies, Weather, Business and
		// education.
		LinearLayout.LayoutParams text_parms2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		text_parms2.setMargins(width / 64, 0, width / 64, 0);

		text_Movies = (TextView) findViewById(R.id.text_Movies);
		text_Movies
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		text_Movies.setTypeface(tf_light);
		text_Movies.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Movies.setLayoutParams(text_parms2);
		text_Movies.setOnClickListener(Send_audio.this);

		text_Weather = (TextView) findViewById(R.id.text_Weather);
		text_Weather.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_Weather.setTypeface(tf_light);
		text_Weather.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Weather.setLayoutParams(text_parms2);
		text_Weather.setOnClickListener(Send_audio.this);

		text_Business = (TextView) findViewById(R.id.text_Business);
		text_Business.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_Business.setTypeface(tf_light);
		text_Business
				.setPadding(width / 64, width / 64, width / 64, width / 64);
		text_Business.setLayoutParams(text_parms2);
		text_Business.setOnClickListener(Send_audio.this);

        text_education = (TextView) findViewById(R.id.text_education);
        text_education.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (shf_name.getInt("width", 0) * 0.04));
        text_education.setTypeface(tf_light);
        text_education
                .setPadding(width / 64, width / 64, width / 64, width / 64);
        text_education.setLayoutParams(text_parms2);
        text_education.setOnClickListener(Send_audio.this);

		text_choose = (TextView) findViewById(R.id.text_choose);
		text_choose
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
		text_choose.setTypeface(tf_bold);

		text_choose.setPadding(width/64, width/64, width/64, width/24);

		RelativeLayout.LayoutParams btn_parms;

		text_choose_hint = (TextView) findViewById(R.id.text_choose_hint);
		text_choose_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.035));
		text_choose_hint.setTypeface(tf_light);
		text_choose_hint.setPadding(0, 0, width/32, width/64);
		// Tapping the language hint is the only way to open the language dialog; the adapter gets
		// this view so it can show the choice.
		text_choose_hint.setOnClickListener(Send_audio.this);

		text_count = (TextView) findViewById(R.id.text_count);
		text_count
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.035));
		text_count.setTypeface(tf_light);
		text_count.setPadding(0, 0, width / 32, width / 64);

		clear_button = (ButtonIcon) findViewById(R.id.clear_button);
		clear_button.setOnClickListener(Send_audio.this);

		// The post button is width/1.5 wide and height/11 tall, e.g. 480 x 116 px on 720 x 1280,
		// centred with width/32 side margins.
		btn_parms = (new RelativeLayout.LayoutParams(
				(int)(width/1.5),
				height / 11));
		btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
		btn_parms.setMargins(shf_name.getInt("width", 0) / 32, 0,
				shf_name.getInt("width", 0) / 32, 0);
		btn_post = (ButtonRectangle) findViewById(R.id.btn_post);
		btn_post.setLayoutParams(btn_parms);
		btn_post.setOnClickListener(Send_audio.this);

		text_post = (TextView) findViewById(R.id.text_post);
		text_post.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_post.setTypeface(tf_light);

		// The divider is half the width and 1 px tall.
		LinearLayout.LayoutParams view_parms = new LinearLayout.LayoutParams(
				width / 2, 1);

		view1 = (View) findViewById(R.id.view1);
		view1.setLayoutParams(view_parms);

		// shows how many of the 140 characters are left for the heading
		edit_news.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts from the field's full text rather than the callback argument, e.g. a 12
				// character heading shows 128.
				chars_left = 140 - edit_news.getText().toString().length();
				text_count.setText("" + chars_left);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		scroll_main = (ScrollView) findViewById(R.id.scroll_main);
		// The scroll listener only logs the current scroll offset.
		scroll_main.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						Log.e("scrollY = ", "" + scroll_main.getScrollY());
					}
				});

	}

	/**
	 * Uses matches(), so the whole string must fit Patterns.WEB_URL; a link followed by extra
	 * words fails, which is why the caller trims first. The post button only calls it with
	 * non-empty text.
	 */
	public boolean isValidUrl(String url) {
		Pattern pattern = Patterns.WEB_URL;
		Matcher matcher = pattern.matcher(url);
		return matcher.matches();
	}

	/**
	 * Creates a fresh tracker on each resume and refreshes the coordinates when a location is
	 * available; unlike onCreate it shows no settings alert when none is.
	 */
	@Override
	protected void onResume() {
		gps = new GpsTracker(Send_audio.this);
		if (gps.canGetLocation()) {

			Latitude = gps.getLatitude();
			Longitude = gps.getLongitude();

			Log.e("Latitude", Latitude + "////" + Longitude);

		}
		super.onResume();
	}

	/**
	 * Dispatches on view id: the cross and clear buttons open the discard dialog, the chips toggle
	 * categories, the hint opens the language list, and the post button validates and uploads.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_cross:
            // third_tut is stored before the dialog opens, so the tutorial overlay stays hidden
            // afterwards even if the user then cancels the discard.
            shf_name.edit().putString("third_tut","1").commit();
			showDialogdiscard();
			break;

		// Every chip follows the same toggle: with flag 0 it adds its label, turns blue with white
		// text and sets the flag to 1; with flag 1 it removes the label, restores text_back with
		// black text and sets the flag to 0. Tapping a chip twice leaves catlist as it was.
		case R.id.text_Politics:
			if (pol == 0) {
				catlist.add(text_Politics.getText().toString());
				text_Politics.setBackgroundResource(R.drawable.text_blue);
				text_Politics.setTextColor(Color.parseColor("#ffffff"));
				pol = 1;
			} else if (pol == 1) {
				// ArrayList.remove(Object) removes the first entry equal to this label.
				catlist.remove(text_Politics.getText().toString());
				text_Politics.setBackgroundResource(R.drawable.text_back);
				text_Politics.setTextColor(Color.parseColor("#000000"));
				pol = 0;
			}

			break;

		case R.id.text_Sports:
			if (spo == 0) {
				catlist.add(text_Sports.getText().toString());

				text_Sports.setBackgroundResource(R.drawable.text_blue);
				text_Sports.setTextColor(Color.parseColor("#ffffff"));

				spo = 1;
			} else if (spo == 1) {
				catlist.remove(text_Sports.getText().toString());

				text_Sports.setBackgroundResource(R.drawable.text_back);
				text_Sports.setTextColor(Color.parseColor("#000000"));
				spo = 0;
			}
			break;

		case R.id.text_Entertainment:
			if (ent == 0) {
				catlist.add(text_Entertainment.getText().toString());

				text_Entertainment.setBackgroundResource(R.drawable.text_blue);
				text_Entertainment.setTextColor(Color.parseColor("#ffffff"));

				ent = 1;
			} else if (ent == 1) {
				catlist.remove(text_Entertainment.getText().toString());

				text_Entertainment.setBackgroundResource(R.drawable.text_back);
				text_Entertainment.setTextColor(Color.parseColor("#000000"));
				ent = 0;
			}
			break;

		case R.id.text_Technologies:
			if (tec == 0) {
				catlist.add(text_Technologies.getText().toString());

				text_Technologies.setBackgroundResource(R.drawable.text_blue);
				text_Technologies.setTextColor(Color.parseColor("#ffffff"));

				tec = 1;
			} else if (tec == 1) {
				catlist.remove(text_Technologies.getText().toString());

				text_Technologies.setBackgroundResource(R.drawable.text_back);
				text_Technologies.setTextColor(Color.parseColor("#000000"));
				tec = 0;
			}
			break;

		case R.id.text_Health:

			if (hea == 0) {
				catlist.add(text_Health.getText().toString());

				text_Health.setBackgroundResource(R.drawable.text_blue);
				text_Health.setTextColor(Color.parseColor("#ffffff"));

				hea = 1;
			} else if (hea == 1) {
				catlist.remove(text_Health.getText().toString());

				text_Health.setBackgroundResource(R.drawable.text_back);
				text_Health.setTextColor(Color.parseColor("#000000"));
				hea = 0;
			}
			break;

		case R.id.text_Stock:
			if (stoc == 0) {
				catlist.add(text_events.getText().toString());

				text_events.setBackgroundResource(R.drawable.text_blue);
				text_events.setTextColor(Color.parseColor("#ffffff"));

				stoc = 1;
			} else if (stoc == 1) {
				catlist.remove(text_events.getText().toString());

				text_events.setBackgroundResource(R.drawable.text_back);
				text_events.setTextColor(Color.parseColor("#000000"));
				stoc = 0;
			}
			break;

		case R.id.text_Movies:
			if (mov == 0) {
				catlist.add(text_Movies.getText().toString());

				text_Movies.setBackgroundResource(R.drawable.text_blue);
				text_Movies.setTextColor(Color.parseColor("#ffffff"));

				mov = 1;
			} else if (mov == 1) {
				catlist.remove(text_Movies.getText().toString());

				text_Movies.setBackgroundResource(R.drawable.text_back);
				text_Movies.setTextColor(Color.parseColor("#000000"));
				mov = 0;
			}
			break;

		case R.id.text_Weather:
			if (wea == 0) {
				catlist.add(text_Weather.getText().toString());

				text_Weather.setBackgroundResource(R.drawable.text_blue);
				text_Weather.setTextColor(Color.parseColor("#ffffff"));

				wea = 1;
			} else if (wea == 1) {
				catlist.remove(text_Weather.getText().toString());

				text_Weather.setBackgroundResource(R.drawable.text_back);
				text_Weather.setTextColor(Color.parseColor("#000000"));
				wea = 0;
			}
			break;

		case R.id.text_Business:
			if (bus == 0) {
				catlist.add(text_Business.getText().toString());

				text_Business.setBackgroundResource(R.drawable.text_blue);
				text_Business.setTextColor(Color.parseColor("#ffffff"));

				bus = 1;
			} else if (bus == 1) {
				catlist.remove(text_Business.getText().toString());

				text_Business.setBackgroundResource(R.drawable.text_back);
				text_Business.setTextColor(Color.parseColor("#000000"));
				bus = 0;
			}
			break;

		// Behaves exactly like the cross button.
		case R.id.clear_button:
            shf_name.edit().putString("third_tut","1").commit();
			showDialogdiscard();
			break;

            case R.id.text_events:
                if (events == 0) {
                    catlist.add(text_events.getText().toString());

                    text_events.setBackgroundResource(R.drawable.text_blue);
                    text_events.setTextColor(Color.parseColor("#ffffff"));

                    events = 1;
                } else if (events == 1) {
                    catlist.remove(text_events.getText().toString());

                    text_events.setBackgroundResource(R.drawable.text_back);
                    text_events.setTextColor(Color.parseColor("#000000"));
                    events = 0;
                }
                break;

            case R.id.text_Traffic:
                if (tra == 0) {
                    catlist.add(text_Traffic.getText().toString());

                    text_Traffic.setBackgroundResource(R.drawable.text_blue);
                    text_Traffic.setTextColor(Color.parseColor("#ffffff"));

                    tra = 1;
                } else if (tra == 1) {
                    catlist.remove(text_Traffic.getText().toString());

                    text_Traffic.setBackgroundResource(R.drawable.text_back);
                    text_Traffic.setTextColor(Color.parseColor("#000000"));
                    tra = 0;
                }
                break;

            case R.id.text_Railway:
                if (rail == 0) {
                    catlist.add(text_Railway.getText().toString());

                    text_Railway.setBackgroundResource(R.drawable.text_blue);
                    text_Railway.setTextColor(Color.parseColor("#ffffff"));

                    rail = 1;
                } else if (rail == 1) {
                    catlist.remove(text_Railway.getText().toString());

                    text_Railway.setBackgroundResource(R.drawable.text_back);
                    text_Railway.setTextColor(Color.parseColor("#000000"));
                    rail = 0;
                }
                break;

            case R.id.text_Horoscope:
                if (hor == 0) {
                    catlist.add(text_Horoscope.getText().toString());

                    text_Horoscope.setBackgroundResource(R.drawable.text_blue);
                    text_Horoscope.setTextColor(Color.parseColor("#ffffff"));

                    hor = 1;
                } else if (hor == 1) {
                    catlist.remove(text_Horoscope.getText().toString());

                    text_Horoscope.setBackgroundResource(R.drawable.text_back);
                    text_Horoscope.setTextColor(Color.parseColor("#000000"));
                    hor = 0;
                }
                break;

            case R.id.text_myfirst:
                if (my_first == 0) {
                    catlist.add(text_myfirst.getText().toString());

                    text_myfirst.setBackgroundResource(R.drawable.text_blue);
                    text_myfirst.setTextColor(Color.parseColor("#ffffff"));

                    my_first = 1;
                } else if (my_first == 1) {
                    catlist.remove(text_myfirst.getText().toString());

                    text_myfirst.setBackgroundResource(R.drawable.text_back);
                    text_myfirst.setTextColor(Color.parseColor("#000000"));
                    my_first = 0;
                }
                break;

            case R.id.text_education:
                if (edu == 0) {
                    catlist.add(text_education.getText().toString());

                    text_education.setBackgroundResource(R.drawable.text_blue);
                    text_education.setTextColor(Color.parseColor("#ffffff"));

                    edu = 1;
                } else if (edu == 1) {
                    catlist.remove(text_education.getText().toString());

                    text_education.setBackgroundResource(R.drawable.text_back);
                    text_education.setTextColor(Color.parseColor("#000000"));
                    edu = 0;
                }
                break;

		// Opens the language dialog; selected is updated from outside this file.
		case R.id.text_choose_hint:
			show_lang();
			break;
		// Checks run in a fixed order: network, a non-blank heading, at least one category, a
		// language, then the link. The first check that fails shows its toast or the settings
		// alert and nothing is sent.
		case R.id.btn_post:
			if (Constant_URL.isNetworkAvailable(con)) {
				// The heading is trimmed, so a heading of only spaces counts as empty.
				if (edit_news.getText().toString().trim().length() > 0) {
					if (catlist.size() > 0) {
						if (!selected.equals("")) {
							// The link is optional: non-empty text must pass isValidUrl, while
							// empty text goes to the else branch below, which skips validation but
							// still needs a location.
							if (!edit_url.getText().toString().trim().equals("")) {
								if(isValidUrl(edit_url.getText().toString().trim())) {
									// Location is read again at post time so the upload carries
									// current coordinates.
									if (gps.canGetLocation()) {
										Latitude = gps.latitude;
										Longitude = gps.longitude;

										Log.e("Latitude", Latitude + "////" + Longitude);
										// A not_login value of "0" sends the user to Signup_dialog
										// with request code 1 and path "1"; the upload then
										// resumes in onActivityResult only if that returns
										// RESULT_OK.
										if (shf_name.getString("not_login",
												"").equals("0")) {
											Intent ii = new Intent(con, Signup_dialog.class);
											ii.putExtra("path", "1");
											startActivityForResult(ii, 1);
										} else {

											// The id "post_audio" must match the string checked in
											// doInBackground and onPostExecuteConcluded, or the
											// task does nothing.
											RadioCustomAsyncTask task = new RadioCustomAsyncTask(con,"post_audio");
											task.setListener(Send_audio.this);
											task.execute("");

										}
									} else {
										gps.showSettingsAlert();

									}
								}
								else{Toast.makeText(con, "Please enter a valid url. ", Toast.LENGTH_SHORT).show();}
							} else {
								// Empty-link branch, with the same location and login handling as
								// above.
								if (gps.canGetLocation()) {
									Latitude = gps.getLatitude();
									Longitude = gps.getLongitude();

									Log.e("Latitude", Latitude + "////" + Longitude);

                                    if (shf_name.getString("not_login",
                                            "").equals("0")) {
                                        Intent ii = new Intent(con, Signup_dialog.class);
                                        ii.putExtra("path", "1");
                                        startActivityForResult(ii, 1);
                                    } else {

                                        RadioCustomAsyncTask task = new RadioCustomAsyncTask(con,"post_audio");
                                        task.setListener(Send_audio.this);
                                        task.execute("");

                                    }
								} else {
									gps.showSettingsAlert();

								}
							}
						} else {
							Toast.makeText(con, "Please select a " +
									"language for your news. ", Toast.LENGTH_SHORT).show();
						}
					} else {Toast.makeText(con, "Please select a " +
							"category for your news. ", Toast.LENGTH_SHORT).show();}

				} else {Toast.makeText(con, "Please type a heading for your news. ", Toast.LENGTH_SHORT).show();}

			} else {Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();}
			break;

		}

	}

    /**
     * Handles the return from Signup_dialog, request code 1. On RESULT_OK it starts the same
     * upload and rebuilds the drawer adapter on Landing's static fields from TITLES and ICONS; any
     * other request or result only reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                RadioCustomAsyncTask task = new RadioCustomAsyncTask(con,"post_audio");
                task.setListener(Send_audio.this);
                task.execute("");

                Log.e("on activity path is ","send audio");

                Landing.mAdapter = new MyAdapter(Landing.con, TITLES, ICONS, Landing.Drawer,
                        Landing.mRecyclerView,shf_name,tf_light,tf_bold);
                Landing.mRecyclerView.setAdapter(Landing.mAdapter);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Confirm dialog for discarding the draft. Its sizes come straight from the preferences and
	 * touches outside it are ignored, so it closes only through its two buttons.
	 */
	public void showDialogdiscard() {

		final Dialog discard_dialog = new Dialog(con);
		discard_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		discard_dialog.setContentView(R.layout.delete_dialog);
		discard_dialog.setCanceledOnTouchOutside(false);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				shf_name.getInt("width", 0) - shf_name.getInt("width", 0) / 8,
				shf_name.getInt("height", 0) / 3);

		RelativeLayout layout = (RelativeLayout) discard_dialog
				.findViewById(R.id.main_phone_lay);

		RelativeLayout.LayoutParams upper_parms;

		// The upper panel is the width minus 30 px by height/6, and the lower panel is height/12
		// tall and placed below it.
		upper_parms = (new RelativeLayout.LayoutParams(
				shf_name.getInt("width", 0) - 30, shf_name.getInt("height", 0) / 6));
		LinearLayout upper_lay = (LinearLayout) discard_dialog
				.findViewById(R.id.upper_lay);
		upper_lay.setLayoutParams(upper_parms);

		RelativeLayout.LayoutParams lower_parms;

		lower_parms = (new RelativeLayout.LayoutParams(
				shf_name.getInt("width", 0) - 30, shf_name.getInt("height", 0) / 12));
		lower_parms.addRule(RelativeLayout.BELOW, R.id.upper_lay);
		LinearLayout lower_lay = (LinearLayout) discard_dialog
				.findViewById(R.id.lower_lay);
		lower_lay.setLayoutParams(lower_parms);

		RelativeLayout.LayoutParams check_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		check_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		check_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The check and cross buttons are both pinned top-right with a top margin of height/7.2,
		// e.g. 177 px at 1280, but their right margins differ: height/24 (53 px) against height/8
		// (160 px), which puts the cross to the left of the check.
		check_params.setMargins(0, (int) (shf_name.getInt("height", 0) / 7.2), shf_name
				.getInt("height", 0) / 24, 0);

		ButtonFloatSmall button_check = (ButtonFloatSmall) discard_dialog
				.findViewById(R.id.button_check);
		button_check.setLayoutParams(check_params);

		RelativeLayout.LayoutParams cross_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cross_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cross_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cross_params.setMargins(0, (int) (shf_name.getInt("height", 0) / 7.2), shf_name
				.getInt("height", 0) / 8, 0);

		ButtonFloatSmall button_cross = (ButtonFloatSmall) discard_dialog
				.findViewById(R.id.button_cross);
		button_cross.setLayoutParams(cross_params);

		TextView text_delete_hint = (TextView) discard_dialog
				.findViewById(R.id.text_delete_hint);
		text_delete_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_delete_hint.setText("Are you sure you want\ndiscard your news?");
		text_delete_hint.setTypeface(tf_light);

		// Confirming stores third_tut, finishes the activity held in Record_audio.context, clears
		// the static selected and the category list, and then closes the dialog and this activity.
		button_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                shf_name.edit().putString("third_tut","1").commit();

				((Activity) Record_audio.context).finish();

				selected = "";

				catlist.clear();
				discard_dialog.dismiss();
				finish();

			}
		});

		// Cancelling only dismisses the dialog; the heading, link, categories and language stay as
		// they were.
		button_cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				discard_dialog.dismiss();

			}
		});

		discard_dialog.show();
	}

	/**
	 * Shows the language list in a dialog sized width minus width/6 by height/1.5, e.g. 600 x 853
	 * px on 720 x 1280. A touch outside cancels it.
	 */
	void show_lang() {

		final Dialog language_dialog = new Dialog(con);
		language_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		language_dialog.setContentView(R.layout.dialog_language);
		language_dialog.setCanceledOnTouchOutside(true);

		LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams(
				width - width / 6, (int) (height / 1.5));

		LinearLayout main_lay = (LinearLayout) language_dialog
				.findViewById(R.id.main_lay);

		main_lay.setLayoutParams(dialog_params);

		TextView selct_text = (TextView) language_dialog
				.findViewById(R.id.selct_text);
		selct_text.setText("Choose Language");
		selct_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		selct_text.setTypeface(tf_bold);
		selct_text.setPadding(0, 0, 0, width / 32);

		ListView list_lang = (ListView) language_dialog
				.findViewById(R.id.list_lang);

		// A new adapter is built each time with the language list, the dialog and the hint view,
		// and is stored in the static adp_post.
		adp_post = new Langugae_post_adapter(con, tf_light,tf_bold,shf_name,langu,language_dialog, text_choose_hint);
		list_lang.setAdapter(adp_post);

		language_dialog.show();
	}

	/**
	 * Back never closes the screen directly; it always goes through the discard confirm.
	 */
	@Override
	public void onBackPressed() {
		showDialogdiscard();
	}

	/**
	 * Nothing needs doing before the task runs.
	 */
	@Override
	public void onPreExecuteConcluded() {
	}

	/**
	 * Builds and sends the upload only for the "post_audio" id. Any other id, or any exception
	 * while building, sending or parsing, returns null, which onPostExecuteConcluded reports with
	 * a toast.
	 */
	@Override
	public JSONObject doInBackground(String taskId) {
		try {
			if (taskId.equals("post_audio")) {

				// Opens LoadingDialog; it is closed by the LoadingDialog.dismis() call at the end
				// of onPostExecuteConcluded.
				Intent ii=new Intent(con,LoadingDialog.class);
				startActivity(ii);
				// ArrayList's text form is "[Politics, Sports]", and stripping the brackets and
				// turning ", " into "," gives "Politics,Sports". An empty list would give "", but
				// the post button requires at least one category.
				String all_categories = (catlist + "").replace("[", "")
						.replace("]", "").replace(", ", ",");

				FileBody file_body=new FileBody(Record_audio.audio_file);
				// the heading is sent Base64 encoded
				byte[] data = edit_news.getText().toString().trim().getBytes("UTF-8");
				// Base64.DEFAULT wraps lines and ends with a newline, e.g. "Hi" encodes to "SGk="
				// followed by a line break.
				String base64 = Base64.encodeToString(data, Base64.DEFAULT);
				Log.e("BAse64",base64);
				Log.e("headline", base64);
				Log.e("news", Record_audio.audio_file + "\t");
				Log.e("category", all_categories);
				Log.e("language", selected);
				Log.e("length", shf_name.getString("time", ""));
				Log.e("longitude",Longitude + "");
				Log.e("lattitude", Latitude + "");
				Log.e("link",edit_url.getText().toString().trim());


				// Each part name is sent exactly as written as a form field name, including the
				// spelling lattitude. length comes from the "time" preference and is "" if it was
				// never stored.
				HttpPost httpPost = new HttpPost(Constant_URL.create_news);
				MultipartEntity reqEntity = new MultipartEntity();

				reqEntity.addPart("headline", new StringBody(base64));
				reqEntity.addPart("news",file_body);
				reqEntity.addPart("category", new StringBody(all_categories));
				reqEntity.addPart("language", new StringBody(selected));
				reqEntity.addPart("length", new StringBody(shf_name.getString("time" ,"")));
				// String concatenation turns a null coordinate into the text "null".
				reqEntity.addPart("longitude", new StringBody(Longitude + ""));
				reqEntity.addPart("lattitude", new StringBody(Latitude + ""));
				reqEntity.addPart("access_token", new StringBody(shf_name.getString("access_token", "")));
				reqEntity.addPart("link", new StringBody(edit_url.getText().toString().trim()));


				httpPost.setEntity(reqEntity);

				// A new client is created for each upload, and execute blocks until the response
				// arrives.
				HttpClient client = new DefaultHttpClient();


				HttpResponse response = client.execute(httpPost);

				HttpEntity resEntity = response.getEntity();
				responseStr = EntityUtils.toString(resEntity);

				Log.e("create_news", responseStr);
				// The body must be a JSON object; anything else throws, and the catch below turns
				// that into a null result.
				return new JSONObject(responseStr);


			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Handles the upload result. A null result shows a failure toast. For "post_audio", the
	 * reply's response value is turned into a News_model at the head of the latest list, share
	 * details are stored, both screens close, and Share opens. The loading dialog is closed in
	 * every case.
	 */
	@Override
	public void onPostExecuteConcluded(JSONObject result, String taskId) {
		try{

		if(result!=null){
			if(taskId.equals("post_audio")){
				// The static language is cleared once a reply arrives, before any of its fields
				// are read.
				selected = "";

				// getString returns the text of the response value whether the server sent a
				// nested object or a string holding JSON, and JSONTokener parses either back into
				// an object.
				JSONObject object1 = (JSONObject) new JSONTokener(result.getString("response")).nextValue();

				// Any missing key makes getString throw; the outer catch only logs it, so the
				// screen stays open while the loading dialog still closes.
				News_model all_items = new News_model();
				all_items.setHeadline(object1.getString("headline"));
				all_items.setVote_status(object1.getString("vote_status"));
				all_items.setNews_id(object1.getString("news_id"));
				all_items.setPlay_count(object1.getString("play_count"));
				all_items.setNews(object1.getString("news"));
				all_items.setLength(object1.getString("length"));
				all_items.setUser_id(object1.getString("user_id"));
				all_items.setVote_count(object1.getString("vote_count"));
				all_items.setUser_name(object1.getString("username"));
				// Play status, check and seek position are set locally to their starting values
				// rather than taken from the reply.
				all_items.setPlay_status("0");
				all_items.setLink(object1.getString("link"));
				all_items.setDate(object1.getString("created"));
				all_items.setCheck("0");
				all_items.setSeek_to(0);
				all_items.setPic_thumbnail(object1.getString("pic_thumbnail"));
				all_items.setFollow_status(object1.getString("follow_status"));
				all_items.setProfile_pic(object1.getString("profile_pic"));

				// Inserted at index 0 so the new post is first in the latest list.
				Inner_fragment.latest_array.add(0,all_items);
				SharedPreferences.Editor editor=shf_name.edit();

				// The headline in the reply is Base64; it is decoded back to UTF-8 text and stored
				// as "desc", with the news id stored as "url".
				byte[] data = Base64.decode(object1.getString("headline"), Base64.DEFAULT);
				editor.putString("third_tut","1").commit();

				String text="";
				try {
					text = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				editor.putString("url",object1.getString("news_id")).commit();
				editor.putString("desc",text).commit();
				// The adapter is notified only if it exists.
				if (Inner_fragment.adp_latest != null) Inner_fragment.adp_latest.notifyDataSetChanged();
				((Activity) Record_audio.context).finish();
				// This activity finishes before Share starts, and Share slides up over whatever
				// screen is left.
				finish();
				Intent ii = new Intent(con,Share.class);
				con.startActivity(ii);
				((Activity) con).overridePendingTransition(R.anim.slideup_in, R.anim.slideup_out);


			}
	}
		else{Toast.makeText(con, "Oops something went wrong...", Toast.LENGTH_SHORT).show();}

		} catch (Exception e) {
			Log.e("post audio", e + "");
		}

		// Placed after the try/catch so the loading screen closes on success, on a null result and
		// on a parse failure alike.
		LoadingDialog.dismis();
	}

}
