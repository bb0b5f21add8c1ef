/*
 * Registers an account with a minimal form of nine fields. On success it stores the returned
 * identity fields, sets not_login to "1" and moves to the Language screen. onPreExecute opens the
 * LoadingDialog activity, doInBackground writes the raw reply into responsestr, and onPostExecute
 * parses it, updates SharedPreferences, navigates and closes the dialog. Any exception in either
 * step is swallowed.
 */
package Telterio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zenritor.radiyo.Language;
import com.zenritor.radiyo.LoadingDialog;
import com.zenritor.radiyo.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Signup_service extends AsyncTask<String, Integer, Void> {

	/**
	 * Cast to Activity on success to finish it and set the slide animation.
	 */
	Context con;
	SharedPreferences shf_name;
	String username, email, password, user_type, lattitude, longitude,
			imeiNumber;
	/**
	 * Stays empty when the request throws, so parsing in onPostExecute fails.
	 */
	String responsestr = "";

	public Signup_service(Context con, SharedPreferences shf_name, String username, String email, String password,
			String user_type, String lattitude, String longitude, String imeiNumber) {
		super();
		this.con = con;
		this.shf_name = shf_name;
		this.username = username;
		this.email = email;
		this.password = password;
		this.user_type = user_type;
		this.lattitude = lattitude;
		this.longitude = longitude;

		this.imeiNumber = imeiNumber;
	}

	protected void onPreExecute() {

		/* loading dialog */
		Intent ii = new Intent(con, LoadingDialog.class);
		con.startActivity(ii);
	}

	@Override
	protected Void doInBackground(String... params) {
		try {

			// Only identity, location, device id and device_token are sent; there are no contacts,
			// phone number or picture.
			HttpPost http = new HttpPost(Constant_URL.sign_up_update);

			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);

			namevaluepair.add(new BasicNameValuePair("username", username));
			namevaluepair.add(new BasicNameValuePair("email", email));
			namevaluepair.add(new BasicNameValuePair("password", password));
			namevaluepair.add(new BasicNameValuePair("user_type", user_type));
			namevaluepair.add(new BasicNameValuePair("longitude", longitude));
			namevaluepair.add(new BasicNameValuePair("lattitude", lattitude));
			namevaluepair.add(new BasicNameValuePair("device_id", imeiNumber));
			namevaluepair.add(new BasicNameValuePair("platform_status", "0"));
			// Sent as an empty string when no device token has been stored.
			namevaluepair.add(new BasicNameValuePair("device_token", shf_name.getString("device_token", "")));
			http.setEntity(new UrlEncodedFormEntity(namevaluepair));

			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(http);

			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);

			Log.e("sign_up", responsestr);

		} catch (Exception e) {

		}
		// Reached on success and on failure alike; after a failure responsestr is still empty.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {

			// An empty or non-object reply throws here and goes to the silent catch.
			JSONObject docs = (JSONObject) new JSONTokener(responsestr).nextValue();

			if (docs.has("error")) {

				// Every reply with an error key is reported with this one message.
				Toast.makeText(con, "Email already exsist.", Toast.LENGTH_SHORT).show();

			} else {

				JSONObject response = (JSONObject) new JSONTokener(docs.getString("response")).nextValue();

				SharedPreferences.Editor edit = shf_name.edit();

				// Only four account fields are stored here; a missing key throws before the
				// commit, so nothing is written.
				edit.putString("username", response.getString("username"));
				edit.putString("access_token", response.getString("user_access_token"));
				edit.putString("user_id", response.getString("user_id"));
				edit.putString("user_type", response.getString("user_type"));
				// Put before the single commit below, so it is written only together with the
				// account fields.
				edit.putString("not_login", "1");
				edit.commit();

				// con is finished after Language starts, so this screen leaves the back stack; the
				// slide animation applies to that transition.
				Intent ii = new Intent(con, Language.class);
				con.startActivity(ii);
				((Activity) con).finish();
				((Activity) con).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			}
		} catch (Exception e) {

		}

		// Closes the dialog on every path, including after a swallowed exception.
		LoadingDialog.dismis();
	}

}
