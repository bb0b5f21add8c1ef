// Stand-in for com.google.android.gcm.GCMRegistrar (the client of a push service that cannot be had
// here; no registry serves it). Written from the app's callers (Signin, Signup, Signup_dialog and
// ServerUtilities). It keeps the registration id and the registered-on-server flag in its own
// preferences. register() asks the push service for an id; none answers here, so the id stays empty
// until a registration intent reaches the app's GCMBaseIntentService (a run or test sends it).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

public final class GCMRegistrar {

	/** Its own preferences, apart from the app's. */
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";
	/** The request register() sends to the push service. */
	static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";

	private GCMRegistrar() {
	}

	/** Checks the device can host the client: API level 8 or later. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Checks the app's manifest declares a service that extends GCMBaseIntentService, which is where
	 * the push service's intents are turned into callbacks.
	 *
	 * @throws IllegalStateException when it declares none.
	 */
	public static void checkManifest(Context context) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not read the package " + context.getPackageName(), e);
		}
		// Only the services are looked at. The library's check looks at the C2D_MESSAGE permission
		// and the receivers instead.
		if (info.services != null) {
			for (ServiceInfo service : info.services) {
				try {
					Class<?> c = Class.forName(service.name, false, context.getClassLoader());
					if (GCMBaseIntentService.class.isAssignableFrom(c)) {
						return;
					}
				} catch (ClassNotFoundException e) {
					// Not a class of this app; look at the next one.
				}
			}
		}
		throw new IllegalStateException("No service extending GCMBaseIntentService is declared in "
				+ "the manifest of " + context.getPackageName());
	}

	/** Asks the push service for a registration id; its answer arrives as a registration intent. */
	public static void register(Context context, String senderId) {
		// This is sent as a broadcast with the package name as "app". The library starts the push
		// service with a PendingIntent instead.
		Intent intent = new Intent(ACTION_REGISTER);
		intent.putExtra("app", context.getPackageName());
		intent.putExtra("sender", senderId);
		context.sendBroadcast(intent);
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/** Stores the id the push service gave (or "" to forget it). */
	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId == null ? "" : regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	/** Records whether the app's server knows this device's registration id. */
	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
