/*
 * Shows a centered dialog-style form that takes an email address and starts a password-reset
 * request. onCreate sizes the panel, fields and text from the display size and from the stored
 * "width" preference, then wires both buttons to onClick. Send requires a network connection and a
 * field that passes the regex validator; it then hides the keyboard, runs Forgot_password_service
 * with the trimmed address and closes without waiting. Cancel hides the keyboard and closes.
 */
package com.zenritor.radiyo;

import Telterio.Constant_URL;
import Telterio.Forgot_password_service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

public class Forgotpassword extends Activity implements View.OnClickListener{
    int w,h;
	SharedPreferences shf_name;
	Context context;
	InputMethodManager imm;
	LinearLayout main_lay;
	Typeface tf_bold,tf_light;
	String font_light,font_bold;
	LayoutRipple button_send,button_cancel;
	MaterialEditText edit_email;
	TextView text_Cancel,text_forgot,forgot_hint,text_send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No Action Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		// An empty BitmapDrawable draws nothing, so only the layout's own views are visible around
		// the dialog.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Gravity
		wmlp.gravity = Gravity.CENTER;
		setContentView(R.layout.activity_forgotpassword);
		// Shared Preferences
		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);
		Display dis = getWindowManager().getDefaultDisplay();
		// Panel sizes use the measured display, while text sizes below use the stored "width"
		// preference, which can be 0 if absent.
		w = dis.getWidth();
		h = dis.getHeight();
		context=this;
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Fonts
		font_light="fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold="fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light=Typeface.createFromAsset(getAssets(), font_light);
		tf_bold=Typeface.createFromAsset(getAssets(), font_bold);
		
		// Main layout
		main_lay=(LinearLayout) findViewById(R.id.main_lay);
		// With a 1080 x 1920 display the panel is 1060 px wide and (int)(1920/2.5) = 768 px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w-20, (int) (h / 2.5));
		main_lay.setLayoutParams(params);
		
		LinearLayout.LayoutParams edit_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Left margin is w/16, e.g. 67 px on a 1080 px display.
		edit_params.setMargins(w/16 ,0,0,0);
		// Edittext Email
		edit_email=(MaterialEditText) findViewById(R.id.edit_email);
		// The validator checks the email before sending. Every dot-separated label after the @
		// must be letters, digits or hyphens, and the last label must be at least two letters.
		edit_email.addValidator(new RegexpValidator("Invalid Email!","^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"));
		edit_email.setLayoutParams(edit_params);
		// TextView forgot
		text_forgot=(TextView) findViewById(R.id.text_forgot);
		text_forgot.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.045));
		text_forgot.setPadding(w/22, w/32, 0,w/32);
		text_forgot.setTypeface(tf_bold);
		
		// TextView Hint
		forgot_hint=(TextView) findViewById(R.id.forgot_hint);
		forgot_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
		forgot_hint.setPadding(w/22, 0, 0,w/32);
		forgot_hint.setTypeface(tf_light);
		
		// TextView Cancel
		text_Cancel=(TextView) findViewById(R.id.text_Cancel);
		text_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.045));
		text_Cancel.setPadding(w/32, w/32, w/32,w/32);
		text_Cancel.setTypeface(tf_bold);		
		
		// TextView Send
		text_send=(TextView) findViewById(R.id.text_send);
		text_send.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.045));
		text_send.setPadding(w/32, w/32, w/32,w/32);
		text_send.setTypeface(tf_bold);
		
		// Send Button
		button_send=(LayoutRipple) findViewById(R.id.button_send);
		button_send.setOnClickListener(this);
		
		// Cancel Button
		button_cancel=(LayoutRipple) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);
	}
	
	/**
	 * Returns false for null or empty input, otherwise the result of Android's EMAIL_ADDRESS
	 * pattern; Send checks the field with the regex validator instead.
	 */
	public boolean isEmailValid(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			imm.hideSoftInputFromWindow(main_lay.getWindowToken(), 0);
			this.finish();
			break;
			
		case R.id.button_send:
			if(Constant_URL.isNetworkAvailable(context)){
				// validate() runs the validator added in onCreate; a failing address sends nothing
				// and leaves the dialog open.
				if(edit_email.validate()){
					imm.hideSoftInputFromWindow(main_lay.getWindowToken(), 0);
					new Forgot_password_service(context, edit_email.getText().toString().trim(), shf_name).execute("main");
					this.finish();
				}
			}else{
				// The dialog stays open so the user can retry once connected.
				Toast.makeText(context, "Internet Unavilable", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}
}
