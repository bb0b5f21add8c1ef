/*
 * Lists news items as rows showing the headline and the poster's name, and opens a detail screen
 * when a row is tapped. getView inflates and styles a row only when no recycled view is given, and
 * keeps that row's views in a Viewholder stored as its tag. On every call it rebinds the text and
 * the click listener for the current position. A tap stores "search" under "path" in the
 * preferences, then starts Search_deatils with the tapped item's fields as intent extras.
 */
package Adapters;

import Models.News_model;

import android.content.Context;
import android.content.Intent;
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
import com.zenritor.radiyo.Search_deatils;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;

public class Search_adapter extends BaseAdapter {

    Context con;
    SharedPreferences shf_name;
    /**
     * The constructor replaces this with the caller's list, and the adapter reads that list
     * directly.
     */
    ArrayList<News_model> trending_array = new ArrayList<>();
    Typeface tf_bold,tf_light;
    LayoutInflater inflate;
    int width,height;
    int id = 1;


    public Search_adapter(Context con, SharedPreferences shf_name, ArrayList<News_model> trending_array, Typeface tf_bold, Typeface tf_light) {
        super();

        this.con = con;
        this.shf_name = shf_name;
        this.trending_array = trending_array;
        this.tf_bold=tf_bold;
        this.tf_light=tf_light;
        inflate = LayoutInflater.from(con);

        // Pixel sizes are read once; a missing key gives 0, which makes rows and text zero-sized.
        width=shf_name.getInt("width",0);
        height=shf_name.getInt("height",0);
    }

    public static class Viewholder {
        LayoutRipple main_lay;
        TextView text_tittle, text_posted, text_paly_count, text_paly_sec;
        ButtonIcon btn_options;
        ImageView btn_play;
        TextView text_count;

        ProgressBarCircularIndeterminate loader;
    }

    @Override
    public int getCount() {
        return trending_array.size();
    }

    @Override
    public Object getItem(int position) {
        return trending_array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.search_item, null);
            holder = new Viewholder();

            // Each row is the full stored width and a seventh of the height; width 1080 and height
            // 1920 give a 1080 × 274 px row.
            LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(width, height/7);

            holder.main_lay=(LayoutRipple)convertView.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(parms);

            holder.text_tittle=(TextView)convertView.findViewById(R.id.text_tittle);
            holder.text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .045));
            holder.text_tittle.setTypeface(tf_bold);
            holder.text_tittle.setPadding(width/32,width/32,0,width/32);

            holder.text_posted=(TextView)convertView.findViewById(R.id.text_posted);
            holder.text_posted.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_posted.setTypeface(tf_light);
            holder.text_posted.setPadding(width/32,0,0,0);

            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        holder.text_tittle.setText(trending_array.get(position).getHeadline());

        // An empty user name is shown as Anonymous. Only the displayed text changes; the extras
        // below still carry the empty name.
        if (!trending_array.get(position).getUser_name().equals(""))
            holder.text_posted.setText("Posted by - "+trending_array.get(position).getUser_name());
        else
            holder.text_posted.setText("Posted by - "+"Anonymous");

        holder.main_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("category", trending_array.get(position).getCategory());
                Log.e("language", trending_array.get(position).getLanguage());

                // commit writes synchronously, so the value is stored before the detail activity
                // is started.
                shf_name.edit().putString("path", "search").commit();

                // Thirteen fields of the tapped item are sent as extras, each under the key
                // written beside it.
                Intent ii=new Intent(con, Search_deatils.class);
                ii.putExtra("tittle",trending_array.get(position).getHeadline());
                ii.putExtra("vote_count",trending_array.get(position).getVote_count());
                ii.putExtra("vote_status",trending_array.get(position).getVote_status());
                ii.putExtra("length",trending_array.get(position).getLength());
                ii.putExtra("link",trending_array.get(position).getLink());
                ii.putExtra("play_status",trending_array.get(position).getPlay_status());
                ii.putExtra("play_count",trending_array.get(position).getPlay_count());
                ii.putExtra("news_id",trending_array.get(position).getNews_id());
                ii.putExtra("news",trending_array.get(position).getNews());
                ii.putExtra("user_id",trending_array.get(position).getUser_id());
                ii.putExtra("follow_status",trending_array.get(position).getFollow_status());
                ii.putExtra("pic_thumbnail",trending_array.get(position).getPic_thumbnail());
                ii.putExtra("user_name",trending_array.get(position).getUser_name());
                con.startActivity(ii);

            }
        });

        return convertView;

    }


}
