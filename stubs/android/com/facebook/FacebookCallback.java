// Stand-in for com.facebook.FacebookCallback (Facebook's login and share SDK; no registry serves it).
// Written from the app's callers, which implement it as FacebookCallback<LoginResult>.
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
