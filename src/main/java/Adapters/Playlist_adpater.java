/*
 * Shows playlists as fixed-height rows and lets the user open or delete one. getView builds each
 * row once and keeps its views in a ViewHolder stored as the row's tag. On every call it rebinds
 * the name and both listeners for the current position. A tap starts Inside_playlist with the
 * playlist id. A long press opens showDeleteDialog, whose confirm button removes the entry from
 * Playlists.play_rray, updates the list and empty-state views, then starts Delete_playlist for
 * that id.
 */
package Adapters;

import Models.Playlist_model;

import Alvitra.fragments.Playlists;

import Telterio.Delete_playlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritor.radiyo.Inside_playlist;
import com.zenritor.radiyo.R;
import com.gc.materialdesign.views.ButtonFloatSmall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class Playlist_adpater extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, so changes the caller makes show here after
     * notifyDataSetChanged.
     */
    ArrayList<Playlist_model> play_rray;
    static Typeface tf_light;
    Typeface tf_bold, tf_roman;
    SharedPreferences shf_name;
    LayoutInflater inflater;
    /**
     * Static, so all instances share the context passed to the most recently built adapter of this
     * class.
     */
    static Context ctx;
    /**
     * Read once from the preferences and applied as pixels; a missing key gives 0, and every size
     * derived from it becomes 0 as well.
     */
    int height, width;
    private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Playlist_adpater(Context context, Typeface tf_light, Typeface tf_bold, SharedPreferences shf_name, ArrayList<Playlist_model> playlists) {
        GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        play_rray = playlists;
        this.tf_bold = tf_bold;
        Playlist_adpater.tf_light = tf_light;
        ctx = context;
        this.inflater = LayoutInflater.from(context);
        this.shf_name = shf_name;
        height = shf_name.getInt("height", 0);
        width = shf_name.getInt("width", 0);

        Log.e("people_array+++++", "" + playlists.size());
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

    public static class ViewHolder {
        TextView text_tittlee;
        ImageView img_sel;
        LinearLayout main_lay;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.play_list, null);
            holder = new ViewHolder();
            // Row height is a ninth of the stored height, so height 1920 gives 213 px rows.
            LinearLayout.LayoutParams main_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/9);

            holder.main_lay = (LinearLayout) convertView.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(main_parms);

            holder.text_tittlee = (TextView) convertView.findViewById(R.id.text_tittlee);
            // Text is 5% of the width, cut to an int, and the left padding is width/24; width 1080
            // gives 54 px text and 45 px padding.
            holder.text_tittlee.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .05));
            holder.text_tittlee.setTypeface(tf_bold);
            holder.text_tittlee.setPadding(width/24,0,0,0);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text_tittlee.setText(play_rray.get(position).getPlaylist_name());

        // Both listeners are replaced on each bind, so a recycled row acts on its new position and
        // not the one it was built for.
        holder.main_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast below needs ctx to be an Activity; any other Context throws
                // ClassCastException after the activity has already been started.
                Intent ii=new Intent(ctx,Inside_playlist.class);
                ii.putExtra("id",play_rray.get(position).getId());
                ctx.startActivity(ii);
                ((Activity)ctx).overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
            }
        });

        holder.main_lay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The id is read now and passed in, so the delete request names the right playlist
                // even after the list shifts.
                showDeleteDialog(play_rray.get(position).getId(),position);
                // Returning true consumes the long press, so lifting the finger does not also
                // open the playlist.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Builds and shows a confirm dialog for one playlist. id goes to the delete request, and
     * position is the index removed from Playlists.play_rray; both are fixed when the dialog
     * opens.
     */
    public void showDeleteDialog(final String id, final int position) {
        final Dialog delete_dialog = new Dialog(ctx);
        delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        delete_dialog.setContentView(R.layout.delete_dialog);
        // Touching outside the dialog does not close it, so it ends through one of its two buttons
        // or the back key.
        delete_dialog.setCanceledOnTouchOutside(false);

        LinearLayout.LayoutParams main_lp = new LinearLayout.LayoutParams(shf_name.getInt("width", 0) - (shf_name.getInt("width", 0) / 8), shf_name.getInt("height", 0) / 3);

        RelativeLayout layout = (RelativeLayout) delete_dialog.findViewById(R.id.main_phone_lay);

        // The upper part is a sixth of the height, and the lower part, placed below it, is a
        // twelfth; both are 30 px narrower than the stored width.
        RelativeLayout.LayoutParams upper_parms = new RelativeLayout.LayoutParams(shf_name.getInt("width", 0) - 30, shf_name.getInt("height", 0) / 6);
        LinearLayout upper_lay = (LinearLayout) delete_dialog.findViewById(R.id.upper_lay);
        upper_lay.setLayoutParams(upper_parms);

        RelativeLayout.LayoutParams lower_parms = new RelativeLayout.LayoutParams(shf_name.getInt("width", 0) - 30, shf_name.getInt("height", 0) / 12);
        lower_parms.addRule(RelativeLayout.BELOW, R.id.upper_lay);
        LinearLayout lower_lay = (LinearLayout) delete_dialog.findViewById(R.id.lower_lay);
        lower_lay.setLayoutParams(lower_parms);


        RelativeLayout.LayoutParams check_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        check_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        check_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Both buttons sit at the top right with a top margin of height/7.2, which is 266 px at
        // height 1920. The right margins are height/24 (80 px) for check and height/8 (240 px) for
        // cross, so cross sits to the left of check.
        check_params.setMargins(0, (int) (shf_name.getInt("height", 0) / 7.2), shf_name.getInt("height", 0) / 24, 0);

        ButtonFloatSmall button_check = (ButtonFloatSmall) delete_dialog.findViewById(R.id.button_check);
        button_check.setLayoutParams(check_params);


        RelativeLayout.LayoutParams cross_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cross_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cross_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cross_params.setMargins(0, (int) (shf_name.getInt("height", 0) / 7.2), shf_name.getInt("height", 0) / 8, 0);

        ButtonFloatSmall button_cross = (ButtonFloatSmall) delete_dialog.findViewById(R.id.button_cross);
        button_cross.setLayoutParams(cross_params);

        TextView text_delete_hint = (TextView) delete_dialog.findViewById(R.id.text_delete_hint);
        text_delete_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .05));
        text_delete_hint.setText("Are you sure you want delete?");

        text_delete_hint.setTypeface(tf_light);


        button_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local list changes first, so the row disappears at once; when the last entry
                // goes, the list is hidden and the empty layout is shown.
                Playlists.play_rray.remove(position);
                notifyDataSetChanged();
                if (Playlists.play_rray.size() == 0) {
                    Playlists.list_playlist.setVisibility(View.GONE);
                    Playlists.empty_lay.setVisibility(View.VISIBLE);
                }
                // Uses the id captured at long press, because position no longer points at this
                // playlist after the removal.
                new Delete_playlist(ctx,id, shf_name).execute("main");
                delete_dialog.dismiss();
            }
        });

        button_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_dialog.dismiss();
            }
        });

        delete_dialog.show();
    }

}
