/*
 * Reports a play of one news item to the server, on a background thread. The constructor keeps the
 * news id and the preferences holding the access token, and doInBackground posts both as form
 * fields and logs the raw reply. Nothing is done on the UI thread before or after the request, and
 * failures are swallowed, so callers learn nothing about the outcome.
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

public class Play_news extends AsyncTask<String, Integer, Void> {
	Context context;
	String responsestr = "";
	SharedPreferences shf_name;
	String news_id  ;

	@Override
	protected void onPreExecute()
	{

		
		
	}

	/**
	 * The id parameter is stored as news_id and sent under that form name.
	 */
	public Play_news(Context context, String id, SharedPreferences shf_name) {
		this.context=context;
		this.news_id=id;
		this.shf_name=shf_name;
		
	}

	@Override
	protected Void doInBackground(String... params)
	{
		try 
		{
			HttpPost httppost = new HttpPost(Constant_URL.play_news);
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			
			namevaluepair.add(new BasicNameValuePair("news_id", news_id  ));
			// A missing token is sent as an empty value, so the request is still made.
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
			httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			Log.e("play_news", responsestr);
			 
		}
		catch(Exception e)
		{
			
		}


		// Returns null in every case, so the reply survives only in responsestr and the log.
		return null;

	}

	@Override
	protected void onPostExecute(Void result) 
	{
		
	}
}
