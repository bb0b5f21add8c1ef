/*
 * Sends a sign-in request as a form POST and, on success, saves the returned account fields into
 * the supplied SharedPreferences and finishes the calling Activity with RESULT_OK. AsyncTask fixes
 * the order: onPreExecute opens the LoadingDialog activity on the UI thread, doInBackground makes
 * the network call and leaves the raw body in responsestr, and onPostExecute parses that body and
 * closes the dialog. responsestr is the only state passed from the background step to the UI step.
 * If the request throws, responsestr stays empty and parsing fails in onPostExecute.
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

public class Signin_InnerService extends AsyncTask<String, Integer, Void> {
	
	/**
	 * Must be an Activity, because onPostExecute casts it to set a result and finish; any other
	 * Context makes the cast throw, and the failure is caught.
	 */
	Context con;
	String username, email, password, user_type, lattitude, longitude, facebook_id, image_value,
			thumbnail, imeiNumber, country_code;
	/**
	 * Supplies device_token and contacts to the request and receives the account fields after a
	 * successful reply.
	 */
	SharedPreferences shf_name;
	/**
	 * Starts empty, so a request that fails leaves nothing parseable and onPostExecute ends in its
	 * catch block.
	 */
	String responsestr="";
	
	
	public Signin_InnerService(Context con, String username, String email, String password, String user_type,
			String lattitude, String longitude, String imeiNumber, String facebook_id, 
			SharedPreferences shf_name, String image_value, String thumbnail, String country_code) {

		super();
		this.con =con;
		this.username =username;
		this.email =email;
		this.password =password;
		this.user_type =user_type;
		this.lattitude =lattitude;
		this.longitude =longitude;
		this.imeiNumber =imeiNumber;
		this.facebook_id =facebook_id;
		this.shf_name =shf_name;
		this.image_value =image_value;
		this.thumbnail=thumbnail;
		this.country_code=country_code;
		
	}
	
	
	@Override
	protected void onPreExecute() {
		
		/*loading dialog*/
		Intent ii = new Intent(con, LoadingDialog.class);
		con.startActivity(ii);
	}
	
	@Override
	protected Void doInBackground(String... params) {
		try {
			
			Log.e("username",username);
			Log.e("email",email);
			Log.e("user_type",user_type);
			Log.e("longitude",longitude);
			Log.e("lattitude",lattitude);
			Log.e("device_id",imeiNumber);
			Log.e("facebook_id",facebook_id);
			Log.e("Profilepic",""+image_value);
			
			// Every form value comes from the constructor fields or shf_name; the arguments passed
			// to execute are not read.
			HttpPost http = new HttpPost(Constant_URL.sign_in_update);
			
			// The capacity of 2 is only an initial size; the list grows to hold all 14 pairs added
			// below.
			List<NameValuePair> name_value_pair = new ArrayList<NameValuePair>(2);

			name_value_pair.add(new BasicNameValuePair("username", username));
			name_value_pair.add(new BasicNameValuePair("email", email));
			name_value_pair.add(new BasicNameValuePair("password", password));
			name_value_pair.add(new BasicNameValuePair("user_type", user_type));
			name_value_pair.add(new BasicNameValuePair("longitude", longitude));
			name_value_pair.add(new BasicNameValuePair("lattitude", lattitude));
			name_value_pair.add(new BasicNameValuePair("device_id", imeiNumber));
			name_value_pair.add(new BasicNameValuePair("platform_status", "0"));
			name_value_pair.add(new BasicNameValuePair("facebook_id", facebook_id));
			// String concatenation turns a null image_value into the text "null" instead of a null
			// value.
			name_value_pair.add(new BasicNameValuePair("profile_pic", ""+image_value));
			// device_token and contacts are sent as empty strings when nothing has been stored
			// under those keys.
			name_value_pair.add(new BasicNameValuePair("device_token", shf_name.getString("device_token", "")));
			name_value_pair.add(new BasicNameValuePair("contacts", shf_name.getString("contacts", "")));
			name_value_pair.add(new BasicNameValuePair("thumbnail", thumbnail));
			name_value_pair.add(new BasicNameValuePair("country_code", country_code));
			
			http.setEntity(new UrlEncodedFormEntity(name_value_pair));

			 HttpClient client = new DefaultHttpClient();
			 HttpResponse response = client.execute(http);
			
			 HttpEntity entity = response.getEntity();
			 responsestr=EntityUtils.toString(entity);
			 
			 Log.e("sign_in",""+responsestr);
			 
			 
		} catch (Exception e) {
			
			// A network or encoding failure is only logged here, so responsestr keeps its empty
			// initial value.
			Log.e("Sign in = ","" +e);
		}
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		
		
		
		try {
			
			
			// An empty or non-JSON body throws here, and a top-level value that is not an object
			// fails the cast; both cases go to the catch.
			JSONObject docs = (JSONObject) new JSONTokener(responsestr)
			.nextValue();
			
			
			if (docs.has("error")) {
				
				Toast.makeText(con, "Invalid email or password", Toast.LENGTH_SHORT).show();
				
			} else {
				

				// getString returns the "response" value as text, an object's text included, which
				// is then tokenized a second time into its own JSONObject.
				JSONObject  response = (JSONObject) new JSONTokener(docs
				.getString("response")).nextValue();
			
				SharedPreferences.Editor edit = shf_name.edit();
				
				// If any key below is missing, getString throws before the commit, so none of
				// these puts is written.
				edit.putString("username", response.getString("username"));
				edit.putString("access_token",response.getString("user_access_token"));
				edit.putString("user_id", response.getString("user_id"));
				edit.putString("user_type", response.getString("user_type"));
				edit.putString("profile_pic",response.getString("profile_pic"));
				edit.putString("pic_thumbnail",response.getString("pic_thumbnail"));
				edit.putString("phone_number", response.getString("phone_number"));
				edit.putString("user_country_code", response.getString("user_country_code"));
				// The chained commit writes every value put so far, including not_login set to
				// "1".
				edit.putString("not_login", "1").commit();
				edit.commit();
				
				
				// RESULT_OK with an empty Intent reaches the caller only if con was started for a
				// result.
				Intent ii =new Intent();
				((Activity) con).setResult(Activity.RESULT_OK, ii);
				((Activity) con).finish();
				
			}
		} catch (Exception e) {
			
			
			// Closes the loading dialog after a parse, cast or missing-key failure; the call after
			// the try closes it on success too.
			LoadingDialog.dismis();
			
		}LoadingDialog.dismis();
	}

}
