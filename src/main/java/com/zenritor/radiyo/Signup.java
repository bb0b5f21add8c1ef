/*
 * Runs a sign-up screen. It sizes text, input fields and buttons from the screen width, then
 * offers a form sign-up through Signup_service, a Facebook login whose profile goes to
 * Signin_service, and links to Signin or Language. Screen width, height, device id and push token
 * are written to the "radiyo" preferences, and the width is read back from there for sizing.
 * Location from GpsTracker is captured in onCreate and refreshed in onResume, and its latitude and
 * longitude are sent as strings with each service call. PushRegistration runs at startup and again
 * before each button action, and it registers the receiver that onDestroy unregisters.
 */
package com.zenritor.radiyo;

import Telterio.Constant_URL;
import Telterio.Signin_service;
import Telterio.Signup_service;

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
import android.util.DisplayMetrics;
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
import com.facebook.FacebookSdk;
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

public class Signup extends Activity implements View.OnClickListener {

    Typeface tf_bold, tf_light;

    int width, height;

    /**
     * Holds this activity once onCreate sets it, and is the context that onClick and the Facebook
     * callback pass to services, toasts and intents.
     */
    public static Context con;
    /**
     * Overwritten by each PushRegistration call with the GCM registration id, and stays empty
     * until GCM has issued one.
     */
    public static String regId = "";

    /* Dynamic textviews */
    TextView text_SIGNUP, text_or, text_signin, text_Already;
    TextView text_facebook, text_skip;

    /* Dynamic material edittexts */
    MaterialEditText edit_name, edit_email, edit_pass;

    /* Dynamic buttons */
    ButtonRectangle btn_signup, btn_skip;

    /* Dynamic linearlayout */
    LinearLayout fb_lay;

    /**
     * The "radiyo" preferences are also handed to both services, so they share storage with the
     * keys written here.
     */
    SharedPreferences shf_name;

    String imeiNumber;

    /**
     * Boxed values that stay null when no location was obtained; "" + null then sends the text
     * "null" to the services.
     */
    Double Latitude, Longitude;
    GpsTracker gps;

    String font_light, font_bold;

    public String url;

    private LoginButton loginButton;
    private CallbackManager callbackManager;

    private ImageView image;
    private AccessToken accessToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the LoginButton in the layout is inflated with the SDK
        // already set up.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_signup);

        shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);

        /* Get Screen Width and Height */
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        width = display.widthPixels;
        height = display.heightPixels;
        Log.e("width", "" + width);
        Log.e("height", "" + height);
        // Stores the size so the sizing code below can read "width" back. A missing value would
        // default to 0 and give zero-sized text and buttons.
        SharedPreferences.Editor edit = shf_name.edit();
        edit.putInt("height", height);
        edit.putInt("width", width);
        edit.commit();

        con = this;

        // Registers for push before anything else, so a token may already be stored by the time
        // the user acts.
        PushRegistration();

        // create class object
        gps = new GpsTracker(Signup.this);
        // check if GPS enabled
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

        try {

            // Any exception here, for example a denied permission, is swallowed and leaves
            // imeiNumber null. That null is still passed to both services.
            TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            imeiNumber = mngr.getDeviceId();

            SharedPreferences.Editor editor2 = shf_name.edit();
            editor2.putString("device_id", imeiNumber).commit();

        } catch (Exception e) {
        }

        font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
        font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
        tf_light = Typeface.createFromAsset(getAssets(), font_light);
        tf_bold = Typeface.createFromAsset(getAssets(), font_bold);

        LinearLayout.LayoutParams edit_parms = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Side margins are a 32nd of the width, so a 1080 px screen gives 33 px (integer
        // division).
        edit_parms.setMargins(width / 32, 0, width / 32, 0);

        edit_name = (MaterialEditText) findViewById(R.id.edit_name);
        // Accepts one or more letters, digits, spaces or any of _@./#&+-, so an empty name fails
        // validate().
        edit_name.addValidator(new RegexpValidator("Name Required!", "[ A-Za-z0-9_@./#&+-]{1,}"));
        edit_name.setLayoutParams(edit_parms);
        edit_name.setTypeface(tf_light);

        edit_email = (MaterialEditText) findViewById(R.id.edit_email);
        edit_email.addValidator(new RegexpValidator("Invalid Email!", "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"));
        edit_email.setLayoutParams(edit_parms);
        edit_email.setTypeface(tf_light);

        LinearLayout.LayoutParams edit_parms1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        edit_parms1.setMargins(width / 32, 0, width / 32, width / 32);

        edit_pass = (MaterialEditText) findViewById(R.id.edit_pass);
        // Uses the same character set as the name but requires at least eight characters.
        edit_pass.addValidator(new RegexpValidator("Minimum 8 characters!", "[ A-Za-z0-9_@./#&+-]{8,}"));
        edit_pass.setLayoutParams(edit_parms);
        edit_pass.setTypeface(tf_light);

        // Button height is a sixth of the width, which is 180 px on a 1080 px screen.
        RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 6);
        btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);

        btn_signup = (ButtonRectangle) findViewById(R.id.btn_signup);
        btn_signup.setLayoutParams(btn_parms);
        btn_signup.setOnClickListener(this);

        text_facebook = (TextView) findViewById(R.id.text_facebook);
        // Text size is 4% of the stored width in pixels, truncated by the int cast. On a 1080 px
        // screen, 43.2 becomes 43 px.
        text_facebook.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        text_facebook.setTypeface(tf_light);
        text_facebook.setPadding(shf_name.getInt("width", 0) / 32, 0, 0, 0);

        text_skip = (TextView) findViewById(R.id.text_skip);
        text_skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        text_skip.setTypeface(tf_light);

        text_Already = (TextView) findViewById(R.id.text_Already);
        text_Already.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        text_Already.setTypeface(tf_light);
        text_Already.setPadding(0, 0, shf_name.getInt("width", 0) / 24, 0);

        text_signin = (TextView) findViewById(R.id.text_signin);
        text_signin.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        text_signin.setTypeface(tf_light);
        text_signin.setOnClickListener(this);

        text_or = (TextView) findViewById(R.id.text_or);
        text_or.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        text_or.setTypeface(tf_light);

        text_SIGNUP = (TextView) findViewById(R.id.text_SIGNUP);
        // The heading uses 5%, which is 54 px on a 1080 px screen.
        text_SIGNUP.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
        text_SIGNUP.setTypeface(tf_bold);

        RelativeLayout.LayoutParams lay_parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lay_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay_parms.setMargins(0, shf_name.getInt("width", 0) / 32, 0, 0);

        fb_lay = (LinearLayout) findViewById(R.id.fb_lay);
        fb_lay.setLayoutParams(lay_parms);

        // The skip button is a quarter of the width wide and an eighth high, which is 270 by 135
        // px on a 1080 px screen.
        RelativeLayout.LayoutParams btn_parms1 = new RelativeLayout.LayoutParams(shf_name.getInt("width", 0) / 4, shf_name.getInt("width", 0) / 8);
        btn_parms1.addRule(RelativeLayout.CENTER_IN_PARENT);

        btn_skip = (ButtonRectangle) findViewById(R.id.btn_skip);
        btn_skip.setLayoutParams(btn_parms1);
        btn_skip.setOnClickListener(this);

        loginButton = (LoginButton) findViewById(R.id.login_button);

        callbackManager = CallbackManager.Factory.create();

        // Asks for the email permission because the Graph callback below refuses to continue when
        // the profile has no email.
        loginButton.setReadPermissions(Arrays.asList(
                "user_photos", "email"));
        // This callback fires only after onActivityResult forwards the login result to
        // callbackManager.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();

                // Facebook Email address
                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                Log.e("data", "" + object);
                                URL image_value;
                                try {
                                    // Builds the profile picture address from the Facebook id. A
                                    // missing id throws here and ends in the catch below.
                                    image_value = new URL("http://graph.facebook.com/" + object.getString("id") + "/picture?width=1300&&height=1280");
                                    Log.e("url", "" + image_value);
                                    // Without an email the login goes no further than a toast
                                    // asking the user to change settings.
                                    if (object.has("email")) {
                                        // Re-reads the tracker fields so the latest known
                                        // coordinates go with the request.
                                        Latitude = gps.latitude;
                                        Longitude = gps.longitude;

                                        if (Constant_URL.isNetworkAvailable(con)) {
                                            PushRegistration();
                                            // Sends the Facebook name and email, an empty
                                            // password, type flag "1" (the form sign-up sends
                                            // "2"), the coordinates, the device id, the Facebook
                                            // id, the preferences and the picture address.
                                            new Signin_service(con, "" + object.getString("name"), "" + object.getString("email"), "", "1", "" + Latitude, "" + Longitude, imeiNumber, ""+object.getString("id"), shf_name, "" + image_value)
                                                    .execute("main");
                                        } else {
                                            Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please change facebook settings", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // The fields listed here are what the callback above can read from the returned
                // object.
                parameters.putString("fields", "photos{images},id,name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e("erroe1", "cancerl");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("erroe", "" + exception);
            }
        });
    }

    /**
     * Each time the activity returns to the foreground the location is read again through the
     * getters. Unlike onCreate, no settings prompt is shown here.
     */
    @Override
    protected void onResume() {
        // create class object
        gps = new GpsTracker(Signup.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            Latitude = gps.getLatitude();
            Longitude = gps.getLongitude();
            Log.e("Latitude", Latitude + "////" + Longitude);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signup:
                PushRegistration();
                // The && chain stops at the first failing check, so when the name is invalid the
                // email and password are not validated and show no error.
                if (Constant_URL.isNetworkAvailable(con) && edit_name.validate() && edit_email.validate() && edit_pass.validate()) {
                    if (Constant_URL.isNetworkAvailable(con)) {
                        // Field values are trimmed before sending, so surrounding spaces are
                        // dropped. Note that validation ran on the untrimmed text.
                        new Signup_service(con, shf_name, edit_name.getText().toString().trim(), edit_email.getText().toString().trim(), edit_pass.getText().toString().trim(), "2", "" + Latitude, "" + Longitude, imeiNumber).execute("main");
                    } else {
                        Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.btn_skip:
                PushRegistration();
                // Opens the Language screen without a sign-in, using the same slide animation as
                // the sign-in link.
                Intent i1 = new Intent(con, Language.class);
                startActivity(i1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.text_signin:
                PushRegistration();
                Intent i = new Intent(con, Signin.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Facebook SDK, which is what triggers the LoginButton
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the server registration task while it runs, and onPostExecute sets it back to null.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * Checks the device and manifest for GCM support, registers the message receiver and stores
     * the current registration id under "device_token".
     */
    protected void PushRegistration() {
        GCMRegistrar.checkDevice(this);
        //	Make sure the manifest was properly set
        GCMRegistrar.checkManifest(this);

        //	Register custom Broadcast receiver to show messages on activity
        registerReceiver(mHandleMessageReceiver, new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE"));

        //	Get GCM registration id
        regId = GCMRegistrar.getRegistrationId(this);
        SharedPreferences.Editor editor = shf_name.edit();

        //	Check if regid already presents
        if (regId.equals("")) {

            //	Register with GCM
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            // register starts registration asynchronously, so regId is still empty here and an
            // empty device_token is stored.
            Log.d("new _device", "" + regId);
            editor.putString("device_token", "" + regId).commit();
        } else if (Constant_URL.isNetworkAvailable(this)) {
            Log.d("new _device1", "" + regId);
            editor.putString("device_token", "" + regId).commit();

            //	Not yet registered on the app server
            if (!GCMRegistrar.isRegisteredOnServer(this)) {
                // Runs only when GCM reports the id is not yet marked as registered on the server.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }

                };

                mRegisterTask.execute(null, null, null);
            }
        } else {
            Toast.makeText(this, "Network not available.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Handles the DISPLAY_MESSAGE broadcast by reading the "message" extra and briefly acquiring
     * and then releasing a wake lock through WakeLocker.
     */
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped to let super.onDestroy always run.
        try {
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
