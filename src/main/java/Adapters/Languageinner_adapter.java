/*
 * Same row layout and selection logic as the other language list, but the chosen language lives in
 * the static field Language.selected of Alvitra.fragments.Language. On each bind a row's marker
 * reflects whether its name equals that field; a tap stores the name there, marks the tapped row
 * and refreshes the adapter held in Language.adp_lang so the other rows are checked again.
 */
package Adapters;

import Alvitra.fragments.Language;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class Languageinner_adapter extends BaseAdapter{

	public static class ViewHolder{

		LinearLayout main_lay;
		TextView text_lang;
		ImageView img_sel;
		View view1;
	}

	ArrayList<String> languages;

	/**
	 * Static fields are shared by all instances, so constructing another adapter replaces tf_light
	 * and ctx for every existing one.
	 */
	static Typeface tf_light;
	Typeface tf_bold;
	Typeface tf_roman;
	int width;int height;
	public static String comapny_name;

	static Context ctx;
	SharedPreferences shf_name;
	LayoutInflater inflater;
	private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public Languageinner_adapter(Context context,Typeface tf_light,Typeface tf_bold,SharedPreferences shf_name,ArrayList<String> languages) {

		GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		this.languages=languages;
		this.tf_bold=tf_bold;
		this.tf_light=tf_light;
		ctx=context;
		inflater = LayoutInflater.from(ctx);
		this.shf_name=shf_name;

		// Missing preference keys give 0, and every size in getView is then 0.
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
		// Layout parameters are applied only to freshly inflated rows; a recycled row keeps them
		// and skips to binding.
		if(convertView==null){

			convertView = inflater.inflate(R.layout.language_item,null);
			holder=new ViewHolder();

			// With width 1080 the row is 135 px tall, the text 1080 * 0.045 = 48.6, cast to 48 px,
			// and the divider has 67 px side margins.
			LinearLayout.LayoutParams main_parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width/8);
			
			holder.main_lay = (LinearLayout)convertView.findViewById(R.id.main_lay);
			holder.main_lay.setLayoutParams(main_parms);

			holder.text_lang = (TextView)convertView.findViewById(R.id.text_lang);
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
		
		// Compares names exactly; a duplicate name in the list would show as selected on every
		// copy.
		if(Language.selected.equals(languages.get(position))){
			holder.img_sel.setBackgroundResource(R.drawable.selected);
		}
		else{
			holder.img_sel.setBackgroundResource(R.drawable.non_selected);
		}
		
		holder.text_lang.setText(languages.get(position));

		holder.main_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After the new value is stored, notifying Language.adp_lang rebinds its rows so
				// only names equal to the new value keep the selected icon.
				Language.selected="";
				Language.selected=languages.get(position);
				holder.img_sel.setBackgroundResource(R.drawable.selected);
				Language.adp_lang.notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
