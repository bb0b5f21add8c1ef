/*
 * Posts a follow or status change for another user, on a background thread. The constructor stores
 * the target user id, a status value passed through unchanged, and the preferences holding the
 * access token. doInBackground sends all three as form fields and keeps the reply in responsestr.
 * onPostExecute never reads that reply, so it runs the same even when the request threw.
 */
package Telterio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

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

public class Follow_User_API extends AsyncTask<String, Integer, Void> {
	Context context;
	String responsestr = "";
	SharedPreferences shf_name;
	String user_id  ;
    String status;
	@Override
	protected void onPreExecute()
	{

		
		
	}

	/**
	 * The id parameter is stored as user_id and sent under that form name.
	 */
	public Follow_User_API(Context context, String id, String status, SharedPreferences shf_name) {
		this.context=context;
		this.user_id=id;
		this.status=status;
		this.shf_name=shf_name;
		
	}

	@Override
	protected Void doInBackground(String... params)
	{
		try 
		{
			 
			// Log.e throws on a null message, so a null id or status jumps straight to the catch
			// and no request is sent.
			Log.e("user_id", user_id  );
			Log.e("status", status  );
			
			HttpPost httppost = new HttpPost(Constant_URL.follow_user);
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			
			namevaluepair.add(new BasicNameValuePair("user_id", user_id  ));
			namevaluepair.add(new BasicNameValuePair("status", status  ));
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
			
			httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			Log.e("follow_user", responsestr);
			 
		}
		catch(Exception e)
		{
			
		}


		return null;

	}

	@Override
	protected void onPostExecute(Void result) 
	{
		try
		{
			// Nothing here looks at the server reply, so this success message is logged whether or
			// not the follow took effect.
			Log.e("Followed = ", "Sucess");
		}
		catch(Exception e)
		{
			Log.e("Follow_exception", ""+e);
		}
		
	}
}
