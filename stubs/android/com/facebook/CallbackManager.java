// Stand-in for com.facebook.CallbackManager (Facebook's login and share SDK; no registry serves it).
// A plain stand-in, written from the app's callers: created with CallbackManager.Factory.create()
// and handed every onActivityResult. The stand-in LoginButton reports to its callback directly, so
// no activity result is ever for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	/** Returns whether the result was for a Facebook callback; here it never is. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
