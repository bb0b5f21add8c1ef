/*
 * Requests a password reset for an email address and tells the user the outcome with a toast.
 * doInBackground posts the email and any stored access token and keeps the reply text in
 * responsestr. onPostExecute then parses that text on the UI thread. A reply object with an error
 * key shows an invalid-email message, and any other object shows the mailed-password message. A
 * reply that is empty or is not a JSON object shows nothing.
 */
package Telterio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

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

public class Forgot_password_service extends AsyncTask<String, Integer, Void> {
	Context context;
	String responsestr = "";
	SharedPreferences shf_name;
	String email  ;

	@Override
	protected void onPreExecute()
	{

		
		
	}

	public Forgot_password_service(Context context, String email, SharedPreferences shf_name) {
		this.context=context;
		this.email=email;
		this.shf_name=shf_name;
		
		
		
	}

	@Override
	protected Void doInBackground(String... params)
	{
		try 
		{
			HttpPost httppost = new HttpPost(Constant_URL.forgot_password);
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			
			namevaluepair.add(new BasicNameValuePair("email", email  ));
			// When no token is saved, the field is sent empty.
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
			httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			Log.e("forgot_password", responsestr);
			 
		}
		catch(Exception e)
		{
			
		}


		return null;

	}

	@Override
	protected void onPostExecute(Void result) 
	{
		
		JSONObject jsono;
		try
		
		{
			// responsestr starts as an empty string and stays that way if the request failed.
			// Parsing it then throws, so a failed request ends silently in the catch.
			jsono = (JSONObject) new JSONTokener(responsestr).nextValue();
			// Only the presence of the error key is checked, not its value, so an error key with
			// any content counts as an invalid email.
			if(jsono.has("error"))
			{
				Toast.makeText(context, "Invalid Email", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context, "Your new password has been mailed to your registered email id.", Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e) {
			
			
		}
		
	
	}
}
