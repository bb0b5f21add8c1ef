/*
 * Shows one of three news feeds (trending, latest or nearby) in a paged list inside a tab
 * fragment, picked by the position argument. onCreateView builds the views and starts the first
 * page through a RadioCustomAsyncTask that reports back to this fragment. doInBackground posts the
 * tab's status code and page number to the feed URL, and onPostExecuteConcluded turns the JSON
 * into News_model rows, creating an adapter on page 1 and appending on later pages. Scrolling to
 * the end, the Refresh item and a failed request move the per-tab page counters. The row lists,
 * adapters and context are static, so every tab instance shares them.
 */
package Alvitra.fragments;

import Adapters.Latest_adapter;
import Adapters.Nearby_adapter;
import Adapters.Trending_adapter;

import Models.News_model;

import Telterio.Constant_URL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritor.radiyo.LoadingDialog;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.RadioCustomAsyncTask;
import com.zenritor.radiyo.Record_audio;
import com.zenritor.radiyo.Search;
import com.costum.android.widget.LoadMoreListView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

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
 * Tab fragment for one feed. The three static lists and adapters are the state the tabs share; the
 * page counters and views belong to each instance.
 */
public class Inner_fragment extends Fragment implements View.OnClickListener, RadioCustomAsyncTask.MyAsyncTaskListener {

    /**
     * Bundle key under which newInstance stores the tab index and onCreate reads it back.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Tab index: 0 is trending (status "1"), 1 is latest (status "2") and 2 is nearby (status
     * "3"). Every branch in this class switches on it.
     */
    private int position;
    /**
     * Static and shared by every instance. onCreateView swaps in a new empty list for its own tab
     * each time that tab's view is built.
     */
    public static ArrayList<News_model> trending_array = new ArrayList<News_model>();
    public static ArrayList<News_model> latest_array = new ArrayList<News_model>();
    public static ArrayList<News_model> nearby = new ArrayList<News_model>();

    /**
     * Set to the hosting activity in onCreate. The network checks, toasts and LoadingDialog
     * intents all use it.
     */
    public static Context con;
    /**
     * Replaced on each page-1 load of its tab. Every tab's menu and click handlers call
     * remove_media on whichever of the three is non-null.
     */
    public static Trending_adapter adp_trend;
    public static Latest_adapter adp_latest;
    public static Nearby_adapter adp_near;
    RelativeLayout list_lay;
    TextView text_nonews;

    String responsestr = "";
    SharedPreferences shf_name;
    ProgressBarCircularIndeterminate progress_bar;
    /**
     * Screen size in pixels read from the "radiyo" preferences. It is 0 when the keys are missing,
     * which makes every size derived from it 0.
     */
    int height, width;
    Typeface tf_bold, tf_light;
    ImageView imgImage;
    String font_light, font_bold;

    /**
     * One-based page numbers sent as "offset", one per feed. Load-more adds 1, Refresh sets 1, and
     * a null result on a later page takes 1 back. A value of 1 is what makes
     * onPostExecuteConcluded clear, cache and rebuild.
     */
    int offset_l = 1;
    int offset_t = 1;
    int offset_n = 1;
    LoadMoreListView list_news;

    /**
     * Stores the tab index in the argument bundle, which the framework keeps across fragment
     * recreation. Create instances through this method, because onCreate reads the argument
     * without a null check.
     */
    public static Inner_fragment newInstance(int position) {
        Inner_fragment f = new Inner_fragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments, that is, not through newInstance.
        position = getArguments().getInt(ARG_POSITION);
        con = getActivity();

        // Needed so the framework calls onPrepareOptionsMenu and shows the Refresh and Search
        // items.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_lay, container, false);
        ViewCompat.setElevation(rootView, 50);

        // The same preferences file supplies the screen size, the request fields and the cached
        // responses.
        shf_name = getActivity().getSharedPreferences("radiyo", Context.MODE_PRIVATE);
        font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
        font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";


        tf_light = Typeface.createFromAsset(getActivity().getAssets(), font_light);

        tf_bold = Typeface.createFromAsset(getActivity().getAssets(), font_bold);


        // The width and height fields drive the footer and padding. Other sizes below read the
        // "width" key again directly, with the same result.
        width = shf_name.getInt("width", 0);
        height = shf_name.getInt("height", 0);
        // Replacing this tab's static list here guarantees its size() == 0 check below passes, so
        // page 1 is fetched on every view creation; the other tabs' lists stay with their adapters.
        if (position == 0) trending_array = new ArrayList<News_model>();
        if (position == 1) latest_array = new ArrayList<News_model>();
        if (position == 2) nearby = new ArrayList<News_model>();
        text_nonews = (TextView) rootView.findViewById(R.id.text_nonews);
        // The unit is raw pixels. For example, a 1080 px wide screen gives 54 px
        // text.
        text_nonews.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
        text_nonews.setTypeface(tf_light);
        text_nonews.setOnClickListener(this);

        list_news = (LoadMoreListView) rootView.findViewById(R.id.list_news);
        list_lay = (RelativeLayout) rootView.findViewById(R.id.list_lay);

        // Footer row height is height / 12, so a 1920 px tall screen gives a 160 px row.
        LinearLayout footer = new LinearLayout(getActivity());
        AbsListView.LayoutParams footer_params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height / 12);
        footer.setLayoutParams(footer_params);
        footer.setGravity(Gravity.CENTER);
        TextView text = new TextView(getActivity());
        text.setTextColor(Color.parseColor("#000000"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        text.setTypeface(tf_light);
        text.setText("No more news available");
        footer.setOrientation(LinearLayout.VERTICAL);
        // Integer division: a 1080 px width gives 38 px padding on each side.
        footer.setPadding(width / 28, width / 28, width / 28, width / 28);
        list_news.addFooterView(footer);

        progress_bar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.progress_bar);
        // The spinner is a square of width / 7, about 154 px on a 1080 px screen, centred in its
        // parent.
        RelativeLayout.LayoutParams lay_params = new RelativeLayout.LayoutParams((shf_name.getInt("width", 0)) / 7, (shf_name.getInt("width", 0)) / 7);
        lay_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progress_bar.setBackgroundColor(Color.parseColor("#5677FB"));
        progress_bar.setLayoutParams(lay_params);

        // With no network nothing is fetched and only a toast appears, leaving the spinner in its
        // layout state. The list stays empty unless offline_data is run.
        if (Constant_URL.isNetworkAvailable(con)) {
            progress_bar.setVisibility(View.VISIBLE);
            if (position == 0) {

                // The first page uses plain execute. The fragment itself is the listener, so
                // doInBackground and onPostExecuteConcluded get the "trending" key.
                if (trending_array.size() == 0) {
                    RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                            getActivity(),
                            "trending");

                    task.setListener(this);
                    task.execute("main");
                }

            } else if (position == 1) {

                if (latest_array.size() == 0) {
                    RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                            getActivity(),
                            "latest");

                    task.setListener(this);
                    task.execute("main");
                }
            } else if (position == 2) {

                if (nearby.size() == 0) {

                    RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                            getActivity(),
                            "nearby");


                    task.setListener(this);
                    task.execute("main");
                }
            }
        } else {
            Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
        }

        // Fires when the list reaches its end. The listener raises only the current tab's page
        // counter before starting the request, so the background call sends the next page number.
        list_news.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (position == 0) {
                    if (Constant_URL.isNetworkAvailable(con)) {
                        // The centre spinner is kept for first loads, so it is hidden while a
                        // further page loads. The check at the end of onPostExecuteConcluded then
                        // has nothing to hide.
                        progress_bar.setVisibility(View.GONE);
                        // For example, after pages 1 and 2 have loaded, offset_t becomes 3 and
                        // page 3 is requested. If that result is null, the catch puts it back to
                        // 2.
                        offset_t = offset_t + 1;
                        RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                                getActivity(),
                                "trending");

                        task.setListener(Inner_fragment.this);
                        // Load-more and refresh pass AsyncTask's THREAD_POOL_EXECUTOR, where the
                        // first load above uses execute.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
                    } else {
                        Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                    }
                } else if (position == 1) {
                    if (Constant_URL.isNetworkAvailable(con)) {
                        progress_bar.setVisibility(View.GONE);
                        offset_l = offset_l + 1;
                        RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                                getActivity(),
                                "latest");

                        task.setListener(Inner_fragment.this);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
                    } else {
                        Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                    }
                } else if (position == 2) {
                    if (Constant_URL.isNetworkAvailable(con)) {
                        progress_bar.setVisibility(View.GONE);
                        offset_n = offset_n + 1;
                        RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                                getActivity(),
                                "nearby");


                        task.setListener(Inner_fragment.this);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
                    } else {
                        Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // Each new tab view calls remove_media on all existing feed adapters and on Profile's
        // adapter, not only on its own tab's.
        if (adp_trend != null) {
            adp_trend.remove_media();
        }

        if (adp_latest != null) {
            adp_latest.remove_media();
        }

        if (adp_near != null) {
            adp_near.remove_media();
        }
        if (Profile.adp_myaudio != null) {
            Profile.adp_myaudio.remove_media();
        }


        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu can run many times. Clearing first stops the Refresh and Search
        // items from being added again on each call.
        menu.clear();
        menu.add("Refresh").setIcon(R.drawable.leads)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Refresh calls remove_media on all three adapters before reloading, but
                        // only when the network check passes.
                        if (Constant_URL.isNetworkAvailable(con)) {
                            if (adp_trend != null) {
                                adp_trend.remove_media();
                            }

                            if (adp_latest != null) {
                                adp_latest.remove_media();
                            }

                            if (adp_near != null) {
                                adp_near.remove_media();
                            }

                            if (position == 0) {
                                // Setting the page back to 1 makes onPostExecuteConcluded treat
                                // the reply as page 1. It clears the tab's list, re-caches the
                                // response and sets a new adapter.
                                offset_t = 1;
                                // The LoadingDialog activity opened here is closed by
                                // onPostExecuteConcluded or its catch, through
                                // LoadingDialog.dismis when LoadingDialog.load is set.
                                Intent ii = new Intent(con, LoadingDialog.class);
                                startActivity(ii);
                                RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                                        getActivity(),
                                        "trending");

                                task.setListener(Inner_fragment.this);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
                            } else if (position == 1) {
                                offset_l = 1;
                                Intent ii = new Intent(con, LoadingDialog.class);
                                startActivity(ii);
                                RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                                        getActivity(),
                                        "latest");

                                task.setListener(Inner_fragment.this);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
                            } else if (position == 2) {
                                offset_n = 1;
                                Intent ii = new Intent(con, LoadingDialog.class);
                                startActivity(ii);
                                RadioCustomAsyncTask task = new RadioCustomAsyncTask(
                                        getActivity(),
                                        "nearby");

                                task.setListener(Inner_fragment.this);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
                            }
                        } else {
                            Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                })
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Search calls remove_media on the three feed adapters (not Profile's) before opening the
        // Search screen with a slide animation. No network check is made.
        menu.add("Search").setIcon(R.drawable.ic_search)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (adp_trend != null) {
                            adp_trend.remove_media();
                        }

                        if (adp_latest != null) {
                            adp_latest.remove_media();
                        }

                        if (adp_near != null) {
                            adp_near.remove_media();
                        }
                        Intent ii = new Intent(getActivity(), Search.class);
                        startActivity(ii);
                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        return true;
                    }
                })
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Items from the landing_search menu resource are inflated after the two added above, so
        // they appear in addition to them.
        getActivity().getMenuInflater().inflate(R.menu.landing_search, menu);
    }

    @Override
    public void onClick(View v) {

        // Only a view with id button_record does anything here. Any other id, including a tap
        // routed from text_nonews, reaches default and is ignored.
        switch (v.getId()) {


            // Calls remove_media on the three feed adapters before the Record_audio screen opens.
            case R.id.button_record:

                if (Inner_fragment.adp_trend != null) {
                    adp_trend.remove_media();
                }

                if (Inner_fragment.adp_latest != null) {
                    adp_latest.remove_media();
                }

                if (Inner_fragment.adp_near != null) {
                    adp_near.remove_media();
                }
                Intent ii = new Intent(con, Record_audio.class);
                startActivity(ii);

                break;

            default:
                break;
        }

    }

    @Override
    public void onPreExecuteConcluded() {

    }

    /**
     * Picks the request by the key string given when the task was built. All three branches post
     * the same form to Constant_URL.news_feed_new and differ only in the page counter and the
     * status value. An unknown key or any failure returns null.
     */
    @Override
    public JSONObject doInBackground(String name) {

        if (name.equals("trending")) {

            if (offset_t == 1) {
            }
            Log.e("device_token", shf_name.getString("device_token", ""));
            try {
                // A new DefaultHttpClient is made for each call. The form fields come from the
                // shared preferences, with "" for any missing key.
                HttpPost http = new HttpPost(Constant_URL.news_feed_new);
                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                namevaluepair.add(new BasicNameValuePair("category", shf_name.getString("category", "")));
                namevaluepair.add(new BasicNameValuePair("language", shf_name.getString("language", "")));
                // The page number goes out as decimal text, for example offset_t 3 becomes "3".
                namevaluepair.add(new BasicNameValuePair("offset", offset_t + ""));
                // Status "1" asks for the trending feed. The latest branch sends "2" and the
                // nearby branch sends "3".
                namevaluepair.add(new BasicNameValuePair("status", "1"));
                namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
                namevaluepair.add(new BasicNameValuePair("platform_status", "0"));
                namevaluepair.add(new BasicNameValuePair("device_token", shf_name.getString("device_token", "")));
                namevaluepair.add(new BasicNameValuePair("lattitude", shf_name.getString("lattitude", "")));
                namevaluepair.add(new BasicNameValuePair("longitude", shf_name.getString("longitude", "")));

                // UrlEncodedFormEntity sends the nine pairs as an
                // application/x-www-form-urlencoded body.
                http.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(http);
                // EntityUtils.toString reads the whole body into memory. A body that is not a JSON
                // object makes the JSONObject constructor throw, which ends in the null return.
                HttpEntity entity = response.getEntity();
                String responsestr = EntityUtils.toString(entity);
                Log.e("trending", responsestr);
                // Any network or parse failure is swallowed and the method falls through to return
                // null; onPostExecuteConcluded then fails and its catch block ends the loading.
                return new JSONObject(responsestr);
            } catch (Exception e) {

            }


        } else if (name.equals("latest")) {
            if (offset_l == 1) {
            }

            try {
                HttpPost http = new HttpPost(Constant_URL.news_feed_new);
                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                namevaluepair.add(new BasicNameValuePair("category", shf_name.getString("category", "")));
                namevaluepair.add(new BasicNameValuePair("language", shf_name.getString("language", "")));
                namevaluepair.add(new BasicNameValuePair("offset", offset_l + ""));
                namevaluepair.add(new BasicNameValuePair("status", "2"));
                namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
                namevaluepair.add(new BasicNameValuePair("platform_status", "0"));
                namevaluepair.add(new BasicNameValuePair("device_token", shf_name.getString("device_token", "")));
                namevaluepair.add(new BasicNameValuePair("lattitude", shf_name.getString("lattitude", "")));
                namevaluepair.add(new BasicNameValuePair("longitude", shf_name.getString("longitude", "")));

                http.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(http);
                HttpEntity entity = response.getEntity();
                String responsestr = EntityUtils.toString(entity);
                Log.e("latest", responsestr);
                return new JSONObject(responsestr);
            } catch (Exception e) {

            }


        } else if (name.equals("nearby")) {
            if (offset_n == 1) {
                // Logged only for the first nearby page. The position fields actually sent come
                // from the "lattitude" and "longitude" keys below.
                Log.e("lat//long", shf_name.getString("Latitude", "") + " //// " + shf_name.getString("longitude", ""));
            }

            try {
                HttpPost http = new HttpPost(Constant_URL.news_feed_new);
                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                namevaluepair.add(new BasicNameValuePair("category", shf_name.getString("category", "")));
                namevaluepair.add(new BasicNameValuePair("language", shf_name.getString("language", "")));
                namevaluepair.add(new BasicNameValuePair("offset", offset_n + ""));
                namevaluepair.add(new BasicNameValuePair("status", "3"));
                namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
                namevaluepair.add(new BasicNameValuePair("platform_status", "0"));
                namevaluepair.add(new BasicNameValuePair("device_token", shf_name.getString("device_token", "")));
                namevaluepair.add(new BasicNameValuePair("lattitude", shf_name.getString("lattitude", "")));
                namevaluepair.add(new BasicNameValuePair("longitude", shf_name.getString("longitude", "")));

                http.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(http);
                HttpEntity entity = response.getEntity();
                String responsestr = EntityUtils.toString(entity);
                Log.e("nearby", responsestr);
                return new JSONObject(responsestr);
            } catch (Exception e) {

            }


        }
        // Reached for an unknown key or after any caught failure. onPostExecuteConcluded relies on
        // this null to step the page counter back.
        return null;
    }

    /**
     * Runs on the UI thread with the task's result. On page 1 it replaces the tab's list, caches
     * the raw response and builds a new adapter. On later pages it appends to the list and
     * notifies the existing adapter. A null result or a missing field throws, and the single catch
     * below closes the spinner, LoadingDialog and list loader, and on a failed request steps the
     * tab's page back so the next scroll asks for it again.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPostExecuteConcluded(JSONObject result, String name) {

        JSONObject object2;
        try {
            SharedPreferences.Editor editor = shf_name.edit();
            // The tab key decides which list, cache key, counter and adapter the result updates.
            // Only the current view's list_news and text_nonews are changed.
            if (name.equals("trending")) {
                // In this branch the LoadingDialog is closed for every page. The latest and nearby
                // branches close it only on page 1.
                if (LoadingDialog.load != null) {
                    LoadingDialog.dismis();
                }

                // getString returns the "response" value as text whether it was sent as a JSON
                // array or as a string. That text is parsed into the array and is also what gets
                // cached.
                JSONArray news_array = new JSONArray(result.getString("response"));
                if (offset_t == 1) {
                    trending_array.clear();
                    // commit writes the raw page-1 text synchronously. offline_data later rebuilds
                    // the tab from this key.
                    editor.putString("trending_response", result.getString("response")).commit();
                }

                for (int i = 0; i < news_array.length(); i++) {
                    // Each element goes through getString and is parsed again, so an element that
                    // is not a JSON object fails the cast and the page lands in the catch.
                    object2 = (JSONObject) new JSONTokener(news_array.getString(i) + "").nextValue();
                    News_model all_items = new News_model();
                    // Each field uses getString, so one missing key throws JSONException. Rows
                    // added before that throw stay in the list, and the rest of the page is
                    // skipped.
                    all_items.setHeadline(object2.getString("headline"));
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
                    // Every new row starts with check "0" and seek_to 0 instead of any value from
                    // the server.
                    all_items.setCheck("0");
                    all_items.setSeek_to(0);
                    all_items.setPic_thumbnail(object2.getString("pic_thumbnail"));
                    all_items.setFollow_status(object2.getString("follow_status"));
                    all_items.setProfile_pic(object2.getString("profile_pic"));
                    trending_array.add(all_items);
                }


                // Page 1 builds a fresh adapter over the static list. An empty page 1 hides the
                // list and shows the "no news" text instead.
                if (offset_t == 1) {


                    // For example, a page-1 reply with 10 items shows the list with 10 rows, and a
                    // reply of [] shows text_nonews.
                    if (news_array.length() > 0) {
                        list_news.setVisibility(View.VISIBLE);
                        text_nonews.setVisibility(View.GONE);
                        adp_trend = new Trending_adapter(getActivity(), shf_name, trending_array, tf_bold, tf_light);
                        list_news.setAdapter(adp_trend);
                    } else {
                        list_news.setVisibility(View.GONE);
                        text_nonews.setVisibility(View.VISIBLE);
                    }


                } else {
                    // A later page appends to the same list object the adapter already holds, so
                    // notifying it is enough. An empty page skips the notify but still ends the
                    // loading footer, and the counter stays advanced.
                    if (news_array.length() > 0) {
                        adp_trend.notifyDataSetChanged();
                    }
                    // Clears the list's loading state so the next scroll to the end can fire
                    // onLoadMore again.
                    list_news.onLoadMoreComplete();
                }

            } else if (name.equals("latest")) {

                // Here the clear and the cache write run before parsing, so an unparseable page-1
                // reply has already emptied latest_array by the time the catch runs.
                if (offset_l == 1) {
                    if (LoadingDialog.load != null) {
                        LoadingDialog.dismis();
                    }
                    editor.putString("latest_response", result.getString("response")).commit();
                    latest_array.clear();
                }
                // The response text is read a second time here for parsing. It is the same value
                // that was cached above.
                JSONArray news_array = new JSONArray(result.getString("response"));
                for (int i = 0; i < news_array.length(); i++) {
                    object2 = (JSONObject) new JSONTokener(news_array.getString(i) + "").nextValue();
                    News_model all_items = new News_model();
                    all_items.setHeadline(object2.getString("headline"));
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
                    all_items.setCheck("0");
                    all_items.setSeek_to(0);
                    all_items.setPic_thumbnail(object2.getString("pic_thumbnail"));
                    all_items.setFollow_status(object2.getString("follow_status"));
                    all_items.setProfile_pic(object2.getString("profile_pic"));
                    latest_array.add(all_items);
                }
                if (offset_l == 1) {

                    if (news_array.length() > 0) {
                        list_news.setVisibility(View.VISIBLE);
                        text_nonews.setVisibility(View.GONE);
                        adp_latest = new Latest_adapter(getActivity(), shf_name, latest_array, tf_bold, tf_light);
                        list_news.setAdapter(adp_latest);
                    } else {
                        list_news.setVisibility(View.GONE);
                        text_nonews.setVisibility(View.VISIBLE);
                    }


                } else {
                    if (news_array.length() > 0) {
                        adp_latest.notifyDataSetChanged();
                    }
                    list_news.onLoadMoreComplete();
                }


            } else if (name.equals("nearby")) {

                // Without braces, only the dismis call belongs to the if. The cache write and
                // clear run on every page-1 reply.
                if (offset_n == 1) {

                    if (LoadingDialog.load != null)

                        LoadingDialog.dismis();

                    editor.putString("nearby_response", result.getString("response")).commit();

                    nearby.clear();


                }

                JSONArray news_array = new JSONArray(result.getString("response"));
                for (int i = 0; i < news_array.length(); i++) {
                    object2 = (JSONObject) new JSONTokener(news_array.getString(i) + "").nextValue();
                    News_model all_items = new News_model();
                    all_items.setHeadline(object2.getString("headline"));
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
                    all_items.setCheck("0");
                    all_items.setSeek_to(0);
                    all_items.setPic_thumbnail(object2.getString("pic_thumbnail"));
                    all_items.setFollow_status(object2.getString("follow_status"));
                    all_items.setProfile_pic(object2.getString("profile_pic"));

                    nearby.add(all_items);
                }
                // Same page-1 and later-page split as the trending branch, using nearby and
                // adp_near.
                if (offset_n == 1) {

                    if (news_array.length() > 0) {
                        list_news.setVisibility(View.VISIBLE);
                        text_nonews.setVisibility(View.GONE);
                        adp_near = new Nearby_adapter(getActivity(), shf_name, nearby, tf_bold, tf_light);
                        list_news.setAdapter(adp_near);
                    } else {
                        list_news.setVisibility(View.GONE);
                        text_nonews.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (news_array.length() > 0) {
                        adp_near.notifyDataSetChanged();
                    }

                    list_news.onLoadMoreComplete();
                }


            }

            // Hides the first-load spinner.
            if (progress_bar.getVisibility() == View.VISIBLE) {
                progress_bar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("exception", e + "");
            if (LoadingDialog.load != null) {
                LoadingDialog.dismis();
            }
            progress_bar.setVisibility(View.GONE);
            list_news.onLoadMoreComplete();
            // Only a null result (a failed request) moves the page back, and never below 1. A
            // reply that arrived but failed to parse keeps the advanced page, so the next scroll
            // asks for the page after it.
            if (result == null && name.equals("trending") && offset_t > 1) offset_t = offset_t - 1;
            if (result == null && name.equals("latest") && offset_l > 1) offset_l = offset_l - 1;
            if (result == null && name.equals("nearby") && offset_n > 1) offset_n = offset_n - 1;
        }
    }

    /**
     * Rebuilds the current tab from the response text cached on its last page-1 load, with no
     * network call. It leaves page counters and spinners unchanged, and any parse failure is
     * dropped by the empty catch.
     */
    void offline_data() {

        JSONObject object2;
        try {

            if (position == 0) {

                // For trending, the list is emptied before parsing, so a missing or unparseable
                // cache leaves it empty. The latest and nearby branches parse first and keep their
                // old rows when parsing fails.
                trending_array.clear();

                JSONArray news_array = new JSONArray(shf_name.getString("trending_response", ""));
                for (int i = 0; i < news_array.length(); i++) {
                    object2 = (JSONObject) new JSONTokener(news_array.getString(i) + "").nextValue();
                    News_model all_items = new News_model();
                    all_items.setHeadline(object2.getString("headline"));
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
                    all_items.setCheck("0");
                    all_items.setSeek_to(0);
                    all_items.setPic_thumbnail(object2.getString("pic_thumbnail"));
                    all_items.setFollow_status(object2.getString("follow_status"));
                    all_items.setProfile_pic(object2.getString("profile_pic"));


                    trending_array.add(all_items);
                }

                // Same visibility rule as a page-1 network load: rows show the list with a new
                // adapter, and an empty array shows text_nonews.
                if (news_array.length() > 0) {
                    list_news.setVisibility(View.VISIBLE);
                    text_nonews.setVisibility(View.GONE);
                    adp_trend = new Trending_adapter(getActivity(), shf_name, trending_array, tf_bold, tf_light);
                    list_news.setAdapter(adp_trend);
                } else {
                    list_news.setVisibility(View.GONE);
                    text_nonews.setVisibility(View.VISIBLE);
                }


            }
            if (position == 1) {

                // A missing cache key gives the default text, which does not parse as a JSON
                // array. That throws before latest_array is touched.
                JSONArray object_latest = new JSONArray(shf_name.getString("latest_response", ""));

                latest_array.clear();
                for (int i = 0; i < object_latest.length(); i++) {
                    object2 = (JSONObject) new JSONTokener(object_latest.getString(i) + "").nextValue();
                    News_model all_items = new News_model();
                    all_items.setHeadline(object2.getString("headline"));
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
                    all_items.setCheck("0");
                    all_items.setSeek_to(0);
                    all_items.setPic_thumbnail(object2.getString("pic_thumbnail"));
                    all_items.setFollow_status(object2.getString("follow_status"));
                    all_items.setProfile_pic(object2.getString("profile_pic"));
                    latest_array.add(all_items);
                }

                if (object_latest.length() > 0) {
                    list_news.setVisibility(View.VISIBLE);
                    text_nonews.setVisibility(View.GONE);
                    adp_latest = new Latest_adapter(getActivity(), shf_name, latest_array, tf_bold, tf_light);
                    list_news.setAdapter(adp_latest);
                } else {
                    list_news.setVisibility(View.GONE);
                    text_nonews.setVisibility(View.VISIBLE);
                }


            }
            if (position == 2) {

                // Rebuilds the nearby list from the "nearby_response" cache in the same way as the
                // latest branch. These blocks are separate ifs, but position matches only one of
                // them.
                JSONArray object_nearby = new JSONArray(shf_name.getString("nearby_response", ""));
                nearby.clear();
                for (int i = 0; i < object_nearby.length(); i++) {
                    object2 = (JSONObject) new JSONTokener(object_nearby.getString(i) + "").nextValue();
                    News_model all_items = new News_model();
                    all_items.setHeadline(object2.getString("headline"));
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
                    all_items.setCheck("0");
                    all_items.setSeek_to(0);
                    all_items.setPic_thumbnail(object2.getString("pic_thumbnail"));
                    all_items.setFollow_status(object2.getString("follow_status"));
                    all_items.setProfile_pic(object2.getString("profile_pic"));

                    nearby.add(all_items);
                }

                if (object_nearby.length() > 0) {
                    list_news.setVisibility(View.VISIBLE);
                    text_nonews.setVisibility(View.GONE);
                    adp_near = new Nearby_adapter(getActivity(), shf_name, nearby, tf_bold, tf_light);
                    list_news.setAdapter(adp_near);
                } else {
                    list_news.setVisibility(View.GONE);
                    text_nonews.setVisibility(View.VISIBLE);
                }

            }


        } catch (Exception e) {
        }
    }

}
