/*
 * Feeds a list of playlist rows built from News_model items, sizing each row from a screen width
 * stored in the shared preferences and wiring its play, select, follow, share, download and
 * profile actions. Playback goes through one shared player: the fields player, active_row,
 * play_icon and local_loader track the single row that is loading or playing, and each item's
 * check string decides whether the play icon, the loader or the select circle shows. A play tap
 * resets any other active row through remove_media, marks the row loading and calls play_media,
 * which launches Audio_play to prepare the stream off the UI thread, start it and advance to the
 * next row when it finishes. Follow changes and downloads run as background tasks, while the list
 * model is updated at once and redrawn with notifyDataSetChanged.
 */
package Adapters;

import Models.News_model;

import Telterio.Constant_URL;
import Telterio.Follow_User_API;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritor.radiyo.Inside_playlist;
import com.zenritor.radiyo.Profile_Activity;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Share;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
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

public class Inside_playlistadp extends BaseAdapter {
	/**
	 * The constructor keeps the caller's list reference, so the check, seek_to and follow-status
	 * changes made here are seen by whoever else holds that list.
	 */
	ArrayList<News_model> trending_array = new ArrayList<News_model>();
	/**
	 * Null while nothing is prepared; Audio_play assigns it in onPreExecute, and remove_media
	 * releases it and sets it back to null.
	 */
	MediaPlayer player = null;
	/**
	 * Play button and loader of the row that is loading or playing; both are assigned on a fresh
	 * play tap and when getView binds a row whose check is "2", so that remove_media and
	 * Audio_play can switch them.
	 */
	ImageView play_icon = null;
	ProgressBarCircularIndeterminate local_loader = null;
	LayoutInflater inflate;
/**
 * Offset in milliseconds saved on pause and passed to seekTo on resume; a single value shared by
 * all rows.
 */
int current_position=0;
/**
 * Index of the row that owns the player, or -1 when no row does.
 */
int active_row = -1;
Audio_play play_task;
	Context con;
	SharedPreferences shf_name;
	Typeface tf_bold, tf_light;
	/**
	 * Every size in getView is a fraction of this width; for example, a width of 1080 gives
	 * margins of 16 px (1080/64) and 33 px (1080/32).
	 */
	int width, height;
	/**
	 * Every download uses this one notification id, so all downloads update the same notification.
	 */
	int id=1;

	public Inside_playlistadp(Context con, SharedPreferences shf_name,
			ArrayList<News_model> trending_array, Typeface tf_bold,
			Typeface tf_light) {
		this.con = con;
		this.shf_name = shf_name;
		this.trending_array = trending_array;

		this.tf_bold = tf_bold;
		this.tf_light = tf_light;
		inflate = LayoutInflater.from(con);
		// A missing key yields 0, which makes every derived margin, size and text size 0.
		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);
		
	}

	@Override
	public int getCount() {

		return trending_array.size();
	}

	@Override
	public Object getItem(int position) {

		return trending_array.get(position);
	}
/**
 * These are created in the download menu action before download_audio is executed;
 * download_audio's onPreExecute uses both, so they must be set first.
 */
NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;
	@Override
	public long getItemId(int position) {

		return position;
	}
/**
 * Holds only the most recently started download; each new download replaces the reference.
 */
download_audio download_task;
	/**
	 * Inflates and sizes a row only when no recycled view is given, then binds the item's data and
	 * attaches fresh listeners on every call; each listener captures position, so it acts on the
	 * item that sat at that index when the row was bound.
	 */
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final Viewholder holder;
		// Sizing happens only on inflation, so a recycled view keeps the sizes it was given when
		// it was first created.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.playlist_item, null);
			holder = new Viewholder();
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			parms.setMargins(0, width / 64, width / 32, width / 64);
			holder.main_lay = (LinearLayout) convertView
					.findViewById(R.id.main_lay);
			holder.main_lay.setLayoutParams(parms);
			holder.text_tittle = (TextView) convertView
					.findViewById(R.id.text_tittle);
			// Title text is 4% of the width in pixels, e.g. 1080 gives 43 px; the other texts use
			// 3.3%, e.g. 1080 gives 35 px.
			int text_testsize = (int) (shf_name.getInt("width", 0) * 0.04);
			holder.text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					text_testsize);
			holder.text_tittle.setTypeface(tf_bold);
			holder.text_tittle.setPadding(width / 32, width / 32, width / 32,
					0);
			holder.text_posted = (TextView) convertView
					.findViewById(R.id.text_posted);
			holder.text_posted
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(int) (shf_name.getInt("width", 0) * 0.033));
			holder.text_posted.setTypeface(tf_light);
			holder.text_posted.setPadding(width / 32, 0, 0, 0);
			holder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.text_time
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(int) (shf_name.getInt("width", 0) * 0.033));
			holder.text_time.setTypeface(tf_light);
			holder.text_count = (TextView) convertView
					.findViewById(R.id.text_count);
			holder.text_count
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(int) (shf_name.getInt("width", 0) * 0.033));
			holder.text_count.setTypeface(tf_light);
			holder.text_count.setPadding(width / 32, width / 64, 0, 0);
			holder.text_link = (TextView) convertView
					.findViewById(R.id.text_link);
			holder.text_link
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(int) (shf_name.getInt("width", 0) * 0.033));
			holder.text_link.setTypeface(tf_light);
			holder.text_link.setPadding(width / 32, width / 64, 0, 0);

			holder.lay_link = (LayoutRipple) convertView
					.findViewById(R.id.lay_link);
			holder.btn_options = (ButtonIcon) convertView
					.findViewById(R.id.btn_options);
			holder.btn_play = (ImageView) convertView
					.findViewById(R.id.btn_play);
			holder.btn_select = (ImageView) convertView
					.findViewById(R.id.btn_select);

			LinearLayout.LayoutParams profile_parms = new LinearLayout.LayoutParams(
					width / 9, width / 9);
			holder.profile_img = (CircularImageView) convertView
					.findViewById(R.id.profile_img);
			holder.profile_img.setLayoutParams(profile_parms);

			LinearLayout.LayoutParams follow_parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			follow_parms.setMargins(width / 64, width / 32, width / 64,
					width / 32);
			holder.img_follow = (ImageView) convertView
					.findViewById(R.id.img_follow);
			holder.img_follow.setLayoutParams(follow_parms);

			holder.ripple_profile = (LayoutRipple) convertView
					.findViewById(R.id.ripple_profile);

			RelativeLayout.LayoutParams loader_parms = new RelativeLayout.LayoutParams(
					width / 8, width / 8);
			loader_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.loader = (ProgressBarCircularIndeterminate) convertView
					.findViewById(R.id.loader);
			holder.loader.setLayoutParams(loader_parms);
			holder.loader.setVisibility(View.GONE);
			// The holder is kept as the view's tag so that a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// When the playing row is rebound, possibly into a recycled view, the shared icon and
		// loader references are pointed at this holder so later state changes reach the visible
		// row.
		if(trending_array.get(position).getCheck().equals("2")){
			play_icon=holder.btn_play;
			local_loader=holder.loader;
		}
		// The headline is stored Base64-encoded and its bytes are read as UTF-8; if decoding
		// fails, only the stack trace is printed and the view keeps its earlier text.
		byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
		try {
		    String text = new String(data, "UTF-8");
		    holder.text_tittle.setText(text);
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		
		// An empty user name leaves text_posted as it was, so a recycled row keeps the text it
		// showed before.
		if (!trending_array.get(position).getUser_name().equals("")) {

			holder.text_posted.setText(trending_array.get(position)
					.getUser_name());
		}
		

		// Picasso loads the thumbnail into the same width/9 square that profile_img was given,
		// showing the default profile drawable until it arrives; an empty URL sets that drawable
		// directly.
		if (!trending_array.get(position).getPic_thumbnail().equals("")) {

			Picasso.with(con)
					.load(trending_array.get(position).getPic_thumbnail())
					.placeholder(R.drawable.profile_a).centerCrop()
					.resize(width / 9, width / 9).into(holder.profile_img);

		} else {
			holder.profile_img.setImageResource(R.drawable.profile_a);
		}

		// The follow button is hidden on the signed-in user's own posts, found by comparing
		// against the user_id stored in the preferences.
		if (trending_array.get(position).getUser_id()
				.equals(shf_name.getString("user_id", ""))) {
			holder.img_follow.setVisibility(View.GONE);
		} else {
			holder.img_follow.setVisibility(View.VISIBLE);
		}
		if (trending_array.get(position).getFollow_status().equals("1")) {

			holder.img_follow.setBackgroundResource(R.drawable.follow_enable);

		} else {

			holder.img_follow.setBackgroundResource(R.drawable.follow_disable);

		}
		
		// Only the exact strings "1" and "0" take the singular, so "0" shows "0 Vote" and "12"
		// shows "12 Votes".
		if (trending_array.get(position).getVote_count().equals("1")||trending_array.get(position).getVote_count().equals("0")) {
			holder.text_count.setText(trending_array.get(position)
					.getVote_count()+ " Vote");
		}else{
			holder.text_count.setText(trending_array.get(position)
					.getVote_count()+ " Votes");
		}
		holder.text_link.setText(trending_array.get(
				position).getLink());
		
		holder.text_time.setText(trending_array.get(position).getLength()
				+ " Sec");
		holder.lay_link.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url=trending_array.get(position).getLink();
				if(!(url.startsWith("http://"))&&!(url.startsWith("https://"))){
					url="http://"+trending_array.get(position).getLink();
				}
				Uri uri=Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				 con.startActivity(intent);
				
			}
		});
		// check state: "0" stopped, "1" loading, "2" playing, "3" selection mode
		if (trending_array.get(position).getCheck().equals("0")) {

			holder.btn_play.setVisibility(View.VISIBLE);
			holder.loader.setVisibility(View.GONE);
			holder.btn_select.setVisibility(View.GONE);
			holder.btn_play.setBackgroundResource(R.drawable.play1);

		} else if (trending_array.get(position).getCheck().equals("1")) {
			holder.btn_play.setVisibility(View.GONE);
			holder.loader.setVisibility(View.VISIBLE);
			holder.btn_select.setVisibility(View.GONE);

		} else if(trending_array.get(position).getCheck().equals("3")) {
			holder.btn_play.setVisibility(View.GONE);
			holder.loader.setVisibility(View.GONE);
			holder.btn_select.setVisibility(View.VISIBLE);

		}else{
			holder.btn_select.setVisibility(View.GONE);
			holder.btn_play.setVisibility(View.VISIBLE);
			holder.loader.setVisibility(View.GONE);
			holder.btn_play.setBackgroundResource(R.drawable.pause);

		}
		
		// The selection is kept as news ids in the static list Inside_playlist.selected, which the
		// activity shares; a filled circle means the id is in it.
		if(Inside_playlist.selected.contains((trending_array.get(position).getNews_id()))){
			holder.btn_select.setBackgroundResource(R.drawable.circlefilled);
		}else{
			holder.btn_select.setBackgroundResource(R.drawable.circle);
		}
		
		final Viewholder viewholder=holder;
		holder.btn_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each click toggles membership; removal takes out the first matching id, found by
				// indexOf.
				if(Inside_playlist.selected.contains((trending_array.get(position).getNews_id()))){
					viewholder.btn_select.setBackgroundResource(R.drawable.circle);
					Inside_playlist.selected.remove(Inside_playlist.selected.indexOf(trending_array.get(position).getNews_id()));
					
				}else{
					viewholder.btn_select.setBackgroundResource(R.drawable.circlefilled);
					Inside_playlist.selected.add((trending_array.get(position).getNews_id()));	
				}
				
			}
		});
		
		
		holder.btn_options.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// create instance of PopupMenu widget
				final PopupMenu popup = new PopupMenu(con, v);
				// Inflate the menu from xml
				if(trending_array.get(position).getUser_id().equals((shf_name.getString("user_id", "")))){
				// Posts owned by the signed-in user get a different menu resource from everyone
				// else's.
				popup.getMenuInflater().inflate(R.menu.play_listpopup_mine,
						popup.getMenu());
				}else{
					popup.getMenuInflater().inflate(R.menu.playlist_popup,
							popup.getMenu());	
				}

				// Setup menu item selection
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						// The add item consumes the click and does nothing else.
						case R.id.menu_Add:
							return true;
						case R.id.menu_down:
							if (Constant_URL.isNetworkAvailable(con)) {
								
								
								
									// A fresh manager and builder are created on every download
									// request, before the task starts, so that its onPreExecute
									// can post the first progress notification.
									mNotifyManager = (NotificationManager) con
											.getSystemService(Context.NOTIFICATION_SERVICE);
									mBuilder = new NotificationCompat.Builder(con);
									mBuilder.setContentTitle("Download")
											.setContentText("Download in progress")
											.setSmallIcon(R.drawable.logo);
								
								// The item's news value is the audio URL that download_audio
								// fetches.
								download_task=(download_audio) new download_audio(trending_array.get(position).getNews()).execute();
								
								popup.dismiss();
							} else {
								Toast.makeText(con, "Internet Unavailable",
										Toast.LENGTH_LONG).show();
							}

							return true;
						case R.id.menu_Share:
							
							if (Constant_URL.isNetworkAvailable(con)) {

								// Share reads the news id under "url" and the decoded headline
								// under "desc" from the shared preferences, so both are committed
								// before the activity starts.
								Intent ii = new Intent(con, Share.class);
								SharedPreferences.Editor editor = shf_name.edit();
								editor.putString("url",
										trending_array.get(position).getNews_id())
										.commit();
								byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
								try {
								    String text = new String(data, "UTF-8");
								    editor.putString("desc",
											text).commit();
								} catch (UnsupportedEncodingException e) {
								    e.printStackTrace();
								}
								
								// The transition call casts con to Activity, so the adapter needs
								// an Activity context here.
								con.startActivity(ii);
								((Activity) con).overridePendingTransition(
										R.anim.slideup_in, R.anim.slideup_out);

						} else {
							Toast.makeText(con, "Internet Unavailable",
									Toast.LENGTH_LONG).show();
						}

							return true;
							
						default:
							break;
						}

						return false;
					}
				});
				// Show the menu
				popup.show();
			}
		});
		holder.ripple_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ii = new Intent(con, Profile_Activity.class);
				ii.putExtra("user_name", trending_array.get(position)
						.getUser_name());
				ii.putExtra("user_id", trending_array.get(position)
						.getUser_id());
				ii.putExtra("profile_pic", trending_array.get(position)
						.getProfile_pic());
				con.startActivity(ii);

				((Activity) con).overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_left);

			}
		});

		holder.img_follow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Follow works optimistically: Follow_User_API is sent "1" to follow or "0" to
				// unfollow, and the status changes locally at once without waiting for its result.
				if (Constant_URL.isNetworkAvailable(con)) {

					if (trending_array.get(position).getFollow_status()
							.equals("0")) {
						new Follow_User_API(con, trending_array.get(position)
								.getUser_id(), "1", shf_name)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, "main");

						// Every row by the same user is updated, not only the tapped one, so all
						// of that user's follow buttons match.
						for (int i = 0; i < trending_array.size(); i++) {
							if (trending_array
									.get(i)
									.getUser_id()
									.equals(trending_array.get(position)
											.getUser_id()))
								trending_array.get(i).setFollow_status("1");
						}
						notifyDataSetChanged();
					} else {
						new Follow_User_API(con, trending_array.get(position)
								.getUser_id(), "0", shf_name)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, "main");

						for (int i = 0; i < trending_array.size(); i++) {
							if (trending_array
									.get(i)
									.getUser_id()
									.equals(trending_array.get(position)
											.getUser_id()))
								trending_array.get(i).setFollow_status("0");
						}
						notifyDataSetChanged();
					}

				} else {

					Toast.makeText(con, "Internet Unavailable",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Check "0" with seek_to 0 starts the row from the beginning, check "0" with a saved
		// offset resumes the existing player, and check "2" pauses; taps in other states do
		// nothing.
		holder.btn_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (trending_array.get(position).getCheck().equals("0")) {
					if(trending_array.get(position).getSeek_to()==0){
						Log.e("Audio play", "first time");
						// Before a fresh start, any other playing row is reset and its player is
						// released. remove_media also sets active_row back to -1.
						if (active_row !=-1) {
							remove_media();
							if (player != null) {
								if (player.isPlaying()) {
									player.stop();
								}
								player.release();
								player = null;
							}
						}
						// Set before play_media because Audio_play's onPostExecute marks the item
						// at active_row as playing.
						active_row=position;
						trending_array.get(position).setCheck("1");
						// Audio_play's onPreExecute hides play_icon and shows local_loader, so
						// these must point at this row before play_media runs.
						play_icon = holder.btn_play;
						local_loader = holder.loader;
						
						// Any exception from play_media is swallowed, leaving the row in state
						// "1".
						try {
							play_media(trending_array.get(position).getNews(), position);
							
						} catch (Exception e) {
						}
						
					
					}
					else{
						
						
						Log.e("Audio = ", "resume || again play");
						trending_array.get(position).setCheck("2");
						// Resume seeks to current_position, the offset saved by the most recent
						// pause, which may have come from any row.
						player.seekTo(current_position);
						player.start();
					}

					notifyDataSetChanged();

				} else if (trending_array.get(position).getCheck().equals("2")) {
					Log.e("Audio = ", "pause");
					player.pause();
					// The offset goes into both the field and the item's seek_to; a nonzero
					// seek_to makes the next tap resume instead of restarting.
					current_position = player.getCurrentPosition();
					trending_array.get(position).setSeek_to(current_position);
					trending_array.get(position).setCheck("0");
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	 /**
	  * With no player present, launches Audio_play on the thread pool, which creates the new
	  * player; with a player present, it stops, releases and clears that player and starts no
	  * task.
	  */
	 void play_media(String audio, int pos) throws Exception {

		if (player != null) {
			player.stop();
			player.release();
			player=null;
			
		} else {
		
			play_task=	(Audio_play) new Audio_play(audio,pos).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "main");
		}
		

	}

	/**
	 * Returns the active row to stopped with its seek cleared, releases the player, restores the
	 * shared play icon and cancels a running Audio_play, so the adapter is left with no active
	 * playback.
	 */
	public void remove_media() {
		if (active_row != -1) {
			// The bounds check covers an active index that is no longer inside the list.
			if(active_row<trending_array.size()){
		trending_array.get(active_row).setCheck("0");
		
		trending_array.get(active_row).setSeek_to(0);
			}
		active_row = -1;
		notifyDataSetChanged();
		}

		
		if (player != null) {
			if (player.isPlaying()) player.stop();
			player.release();
			player=null;
		}

		
		// play_icon and local_loader are assigned together everywhere, so checking one of them is
		// enough.
		if (play_icon != null) {
		play_icon.setBackgroundResource(R.drawable.play1);
		play_icon.setTag("play");
		local_loader.setVisibility(View.GONE);
		play_icon.setVisibility(View.VISIBLE);
	
		}
		
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a prepare that was
		// interrupted never starts playback.
		if(play_task != null ){
			if(play_task.getStatus() == AsyncTask.Status.RUNNING) {
			    play_task.cancel(true);

			}
		}

	}

	/**
	 * Caches one row's views so that recycled rows reuse them.
	 */
	public static class Viewholder {
		LinearLayout main_lay;
		TextView text_tittle, text_posted, text_time, text_count, text_link;
		LayoutRipple lay_link;
		ProgressBarCircularIndeterminate loader;
		ImageView btn_play, img_follow,btn_select;
		CircularImageView profile_img;
		LayoutRipple ripple_profile;
		ButtonIcon btn_options;

	}	
	 /**
	  * Prepares the audio off the UI thread and starts it on the UI thread. It relies on the
	  * adapter fields player, active_row, play_icon and local_loader.
	  */
	 public class Audio_play extends AsyncTask<String, Integer, Void> {
			String audio;
			int position;
			// This task's own player, which the main thread may release meanwhile; null once preparing failed.
			MediaPlayer task_player;
		 /**
		  * Only stores the URL and row index; all work happens in the AsyncTask callbacks.
		  */
		 public Audio_play(String audio, int pos) {
				this.audio = audio;
				position=pos;
				Log.e("Audio_url", audio);
			}
			@Override
			protected void onPreExecute() {
				
				// Runs on the UI thread; the shared field lets remove_media release this player,
				// while task_player keeps the task's own reference during preparation.
				player = task_player = new MediaPlayer();
				
				
			
				// The row shows its loader instead of the play icon while preparing, so both
				// references must already be non-null.
				play_icon.setVisibility(View.GONE);
				local_loader.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(String... params) {
				try {
					
						task_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						
						
						// setDataSource and prepare block on the network, so they run here. An
						// error is told in onPostExecute.
						task_player.setDataSource(audio);
						task_player.prepare();
				} catch (Exception e1) {
					// A null player is the failure flag that onPostExecute checks.
					task_player = null;
					
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (task_player == null) {
					remove_media();
					Toast.makeText(con, "Oops it seems that this news has been deleted by owner...", Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					// Starts through the shared field, which still refers to the player created in
					// onPreExecute unless remove_media released it in the meantime.
					player.start();
					// Marks the row that owns the player, as recorded in active_row, as playing.
					trending_array.get(active_row).setCheck("2");
					notifyDataSetChanged();
					
					play_icon.setVisibility(View.VISIBLE);
					local_loader.setVisibility(View.GONE);


					player.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// remove_media sets active_row to -1 and releases this player first. The
							// next row's play_media then finds player null and starts a new
							// Audio_play.
							remove_media();
							// Auto-advance: when row 3 finishes, row 3 is set to "0", active_row
							// becomes 4, row 4 is set to "1" and play_media is called with row 4's
							// audio URL.
							if (position < trending_array.size()) {
								try {
								
									trending_array.get(position).setCheck("0");
									active_row = position+1;
									trending_array.get(active_row).setCheck("1");
									notifyDataSetChanged();
									play_media(trending_array
											.get(position+1).getNews(), active_row);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});


					// Returning false means MediaPlayer then calls the completion listener, so an
					// error also resets the row and moves on to the next one.
					player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							Log.e("what", "" + what);
							Log.e("extra", "" + extra);
							Toast.makeText(con, "Oops it seems that this news has been deleted by owner...", Toast.LENGTH_LONG).show();
							
							return false;
						}
					});
					
				} catch (Exception e) {
					// A failure while starting or setting listeners only logs and shows the toast;
					// the row state is left as it was.
					Log.e("exception", ""+e);
					Toast.makeText(con, "Oops it seems that this news has been deleted by owner...", Toast.LENGTH_SHORT).show();
				}
			}

		}

		/**
		 * Saves one audio URL to external storage under a name built from a timestamp, showing
		 * progress in a notification through the adapter's mBuilder and mNotifyManager.
		 */
		public class download_audio extends
		AsyncTask<Void, Integer, Integer> {
String path = "";
String save_name = "";
/**
 * The timestamp is taken when the task object is constructed, not when the download begins.
 */
SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
String currentDateandTime = sdf.format(new Date());


public download_audio(String path) {
this.path = path;
}

@Override
protected void onPreExecute() {
super.onPreExecute();

Toast.makeText(con, "Downloading Start",
Toast.LENGTH_SHORT).show();

// Posts the notification with a progress bar of maximum 100 at 0.
mBuilder.setProgress(100, 0, false);
// Displays the progress bar for the first time.
mNotifyManager.notify(id, mBuilder.build());

}

@Override
protected void onProgressUpdate(Integer... values) {
mBuilder.setProgress(100, values[0], false);
mNotifyManager.notify(id, mBuilder.build());
super.onProgressUpdate(values);
}

@Override
protected Integer doInBackground(Void... params) {
int result;

try {

	// save_name starts empty, so it becomes the timestamp plus ".mp3" in the pattern
	// yyyy/MM/dd_HH:mm:ss.mp3.
	this.save_name = save_name + currentDateandTime + ".mp3";

	Log.e("path down","is "+path);
	
	String path1 = this.path;
	System.out.println("LINK ::::::: " + path1);
	URL url = new URL(path1);
	// Rebuilding through the multi-argument URI constructor quotes illegal characters, such as
	// spaces in the path or query, before the URL is opened.
	URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

	url = uri.toURL();

	long startTime = System.currentTimeMillis();
	URLConnection ucon = url.openConnection();

	// Removing spaces, colons and slashes flattens the timestamp into one name, giving file, then
	// yyyyMMdd_HHmmss.mp3, inside the Radiyo folder.
	String amend =this. save_name.replaceAll(" ", "").replaceAll(":", "").replaceAll("/", "");
	String exist_path =Environment.getExternalStorageDirectory() + "/Radiyo/"
			+ "file" + amend;

	File file = new File(exist_path);

	// mkdir creates only the last folder level, which assumes the storage root already exists.
	if (!file.getParentFile().isDirectory()) {

		file.getParentFile().mkdir();
	}
	// Progress is stepped, not measured: 21 passes publish 0, 5, and so on up to 100, each
	// followed by a 200 ms sleep, about 4.2 s in all. The transfer itself runs on the first pass
	// where the file is missing; later passes only publish and sleep.
	for (int i = 0; i <= 100; i += 5) {
		publishProgress(Math.min(i, 100));

		try {
			if (!file.exists()) {
				ucon.connect();

				InputStream is = ucon.getInputStream();
				BufferedInputStream inStream = new BufferedInputStream(is, 1024);
				FileOutputStream outStream = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				long total = 0;
				int len;
				while ((len = inStream.read(buff)) != -1) {
					total += len;
					outStream.write(buff, 0, len);

				}
				Log.e("total ","is "+total);
				outStream.flush();
				outStream.close();
				inStream.close();
			}
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Log.d("TAG", "sleep failure");
		}
	}

	String result3 = exist_path;

result = 1;
System.out.println("PATH ::::::::    " + result3);




} catch (Exception e) {

e.printStackTrace();
result = 0;
}

return result;
}

@Override
protected void onPostExecute(Integer result) {
// Both branches update the notification and then call cancelAll, which removes every notification
// this app has posted, including the final one.
if (result == 1) {
mBuilder.setContentText("Download complete");
// Removes the progress bar
mBuilder.setProgress(0, 0, false);
mNotifyManager.notify(id, mBuilder.build());

mNotifyManager.cancelAll();
} else {

Toast.makeText(con, "Sorry ! this news has been deleted by the owner.",
Toast.LENGTH_SHORT).show();
	// Removes the progress bar
			mBuilder.setProgress(0, 0, false);
					mNotifyManager.notify(id, mBuilder.build());

					mNotifyManager.cancelAll();


}
}
}
}
