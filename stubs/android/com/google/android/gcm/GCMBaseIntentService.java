// Stand-in for com.google.android.gcm.GCMBaseIntentService (the client of a push service that
// cannot be had here; no registry serves it). Written from the app's subclass GCMIntentService: an
// IntentService that turns the intents the push service delivers into the callbacks it overrides.
// A run or test plays the push service by sending those intents to the app's subclass:
//  - action "com.google.android.c2dm.intent.REGISTRATION" with extra "registration_id" (id stored,
//    then onRegistered), or "unregistered" (id cleared, then onUnregistered), or "error" (onError);
//  - action "com.google.android.c2dm.intent.RECEIVE": onMessage, or onDeletedMessages when extra
//    "message_type" is "deleted_messages", with the count from extra "total_deleted".
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	/** The push service gave this device a registration id (already stored). */
	protected abstract void onRegistered(Context context, String registrationId);

	/** The push service dropped this device's registration id (already cleared). */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** A message pushed to this device. */
	protected abstract void onMessage(Context context, Intent intent);

	/** A registration call failed. */
	protected abstract void onError(Context context, String errorId);

	/** The push service deleted {@code total} pending messages. Does nothing by default. */
	protected void onDeletedMessages(Context context, int total) {
	}

	/** A recoverable error; returning true lets it be retried. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/**
	 * Dispatches one intent from the push service to the callbacks. Public so that a run or test
	 * can hand an intent to the service directly as well as through startService.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(this, registrationId);
				onRegistered(this, registrationId);
			} else if (unregistered != null) {
				String old = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, old);
			} else if (error != null) {
				// Every error reaches onError here. The library first sends SERVICE_NOT_AVAILABLE
				// to onRecoverableError, and retries with backoff while that returns true.
				onError(this, error);
			} else {
				Log.w(TAG, "Registration intent without registration_id, unregistered or error");
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(this, totalDeleted(intent));
			} else {
				onMessage(this, intent);
			}
		} else {
			Log.w(TAG, "Unknown intent action: " + action);
		}
	}

	/** "total_deleted" as sent: a number in a String, or an int; 0 when missing or not a number. */
	private static int totalDeleted(Intent intent) {
		String total = intent.getStringExtra("total_deleted");
		if (total == null) {
			return intent.getIntExtra("total_deleted", 0);
		}
		try {
			return Integer.parseInt(total.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
