/*
 * Builds a sign-in screen shown as a centred, untitled dialog with a transparent background, then
 * signs the user in either with the email and password form or with a Facebook login. On creation
 * it reads location from GpsTracker, the SIM country and device id, and turns the country into a
 * "+"-prefixed dialling code. It then sizes widgets from the screen size and a stored "width"
 * value. Both sign-in paths write "tutorial_path" to the "radiyo" preferences and then start a
 * Signin_InnerService task with the collected values. Facebook results reach the login callback
 * only because onActivityResult forwards them to callbackManager.
 */
package com.zenritor.radiyo;

import Telterio.Constant_URL;
import Telterio.Signin_InnerService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class Signin_dialog extends Activity implements View.OnClickListener
{
	Context con;
	SharedPreferences shf_name;
	MaterialEditText edit_email,edit_pass;
	int width,height;
	TextView text_SIGNIN,text_Sign,text_forgot,text_cancel,text_dont,text_signup;
	Typeface tf_bold,tf_light;
	ImageView img_fb;
	String font_bold,font_light;
	View view_1;
	ButtonRectangle btn_signin;
	InputMethodManager imm;
	LinearLayout main_lay;
	LayoutRipple ripple_cancel;
	Double Latitude, Longitude;
	GpsTracker gps;
	/**
	 * Holds "+" followed by the matched dialling code, or stays empty when no country entry
	 * matches.
	 */
	String code_first="";
	String countryCode="";
	String imeiNumber;
	private ImageView image;

	public String url;
	private LoginButton loginButton;
	private AccessToken accessToken;
	FacebookSdk fdsdk;
	private CallbackManager callbackManager;

/**
 * Comes from the "path" intent extra; "0" hides the sign-up prompt, and any other value, including
 * the default empty string, shows it.
 */
String path="";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		con = this;
		// The SDK is initialised before setContentView, so it is ready when the layout inflates
		// the LoginButton.
		FacebookSdk.sdkInitialize(con);
	// This must run before setContentView, because window features cannot be requested after
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		wmlp.gravity = Gravity.CENTER;
		setContentView(R.layout.activity_signin_dialog);

		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		if(getIntent().hasExtra("path")){
			path=getIntent().getStringExtra("path");
		}

		gps = new GpsTracker(Signin_dialog.this);

		// If no location is available, Latitude and Longitude stay null here until the sign-in
		// button reads them again from gps.
		if (gps.canGetLocation())
		{
            Latitude = gps.latitude;
            Longitude = gps.longitude;
            Log.e("Latitude", String.valueOf(Latitude) + "////" + String.valueOf(Longitude));
        }
		// A failure anywhere in this block is swallowed, leaving countryCode empty and imeiNumber
		// null, and no "device_id" is stored.
		try
		{
			final TelephonyManager telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM ISO code is upper-cased so it can be compared with the country codes in the
			// resource array.
			countryCode=telephonyManager.getSimCountryIso().toUpperCase();
			imeiNumber=telephonyManager.getDeviceId();

			SharedPreferences.Editor edit=shf_name.edit();
			edit.putString("device_id", imeiNumber).commit();
		}
		catch (Exception e){}

		String dialCode="";

		String[] codes = this.getResources().getStringArray(R.array.CountryCodes);
		Log.e("countryCode",countryCode+"//"+dialCode);

		// Each entry is "dialling code,country code"; pick the dialling code for countryCode
		for (int i = 0; i < codes.length; i++) {
			String[] g = codes[i].split(",");
			// An empty countryCode matches no entry unless one has an empty second field, so
			// code_first normally stays "".
			if (g[1].trim().equals(countryCode.trim()))
			{
				dialCode=g[0];
				code_first="+"+dialCode;

				break;
			}
		}

		imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light = Typeface.createFromAsset(getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getAssets(), font_bold);


		main_lay=(LinearLayout)findViewById(R.id.main_lay);
		// Sizes the dialog body from the screen: with 1080x1920, the width is 1080-154=926 and the
		// height is 1920-(int)768.0=1152.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width-width/7, height-(int)(height/2.5));

		main_lay.setLayoutParams(params);

		ripple_cancel=(LayoutRipple)findViewById(R.id.ripple_cancel);
		ripple_cancel.setOnClickListener(this);

		LinearLayout.LayoutParams edit_parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		edit_parms.setMargins(width/32, 0, width/32, 0);

		edit_email=(MaterialEditText)findViewById(R.id.edit_email);
		// Text sizes are fractions of the stored "width" preference, in pixels: with 1080 stored,
		// 1080*0.04=43.2 gives 43 px; a missing value gives size 0.
		edit_email.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.04));
		edit_email.addValidator(new RegexpValidator("Invalid Email!", "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"));
		edit_email.setLayoutParams(edit_parms);
		edit_email.setTypeface(tf_light);

		LinearLayout.LayoutParams edit_parms1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		edit_parms1.setMargins(width/32, 0, width/32, width/32);

		
		edit_pass=(MaterialEditText)findViewById(R.id.edit_pass);
		
		edit_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.04));
		// Accepts only letters, digits, space and the listed symbols, with at least eight of them;
		// any other character fails validation.
		edit_pass.addValidator(new RegexpValidator("Minimum 8 characters!", "[ A-Za-z0-9_@./#&+-]{8,}"));
		// The password field reuses edit_parms, so edit_parms1 with its bottom margin is never
		// applied.
		edit_pass.setLayoutParams(edit_parms);
		edit_pass.setTypeface(tf_light);

		RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height/12);
		btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
		btn_signin=(ButtonRectangle)findViewById(R.id.btn_signin);
		btn_signin.setLayoutParams(btn_parms);
		btn_signin.setOnClickListener(this);

		text_SIGNIN=(TextView)findViewById(R.id.text_SIGNIN);
		text_SIGNIN.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0)*0.05));
		text_SIGNIN.setTypeface(tf_bold);

		text_Sign=(TextView)findViewById(R.id.text_Sign);
		text_Sign.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0)*0.04));
		text_Sign.setTypeface(tf_bold);
		text_Sign.setPadding(0, 0, width/32, 0);
		
		text_forgot=(TextView)findViewById(R.id.text_forgot);
		text_forgot.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0)*0.035));
		text_forgot.setTypeface(tf_light);
		text_forgot.setPadding(width/64, width/32, width/64, width/32);
		text_forgot.setOnClickListener(this);

		text_cancel=(TextView)findViewById(R.id.text_cancel);
		text_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0)*0.035));
		text_cancel.setTypeface(tf_bold);
		text_cancel.setPadding(0,  width/32, 0, width/32);
		text_cancel.setOnClickListener(this);
		
		text_dont=(TextView)findViewById(R.id.text_dont);
		text_dont.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0)*0.04));
		text_dont.setTypeface(tf_light);
		text_dont.setPadding(0, width/32, width/64, width/32);


		text_signup=(TextView)findViewById(R.id.text_signup);
		text_signup.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0)*0.04));
		text_signup.setTypeface(tf_bold);
		text_signup.setPadding(0, width/32, 0, width/32);
		text_signup.setOnClickListener(this);

		// path is never null here because it defaults to "" and is only replaced when the extra
		// exists.
		if(path.equals("0")){
			text_signup.setVisibility(View.GONE);
			text_dont.setVisibility(View.GONE);
		}else{
			text_signup.setVisibility(View.VISIBLE);
			text_dont.setVisibility(View.VISIBLE);
		}


		LinearLayout.LayoutParams view_parms=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width/16);
		view_1=findViewById(R.id.view_1);
		view_1.setLayoutParams(view_parms);

		img_fb=(ImageView)findViewById(R.id.img_fb);

		BitmapDrawable bitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.fb1); 
		int fb_width = bitmap.getBitmap().getWidth(); 
		int fb_height = bitmap.getBitmap().getHeight();

		// The Facebook button takes the fb1 drawable's bitmap size, centred in its parent.
		RelativeLayout.LayoutParams rel_parms=new RelativeLayout.LayoutParams(fb_width, fb_height);
		rel_parms.addRule(RelativeLayout.CENTER_IN_PARENT);

		loginButton = (LoginButton)findViewById(R.id.login_button);
		loginButton.setLayoutParams(rel_parms);

		callbackManager = CallbackManager.Factory.create();

		loginButton.setReadPermissions(Arrays.asList("user_photos", "email"));
		// Login results arrive here only after onActivityResult passes them to callbackManager.
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

				accessToken = loginResult.getAccessToken();
				// A second, asynchronous Graph request fetches profile fields with the new token;
				// the sign-in task starts only from its completion callback.
				GraphRequest request = GraphRequest.newMeRequest(
						accessToken,
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object, GraphResponse response) {
								Log.e("data", "" + object);
								try {

									// Builds a large and a thumbnail profile-picture URL from the
									// user's Graph id.
									URL image_value = new URL("http://graph.facebook.com/" + object.getString("id") + "/picture?width=1300&&height=1280");
									URL thumbnail = new URL("http://graph.facebook.com/" + object.getString("id") + "/picture?width=400&&height=400");
									Log.e("url",image_value+" "+thumbnail);

									// Email permission can be declined, so an account without
									// "email" is rejected with a toast instead of being sent on.
									if (object.has("email"))
									{
										boolean connected = Constant_URL.isNetworkAvailable(con);

										if (connected)
										{
											// The SDK session is logged out before the data is
											// passed on, so the collected profile values are the
											// only copy used.
											LoginManager.getInstance().logOut();

											SharedPreferences.Editor editor=shf_name.edit();
											editor.putString("tutorial_path", "signin").commit();
											// The Facebook path passes name, email, the string
											// "1", the Graph id and both picture URLs, with an
											// empty password; Latitude and Longitude are used as
											// they currently stand.
											new Signin_InnerService(con,object.getString("name")+"",object.getString("email")+"","","1",Latitude+"",Longitude+"",imeiNumber,object.getString("id")+"",
													shf_name,image_value+"",thumbnail+"",code_first).execute("main");
										}
										else
										{
											Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(getApplicationContext(), "Please change facebook settings", Toast.LENGTH_LONG).show();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				Bundle parameters = new Bundle();
				// Requests photos, id, name, email and gender, though only id, name and email are
				// read above.
				parameters.putString("fields", "photos{images},id,name,email,gender");
				request.setParameters(parameters);
				request.executeAsync();

			}

			@Override
			public void onCancel() {
				Log.e("erroe1","cancerl");
			}

			@Override
			public void onError(FacebookException e) {
				Log.e("erroe",""+e);
			}
		});
	}


	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{

			case R.id.text_forgot:
				Intent ii = new Intent(con, Forgotpassword.class);
				startActivity(ii);

				break;
			case R.id.btn_signin:
				// With &&, the password is validated only when the email passes, so at most the
				// email error shows on a bad email.
				if(edit_email.validate()  && edit_pass.validate())
				{
					// Coordinates are read again at tap time, replacing any null left by onCreate
					// with gps's current values.
					Latitude = gps.latitude;
					Longitude = gps.longitude;
					boolean connected = Constant_URL.isNetworkAvailable(con);

					if (connected)
					{
						SharedPreferences.Editor editor=shf_name.edit();
						editor.putString("tutorial_path", "signin").commit();
						// The form path passes the trimmed email and password with the string "2"
						// and empty name, id and picture values.
						new Signin_InnerService(con,"",edit_email.getText().toString().trim(),edit_pass.getText().toString().trim(),"2",Latitude+"",Longitude+"",imeiNumber,"",
								shf_name,"","",code_first).execute("main");
					}
					else
					{
						Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.text_signup:
				// Sign-up replaces this screen, so finish keeps the two dialogs from stacking.
				Intent iii = new Intent(getApplicationContext(), Signup_dialog.class);
				startActivity(iii);
				finish();
				break;
			case R.id.text_cancel:
			// The cancel text and the ripple share one action and simply close the dialog.
			case R.id.ripple_cancel:
				finish();
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the Facebook login activity's result would never reach the
		// registered callback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
