/*
 * Shows the items of one playlist, whose id arrives in the launching Intent, and lets the user
 * remove them or go and add more. onCreate sizes the views from the screen size stored in shared
 * preferences and starts a "newsby_id" task. The task calls doInBackground on its worker thread,
 * which posts a form and returns the parsed JSON reply, then calls onPostExecuteConcluded, which
 * fills the static news_array and news_id lists and binds the adapter. The edit button switches
 * rows into selection mode, and delete sends a "delete_news" task whose reply rebuilds both lists.
 * Leaving through the cross or back button calls remove_media and empties the shared lists before
 * finishing.
 */
package com.zenritor.radiyo;

import Adapters.Inside_playlistadp;

import Models.News_model;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.gc.materialdesign.views.ButtonIcon;
import com.github.clans.fab.FloatingActionButton;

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
 * This class will work as "inside_playlist". 
 * Contains News list inside "Playlist name" . You can Play, Delete radio from this section
 */
public class Inside_playlist extends Activity implements View.OnClickListener,
		RadioCustomAsyncTask.MyAsyncTaskListener {

	// define UI components
	ButtonIcon button_cross, button_edit, button_delete;
	FloatingActionButton add_button;
	/**
	 * Static, so it outlives the activity; that is why onCreate and both exit paths clear it.
	 * Holds one News_model per row in the order the server sent them.
	 */
	public static ArrayList<News_model> news_array = new ArrayList<News_model>();
	/**
	 * News ids picked for deletion; the delete case removes them from news_id, and each mode
	 * toggle or successful delete empties it.
	 */
	public static ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Filled in the same loop as news_array, so index i names the same row in both lists.
	 */
	public static ArrayList<String> news_id;
	public static LoadMoreListView list_news;
	/**
	 * Stays null until a load returns at least one row, hence the null checks before remove_media
	 * on the exit and add paths.
	 */
	public static Inside_playlistadp adp_inside;
	LinearLayout upper_lay;
	public static LinearLayout empty_lay;
	TextView text_empty, text_play;

	// SHARED PREFRANCES
	SharedPreferences shf_name;

	// TYPEFACE
	String font_light, font_bold;
	Typeface tf_light, tf_bold;

	Context con;

	/**
	 * selected_2 is written on the UI thread in the delete case and read by the worker thread in
	 * doInBackground.
	 */
	String responsestr, id, selected_2;
	/**
	 * Read from preferences with a default of 0, so a missing entry collapses the sizes derived
	 * below to 0.
	 */
	int height, width;

	// VARIABLES AND CONSTANTS
	int offset = 1;
	/**
	 * Mode flag: 0 is normal, 1 is selection mode; only the edit button flips it, and exits and
	 * deletes reset it to 0.
	 */
	int sel = 0;

	/**
	 * Lifecycle: fetches the playlist's items once per creation, into static lists emptied here
	 * first, so a recreated screen does not append to old rows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inside_playlist);
		con = this;
		shf_name = getSharedPreferences("radiyo", Context.MODE_PRIVATE);

		// FONTS
		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light = Typeface.createFromAsset(getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getAssets(), font_bold);

		// DISPLAY INFORMATION
		width = shf_name.getInt("width", 0);
		// Example: width 1080 and height 1920 give a 160 px top bar (1920 / 12), 48 px text (1080
		// * .045 = 48.6, cast down) and 45 px padding (1080 / 24).
		height = shf_name.getInt("height", 0);

		// GETTING ID FROM PREVIOUS ACTIVITY
		try {
			id = getIntent().getStringExtra("id");
			Log.e("playlist_id", id);
		} catch (Exception e) {
		}

		// news_id gets a fresh list here, while news_array and selected, being shared, are emptied
		// in place.
		news_id = new ArrayList<String>();
		news_array.clear();
		selected.clear();

		// SETTING UI PARAMETERS AND ITS RELATED COMPONENTS
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (height / 12));
		upper_lay = (LinearLayout) findViewById(R.id.upper_lay);
		upper_lay.setLayoutParams(params);
		empty_lay = (LinearLayout) findViewById(R.id.empty_lay);

		text_empty = (TextView) findViewById(R.id.text_empty);
		text_empty.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * .045));
		text_empty.setTypeface(tf_bold);
		text_empty.setPadding(0, width / 24, 0, 0);

		text_play = (TextView) findViewById(R.id.text_play);
		text_play.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * .045));
		text_play.setTypeface(tf_bold);

		button_cross = (ButtonIcon) findViewById(R.id.button_cross);
		button_cross.setOnClickListener(this);
		button_edit = (ButtonIcon) findViewById(R.id.button_edit);
		button_edit.setOnClickListener(this);
		// Edit and delete start hidden; edit shows once the playlist has items.
		button_edit.setVisibility(View.GONE);
		button_delete = (ButtonIcon) findViewById(R.id.button_delete);
		button_delete.setOnClickListener(this);
		button_delete.setVisibility(View.GONE);

		RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btn_parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Pins the add button to the bottom right, inset by one twenty-fourth of the screen width
		// on both sides.
		btn_parms.setMargins(0, 0, width / 24, width / 24);

		add_button = (FloatingActionButton) findViewById(R.id.add_button);
		add_button.setLayoutParams(btn_parms);
		add_button.setOnClickListener(this);

		list_news = (LoadMoreListView) findViewById(R.id.list_news);

		// NETWORK CONNECTIVITY
		if (Constant_URL.isNetworkAvailable(con)) {
			// The task name is the key that both doInBackground and onPostExecuteConcluded branch
			// on.
			RadioCustomAsyncTask task = new RadioCustomAsyncTask(con,
					"newsby_id");
			task.setListener(this);
			task.execute("");
		} else {
			Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed fall to the default and do nothing.
		switch (v.getId()) {
		// Same teardown as onBackPressed: remove_media, clear the shared lists, reset the mode,
		// then finish with a slide-out.
		case R.id.button_cross:
			if (adp_inside != null) {
				adp_inside.remove_media();
			}
			news_array.clear();
			sel = 0;
			selected.clear();
			news_id.clear();

			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		case R.id.button_edit:
			// Toggling mode rewrites every row's check ("3" selection, "0" normal) and drops any
			// selection, so rows and the selected list never disagree.
			if (sel == 0) {
				button_delete.setVisibility(View.VISIBLE);
				button_edit.setVisibility(View.GONE);
				adp_inside.remove_media();
				selected.clear();
				sel = 1;
				for (int i = 0; i < news_array.size(); i++) {
					news_array.get(i).setCheck("3");
				}
				adp_inside.notifyDataSetChanged();
			} else if (sel == 1) {
				button_edit.setVisibility(View.VISIBLE);
				button_delete.setVisibility(View.GONE);
				adp_inside.remove_media();
				selected.clear();
				sel = 0;
				for (int i = 0; i < news_array.size(); i++) {
					news_array.get(i).setCheck("0");
				}
				adp_inside.notifyDataSetChanged();
			}
			break;

		case R.id.button_delete:
			// Without a network the selection and selection mode are left as they are; only a
			// toast is shown.
			if (Constant_URL.isNetworkAvailable(con)) {
				// The server sets the playlist to the ids sent, so the ids not selected are sent as
				// a comma list, e.g. [4, 7, 9] becomes "4,7,9"; deleting every row sends "".
				ArrayList<String> kept = new ArrayList<String>(news_id);
				kept.removeAll(selected);
				selected_2 = ("" + kept).replace("[", "").replace("]", "")
						.replace(", ", ",");
				Log.e("sizeeeeee", "" + selected_2);
				RadioCustomAsyncTask task = new RadioCustomAsyncTask(con,
						"delete_news");
				task.setListener(this);
				task.execute("");
			} else {
				Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.add_button:
			if (adp_inside != null) {
				adp_inside.remove_media();
			}
			// Passes the same playlist id on. Items are loaded only in onCreate, so this list is
			// not reloaded when the user comes back.
			Intent ii = new Intent(con, Play_list_all.class);
			ii.putExtra("id", id);
			startActivity(ii);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (adp_inside != null) {
			adp_inside.remove_media();
		}
		news_array.clear();
		sel = 0;
		selected.clear();
		news_id.clear();

		finish();
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
	}

	@Override
	public void onPreExecuteConcluded() {

	}

	@Override
	public JSONObject doInBackground(String taskname) {
		// Runs on the worker thread; the loading dialog is started here and dismissed in
		// onPostExecuteConcluded, whatever the reply.
		if (taskname.equals("newsby_id")) {
			Intent ii = new Intent(con, LoadingDialog.class);
			startActivity(ii);
			try {
				// Form fields: playlist_id and the access token saved in preferences, sent as ""
				// when none is stored.
				HttpPost http = new HttpPost(Constant_URL.view_playlist_by_id);

				List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(
						2);
				namevaluepair.add(new BasicNameValuePair("playlist_id", id));
				namevaluepair.add(new BasicNameValuePair("access_token",
						shf_name.getString("access_token", "")));

				http.setEntity(new UrlEncodedFormEntity(namevaluepair));

				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(http);
				HttpEntity entity = response.getEntity();

				responsestr = EntityUtils.toString(entity);

				Log.e("view_playlist_by_id", responsestr);

				return new JSONObject(responsestr);
			} catch (Exception e) {
				return null;
			}
		} else if (taskname.equals("delete_news")) {
			Intent i1 = new Intent(con, LoadingDialog.class);
			startActivity(i1);
			try {
				// Deletion posts playlist_id plus the comma list of the news_id values kept; the
				// reply carries the playlist's remaining items.
				HttpPost http = new HttpPost(Constant_URL.create_playlist);

				List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(
						2);
				namevaluepair.add(new BasicNameValuePair("playlist_id", id));
				namevaluepair.add(new BasicNameValuePair("news_id", selected_2));
				namevaluepair.add(new BasicNameValuePair("access_token",
						shf_name.getString("access_token", "")));

				http.setEntity(new UrlEncodedFormEntity(namevaluepair));

				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(http);
				HttpEntity entity = response.getEntity();

				responsestr = EntityUtils.toString(entity);

				Log.e("create_playlist", responsestr);

				return new JSONObject(responsestr);
			} catch (Exception e) {
				return null;
			}
		}
		// An unknown task name also returns null and so ends in the same toast.
		return null;
	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String taskname) {

		try {
			if (result != null) {
				if (taskname.equals("newsby_id")) {
					LoadingDialog.dismis();
					// The "response" value is read as a string and parsed into an array; each
					// element is then parsed again into an object through JSONTokener.
					JSONArray object1 = new JSONArray(
							result.getString("response"));
					if (object1.length() > 0) {
						list_news.setVisibility(View.VISIBLE);
						empty_lay.setVisibility(View.GONE);
						for (int i = 0; i < object1.length(); i++) {
							JSONObject object2 = (JSONObject) new JSONTokener(
									"" + object1.getString(i)).nextValue();
							News_model all_items = new News_model();
							all_items.setHeadline(object2.getString("headline"));
							all_items.setVote_status(object2
									.getString("vote_status"));
							all_items.setNews_id(object2.getString("news_id"));
							all_items
									.setPlay_count(object2.getString("play_count"));
							all_items.setNews(object2.getString("news"));
							all_items.setLength(object2.getString("length"));
							all_items.setUser_id(object2.getString("user_id"));
							all_items
									.setVote_count(object2.getString("vote_count"));
							all_items.setUser_name(object2
									.getString("username"));
							all_items.setLink(object2.getString("link"));
							// Every row starts in normal mode (check "0"), with status "0" and a
							// seek position of 0.
							all_items.setStatus("0");
							all_items.setCheck("0");
							all_items.setSeek_to(0);
							all_items.setFollow_status(object2
									.getString("follow_status"));
							all_items.setProfile_pic(object2
									.getString("profile_pic"));
							all_items.setPic_thumbnail(object2
									.getString("pic_thumbnail"));

							news_array.add(all_items);
							news_id.add(object2.getString("news_id"));
						}
						// The adapter is built only here, over the shared news_array, so a later
						// delete refills that list and just notifies it.
						adp_inside = new Inside_playlistadp(con, shf_name,
								news_array, tf_bold, tf_light);
						list_news.setAdapter(adp_inside);
						button_edit.setVisibility(View.VISIBLE);
					} else {
						list_news.setVisibility(View.GONE);
						empty_lay.setVisibility(View.VISIBLE);
					}
				} else if (taskname.equals("delete_news")) {
					LoadingDialog.dismis();
					try {
						JSONArray object1 = new JSONArray(
								result.getString("response"));
						// The reply replaces the whole list rather than removing rows locally, and
						// the screen leaves selection mode whatever the result.
						news_array.clear();
						sel = 0;
						selected.clear();
						news_id.clear();
						button_delete.setVisibility(View.GONE);
						// An empty reply (every row deleted) shows the empty layout instead.
						if (object1.length() > 0) {
							// Edit comes back only when rows remain, so an emptied playlist shows
							// neither edit nor delete.
							button_edit.setVisibility(View.VISIBLE);
							for (int i = 0; i < object1.length(); i++) {
								JSONObject object2 = (JSONObject) new JSONTokener(
										"" + object1.getString(i)).nextValue();
								News_model all_items = new News_model();
								all_items.setHeadline(object2
										.getString("headline"));
								all_items.setVote_status(object2
										.getString("vote_status"));
								all_items.setNews_id(object2
										.getString("news_id"));
								all_items.setPlay_count(object2
										.getString("play_count"));
								all_items.setNews(object2.getString("news"));
								all_items.setLength(object2.getString("length"));
								all_items.setUser_id(object2
										.getString("user_id"));
								all_items.setVote_count(object2
										.getString("vote_count"));
								all_items.setUser_name(object2
										.getString("username"));
								all_items.setLink(object2.getString("link"));
								// Unlike the first load, seek_to is not set here, so these rows
								// keep News_model's own default for it.
								all_items.setStatus("0");
								all_items.setCheck("0");
								news_array.add(all_items);
								news_id.add(object2.getString("news_id"));
							}
						} else {
							list_news.setVisibility(View.GONE);
							empty_lay.setVisibility(View.VISIBLE);
						}
						// Redraws the list from the refilled news_array; any exception in this
						// branch is dropped by the inner catch.
						adp_inside.notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			} else {
				LoadingDialog.dismis();
				Toast.makeText(con, "Oops something went wrong...",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			// Parse errors from the first load land here and are only logged, so the list stays as
			// it was.
			Log.e("Exception", "" + e);
		}
	}

}
