// Stand-in for com.facebook.AccessToken (Facebook's login and share SDK; no registry serves it). A
// plain stand-in, written from the app's callers, which only hold it and pass it to
// GraphRequest.newMeRequest. It carries the signed-in account (id, name, email) that a test set
// with FacebookSdk.setTestAccount.
package com.facebook;

public final class AccessToken {

	private static AccessToken current;

	private final String userId;
	private final String name;
	private final String email;

	AccessToken(String userId, String name, String email) {
		this.userId = userId;
		this.name = name;
		this.email = email;
	}

	/** The signed-in account's token, or null when nobody is signed in. */
	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/** Signs in the token's account; null signs out. */
	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getUserId() {
		return userId;
	}

	String getName() {
		return name;
	}

	String getEmail() {
		return email;
	}
}
