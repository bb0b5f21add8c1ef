// Stand-in for com.sbstrm.appirater.Appirater (an app-rating prompt library; no registry serves it).
// Written from the app's caller (Landing): appLaunched(Context) counts launches and, past a
// threshold, asks the user to rate the app; Rate opens the market page of the app's package.
package com.sbstrm.appirater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Appirater {

	/** Its own preferences, apart from the app's. */
	private static final String PREFS = "appirater";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_DONE = "dont_show_again";
	/** The prompt is shown from this launch on, until the user rates or declines. */
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public Appirater() {
	}

	/**
	 * Counts this launch; once the count reaches the threshold, shows the rating dialog (only over an
	 * Activity, which a dialog needs). "Remind me later" starts the count again; "Rate" and
	 * "No, thanks" stop the prompt for good.
	 */
	public static void appLaunched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		if (prefs.getBoolean(KEY_DONE, false)) {
			return;
		}
		int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
		prefs.edit().putInt(KEY_LAUNCHES, launches).commit();
		// Only the launch count is checked. The library also waits a number of days from the first
		// launch, set in its resources.
		if (launches >= LAUNCHES_UNTIL_PROMPT && context instanceof Activity) {
			showRateDialog((Activity) context, prefs);
		}
	}

	private static void showRateDialog(final Activity activity, final SharedPreferences prefs) {
		CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		new AlertDialog.Builder(activity)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy using " + appName
						+ ", would you mind taking a moment to rate it? Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONE, true).commit();
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// No market app on this device.
						}
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putInt(KEY_LAUNCHES, 0).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONE, true).commit();
					}
				})
				.show();
	}
}
