// Stand-in for com.facebook.login.widget.LoginButton (Facebook's login and share SDK; no registry
// serves it). A plain stand-in, written from the app's callers: a Button placed in XML, given
// setReadPermissions and registerCallback. A tap reports straight to the registered callback:
// onSuccess with the signed-in account's token when a test has set one (FacebookSdk.setTestAccount),
// otherwise onCancel, as nobody signs in here.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

	private List<String> readPermissions = new ArrayList<String>();
	private FacebookCallback<LoginResult> callback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = new ArrayList<String>(permissions);
	}

	/**
	 * The manager is ignored here; in the SDK the result arrives through its onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (callback != null) {
			AccessToken token = AccessToken.getCurrentAccessToken();
			if (token == null) {
				callback.onCancel();
			} else {
				callback.onSuccess(new LoginResult(token));
			}
		}
		return true;
	}
}
