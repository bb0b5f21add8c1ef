/*
 * Shows a centered signup dialog with two ways in: a form (name, email, password, phone with dial
 * code) sent through SignupInner_Service with "2", or a Facebook login whose Graph "me" data is
 * sent through Signin_InnerService with "1". Both routes first call PushRegistration and store
 * "tutorial_path" = "signup" in the "radiyo" preferences. The dial code starts from the SIM
 * country, and the Country_codes activity can change the shown code through request 1.
 * Signin_dialog, opened as request 2, closes this dialog with RESULT_OK when it succeeds.
 * onActivityResult must forward every result to callbackManager, or the Facebook callbacks never
 * run.
 */
package com.zenritor.radiyo;

import Telterio.Constant_URL;
import Telterio.Signin_InnerService;
import Telterio.SignupInner_Service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.LayoutRipple;
import com.google.android.gcm.GCMRegistrar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class Signup_dialog extends Activity implements View.OnClickListener {

	/**
	 * Screen size in pixels, read once in onCreate; margins, paddings and the button height are
	 * fractions of width.
	 */
	int height, width;
	Context con;
	TextView text_SIGNUP, text_Sign;
	LayoutRipple ripple_cancel;
	TextView text_cancel, text_already, text_signin;
	View view_1;
	MaterialEditText edit_name, edit_email, edit_pass, edit_phone, edit_code;
	LinearLayout lay_code, main_lay;
	SharedPreferences shf_name;
	/**
	 * code_first is "+" plus the dial code matched to the SIM country, or "" when nothing matched;
	 * path comes from the "path" intent extra, and "0" hides the sign-in link.
	 */
	String code_first = "", countryCode = "", path = "";
	ImageView img_fb;
	com.gc.materialdesign.views.ButtonRectangle btn_signup;
	Typeface tf_light, tf_bold;
	String font_light, font_bold;
	GpsTracker gps;
	/**
	 * These stay null when GpsTracker cannot get a location, and "" + null then sends the text
	 * "null" to both services.
	 */
	Double Latitude, Longitude;
	String imeiNumber;
	InputMethodManager imm;
	/**
	 * Static, so the last token read by PushRegistration stays visible to other classes after this
	 * activity is gone.
	 */
	public static String regId = "";
	AsyncTask<Void, Void, Void> mRegisterTask;
	private com.facebook.login.widget.LoginButton loginButton;
	private AccessToken accessToken;
	private CallbackManager callbackManager;
	private ImageView image;
	public String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con = this;
		FacebookSdk.sdkInitialize(con);
		// The no-title feature must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		// An empty BitmapDrawable draws nothing, so only the layout's own background shows,
		// centered as a dialog over the previous screen.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		wmlp.gravity = Gravity.CENTER;
		setContentView(R.layout.activity_signup_dialog);
		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		if (getIntent().hasExtra("path"))
			path = getIntent().getStringExtra("path");

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";

		tf_light = Typeface.createFromAsset(getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getAssets(), font_bold);

		main_lay = (LinearLayout) findViewById(R.id.main_lay);
		// The dialog takes six sevenths of the width and loses height/3.5 of the height; for
		// 1080x1920 that is 1080-154=926 by 1920-548=1372 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(width - (width / 7)), (height - (int) (height / 3.5)));
		main_lay.setLayoutParams(params);

		lay_code = (LinearLayout) findViewById(R.id.lay_code);
		lay_code.setOnClickListener(this);

		ripple_cancel = (LayoutRipple) findViewById(R.id.ripple_cancel);
		ripple_cancel.setOnClickListener(this);

		gps = new GpsTracker(this);

		// check if GPS enabled
		if (gps.canGetLocation()) {
			Latitude = gps.latitude;
			Longitude = gps.longitude;
			Log.e("Latitude", Latitude + "////" + Longitude);

		}

		// If any telephony call throws, imeiNumber becomes "123", countryCode stays "", and no
		// "device_id" is written to preferences.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = telephonyManager.getSimCountryIso().toUpperCase();
			imeiNumber = telephonyManager.getDeviceId();
			Editor edit = shf_name.edit();
			edit.putString("device_id", imeiNumber).commit();
		} catch (Exception e) {
			imeiNumber = "123";
		}

		String[] codes = getResources().getStringArray(R.array.CountryCodes);

		// Each entry is "<dial code>,<country id>"; pick the dial code for countryCode
		String dialCode = "";
		Log.e("countryCode", "" + countryCode + "//" + dialCode);
		// For an entry "91,IN" and countryCode "IN", dialCode becomes "91" and code_first "+91".
		// The loop stops at the first match, and with no match code_first stays "".
		for (int i = 0; i < codes.length; i++) {
			String[] g = codes[i].split(",");
			if ((g[1].trim()).equals(countryCode.trim())) {
				dialCode = g[0];
				code_first = "+" + dialCode;
				break;
			}
		}

		edit_code = (MaterialEditText) findViewById(R.id.edit_code);
		// Text size is 4% of the "width" value saved in preferences, not of the local width field;
		// 1080 gives 43 pixels, and a missing key gives 0.
		edit_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.04));
		edit_code.setTypeface(tf_light);
		// With no key listener the field cannot be typed into; it changes only through the
		// Country_codes result in onActivityResult.
		edit_code.setKeyListener(null);
		edit_code.setText(code_first);

		LinearLayout.LayoutParams edit_parms = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Side margins are width/32, for example 33 pixels on a 1080-pixel screen.
		edit_parms.setMargins(width / 32, 0, width / 32, 0);

		edit_name = (MaterialEditText) findViewById(R.id.edit_name);
		edit_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.04));
		// Accepts one or more letters, digits, spaces or the listed symbols; validate() fails on
		// an empty field.
		edit_name.addValidator(new RegexpValidator("Name Required!",
				"[ A-Za-z0-9_@./#&+-]{1,}"));
		edit_name.setLayoutParams(edit_parms);
		edit_name.setTypeface(tf_light);

		edit_email = (MaterialEditText) findViewById(R.id.edit_email);
		edit_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.04));
		edit_email
				.addValidator(new RegexpValidator(
						"Invalid Email!",
						"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"));
		edit_email.setLayoutParams(edit_parms);
		edit_email.setTypeface(tf_light);

		edit_pass = (MaterialEditText) findViewById(R.id.edit_pass);
		edit_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.04));
		// Same character set as the name, but at least 8 characters.
		edit_pass.addValidator(new RegexpValidator("Minimum 8 characters!",
				"[ A-Za-z0-9_@./#&+-]{8,}"));
		edit_pass.setLayoutParams(edit_parms);
		edit_pass.setTypeface(tf_light);

		LinearLayout.LayoutParams edit_parms1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		edit_parms1.setMargins(width / 32, 0, width / 32, width / 64);

		edit_phone = (MaterialEditText) findViewById(R.id.edit_phone);
		edit_phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.04));
		edit_phone.setTypeface(tf_light);
		// Only 6 to 15 digits pass, with no "+" or spaces.
		edit_phone.addValidator(new RegexpValidator("Invalid Number!",
				"[0-9]{6,15}"));
		edit_phone.setLayoutParams(edit_parms1);

		RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (width / 7));
		btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);

		btn_signup = (ButtonRectangle) findViewById(R.id.btn_signup);
		btn_signup.setLayoutParams(btn_parms);
		btn_signup.setOnClickListener(this);

		text_SIGNUP = (TextView) findViewById(R.id.text_SIGNUP);
		text_SIGNUP.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.05));
		text_SIGNUP.setTypeface(tf_bold);

		text_Sign = (TextView) findViewById(R.id.text_Sign);
		text_Sign.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.04));
		text_Sign.setTypeface(tf_bold);
		text_Sign.setPadding(0, 0, width / 32, 0);

		text_cancel = (TextView) findViewById(R.id.text_cancel);
		text_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.035));
		text_cancel.setTypeface(tf_bold);
		text_cancel.setPadding(0, width / 32, 0, width / 32);
		text_cancel.setOnClickListener(this);

		text_already = (TextView) findViewById(R.id.text_already);
		text_already.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.04));
		text_already.setTypeface(tf_light);
		text_already.setPadding(0, width / 32, width / 64, width / 32);

		text_signin = (TextView) findViewById(R.id.text_signin);
		text_signin.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name
				.getInt("width", 0) * 0.04));
		text_signin.setTypeface(tf_bold);
		text_signin.setPadding(0, width / 32, 0, width / 32);
		text_signin.setOnClickListener(this);

		// Only "0" hides the sign-in link; the default "" and any other value show it.
		if (path.equals("0")) {
			text_signin.setVisibility(View.GONE);
			text_already.setVisibility(View.GONE);
		} else {
			text_signin.setVisibility(View.VISIBLE);
			text_already.setVisibility(View.VISIBLE);
		}

		img_fb = (ImageView) findViewById(R.id.img_fb);

		LinearLayout.LayoutParams view_parms = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, width / 16);

		view_1 = findViewById(R.id.view_1);
		view_1.setLayoutParams(view_parms);

		// The Facebook button is sized to the pixel size of the fb1 drawable and centered in its
		// parent.
		BitmapDrawable bitmap = (BitmapDrawable) getResources().getDrawable(
				R.drawable.fb1);
		int fb_width = bitmap.getBitmap().getWidth();
		int fb_height = bitmap.getBitmap().getHeight();

		RelativeLayout.LayoutParams rel_parms = new RelativeLayout.LayoutParams(
				fb_width, fb_height);
		rel_parms.addRule(RelativeLayout.CENTER_IN_PARENT);

		loginButton = (com.facebook.login.widget.LoginButton) findViewById(R.id.login_button);
		loginButton.setLayoutParams(rel_parms);
		// Login results reach the registered callback only through
		// callbackManager.onActivityResult, which onActivityResult calls.
		callbackManager = CallbackManager.Factory.create();
		loginButton.setReadPermissions(Arrays.asList("user_photos", "email"));

		loginButton.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// A successful login is followed by a Graph "me" request; its fields are
						// set just before executeAsync, and its callback does the actual sign-in.
						accessToken = loginResult.getAccessToken();

						GraphRequest request = GraphRequest.newMeRequest(
								accessToken,
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {

										Log.e("data", "" + object);
										try {

											// The large picture URL and the 400x400 thumbnail are
											// both built from the Facebook user id and passed to
											// Signin_InnerService as text.
											URL image_value = new URL("http://graph.facebook.com/"
													+ object.getString("id")
													+ "/picture?width=1300&&height=1280");

											URL thumbnail_url = new URL("http://graph.facebook.com/"
													+ object.getString("id")
													+ "/picture?width=400&&height=400");
											Log.e("url", image_value + "");

											// Without an email in the response the sign-in is not
											// attempted and the user is asked to change settings
											// instead.
											if (object.has("email")) {
												if (Constant_URL
														.isNetworkAvailable(con)) {

													// The Facebook session is logged out before the
													// sign-in request is sent; everything the service
													// needs is already held in object.
													LoginManager.getInstance()
															.logOut();

													PushRegistration();
													Editor edit = shf_name
															.edit();
													edit.putString(
															"tutorial_path",
															"signup").commit();
													// The password is passed as "", and "1" takes the
													// slot where the form signup passes "2".
													new Signin_InnerService(
															con,
															""
																	+ object.getString("name"),
															""
																	+ object.getString("email"),
															"",
															"1",
															""
																	+ Latitude,
															""
																	+ Longitude,
															imeiNumber,
															""
																	+ object.getString("id"),
															shf_name, ""
																	+ image_value, ""
																	+ thumbnail_url, code_first).execute("main");
												} else {
													Toast.makeText(
															con,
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
											// getString throws when "id", "name" or "email" is
											// missing, and a null object throws as well; either
											// way the error is only printed and no sign-in
											// happens.
											e.printStackTrace();
										}
									}

								});
						Bundle parameters = new Bundle();
						parameters.putString("fields",
								"photos{images},id,name,email,gender");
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

		case R.id.lay_code:
			Intent code = new Intent(con, Country_codes.class);
			// Request code 1 is read back in onActivityResult to fill the country code field.
			startActivityForResult(code, 1);
			overridePendingTransition(0, 0);
			break;

		case R.id.text_cancel:
		case R.id.ripple_cancel:
			finish();
			break;
		case R.id.btn_signup:
			// Name, email and password must all validate and a country code must be present before
			// the signup service runs; a failed validate() leaves the dialog open.
			if (Constant_URL.isNetworkAvailable(con)) {
				if (edit_name.validate() && edit_email.validate()
						&& edit_pass.validate()) {
					if (edit_code.getText().toString().length() > 0) {
						if (edit_pass.validate()) {
							if (Constant_URL.isNetworkAvailable(con)) {
								PushRegistration();
								Editor edit = shf_name.edit();
								edit.putString("tutorial_path", "signup")
										.commit();
								// Name, email and password are trimmed, but the code and phone
								// text are sent as typed.
								new SignupInner_Service(
										con,
										shf_name,
										edit_name.getText().toString().trim(),
										edit_email.getText().toString().trim(),
										edit_pass.getText().toString().trim(),
										"2", "" + Latitude, "" + Longitude,
										imeiNumber,
										edit_code.getText().toString(),
										edit_phone.getText().toString(),
										code_first).execute("main");
							} else {
								Toast.makeText(con, "Internet Unavailable",
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(con, "Please enter country code",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		case R.id.text_signin:
			Intent ii = new Intent(getApplicationContext(),
					Signin_dialog.class);
			// Passing path "1" to Signin_dialog, and request code 2, lets its RESULT_OK close this
			// dialog too.
			ii.putExtra("path", "1");
			startActivityForResult(ii, 2);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Only the shown code changes here; code_first, which both services also receive,
				// keeps the value derived from the SIM.
				edit_code.setText(data.getStringExtra("Country_code"));
			}
		} else if (requestCode == 2) {
			// A successful sign-in in Signin_dialog is passed on to this activity's caller as
			// RESULT_OK.
			if (resultCode == RESULT_OK) {
				Intent ii = new Intent();
				setResult(RESULT_OK, ii);
				finish();
			}
		}
		// Runs for every request code, so the Facebook login result also reaches its callback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	// Push notification Code
	// ==========================================================================

	protected void PushRegistration() {
		// These checks come before any GCMRegistrar call that reads or requests a registration id.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		// The receiver is registered on each call; onDestroy removes it.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.androidhive.pushnotifications.DISPLAY_MESSAGE"));

		regId = GCMRegistrar.getRegistrationId(this);

		Editor edit = shf_name.edit();
		// An empty id starts GCM registration, which finishes asynchronously, so the token stored
		// in this branch is "".
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

			Log.d("new _device", "" + regId);
			edit.putString("device_token", "" + regId);
			edit.commit();

		} else {
			// An existing id is stored as "device_token" only when the network is up; otherwise a
			// toast is shown and nothing is saved.
			if (Constant_URL.isNetworkAvailable(this)) {
				Log.d("new _device1", "" + regId);
				edit.putString("device_token", "" + regId);
				edit.commit();
				// Device is already registered on GCM Server
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					// Skips registration.

				} else {
					// Background task that does no work; it only clears itself when done.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Clearing the field lets a later call see that no task is running.
							mRegisterTask = null;
						}

					};

					// execute AsyncTask
					mRegisterTask.execute(null, null, null);
				}
			} else {
				Toast.makeText(this, "Network not available.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// On Receiving push notification...
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message extra is read but not used; the receiver only wakes the device briefly.
			intent.getExtras().getString("message");

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());
			WakeLocker.release();

		}
	};

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, as when PushRegistration never ran, so the exception is swallowed before
			// super.onDestroy.
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
