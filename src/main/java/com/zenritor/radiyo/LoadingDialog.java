/*
 * Transparent, title-less activity that shows a centered circular progress spinner sized from the
 * stored screen width. Back presses and outside touches do not close it. It closes only when
 * another caller invokes the static dismis, which finishes the instance held in con.
 */
package com.zenritor.radiyo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class LoadingDialog extends Activity {
	ProgressBarCircularIndeterminate progressBarCircularIndetermininate;
	static Context con;
	SharedPreferences shf_name;
	public static LoadingDialog load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		load = new LoadingDialog();
		wmlp.gravity = Gravity.CENTER;
		// setFinishOnTouchOutside exists only from Honeycomb on. Older releases instead clear
		// outside-touch watching.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setFinishOnTouchOutside(false);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.activity_loading_dialog);
		con = this;
		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);
		// The window spans the stored width. If no width is stored, it gets width 0.
		this.getWindow().setLayout(shf_name.getInt("width",0),LinearLayout.LayoutParams.WRAP_CONTENT);

		// The spinner is a square one seventh of the width, for example 154px at width 1080.
		LinearLayout.LayoutParams lay_params = new LinearLayout.LayoutParams(shf_name.getInt("width",0)/7,shf_name.getInt("width",0)/7);
		progressBarCircularIndetermininate = (ProgressBarCircularIndeterminate) findViewById(R.id.progressBarCircularIndetermininate);
		progressBarCircularIndetermininate.setBackgroundColor(Color.parseColor("#5677FB"));
		progressBarCircularIndetermininate.setLayoutParams(lay_params);

	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * onCreate must have run first, since the cast finishes whichever LoadingDialog last set con.
	 */
	public static void dismis() {
		load = null;
		((Activity) con).finish();
	}

}
