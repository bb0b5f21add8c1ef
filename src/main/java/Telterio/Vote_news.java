/*
 * Sends one vote for a news item to the server on a background thread. On the UI thread, if the
 * server's reply has an "error" key, it removes that item from one of Inner_fragment's shared
 * lists. doInBackground posts news_id, the stored access token and status as a form and stores the
 * reply body in responsestr. onPostExecute reads that field, so it depends on the request step
 * having finished first.
 */
package Telterio;

import Alvitra.fragments.Inner_fragment;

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

public class Vote_news extends AsyncTask<String, Integer, Void>
{
	/**
	 * Starts empty. doInBackground writes it and onPostExecute reads it.
	 */
	String responsestr = "";
	Context context;
	SharedPreferences shf_name;
	String news_id, status,path;
	int position;
	
	/**
	 * path picks which list position refers to: "1" trending, "2" latest, "3" nearby. Any other
	 * value skips the removal. position must be a valid index in that list when onPostExecute runs.
	 */
	public Vote_news(Context context, SharedPreferences shf_name, String news_id,String status,String path,int position)
	{
		this.context = context;
		this.shf_name = shf_name;
		this.news_id=news_id;
		this.status=status;
		this.path=path;
		this.position=position;
	}
	
	@Override
	protected void onPreExecute() 
	{

	}
	@Override
	protected Void doInBackground(String... params) 
	{
		
		
		   try 
		   	{
				Log.e("news_id", news_id);
				Log.e("status", status);
		      HttpPost http = new HttpPost(Constant_URL.vote_news);
		      List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
		      namevaluepair.add(new BasicNameValuePair("news_id",news_id));
		      // If the access_token preference is absent, an empty string is sent.
		      namevaluepair.add(new BasicNameValuePair("access_token",shf_name.getString("access_token", "")));
		      namevaluepair.add(new BasicNameValuePair("status",status));
		      http.setEntity(new UrlEncodedFormEntity(namevaluepair));
		      HttpClient client = new DefaultHttpClient();
		      HttpResponse response = client.execute(http);
		      HttpEntity entity = response.getEntity();
		      responsestr = EntityUtils.toString(entity);
		      Log.e("vote_news", responsestr);
		   } 
		   catch(Exception e){}
	    return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		try
		 {
			 // An empty or non-JSON body makes this throw, or makes the cast fail, so control goes
			 // to the catch below, which says the vote failed.
			 JSONObject jobj = (JSONObject) new JSONTokener(responsestr).nextValue();
			 
			// Only an "error" key is acted on. Any other JSON object counts as success and shows
			// nothing.
			if(jobj.has("error"))
			{
				Toast.makeText(context, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
				// A null path throws here and lands in the catch, so the generic error toast
				// follows the deletion toast.
				if(path.equals("1"))
				  {
					  // An index outside the list throws and is caught below, so both toasts
					  // appear. For example, position 3 in a 3-item list raises
					  // IndexOutOfBoundsException.
					  Inner_fragment.trending_array.remove(position);
					  Inner_fragment.adp_trend.notifyDataSetChanged();
				  }
				else if(path.equals("2"))
				  {
					  Inner_fragment.latest_array.remove(position);
					  Inner_fragment.adp_latest.notifyDataSetChanged();
				  }
				else if(path.equals("3"))
				  {
					  Inner_fragment.nearby.remove(position);
					  Inner_fragment.adp_near.notifyDataSetChanged();
				  }
			}
		 }
		 catch(Exception e)
		 {
			 			Toast.makeText(context, "Oops something went wrong.!!!", Toast.LENGTH_SHORT).show();
		 }
	}
  
}
