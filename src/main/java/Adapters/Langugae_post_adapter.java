/*
 * Fills a language picker shown inside a dialog, where the chosen language lives in the static
 * field Send_audio.selected. Rows are sized from the stored screen width and marked selected when
 * their name equals that field. A tap stores the row's name, copies it into the hint TextView
 * passed in, closes the dialog and refreshes Send_audio.adp_post, so the dialog and the hint must
 * both be supplied by the caller.
 */
package Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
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

import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Send_audio;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class Langugae_post_adapter extends BaseAdapter{

	public static class ViewHolder{

		LinearLayout main_lay;
		TextView text_lang;
		ImageView img_sel;
		View view1;
	}

	ArrayList<String> languages;

	/**
	 * Static, so the last adapter constructed decides tf_light and ctx for all instances.
	 */
	static Typeface tf_light;
	Typeface tf_bold;
	Typeface tf_roman;
	int width;int height;
	/**
	 * TextView owned by the caller; a tap writes the chosen language into it.
	 */
	TextView text_choose_hint;
	public static String comapny_name;

	static Context ctx;
	SharedPreferences shf_name;
	LayoutInflater inflater;
	private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Dialog that hosts this list; it is dismissed as soon as a language is tapped.
	 */
	Dialog language_dialog;
	public Langugae_post_adapter(Context context,Typeface tf_light,Typeface tf_bold,SharedPreferences shf_name,ArrayList<String> languages,Dialog language_dialog,TextView text_choose_hint) {

		GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		this.languages=languages;
		this.tf_bold=tf_bold;
		this.tf_light=tf_light;
		ctx=context;
		inflater = LayoutInflater.from(ctx);
		this.shf_name=shf_name;
		this.language_dialog=language_dialog;
		this.text_choose_hint=text_choose_hint;

		// Defaults of 0 apply when the keys are absent, collapsing the row height and text size.
		height=shf_name.getInt("height", 0);
		width=shf_name.getInt("width", 0);
		
		Log.e("people_array+++++",""+languages.size());

	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public Object getItem(int position) {
		return languages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){

			convertView = inflater.inflate(R.layout.language_item,null);
			holder=new ViewHolder();

			// An eighth of the width, e.g. 135 px on a 1080 px screen; the divider below is 1 px
			// with width/16 side margins.
			LinearLayout.LayoutParams main_parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width/8);
			
			holder.main_lay = (LinearLayout)convertView.findViewById(R.id.main_lay);
			holder.main_lay.setLayoutParams(main_parms);

			holder.text_lang = (TextView)convertView.findViewById(R.id.text_lang);
			// Raw pixels at 4.5% of the width, so 1080 gives 48.6, truncated to 48.
			holder.text_lang.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (int)(shf_name.getInt("width", 0)*0.045));
			holder.text_lang.setTypeface(tf_bold);
			
			LinearLayout.LayoutParams view_parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			view_parms.setMargins(width/16, 0, width/16, 0);
			
			holder.view1 = (View)convertView.findViewById(R.id.view1);
			holder.view1.setLayoutParams(view_parms);
			
			holder.img_sel = (ImageView)convertView.findViewById(R.id.img_sel);

			convertView.setTag(holder);	

		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Both branches are needed because a recycled row would otherwise keep the marker of the
		// item it showed before.
		if(Send_audio.selected.equals(languages.get(position))){
			holder.img_sel.setBackgroundResource(R.drawable.selected);
		}
		else{
			holder.img_sel.setBackgroundResource(R.drawable.non_selected);
		}
		
		holder.text_lang.setText(languages.get(position));

		holder.main_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Send_audio.selected="";
				Send_audio.selected=languages.get(position);
				// The hint shows the new choice straight away, before the dialog closes.
				text_choose_hint.setText(Send_audio.selected);
				holder.img_sel.setBackgroundResource(R.drawable.selected);
				// Dismissing first and then notifying Send_audio.adp_post means the marker update
				// mostly matters the next time the dialog list is shown.
				language_dialog.dismiss();
				Send_audio.adp_post.notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
