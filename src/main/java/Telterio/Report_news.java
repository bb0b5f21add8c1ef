/*
 * Flags a news item to the server and reports the outcome with toasts. A toast appears before the
 * request, then doInBackground posts the news id and access token and keeps the reply.
 * onPostExecute parses the stored reply: an object with an error key shows a failure toast, and
 * any other object shows a success toast. An empty or malformed reply shows nothing further.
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

public class Report_news extends AsyncTask<String, Integer, Void> {

	Context context;
	String responsestr = "";
	SharedPreferences shf_name;
	String news_id  ;
	@Override
	protected void onPreExecute()
	{
		
		// onPreExecute runs on the UI thread when execute is called, before doInBackground, so
		// context must already be set by the constructor.
		Toast.makeText(context,"Reporting...", 1000).show();
		
		
	}

	public Report_news(Context context, String id, SharedPreferences shf_name) {
		this.context=context;
		this.news_id=id;
		this.shf_name=shf_name;
		
	}

	@Override
	protected Void doInBackground(String... params)
	{
		try 
		{
			HttpPost httppost = new HttpPost(Constant_URL.report);
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			
			namevaluepair.add(new BasicNameValuePair("news_id", news_id  ));
			// When no token is saved, the field is sent as an empty string.
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
			httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			Log.e("report", responsestr);
			 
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
			// If the request failed, responsestr is still empty, so parsing throws and the user
			// sees only the earlier Reporting toast.
			jsono = (JSONObject) new JSONTokener(responsestr).nextValue();
			// Only the presence of the error key decides which toast is shown, whatever its value.
			if(jsono.has("error"))
			{
				Toast.makeText(context, "Oops something went wrong!!!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context, "Reported Sucessfuly.", Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e) {
			
		}
			
			
		
	}
}
