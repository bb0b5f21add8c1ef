/*
 * Displays one user's profile: their name and picture, their follower and following counts, a
 * follow toggle and a paged list of their news items. onCreate sizes the views from the screen
 * size stored in preferences, then starts a RadioCustomAsyncTask. That task calls back into
 * doInBackground here on a worker thread, which posts the page number held in offset to the
 * profile endpoint. onPostExecuteConcluded then parses the reply on the main thread, fills in the
 * counts and either builds the adapter for the first page or appends later pages to it. Follow
 * taps change the count locally, record the new status in Landing.local_array and the
 * Inner_fragment lists, and send it through Follow_User_API.
 */
package com.zenritor.radiyo;

import Adapters.User_Profile_Adapter;

import Models.Local_Follow_Model;
import Models.News_model;

import Alvitra.fragments.Inner_fragment;

import Telterio.Constant_URL;
import Telterio.Follow_User_API;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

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

/**
 * Serves as its own click listener for the back button, the follow icon and both count rows, and
 * as the listener that RadioCustomAsyncTask hands its network work to.
 */
public class Profile_Activity extends Activity implements View.OnClickListener,RadioCustomAsyncTask.MyAsyncTaskListener {
	ImageView img_follow;
	SharedPreferences shf_name;
	String responsestr,font_light,font_bold,user_name,user_id,profile_pic;
	User_Profile_Adapter adp_profile;
	Context con;
	/**
	 * follow is 1 while the shown user is followed and 0 otherwise; the server's follow_status
	 * sets it and each tap on img_follow flips it.
	 */
	int follow=0,width,height;
	ButtonIcon buttonback;
	CircularImageView img_profile;
	TextView text_name,text_followers,text_follow_count,text_following_count,text_following,text_nonews;
	LinearLayout lay_follow,lay_following,lay_no_news;
	LoadMoreListView list_news;
	Typeface tf_bold,tf_light;
	/**
	 * Accumulates items across pages and is cleared only when a first-page reply arrives; it is
	 * passed to adp_profile, and later pages call notifyDataSetChanged after appending to it.
	 */
	ArrayList<News_model> audio_array=new ArrayList<News_model>();
	/**
	 * A 1-based page number sent to the server; the value 1 decides whether the list is cleared,
	 * the spinner is shown and the adapter is created.
	 */
	int offset=1,follow_count=0,following_count=0;
	ProgressBarCircularIndeterminate progress_bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		
		con=this;
		shf_name=getSharedPreferences("radiyo",Context.MODE_PRIVATE);
		
		font_light="fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold="fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light=Typeface.createFromAsset(getAssets(), font_light);
		tf_bold=Typeface.createFromAsset(getAssets(), font_bold);
		
		// Missing keys give 0, which makes every width- or height-based size below 0.
		width=shf_name.getInt("width",0);
		height=shf_name.getInt("height",0);
		
		// The user comes from the intent extras when a user_name extra is present; otherwise the
		// values stored under the push_ keys are used, with empty strings when those keys are
		// absent.
		if(getIntent().hasExtra("user_name"))
		{
			user_name=getIntent().getStringExtra("user_name");
			user_id=getIntent().getStringExtra("user_id");
			profile_pic=getIntent().getStringExtra("profile_pic");
		}
		else
		{
			user_name=shf_name.getString("push_username","");
			user_id=shf_name.getString("push_user_id","");
			profile_pic=shf_name.getString("push_profile_pic","");
		}
		
		
		lay_follow=(LinearLayout)findViewById(R.id.lay_follow);
		lay_follow.setOnClickListener(this);
		
		lay_following=(LinearLayout)findViewById(R.id.lay_following);
		lay_following.setOnClickListener(this);
		
		lay_no_news=(LinearLayout)findViewById(R.id.lay_no_news);
		// The picture is a square a quarter of the screen width, so a width of 1080 gives 270 by
		// 270 pixels, the same size Picasso resizes to below.
		LinearLayout.LayoutParams img_parms=new LinearLayout.LayoutParams(width/4,width/4);
		
		img_profile=(CircularImageView)findViewById(R.id.img_profile);
		img_profile.setLayoutParams(img_parms);
		
		img_follow=(ImageView)findViewById(R.id.img_follow);
		img_follow.setOnClickListener(this);
		
		buttonback=(ButtonIcon)findViewById(R.id.buttonback);
		buttonback.setOnClickListener(this);
		
		text_name=(TextView)findViewById(R.id.text_name);
		// Text sizes are raw pixels taken from the stored width: 5% for the name and counts and 3%
		// for labels, so a width of 1080 gives 54 px and 32 px (32.4 truncated).
		text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.05));
		text_name.setTypeface(tf_bold);
		
		text_name.setText(user_name);
		
		text_follow_count=(TextView)findViewById(R.id.text_follow_count);
		text_follow_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.05));
		text_follow_count.setTypeface(tf_bold);
		text_follow_count.setPadding(0, height/24, 0, 0);
		
		text_followers=(TextView)findViewById(R.id.text_followers);
		text_followers.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.03));
		text_followers.setTypeface(tf_light);
		text_followers.setPadding(width/32, width/32, width/64, width/32);
		
		text_following_count=(TextView)findViewById(R.id.text_following_count);
		text_following_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.05));
		text_following_count.setTypeface(tf_bold);
		text_following_count.setPadding(0, height/24, 0, 0);
		
		text_following=(TextView)findViewById(R.id.text_following);
		text_following.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.03));
		text_following.setTypeface(tf_light);
		text_following.setPadding(width/64, width/32, width/32, width/32);
		
		
		text_nonews=(TextView)findViewById(R.id.text_nonews);
		text_nonews.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.05));
		text_nonews.setTypeface(tf_light);
		
		progress_bar=(ProgressBarCircularIndeterminate)findViewById(R.id.progress_bar);
		// The spinner is a centred square one seventh of the width, for example 154 px when the
		// width is 1080.
		RelativeLayout.LayoutParams lay_params=new RelativeLayout.LayoutParams(shf_name.getInt("width",0)/7, shf_name.getInt("width",0)/7);
		lay_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progress_bar.setBackgroundColor(Color.parseColor("#5677FB"));
		progress_bar.setLayoutParams(lay_params);
		
		list_news=(LoadMoreListView)findViewById(R.id.list_news);
		// Each load-more raises offset before starting the request, so doInBackground sends the
		// next page number.
		list_news.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Do the work to load more items at the end of list
				
				offset++;
				RadioCustomAsyncTask task=new RadioCustomAsyncTask(con, "get_audios");
				task.setListener(Profile_Activity.this);		
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
				
			}
		});
		// Only a non-empty URL is loaded, with profile_a shown while it loads; an empty one keeps
		// the layout's own image.
		if(!profile_pic.equals(""))
		{
		  Picasso.with(con)
		  .load(profile_pic)
		  .placeholder(R.drawable.profile_a)
		  .centerCrop()
		  .resize(width/4, width/4)
		  .into(img_profile);
		}
		// Requests the first page while offset is still 1.
		RadioCustomAsyncTask task=new RadioCustomAsyncTask(con, "get_audios");
		task.setListener(Profile_Activity.this);		
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
	}
	

	@Override
	public void onClick(View v) 
	{
	   switch(v.getId())
	   {
	    // When Landing.land is set, the screen closes with a slide-out; otherwise Landing is
	    // started before finishing. Both paths stop the adapter's media first.
	    case R.id.buttonback:
		if(Landing.land!=null)
		{
			if(adp_profile!=null)
			{
				adp_profile.remove_media();
			}
			finish();
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
	  }
	 else
	 {
		 if(adp_profile!=null)
			{
				adp_profile.remove_media();
			}
		 Intent ii=new Intent(con,Landing.class);
		 startActivity(ii);
		 finish();
	 }
	    break;
	   
	    case R.id.lay_follow:
	    // A not_login value of "0" blocks the action with a toast; any other value, including the
	    // empty string from a missing key, lets it proceed.
	    if(shf_name.getString("not_login", "").equals("0"))
		{
			Toast.makeText(con, "Please Sign in or Sign up to continue radiyo services",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
		if(adp_profile!=null)
		{
			adp_profile.remove_media();
		}
	    // The followers row sends status "1" and the following row below sends "2", each with the
	    // shown user's id.
	    Intent ii=new Intent(con,Follow_Activity.class);
	    ii.putExtra("status", "1");
	    ii.putExtra("user_id", user_id);
	    startActivity(ii);
	    overridePendingTransition(R.anim.slideup_in,R.anim.slideup_out);
		}
	    break;
		
	    case R.id.lay_following:
		if(shf_name.getString("not_login", "").equals("0"))
		{
			Toast.makeText(con, "Please Sign in or Sign up to continue radiyo services",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
	    if(adp_profile!=null)
		{
			adp_profile.remove_media();
		}
	    Intent ii1=new Intent(con,Follow_Activity.class);
	    ii1.putExtra("status", "2");
	    ii1.putExtra("user_id", user_id);
	    startActivity(ii1);
	    overridePendingTransition(R.anim.slideup_in,R.anim.slideup_out);
		}
	    break;
		
	    case R.id.img_follow:
		if(shf_name.getString("not_login", "").equals("0"))
		{
			Toast.makeText(con, "Please Sign in or Sign up to continue radiyo services",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
		  // The toggle updates the icon, the count and the shared lists right away and does not
		  // wait for Follow_User_API's reply.
		  if(Constant_URL.isNetworkAvailable(con))
		  {
			   if(follow==0)
			   {
				   follow=1;
				   img_follow.setBackgroundResource(R.drawable.follow_profile_enable);
				   if(follow_count>=0)
				   {
					   // For example, a count of 4 becomes 5 and is shown at once.
					   follow_count=follow_count+1;
				   }
				   	// Each tap appends a new entry, so one user can appear several times, and the
				   	// last entry holds the latest status.
				   	if(Landing.local_array!=null)
					{
				   		Local_Follow_Model model_items=new Local_Follow_Model();
						model_items.setId(user_id);
						model_items.setFollow_status("1");
						Landing.local_array.add(model_items);
					}
				   text_follow_count.setText(""+follow_count);
				   Follow_User_API follow_api=new Follow_User_API(con,user_id,"1",shf_name);
				   follow_api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"main");
				   // Matching rows in the three Inner_fragment lists get the same status so those
				   // screens agree; each list is touched only when its adapter exists.
				   if(Inner_fragment.adp_trend!=null)
					{
			    	  for(int i=0;i<Inner_fragment.trending_array.size();i++)
			    	  {
			    		  if(Inner_fragment.trending_array.get(i).getUser_id().equals(user_id))
			    		  {
			    			  Inner_fragment.trending_array.get(i).setFollow_status("1");
			    		  }
			    	  }
			    	  Inner_fragment.adp_trend.notifyDataSetChanged();
					}
					if(Inner_fragment.adp_near!=null)
					{
						for(int i=0;i<Inner_fragment.nearby.size();i++)
			    	  {
							if(Inner_fragment.nearby.get(i).getUser_id().equals(user_id))
			    		  {
							 Inner_fragment.nearby.get(i).setFollow_status("1");
			    		  }
			    	  }
						Inner_fragment.adp_near.notifyDataSetChanged();
					}
					if(Inner_fragment.adp_latest!=null)
					{
						for(int i=0;i<Inner_fragment.latest_array.size();i++)
			    	  {
							if(Inner_fragment.latest_array.get(i).getUser_id().equals(user_id))
			    		  {
			    			 Inner_fragment.latest_array.get(i).setFollow_status("1");
			    		  }
			    	  }
						Inner_fragment.adp_latest.notifyDataSetChanged();
					}
				   
			   }
			   else
			   {
				   follow=0;
				   img_follow.setBackgroundResource(R.drawable.follow_profile_disable);
				   // Keeps the shown count from going below zero: 0 stays 0, while 5 becomes 4.
				   if(follow_count>0)
				   {
					   follow_count=follow_count-1;
				   }
				   text_follow_count.setText(""+follow_count);
				   if(Landing.local_array!=null)
					{
						Local_Follow_Model model_items=new Local_Follow_Model();
						model_items.setId(user_id);
						model_items.setFollow_status("0");
						Landing.local_array.add(model_items);
					}
				   Follow_User_API follow_api=new Follow_User_API(con,user_id,"0",shf_name);
				   follow_api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"main");
				   if(Inner_fragment.adp_trend!=null)
					{
			    	  for(int i=0;i<Inner_fragment.trending_array.size();i++)
			    	  {
			    		  if(Inner_fragment.trending_array.get(i).getUser_id().equals(user_id))
			    		  {
			    			  Inner_fragment.trending_array.get(i).setFollow_status("0");
			    		  }
			    	  }
			    	  Inner_fragment.adp_trend.notifyDataSetChanged();
					}
					if(Inner_fragment.adp_near!=null)
					{
						for(int i=0;i<Inner_fragment.nearby.size();i++)
			    	  {
							if(Inner_fragment.nearby.get(i).getUser_id().equals(user_id))
			    		  {
							 Inner_fragment.nearby.get(i).setFollow_status("0");
			    		  }
			    	  }
						Inner_fragment.adp_near.notifyDataSetChanged();
					}
					if(Inner_fragment.adp_latest!=null)
					{
						for(int i=0;i<Inner_fragment.latest_array.size();i++)
			    	  {
							if(Inner_fragment.latest_array.get(i).getUser_id().equals(user_id))
			    		  {
			    			 Inner_fragment.latest_array.get(i).setFollow_status("0");
			    		  }
			    	  }
						Inner_fragment.adp_latest.notifyDataSetChanged();
					}
			   }
		  }
		 else
		 {
			 Toast.makeText(con, "Internet Unavailable",Toast.LENGTH_LONG).show();
		 }
		}
	    break;
	   }
	  }
	@Override
	public void onBackPressed() 
	{
		// Leaves the screen the same way as the back button.
		if(Landing.land!=null)
		{
			if(adp_profile!=null)
			{
				adp_profile.remove_media();
			}
			finish();
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
	  }
	 else
	 {
		 if(adp_profile!=null)
			{
				adp_profile.remove_media();
			}
		 Intent ii=new Intent(con,Landing.class);
		 startActivity(ii);
		 finish();
	 }
	}
	
	/**
	 * Left empty; RadioCustomAsyncTask's own onPreExecute does not call it.
	 */
	@Override
	public void onPreExecuteConcluded() 
	{
		
	}
	/**
	 * Returns the server reply as JSON, or null after any network or parse failure, and
	 * onPostExecuteConcluded treats null as an error.
	 */
	@Override
	public JSONObject doInBackground(String taskId)
	{
		
		JSONObject result1=null;
        if(taskId.equals("get_audios"))
        {

			try
		     {
		    	 // This runs on a worker thread, so the spinner is shown from the main thread.
		    	 if(offset==1)
		    	 {
		    	   progress_bar.post(new Runnable() { public void run() { progress_bar.setVisibility(View.VISIBLE); } });
		    	 }
		    	 Log.e("user_id", user_id);
	    		 HttpPost mHttppost=new HttpPost(Constant_URL.view_profile);
	    		 List<NameValuePair> namevaluepair=new ArrayList<NameValuePair>(2);
	    		 namevaluepair.add(new BasicNameValuePair("user_id",user_id));
	    		 namevaluepair.add(new BasicNameValuePair("access_token",shf_name.getString("access_token", "")));
	    		 // offset is read when the request is built, so the page fetched is whatever
	    		 // onLoadMore set before starting the task.
	    		 namevaluepair.add(new BasicNameValuePair("offset",""+offset));
	    		 mHttppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
	    		 HttpClient mClient=new DefaultHttpClient();
	    		 HttpResponse hresponse=mClient.execute(mHttppost);
	    		 HttpEntity mentity=hresponse.getEntity();
	    		 responsestr=EntityUtils.toString(mentity);
	    		 Log.e("User view_profile",responsestr);
	    		 result1=new JSONObject(responsestr);
		      
		      }
		    catch(Exception e)
		    {
		    	Log.e("Profile_exception",""+e);
		    }
         }
       return result1;
	
	}
	@Override
	public void onPostExecuteConcluded(JSONObject result, String taskId) 
	{
		 if(result!=null)
			{
		      try
		      {
			    if(taskId.equals("get_audios"))
			    {
				    // Reading response with getString and parsing it again accepts it either as a
				    // nested object or as JSON text.
				    JSONObject object1=new JSONObject(result.getString("response"));
				    // follow_status must be an integer string; anything else throws into the catch
				    // below, and the list is left as it was.
				    follow=Integer.parseInt(object1.getString("follow_status"));
				    if(follow==1)
				    {
				    	img_follow.setBackgroundResource(R.drawable.follow_profile_enable);
				    }
				    else
				    {
				    	img_follow.setBackgroundResource(R.drawable.follow_profile_disable);
				    }
				    img_follow.setVisibility(View.VISIBLE);
				    // The icon is hidden when this profile belongs to the signed-in user, matched
				    // against user_id in preferences.
				    if(user_id.equals(shf_name.getString("user_id","")))
				    {
				    	img_follow.setVisibility(View.GONE);
				    }
				    else
				    {
				    	img_follow.setVisibility(View.VISIBLE);
				    }
				    // The counts are kept as ints for the toggle's arithmetic, while the labels
				    // show the server's strings as they came.
				    follow_count=Integer.parseInt(object1.getString("followers"));
				    text_follow_count.setText(object1.getString("followers"));
	    			text_followers.setVisibility(View.VISIBLE);
	    			following_count=Integer.parseInt(object1.getString("following"));
	    			text_following_count.setText(object1.getString("following"));
	    			text_following.setVisibility(View.VISIBLE);
				    
				    JSONArray array=new JSONArray(object1.getString("profile_news"));
				    // A first-page reply replaces everything shown, so reloading it does not
				    // duplicate items.
				    if(offset==1)
				    {
				    	audio_array.clear();
				    }
				    for(int i=0;i<array.length();i++)
				    {
				    	JSONObject obj=null;
						// Each element is read as text and tokenised again, so items may arrive as
						// objects or as JSON strings; every key read below is required, and one
						// missing key abandons the rest of the page.
						obj = (JSONObject) new JSONTokener(""+array.getString(i)).nextValue();
				    	News_model all_items=new News_model();
				    	all_items.setHeadline(obj.getString("headline"));
				    	all_items.setVote_status(obj.getString("vote_status"));
				    	all_items.setNews_id(obj.getString("news_id"));
				    	all_items.setPlay_count(obj.getString("play_count"));
				    	all_items.setNews(obj.getString("news"));
				    	all_items.setLength(obj.getString("length"));
				    	all_items.setUser_id(obj.getString("user_id"));
				    	all_items.setVote_count(obj.getString("vote_count"));
				    	all_items.setUser_name(obj.getString("username"));
				    	all_items.setPlay_status(obj.getString("play_status"));
				    	all_items.setLink(obj.getString("link"));
				    	all_items.setDate(obj.getString("created"));
				    	// New items start unchecked with a playback position of 0.
				    	all_items.setCheck("0");
				    	all_items.setSeek_to(0);
				    	audio_array.add(all_items);
				    	
				    }
				    // The adapter is created only when the first page has items; an empty first
				    // page shows the no-news layout instead. Later pages only refresh the existing
				    // adapter and end the load-more footer.
				    if(offset==1)
				    {
				    	if(array.length()>0)
				    	{
				    		progress_bar.setVisibility(View.GONE);
				    		list_news.setVisibility(View.VISIBLE);
				    		lay_no_news.setVisibility(View.GONE);
				        	adp_profile=new User_Profile_Adapter(con,shf_name,audio_array,tf_bold,tf_light);
				        	list_news.setAdapter(adp_profile);
				    	}
				    	else
				    	{
				    		progress_bar.setVisibility(View.GONE);
				    		list_news.setVisibility(View.GONE);
				    		lay_no_news.setVisibility(View.VISIBLE);
				    	}
				     
				    }
				    else
				    {
				    	if(array.length()>0)
				    	{
				    		adp_profile.notifyDataSetChanged();
				    	}
				    	list_news.onLoadMoreComplete();
				    }
			    }
		     }
		     catch(Exception e)
		     {
		    	 // A parse failure hides the spinner and ends the footer but leaves offset as it
		    	 // is.
		    	 progress_bar.setVisibility(View.GONE);
		    	 list_news.onLoadMoreComplete();
		     }
			}
			else
			{
				// Reached when the request failed or returned unparsable JSON. The spinner stops,
				// and a failed later page is asked for again on the next scroll.
				Toast.makeText(con, "Oops something went worng.!!!",Toast.LENGTH_SHORT).show();
				progress_bar.setVisibility(View.GONE);
				// For example, if page 3 fails, offset returns to 2, so the next load-more asks
				// for 3 again; page 1 never goes below 1.
				if(offset>1)
				{
					offset--;
				}
				list_news.onLoadMoreComplete();
			}
		
	}
}
