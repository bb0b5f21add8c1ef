/*
 * Asks the server to delete one playlist, on a background thread. The constructor captures the
 * playlist id and the preferences that hold the access token. doInBackground posts both as a form
 * and keeps the raw reply in responsestr. The reply is only logged, and onPreExecute and
 * onPostExecute do nothing, so callers get no result or error back.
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

public class Delete_playlist extends AsyncTask<String, Integer, Void> {
	Context context;
	String responsestr = "";
	SharedPreferences shf_name;
	String id ;

	@Override
	protected void onPreExecute()
	{

		
		
	}

	public Delete_playlist(Context context, String id, SharedPreferences shf_name) {
		this.context=context;
		this.id=id;
		this.shf_name=shf_name;
		
	}

	@Override
	protected Void doInBackground(String... params)
	{
		try 
		{
			HttpPost httppost = new HttpPost(Constant_URL.delete_playlist);
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			
			namevaluepair.add(new BasicNameValuePair("playlist_id", id  ));
			// When no token is saved, the field is sent as an empty string rather than failing
			// locally.
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
			httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			Log.e("delete_playlist", responsestr);
			 
		}
		catch(Exception e)
		{
			
		}


		// Any network or encoding exception is swallowed above, so the task finishes the same way
		// whether or not the delete went through.
		return null;

	}

	@Override
	protected void onPostExecute(Void result) 
	{
		
		
	
	}
}
