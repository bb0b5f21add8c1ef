package com.zenritor.radiyo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Launcher screen. A user with a stored access_token goes to Landing, anyone else to Signup.
 * Logout and account deletion clear the preferences and start this screen again.
 */
public class Splash extends Activity {
	/**
	 * Name and email handed to ServerUtilities.register when push registration completes.
	 */
	static String name = "";
	static String email = "";
	SharedPreferences shf_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The "radiyo" file is shared with sign-in and sign-up. Logout clears it.
		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);

		Intent next;
		// Any non-empty token sends the user to Landing. The token is not checked here.
		if (shf_name.getString("access_token", "").length() > 0) {
			next = new Intent(this, Landing.class);
		} else {
			next = new Intent(this, Signup.class);
		}
		startActivity(next);
		// Finished, so Back from the next screen leaves the app instead of returning here.
		finish();
	}
}
