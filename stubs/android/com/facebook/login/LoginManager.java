// Stand-in for com.facebook.login.LoginManager (Facebook's login and share SDK; no registry serves
// it). Written from the app's callers: LoginManager.getInstance().logOut().
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/** Signs the current account out. */
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
