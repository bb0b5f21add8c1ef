/*
 * A list adapter that shows one row per playlist, with the playlist's name and a selection circle.
 * Tapping the circle adds or removes the playlist's id in the static AddtoPlaylist.selected list,
 * so selection lives outside the adapter and persists across redraws. Each bind repaints the
 * circle from that list, filled for selected ids and empty otherwise. Row height, text size and
 * padding are scaled from the "height" and "width" ints read from the given SharedPreferences.
 */
package Adapters;

import Models.Playlist_model;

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

import com.zenritor.radiyo.AddtoPlaylist;
import com.zenritor.radiyo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class Addplaylist_adapter extends BaseAdapter {
    ArrayList<Playlist_model> play_rray;
    Typeface tf_bold,tf_roman;
    /**
     * Static, so every adapter instance shares it and each new adapter's constructor overwrites
     * the value left by the previous one.
     */
    static Typeface tf_light;
    SharedPreferences shf_name;
    /**
     * Static like tf_light; the latest constructed adapter's context is the one all instances use
     * to inflate rows.
     */
    static Context ctx;
    LayoutInflater inflater;
    int height,width;
    static
    private SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public Addplaylist_adapter(Context context, Typeface tf_light, Typeface tf_bold, SharedPreferences shf, ArrayList<Playlist_model> playlists) {
        // The formatter is static and shared, so setting GMT here affects every instance.
        GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.play_rray = playlists;
        this.tf_bold = tf_bold;
        this.tf_light =tf_light;
        this.ctx = context;
        inflater = LayoutInflater.from(ctx);
        this.shf_name =shf;
        // Both dimensions default to 0 when the keys are absent, which would give zero-height rows
        // and zero padding.
        this.height=shf.getInt("height", 0);
        this.width=shf.getInt("width", 0);
        Log.e("people_array+++++", playlists.size() + "");
    }

    @Override
    public int getCount() {
        return play_rray.size();
    }

    @Override
    public Object getItem(int position) {
        return play_rray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.play_list, null);
            holder = new ViewHolder();
            // Each row is one ninth of the stored height, e.g. 1920 / 9 = 213 px.
            LinearLayout.LayoutParams main_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 9);
            holder.main_lay = (LinearLayout) view.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(main_parms);
            // ----------------TextView FOR PLAYLIST NAME-------------//

            holder.text_tittlee = (TextView) view.findViewById(R.id.text_tittlee);
            // Text size is 5% of the stored width in raw pixels, e.g. 1080 * 0.05 = 54 px.
            holder.text_tittlee.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (((((float) shf_name.getInt("width", 0))) * 0.05)));
            holder.text_tittlee.setTypeface(tf_bold);
            // Left padding is width / 24, e.g. 1080 / 24 = 45 px.
            holder.text_tittlee.setPadding(width / 24, 0, 0, 0);

            // ----------------IMAGEVIEW FOR SELECTION-------------//

            holder.img_sel= (ImageView) view
                    .findViewById(R.id.img_sel);

            holder.img_sel.setBackgroundResource(R.drawable.circle);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.text_tittlee.setText(play_rray.get(position).getPlaylist_name());

        // Recycled views keep the previous row's circle, so the state is recomputed from the
        // shared list on every bind.
        if(AddtoPlaylist.selected.contains(play_rray.get(position).getId()))
        {
            holder.img_sel.setBackgroundResource(R.drawable.circlefilled);
        }
        else
        {
            holder.img_sel.setBackgroundResource(R.drawable.circle);

        }


        final ViewHolder holder1=holder;

        holder.img_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(AddtoPlaylist.selected.contains(play_rray.get(position).getId()))
                {
                    holder1.img_sel.setBackgroundResource(R.drawable.circle);
                    // Removes by index, taking the first entry equal to this id; the contains
                    // check above guarantees indexOf finds one.
                    AddtoPlaylist.selected.remove(AddtoPlaylist.selected.indexOf(play_rray.get(position).getId()));
                }
                else
                {
                    holder1.img_sel.setBackgroundResource(R.drawable.circlefilled);
                    // The contains check keeps this path from adding the same id twice.
                    AddtoPlaylist.selected.add(play_rray.get(position).getId());

                }
            }
        });


        return view;
    }
    public static class ViewHolder {
        LinearLayout main_lay;
        TextView text_tittlee;
        ImageView img_sel;

    }


}
