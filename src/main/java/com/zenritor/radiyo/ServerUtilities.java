package com.zenritor.radiyo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

/**
 * Hands the push registration id to the app's server. The server has no endpoint of its own for
 * it: the id travels as "device_token" with sign-in and sign-up, which read it from the
 * preferences, so registering stores it there and marks the device registered on the server.
 */
public final class ServerUtilities {

	static void register(Context context, String name, String email,
			String regId, String type) {
		// The same "radiyo" preferences file that Splash and sign-in read.
		SharedPreferences shf_name = context.getSharedPreferences("radiyo", Context.MODE_PRIVATE);
		// commit writes synchronously, so the token is in the file before sign-in or sign-up reads
		// it.
		shf_name.edit().putString("device_token", regId).commit();
		// From here GCMRegistrar.isRegisteredOnServer reports true.
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	static void unregister(Context context, String regId) {
		SharedPreferences shf_name = context.getSharedPreferences("radiyo", Context.MODE_PRIVATE);
		// Removed, so a later sign-in reads no token.
		shf_name.edit().remove("device_token").commit();
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
