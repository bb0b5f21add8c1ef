/*
 * Shows a list of news items that the user filters by typing part of a headline and by picking one
 * language and one category. onCreate empties the static search_array, fills it from the JSON
 * array cached in preferences under "local_data", and then, when the network is up, starts a
 * RadioCustomAsyncTask whose listener methods here post a feed request and parse the reply into
 * the same list. Every keystroke rebuilds the adapter from search_array, keeping items whose
 * lowercased headline contains the trimmed query and that match the static selected and
 * selected_cat values. Both values are cleared when the screen is closed.
 */
package com.zenritor.radiyo;

import Adapters.Search_adapter;
import Adapters.Search_categoryAdp;
import Adapters.Search_language_adp;

import Models.News_model;

import Telterio.Constant_URL;
import Telterio.Search_service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;

import java.io.UnsupportedEncodingException;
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
 * Acts as its own click listener and as the listener for RadioCustomAsyncTask, so the feed request
 * and its parsing both live in this class.
 */
public class Search extends Activity implements View.OnClickListener,
		RadioCustomAsyncTask.MyAsyncTaskListener {
	ListView list_search;
	/**
	 * Static, so it outlives the activity. onCreate empties it before the cache is loaded, and a
	 * fetched feed replaces the cached items.
	 */
	public static ArrayList<News_model> search_array = new ArrayList<News_model>();
	Context con;
	SharedPreferences shf_name;
	EditText edit_search;
	String font_light, font_bold;
	Typeface tf_bold, tf_light;
	int width, height;
	TextView text_search;
	ButtonIcon buttonIcon, clear_button;
	InputMethodManager imm;
	/**
	 * Holds the fixed lists shown in the language and category dialogs; onCreate rebuilds both on
	 * each creation.
	 */
	String language = "", cat = "";
	ArrayList<String> langu = new ArrayList<String>();
	ArrayList<String> categories = new ArrayList<String>();
	public static Search_language_adp adp_lang;
	public static Search_categoryAdp adp_cat;
	/**
	 * Static filter values that the text watcher compares by exact equality with each item's
	 * language and category; an empty string means no filter on that field.
	 */
	public static String selected = "", selected_cat = "";
	Search_service srch_service = null;
	LayoutRipple lay_down;
	/**
	 * Holds the items that last matched the query; it is replaced, not cleared, on each keystroke,
	 * so an adapter built earlier keeps its own list.
	 */
	ArrayList<News_model> temp_array = new ArrayList<News_model>();
	LinearLayout upper_lay;
	String base64 = "";
	/**
	 * Holds the last parsed items array, from the cache or the network; onPostExecuteConcluded
	 * stores its string form as the cache.
	 */
	JSONArray object1;
	String responsestr;
	private BottomSheet sheet;
	public static Search_adapter adp_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		con = this;
		// Settings are shared through this preferences file: screen width and height, tokens,
		// location, and the cached feed under "local_data".
		shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);
		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light = Typeface.createFromAsset(getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getAssets(), font_bold);
		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The top bar is one seventh of the stored screen width tall; with a width of 1080 that is
		// 154 px. A missing width gives 0.
		LinearLayout.LayoutParams upper_parms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, shf_name.getInt("width", 0) / 7);
		upper_lay = (LinearLayout) findViewById(R.id.upper_lay);
		upper_lay.setLayoutParams(upper_parms);
		lay_down = (LayoutRipple) findViewById(R.id.lay_down);
		lay_down.setOnClickListener(this);
		buttonIcon = (ButtonIcon) findViewById(R.id.buttonIcon);
		buttonIcon.setOnClickListener(this);
		clear_button = (ButtonIcon) findViewById(R.id.clear_button);
		clear_button.setOnClickListener(this);
		edit_search = (EditText) findViewById(R.id.edit_search);
		// Text size is 5% of the stored width in pixels, so a width of 1080 gives 54 px.
		edit_search.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		edit_search.setTypeface(tf_bold);
		text_search = (TextView) findViewById(R.id.text_search);
		text_search.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_search.setTypeface(tf_bold);
		// Top padding of a third of the width, 360 px for a width of 1080.
		text_search.setPadding(0, shf_name.getInt("width", 0) / 3, 0, 0);
		langu = new ArrayList<String>();
		langu.add("English");
		langu.add("Hindi");
		langu.add("Telugu");
		langu.add("Malayalam");
		langu.add("Punjabi");
		langu.add("Gujarati");
		langu.add("Urdu");
		langu.add("Tamil");
		langu.add("Marathi");
		langu.add("Sindhi");
		langu.add("Kannada");
		langu.add("Bengali");
		langu.add("Chinese");
		langu.add("Spanish");
		langu.add("Arabic");
		langu.add("Portuguese");
		langu.add("Japanese");
		langu.add("German");
		langu.add("Korean");
		langu.add("French");
		categories = new ArrayList<String>();

		categories.add("Politics");
		categories.add("Sports");
		categories.add("Entertainment");
		categories.add("Technologies");
		categories.add("Health");
		categories.add("Events");
		categories.add("Movies");
		categories.add("Weather");
		categories.add("Business");
		categories.add("Traffic");
		categories.add("Railway");
		categories.add("Horoscope");
		categories.add("My First Post");
		categories.add("Education");
		list_search = (ListView) findViewById(R.id.list_search);
		// Clearing first matters because search_array is static; without it, items from an earlier
		// visit would be shown again after loca_data appends the cached items.
		search_array.clear();
		loca_data();
		// The cached list is already on screen at this point, so without network the user still
		// sees the old items along with the toast.
		if (Constant_URL.isNetworkAvailable(con)) {
			RadioCustomAsyncTask network_connect = new RadioCustomAsyncTask(
					Search.this, "latest");
			network_connect.setListener(Search.this);
			network_connect.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "main");
		}else{
			Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
		}
		// Only onTextChanged does work. Each change scans the full search_array again, so deleting
		// characters widens the results as well as narrowing them.
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty or blank query shows search_array unfiltered and ignores the language
				// and category choices.
				if (edit_search.getText().toString().trim().length() > 0) {
					temp_array = new ArrayList<News_model>();
					for (int i = 0; i < search_array.size(); i++) {
						if (search_array
								.get(i)
								.getHeadline()
								.toLowerCase()
								.contains(
										edit_search.getText().toString().trim()
												.toLowerCase())) {
							// Four cases come out of this nesting: both filters set needs both to
							// match; only language set needs the language to match; only category
							// set needs the category to match; neither set keeps every headline
							// match.
							if (!selected.equals("")) {
								if (!selected_cat.equals("")) {
									if (search_array.get(i).getLanguage()
											.equals(selected)
											&& search_array.get(i)
													.getCategory()
													.equals(selected_cat)) {
										temp_array.add(search_array.get(i));
									}
								} else {
									if (search_array.get(i).getLanguage()
											.equals(selected)) {
										temp_array.add(search_array.get(i));
									}
								}
							} else {
								// Here selected is already known to be empty, so the inner check
								// always takes its else branch and only the category is compared.
								if (!selected_cat.equals("")) {
									if (!selected.equals("")) {
										if (search_array.get(i).getCategory()
												.equals(selected_cat)
												&& search_array.get(i)
														.getLanguage()
														.equals(selected)) {
											temp_array.add(search_array.get(i));
										}
									} else {
										if (search_array.get(i).getCategory()
												.equals(selected_cat)) {
											temp_array.add(search_array.get(i));
										}
									}

								} else {
									temp_array.add(search_array.get(i));
								}
							}
						}
					}
					// A new adapter is built on every keystroke, and the static adp_search is
					// pointed at it, so later notifyDataSetChanged calls act on the filtered list.
					adp_search = new Search_adapter(con,
							shf_name, temp_array, tf_bold, tf_light);
					list_search.setAdapter(adp_search);
				} else {
					temp_array = new ArrayList<News_model>();
					// The full list is shown through the same static list object, so a later fetch
					// that refills search_array shows up when the adapter is notified.
					adp_search = new Search_adapter(
							Search.this, shf_name, search_array,
							tf_bold, tf_light);
					list_search.setAdapter(adp_search);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonIcon:
			// The static filters are reset before finishing, so the next search screen starts
			// unfiltered. onBackPressed does the same.
			selected = "";
			selected_cat = "";
			imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.slidedown_in, R.anim.slidedown_out);
			break;
		case R.id.clear_button:
			edit_search.setText("");
			break;
		case R.id.lay_down:
			// The sheet's menu item ids are matched in the listener's which argument: R.id.langu
			// opens the language dialog and R.id.cat opens the category dialog.
			sheet = new BottomSheet.Builder(this,R.style.BottomSheet_Dialog).title("Search Options")
					.sheet(R.menu.longlist).listener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case R.id.langu:
								show_lang();
								break;
							case R.id.cat:
								show_cat();
								break;
							}
						}
					}).show();
			break;
		}
	}

	/**
	 * Builds a fresh untitled dialog on every call and hands it to the adapter, together with the
	 * language list.
	 */
	void show_lang() {
		final Dialog language_dialog = new Dialog(con);
		language_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		language_dialog.setContentView(R.layout.dialog_language);
		language_dialog.setCanceledOnTouchOutside(true);
		// The dialog is five sixths of the stored width wide and two thirds of the stored height
		// tall; for 1080 by 1920 that is 900 by 1280 px.
		LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams(
				(width - (width / 6)), (int) (height / 1.5));
		LinearLayout main_lay = (LinearLayout) language_dialog
				.findViewById(R.id.main_lay);
		main_lay.setLayoutParams(dialog_params);
		TextView selct_text = (TextView) language_dialog.findViewById(R.id.selct_text);
		selct_text.setText("Choose Language");
		selct_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		selct_text.setTypeface(tf_bold);
		selct_text.setPadding(0, 0, 0, width / 32);
		ListView list_lang = (ListView) language_dialog
				.findViewById(R.id.list_lang);
		adp_lang = new Search_language_adp(con,
				tf_light, tf_bold, shf_name, langu, language_dialog);
		list_lang.setAdapter(adp_lang);
		language_dialog.show();

	}

	/**
	 * Same layout and sizing as show_lang, reusing dialog_language and its list_lang view, but
	 * filled with the category list and its own adapter.
	 */
	void show_cat() {
		final Dialog category_dialog = new Dialog(con);
		category_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		category_dialog.setContentView(R.layout.dialog_language);
		category_dialog.setCanceledOnTouchOutside(true);
		LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams(
				(width - (width / 6)), (int) (height / 1.5));
		LinearLayout main_lay = (LinearLayout) category_dialog
				.findViewById(R.id.main_lay);
		main_lay.setLayoutParams(dialog_params);
		TextView selct_text = (TextView) category_dialog.findViewById(R.id.selct_text);
		selct_text.setText("Choose Categories");
		selct_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		selct_text.setTypeface(tf_bold);
		selct_text.setPadding(0, 0, 0, width / 32);
		ListView list_cat = (ListView) category_dialog
				.findViewById(R.id.list_lang);
		adp_cat = new Search_categoryAdp(con, tf_light, tf_bold,
				shf_name, categories, category_dialog);
		list_cat.setAdapter(adp_cat);
		category_dialog.show();

	}

	@Override
	public void onBackPressed() {
		selected = "";
		selected_cat = "";
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
		finish();
		overridePendingTransition(R.anim.slidedown_in, R.anim.slidedown_out);
	}

	@Override
	public void onPreExecuteConcluded() {
	}

	/**
	 * Sends a form POST for the feed with empty category and language and fixed offset and status
	 * values, plus the stored access token, device token and location. Any exception, network or
	 * JSON, is swallowed and null is returned.
	 */
	@Override
	public JSONObject doInBackground(String value) {
		JSONObject reso = null;
		try {
			// When nothing is cached yet, the list is empty, so a LoadingDialog screen is opened.
			// onPostExecuteConcluded closes it through LoadingDialog.dismis().
			if (shf_name.getString("local_data", "").equals("")) {
				Intent ii = new Intent(con, LoadingDialog.class);
				startActivity(ii);
			}
			HttpPost httppost = new HttpPost(Constant_URL.news_feed_new);

			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
			namevaluepair
					.add(new BasicNameValuePair("category", ""));
			namevaluepair.add(new BasicNameValuePair("language", ""));
			namevaluepair.add(new BasicNameValuePair("offset", "1"));
			namevaluepair.add(new BasicNameValuePair("status", "6"));
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name
					.getString("access_token", "")));
			namevaluepair.add(new BasicNameValuePair("platform_status", "0"));
			namevaluepair.add(new BasicNameValuePair("device_token", shf_name
					.getString("device_token", "")));
			namevaluepair.add(new BasicNameValuePair("lattitude", shf_name
					.getString("lattitude", "")));
			namevaluepair.add(new BasicNameValuePair("longitude", shf_name
					.getString("longitude", "")));

			httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			Log.e("all_news", responsestr);
			// The reply must be a JSON object whose "response" field holds the items array as a
			// string; onPostExecuteConcluded reads it there.
			reso = new JSONObject(responsestr);

		} catch (final Exception ee) {
		}
		return reso;

	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String Tag) {
		try {
			object1 = new JSONArray(result.getString("response"));
			search_array.clear();
			for (int i = 0; i < object1.length(); i++) {
				// Each array element is read as a string and tokenized again into an object. A
				// plain string element would fail the cast and end the whole parse in the catch.
				JSONTokener tokener = new JSONTokener(String.valueOf(object1
						.getString(i)));

				JSONObject object2 = (JSONObject) tokener.nextValue();
				News_model all_items = new News_model();
				// Headlines arrive Base64-encoded and are decoded as UTF-8 bytes; an empty field
				// gives an empty headline. All the other fields are copied as strings.
				byte[] data = Base64.decode(object2.getString("headline"),
						Base64.DEFAULT);
				String text = "";
				try {
					text = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				all_items.setHeadline(text);
				all_items.setVote_status(object2.getString("vote_status"));
				all_items.setNews_id(object2.getString("news_id"));
				all_items.setPlay_count(object2.getString("play_count"));
				all_items.setNews(object2.getString("news"));
				all_items.setLength(object2.getString("length"));
				all_items.setUser_id(object2.getString("user_id"));
				all_items.setVote_count(object2.getString("vote_count"));
				all_items.setUser_name(object2.getString("username"));
				all_items.setPlay_status(object2.getString("play_status"));
				all_items.setLink(object2.getString("link"));
				all_items.setDate(object2.getString("created"));
				all_items.setPic_thumbnail(object2.getString("pic_thumbnail"));
				all_items.setFollow_status(object2.getString("follow_status"));
				all_items.setProfile_pic(object2.getString("profile_pic"));
				all_items.setCategory(object2.getString("category"));
				all_items.setLanguage(object2.getString("language"));
				search_array.add(all_items);
			}
			// The cache is written only when it was empty, that is, on the first successful fetch.
			// Later fetches refresh search_array in memory but leave the stored copy unchanged.
			if (shf_name.getString("local_data", "").equals("")) {
				SharedPreferences.Editor ed = shf_name.edit();
				// Stores the array's JSON text, which loca_data parses back on the next visit.
				ed.putString("local_data", "" + object1).commit();
				adp_search = new Search_adapter(con,
						shf_name, search_array, tf_bold, tf_light);
				list_search.setAdapter(adp_search);
			} else {
				// With a cache present, adp_search was set by loca_data or by the text watcher.
				// Notifying it redraws whichever list it holds, and an adapter built on
				// search_array picks up the refilled items.
				adp_search.notifyDataSetChanged();
			}
			LoadingDialog.dismis();
		} catch (Exception exce) {
			Log.e("Search_exce_all", "" + exce);
			// A failed first fetch (null or malformed reply) still closes the loading screen.
			if (shf_name.getString("local_data", "").equals(""))
				LoadingDialog.dismis();
		}
	}

	/**
	 * Parses the cached array with the same per-item steps as onPostExecuteConcluded and shows it.
	 * With no cache it does nothing and leaves adp_search as it was. A parse error stops the loop,
	 * so items added before the bad element stay in search_array without an adapter being set.
	 */
	void loca_data() {
		try {
			if (!shf_name.getString("local_data", "").equals("")) {
				object1 = new JSONArray(shf_name.getString("local_data", ""));
				for (int i = 0; i < object1.length(); i++) {
					JSONTokener tokener = new JSONTokener(String
							.valueOf(object1.getString(i)));

					JSONObject object2 = (JSONObject) tokener.nextValue();
					News_model all_items = new News_model();
					byte[] data = Base64.decode(object2.getString("headline"),
							Base64.DEFAULT);
					String text = "";
					try {
						text = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					all_items.setHeadline(text);
					all_items.setVote_status(object2.getString("vote_status"));
					all_items.setNews_id(object2.getString("news_id"));
					all_items.setPlay_count(object2.getString("play_count"));
					all_items.setNews(object2.getString("news"));
					all_items.setLength(object2.getString("length"));
					all_items.setUser_id(object2.getString("user_id"));
					all_items.setVote_count(object2.getString("vote_count"));
					all_items.setUser_name(object2.getString("username"));
					all_items.setPlay_status(object2.getString("play_status"));
					all_items.setLink(object2.getString("link"));
					all_items.setDate(object2.getString("created"));
					all_items.setPic_thumbnail(object2
							.getString("pic_thumbnail"));
					all_items.setFollow_status(object2
							.getString("follow_status"));
					all_items.setProfile_pic(object2.getString("profile_pic"));
					all_items.setCategory(object2.getString("category"));
					all_items.setLanguage(object2.getString("language"));
					search_array.add(all_items);
				}
				adp_search = new Search_adapter(con,
						shf_name, search_array, tf_bold, tf_light);
				list_search.setAdapter(adp_search);
			}
		} catch (Exception exce) {

		}
	}
	/**
	 * Base64-encodes the trimmed query and starts a Search_service with it and the current
	 * filters. Any previous service is cancelled first, so only the newest request runs. Without
	 * network, the toast is shown and the old service is left alone.
	 */
	void waste_code(){
		try {
			base64 = Base64.encodeToString(edit_search.getText().toString()
					.trim().getBytes("UTF-8"), Base64.DEFAULT);
		} catch (Exception e) {
		}
		if (srch_service == null) {
			if (Constant_URL.isNetworkAvailable(con)) {
				srch_service = new Search_service(con, base64, selected,
						selected_cat, shf_name, tf_bold, tf_light, list_search);
				srch_service.execute("main");
				// base64 is reset after each start, so a failed encoding on the next call sends an
				// empty query instead of the previous one.
				base64 = "";
			}else{
				Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
			}
		} else {
			if (Constant_URL.isNetworkAvailable(con)) {
				srch_service.cancel(true);
				srch_service = new Search_service(con, base64, selected,
						selected_cat, shf_name, tf_bold, tf_light, list_search);
				srch_service.execute("main");
				base64 = "";
			}else{
				Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
			}
		}
	}
}
