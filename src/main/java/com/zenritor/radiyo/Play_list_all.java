/*
 * Lets the user pick news items from a paged feed and add them to an existing playlist, then
 * rebuilds the playlist screen held in Inside_playlist's static fields. onCreate starts an
 * "all_news" RadioCustomAsyncTask, and each scroll to the end of the list starts another one for
 * the next page. doInBackground builds the POST request for the task id, and
 * onPostExecuteConcluded handles the reply for the same id. The fields offset, selected and
 * selected_2 are shared by these callbacks. selected_2 must be built in onClick before the
 * "create_playlist" task reads it.
 */
package com.zenritor.radiyo;

import Adapters.Allnews_adapter;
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
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The same instance is the click listener for both buttons and the listener for every task it
 * starts. Both task callbacks branch on the id strings passed to RadioCustomAsyncTask here:
 * all_news and create_playlist.
 */
public class Play_list_all extends Activity implements View.OnClickListener,RadioCustomAsyncTask.MyAsyncTaskListener {


    Context con;
    LinearLayout upper_lay;
    TextView text_play;
    ButtonIcon button_cross;
    SharedPreferences shf_name;
    public static  ButtonIcon button_save;
    Typeface tf_light , tf_bold ;
    int width , height ;
    String font_light, font_bold;
    /**
     * 1-based page number sent to the feed. Page 1 replaces the list and creates the adapter,
     * while any higher page appends to the list.
     */
    int offset = 1;
    /**
     * responsestr keeps the last raw reply body. selected_2 is the comma-joined id string that
     * onClick writes and the create_playlist request sends.
     */
    String responsestr, selected_2;
    /**
     * The intent extra "id", which is sent as playlist_id. It stays null when the extra is absent.
     */
    String id;

    Allnews_adapter adp_allnews;
    /**
     * Static list of chosen news ids. onCreate replaces it and seeds it from
     * Inside_playlist.news_id, so each visit starts from the playlist's current contents.
     */
    public static ArrayList<String> selected = new ArrayList<String>();

    LoadMoreListView list_news;
    /**
     * The adapter is built on this same list object, so items appended for later pages show after
     * notifyDataSetChanged without a new adapter.
     */
    ArrayList<News_model> news_array = new ArrayList<News_model>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list_all);
        con = this;
        shf_name = getSharedPreferences("radiyo", Context.MODE_PRIVATE);

        font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
        font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
        tf_light = Typeface.createFromAsset(getAssets(), font_light);
        tf_bold = Typeface.createFromAsset(getAssets(), font_bold);
        // Screen size comes from preferences with a default of 0. For example, a height of 1920
        // gives a 160px header, and a width of 1080 gives 48.6, cast to a 48px title. A missing
        // value gives size 0.
        width = shf_name.getInt("width", 0);
        height = shf_name.getInt("height", 0);

        selected = new ArrayList<String>();

        try {
            id = getIntent().getStringExtra("id");
        } catch (Exception e) {
        }

        LinearLayout.LayoutParams params_upper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 12);
        upper_lay = (LinearLayout) findViewById(R.id.upper_lay);
        upper_lay.setLayoutParams(params_upper);

        text_play  = (TextView) findViewById(R.id.text_play);
        text_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .045));
        text_play.setTypeface(tf_bold);

        button_cross = (ButtonIcon) findViewById(R.id.button_cross);
        button_cross.setOnClickListener(this);

        button_save = (ButtonIcon) findViewById(R.id.button_save);
        button_save.setOnClickListener(this);
        button_save.setVisibility(View.VISIBLE);

        list_news = (LoadMoreListView) findViewById(R.id.list_news);

        selected.clear();
        if (Constant_URL.isNetworkAvailable(con)) {
            // offset is still 1 on a fresh activity, so the loading dialog opens for the first
            // page. onPostExecuteConcluded closes it with LoadingDialog.dismis.
            if (offset == 1) {
                Intent ii = new Intent(con,LoadingDialog.class);
                startActivity(ii);
            }
            RadioCustomAsyncTask task = new RadioCustomAsyncTask(con, "all_news");
            task.setListener(this);
            task.execute("");

            // offset is incremented before the task starts, so doInBackground reads the new page
            // number when it builds the request.
            list_news.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    offset++;
                    RadioCustomAsyncTask task = new RadioCustomAsyncTask(con, "all_news");
                    task.setListener(Play_list_all.this);
                    task.execute("");
                }

            });

            // News already in the playlist start out selected
            if (Inside_playlist.news_id.size() > 0) {
                selected.addAll(Inside_playlist.news_id);
            }
        } else {
            Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Clearing the static list keeps ids from being carried into the next visit.
            case R.id.button_cross:
                selected.clear();
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.button_save:

                if (Constant_URL.isNetworkAvailable(con)) {
                    // Comma-separated list of the selected news ids
                    selected_2 = (selected + "").replace("[", "").replace("]", "").replace(", ", ",");
                    // With selected = [12, 7], selected_2 becomes "12,7". An empty list gives an
                    // empty string, but then no request is sent.
                    if ( selected.size() > 0) {
                        RadioCustomAsyncTask task = new RadioCustomAsyncTask(con, "create_playlist");
                        task.setListener(this);
                        task.execute("");
                    } else {
                        Toast.makeText(con, "Please select a news...", Toast.LENGTH_SHORT).show();
                    }
                    // This logs in both branches, including when nothing is selected.
                    Log.e("sizeeeeee", "" + selected_2);

                } else {
                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }



    @Override
    public void onPreExecuteConcluded() {

    }

    @Override
    public JSONObject doInBackground(String taskId) {

        // The form fields are read from preferences and offset when the request is sent, not when
        // the task is created.
        if (taskId.equals("all_news")) {
            try {
                HttpPost http = new HttpPost(Constant_URL.news_feed);
                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                namevaluepair.add(new BasicNameValuePair("category", shf_name.getString("category", "")));
                namevaluepair.add(new BasicNameValuePair("language", shf_name.getString("language", "")));
                namevaluepair.add(new BasicNameValuePair("offset", offset + ""));
                namevaluepair.add(new BasicNameValuePair("status", "4"));
                namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
                namevaluepair.add(new BasicNameValuePair("platform_status", "0"));
                namevaluepair.add(new BasicNameValuePair("device_token", shf_name.getString("device_token", "")));
                http.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(http);
                HttpEntity entity = response.getEntity();
                responsestr = EntityUtils.toString(entity);
                Log.e("news_feed_all", responsestr);
                // A body that is not a JSON object throws here. The catch ignores it, so the
                // method falls through to return null.
                return new JSONObject(responsestr);
            } catch (Exception e) {
            }


        }else if (taskId.equals("create_playlist")) {
            // The loading dialog opens before the save request and closes in
            // onPostExecuteConcluded whether the save succeeds or fails.
            Intent ii = new Intent(con,LoadingDialog.class);
            startActivity(ii);
            try {
                HttpPost http = new HttpPost(Constant_URL.create_playlist);
                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                namevaluepair.add(new BasicNameValuePair("playlist_id",id));
                namevaluepair.add(new BasicNameValuePair("news_id", selected_2));
                namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
                http.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(http);
                HttpEntity entity = response.getEntity();
                responsestr = EntityUtils.toString(entity);
                Log.e("create_playlist", responsestr );
                return new JSONObject(responsestr);
            } catch (Exception e) {
            }

        }
        // null is returned after any failed request or parse, and for an unknown task id.
        // onPostExecuteConcluded treats it as a failure.
        return null;
    }

    @Override
    public void onPostExecuteConcluded(JSONObject result, String taskId) {
        try {
            JSONObject object;
            // A null result from doInBackground (network or parse failure) closes the loading
            // dialog and says so; a failed later page is asked for again on the next scroll.
            if (result == null) {
                LoadingDialog.dismis();
                Toast.makeText(con, "Oops something went wrong...", Toast.LENGTH_SHORT).show();
                if (taskId.equals("all_news") && offset > 1) {
                    // For example, if page 3 fails, offset goes back to 2. The next scroll
                    // increments it to 3 again and asks for the same page.
                    offset--;
                    list_news.onLoadMoreComplete();
                }
            } else if (taskId.equals("all_news")) {
                LoadingDialog.dismis();
                // The "response" value holds the array text. Each element is read back as a string
                // and parsed again by JSONTokener into an object.
                JSONArray jarray = new JSONArray(result.getString("response"));

                // Only the first page clears old items. Later pages add to the end.
                if (offset == 1) {
                    news_array.clear();
                }
                for (int i = 0; i < jarray.length(); i++) {
                    object = (JSONObject) new JSONTokener("" + jarray.getString(i)).nextValue();
                    News_model all_items = new News_model();
                    all_items.setHeadline(object.getString("headline"));
                    all_items.setVote_status(object.getString("vote_status"));
                    all_items.setNews_id(object.getString("news_id"));
                    all_items.setPlay_count(object.getString("play_count"));
                    all_items.setNews(object.getString("news"));
                    all_items.setLength(object.getString("length"));
                    all_items.setUser_id(object.getString("user_id"));
                    all_items.setVote_count(object.getString("vote_count"));
                    all_items.setUser_name(object.getString("username"));
                    all_items.setPlay_status(object.getString("play_status"));
                    all_items.setLink(object.getString("link"));
                    all_items.setStatus("1");

                    news_array.add(all_items);
                }
                if (offset == 1) {
                    adp_allnews = new Allnews_adapter(con, shf_name, news_array, tf_bold, tf_light);
                    list_news.setAdapter(adp_allnews);
                } else {
                    // For later pages, onLoadMoreComplete runs even when the page is empty, which
                    // ends the footer's loading state.
                    if (jarray.length() > 0) {
                        adp_allnews.notifyDataSetChanged();
                    }
                    list_news.onLoadMoreComplete();
                }

            }
            else if(taskId.equals("create_playlist")) {
                try {
                    // The reply holds the playlist's whole contents. Inside_playlist's lists are
                    // cleared and then refilled from this array.
                    JSONArray jarray = new JSONArray(result.getString("response"));
                    if (jarray.length() > 0) {

                        Inside_playlist.news_array.clear();
                        Inside_playlist.news_id.clear();
                        Inside_playlist.list_news.setVisibility(View.VISIBLE);
                        Inside_playlist.empty_lay.setVisibility(View.GONE);
                    for (int i = 0; i < jarray.length(); i++) {
                        object = (JSONObject) new JSONTokener("" + jarray.getString(i)).nextValue();
                        News_model all_items = new News_model();
                        all_items.setHeadline(object.getString("headline"));
                        all_items.setVote_status(object.getString("vote_status"));
                        all_items.setNews_id(object.getString("news_id"));
                        all_items.setPlay_count(object.getString("play_count"));
                        all_items.setNews(object.getString("news"));
                        all_items.setLength(object.getString("length"));
                        all_items.setUser_id(object.getString("user_id"));
                        all_items.setVote_count(object.getString("vote_count"));
                        all_items.setUser_name(object.getString("username"));
                        all_items.setLink(object.getString("link"));
                        all_items.setStatus("0");
                        all_items.setCheck("0");
                        all_items.setSeek_to(0);
                        all_items.setFollow_status(object.getString("follow_status"));
                        all_items.setProfile_pic(object.getString("profile_pic"));
                        all_items.setPic_thumbnail(object.getString("pic_thumbnail"));
                        // Each item is inserted at index 0, so news_array ends up in reverse
                        // server order while news_id keeps it. For example, server order a, b, c
                        // gives news_array c, b, a and news_id a, b, c.
                        Inside_playlist.news_array.add(0,all_items);
                        Inside_playlist.news_id.add(object.getString("news_id"));
                    }

                        // This needs Inside_playlist's static list_news and empty_lay to have been
                        // set already. The new adapter replaces the old one on that list.
                        Inside_playlist.adp_inside = new Inside_playlistadp(con,shf_name,Inside_playlist.news_array,tf_bold,tf_light);
                        Inside_playlist.list_news.setAdapter(Inside_playlist.adp_inside);
                    }
                    else {
                        // An empty array hides the list and shows the empty layout, and both id
                        // lists stay unchanged.
                        Inside_playlist.list_news.setVisibility(View.GONE);
                        Inside_playlist.empty_lay.setVisibility(View.VISIBLE);

                    }
                    // If any parse step above throws, the inner catch swallows it. In that case
                    // neither dismis nor finish runs, and the activity stays open.
                    LoadingDialog.dismis();
                finish();
            }
                catch (Exception e){
                }


            }
        } catch (Exception e) {
        }
    }


}
