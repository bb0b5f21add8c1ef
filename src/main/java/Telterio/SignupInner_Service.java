/*
 * Registers an account by posting a form that includes the phone number, both country codes and
 * the stored contacts. On success it saves the returned account fields and finishes the calling
 * Activity with RESULT_OK. The AsyncTask steps run in order: onPreExecute opens the LoadingDialog
 * activity, doInBackground stores the raw reply in responsestr, and onPostExecute parses it,
 * writes SharedPreferences and closes the dialog. A reply with an error key is shown as a
 * duplicate-email toast. Failures in either step are swallowed, so a failed request shows only as
 * the dialog closing.
 */
package Telterio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zenritor.radiyo.LoadingDialog;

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

public class SignupInner_Service extends AsyncTask<String, Integer, Void> {
	
	/**
	 * Cast to Activity on success to set the result and finish.
	 */
	Context con;
	SharedPreferences shf_name;
	String username, email, password, user_type, lattitude, longitude, path, imeiNumber,phone_number,user_country_code;
	String responsestr = "";
	/**
	 * Sent as its own form field, separate from user_country_code.
	 */
	String country_code;
	
	public SignupInner_Service(Context con, SharedPreferences shf_name, String username, String email, String password,
			String user_type, String lattitude, String longitude, String imeiNumber,String user_country_code ,String phone_number, String country_code) {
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
		this.phone_number=phone_number;
		this.user_country_code = user_country_code;
		this.country_code=country_code;
	}

	protected void onPreExecute() {

		/* loading dialog */
		Intent ii = new Intent(con, LoadingDialog.class);
		con.startActivity(ii);
	}

	@Override
	protected Void doInBackground(String... params) {
		try {

			Log.e("user_country_code", user_country_code);
			Log.e("phone_number", phone_number);
			Log.e("contacts", shf_name.getString("contacts", ""));
			
			// Sends 13 fields to the sign-up endpoint. The list capacity of 2 only sets an initial
			// size.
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
			namevaluepair.add(new BasicNameValuePair("user_country_code", user_country_code));
			namevaluepair.add(new BasicNameValuePair("phone_number", phone_number));
			namevaluepair.add(new BasicNameValuePair("country_code", country_code));
			// contacts and device_token fall back to empty strings when they are not yet stored.
			namevaluepair.add(new BasicNameValuePair("contacts", shf_name.getString("contacts", "")));
			namevaluepair.add(new BasicNameValuePair("device_token", shf_name.getString("device_token", "")));
			http.setEntity(new UrlEncodedFormEntity(namevaluepair));

			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(http);

			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			
			Log.e("sign_up", responsestr);
			

		} catch (Exception e) {

		}return null;

	}
	
	@Override
	protected void onPostExecute(Void result) {
		try {

			// An empty body after a swallowed request failure, or a non-object top-level value,
			// throws and lands in the silent catch.
			JSONObject docs = (JSONObject) new JSONTokener(responsestr).nextValue();

			if (docs.has("error")) {

				// Any reply with an error key is reported with this one message, whatever the
				// server's own error text.
				Toast.makeText(con, "Email already exsist.", Toast.LENGTH_SHORT).show();

			} else {

				// The "response" value is read as text and tokenized again into a separate object.
				JSONObject response = (JSONObject) new JSONTokener(docs.getString("response")).nextValue();

				SharedPreferences.Editor edit = shf_name.edit();

				// A missing key throws before any commit, so a partial reply writes nothing.
				edit.putString("username", response.getString("username"));
				edit.putString("access_token", response.getString("user_access_token"));
				edit.putString("user_id", response.getString("user_id"));
				edit.putString("user_type", response.getString("user_type"));
				edit.putString("profile_pic", response.getString("profile_pic"));
				edit.putString("pic_thumbnail", response.getString("pic_thumbnail"));
				edit.putString("phone_number", response.getString("phone_number"));
				edit.putString("user_country_code", response.getString("user_country_code"));
				// The chained commit writes every pending value, including not_login set to "1".
				edit.putString("not_login", "1").commit();
				edit.commit();

			
				// RESULT_OK reaches the caller only if con was started for a result.
				Intent ii =new Intent();
				((Activity) con).setResult(Activity.RESULT_OK, ii);
				((Activity) con).finish();
				

			}
		} catch (Exception e) {

		}

		// Runs after the try on every path, so the dialog closes whether parsing succeeded or
		// failed.
		LoadingDialog.dismis();
	}

}
