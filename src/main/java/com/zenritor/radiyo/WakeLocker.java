/*
 * Keeps at most one wake lock in a static field: acquire releases any earlier one before taking a
 * new one, and release clears the field.
 */
package com.zenritor.radiyo;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device when a push message arrives; release() lets it sleep again.
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			release();
		}
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "radiyo:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Cleared even when the lock was not held, so the next acquire starts fresh.
		wakeLock = null;
	}
}
