/*
 * A dialog-style activity that asks for a playlist name and creates the playlist on the server.
 * The create button checks the network and a non-empty name, then runs a RadioCustomAsyncTask with
 * this activity as listener. doInBackground opens LoadingDialog, posts the trimmed name with the
 * stored access token, and returns the parsed reply, or null on any failure.
 * onPostExecuteConcluded reads the new playlist from the reply and inserts it into the static list
 * and views held by Playlists, so those must already be set up. Cancel hides the keyboard and
 * closes the dialog.
 */
package com.zenritor.radiyo;

import Adapters.Playlist_adpater;

import Models.Playlist_model;

import Alvitra.fragments.Playlists;

import Telterio.Constant_URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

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
import org.json.JSONObject;
import org.json.JSONTokener;

public class Add_Playlist extends Activity implements View.OnClickListener,RadioCustomAsyncTask.MyAsyncTaskListener
{
	/**
	 * The "radiyo" preferences. They supply "width" for text sizes and "access_token" for the
	 * request.
	 */
	SharedPreferences shf_name;
	
	/**
	 * Display size in pixels, used to size the dialog box and its margins.
	 */
	int w,h;
	/**
	 * Raw body of the last reply, kept for logging before it is parsed.
	 */
	String responsestr;
	
	Context context;
	 String font_light,font_bold;
	 Typeface tf_light,tf_bold;
	 InputMethodManager imm;
	 LinearLayout main_lay;
	 MaterialEditText  edit_play;
	 LayoutRipple button_create,button_cancel;
	 TextView text_add,text_Cancel,text_create;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams  wmlp = getWindow().getAttributes();
		// A BitmapDrawable with no bitmap draws nothing, so only the layout's own backgrounds
		// show.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		
		wmlp.gravity = Gravity.CENTER;
		
		setContentView(R.layout.activity_add__playlist);
		
		shf_name=getSharedPreferences("radiyo", Context.MODE_PRIVATE);
		
		Display d = getWindowManager().getDefaultDisplay();
		 w = d.getWidth();
		 h = d.getHeight();
		 
		 context = this;
		 
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
			font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
			tf_light = Typeface.createFromAsset(getAssets(), font_light);
			tf_bold = Typeface.createFromAsset(getAssets(), font_bold);
			
			
			main_lay = (LinearLayout) findViewById(R.id.main_lay);
			// The box is 20 px narrower than the screen and 1/2.7 of its height. For example, on
			// 1080x1920 it is 1060 by (int)(1920/2.7) = 711.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(w - 20, (int) (h / 2.7));
			main_lay.setLayoutParams(lay);

			LinearLayout.LayoutParams editparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Side margins are one sixteenth of the width each, so 67 px when w is 1080.
			editparam.setMargins(w/16, 0, w/16, 0);

		
			
			edit_play = (MaterialEditText) findViewById(R.id.edit_play);
			edit_play.addValidator(new RegexpValidator("Invalid Email!",  "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"));
			edit_play.setLayoutParams(editparam);
			
			text_add = (TextView) findViewById(R.id.text_add);
			// Text size is 4.5% of the stored "width", for example (int)(1080 * 0.045) = 48 px. If
			// "width" was never saved, the size is 0.
			text_add.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (shf_name.getInt("width", 0) * 0.045));
			text_add.setPadding(w / 22, w / 32, 0, w / 32);
			text_add.setTypeface(tf_bold);
			
			text_Cancel = (TextView) findViewById(R.id.text_Cancel);
			text_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (shf_name.getInt("width", 0) * 0.045));
			text_Cancel.setPadding(w / 32, w / 32, w / 32, w / 32);
			text_Cancel.setTypeface(tf_bold);
			
			text_create = (TextView) findViewById(R.id.text_create);
			text_create.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (shf_name.getInt("width", 0) * 0.045));
			text_create.setPadding(w / 32, w / 32, w / 32, w / 32);
			text_create.setTypeface(tf_bold);
			
			button_create = (LayoutRipple) findViewById(R.id.button_create);
			button_create.setOnClickListener(this);

			button_cancel = (LayoutRipple) findViewById(R.id.button_cancel);
			button_cancel.setOnClickListener(this);
		
	}
	
	public boolean isEmailValid(CharSequence target) {
		return !TextUtils.isEmpty(target)  && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.button_create:
				
			// The checks run in order: network first, then a non-empty name. A request starts only
			// if both pass.
			if (Constant_URL.isNetworkAvailable(context))
			{
				// This check does not trim. A name of only spaces passes here, and doInBackground
				// then trims it to an empty string before sending.
				if(!edit_play.getText().toString().equals(""))
				{		
				    RadioCustomAsyncTask  task = new RadioCustomAsyncTask(context, "create_playlist");
					task.setListener(this);
					task.execute("");
					
					
				}
				else
				{
					Toast.makeText(context, "Please enter playlists name...", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, "Internet Unavailable", Toast.LENGTH_LONG).show();
			}
			break;
			
			case R.id.button_cancel:
				// Hides the keyboard before finishing so it does not stay open over the screen
				// below.
				imm.hideSoftInputFromWindow(main_lay.getWindowToken(), 0);
				finish();
			break;

		default:
		break;
		}

	}

	@Override
	public void onPreExecuteConcluded()
	{
	
	}

	@Override
	public JSONObject doInBackground(String taskName)
	{
		// LoadingDialog opens here. Every path through onPostExecuteConcluded closes it with
		// LoadingDialog.dismis().
		Intent ii = new Intent(context, LoadingDialog.class);
		startActivity(ii);
	
		HttpPost hhtp;
		JSONObject jobj=null;
		try
		{
			hhtp = new HttpPost(Constant_URL.create_playlist_folder);
		    List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);

		      namevaluepair.add(new BasicNameValuePair("playlist_name", edit_play.getText().toString().trim()));
		      namevaluepair.add(new BasicNameValuePair("access_token",shf_name.getString("access_token", "")));

		      hhtp.setEntity(new UrlEncodedFormEntity(namevaluepair));
			
		      HttpClient client = new DefaultHttpClient();
			  HttpResponse response = client.execute(hhtp);
			  HttpEntity entity = response.getEntity();
			  responsestr = EntityUtils.toString(entity);
			  Log.e("create_playlist_folder", responsestr);
			  // A non-JSON body throws here. The exception is dropped and null is returned, which
			  // onPostExecuteConcluded turns into the error toast.
			  jobj= new JSONObject(responsestr);

		}
		catch(Exception e){}
		return jobj;
	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String taskName)
	{
		try
		{
			if(result != null)
			{
				// The new playlist comes as a JSON string under "response" and is parsed a second
				// time. It must hold "playlist_id" and "playlist_name". A missing key throws,
				// which skips the list update and finish and only closes the loader.
				JSONObject jobj = (JSONObject) new JSONTokener(result.getString("response")).nextValue();
			
					Playlist_model item = new Playlist_model();
					item.setId(jobj.getString("playlist_id"));
					item.setPlaylist_name(jobj.getString("playlist_name"));
					
					// Swaps the Playlists screen from its empty state to the list, since it now
					// has at least one entry.
					Playlists.empty_lay.setVisibility(View.GONE);
					Playlists.list_playlist.setVisibility(View.VISIBLE);
					
					// For an empty shared list, the item is added and a fresh adapter is built and
					// attached. Otherwise the item goes to index 0, so the newest playlist shows
					// first, and the existing adapter is notified.
					if(Playlists.play_rray.size() == 0)
					{
						Playlists.play_rray.add(item);
						Playlists.adp_play_list = new Playlist_adpater(context, tf_light, tf_bold, shf_name, Playlists.play_rray);
						Playlists.list_playlist.setAdapter(Playlists.adp_play_list);
						
						
					}
					else
					{
						Playlists.play_rray.add(0, item);
						Playlists.adp_play_list.notifyDataSetChanged();
					}
				
					// The dialog closes only after a successful insert. On a null result it stays
					// open for a retry.
					finish();
				}
				else
				{
					Toast.makeText(context, "Oops something went wrong...", Toast.LENGTH_SHORT).show();
				}
				LoadingDialog.dismis();
			}
		catch (Exception e)
		{
			LoadingDialog.dismis();
		}
	}

}
