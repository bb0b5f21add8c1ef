/*
 * A screen that lists the user's playlists and adds one news item, named by the "id" intent extra,
 * to the playlists the user ticks. onCreate loads playlists with an "allplaylist" task. The save
 * button joins the static selected list into a comma-separated string and runs an "addtoplaylist"
 * task. Both tasks use this activity as listener, and doInBackground and onPostExecuteConcluded
 * branch on the task name. Each request opens LoadingDialog, and the result handler closes it.
 */
package com.zenritor.radiyo;

import Adapters.Addplaylist_adapter;
import Adapters.Allnews_adapter;

import Models.News_model;
import Models.Playlist_model;

import Telterio.Constant_URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.gc.materialdesign.views.ButtonIcon;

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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddtoPlaylist extends Activity implements View.OnClickListener,RadioCustomAsyncTask.MyAsyncTaskListener
{
	SharedPreferences shf_name;
	
	/**
	 * Static, and set visible on each create.
	 */
	public static ButtonIcon button_save;
	
	LoadMoreListView list_playlist;
	
	/**
	 * Playlist ids chosen for the news item. Because it is static and outlives this screen, it is
	 * replaced and cleared in onCreate and cleared again on the cross button and on back, so
	 * earlier choices never carry over.
	 */
	public static ArrayList<String> selected = new ArrayList<String>();
	
	int width;
	int height;

	Context con;
	int  offset = 1;
	LinearLayout lower_lay,empty_lay;
	LinearLayout upper_lay;
	/**
	 * selected_2 holds the comma-joined ids and id holds the news item id. Both are read by the
	 * "addtoplaylist" request.
	 */
	String font_light, font_bold,selected_2,id ;
	Typeface tf_light, tf_bold;
	String responsestr;
	TextView text_play, text_empty;
	
	ArrayList<News_model> news_array = new ArrayList<News_model>();
	ArrayList<Playlist_model> playlist_array = new ArrayList<Playlist_model>();
	
	ButtonIcon button_cross;
    Allnews_adapter adp_allnews;
    Addplaylist_adapter adp_addtoplay;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addtoplaylist);

		con = this;
		shf_name = getSharedPreferences("radiyo", Context.MODE_PRIVATE);
		
		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf"; 
		
		tf_light = Typeface.createFromAsset(getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getAssets(), font_bold);
		
		// Stored screen size. If it was never saved, both are 0, which makes the header bar 0 px
		// tall.
		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);
		
		playlist_array = new ArrayList<Playlist_model>();
		selected= new ArrayList<String>();

		
		try
		{
			// If the extra is missing, id stays null and is sent as the news_id value.
			id =	getIntent().getStringExtra("id");
		}
		catch(Exception e ) { }
		
		// The header bar is one twelfth of the stored height, for example 1920 / 12 = 160 px.
		LinearLayout.LayoutParams upper_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height/12);
		upper_lay = (LinearLayout) findViewById(R.id.upper_lay);
		upper_lay.setLayoutParams(upper_parms);
		
		lower_lay = (LinearLayout) findViewById(R.id.lower_lay);
		
		text_play = (TextView) findViewById(R.id.text_play);
		text_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.045));
		text_play.setTypeface(tf_bold);
		
		button_cross = (ButtonIcon) findViewById(R.id.button_cross);
		button_cross.setOnClickListener(this);
		
		button_save = (ButtonIcon) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		button_save.setVisibility(View.VISIBLE);
		
		list_playlist = (LoadMoreListView) findViewById(R.id.list_playlist);
		selected.clear();
		
		empty_lay = (LinearLayout) findViewById(R.id.empty_lay);
		text_empty = (TextView) findViewById(R.id.text_empty);
		text_empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.045));
		text_empty.setTypeface(tf_bold);
		text_empty.setPadding(0, width/24, 0, 0);
	
		
		
		
		// Playlists load only here and only when online. Offline, the list stays empty and a toast
		// is shown.
		if(Constant_URL.isNetworkAvailable(con))
		{
		
			RadioCustomAsyncTask  task = new RadioCustomAsyncTask(con, "allplaylist");
			task.setListener(this);
			task.execute("");
		}
		else
		{
			Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_cross:
					selected.clear();
					finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
				
			case R.id.button_save:
				
				if (Constant_URL.isNetworkAvailable(con))
				{
					if (selected.size() > 0)
					{
						
						// Turns the list's text form into a plain id list. For example, ["4", "9"]
						// prints as "[4, 9]", and the replacements give "4,9".
						selected_2= (""+selected).
							replace("[", "").replace("]", "")
							.replace(", ",",");

						
						RadioCustomAsyncTask  task = new RadioCustomAsyncTask(con, "addtoplaylist");
						task.setListener(this);
						task.execute("");
						
						
					}
					else
					{
						Toast.makeText(con, "Please select a playlist !!!", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
				}
				
				// Runs even when no request was sent, so the value logged may be null or left from
				// an earlier save.
				Log.e("sizeeeeee",""+selected_2+"");
				
			break;
			


		default:
		break;
		}
	}
	 @Override
	 public void onBackPressed()
	 {
		 selected.clear();
		 finish();
	     overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	 }

	@Override
	public void onPreExecuteConcluded() 
	{
		

	}

	@Override
	public JSONObject doInBackground(String taskName)
	{
		// An unknown task name matches neither branch and returns null.
		if(taskName.equals("allplaylist"))
		{
			Intent ii = new Intent(con, LoadingDialog.class);
			startActivity(ii);
			
			HttpPost hhtp;
			try 
			{
				hhtp = new HttpPost(Constant_URL.view_all_playlist);
				List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
				namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
				hhtp.setEntity(new UrlEncodedFormEntity(namevaluepair));
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(hhtp);
				HttpEntity entity = response.getEntity();
				responsestr = EntityUtils.toString(entity);
				Log.e("view_all_playlist", responsestr);
				    
				// A non-JSON body throws here. The exception is dropped and control falls through
				// to return null.
				return new JSONObject(responsestr);
			}
			catch(Exception e){}
		}
		else if(taskName.equals("addtoplaylist"))
		{
			Intent ii = new Intent(con, LoadingDialog.class);
			startActivity(ii);
	
			HttpPost hhtp;
			try 
			{
			hhtp = new HttpPost(Constant_URL.add_to_playlist);
		    List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);

		      // The three fields are the news id, the comma-joined playlist ids and the stored
		      // access token.
		      namevaluepair.add(new BasicNameValuePair("news_id", id));
		      namevaluepair.add(new BasicNameValuePair("playlist_id", selected_2));
		      namevaluepair.add(new BasicNameValuePair("access_token",shf_name.getString("access_token", "")));

		      hhtp.setEntity(new UrlEncodedFormEntity(namevaluepair));
			
		      HttpClient client = new DefaultHttpClient();
			  HttpResponse response = client.execute(hhtp);
			  HttpEntity entity = response.getEntity();
			  responsestr = EntityUtils.toString(entity);
			  Log.e("add_to_playlist", responsestr);
			  return new JSONObject(responsestr);
				
				 
		      
			}
			catch(Exception e){}
		}
		// Reached on any exception or unknown task name. The caller closes LoadingDialog and
		// shows a generic error.
		return null;
	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String taskName)
	{
		if(result != null)
		{
			if(taskName.equals("allplaylist"))
			{	
				try
				{	
					// Dismissed before parsing, so a malformed reply still closes the loading screen.
					LoadingDialog.dismis();
					// The reply's "response" holds the playlists as a JSON array inside a string.
					// Each element is read as a string and parsed again into an object with
					// "playlist_id" and "playlist_name".
					JSONArray jsonarr = new JSONArray(result.getString("response"));
					
					if(jsonarr.length() > 0)
					{	
						lower_lay.setVisibility(View.VISIBLE);	
						empty_lay.setVisibility(View.GONE);
						
						// Cleared first so a repeated load replaces the entries instead of adding
						// duplicates.
						playlist_array.clear();
						
						for (int i = 0; i < jsonarr.length(); i++)
	                   {
	         			JSONObject jobj = (JSONObject) new JSONTokener("" + jsonarr.getString(i)).nextValue();
		             	Playlist_model items = new Playlist_model();
		         			 items.setId(jobj.getString("playlist_id"));
		         			 items.setPlaylist_name(jobj.getString("playlist_name"));
		         			playlist_array.add(items);
	                   }
						// A new adapter is built over the refilled list on every load.
						adp_addtoplay = new Addplaylist_adapter(con, tf_light, tf_bold,shf_name,playlist_array);
				    	list_playlist.setAdapter(adp_addtoplay);
				    	
				    
					}
					else
					{
						// An empty array hides the list area and shows the empty-state message.
						lower_lay.setVisibility(View.GONE);
						empty_lay.setVisibility(View.VISIBLE);
					}
				}
				catch (JSONException e)
				{
					// If parsing fails partway, the views may already be switched and the list
					// partly refilled, but the adapter is not replaced.
					e.printStackTrace();
				}
				
			}
			else if(taskName.equals("addtoplaylist"))
			{
				try
				{
					// Any reply with an "error" key is reported as a deleted news item. Success
					// and error both close the loader and the screen.
					if(result.has("error"))
					{
						Toast.makeText(con, "Oops it seems that this news has been deleted by owner...", Toast.LENGTH_SHORT).show();
						LoadingDialog.dismis();
						finish();
					}
					else
					{
						LoadingDialog.dismis();
						Toast.makeText(con, "Added to playlist successfully", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				catch(Exception e)
				{
					Log.e("Exception", ""+e);
				}
			}
		}
		else
		{
			// Reached when either task returns null, on any request failure or unreadable reply.
			LoadingDialog.dismis();
			Toast.makeText(con, "Oops something went wrong ...", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
