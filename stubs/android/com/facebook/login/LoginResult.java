// Stand-in for com.facebook.login.LoginResult (Facebook's login and share SDK; no registry serves
// it). Written from the app's callers, which read getAccessToken() in FacebookCallback.onSuccess.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken accessToken;

	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
