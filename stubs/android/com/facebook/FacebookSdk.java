// Stand-in for com.facebook.FacebookSdk (Facebook's login and share SDK; no registry serves it). A
// plain stand-in for a sign-in service, written from the app's callers: sdkInitialize(Context).
// Nobody is signed in unless a test calls setTestAccount (below).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	/** Nothing to set up: the stand-in talks to no service. */
	public static void sdkInitialize(Context context) {
	}

	/**
	 * TEST HOOK, not part of the SDK's API: only a test calls this. Signs in the account a later
	 * LoginButton tap reports (onSuccess with a LoginResult whose AccessToken carries it) and the
	 * me-request answers ({"id", "name", "email"}; "email" left out when null). A null id signs
	 * nobody in, as does LoginManager.getInstance().logOut().
	 */
	public static void setTestAccount(String id, String name, String email) {
		AccessToken.setCurrentAccessToken(id == null ? null : new AccessToken(id, name, email));
	}
}
