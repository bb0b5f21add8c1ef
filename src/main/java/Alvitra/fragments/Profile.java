/*
 * Shows the signed-in user's profile and lets them page through and delete the audio items they
 * posted. It also shows follower and following counts. Requests go through RadioCustomAsyncTask
 * objects made with a task id: "edit_audio" loads a profile page and "delete_news" deletes.
 * doInBackground and onPostExecuteConcluded branch on that id to build the POST and apply its JSON
 * result. Click handlers, requests and result handling share offset, sel, audio_array and the
 * static selected_news and adp_myaudio. offset picks the page and whether the list is rebuilt or
 * appended; sel decides how every item's check value is set. The "radiyo" preferences supply the
 * user id, token, name, picture and the screen width and height used for sizing.
 */
package Alvitra.fragments;

import Adapters.Myaudio_adpater;

import Models.News_model;

import Telterio.Constant_URL;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritor.radiyo.Edit_Profile_Activity;
import com.zenritor.radiyo.Follow_Activity;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.LoadingDialog;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.RadioCustomAsyncTask;
import com.costum.android.widget.LoadMoreListView;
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

public class Profile extends Fragment implements RadioCustomAsyncTask.MyAsyncTaskListener, View.OnClickListener {

	/**
	 * Static, so it is shared by every instance and outlives the view. onCreateView replaces it,
	 * lay_selected clears it, and lay_delete reads it to build selected_ids.
	 */
	public static ArrayList<String> selected_news;
	/**
	 * Created only when a page with offset 1 arrives; later pages reuse it through
	 * notifyDataSetChanged. Being static, onCreateView and the Edit menu item can call
	 * remove_media on it before the screen changes.
	 */
	public static Myaudio_adpater adp_myaudio;
	String font_bold, font_light;
	Typeface tf_light, tf_bold;
	TextView text_name,text_no_news, text_follow_count, text_followers, text_following_count, text_following;
    ImageView img_selected;
    LinearLayout lay_selected, lay_delete, lay_follow, lay_following, news_lay;
	CircularImageView profile_img;
	/**
	 * Comma-joined ids sent as news_id by the delete_news request, e.g. "12,15".
	 */
	String selected_ids;
    SharedPreferences shf_name;
	private int w, h;
    View rootView, view_below;
    int height, width;
    /**
     * Selection mode flag: 0 is normal and 1 is selecting. Items loaded while it is 1 get check
     * "3" so they match the rest of the list.
     */
    int sel =0;
    /**
     * Page number sent to the server, starting at 1. A value of 1 means the list is cleared and a
     * new adapter is set. Each load-more raises it by one, and a failed later page lowers it
     * again.
     */
    int offset =1;
    ArrayList<News_model> audio_array = new ArrayList<News_model>();
    ProgressBarCircularIndeterminate progress_bar;
    LoadMoreListView list_news;
    /**
     * Filled from the profile response; onResume then moves following_count up or down from follow
     * changes recorded in Landing.local_array.
     */
    int follow_count=0, following_count=0;
    InputMethodManager imm;
    /**
     * Raw body of the most recent response, overwritten by either request.
     */
    String responsestr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onPrepareOptionsMenu is called and the Edit item is added.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.profile, container, false);
		imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// The span covers zero characters of an empty string, so the activity title is blank. The
		// visible title is set through Landing.text_tittle on the next line.
		SpannableString s = new SpannableString("");
		s.setSpan(new TypefaceSpan("Caecilia-LT-Std-45-Light.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActivity().setTitle(s);
		Landing.text_tittle.setText("Profile");
		// A fresh selection list and a cleared Landing.local_array mean onResume counts only
		// follow changes made after this view was built.
		selected_news = new ArrayList<String>();
        if(Landing.local_array!=null)
            Landing.local_array.clear();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		w = display.getWidth();
        h = display.getHeight();
        shf_name = getActivity().getSharedPreferences("radiyo", Context.MODE_PRIVATE);

        // Fonts Used
        font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
        font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
        tf_light = Typeface.createFromAsset(getActivity().getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getActivity().getAssets(), font_bold);
		// Both default to 0 if never stored, and all sizes below scale from them. For example,
		// width 1080 gives a name text size of (int)(1080*.045)=48 px and padding of 1080/32=33
		// px.
		width=shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);

        audio_array = new ArrayList<News_model>();
		img_selected = (ImageView) rootView.findViewById(R.id.img_selected);

		lay_selected = (LinearLayout) rootView.findViewById(R.id.lay_selected);
		lay_selected.setOnClickListener(this);

        text_name = (TextView) rootView.findViewById(R.id.text_name);
        text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (int)((shf_name.getInt("width", 0))*.045));
        text_name.setTypeface(tf_light);
        text_name.setEnabled(false);
        text_name.setPadding(width/32,width/32,width/64,0);

        text_no_news = (TextView) rootView.findViewById(R.id.text_no_news);
        text_no_news.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((shf_name.getInt("width", 0)) * .05));
        text_no_news.setTypeface(tf_light);

        text_follow_count = (TextView) rootView.findViewById(R.id.text_follow_count);
        text_follow_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (int)((shf_name.getInt("width", 0))*.05));
        text_follow_count.setTypeface(tf_bold);
        text_follow_count.setPadding(0,height/24,0,0);
        // The count views stay hidden until the first profile response fills them in.
        text_follow_count.setVisibility(View.GONE);

        text_followers = (TextView) rootView.findViewById(R.id.text_followers);
        text_followers.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (int)((shf_name.getInt("width", 0))*.03));
        text_followers.setTypeface(tf_light);
        text_followers.setPadding(width/32,width/32,width/64,width/32);
        text_followers.setVisibility(View.GONE);

        text_following_count = (TextView) rootView.findViewById(R.id.text_following_count);
        text_following_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (int)((shf_name.getInt("width", 0))*.05));
        text_following_count.setTypeface(tf_bold);
        text_following_count.setPadding(0,height/24,0,0);
        text_following_count.setVisibility(View.GONE);

        text_following = (TextView) rootView.findViewById(R.id.text_following);
        text_following.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (int)((shf_name.getInt("width", 0))*.03));
        text_following.setTypeface(tf_light);
        text_following.setPadding(width/64,width/32,width/32,width/32);
        text_following.setVisibility(View.GONE);

        lay_follow = (LinearLayout) rootView.findViewById(R.id.lay_follow);
        lay_follow.setOnClickListener(this);

        lay_following = (LinearLayout) rootView.findViewById(R.id.lay_following);
        lay_following.setOnClickListener(this);

        news_lay = (LinearLayout) rootView.findViewById(R.id.news_lay);
        // The list area stays invisible until a page with at least one item arrives.
        news_lay.setVisibility(View.INVISIBLE);

        view_below = rootView.findViewById(R.id.view_below);
        view_below.setVisibility(View.INVISIBLE);

		// An empty stored username is shown as "Anonymous".
		if(shf_name.getString("username", "").equals(""))
			text_name.setText("Anonymous");
		else
			text_name.setText(shf_name.getString("username", ""));

        // The picture is a width/5 square with a width/24 top margin; width 1080 gives 216 px and
        // 45 px. Picasso below resizes the loaded image to width/6, which is 180 px.
        LinearLayout.LayoutParams profile_params = new LinearLayout.LayoutParams(width / 5, width / 5);
        profile_params.setMargins(0, width /24, 0, 0);
		profile_img = (CircularImageView) rootView.findViewById(R.id.profile_img);
        profile_img.setLayoutParams(profile_params);
        profile_img.setOnClickListener(this);
        profile_img.setEnabled(false);
        if(shf_name.getString("profile_pic","").equals(""))
            profile_img.setImageResource(R.drawable.profile_a);
        else {
        	Picasso.with(getActivity()).load(shf_name.getString("profile_pic","")).placeholder(R.drawable.profile_a).resize(width/6,width/6).into(profile_img);
		}

        list_news = (LoadMoreListView) rootView.findViewById(R.id.list_news);
		progress_bar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.progress_bar);
		// The spinner is a centered width/7 square.
		RelativeLayout.LayoutParams lay_params = new RelativeLayout.LayoutParams(shf_name.getInt("width", 0)/7, shf_name.getInt("width", 0)/7);
		lay_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progress_bar.setBackgroundColor(Color.parseColor("#5677FB"));
		progress_bar.setLayoutParams(lay_params);

		lay_delete = (LinearLayout) rootView.findViewById(R.id.lay_delete);
		lay_delete.setOnClickListener(this);
        lay_delete.setVisibility(View.GONE);

        // Page 1 is requested only when the network is available. The load-more listener is
        // registered only in this branch, so paging is never set up offline.
        if (Constant_URL.isNetworkAvailable(getActivity())) {
            progress_bar.setVisibility(View.VISIBLE);
            RadioCustomAsyncTask task = new RadioCustomAsyncTask(getActivity(),"edit_audio");
            task.setListener(this);
            // The first page runs on the thread-pool executor, while load-more requests below use
            // plain execute().
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});

            list_news.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                public void onLoadMore() {
                    // offset is raised before the task starts, so doInBackground sends the next
                    // page number; from 1 the first scroll asks for page 2.
                    offset = offset+1;
                    progress_bar.setVisibility(View.GONE);
                    RadioCustomAsyncTask task = new RadioCustomAsyncTask(getActivity(),"edit_audio");
                    task.setListener(Profile.this);
                    task.execute();
                }
            });
        } else
            Toast.makeText(getActivity(),"Internet Unavailable", Toast.LENGTH_LONG).show();

        // Calls remove_media on every list adapter that currently exists; each one may still be
        // null, hence the checks.
        if (Inner_fragment.adp_trend!=null)
            Inner_fragment.adp_trend.remove_media();
        if (Inner_fragment.adp_latest!=null)
            Inner_fragment.adp_latest.remove_media();
        if (Inner_fragment.adp_near!=null)
			Inner_fragment.adp_near.remove_media();
        if(adp_myaudio!=null)
            adp_myaudio.remove_media();

        return rootView;
	}

    @Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare: it is cleared, the Edit item is added first, and
		// then the landing menu is inflated after it.
		menu.clear();
		menu.add("Edit")
		.setIcon(R.drawable.edit)
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

                if(adp_myaudio!=null)
                adp_myaudio.remove_media();
                Intent ii = new Intent(getActivity(),Edit_Profile_Activity.class);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(ii, 1);

				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        getActivity().getMenuInflater().inflate(R.menu.landing, menu);
	}

    /**
     * Both follow layouts open Follow_Activity with the stored user_id. Status "1" is sent from
     * lay_follow and "2" from lay_following.
     */
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_follow:
            Intent ii = new Intent(getActivity(),Follow_Activity.class);
            ii.putExtra("status","1");
            ii.putExtra("user_id",shf_name.getString("user_id", ""));
            startActivity(ii);
            getActivity().overridePendingTransition(R.anim.slideup_in, R.anim.slideup_out);
			break;
		case R.id.lay_following:
            Intent ii1 = new Intent(getActivity(),Follow_Activity.class);
            ii1.putExtra("status","2");
            ii1.putExtra("user_id",shf_name.getString("user_id", ""));
            startActivity(ii1);
            getActivity().overridePendingTransition(R.anim.slideup_in, R.anim.slideup_out);
            break;
		case R.id.lay_selected:
			// Toggles selection mode. Entering it marks every item "3", shows the delete button
			// and sets the grey tick. Leaving it marks every item "0", hides the button and sets
			// the blue tick. Both directions stop media, empty the selection and refresh the list.
			if (sel==0) {
                lay_delete.setVisibility(View.VISIBLE);
                adp_myaudio.remove_media();
                selected_news.clear();
                img_selected.setBackgroundResource(R.drawable.grey_tick);
                sel=1;
                for (int i=0; i<audio_array.size(); i++)
                    audio_array.get(i).setCheck("3");
                adp_myaudio.notifyDataSetChanged();

            } else if(sel==1){
                lay_delete.setVisibility(View.GONE);
                adp_myaudio.remove_media();
				selected_news.clear();
                img_selected.setBackgroundResource(R.drawable.blue_tick);
                sel=0;
                for (int i=0; i<audio_array.size(); i++)
                    audio_array.get(i).setCheck("0");
				adp_myaudio.notifyDataSetChanged();
			}
			break;
		case R.id.lay_delete:
			if(selected_news.size()==0)
			Toast.makeText(getActivity(),"Please Select an audio to delete...",Toast.LENGTH_SHORT).show();
			else if (Constant_URL.isNetworkAvailable(getActivity())) {
                // The ids must be ready before the background request reads them
                String ids_text = selected_news + "";
                // ArrayList's toString gives "[12, 15]", and the replacements turn it into
                // "12,15".
                selected_ids =  ids_text.replace("[", "").replace("]", "").replace(", ", ",");
                RadioCustomAsyncTask task = new RadioCustomAsyncTask(getActivity(), "delete_news");
                task.setListener(this);
                task.execute();

                Log.e("sizeeeeee", ""+ selected_news);

                // Items are removed locally without waiting for the server reply. For each
                // selected id, only the first item with that news id is removed. The break is
                // needed because indices shift after removal: with ids [a,b] and list [a,x,b], a
                // goes from index 0 and b is then found at index 1.
                for (int i=0;i<selected_news.size();i++) {
                    for (int j=0;j<audio_array.size();j++) {
                        if (selected_news.get(i).equals(audio_array.get(j).getNews_id())) {
                            audio_array.remove(j);
                            break;
                        }
                    }
                }

                // Remaining items go back to unchecked and the screen leaves selection mode,
                // matching the sel==1 branch of lay_selected.
                for (int j=0; j<audio_array.size(); j++)
                    audio_array.get(j).setCheck("0");

                adp_myaudio.notifyDataSetChanged();
                sel =0;
                img_selected.setBackgroundResource(R.drawable.blue_tick);
                lay_delete.setVisibility(View.GONE);
            } else
                Toast.makeText(getActivity(), "Internet Unavailable", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

	}

    @Override
    public void onResume() {
        // Each entry with follow status "1" adds one to following_count and any other status
        // subtracts one. For example, 10 with statuses "1","0","1" becomes 11. The list is then
        // cleared so the same changes are not counted on the next resume.
        if(Landing.local_array!=null) {
            Log.e("local_array_size", ""+Landing.local_array.size());
            for (int i = 0; i < Landing.local_array.size(); i++) {
                if (Landing.local_array.get(i).getFollow_status().equals("1")) {
                    following_count = following_count + 1;
                    Log.e("Follwing count", "" + following_count);
                }else{
                    following_count = following_count - 1;
                    Log.e("Follwing count", "" + following_count);
                }
            }
            text_following_count.setText(""+following_count);

            Landing.local_array.clear();
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the Edit menu's request code 1 with RESULT_OK are handled. The name
        // and picture are then read from preferences again.
        if(requestCode==1){
            if(resultCode== getActivity().RESULT_OK){
                text_name.setText(shf_name.getString("username",""));
				if(shf_name.getString("profile_pic","").equals(""))
					profile_img.setImageResource(R.drawable.profile_a);
				else
					Picasso.with(getActivity()).load(shf_name.getString("profile_pic","")).placeholder(R.drawable.profile_a).resize(width/6,width/6).into(profile_img);
            }
        }
    }
    /**
     * No work is needed before a request starts.
     */
    public void onPreExecuteConcluded() { }

    /**
     * Builds a form-encoded POST for the given task id and parses the body as JSON. Any exception,
     * and any other task id, returns null, which onPostExecuteConcluded treats as a failure.
     */
    public JSONObject doInBackground(String taskId)
    {
        try {
            if (taskId.equals("edit_audio")) {
                Log.e("offset", ""+ offset);
                HttpPost http = new HttpPost(Constant_URL.view_profile);
                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                namevaluepair.add(new BasicNameValuePair("user_id", shf_name.getString("user_id", "")));
                namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
                // The page number goes out as text, e.g. "2" for the second page.
                namevaluepair.add(new BasicNameValuePair("offset", ""+offset));
                http.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(http);
                HttpEntity entity = response.getEntity();
                responsestr = EntityUtils.toString(entity);
                Log.e("My posts", responsestr);
                return new JSONObject(responsestr);
            } else if (taskId.equals("delete_news")) {
                Log.e("Selected", selected_ids);
                HttpPost http = new HttpPost(Constant_URL.delete_news);
                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                // Every selected id goes in this one field as the comma-joined selected_ids
                // string.
                namevaluepair.add(new BasicNameValuePair("news_id",selected_ids));
                namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
                http.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(http);
                HttpEntity entity = response.getEntity();
                responsestr = EntityUtils.toString(entity);
                Log.e("delete_news", responsestr);
                return new JSONObject(responsestr);
            }
            } catch (Exception e) { }
        return null;
    }

    /**
     * Applies a result on the task's callback. A null result means the request failed; otherwise
     * the task id chooses between refreshing the profile and list or finishing a delete.
     */
    public void onPostExecuteConcluded(JSONObject result, String taskId)
    {
        try{
            if (result != null) {
                if (taskId.equals("edit_audio")) {
                    try {
                        // The "response" field is itself parsed as a JSON object. Its country code
                        // and phone are saved to preferences for later use.
                        JSONObject object = new JSONObject(result.getString("response"));
                        text_name.setText(object.getString("username"));
                        SharedPreferences.Editor editor = shf_name.edit();
                        editor.putString("user_country_code", object.getString("country_code"));
                        editor.putString("phone_number", object.getString("phone"));
                        editor.commit();
                        // An empty picture URL leaves whatever image is already shown.
                        if (!object.getString("profile_pic").equals(""))
                            Picasso.with(getActivity()).load(object.getString("profile_pic")).placeholder(R.drawable.profile_a).resize(width / 6, width / 6).into(profile_img);

                        // A non-numeric count makes parseInt throw into the catch below, which
                        // completes load-more and hides the spinner.
                        follow_count = Integer.parseInt(object.getString("followers"));
                        text_follow_count.setVisibility(View.VISIBLE);
                        text_follow_count.setText(object.getString("followers"));
                        text_followers.setVisibility(View.VISIBLE);

                        following_count = Integer.parseInt(object.getString("following"));
                        text_following_count.setVisibility(View.VISIBLE);
                        text_following_count.setText(object.getString("following"));
                        text_following.setVisibility(View.VISIBLE);

                        JSONArray news_array = new JSONArray(object.getString("profile_news"));
                        // Page 1 replaces the list and later pages append to it.
                        if(offset==1)
                        audio_array.clear();

                        if(news_array.length()>0) {
                            news_lay.setVisibility(View.VISIBLE);
                            view_below.setVisibility(View.VISIBLE);
                            text_no_news.setVisibility(View.GONE);
                        } else if(news_array.length()<=0 && offset==1){
                            news_lay.setVisibility(View.INVISIBLE);
                            view_below.setVisibility(View.INVISIBLE);
                            text_no_news.setVisibility(View.VISIBLE);
                        }

                            for (int i = 0; i < news_array.length(); i++) {

                                JSONObject object2 = (JSONObject) new JSONTokener("" + news_array.getString(i)).nextValue();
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
                            // New items follow the current mode, so a page that arrives during
                            // selection also shows as selectable.
                            if (sel==0)
                            all_items.setCheck("0");
                            else if(sel==1)
                            all_items.setCheck("3");
                            all_items.setSeek_to(0);
                            audio_array.add(all_items);
                            }

                            // Page 1 gets a new adapter set on the list. Later pages refresh only
                            // if items arrived, and always close the load-more footer.
                            if (offset == 1) {
                                adp_myaudio = new Myaudio_adpater(getActivity(), shf_name, audio_array,tf_bold, tf_light);
                                list_news.setAdapter(adp_myaudio);
                            } else{
                                if(news_array.length()>0)
                                    adp_myaudio.notifyDataSetChanged();
                                list_news.onLoadMoreComplete();
                            }
                    } catch (Exception e) {
                        list_news.onLoadMoreComplete();
                        if(progress_bar.getVisibility()==View.VISIBLE)
                            progress_bar.setVisibility(View.GONE); }

                    // The spinner is hidden whether parsing succeeded or not.
                    if (progress_bar.getVisibility() == View.VISIBLE)
                        progress_bar.setVisibility(View.GONE);

                }else if(taskId.equals("delete_news")) {
                    // Items were already removed locally in onClick, so the list area is hidden
                    // here only if that removal left it empty.
                    if(audio_array.size() ==0) {
                        news_lay.setVisibility(View.INVISIBLE);
                        view_below.setVisibility(View.INVISIBLE);
                    }
                        Log.e("deleted", "sucessfully");
                }
            } else {
                // A failed later page is asked for again on the next scroll.
                if (taskId.equals("edit_audio") && offset > 1) {
                    // For example, if offset 3 fails it drops back to 2, and the next onLoadMore
                    // raises it to 3 again.
                    offset = offset - 1;
                    list_news.onLoadMoreComplete();
                }
                Toast.makeText(getActivity(), "Oops somethig went worng!", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){ LoadingDialog.dismis(); }
    }
}
