/*
 * Posts sign-in details as a form and, on success, stores the account fields in SharedPreferences
 * and routes the user to either the Landing or the Language screen. onPreExecute shows the
 * LoadingDialog activity, doInBackground fills responsestr with the raw reply, and onPostExecute
 * parses it, picks the next screen and closes the dialog. Unlike Signin_InnerService it sends no
 * contacts, thumbnail or country code. It also never writes not_login and only reads it to choose
 * the destination.
 */
package Telterio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zenritor.radiyo.Landing;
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

public class Signin_service extends AsyncTask<String, Integer, Void> {
	
	
	
	/**
	 * Must be an Activity: onPostExecute casts it to finish and to set the transition animation.
	 */
	Context con;
	String username, email, password, user_type, lattitude, longitude, facebook_id, image_value,
			 imeiNumber;
	SharedPreferences shf_name;
	/**
	 * Written on the background thread and read in onPostExecute; it stays empty when the request
	 * throws.
	 */
	String responsestr="";
	
	public Signin_service(Context con, String username, String email, String password, String user_type,
			String lattitude, String longitude, String imeiNumber, String facebook_id, 
			SharedPreferences shf_name, String image_value) {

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
			Log.e("device_token",shf_name.getString("device_token", ""));
			
			// Posts to the same endpoint as Signin_InnerService, but with 11 fields. The list
			// capacity of 2 only sets an initial size.
			HttpPost http = new HttpPost(Constant_URL.sign_in_update);
			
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
			// Concatenation sends the text "null" when image_value is null.
			name_value_pair.add(new BasicNameValuePair("profile_pic", ""+image_value));
			name_value_pair.add(new BasicNameValuePair("device_token", shf_name.getString("device_token", "")));
			
			http.setEntity(new UrlEncodedFormEntity(name_value_pair));

			 HttpClient client = new DefaultHttpClient();
			 HttpResponse response = client.execute(http);
			
			 HttpEntity entity = response.getEntity();
			 responsestr=EntityUtils.toString(entity);
			 
			 Log.e("sign_in",""+responsestr);
			 
			 
		} catch (Exception e) {
			
			
		}
		// Exceptions above are swallowed without logging, so a failed request shows up only as an
		// empty responsestr that fails to parse later.
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		
		
		
		try {
			
			
			// An empty body, or a top-level value that is not an object, throws here; the catch
			// then logs and closes the dialog.
			JSONObject docs = (JSONObject) new JSONTokener(responsestr)
			.nextValue();
			
			
			if (docs.has("error")) {
				
				Toast.makeText(con, "Invalid email or password", Toast.LENGTH_SHORT).show();
				
			} else {
				

				// The "response" value is read as text and parsed again into its own object.
				JSONObject  response = (JSONObject) new JSONTokener(docs
				.getString("response")).nextValue();
			
				SharedPreferences.Editor edit = shf_name.edit();
				
				// A missing key throws before commit, so the stored preferences stay unchanged.
				edit.putString("username", response.getString("username"));
				edit.putString("access_token",response.getString("user_access_token"));
				edit.putString("user_id", response.getString("user_id"));
				edit.putString("user_type", response.getString("user_type"));
				edit.putString("profile_pic",response.getString("profile_pic"));
				edit.commit();
				
				
				
				
				// This class never writes not_login. When the key is absent, the default "" fails
				// the equals test, so the user goes to Language; only a stored "0" leads to
				// Landing.
				if(shf_name.getString("not_login", "").equals("0"))
				{
					Intent landing = new Intent(con, Landing.class);
					landing.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// setFlags replaces the value set on the line above, so the intent carries
					// only NEW_TASK and CLEAR_TASK, which clear the current task before Landing
					// opens.
					landing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					con.startActivity(landing);
					((Activity) con).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

				}else
				{
					
	
					// con is finished after Language starts, so pressing back from Language does
					// not return to this screen.
					Intent ii = new Intent(con, Language.class);
					con.startActivity(ii);
					((Activity) con).finish();
					((Activity) con).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				
								
			}
		} catch (Exception e) {
			
			// Parse, cast and missing-key failures land here; the dialog is closed here and by the
			// call after the try.
			Log.e("Exceptrion",""+e);
			LoadingDialog.dismis();
			
		}LoadingDialog.dismis();
	}

}
