/*
 * Binds a list of Follow_model entries to list rows, each showing a round profile picture, a name
 * and a follow toggle, with every size derived from the screen width stored in the shared
 * preferences. getView inflates and sizes a row once, caches its child views in a ViewHolder, and
 * on each bind sets the toggle icon, the "You" case and the picture. Tapping the toggle starts a
 * Follow_User_API task, records the change in Landing.local_array when that list exists, and flips
 * the model's status in place. Tapping the row opens Profile_Activity, so the context passed in
 * must be an Activity.
 */
package Adapters;

import Models.Follow_model;
import Models.Local_Follow_Model;

import Telterio.Follow_User_API;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.Profile_Activity;
import com.zenritor.radiyo.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class Follow_Adapter extends BaseAdapter{

	/**
	 * Stored on the row with setTag, so findViewById runs only when a row is first inflated and
	 * recycled rows reuse the cached views.
	 */
	public static class ViewHolder{
		TextView text_name;
		CircularImageView profile_img;
		ImageView img_follow;
		LinearLayout lay_follow,lay_main;
	}

	/**
	 * Held by reference, not copied: the click handlers change follow_status on these entries
	 * directly, so the caller's list sees the change.
	 */
	ArrayList<Follow_model> follow_array;

	Typeface tf_light;
	Typeface tf_bold;
	/**
	 * Read once in the constructor; width drives every size below, and height is kept but not used
	 * for layout here.
	 */
	int width;int height;

	Context ctx;
	SharedPreferences shf_name;
	LayoutInflater inflater;
	/**
	 * Static, so one formatter is shared by all instances, and each constructor sets its time zone
	 * to GMT again.
	 */
	private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public Follow_Adapter(Context context,Typeface tf_light,Typeface tf_bold,SharedPreferences shf_name,ArrayList<Follow_model> follow_array) {

		GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		this.follow_array=follow_array;
		this.tf_bold=tf_bold;
		this.tf_light=tf_light;
		ctx=context;
		inflater = LayoutInflater.from(ctx);
		this.shf_name=shf_name;
		
		// A missing key yields 0, which would make every width-based size and margin 0.
		height=shf_name.getInt("height", 0);
		width=shf_name.getInt("width", 0);
	}

	@Override
	public int getCount() {
		return follow_array.size();
	}

	@Override
	public Object getItem(int position) {
		return follow_array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Sizes and typefaces are set only on a fresh inflate; recycled rows keep them and only
		// the per-item data below is rebound.
		if(convertView==null){

			convertView = inflater.inflate(R.layout.follow_item,null);
			holder=new ViewHolder();

			// Square avatar of a sixth of the width; with width 1080 it is 180 by 180 px, and each
			// margin is 1080/32 = 33 px after integer division.
			LinearLayout.LayoutParams img_parms = new LinearLayout.LayoutParams(width/6,width/6);
			img_parms.setMargins(width/32, width/32, width/32, width/32);
			
			holder.profile_img = (CircularImageView)convertView.findViewById(R.id.profile_img);
			holder.profile_img.setLayoutParams(img_parms);
			
			holder.text_name = (TextView)convertView.findViewById(R.id.text_name);
			// Size in raw pixels at 4% of the stored width, e.g. 1080 * 0.04 = 43.2, cast to 43
			// px.
			holder.text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (int)(shf_name.getInt("width", 0)*0.04));
			holder.text_name.setTypeface(tf_bold);
			
			LinearLayout.LayoutParams follow_parms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			follow_parms.setMargins(width/32, width/32, width/32, width/32);
			
			holder.lay_follow = (LinearLayout)convertView.findViewById(R.id.lay_follow);
			holder.lay_follow.setLayoutParams(follow_parms);
			
			holder.img_follow = (ImageView)convertView.findViewById(R.id.img_follow);
			holder.lay_main = (LinearLayout)convertView.findViewById(R.id.lay_main);
			
			convertView.setTag(holder);

		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// "0" means not followed; any other value shows the enabled icon. Both branches set the
		// icon because a recycled row still carries the previous item's one.
		if(follow_array.get(position).getFollow_status().equals("0")){
			holder.img_follow.setBackgroundResource(R.drawable.follow_disable);
		}
		else{
			holder.img_follow.setBackgroundResource(R.drawable.follow_enable);
		}

		// The row whose user_id equals the signed-in id from the preferences shows "You", hides
		// the toggle and disables the row layout. The else branch restores all three because the
		// view may come from such a row.
		if(follow_array.get(position).getUser_id().equals(shf_name.getString("user_id", ""))){
			holder.text_name.setText("You");
			holder.lay_follow.setVisibility(View.GONE);
			holder.lay_main.setEnabled(false);
		}
		else{
			holder.text_name.setText(follow_array.get(position).getUsername());
			holder.lay_follow.setVisibility(View.VISIBLE);
			holder.lay_main.setEnabled(true);
		}
		
		// An empty thumbnail URL skips the network load and shows the default drawable; otherwise
		// Picasso shows that drawable while loading, then center-crops to a square of width/7 (154
		// px for width 1080).
		if(!follow_array.get(position).getPic_thumbnail().equals("")){
			Picasso.with(ctx)
			.load(follow_array.get(position).getPic_thumbnail())
			.placeholder(R.drawable.profile_a)
			.centerCrop()
			.resize(width/7, width/7)
			.into(holder.profile_img);
		}
		else{
			holder.profile_img.setImageResource(R.drawable.profile_a);
		}

		// Replaced on every bind, so the listener always captures this row's current position and
		// holder.
		holder.lay_follow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(follow_array.get(position).getFollow_status().equals("0")){
					// Sends "1" for this user on the thread pool, so it can run alongside other
					// tasks; the row is updated at once without waiting for the task's result.
					new Follow_User_API(ctx, follow_array.get(position).getUser_id(), "1", shf_name)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});
					
					// remember the change so the landing screen can sync its follow state
					if(Landing.local_array!=null){
						Local_Follow_Model local_items=new Local_Follow_Model();
						local_items.setFollow_status("1");
						local_items.setId(follow_array.get(position).getUser_id());
						Landing.local_array.add(local_items);
					}
					holder.img_follow.setBackgroundResource(R.drawable.follow_enable);
					// Updating the model keeps the new state when the row is rebound, and
					// notifyDataSetChanged redraws the list from it.
					follow_array.get(position).setFollow_status("1");
					notifyDataSetChanged();
				}
				else{
					new Follow_User_API(ctx, follow_array.get(position).getUser_id(), "0", shf_name)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});
					
					// Each tap appends a new record, so repeated toggles of one user leave several
					// entries in Landing.local_array, the latest one last.
					if(Landing.local_array!=null){
						Local_Follow_Model local_items=new Local_Follow_Model();
						local_items.setFollow_status("0");
						local_items.setId(follow_array.get(position).getUser_id());
						Landing.local_array.add(local_items);
					}
					follow_array.get(position).setFollow_status("0");
					notifyDataSetChanged();
					holder.img_follow.setBackgroundResource(R.drawable.follow_disable);
				}
			}
		});
		
		// Opens the profile of this row's user, passing the keys user_name, user_id and
		// profile_pic.
		holder.lay_main.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent ii=new Intent(ctx,Profile_Activity.class);
				ii.putExtra("user_name", follow_array.get(position).getUsername());
				ii.putExtra("user_id", follow_array.get(position).getUser_id());
				ii.putExtra("profile_pic", follow_array.get(position).getProfile_pic());
				// The next line casts ctx to Activity to set the slide animation, so this adapter
				// throws a ClassCastException when built with a non-Activity context.
				ctx.startActivity(ii);
				((Activity) ctx).overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			}
		});
		
		return convertView;
	}

}
