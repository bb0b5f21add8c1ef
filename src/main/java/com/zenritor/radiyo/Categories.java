/*
 * Shows a one-screen picker of twelve news categories, lets the user mark one, and then either
 * runs an anonymous sign-in or opens Landing. onCreate sizes rows, button and text from the screen
 * width and height stored earlier in the radiyo preferences, reads a location and device id once
 * for later use, and hides every tint overlay. onClick is the single listener for all tiles, the
 * proceed button and the skip row. Tile clicks record a label in selected and show only that
 * tile's tint, while the button and skip row check connectivity and the stored access token before
 * leaving. The chosen label is saved under category before leaving, and back press clears selected
 * and finishes.
 */
package com.zenritor.radiyo;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import Telterio.Constant_URL;
import Telterio.Signin_service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.LayoutRipple;

/**
 * This activity is the listener for every clickable view, so all click routing lives in the switch
 * in onClick.
 */
public class Categories  extends Activity implements View.OnClickListener{
	 /**
	  * Screen size in pixels read from preferences in onCreate; both default to 0 when never
	  * stored, which would give zero-height rows and zero-size text.
	  */
	 int width;
	 int height;
	 /**
	  * Label of the last tapped category; the empty string means nothing is chosen yet, which is
	  * what the proceed button tests before saving it.
	  */
	 String selected="";
	 Typeface tf_bold, tf_light;
	 String font_light, font_bold;
	 Context con;
	 GpsTracker gps;
	 /**
	  * Set only if the device id lookup succeeds; otherwise it stays null and is passed to
	  * Signin_service as null.
	  */
	 String imeiNumber;
	 SharedPreferences shf_name;
	 TextView text_choose, text_skip, text_lets, text_Politics, text_Sports, text_Entertainment, text_Technologies, 
	 text_Health, text_Stock, text_Movies, text_Weather, text_Business, text_traffic, text_rail, text_horo;
	 /**
	  * Boxed so they stay null when no location could be read; the string concatenation in onClick
	  * then turns null into the text null.
	  */
	 Double Latitude, Longitude;
	 LayoutRipple lay_skip;
	 LinearLayout second_lay, third_lay, fourth_lay, first_lay, lay_politics, lay_sports, lay_entertainment, lay_technologies, 
	 lay_health, lay_stock, lay_movie, lay_weather, lay_business, lay_traffic, lay_railway, lay_horo,cat_lay;
	 ButtonRectangle btn_lets;
	 /**
	  * Twelve overlays, one per tile in switch order, from 1 for Politics to 12 for Horoscope;
	  * after any tile click exactly one is visible.
	  */
	 ImageView img_tint1,img_tint2,img_tint3,img_tint4,img_tint5,img_tint6,img_tint7,img_tint8,img_tint9,img_tint10,img_tint11,img_tint12;
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_categories);
			con=this;
			// All sizing and sign-in state comes from this preferences file, so width and height
			// must already be stored there before this screen opens.
			shf_name = getSharedPreferences("radiyo", Context.MODE_PRIVATE);
			font_light="fonts/Caecilia-LT-Std-45-Light.ttf";
			font_bold="fonts/Caecilia-LT-Std-55-Roman.ttf";
			tf_light = Typeface.createFromAsset(getAssets(), font_light);
			tf_bold = Typeface.createFromAsset(getAssets(), font_bold);
			width = shf_name.getInt("width", 0);
			height = shf_name.getInt("height", 0);
			// Location is sampled once at creation, and later clicks reuse these values, so a fix
			// that arrives afterwards is never passed on.
			gps=new GpsTracker(Categories.this);
			if(gps.canGetLocation()){
				Latitude=gps.latitude;
				Longitude=gps.longitude;                   
				Log.e("Latitude",Latitude+"////"+Longitude);
			}
			// Any exception here, such as a missing phone permission, is swallowed. That leaves
			// imeiNumber null and device_id unwritten, but the screen still builds.
			try {
				TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				imeiNumber = mngr.getDeviceId();
				SharedPreferences.Editor editor2 = shf_name.edit();
				editor2.putString("device_id", imeiNumber).commit();
			} catch (Exception e) {
			}
			// One params object is shared by all four rows and gives each a fifth of the screen
			// height; for a height of 1920 each row is 384 px.
			LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/5);
			first_lay = (LinearLayout) findViewById(R.id.first_lay);
			first_lay.setLayoutParams(parms);
			third_lay = (LinearLayout) findViewById(R.id.third_lay);
			third_lay.setLayoutParams(parms);
			second_lay = (LinearLayout) findViewById(R.id.second_lay);
			second_lay.setLayoutParams(parms);
			fourth_lay = (LinearLayout) findViewById(R.id.fourth_lay);
			fourth_lay.setLayoutParams(parms);
			// Button height is an eleventh of screen height, centred, with side margins of
			// width/32. For 1920x1080 that is 174 px tall (1920/11 truncated) with 33 px margins
			// (1080/32 = 33.75 truncated).
			RelativeLayout.LayoutParams btn_parms=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height/11);
			btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
			btn_parms.setMargins(shf_name.getInt("width", 0)/32, 0, shf_name.getInt("width", 0)/32, 0);
			btn_lets = (ButtonRectangle) findViewById(R.id.btn_lets);
			btn_lets.setLayoutParams(btn_parms);
			btn_lets.setOnClickListener(this);
			text_choose = (TextView) findViewById(R.id.text_choose);
			// Text sizes are raw pixels taken as a fraction of width, so they scale with the
			// screen. At width 1080 the heading is 54 px, and labels at 0.04 are 43 px (43.2
			// truncated).
			text_choose.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
			text_choose.setTypeface(tf_bold);
			text_skip = (TextView) findViewById(R.id.text_skip);
			text_skip.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_skip.setTypeface(tf_light);
			// Padding of width/32 on every side enlarges the skip label's box, 33 px at width
			// 1080.
			text_skip.setPadding(width/32, width/32, width/32, width/32);
			text_lets = (TextView) findViewById(R.id.text_lets);
			text_lets.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
			text_lets.setTypeface(tf_light);
			text_Politics = (TextView) findViewById(R.id.text_Politics);
			text_Politics.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_Politics.setTypeface(tf_light);
			text_Sports = (TextView) findViewById(R.id.text_Sports);
			text_Sports.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_Sports.setTypeface(tf_light);
			text_Entertainment = (TextView) findViewById(R.id.text_Entertainment);
			// Entertainment uses a smaller factor, 0.038, which gives 41 px at width 1080 instead
			// of the 43 px the other labels get.
			text_Entertainment.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.038));
			text_Entertainment.setTypeface(tf_light);
			text_Technologies = (TextView) findViewById(R.id.text_Technologies);
			text_Technologies.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_Technologies.setTypeface(tf_light);
			text_Health = (TextView) findViewById(R.id.text_Health);
			text_Health.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_Health.setTypeface(tf_light);
			text_Stock = (TextView) findViewById(R.id.text_Stock);
			text_Stock.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_Stock.setTypeface(tf_light);
			text_Movies = (TextView) findViewById(R.id.text_Movies);
			text_Movies.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_Movies.setTypeface(tf_light);
			text_Weather = (TextView) findViewById(R.id.text_Weather);
			text_Weather.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_Weather.setTypeface(tf_light);
			text_Business = (TextView) findViewById(R.id.text_Business);
			text_Business.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_Business.setTypeface(tf_light);
			text_traffic = (TextView) findViewById(R.id.text_traffic);
			text_traffic.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_traffic.setTypeface(tf_light);
			text_rail = (TextView) findViewById(R.id.text_rail);
			text_rail.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_rail.setTypeface(tf_light);
			text_horo = (TextView) findViewById(R.id.text_horo);
			text_horo.setTextSize(COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
			text_horo.setTypeface(tf_light);
			// The skip row, every tile and the button all register this activity as their
			// listener; a view left out here would never reach onClick.
			lay_skip = (LayoutRipple) findViewById(R.id.lay_skip);
			lay_skip.setOnClickListener(this);
			lay_politics = (LinearLayout) findViewById(R.id.lay_politics);
			lay_politics.setOnClickListener(this);
			lay_sports = (LinearLayout) findViewById(R.id.lay_sports);
			lay_sports.setOnClickListener(this);
			lay_entertainment = (LinearLayout) findViewById(R.id.lay_entertainment);
			lay_entertainment.setOnClickListener(this);
			lay_technologies = (LinearLayout) findViewById(R.id.lay_technologies);
			lay_technologies.setOnClickListener(this);
			lay_health = (LinearLayout) findViewById(R.id.lay_health);
			lay_health.setOnClickListener(this);
			lay_stock = (LinearLayout) findViewById(R.id.lay_stock);
			lay_stock.setOnClickListener(this);
			lay_movie = (LinearLayout) findViewById(R.id.lay_movie);
			lay_movie.setOnClickListener(this);
			lay_weather = (LinearLayout) findViewById(R.id.lay_weather);
			lay_weather.setOnClickListener(this);
			lay_business = (LinearLayout) findViewById(R.id.lay_business);
			lay_business.setOnClickListener(this);
			lay_traffic = (LinearLayout) findViewById(R.id.lay_traffic);
			lay_traffic.setOnClickListener(this);
			lay_railway = (LinearLayout) findViewById(R.id.lay_railway);
			lay_railway.setOnClickListener(this);
			lay_horo = (LinearLayout) findViewById(R.id.lay_horo);
			lay_horo.setOnClickListener(this);
			// All tints start hidden so no tile looks chosen while selected is still empty.
			img_tint1 = (ImageView) findViewById(R.id.img_tint1);
			img_tint1.setVisibility(View.GONE);
			img_tint2 = (ImageView) findViewById(R.id.img_tint2);
			img_tint2.setVisibility(View.GONE);
			img_tint3 = (ImageView) findViewById(R.id.img_tint3);
			img_tint3.setVisibility(View.GONE);
			img_tint4 = (ImageView) findViewById(R.id.img_tint4);
			img_tint4.setVisibility(View.GONE);
			img_tint5 = (ImageView) findViewById(R.id.img_tint5);
			img_tint5.setVisibility(View.GONE);
			img_tint6 = (ImageView) findViewById(R.id.img_tint6);
			img_tint6.setVisibility(View.GONE);
			img_tint7 = (ImageView) findViewById(R.id.img_tint7);
			img_tint7.setVisibility(View.GONE);
			img_tint8 = (ImageView) findViewById(R.id.img_tint8);
			img_tint8.setVisibility(View.GONE);
			img_tint9 = (ImageView) findViewById(R.id.img_tint9);
			img_tint9.setVisibility(View.GONE);
			img_tint10 = (ImageView) findViewById(R.id.img_tint10);
			img_tint10.setVisibility(View.GONE);
			img_tint11 = (ImageView) findViewById(R.id.img_tint11);
			img_tint11.setVisibility(View.GONE);
			img_tint12 = (ImageView) findViewById(R.id.img_tint12);
			img_tint12.setVisibility(View.GONE);
		}
		@Override
		public void onClick(View v) {
			// Each tile case sets selected, shows its own tint and hides the other eleven, so the
			// visible tint always matches selected. Tapping a second tile replaces the first
			// choice rather than adding to it.
			switch (v.getId()) {
			case R.id.lay_politics:
				selected = "Politics";
				
				img_tint1.setVisibility(View.VISIBLE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_sports:
				selected = "Sports";
				
				img_tint2.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_entertainment:
				selected = "Entertainment";
				
				img_tint3.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_technologies:
				selected = "Technologies";
				
				img_tint4.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_health:
				selected = "Health";
				
				img_tint5.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_stock:
				// The stored label here is Stock Market with a space, unlike the one-word labels
				// elsewhere; this exact string is what gets saved under category.
				selected = "Stock Market";
				
				img_tint6.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_movie:
				selected = "Movies";
				
				img_tint7.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_weather:
				selected = "Weather";
				
				img_tint8.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_business:
				selected = "Business";
				
				img_tint9.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_traffic:
				selected = "Traffic";
				
				img_tint10.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_railway:
				selected = "Railway";
				
				img_tint11.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint12.setVisibility(View.GONE);
				
				break;
			case R.id.lay_horo:
				selected = "Horoscope";

				img_tint12.setVisibility(View.VISIBLE);
				img_tint1.setVisibility(View.GONE);
				img_tint2.setVisibility(View.GONE);
				img_tint3.setVisibility(View.GONE);
				img_tint4.setVisibility(View.GONE);
				img_tint5.setVisibility(View.GONE);
				img_tint6.setVisibility(View.GONE);
				img_tint7.setVisibility(View.GONE);
				img_tint8.setVisibility(View.GONE);
				img_tint9.setVisibility(View.GONE);
				img_tint10.setVisibility(View.GONE);
				img_tint11.setVisibility(View.GONE);
				
				break;
			// Proceed checks the network first and the chosen category second, so an offline user
			// sees the connectivity message even with nothing picked.
			case R.id.btn_lets:
				if (Constant_URL.isNetworkAvailable(con)) {
					
					if (!selected.equals("")) {
						// An empty or missing access_token counts as no signed-in user, so
						// Signin_service runs instead of going straight to Landing.
						if(shf_name.getString("access_token", "").equals("")){
							SharedPreferences.Editor editor = shf_name.edit();
							// not_login and category are committed before Signin_service is
							// created, so both are already in preferences when it runs; it also
							// receives shf_name itself.
							editor.putString("not_login", "0").commit();
							editor.putString("category", selected).commit();
							// Latitude and Longitude become the text null here when no location
							// was read in onCreate, and imeiNumber is null when the device id
							// lookup failed.
							Signin_service s = new Signin_service(con, "", "", "","3",""+Latitude,""+Longitude,imeiNumber,"",shf_name,"");
							String args[] = { "main" };
							s.execute(args);
						}
						else{
							// The user is already signed in, so only the category is saved before
							// opening Landing.
							SharedPreferences.Editor editor = shf_name.edit();
							editor.putString("category", selected).commit();
							Intent landing = new Intent(con,Landing.class);
							landing.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The flags in force after this line are NEW_TASK and CLEAR_TASK,
							// which start Landing on a fresh task and drop this screen from the
							// back stack.
							landing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(landing);
							// The slide-left animation pairs with the slide-right one used on back
							// press.
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
						}
					} else {
						// Reached when no tile has been tapped since creation; nothing is saved
						// and the screen stays open.
						Toast.makeText(con, "Please select a category to proceed further.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
				}
				break;
			// Skip follows the same network and token checks as proceed but never reads or writes
			// category, so any category stored earlier stays as it was.
			case R.id.lay_skip:
				if (Constant_URL.isNetworkAvailable(con)) {
					if(shf_name.getString("access_token", "").equals("")){
						shf_name.edit().putString("not_login", "0").commit();
						Signin_service s = new Signin_service(con, "", "", "","3",""+Latitude,""+Longitude,imeiNumber,"",shf_name,"");
						String args[] = { "main" };
						s.execute(args);
					}
					else{
						// With an access token present, skip opens Landing with the same
						// task-clearing flags and animation as the proceed path.
						Intent landing=new Intent(Categories.this, Landing.class);
						landing.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						landing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(landing);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}
				} else {
					Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
				}
				break;
			}

		}
		@Override
		public void onBackPressed() {
			// Clearing selected before finishing means nothing chosen on this screen carries over;
			// only a category already committed by proceed remains in preferences.
			selected = "";
			finish();
			// The slide-right pair reverses the slide-left transition used when leaving forward
			// from onClick.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
}
