package com.zenritor.radiyo;

import android.content.Context;

/**
 * Helper that GCMIntentService builds for the context it runs in; nothing else is called on it.
 */
public class Utils_2 {
	/**
	 * Holds only the context it was built with.
	 */
	Context context;

	public Utils_2(Context context) {
		this.context = context;
	}
}
