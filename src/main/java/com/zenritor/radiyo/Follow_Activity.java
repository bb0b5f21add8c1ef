/*
 * Shows the users that a given user follows, or the users following them, as loaded from the
 * server, and lets the list be filtered by username. onCreate reads the "status" and "user_id"
 * extras, opens LoadingDialog and runs RadioCustomAsyncTask with this activity as its listener.
 * doInBackground posts the request, and onPostExecuteConcluded parses the reply into follow_array
 * and binds it through Follow_Adapter. The search watcher builds temp_array from follow_array.
 * onResume copies follow states from Landing.local_array into the same Follow_model objects.
 */
package com.zenritor.radiyo;

import Adapters.Follow_Adapter;

import Models.Follow_model;

import Telterio.Constant_URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Follow_Activity extends Activity implements View.OnClickListener,RadioCustomAsyncTask.MyAsyncTaskListener{
	Context con;
	ButtonIcon buttonback,buttonsearch,buttoncross;
	ListView list_follow;
	TextView text_follow,text_nofollowers;
	EditText edit_search;
	String status,user_id;
	Typeface tf_bold,tf_light;
	SharedPreferences shf_name;
	String font_light,font_bold,responsestr;
	int width,height;
	Follow_Adapter adp_follow;
	/**
	 * Full list from the last parsed reply; temp_array only ever holds references to these same
	 * objects, so status updates made here also show in a filtered list.
	 */
	ArrayList<Follow_model> follow_array=new ArrayList<Follow_model>();
	ArrayList<Follow_model> temp_array=new ArrayList<Follow_model>();
	InputMethodManager imm;
	LinearLayout lay_no_followers,upper_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		con=this;
		shf_name = getSharedPreferences("radiyo", Context.MODE_PRIVATE);
		font_light="fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold="fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light=Typeface.createFromAsset(this.getAssets(), font_light);
		tf_bold=Typeface.createFromAsset(this.getAssets(), font_bold);
		
		// These screen sizes are read from preferences rather than measured here; when absent they
		// are 0, which makes every derived size and padding 0.
		width=shf_name.getInt("width", 0);
    	height=shf_name.getInt("height", 0);
		
    	imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Get intent values here
		if(getIntent().hasExtra("status")){
			status=getIntent().getStringExtra("status");
			user_id=getIntent().getStringExtra("user_id");
		}
		buttonback=(ButtonIcon) findViewById(R.id.buttonback);
		buttonback.setOnClickListener(this);
		
		buttonsearch=(ButtonIcon) findViewById(R.id.buttonsearch);
		buttonsearch.setOnClickListener(this);
		
		buttoncross=(ButtonIcon) findViewById(R.id.buttoncross);
		buttoncross.setOnClickListener(this);
		
		text_follow=(TextView) findViewById(R.id.text_follow);
		// Text size is 5% of the stored width, e.g. a width of 1080 gives (int) 54.0 = 54 px.
		text_follow.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
		text_follow.setTypeface(tf_bold);
		
		text_nofollowers=(TextView) findViewById(R.id.text_nofollowers);
		text_nofollowers.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));;
		text_nofollowers.setTypeface(tf_bold);
		
		// With width 1080 the top padding is 1080/32 = 33 px.
		text_nofollowers.setPadding(0,width/32,0,0);
		
		// Checking the text depending on Following and Followers
		if(status.equals("2")){
			text_follow.setText("Followings");
			text_nofollowers.setText("No Followings Yet.");
		}else{
			text_follow.setText("Followers");
			text_nofollowers.setText("No Followers Yet.");
		}
		
		edit_search=(EditText) findViewById(R.id.edit_search);
		edit_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
		edit_search.setTypeface(tf_light);
		
		// Upperpart Layout
		LinearLayout.LayoutParams uppeer_parms=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height/11);
		upper_lay=(LinearLayout) findViewById(R.id.upper_lay);
		upper_lay.setLayoutParams(uppeer_parms);
		
		list_follow=(ListView) findViewById(R.id.list_follow);
		lay_no_followers=(LinearLayout) findViewById(R.id.lay_no_followers);
		// Without a connection no request is made, so the list stays empty and the no-followers
		// layout keeps its layout-defined visibility.
		if(Constant_URL.isNetworkAvailable(con)){
			// Load the followers / followings list
			
			Intent ii=new Intent(con,LoadingDialog.class);
			startActivity(ii);
			RadioCustomAsyncTask task = new RadioCustomAsyncTask(con, "get_followers");
			task.setListener(Follow_Activity.this);
			task.execute("");
			
		}else{
			Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
		}
		
		// Filter the list by username as the user types
		edit_search.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// The query is trimmed and compared in lower case as a substring, e.g. "Ann"
		    	// matches "joanna"; a query of only spaces counts as empty and restores the full
		    	// list.
		    	if(edit_search.getText().toString().trim().length()>0){
		    		// Rebuilt from follow_array on every change, so deleting characters widens the
		    		// matches again.
		    		temp_array=new ArrayList<Follow_model>();
		    		for (int i = 0; i < follow_array.size(); i++) {
						if(follow_array.get(i).getUsername().toLowerCase().contains(edit_search.getText().toString().trim().toLowerCase())){
							temp_array.add(follow_array.get(i));
						}
					}
		    		
		    		adp_follow=new Follow_Adapter(con, tf_light, tf_bold, shf_name, temp_array);
		    		list_follow.setAdapter(adp_follow);
		    	}else{
		    		temp_array.clear();
		    		adp_follow=new Follow_Adapter(con, tf_light, tf_bold, shf_name, follow_array);
		    		list_follow.setAdapter(adp_follow);
		    	}
		     
		    }
		 
		    
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		 
		    }
		 
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonback:
			this.finish();
			overridePendingTransition(R.anim.slidedown_in, R.anim.slidedown_out);
			break;
			
		// Search mode swaps the title for the input field and shows the keyboard.
		case R.id.buttonsearch:
			imm.showSoftInput(edit_search, 0);
			buttonsearch.setVisibility(View.GONE);
			buttoncross.setVisibility(View.VISIBLE);
			edit_search.setVisibility(View.VISIBLE);
			text_follow.setVisibility(View.GONE);
			break;
			
		case R.id.buttoncross:
			// Clearing the text fires onTextChanged, which puts the full list back before the
			// field is hidden.
			edit_search.setText("");
			imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
			buttonsearch.setVisibility(View.VISIBLE);
			buttoncross.setVisibility(View.GONE);
			edit_search.setVisibility(View.GONE);
			text_follow.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}
	
	 @Override
		protected void onResume() {
	    	// adp_follow stays null until a non-empty reply has been bound, so there is nothing to
	    	// refresh before then.
	    	if(adp_follow!=null){
	    		if(Landing.local_array!=null){
					// For each entry in Landing.local_array, the first follow_array item with a
					// matching user id takes its follow status, and the inner loop then stops;
					// entries with no match change nothing.
					for (int i = 0; i < Landing.local_array.size(); i++) {
							for (int j = 0; j < follow_array.size(); j++) {
								if(Landing.local_array.get(i).getId().equals(follow_array.get(j).getUser_id())){
									follow_array.get(j).setFollow_status(Landing.local_array.get(i).getFollow_status());
									break;
								}
							}
					}
				}
				adp_follow.notifyDataSetChanged();
	    	}
	    	
			super.onResume();		
		}
	 
	 @Override
		public void onBackPressed() {
			this.finish();
			overridePendingTransition(R.anim.slidedown_in, R.anim.slidedown_out);
		}

	@Override
	public void onPreExecuteConcluded() {
		
	}

	@Override
	public JSONObject doInBackground(String methodName) {
		JSONObject jobj = null;
		try {

			// Form fields are user_id, access_token and status; a missing token is sent as an
			// empty string.
			HttpPost post = new HttpPost(Constant_URL.get_followers);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id",user_id));
			nameValuePairs.add(new BasicNameValuePair("access_token",shf_name.getString("access_token", "")));
			nameValuePairs.add(new BasicNameValuePair("status",status));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			HttpEntity ent = response.getEntity();
			responsestr = EntityUtils.toString(ent);

			Log.e("Get_followers", responsestr);

			jobj = new JSONObject(responsestr);
			
		} catch (Exception e) {
		}
		return jobj;
	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String methodName) {
		try {
			// Dismissed first, so a failed request or a malformed reply still closes it.
			LoadingDialog.dismis();
			if(result!=null){
				// The "response" value is read as a string and parsed as an array; if the key is
				// missing or not an array, the exception is logged and the earlier list stays
				// untouched.
				JSONArray object=new JSONArray(result.getString("response"));
				// Cleared before refilling so that a repeated load cannot duplicate rows.
				follow_array.clear();
				if(object.length()>0){
					lay_no_followers.setVisibility(View.GONE);
	    			list_follow.setVisibility(View.VISIBLE);
				for (int i = 0; i < object.length(); i++) {
					// Each element is turned into a string and tokenized again; an element that is
					// not an object fails the cast and goes to the catch below.
					JSONObject object2 = (JSONObject)new JSONTokener("" + object.getString(i)).nextValue();
					Follow_model follow_items=new Follow_model();
					
					// A missing key throws and stops the loop; items already added stay in
					// follow_array but no new adapter is set.
					follow_items.setUser_id(object2.getString("user_id"));
					follow_items.setPic_thumbnail(object2.getString("pic_thumbnail"));
					follow_items.setUsername(object2.getString("username"));
					follow_items.setFollow_status(object2.getString("follow_status"));
					follow_items.setProfile_pic(object2.getString("profile_pic"));
					follow_array.add(follow_items);
				}
				
				// sending data to adapters
				adp_follow=new Follow_Adapter(con, tf_light, tf_light, shf_name, follow_array);
				list_follow.setAdapter(adp_follow);
				}else{
					// An empty array hides the list and shows the no-followers layout.
					lay_no_followers.setVisibility(View.VISIBLE);
	    			list_follow.setVisibility(View.GONE);
				}
			}else{
				Toast.makeText(con, "Oops something went wrong.!!!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("Follow_Activity_exc = ", ""+e);
		}
		
	}
}
