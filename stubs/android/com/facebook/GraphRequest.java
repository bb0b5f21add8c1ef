// Stand-in for com.facebook.GraphRequest (Facebook's login and share SDK; no registry serves it). A
// plain stand-in, written from the app's callers: newMeRequest(token, callback), setParameters and
// executeAsync. No request leaves the device: the me-request answers the fields of the account the
// token carries (see FacebookSdk.setTestAccount), delivered on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	/** Receives the me-request's answer. */
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		// The parameters are never read here, so the answer is always id, name and email; the SDK
		// returns the fields asked for.
		this.parameters = parameters;
	}

	/**
	 * Posts the answer to the main looper: {"id", "name", "email"} of the token's account ("email"
	 * left out when the account has none), or null with no token.
	 */
	public void executeAsync() {
		final JSONObject object = me();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(object, new GraphResponse(object));
				}
			}
		});
	}

	private JSONObject me() {
		if (accessToken == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("id", accessToken.getUserId());
			object.put("name", accessToken.getName());
			if (accessToken.getEmail() != null) {
				object.put("email", accessToken.getEmail());
			}
			return object;
		} catch (JSONException e) {
			return null;
		}
	}
}
