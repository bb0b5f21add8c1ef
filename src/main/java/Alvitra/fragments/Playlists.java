/*
 * Loads the signed-in user's playlists from a server and shows them in a list, or shows an
 * empty-state layout when there are none. On view creation, if the network is available, a
 * LoadingDialog activity is started and a RadioCustomAsyncTask is run with this fragment as its
 * listener. doInBackground posts the stored access_token to Constant_URL.view_all_playlist and
 * parses the reply, and onPostExecuteConcluded turns it into Playlist_model rows for
 * Playlist_adpater. The add button opens Add_Playlist unless the user is marked as not logged in.
 */
package Alvitra.fragments;

import Adapters.Playlist_adpater;

import Models.Playlist_model;

import Telterio.Constant_URL;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritor.radiyo.Add_Playlist;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.LoadingDialog;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.RadioCustomAsyncTask;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Playlists extends Fragment implements View.OnClickListener,
		RadioCustomAsyncTask.MyAsyncTaskListener {
	View rootView;
	/**
	 * These static fields let other code reach the current list, empty layout and adapter.
	 */
	public static ListView list_playlist;
	public static LinearLayout empty_lay;
	TextView text_empty;
	SharedPreferences shf_name;
	public static Playlist_adpater adp_play_list;
	/**
	 * Replaced with a new list on each view creation, so a reload does not append rows to those
	 * from an earlier load.
	 */
	public static ArrayList<Playlist_model> play_rray = new ArrayList<Playlist_model>();
	String responsestr, font_light, font_bold;
	int width, height;
	Typeface tf_light, tf_bold;
	FloatingActionButton add_button;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.playlists, container, false);

		SpannableString s = new SpannableString("");
		s.setSpan(new TypefaceSpan("Caecilia-LT-Std-55-Roman.ttf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActivity().setTitle(s);

		Landing.text_tittle.setText("Playlist");
		shf_name = getActivity().getSharedPreferences("radiyo",
				Context.MODE_PRIVATE);

		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";

		tf_light = Typeface.createFromAsset(getActivity().getAssets(),
				font_light);
		tf_bold = Typeface.createFromAsset(getActivity().getAssets(), font_bold);

		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);

		play_rray = new ArrayList<Playlist_model>();

		// Wrap-content size, pinned bottom-right with a width/24 margin, which is 45 px for width
		// 1080.
		RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btn_parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_parms.setMargins(0, 0, width / 24, width / 24);

		add_button = (FloatingActionButton) rootView
				.findViewById(R.id.add_button);
		add_button.setLayoutParams(btn_parms);
		add_button.setOnClickListener(this);

		empty_lay = (LinearLayout) rootView.findViewById(R.id.empty_lay);
		text_empty = (TextView) rootView.findViewById(R.id.text_empty);
		// 4.5% of the width, so 48 px for 1080 (48.6 truncated).
		text_empty.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.045));
		text_empty.setTypeface(tf_bold);
		text_empty.setPadding(0, width / 24, 0, 0);

		list_playlist = (ListView) rootView.findViewById(R.id.list_playlist);

		// The loading dialog is started before the task and is closed by a dismis call on each
		// result path. When offline, only a toast appears and the list stays as inflated.
		if (Constant_URL.isNetworkAvailable(getActivity())) {
			Intent ii = new Intent(getActivity(), LoadingDialog.class);
			startActivity(ii);

			RadioCustomAsyncTask task = new RadioCustomAsyncTask(
					getActivity(), "delete_account");
			task.setListener(Playlists.this);
			task
					.execute(new String[] { "" });
		} else {
			Toast.makeText(getActivity(), "Internet Unavailable",
					Toast.LENGTH_LONG).show();
		}

		if (Inner_fragment.adp_trend != null) {
			Inner_fragment.adp_trend.remove_media();
		}
		if (Inner_fragment.adp_latest != null) {
			Inner_fragment.adp_latest.remove_media();
		}
		if (Inner_fragment.adp_near != null) {
			Inner_fragment.adp_near.remove_media();
		}
		if (Profile.adp_myaudio != null) {
			Profile.adp_myaudio.remove_media();
		}

		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		getActivity().getMenuInflater().inflate(R.menu.landing, menu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.add_button:
			// Only the exact value "0" blocks; any other value, including a missing key, opens
			// Add_Playlist.
			if (shf_name.getString("not_login", "").equals("0")) {
				Toast.makeText(getActivity(), "Please Sign in or Sign up to create playlist !!!",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent ii = new Intent(getActivity(), Add_Playlist.class);
				startActivity(ii);

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onPreExecuteConcluded() {

	}

	@Override
	public JSONObject doInBackground(String taskId) {
		// Stays null if any exception occurs, such as a network failure or a reply that is not
		// JSON; the result handler treats null as a failure.
		JSONObject object = null;
		try {
			HttpPost http = new HttpPost(Constant_URL.view_all_playlist);
			// The 2 is only an initial capacity; one pair is sent, as a form-encoded body.
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name
					.getString("access_token", "")));

			http.setEntity(new UrlEncodedFormEntity(namevaluepair));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(http);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);

			// Logs the full raw reply at error level.
			Log.e("view_all_playlist", responsestr);

			object = new JSONObject(responsestr);

		} catch (Exception e) {
		}
		return object;
	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String taskId) {
		// Left before the reply came: only the loading dialog is closed.
		if (getActivity() == null) {
			LoadingDialog.dismis();
			return;
		}
		if (result != null) {
			try {
				// Expects a "response" field holding a JSON array; a missing key or a non-array
				// value throws JSONException and ends in the error toast.
				JSONArray playlist_array = new JSONArray(result.getString("response"));
				if (playlist_array.length() > 0) {

					list_playlist.setVisibility(View.VISIBLE);
					empty_lay.setVisibility(View.GONE);

					for (int i = 0; i < playlist_array.length(); i++) {
						// Each element is read as a string and tokenized back into a JSONObject,
						// which must have playlist_id and playlist_name.
						JSONObject object2 = (JSONObject) new JSONTokener(""
								+ playlist_array.getString(i)).nextValue();
						Playlist_model items = new Playlist_model();

						items.setId(object2.getString("playlist_id"));
						items.setPlaylist_name(object2
								.getString("playlist_name"));

						play_rray.add(items);

					}
					// The adapter is created once, after the loop, with the complete list.
					adp_play_list = new Playlist_adpater(getActivity(),
							tf_light, tf_bold, shf_name, play_rray);
					list_playlist.setAdapter(adp_play_list);
				} else {
					list_playlist.setVisibility(View.GONE);
					empty_lay.setVisibility(View.VISIBLE);

				}
				// Dismissing here and in both failure branches means the dialog closes on every
				// path once a result arrives.
				LoadingDialog.dismis();
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingDialog.dismis();
				Toast.makeText(getActivity(), "Oops something went wrong...",
						Toast.LENGTH_SHORT).show();
			}
		} else {

			LoadingDialog.dismis();
			Toast.makeText(getActivity(), "Oops something went wrong...",
					Toast.LENGTH_SHORT).show();
		}

	}
}
