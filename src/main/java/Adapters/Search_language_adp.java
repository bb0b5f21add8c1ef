/*
 * Lists language names in a picker dialog and marks the row equal to the static Search.selected.
 * Each row is inflated and sized once, with its views kept in a ViewHolder stored as the tag. On
 * every bind the marker, text and click listener are set again. A click writes the tapped name to
 * Search.selected, marks the row, asks Search.adp_lang to redraw, and dismisses the dialog passed
 * to the constructor.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Search;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class Search_language_adp extends BaseAdapter {

    ArrayList<String> languages;
    static Typeface tf_light;
    Typeface tf_bold, tf_roman;
    SharedPreferences shf_name;
    LayoutInflater inflater;
    /**
     * Static, so all instances share whichever context was passed to the latest constructor call.
     */
    static Context ctx;
    int height, width;
    public static String comapny_name;
    Dialog language_dialog;
    private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Search_language_adp(Context context, Typeface tf_light, Typeface tf_bold, SharedPreferences shf_name, ArrayList<String> languages, Dialog language_dialog) {
        GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        this.languages = languages;
        this.tf_bold = tf_bold;
        Search_language_adp.tf_light = tf_light;
        ctx = context;
        this.inflater = LayoutInflater.from(context);
        this.shf_name = shf_name;
        height = shf_name.getInt("height", 0);
        width = shf_name.getInt("width", 0);
        // Held so that a row click can close the dialog that shows this list.
        this.language_dialog = language_dialog;
        Log.e("people_array+++++", "" + languages.size());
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

    public static class ViewHolder {
        TextView text_lang;
        ImageView img_sel;
        View view1;

        LinearLayout main_lay;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.language_item, null);
            holder = new ViewHolder();
            // Row height is an eighth of the width; width 1080 gives 135 px rows, and text at 4.5%
            // is 48 px.
            LinearLayout.LayoutParams main_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width/8);

            holder.main_lay = (LinearLayout) convertView.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(main_parms);

            holder.text_lang = (TextView) convertView.findViewById(R.id.text_lang);
            holder.text_lang.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .045));
            holder.text_lang.setTypeface(tf_bold);

            // The divider is a one-pixel line with width/16 margins, 67 px each at width 1080.
            LinearLayout.LayoutParams view_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view_parms.setMargins(width/16,0,width/16,0);
            holder.view1 = (View) convertView.findViewById(R.id.view1);
            holder.view1.setLayoutParams(view_parms);

            holder.img_sel = (ImageView) convertView.findViewById(R.id.img_sel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set in both branches because rows are recycled; otherwise a reused row could keep a
        // marker from another language.
        if(Search.selected.equals(languages.get(position)))
        {
            holder.img_sel.setBackgroundResource(R.drawable.selected);
        }else
        {
            holder.img_sel.setBackgroundResource(R.drawable.non_selected);
        }

        holder.text_lang.setText(languages.get(position));
        final ViewHolder holder1=holder;
        holder.main_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Search.selected="";
                Search.selected=languages.get(position);
                // The tapped row is marked directly, and the redraw through Search.adp_lang
                // updates the other rows against the new value.
                holder1.img_sel.setBackgroundResource(R.drawable.selected);
                Search.adp_lang.notifyDataSetChanged();

                // The dialog closes only after Search.selected holds the new language.
                language_dialog.dismiss();
            }
        });

        return convertView;
    }

}
