/*
 * Shows one audio news item in a dialog-sized window and lets the user vote on it, follow its
 * poster, play and pause its audio, open its link, share it, download it, report it or add it to a
 * playlist. The item's fields come from intent extras when the "path" preference is "search";
 * otherwise they come from a server request for the pushed news id, run by RadioCustomAsyncTask
 * with this activity as listener. Both paths end in without_push, which fills the views. Vote,
 * follow and play changes are also written into the matching Search.search_array entries whenever
 * Search.adp_search is non-null. Playback state is shared through player, check and
 * current_position by onClick, play_media, Audio_play and remove_media, and remove_media runs
 * before the screen closes.
 */
package com.zenritor.radiyo;

import Telterio.Constant_URL;
import Telterio.Follow_User_API;
import Telterio.Play_news;
import Telterio.Report_news;
import Telterio.Vote_new_service;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Activity that also acts as the listener of RadioCustomAsyncTask, which calls
 * onPreExecuteConcluded, doInBackground and onPostExecuteConcluded for the "push" task started in
 * onCreate.
 */
public class Search_deatils extends Activity implements View.OnClickListener,RadioCustomAsyncTask.MyAsyncTaskListener
{
	Typeface tf_light,tf_bold;
	String font_light,font_bold;
	LinearLayout main_lay;
	ProgressBarCircularIndeterminate loader;
	TextView text_tittle,text_link,text_count,text_length,text_play_count,text_posted;
	LinearLayout img_down,img_up;
	ImageView btn_play,cross,img_follow;
	/**
	 * The news item is held entirely as strings; counts such as vote_count and play_count are
	 * parsed with Integer.parseInt only when they change, and status values are compared as text
	 * ("0", "1", "2").
	 */
	String tittle,vote_count,vote_status,length,play_status,play_count,link,news_id,news,follow_status,pic_thumbnail="",user_name,user_id;
	Context context;
	ButtonIcon btn_options;
	/**
	 * w and h are the screen size in pixels and size most views; id is the notification id used
	 * for download progress; current_position keeps the playback position in milliseconds across a
	 * pause.
	 */
	int w,h,id=1,check=0,current_position=0;
	InputMethodManager imm;
	MediaPlayer player;
	Audio_play play_task;
	download_audio download_task;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	SharedPreferences shf_name;
	BottomSheet sheet;
	CircularImageView profile_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		// A BitmapDrawable with no bitmap draws nothing, so the area around main_lay shows no
		// window background.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		wmlp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_search_deatils);
		// getStringExtra returns null for a missing extra, so any field without an extra becomes
		// null, including pic_thumbnail, which starts as "". Only the search path reads these
		// values.
		try{
		tittle=getIntent().getStringExtra("tittle");
		vote_count=getIntent().getStringExtra("vote_count");
		vote_status=getIntent().getStringExtra("vote_status");
		length=getIntent().getStringExtra("length");
		play_status=getIntent().getStringExtra("play_status");
		play_count=getIntent().getStringExtra("play_count");
		link=getIntent().getStringExtra("link");
		news_id=getIntent().getStringExtra("news_id");
		news=getIntent().getStringExtra("news");
		user_id=getIntent().getStringExtra("user_id");
		follow_status=getIntent().getStringExtra("follow_status");
		pic_thumbnail=getIntent().getStringExtra("pic_thumbnail");
		user_name=getIntent().getStringExtra("user_name");
		}catch(Exception e){
			}
		shf_name = getSharedPreferences("radiyo", Context.MODE_PRIVATE);
		Display d = getWindowManager().getDefaultDisplay();
		w=d.getWidth();
		h=d.getHeight();
		context=this;
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light= Typeface.createFromAsset(getAssets(),font_light);
		tf_bold= Typeface.createFromAsset(getAssets(),font_bold);
		main_lay=(LinearLayout)findViewById(R.id.main_lay);
		// The card takes seven eighths of the width and h/2.5 of the height; for example, 1080 x
		// 1920 gives 945 x 768 pixels.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w-(w/8),(int) (h/2.5));
		main_lay.setLayoutParams(params);
		
		
		text_count=(TextView)findViewById(R.id.text_count);
		// Text sizes are raw pixels derived from the stored "width" preference; a width of 1080
		// gives 48 px at 0.045 and 37 px at 0.035. If no width is stored, the size is 0.
		text_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width",0)*0.045));
		text_count.setTypeface(tf_light);
		
		text_play_count=(TextView)findViewById(R.id.text_play_count);
		text_play_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width",0)*0.035));
		text_play_count.setTypeface(tf_light);
		// Side padding is w/32, which is 33 px on a 1080-pixel-wide screen.
		text_play_count.setPadding(w/32, 0, w/32, 0);
		
		text_length=(TextView)findViewById(R.id.text_length);
		text_length.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width",0)*0.035));
		text_length.setTypeface(tf_light);
		text_length.setPadding(w/32, 0, w/32, 0);
		
		text_tittle=(TextView)findViewById(R.id.text_tittle);
		text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width",0)*0.045));
		text_tittle.setTypeface(tf_bold);
		text_tittle.setPadding(w/32, 0, w/32, 0);
		
		text_link=(TextView)findViewById(R.id.text_link);
		text_link.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width",0)*0.035));
		text_link.setTypeface(tf_light);
		text_link.setPadding(w/32, w/32, w/32, 0);
		text_link.setOnClickListener(this);
		
		
		img_up=(LinearLayout)findViewById(R.id.img_up);
		img_up.setOnClickListener(this);
		
		img_down=(LinearLayout)findViewById(R.id.img_down);
		img_down.setOnClickListener(this);
		
		
		btn_play=(ImageView)findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		
		// The spinner is a square of w/8 centred in its RelativeLayout parent; it takes the play
		// button's place while the audio prepares.
		RelativeLayout.LayoutParams loader_parms = new RelativeLayout.LayoutParams(w/8, w/8);
		loader_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
		loader=(ProgressBarCircularIndeterminate)findViewById(R.id.loader);
		loader.setLayoutParams(loader_parms);
		
		
		cross=(ImageView)findViewById(R.id.cross);
		cross.setOnClickListener(this);
		
		LinearLayout.LayoutParams profile_parms = new LinearLayout.LayoutParams(w/9, w/9);
		profile_img=(CircularImageView)findViewById(R.id.profile_img);
		profile_img.setLayoutParams(profile_parms);
		
		btn_options=(ButtonIcon)findViewById(R.id.btn_options);
		btn_options.setOnClickListener(this);
		
		img_follow=(ImageView)findViewById(R.id.img_follow);
		img_follow.setOnClickListener(this);
		
		text_posted=(TextView)findViewById(R.id.text_posted);
		text_posted.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width",0)*0.035));
		text_posted.setTypeface(tf_light);
		text_posted.setPadding(w/64, 0, w/64, 0);
	
		// The "path" preference selects the data source: "search" means the intent extras are
		// already filled, and any other value means this screen was opened for a pushed news item.
		if(shf_name.getString("path","").equals("search"))
		{
			without_push();
		}
		else
		{
			// Opened from a push notification: fetch the news details from the server
			NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification for the push was posted under the pushed news id, so that id is
			// parsed as an int to remove it; a non-numeric id throws NumberFormatException here.
			nManager.cancel(Integer.parseInt(shf_name.getString("push_news_id","")));
			
			// The task name "push" comes back in onPostExecuteConcluded, which fills the fields
			// and calls without_push.
			RadioCustomAsyncTask push_task=new RadioCustomAsyncTask(context,"push");
			push_task.setListener(Search_deatils.this);
			push_task.execute("");
		}
	}
	
	/**
	 * Copies the current field values into the views. It is called from onCreate on the search
	 * path and from onPostExecuteConcluded once per element of the server array.
	 */
	void without_push()
	{
		
	
		text_count.setText(vote_count);
		
		// Both "0" and "1" use the singular, so "0 play" and "1 play"; any other text, such as
		// "5", gives "5 plays".
		if(play_count.equals("0") || play_count.equals("1"))
			text_play_count.setText(play_count+" play");
		else
			text_play_count.setText(play_count+" plays");
		
		// Only the exact string "01" gets the singular; "30" gives "30 seconds".
		if(length.equals("01"))
			text_length.setText(length+" second");
		else
			text_length.setText(length+" seconds");
		text_tittle.setText(tittle);
		text_link.setText(link);
		// Voting is possible only while vote_status is "2". A vote in onClick changes the field to
		// "1" or "0", and the click handlers then ignore further taps.
		if(vote_status.equals("2"))
		{
			img_down.setEnabled(true);
			img_up.setEnabled(true);
		}
		else
		{
			img_down.setEnabled(false);
			img_up.setEnabled(false);
		}
		
		text_posted.setText(user_name);
		if(!pic_thumbnail.equals(""))
        { 
        	Picasso.with(context).load(pic_thumbnail).placeholder(R.drawable.profile_a).centerCrop().resize(w/9, w/9).into(profile_img);
        }
        else
        {
        	profile_img.setImageResource(R.drawable.profile_a);
        }
		
		// "0" shows the not-followed icon; any other value shows the followed one.
		if(follow_status.equals("0"))
			img_follow.setBackgroundResource(R.drawable.follow_disable);
		else
			img_follow.setBackgroundResource(R.drawable.follow_enable);
		
		
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_follow:
			
			if(Constant_URL.isNetworkAvailable(context))
			{
				// A "not_login" value of "0" marks a guest user, who gets a sign-in prompt instead
				// of the follow request.
				if(shf_name.getString("not_login","").equals("0"))
					{
						Toast.makeText(context, "Please Sign in or Sign up to continue radiyo services", Toast.LENGTH_SHORT).show();
					}
				else
				{
				// The local state and icon change first and the request runs on the thread-pool
				// executor. Every search entry by the same user_id is updated, because one poster
				// can have several items in the list.
				if(follow_status.equals("0"))
				{
					follow_status="1";
					img_follow.setBackgroundResource(R.drawable.follow_enable);
					new Follow_User_API(context,user_id,"1",shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
					if(Search.adp_search!=null)
					{
					for(int i=0;i<Search.search_array.size();i++)
					{
						if(Search.search_array.get(i).getUser_id().equals(user_id))
						{
							Search.search_array.get(i).setFollow_status("1");
						}
					}
					}
				}
			      else
			      {
			    	  follow_status="0";
			    	  new Follow_User_API(context,user_id,"0",shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
			    	  img_follow.setBackgroundResource(R.drawable.follow_disable);
			    	  if(Search.adp_search!=null)
			    	  {
			    	  for(int i=0;i<Search.search_array.size();i++)
						{
							if(Search.search_array.get(i).getUser_id().equals(user_id))
							{
								Search.search_array.get(i).setFollow_status("0");
							}
						}
			    	  }
			      }
				}
				
			}
			else
				Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
			break;
		case R.id.cross:
			// Landing.land is null when this screen was reached without the main screen, for
			// example from a notification. In that case Landing is started so that closing does
			// not leave the app. The audio stops on both paths.
			if(Landing.land==null)
				{
					// The media is released before finish so playback does not continue after the
					// window is gone.
					remove_media();
					finish();
					Intent ii=new Intent(context,Landing.class);
					startActivity(ii);
				}
			else
			{
				remove_media();
				finish();
			}
			break;
			
		case R.id.text_link:
			String url = link;
			if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + link;
			Uri uri = Uri.parse(url);
			Intent intent=new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			break;
		case R.id.img_up:
			if(Constant_URL.isNetworkAvailable(context))
			{	
				// Only an item with no vote yet ("2") can be voted on, so repeated taps after the
				// first one do nothing.
				if(vote_status.equals("2"))
					{
						// The displayed count is vote_count plus one, for example "7" becomes 8.
						// The vote_count field itself keeps the old text, and only the search
						// entry receives the new number.
						int vote_count1=Integer.parseInt(vote_count);
						vote_count1++;
						text_count.setText(""+vote_count1);
					
						new Vote_new_service(context, shf_name, news_id, "1").execute("main");
						vote_status="1";
						if(Search.adp_search!=null)
						{
						for(int i=0;i<Search.search_array.size();i++)
						{
							if(Search.search_array.get(i).getNews_id().equals(news_id))
							{
								Search.search_array.get(i).setVote_status("1");
								Search.search_array.get(i).setVote_count(""+vote_count1);
							}
						}
						}
					}
			}
			else
				Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
			break;
		case R.id.img_down:
			if(Constant_URL.isNetworkAvailable(context))
			{	
				if(vote_status.equals("2"))
					{
						// A down vote shows vote_count minus one, for example "7" becomes 6. It
						// stores status "0" locally and in the search entries before sending the
						// request.
						int vote_count1=Integer.parseInt(vote_count);
						vote_count1--;
						text_count.setText(""+vote_count1);
						vote_status="0";
					if(Search.adp_search!=null)
					{
						for(int i=0;i<Search.search_array.size();i++)
						{
							if(Search.search_array.get(i).getNews_id().equals(news_id))
							{
								Search.search_array.get(i).setVote_status("0");
								Search.search_array.get(i).setVote_count(""+vote_count1);
							}
						}
					}
						new Vote_new_service(context, shf_name, news_id, "0").execute("main");
					}
			}
			else
				Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_play:
			// check: 0 = not started, 1 = playing, 2 = paused
			try{
			 // A tap moves check from 0 to 1 (start), from 1 to 2 (pause) or from 2 to 1 (resume),
			 // changing the button icon each time.
			 if(Constant_URL.isNetworkAvailable(context))
			{
			if(check==0)
			{
			// check becomes 1 immediately, even though the player is still preparing in
			// Audio_play.
			play_media(news,play_status);
			check=1;
			}
			else if(check==1)
			{
				player.pause();
				// The position saved on pause is passed to seekTo on resume before start is
				// called.
				current_position=player.getCurrentPosition();
				check=2;
				btn_play.setBackgroundResource(R.drawable.play1);
			}
			else if(check==2)
			{
				player.seekTo(current_position);
				player.start();
				check=1;
				btn_play.setBackgroundResource(R.drawable.pause);
			}
			}
			 else
					Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
			}catch(Exception e)
			{
				// Exceptions from play_media or from player calls, for example when the player is
				// null, are only logged, and check keeps its value.
				Log.e("Audio exception",""+e);
			}
			break;
		case R.id.btn_options:
			// The poster's own item gets popup_mine, which offers share, download and add with no
			// sign-in check. Other users get popup, which adds report and requires sign-in for
			// report and add.
			if(user_id.equals(shf_name.getString("user_id",""))){
				sheet = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title("Options").sheet(R.menu.popup_mine).listener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case R.id.menu_Share:
							if(Constant_URL.isNetworkAvailable(context))
							{
							Intent ii=new Intent(context,Share.class);
							// The news id and title are stored under "url" and "desc" in the
							// shared preferences before Share starts.
							SharedPreferences.Editor edt=shf_name.edit();
							edt.putString("url",news_id).commit();
							edt.putString("desc",tittle).commit();
							context.startActivity(ii);
							((Activity) context).overridePendingTransition(R.anim.slideup_in, R.anim.slideup_out);
							}
							else
								Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
							break;
						case R.id.menu_down:
							if(Constant_URL.isNetworkAvailable(context))
							{
							// The manager and builder must exist before download_audio runs,
							// because its onPreExecute posts progress through them.
							mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							mBuilder = new NotificationCompat.Builder(context);
							mBuilder.setContentTitle("Download").setContentText("Download in progress").setSmallIcon(R.drawable.logo);
							download_task=(download_audio) new download_audio(news).execute();
							}
							else
								Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
							break;
						case R.id.menu_Add:
							Intent ii=new Intent(context,AddtoPlaylist.class);
							ii.putExtra("id", news_id);
							startActivity(ii);
							break;
						}
					}
				}).show();
			}
			else
			{
				sheet = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title("Options").sheet(R.menu.popup).listener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case R.id.menu_Share:
							if(Constant_URL.isNetworkAvailable(context))
							{
							Intent ii=new Intent(context,Share.class);
							SharedPreferences.Editor edt=shf_name.edit();
							edt.putString("url",news_id).commit();
							edt.putString("desc",tittle).commit();
							context.startActivity(ii);
							((Activity) context).overridePendingTransition(R.anim.slideup_in, R.anim.slideup_out);
							}
							else
								Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
							break;
						case R.id.menu_down:
							if(Constant_URL.isNetworkAvailable(context))
							{
							mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							mBuilder = new NotificationCompat.Builder(context);
							mBuilder.setContentTitle("Download").setContentText("Download in progress").setSmallIcon(R.drawable.logo);
							download_task=(download_audio) new download_audio(news).execute();
							}
							else
								Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
							break;
						case R.id.menu_Report:
							if(Constant_URL.isNetworkAvailable(context))
							{
								if(shf_name.getString("not_login","").equals("0"))
								{
									Toast.makeText(context, "Please Sign in or Sign up to continue radiyo services", Toast.LENGTH_SHORT).show();
								}
								else
								{
								new Report_news(context,news_id,shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
								}
							}
							else
								Toast.makeText(context,"Internet Unavailable",Toast.LENGTH_LONG).show();
							break;
						case R.id.menu_Add:
							if(shf_name.getString("not_login","").equals("0"))
							{
								Toast.makeText(context, "Please Sign in or Sign up to continue radiyo services", Toast.LENGTH_SHORT).show();
							}
							else
							{
							Intent ii=new Intent(context,AddtoPlaylist.class);
							ii.putExtra("id", news_id);
							context.startActivity(ii);
							}
							break;
						}
					}
				}).show();
			}
			break;
		}
	}
	
	/**
	 * When a player exists, this stops and releases it and starts nothing new. Otherwise it adds
	 * one to play_count (for example "1" becomes 2, shown as "2 plays"), reports the play, starts
	 * Audio_play and writes the new count into the search entries. The button shows the pause icon
	 * in both cases.
	 */
	void play_media(String audio,String id1) throws Exception
	{
			if(player!=null)
			{
				player.stop();
				player.release();
				player=null;
			}
			else
			{
				Log.e("Play_count", play_count);
				// A non-numeric play_count throws here, and the exception goes back to onClick's
				// catch.
				int play_count1=Integer.parseInt(play_count);
				play_count1++;
				play_count=""+play_count1;
				Log.e("Play_count_after", play_count);
				if(play_count1==1)
				text_play_count.setText(play_count1 + " play");
				else if(play_count1>1)
					text_play_count.setText(play_count1 + " plays");
				new Play_news(context,news_id,shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
		
			play_task=(Audio_play) new Audio_play(audio).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
			
			if(Search.adp_search!=null)
			{
			for(int j=0;j<Search.search_array.size();j++)
			{
				if(Search.search_array.get(j).getNews_id().equals(news_id))
				{
					Search.search_array.get(j).setPlay_count(""+play_count1);
				}
			}
			}
				}
			btn_play.setBackgroundResource(R.drawable.pause);
			btn_play.setTag("stop");
	
	}
	/**
	 * Loads the audio URL off the UI thread. The player is created in onPreExecute, prepared in
	 * doInBackground and started in onPostExecute.
	 */
	public class Audio_play extends AsyncTask<String, Integer, Void>
	{
		String audio="";
		public Audio_play(String aud)
		{
			audio=aud;
			Log.e("audio", audio);
		}
		@Override
		protected void onPreExecute()
		{
			// The player is created on the UI thread before the background step, so the player
			// field is already set when onClick or remove_media reads it during preparation.
			player=new MediaPlayer();
			btn_play.setVisibility(View.GONE);
			loader.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params)
		{
			try{
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(audio);
			// prepare blocks until the stream can play, which is why it runs in the background.
			// Any failure is dropped here, and onPostExecute's try block handles a failing start.
			player.prepare();
			}catch(Exception e){
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			
		try{
			player.start();
			btn_play.setVisibility(View.VISIBLE);
			loader.setVisibility(View.GONE);
			// When playback ends, remove_media resets check to 0. The next tap therefore plays the
			// item again and counts another play.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					remove_media();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e("what",""+what);
					Log.e("extra",""+extra);
					Toast.makeText(context,"Oops it seems that this news has been deleted by owner...",Toast.LENGTH_SHORT).show();
					// Returning false tells MediaPlayer the error was not handled, so the
					// completion listener also runs and resets the player through remove_media.
					return false;
				}
			});
		 }catch(Exception e){
			// The audio could not be prepared: the player is let go, the play button comes back
			// and the user is told, as onError does.
			remove_media();
			Toast.makeText(context,"Oops it seems that this news has been deleted by owner...",Toast.LENGTH_SHORT).show();
		 }
		}

		
	}
	

	@Override
	public void onBackPressed() {
	
		// Back works like the close button: when Landing.land is null, Landing is started after
		// this screen finishes.
		if(Landing.land==null)
		{
			remove_media();
			finish();
			Intent ii=new Intent(context,Landing.class);
			startActivity(ii);
		}
		else
		{
			remove_media();
			finish();	
		}
		
	}
	
	/**
	 * Releases the player, resets check to 0, restores the play icon and cancels a preparation
	 * that is still running. It can be called repeatedly, because every step is skipped when its
	 * object is null.
	 */
	public void remove_media() {
		
		if(player!=null)
		{
		try{
			// stop is called only while playing; release always runs, and nulling the field lets
			// play_media and this method treat the player as gone.
			if (player.isPlaying()) player.stop();
			player.release();
			player=null;
			check=0;
			
		}catch(Exception e){}
		}
		if(btn_play!=null)
		{
		btn_play.setBackgroundResource(R.drawable.play1);
		btn_play.setTag("play");
		}
		if(play_task!=null)
		{
		// A cancelled AsyncTask never reaches onPostExecute, so the spinner and the button have to
		// be swapped back here.
		if (play_task.getStatus() == AsyncTask.Status.RUNNING)
		{
			play_task.cancel(true);
			loader.setVisibility(View.GONE);
			btn_play.setVisibility(View.VISIBLE);
		}
		}
	}
	
	/**
	 * Downloads the news audio URL into a Radiyo folder on external storage and shows progress in
	 * the notification with the given id.
	 */
	public class download_audio extends AsyncTask<Void, Integer, Integer>
	{
		String path="", save_name="";
		/**
		 * The timestamp is taken when the task object is built and becomes part of the file name.
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		public download_audio(String news)
		{
			this.path = news;
			
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Toast.makeText(context, "Downloading Start", Toast.LENGTH_SHORT).show();
			mBuilder.setProgress(100, 0, false);
			mNotifyManager.notify(id, mBuilder.build());
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mBuilder.setProgress(100, values[0], false);
			mNotifyManager.notify(id, mBuilder.build());
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			try
			{
				save_name = save_name + currentDateandTime + ".mp3";
				Log.e("path down","is "+path);
				String path = this.path;
				System.out.println("LINK ::::::: " + path);
				URL url = new URL(path);
				// The multi-argument URI constructor quotes characters that are not legal in a
				// URL, so a space in the path is sent as %20.
				url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
				InputStream is=null;
				long time = System.currentTimeMillis();
				URLConnection ucon = url.openConnection();

				// Removing spaces, colons and slashes turns "yyyy/MM/dd_HH:mm:ss.mp3" into
				// "yyyyMMdd_HHmmss.mp3", which is then prefixed with "file" inside the Radiyo
				// folder.
				String amend = save_name.replaceAll(" ", "");
				String amend2 = amend.replaceAll(":", "");
				String amend3 = amend2.replaceAll("/", "");
				String _path = Environment.getExternalStorageDirectory() + "/Radiyo/" + "file" + amend3;

				File file = new File(_path);

				// mkdir creates only the Radiyo folder itself, so its parent, the external storage
				// root, must already exist.
				if (!file.getParentFile().isDirectory()) 
				{
					file.getParentFile().mkdir();
				}

				// The file is fetched on the first pass; the remaining passes only advance the progress bar
				int i = 0;
				// i runs from 0 to 100 in steps of 5, which is 21 passes of 200 ms each, so the
				// bar moves for about 4.2 seconds after the transfer. The bar does not follow the
				// bytes received.
				while (i <= 100)
				{
					publishProgress(Math.min(i, 100));

					try
					{
						// A file that already exists at the computed path is kept, and nothing is
						// fetched.
						if (!file.exists())
						{
							ucon.connect();
							 is = ucon.getInputStream();
							// Both streams are closed also when the transfer fails partway.
							try (BufferedInputStream inStream = new BufferedInputStream(is, 1024);
									FileOutputStream outStream = new FileOutputStream(file)) {
								byte[] buff = new byte[1024];
								int len;
								long total=0;
								while ((len = inStream.read(buff)) != -1) {
									total+=len;
									outStream.write(buff, 0, len);
								}
								Log.e("total ","is "+total);
								outStream.flush();
							}
						}

						Thread.sleep(200);
					} catch (InterruptedException e)
					{
						
						Log.d("TAG", "sleep failure");

					}

					i += 5;
				}
				System.out.println("PATH ::::::::    " + _path);
				// Success returns 1. Any exception, such as a bad URL or an I/O failure, returns 0
				// and leads to the failure branch in onPostExecute.
				return 1;

			} catch (Exception e) 
			{
				e.printStackTrace();
				return 0;
			}

		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// On 1, the notification stays with "Download complete" and no bar. On 0, the user
			// sees a toast and the notification is removed.
			if (result == 1)
			{
				mBuilder.setContentText("Download complete");
				// Removes the progress bar
				mBuilder.setProgress(0, 0, false);
				mNotifyManager.notify(id, mBuilder.build());
			} else 
			{
				Toast.makeText(context, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
				mBuilder.setProgress(0, 0, false);
				mNotifyManager.notify(id, mBuilder.build());
				mNotifyManager.cancel(id);
			}

		}
	}

	@Override
	public void onPreExecuteConcluded() {
		
		
	}

	/**
	 * Called by RadioCustomAsyncTask with its task name. It opens LoadingDialog, posts news_id and
	 * access_token as a form to get_news_push_detail and parses the reply as JSON. Any failure
	 * returns null.
	 */
	@Override
	public JSONObject doInBackground(String taskId)
	{
		JSONObject jsonobject1 = null;
		try { 
			// The LoadingDialog started here is closed in onPostExecuteConcluded on every path
			// through LoadingDialog.dismis.
			Intent ii=new Intent(context,LoadingDialog.class);
			startActivity(ii);
			HttpPost hhtp=new HttpPost(Constant_URL.get_news_push_detail);
			List<NameValuePair> namevaluepair=new ArrayList<NameValuePair>(2);
			namevaluepair.add(new BasicNameValuePair("news_id",shf_name.getString("push_news_id","")));	
			namevaluepair.add(new BasicNameValuePair("access_token",shf_name.getString("access_token","")));	
			hhtp.setEntity(new UrlEncodedFormEntity(namevaluepair));
		    HttpClient httpclient=new DefaultHttpClient();
		 	HttpResponse httpresponse=httpclient.execute(hhtp);
		 	HttpEntity httpentity=httpresponse.getEntity();
		    String response = EntityUtils.toString(httpentity);
		    Log.e("get_news_push_detail", response);
	        jsonobject1 = new JSONObject(response);
        }
        catch (Exception e) {
        	
        	
        }
        return jsonobject1;
	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String taskName) 
	{
		try{
			if (result != null)
       	 	{
				 // The "response" value is a JSON array given as a string. Each element overwrites
				 // the fields and calls without_push, so the last element is what stays on screen.
				 JSONArray jsonarray=new JSONArray(result.getString("response"));
				 for(int i=0;i<jsonarray.length();i++)
				 {
					 JSONObject json=jsonarray.getJSONObject(i);
					 // The headline arrives Base64-encoded and is decoded as UTF-8. If UTF-8 is
					 // not available, the title is left empty.
					 byte[] decodedheadline = Base64.decode(json.getString("headline"),Base64.DEFAULT);
						String text="";
						
						try {
							text = new String(decodedheadline, "UTF-8");
							
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					tittle=""+text;
					vote_status=json.getString("vote_status");
					news_id=json.getString("news_id");
					play_count=json.getString("play_count");
					news=json.getString("news");
					length=json.getString("length");
					user_id=json.getString("user_id");
					vote_count=json.getString("vote_count");
					play_status=json.getString("play_status");
					link=json.getString("link");
					follow_status=json.getString("follow_status");
					user_name=json.getString("username");
					pic_thumbnail=json.getString("pic_thumbnail");
					without_push();
				 }
       	 	}
        else
        {
         	// A null result, meaning the request or the parsing failed, is reported with a toast
         	// and the views stay empty.
         	Toast.makeText(context,"Oops something went wrong...",Toast.LENGTH_SHORT).show();
        }
		LoadingDialog.dismis();
       }
       catch (Exception e)
       { 
    	   // An error while reading the array also closes the loading dialog, so it never stays
    	   // open.
    	   LoadingDialog.dismis();
       }
		
	}

	

	
	
	
	
}
