// Stand-in for com.facebook.GraphResponse (Facebook's login and share SDK; no registry serves it).
// Written from the app's callers, which only receive it in GraphJSONObjectCallback.onCompleted.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject jsonObject;

	GraphResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}
}
