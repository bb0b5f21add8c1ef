/*
 * Runs a news search and fills the search screen's list with the results. doInBackground posts the
 * lowercased text with the language, category and access token. onPostExecute parses the reply,
 * decodes each headline from Base64 and builds News_model objects into the static
 * Search.search_array. It then wraps that list in a new Search_adapter, stores the adapter in
 * Search.adp_search and attaches it to the given ListView, so the Search screen's static fields
 * and the view change together.
 */
package Telterio;

import Adapters.Search_adapter;

import Models.News_model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.zenritor.radiyo.Search;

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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Search_service extends AsyncTask<String, Integer, Void> {
	Context context;
	String responsestr = "";
	SharedPreferences shf_name;
	Typeface tf_bold, tf_light;
	String text  ;
	String selected,selected_cat;
	ListView list_search;
	@Override
	protected void onPreExecute()
	{
		
		
	}

	/**
	 * All values are captured up front, and tf_bold and tf_light are only handed on to the
	 * adapter.
	 */
	public Search_service(Context context, String text, String selected,String selected_cat, SharedPreferences shf_name, Typeface tf_bold, Typeface tf_light, ListView list_search) {
		this.context=context;
		this.text=text;
		this.shf_name=shf_name;
		this.selected=selected;
		this.selected_cat=selected_cat;
		this.tf_bold=tf_bold;
		this.tf_light=tf_light;
		this.list_search=list_search;
		
		
		
	}

	@Override
	protected Void doInBackground(String... params)
	{
		// These calls sit outside the try, so a null category or language makes Log.e throw out of
		// doInBackground instead of being swallowed.
		Log.e("category",selected_cat);
		Log.e("language",selected);
		try 
		{
			Log.e("base 64 ", text);
			HttpPost httppost = new HttpPost(Constant_URL.search_news);
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			
			// toLowerCase uses the device's default locale, so the same query can be sent
			// differently on different devices, for example with a Turkish dotted I.
			namevaluepair.add(new BasicNameValuePair("text", text.toLowerCase() ));
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
			namevaluepair.add(new BasicNameValuePair("language", selected));
		    namevaluepair.add(new BasicNameValuePair("category", selected_cat));
			httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			Log.e("search_news", responsestr);
			 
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
			JSONObject jss = (JSONObject) new JSONTokener(responsestr).nextValue();
			// The response field is read as a string and parsed again as an array, so the server
			// may send it either as an array or as a string containing one.
			JSONArray jsar=new JSONArray(jss.getString("response"));
			
			// The static list is replaced before any item is parsed. If parsing fails partway,
			// Search.search_array holds a partial list while the ListView keeps its old adapter.
			Search.search_array=new ArrayList<News_model>();

			for(int i=0;i<jsar.length();i++)
			{
				// Each element is read with getString and parsed again, the same way as the
				// response field above.
				JSONObject jss1 = (JSONObject) new JSONTokener("" + jsar.getString(i)).nextValue();
				
				News_model all_items=new News_model();
				// Only the headline is Base64-decoded and read as UTF-8, and the other fields are
				// stored as the server sent them. Every key is required: getString throws on a
				// missing one, which ends the whole loop in the catch.
				all_items.setHeadline(new String(android.util.Base64.decode(jss1.getString("headline"), android.util.Base64.DEFAULT), "UTF-8"));
				all_items.setVote_status(jss1.getString("vote_status"));
				all_items.setNews_id(jss1.getString("news_id"));
				all_items.setPlay_count(jss1.getString("play_count"));
				all_items.setNews(jss1.getString("news"));
				all_items.setLength(jss1.getString("length"));
				all_items.setUser_id(jss1.getString("user_id"));
				all_items.setVote_count(jss1.getString("vote_count"));
				all_items.setUser_name(jss1.getString("username"));
				all_items.setPlay_status(jss1.getString("play_status"));
				all_items.setLink(jss1.getString("link"));
				all_items.setFollow_status(jss1.getString("follow_status"));
				all_items.setPic_thumbnail(jss1.getString("pic_thumbnail"));
				
				Search.search_array.add(all_items);
			}
			// A new adapter is built for each search rather than refreshing the old one, and
			// setAdapter runs here on the UI thread, as the ListView requires.
			Search.adp_search=new Search_adapter(context, shf_name, Search.search_array , tf_bold, tf_light);
			list_search.setAdapter(Search.adp_search);
			
		}
		catch(Exception e)
		{
			
		}
		
	
	}
}
