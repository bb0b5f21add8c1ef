/*
 * Runs the sign-in screen: it reads the location and device id, lays out the fields from the
 * stored screen width, and signs the user in by email and password or through Facebook login. Both
 * paths call PushRegistration and then hand their data to Signin_service, passing "2" from the
 * form and "1" from Facebook. Facebook results reach the LoginButton callback only because
 * onActivityResult forwards them to callbackManager. That callback runs a Graph "me" request, and
 * the response feeds the service. The receiver registered in PushRegistration is unregistered in
 * onDestroy.
 */
package com.zenritor.radiyo;

import Telterio.Constant_URL;
import Telterio.Signin_service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gcm.GCMRegistrar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class Signin extends Activity implements View.OnClickListener {
	Context con;
	/**
	 * Set in onCreate only when the tracker can get a location; each sign-in path copies
	 * gps.latitude and gps.longitude again just before calling the service.
	 */
	Double Latitude, Longitude;
	/**
	 * imeiNumber stays null when reading the device id throws, because that exception is
	 * swallowed; it is still passed to Signin_service.
	 */
	String font_light, font_bold, imeiNumber;
	Typeface tf_light, tf_bold;
	SharedPreferences shf_name;
	int width, height;
	TextView text_forgot, text_signup, text_dont, text_SIGNIN, text_facebook;
	MaterialEditText edit_email, edit_pass;
	ButtonRectangle btn_signin;
	public String url;
	/**
	 * Static, so the last registration id read by PushRegistration is shared across instances; it
	 * starts empty.
	 */
	public static String regId = "";
	private LoginButton loginButton;
	private CallbackManager callbackManager;
	private ImageView image;
	private AccessToken accessToken;
	LinearLayout fb_lay;
	GpsTracker gps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);
		con = this;

		gps = new GpsTracker(this);
		if (gps.canGetLocation()) {
			Latitude = gps.latitude;
			Longitude = gps.longitude;
			Log.e("Latitude", "" + Latitude + "////" + Longitude);
		}

		try {

			TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The id is also saved under "device_id"; any failure, such as a SecurityException for
			// a missing permission, skips both steps.
			imeiNumber = mngr.getDeviceId();
			SharedPreferences.Editor editor = shf_name.edit();
			editor.putString("device_id", imeiNumber).commit();

		} catch (Exception e) {
		}

		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light = Typeface.createFromAsset(getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getAssets(), font_bold);
		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);
		LinearLayout.LayoutParams edit_parms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Side margins are a 32nd of the stored width: 1080 / 32 = 33 px on each side.
		edit_parms.setMargins(width / 32, 0, width / 32, 0);
		edit_email = (MaterialEditText) findViewById(R.id.edit_email);
		// Accepts a local part of letters, digits, _, - and + with dot-separated segments, then @
		// and a domain whose last label has at least two letters.
		edit_email
				.addValidator(new RegexpValidator(
						"Invalid Email!",
						"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"));
		edit_email.setLayoutParams(edit_parms);
		edit_email.setTypeface(tf_light);
		edit_pass = (MaterialEditText) findViewById(R.id.edit_pass);
		// Requires at least 8 characters, each a letter, digit, space or one of _@./#&+-.
		edit_pass.addValidator(new RegexpValidator("Minimum 8 characters!",
				"[ A-Za-z0-9_@./#&+-]{8,}"));
		edit_pass.setLayoutParams(edit_parms);
		edit_pass.setTypeface(tf_light);
		// Button height is a sixth of the width (1080 gives 180 px), and its top margin is
		// width/24 (45 px).
		RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, width / 6);
		btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
		btn_parms.setMargins(0, shf_name.getInt("width", 0) / 24, 0, 0);
		btn_signin = (ButtonRectangle) findViewById(R.id.btn_signin);
		btn_signin.setLayoutParams(btn_parms);
		btn_signin.setOnClickListener(this);

		text_signup = (TextView) findViewById(R.id.text_signup);
		// Text sizes are 4% of the width, truncated: 1080 * 0.04 = 43.2, so 43 px; the title uses
		// 5%, giving 54 px.
		text_signup.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_signup.setTypeface(tf_bold);
		text_signup.setOnClickListener(this);
		text_dont = (TextView) findViewById(R.id.text_dont);
		text_dont.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_dont.setTypeface(tf_bold);
		text_dont.setPadding(0, 0, shf_name.getInt("width", 0) / 24, 0);

		text_forgot = (TextView) findViewById(R.id.text_forgot);
		text_forgot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_forgot.setTypeface(tf_bold);
		text_forgot.setPadding(0, shf_name.getInt("width", 0) / 32, 0, 0);
		text_forgot.setOnClickListener(this);

		text_SIGNIN = (TextView) findViewById(R.id.text_SIGNIN);
		text_SIGNIN.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_SIGNIN.setTypeface(tf_bold);

		text_facebook = (TextView) findViewById(R.id.text_facebook);
		text_facebook.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_facebook.setTypeface(tf_light);
		text_facebook.setPadding(shf_name.getInt("width", 0) / 32, 0, 0, 0);

		RelativeLayout.LayoutParams lay_parms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lay_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
		lay_parms.setMargins(0, shf_name.getInt("width", 0) / 32, 0, 0);
		fb_lay = (LinearLayout) findViewById(R.id.fb_lay);
		fb_lay.setLayoutParams(lay_parms);
		loginButton = (LoginButton) findViewById(R.id.login_button);
		callbackManager = CallbackManager.Factory.create();
		// The email permission matters because the Graph callback refuses to sign in a profile
		// without an email.
		loginButton.setReadPermissions(Arrays.asList("user_photos", "email"));
		loginButton.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						accessToken = loginResult.getAccessToken();

						GraphRequest request = GraphRequest.newMeRequest(
								accessToken,
								new GraphRequest.GraphJSONObjectCallback() {

									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {
										Log.e("data", "" + object);
										try {
											// Builds the profile picture address from the returned
											// id; the service receives it as a string.
											URL image_value = new URL(
													"http://graph.facebook.com/"
															+ object.getString("id")
															+ "/picture?width=1300&&height=1280");
											Log.e("url", "" + image_value);
											// Without an email the user is asked to change
											// Facebook settings and nothing is sent.
											if (object.has("email")) {
												Latitude = gps.latitude;
												Longitude = gps.longitude;
												if (Constant_URL
														.isNetworkAvailable(con)) {
													PushRegistration();
													// Facebook sign-in sends the name and email, an
													// empty password, "1", the location, device id and
													// Facebook id, with the picture address last.
													new Signin_service(
															con,
															""
																	+ object.getString("name"),
															""
																	+ object.getString("email"),
															"", "1", ""
																	+ Latitude,
															"" + Longitude,
															imeiNumber,
															""
																	+ object.getString("id"),
															shf_name,
															""
																	+ image_value)
															.execute("main");
												} else {
													Toast.makeText(con,
															"Internet Unavailable",
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												Toast.makeText(
														getApplicationContext(),
														"Please change facebook settings",
														Toast.LENGTH_LONG)
														.show();
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								});
						Bundle parameters = new Bundle();
						// Limits the "me" request to these fields; email can still be missing if
						// the user withheld it.
						parameters
								.putString("fields", "photos{images},id,name,email,gender");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onCancel() {
						Log.e("erroe1", "cancerl");
					}

					@Override
					public void onError(FacebookException e) {
						Log.e("erroe", "" + e);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_forgot:
			Intent ii = new Intent(con, Forgotpassword.class);
			startActivity(ii);
			break;
		case R.id.text_signup:
			// Registers for push, then closes this screen with a slide animation.
			PushRegistration();
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.btn_signin:

			// && stops at the first failure, so the password error appears only once the email
			// passes.
			if (edit_email.validate() && edit_pass.validate()) {
				Latitude = gps.latitude;
				Longitude = gps.longitude;
				if (Constant_URL.isNetworkAvailable(con)) {
					PushRegistration();

					// Form sign-in sends an empty name, Facebook id and image, the trimmed email
					// and password, and "2".
					new Signin_service(con, "", edit_email.getText().toString()
							.trim(), edit_pass.getText().toString().trim(), "2",
							"" + Latitude, "" + Longitude, imeiNumber, "",
							shf_name, "").execute("main");
				} else {
					Toast.makeText(con, "Internet Unavailable",
							Toast.LENGTH_LONG).show();
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the LoginButton callback never receives the login result.
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Registers the push receiver and stores the current registration id as "device_token". The
	 * receiver is registered again on every call and unregistered in onDestroy.
	 */
	protected void PushRegistration() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.androidhive.pushnotifications.DISPLAY_MESSAGE"));

		// Get GCM registration id
		regId = GCMRegistrar.getRegistrationId(this);

		// Check if regid already presents
		SharedPreferences.Editor editor = shf_name.edit();
		// An empty id means no registration yet: registration starts and the empty id is stored,
		// so "device_token" stays empty until a later call finds an id.
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			Log.d("new _device", "" + regId);
			editor.putString("device_token", "" + regId).commit();
		} else {
			// Device is already registered on GCM

			if (Constant_URL.isNetworkAvailable(this)) {

				Log.d("new _device1", "" + regId);
				// The token is stored only when the network is available; otherwise a toast shows
				// and the old value stays.
				editor.putString("device_token", "" + regId).commit();
				// Server registration task; currently does no work in the background.
				if (!GCMRegistrar.isRegisteredOnServer(this)) {
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Clearing the field marks that no registration task is running.
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}

			} else {
				Toast.makeText(this, "Network not available.",
						Toast.LENGTH_LONG).show();

			}
		}

	}

	AsyncTask<Void, Void, Void> mRegisterTask;
	// Receives push notification messages and briefly wakes the device
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when PushRegistration never ran; the
		// catch absorbs it so super.onDestroy still runs.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Must follow finish directly so the slide animations replace the default exit transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

}
