// Stand-in for com.facebook.FacebookException (Facebook's login and share SDK; no registry serves
// it). Written from the app's callers, which only log it in FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
