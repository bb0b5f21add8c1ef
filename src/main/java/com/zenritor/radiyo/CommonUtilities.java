package com.zenritor.radiyo;

import android.content.Context;
import android.content.Intent;

/**
 * Push helpers shared by GCMIntentService.
 */
public final class CommonUtilities {

	/**
	 * Broadcasts a push status message to the DISPLAY_MESSAGE receivers registered in Signin,
	 * Signup and Signup_dialog, which read it from the "message" extra.
	 */
	static void displayMessage(Context context, String message) {
		// The action must match the one the receivers register for. If it changes, they no longer
		// receive the message.
		Intent intent = new Intent(
				"com.androidhive.pushnotifications.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
