/*
 * Main screen activity: it builds a toolbar and a navigation drawer whose RecyclerView rows
 * MyAdapter draws from TITLES and ICONS, sizes views from the screen width and height kept in the
 * "radiyo" preferences, stores GPS coordinates, shows a first-run tutorial overlay and hosts
 * Landingfr in ll_fragment. With network present, onCreate starts two RadioCustomAsyncTask
 * instances that report back through the listener methods below. doInBackground branches on the
 * task id to POST the version or GET the latest version. onPostExecuteConcluded uses only the GET
 * result to decide whether showDialogUpdate appears. Static fields are reassigned on each
 * onCreate, so they refer to the most recently created Landing.
 */
package com.zenritor.radiyo;

import Adapters.MyAdapter;

import Models.Local_Follow_Model;

import Alvitra.fragments.Landingfr;

import Telterio.Constant_URL;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.gc.materialdesign.views.ButtonIcon;
import com.sbstrm.appirater.Appirater;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Landing extends AppCompatActivity implements View.OnClickListener, RadioCustomAsyncTask.MyAsyncTaskListener {

    // global variables for navigation drawer
	private Toolbar toolbar;
	ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Passed to MyAdapter together with the RecyclerView, so the drawer and its row list share
	 * these instances.
	 */
	public static DrawerLayout Drawer;
	Appirater appriater;
	RecyclerView.LayoutManager mLayoutManager;
	LinearLayout lay_first_tut;
	ButtonIcon button_cross;
	TextView text_hint, text_lets;
	public static Landing land;
	public static RecyclerView.Adapter mAdapter;
	public static RecyclerView mRecyclerView;
	public static ArrayList<Local_Follow_Model> local_array = new ArrayList<>();

	/**
	 * TITLES and ICONS are parallel arrays: index i of each describes one drawer row, so they must
	 * keep the same length and order.
	 */
	String[] TITLES = { "Home", "Languages", "Categories", "Playlists", "Settings", "Invite", "Logout" };
	int[] ICONS = { R.drawable.home, R.drawable.language, R.drawable.categories, R.drawable.playlists, R.drawable.settings, R.drawable.invite, R.drawable.logout };

	public static TextView text_tittle;
	InputMethodManager imm;
	public static ShareDialog shareDialog;
	CallbackManager callbackManager;
	/**
	 * Always the most recently created Landing. onPostExecuteConcluded compares it with this to
	 * ignore results that reach a replaced instance.
	 */
	public static Context con;
	SharedPreferences shf_name;
	/**
	 * When 1, a back press swaps Landingfr back in instead of leaving. Every back press resets it
	 * to 0.
	 */
	public static int check_back = 0;
	/**
	 * Read from preferences with a default of 0, so if no size was ever stored, every derived
	 * size, padding and text size below becomes 0.
	 */
	int width, height;
	String font_bold, font_light;
	Typeface tf_bold, tf_light;
	GpsTracker gps;
	Double Latitude, Longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		con = this;
		// This is the same preferences file that Language and LoadingDialog open, so sizes, tokens
		// and flags are shared between screens.
		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);
		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light = Typeface.createFromAsset(this.getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(this.getAssets(), font_bold);

		// Example: with width 1080, the title and text_lets get 54px text, text_hint gets 43px,
		// the tutorial cross button is 120px square and the side padding is 45px.
		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);
		land = new Landing();
		appriater = new Appirater();
		Appirater.appLaunched(con);
		update_dialog = new Dialog(con);
		FacebookSdk.sdkInitialize(this);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);

		gps = new GpsTracker(this);
		// Coordinates are saved as strings built by "" + Double. When no location is available,
		// only the settings alert appears and earlier saved values stay in place.
		if (gps.canGetLocation()) {
			Latitude = gps.latitude;
			Longitude = gps.longitude;
			SharedPreferences.Editor editor = shf_name.edit();
			editor.putString("lattitude", "" + Latitude).commit();
			editor.putString("longitude", "" + Longitude).commit();
			Log.e("Latitude", Latitude + "////" + Longitude);
		} else {
			gps.showSettingsAlert();
		}

		// Creating the Toolbar and setting it as the Toolbar for the activity
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
		mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
		mRecyclerView.setHasFixedSize(true);
		text_tittle = (TextView) findViewById(R.id.text_tittle);
		text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
		text_tittle.setTypeface(tf_bold);
		mAdapter = new MyAdapter(con, TITLES, ICONS, Drawer, mRecyclerView, shf_name, tf_light, tf_bold);
		mRecyclerView.setAdapter(mAdapter);

		// Initializing Drawer Layout and ActionBarToggle
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		getCurrentFocus();
		// Both drawer callbacks rebuild the options menu and hide any open soft keyboard, using
		// the title view's window token.
		mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
				imm.hideSoftInputFromWindow(text_tittle.getWindowToken(), 0);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				invalidateOptionsMenu();
				imm.hideSoftInputFromWindow(text_tittle.getWindowToken(), 0);
			}
		};

		Drawer.setStatusBarBackgroundColor(Color.parseColor("#272730"));
		Drawer.setDrawerListener(mDrawerToggle);

		// The drawer starts closed, and syncState puts the toolbar toggle icon in the matching
		// state.
		Drawer.closeDrawer(mRecyclerView);
		mDrawerToggle.syncState();

		lay_first_tut = (LinearLayout) findViewById(R.id.lay_first_tut);
		lay_first_tut.setOnClickListener(this);
		// The overlay appears only when tutorial_path is "signup" or unset and first_tut has never
		// been written. Pressing button_cross writes first_tut, so the overlay is shown once.
		if (shf_name.getString("tutorial_path", "").equals("signup") || shf_name.getString("tutorial_path", "").equals("")) {
			if (shf_name.getString("first_tut", "").equals("")) {
				lay_first_tut.setVisibility(View.VISIBLE);
			} else {
				lay_first_tut.setVisibility(View.GONE);
			}
		} else {
			lay_first_tut.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams cross_parms = new LinearLayout.LayoutParams(width / 9, width / 9);
		button_cross = (ButtonIcon) findViewById(R.id.button_cross);
		button_cross.setOnClickListener(this);
		button_cross.setLayoutParams(cross_parms);

		text_lets = (TextView) findViewById(R.id.text_lets);
		text_lets.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
		text_lets.setTypeface(tf_bold);
		text_lets.setPadding(width / 24, 0, width / 24, width / 32);
		text_hint = (TextView) findViewById(R.id.text_hint);
		text_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		text_hint.setTypeface(tf_bold);
		text_hint.setPadding(width / 24, 0, width / 24, width / 24);
		try {
			// The version name is sent in the update_version POST. If the lookup throws, version
			// stays "".
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Log.e("version = ", pInfo.versionName);
			version = pInfo.versionName;
		} catch (Exception e) {
		}
		if (Constant_URL.isNetworkAvailable(con)) {
			// Both tasks run on THREAD_POOL_EXECUTOR, so they proceed in parallel rather than one
			// after the other. Each task is given one of the ids that the callbacks below branch
			// on.
			RadioCustomAsyncTask version_task = new RadioCustomAsyncTask(con, "");
			version_task.setListener(this);
			version_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
			RadioCustomAsyncTask update_task = new RadioCustomAsyncTask(con, "update_version");
			update_task.setListener(this);
			update_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
		} else {
			Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
		}
		// The fragment is added on every onCreate. onBackPressed later replaces it rather than
		// adding another.
		Fragment fr = new Landingfr();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(R.id.ll_fragment, fr);
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 0 and RESULT_OK builds a new drawer adapter. Every result is
		// then forwarded to the CallbackManager, so Facebook share callbacks are delivered.
		if (requestCode == 0 && (resultCode == Activity.RESULT_OK)) {
			Log.e("test", "test");
			mAdapter = new MyAdapter(con, TITLES, ICONS, Drawer, mRecyclerView, shf_name, tf_light, tf_bold);
			mRecyclerView.setAdapter(mAdapter);
		}
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		Log.e("Landing ", " On resume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cached trending, latest and nearby responses are blanked, so the next launch starts
		// without them.
		SharedPreferences.Editor editor = shf_name.edit();
		editor.putString("trending_response", "").commit();
		editor.putString("latest_response", "").commit();
		editor.putString("nearby_response", "").commit();
		land = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Only button_cross is handled. Taps on lay_first_tut reach this listener and fall
			// through, so the overlay absorbs them without effect.
			case R.id.button_cross:
				shf_name.edit().putString("first_tut", "1").commit();
				lay_first_tut.setVisibility(View.GONE);
				// This reaches into Landingfr's static views, so that fragment must already have
				// created them.
				Landingfr.lay_tut.setVisibility(View.VISIBLE);
				Landingfr.riple.startRippleAnimation();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (check_back == 1) {
			MyAdapter.pos = 0;
			check_back = 0;
			Fragment fr = new Landingfr();
			// con is this Landing, so the cast yields this activity's own fragment manager.
			FragmentManager fm = ((FragmentActivity) con).getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(R.id.ll_fragment, fr);
			fragmentTransaction.commit();
		} else {
			check_back = 0;
			super.onBackPressed();
		}
	}

	Dialog update_dialog;

	@Override
	public void onPreExecuteConcluded() {

	}

	String responseStr, responsestr;
	/**
	 * version is filled in onCreate. The existing comment in onPostExecuteConcluded describes
	 * update.
	 */
	String version = "";
	String update = "3";

	@Override
	public JSONObject doInBackground(String task_id) {
		JSONObject object = null;
		try {
			if (task_id.equals("update_version")) {
				HttpPost hhtp = new HttpPost(Constant_URL.update_version);
				// The form-encoded body carries the version name and the stored access_token,
				// which is "" if none is saved.
				List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
				namevaluepair.add(new BasicNameValuePair("version", version));
				namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
				hhtp.setEntity(new UrlEncodedFormEntity(namevaluepair));
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(hhtp);
				HttpEntity entity = response.getEntity();
				responsestr = EntityUtils.toString(entity);
				Log.e("update_version", responsestr);
				object = new JSONObject(responsestr);
			} else {
				HttpGet httpGet = new HttpGet(Constant_URL.get_version);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpGet);
				HttpEntity resEntity = response.getEntity();
				responseStr = EntityUtils.toString(resEntity);
				Log.e("get_version", responseStr);
				object = new JSONObject(responseStr);
			}
		} catch (Exception ee) {
		}
		return object;
	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String task_id) {
		// A null from either task shows the toast, so a failure in both tasks shows it twice.
		if (result != null) {
			try {
				// The update_version reply is not inspected. The "response" field holds JSON text
				// that is parsed again, for example
				// {"response":"{\"update_version\":\"4\",\"force_update\":\"\"}"} gives "4", which
				// differs from "3" and opens a dialog that can be closed.
				if (!task_id.equals("update_version")) {
					JSONObject object = new JSONObject(result.getString("response"));
					// update holds the build's own version code as a string; any different server
					// value, older or newer, brings up the dialog, unless this screen is finishing
					// or a newer Landing (after a rotation, which asks again) has replaced it.
					if (!object.getString("update_version").equals(update) && !isFinishing() && con == this) {
						showDialogUpdate(object.getString("force_update"));
					}
				}
			} catch (Exception ee) {
			}
		} else {
			Toast.makeText(con, "Oops something went wrong.!!!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sizes come from the stored screen size. For 1080x1920 the upper area is 1050x320 and the
	 * lower area is 1050x160, the check button has a top margin of 266 and a right margin of 80,
	 * and the cross button has a right margin of 240.
	 */
	public void showDialogUpdate(String forced_update) {
		update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		update_dialog.setContentView(R.layout.delete_dialog);
		// Outside taps are ignored. Back still cancels the dialog, and the cancel listener then
		// finishes the activity.
		update_dialog.setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(shf_name.getInt("width", 0) - (shf_name.getInt("width", 0) / 8), shf_name.getInt("height", 0) / 3);
		RelativeLayout layout = (RelativeLayout) update_dialog.findViewById(R.id.main_phone_lay);
		RelativeLayout.LayoutParams upper_parms = new RelativeLayout.LayoutParams(shf_name.getInt("width", 0) - 30, shf_name.getInt("height", 0) / 6);
		LinearLayout upper_lay = (LinearLayout) update_dialog.findViewById(R.id.upper_lay);
		upper_lay.setLayoutParams(upper_parms);

		RelativeLayout.LayoutParams lower_parms = new RelativeLayout.LayoutParams(shf_name.getInt("width", 0) - 30, shf_name.getInt("height", 0) / 12);
		lower_parms.addRule(RelativeLayout.BELOW, R.id.upper_lay);
		LinearLayout lower_lay = (LinearLayout) update_dialog.findViewById(R.id.lower_lay);
		lower_lay.setLayoutParams(lower_parms);

		RelativeLayout.LayoutParams check_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		check_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		check_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		check_params.setMargins(0, (int) (shf_name.getInt("height", 0) / 7.2), shf_name.getInt("height", 0) / 24, 0);

		ButtonFloatSmall button_check = (ButtonFloatSmall) update_dialog.findViewById(R.id.button_check);
		button_check.setLayoutParams(check_params);

		RelativeLayout.LayoutParams cross_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cross_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cross_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cross_params.setMargins(0, (int) (shf_name.getInt("height", 0) / 7.2), shf_name.getInt("height", 0) / 8, 0);

		ButtonFloatSmall button_cross = (ButtonFloatSmall) update_dialog.findViewById(R.id.button_cross);
		button_cross.setLayoutParams(cross_params);
		TextView text_update_hint = (TextView) update_dialog.findViewById(R.id.text_delete_hint);
		text_update_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.045));
		text_update_hint.setText("A newer version of Radiyo is available.\nWould you like to update?");
		text_update_hint.setTypeface(tf_light);
		// A non-empty force_update hides the cross, so the only way out of the dialog is back,
		// which closes the screen.
		if (!forced_update.equals("")) {
			button_cross.setVisibility(View.GONE);
		} else {
			button_cross.setVisibility(View.VISIBLE);
		}
		button_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String appPackageName = "com.zenritor.radiyo";
				// This opens the store details page for the hard-coded package name. The dialog
				// stays open behind it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName + "&hl=en"));
				Landing.con.startActivity(intent);
			}
		});
		button_cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// dismiss does not call the cancel listener, so closing through the cross keeps
				// the activity running.
				update_dialog.dismiss();
			}
		});
		update_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		update_dialog.show();
	}
}
