/*
 * Binds a list of audio news rows to views and handles every tap on them: follow, vote, share,
 * download, add to a playlist, report, open the link and play or pause. Follow, vote and
 * play-count changes are written straight into the Inner_fragment lists, and each existing adapter
 * there is refreshed so the other tabs show the same values. One MediaPlayer is shared by all
 * rows; active_row, play_icon, local_loader and local_play_count point at the row that is loading
 * or playing. Each row's check string drives its play button: "0" shows play, "1" shows the
 * loader, any other value shows pause. Downloads run in download_audio and report their progress
 * through a single notification.
 */
package Adapters;

import Models.News_model;

import Alvitra.fragments.Inner_fragment;

import Telterio.Constant_URL;
import Telterio.Follow_User_API;
import Telterio.Play_news;
import Telterio.Report_news;
import Telterio.Vote_news;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritor.radiyo.AddtoPlaylist;
import com.zenritor.radiyo.Profile_Activity;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Share;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * BaseAdapter over a News_model list whose row views are recycled through Viewholder; the row list
 * is read through the field set in the constructor.
 */
public class Nearby_adapter extends BaseAdapter{

    /**
     * Caches the child views of one inflated audio_play row so that recycled rows skip
     * findViewById; it is stored as the row view's tag.
     */
    public static class Viewholder{
        TextView text_tittle;
        TextView text_posted;
        TextView text_paly_count;
        TextView text_paly_sec;
        TextView text_count;
        TextView text_link;
        TextView text_time;
        ImageView img_follow;
        LayoutRipple lay_link;
        com.gc.materialdesign.views.ButtonIcon btn_options;
        ImageView btn_play;
        LinearLayout img_up;
        LinearLayout img_down;
        LinearLayout main_lay;
        CircularImageView profile_img;
        ProgressBarCircularIndeterminate loader;
        LayoutRipple ripple_profile;
    }
    /**
     * Shared row list: it is replaced by the constructor argument, and later changes to that list
     * show up after notifyDataSetChanged.
     */
    ArrayList<News_model> trending_array = new ArrayList<News_model>();
    Context con;
    /**
     * Screen size in pixels, read once from preferences keys "width" and "height" with 0 as
     * default; every row size, padding and text size below is a fraction of these.
     */
    int width, height;
    LayoutInflater inflate;
    SharedPreferences shf_name;
    Typeface tf_bold, tf_light;
    /**
     * Views of the row whose playback was started last, set by the play button before play_media
     * runs; Audio_play and remove_media change their icons and visibility.
     */
    ImageView play_icon = null;
    TextView local_play_count = null;
    ProgressBarCircularIndeterminate local_loader = null;
    /**
     * Notification id shared by every download, so a newer download replaces the notification of
     * an older one.
     */
    int id = 1;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    download_audio download_task;
    Audio_play play_task;
    /**
     * Index of the row that is loading or playing, or -1 when none is; remove_media resets it.
     */
    int active_row = -1;
    MediaPlayer player;
    /**
     * Millisecond position saved at the last pause; resuming any row seeks to this value, not to
     * that row's seek_to.
     */
    int current_position = 0;

    /**
     * Keeps the list reference passed in, not a copy, and reads the screen size once; rows
     * inflated later use these values even if the preferences change.
     */
    public Nearby_adapter(Context con, SharedPreferences shf_name, ArrayList<News_model> trending_array,Typeface tf_bold,Typeface tf_light) {
        this.con = con;
        this.shf_name = shf_name;
        this.trending_array = trending_array;
        this.tf_bold = tf_bold;
        this.tf_light = tf_light;
        inflate = LayoutInflater.from(con);
        width = shf_name.getInt("width", 0);
        height = shf_name.getInt("height", 0);
    }

    /**
     * Row count is the size of the list.
     */
    @Override
    public int getCount() { return trending_array.size(); }

    @Override
    public Object getItem(int position) {
        return trending_array.get(position);
    }

    /**
     * The row position doubles as the item id, so ids change when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a row view once per recycled view, then binds every field and listener on each call;
     * listeners capture position, so every call replaces the previous row's handlers.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Viewholder holder;
        // Sizing and typefaces are applied only when a view is first inflated, because they depend
        // only on the screen size.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.audio_play, null);
            holder = new Viewholder();

            // Row height is height/2.8, cast to int; with a height of 1280 it gives 457 px.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width,(int)(height/2.8));
            holder.main_lay = (LinearLayout)convertView.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(parms);

            // Text size is in raw pixels: with a width of 720 the title is 720 * 0.04 = 28 px and
            // the smaller labels 720 * 0.035 = 25 px.
            holder.text_tittle = (TextView)convertView.findViewById(R.id.text_tittle);holder.text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
            holder.text_tittle.setTypeface(tf_bold);
            holder.text_tittle.setPadding(width/32, width/32,width/32, 0);

            holder.text_posted = (TextView)convertView.findViewById(R.id.text_posted);holder.text_posted.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_posted.setTypeface(tf_light);
            holder.text_posted.setPadding(width/64,0,0,0);

            holder.text_paly_count = (TextView)convertView.findViewById(R.id.text_paly_count);holder.text_paly_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_paly_count.setTypeface(tf_light);
            holder.text_paly_count.setPadding(width/32, 0,width/32,0);

            holder.text_paly_sec = (TextView)convertView.findViewById(R.id.text_paly_sec);holder.text_paly_sec.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_paly_sec.setTypeface(tf_light);
            holder.text_paly_sec.setPadding(width/32, 0,width/32,0);

            holder.text_count = (TextView)convertView.findViewById(R.id.text_count);holder.text_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_count.setTypeface(tf_light);

            holder.text_link = (TextView)convertView.findViewById(R.id.text_link);holder.text_link.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_link.setTypeface(tf_light);
            holder.text_link.setPadding(width/32, width/64,0,0);

            holder.text_time = (TextView)convertView.findViewById(R.id.text_time);holder.text_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_time.setTypeface(tf_light);
            holder.text_time.setPadding(width/32, 0,0,0);

            LinearLayout.LayoutParams follow_parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            follow_parms.setMargins(width/64,0,width/64,0);

            holder.img_follow = (ImageView)convertView.findViewById(R.id.img_follow);
            holder.img_follow.setLayoutParams(follow_parms);

            holder.lay_link = (LayoutRipple)convertView.findViewById(R.id.lay_link);

            holder.btn_options = (com.gc.materialdesign.views.ButtonIcon) convertView.findViewById(R.id.btn_options);
            holder.btn_play = (ImageView)convertView.findViewById(R.id.btn_play);

            holder.img_up = (LinearLayout)convertView.findViewById(R.id.img_up);
            holder.img_down = (LinearLayout)convertView.findViewById(R.id.img_down);

            holder.ripple_profile = (LayoutRipple)convertView.findViewById(R.id.ripple_profile);

            // Profile picture is a square of width/9; the Picasso resize below uses the same size,
            // 80 px for a width of 720.
            LinearLayout.LayoutParams profile_parms = new LinearLayout.LayoutParams(width/9,width/9);
            holder.profile_img = (CircularImageView) convertView.findViewById(R.id.profile_img);
            holder.profile_img.setLayoutParams(profile_parms);

            // Loader is a centred square of width/8 that takes the place of the play button while
            // audio prepares.
            RelativeLayout.LayoutParams loader_parms = new RelativeLayout.LayoutParams(width/8,width/8);
            loader_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.loader = (ProgressBarCircularIndeterminate)convertView.findViewById(R.id.loader);
            holder.loader.setLayoutParams(loader_parms);

            convertView.setTag(holder);
        }
        else{
            holder = (Viewholder) convertView.getTag();
        }

        // UTC to local time
        SimpleDateFormat utc_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The "Z" pattern formats in the formatter's own zone, the device default, so gmt_text
        // holds the device offset such as "+0530"; the calendar's GMT zone does not change it.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        DateFormat date_gmt = new SimpleDateFormat("Z", Locale.US);
        String gmt_text = date_gmt.format(calendar.getTime());
        try {
            Date utc_date = utc_format.parse(trending_array.get(position).getDate());
            Calendar utc_create = Calendar.getInstance();
            utc_create.setTime(utc_date);
            // Only offsets other than 3 characters are applied; then characters 1-2 are hours and
            // 3-4 are minutes. With "+0530" a stored 10:00:00 becomes 15:30:00, and "-0800"
            // subtracts eight hours. When the date fails to parse or this branch is skipped,
            // text_time keeps the text of the recycled view.
            if (gmt_text.trim().length()!=3){
                int hh = Integer.parseInt(gmt_text.substring(1,3));
                int mm = Integer.parseInt(gmt_text.substring(3,5));
                if (gmt_text.substring(0,1).equals("+")){
                    utc_create.add(Calendar.HOUR_OF_DAY, hh);
                    utc_create.add(Calendar.MINUTE, mm);
                }
                else if(gmt_text.substring(0,1).equals("-")){
                    utc_create.add(Calendar.HOUR_OF_DAY, -hh);
                    utc_create.add(Calendar.MINUTE, -mm);
                }
                utc_format.format(utc_create.getTime());
                Log.e("time", "" + utc_format.format(utc_create.getTime()));

                // Only the day, month and year of the shifted time are shown, in the device's
                // default locale.
                SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
                String post_date = postFormater.format(utc_create.getTime());
                holder.text_time.setText(post_date);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // The follow icon is hidden on the current user's own posts, matched on the preference key
        // "user_id".
        if (trending_array.get(position).getUser_id().equals(shf_name.getString("user_id", ""))){
            holder.img_follow.setVisibility(View.GONE);
        }
        else {
            holder.img_follow.setVisibility(View.VISIBLE);
        }
        // Icon follows the row's follow status: "1" shows the enabled image and any other value
        // the disabled one.
        if (trending_array.get(position).getFollow_status().equals("1")) {
            holder.img_follow.setBackgroundResource(R.drawable.follow_enable);
        }
        else {
            holder.img_follow.setBackgroundResource(R.drawable.follow_disable);
        }

        // Vote status "2" enables both vote buttons and "1" or "0" disables them, so one vote
        // locks the row; any other value leaves the state left by the recycled view.
        if(trending_array.get(position).getVote_status().equals("2")){
            holder.img_down.setEnabled(true);
            holder.img_up.setEnabled(true);
        }
        else if (trending_array.get(position).getVote_status().equals("1") || trending_array.get(position).getVote_status().equals("0")){
            holder.img_down.setEnabled(false);
            holder.img_up.setEnabled(false);
        }
        // Headlines are stored Base64 encoded and decoded here as UTF-8 bytes.
        byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
        try {
            String text = new String(data, "UTF-8");
            holder.text_tittle.setText(text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty user name is shown as "Anonymous".
        if (trending_array.get(position).getUser_name().equals("")){
            holder.text_posted.setText("Anonymous");
        }
        else {
            holder.text_posted.setText(trending_array.get(position).getUser_name());
        }
        // An empty thumbnail string skips Picasso and sets the default profile image straight
        // away.
        if (!trending_array.get(position).getPic_thumbnail().equals("")) {
            Picasso.with(con).load(trending_array.get(position).getPic_thumbnail()).placeholder(R.drawable.profile_a).centerCrop().resize(width / 9, width / 9).into(holder.profile_img);
        } else {
            holder.profile_img.setImageResource(R.drawable.profile_a);
        }
        // Opens the poster's profile with name, id, picture and follow status as extras; the cast
        // to Activity requires the adapter's context to be an Activity.
        holder.ripple_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(con, Profile_Activity.class);
                ii.putExtra("user_name",trending_array.get(position).getUser_name());
                ii.putExtra("user_id",trending_array.get(position).getUser_id());
                ii.putExtra("profile_pic",trending_array.get(position).getProfile_pic());
                ii.putExtra("follow_status",trending_array.get(position).getFollow_status());
                con.startActivity(ii);
                ((Activity) con).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        holder.img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "not_login" value of "0" blocks following; any other value, including a
                // missing key, is treated as signed in.
                if (shf_name.getString("not_login","").equals("0")){
                    Toast.makeText(con, "Please Sign in or Sign up to continue radiyo services", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (Constant_URL.isNetworkAvailable(con)) {
                        // Toggles from the current status: "0" sends a follow ("1") and anything
                        // else sends an unfollow ("0"). Local lists are changed at once without
                        // waiting for the request, so every row by that user flips together.
                        if (trending_array.get(position).getFollow_status().equals("0")) {
                            new Follow_User_API(con, trending_array.get(position).getUser_id(), "1", shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                            // The loop bound is the size of Inner_fragment.nearby while rows are
                            // read from this adapter's list, so this list must hold at least as
                            // many rows as nearby.
                            for (int i = 0; i < Inner_fragment.nearby.size(); i++) {
                                if (trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                    trending_array.get(i).setFollow_status("1");
                                }
                            }
                            notifyDataSetChanged();
                            // The latest list is only touched when its adapter exists, meaning
                            // that tab has been built.
                            if (Inner_fragment.adp_latest != null) {
                                for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {
                                    if (Inner_fragment.latest_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                        Inner_fragment.latest_array.get(i).setFollow_status("1");
                                    }
                                }
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                            if (Inner_fragment.adp_trend != null) {
                                for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                                    if (Inner_fragment.trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                        Inner_fragment.trending_array.get(i).setFollow_status("1");
                                    }
                                }
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }
                        } else {
                            // Unfollow path, mirroring the follow path above with status "0".
                            new Follow_User_API(con, trending_array.get(position).getUser_id(), "0", shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                            for (int i = 0; i < Inner_fragment.nearby.size(); i++) {
                                if (trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                    trending_array.get(i).setFollow_status("0");
                                }
                            }
                            notifyDataSetChanged();
                            if (Inner_fragment.adp_latest != null) {
                                for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {
                                    if (Inner_fragment.latest_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                        Inner_fragment.latest_array.get(i).setFollow_status("0");

                                    }
                                }
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                            if (Inner_fragment.adp_trend != null) {
                                for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                                    if (Inner_fragment.trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                        Inner_fragment.trending_array.get(i).setFollow_status("0");

                                    }
                                }
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Vote count, link and length are shown as the raw strings from the model.
        holder.text_count.setText(trending_array.get(position).getVote_count());

        holder.text_link.setText(trending_array.get(position).getLink());

        // Singular label only for exactly "1" or "0": "0" shows "0 Play" and "5" shows "5 Plays".
        if (trending_array.get(position).getPlay_count().equals("1") || trending_array.get(position).getPlay_count().equals("0")){
            holder.text_paly_count.setText(trending_array.get(position).getPlay_count()+" Play");
        }
        else{
            holder.text_paly_count.setText(trending_array.get(position).getPlay_count()+" Plays");
        }
        if (trending_array.get(position).getLength().equals("1") || trending_array.get(position).getLength().equals("0")){
            holder.text_paly_sec.setText(trending_array.get(position).getLength()+" Second");
        }
        else{
            holder.text_paly_sec.setText(trending_array.get(position).getLength()+" Seconds");
        }
        holder.lay_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = trending_array.get(position).getLink();
                if (url.startsWith("http://") || url.startsWith("https://")){
                }
                else {
                    url = "http://" + trending_array.get(position).getLink();
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                con.startActivity(intent);
            }
        });
        // Play button state: check "0" shows the play icon, "1" shows the loader while preparing,
        // and any other value shows the pause icon.
        if (trending_array.get(position).getCheck().equals("0")){
            holder.btn_play.setVisibility(View.VISIBLE);holder.loader.setVisibility(View.GONE);
            holder.btn_play.setBackgroundResource(R.drawable.play1);
        }else if (trending_array.get(position).getCheck().equals("1")){
            holder.btn_play.setVisibility(View.GONE);holder.loader.setVisibility(View.VISIBLE);
        }else{
            holder.btn_play.setVisibility(View.VISIBLE);holder.loader.setVisibility(View.GONE);
            holder.btn_play.setBackgroundResource(R.drawable.pause);}

        holder.btn_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(con, v);

                // Own posts get the popup_mine menu and others the popup menu; both share the item
                // handler below, which returns false for ids it does not know.
                if (trending_array.get(position).getUser_id().equals(shf_name.getString("user_id", ""))){
                    popup.getMenuInflater()
                            .inflate(R.menu.popup_mine, popup.getMenu());
                }
                else{
                    popup.getMenuInflater()
                            .inflate(R.menu.popup, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_Share:

                                // Share passes its data through preferences: "url" gets the news
                                // id and "desc" the decoded headline, each committed before Share
                                // starts.
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    Intent ii = new Intent(con, Share.class);
                                    SharedPreferences.Editor editor = shf_name.edit();
                                    editor.putString("url", trending_array.get(position).getNews_id()).commit();
                                    byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
                                    try {
                                        String text = new String(data, "UTF-8");
                                        editor.putString("desc", text).commit();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    con.startActivity(ii);
                                    ((Activity) con).overridePendingTransition(R.anim.slideup_in, R.anim.slideup_out);
                                } else {
                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                }
                                return true;

                            case R.id.menu_down:
                                // The notification manager and builder must be set before
                                // download_audio runs, because its callbacks use these fields.
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    mNotifyManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
                                    mBuilder = new NotificationCompat.Builder(con);
                                    mBuilder.setContentTitle("Download")
                                            .setContentText("Download in progress")
                                            .setSmallIcon(R.drawable.logo);
                                    // Downloads the row's audio source, from getNews, not its
                                    // link.
                                    download_task= (download_audio) new download_audio(trending_array.get(position).getNews()).execute();
                                    popup.dismiss();
                                } else {
                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                }
                                return true;

                            case R.id.menu_Add:
                                // Adding to a playlist needs the same sign-in check as following,
                                // and needs no network check here.
                                if (shf_name.getString("not_login", "").equals("0")) {
                                    Toast.makeText(con, "Please Sign in or Sign up to add this audio to playlist !!!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent ii = new Intent(con,AddtoPlaylist.class);
                                    ii.putExtra("id",trending_array.get(position).getNews_id());
                                    con.startActivity(ii);
                                }
                                return true;

                            case R.id.menu_Report:
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    // Report sends only the news id with the preferences.
                                    new Report_news(con, trending_array.get(position).getNews_id(),shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                                    popup.dismiss();
                                } else {
                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });

        // Final copy so the play listener can reach this row's views.
        final Viewholder finalHolder = holder;
        holder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("Position",""+position);
                // A tap while check is "1" (preparing) does nothing; "0" starts or resumes and "2"
                // pauses.
                if (trending_array.get(position).getCheck().equals("0")) {
                    // A seek_to of 0 means the row has never been paused, so playback starts from
                    // the beginning with a new player.
                    if (trending_array.get(position).getSeek_to() == 0) {
//                        first time clicked
                        Log.e("Audio play", "first time");

                        // remove_media resets the row that was active and releases its player, so
                        // the check below normally finds player already null.
                        if (active_row != -1) {
                            remove_media();
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player.release();
                                player = null;
                            }
                        }
                        // Active row and view references must be set before play_media, because
                        // Audio_play and play_media change these views.
                        active_row = position;
                        trending_array.get(position).setCheck("1");
                        play_icon = finalHolder.btn_play;
                        local_loader = finalHolder.loader;
                        local_play_count = finalHolder.text_paly_count;
                        try {
                            // Any exception from play_media, such as a play count that is not a
                            // number, is caught and ignored, leaving the row at check "1".
                            play_media(trending_array.get(position).getNews(), trending_array.get(position).getPlay_status(), trending_array.get(position).getPlay_count(), position, trending_array.get(position).getNews_id());
                        } catch (Exception e) {
                        }
                    } else {
                        // resume || again play
                        Log.e("Audio = ", "resume || again play");
                        // Resume reuses the existing paused player, so player must still be
                        // non-null for this row.
                        trending_array.get(position).setCheck("2");
                        player.seekTo(current_position);
                        player.start();
                    }
                    notifyDataSetChanged();
                } else if (trending_array.get(position).getCheck().equals("2")) {
                    // pause
                    Log.e("Audio = ", "pause");
                    // Pausing saves the position both adapter-wide and in the row; check "0" with
                    // a non-zero seek_to then sends the next tap to the resume path.
                    player.pause();
                    current_position = player.getCurrentPosition();
                    trending_array.get(position).setSeek_to(current_position);
                    trending_array.get(position).setCheck("0");
                    notifyDataSetChanged();
                }
            }
        });
        holder.img_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant_URL.isNetworkAvailable(con)){
                    // The new count is read from this adapter's list, so "12" becomes 13, and a
                    // non-numeric count throws NumberFormatException.
                    int vote_count=Integer.parseInt(trending_array.get(position).getVote_count());
                    vote_count=vote_count+1;
                    // The vote is written into Inner_fragment.nearby at the same position and
                    // adp_near is refreshed; status "1" makes the next binding disable both vote
                    // buttons.
                    Inner_fragment.nearby.get(position).setVote_count(""+vote_count);
                    Inner_fragment.nearby.get(position).setVote_status("1");
                    Inner_fragment.adp_near.notifyDataSetChanged();
                    // The server request carries the news id, "1" for an up vote, and the row
                    // position; local counts are already changed before it finishes.
                    new Vote_news(con,shf_name,trending_array.get(position).getNews_id(),"1","3",position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                    // Other tabs match on news id rather than position and are updated only when
                    // their adapter exists.
                    if (Inner_fragment.adp_latest != null) {
                        for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {
                            if (Inner_fragment.latest_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                                Inner_fragment.latest_array.get(i).setVote_count("" + vote_count);
                                Inner_fragment.latest_array.get(i).setVote_status("1");
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                        }
                    }
                    if (Inner_fragment.adp_trend != null) {
                        for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                            if (Inner_fragment.trending_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                                Inner_fragment.trending_array.get(i).setVote_count("" + vote_count);
                                Inner_fragment.trending_array.get(i).setVote_status("1");
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }
                        }
                    }
                }
                else{
                    Toast.makeText(con,"Internet Unavailable",Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant_URL.isNetworkAvailable(con)){
                    // Down vote mirrors the up vote with minus one and status "0"; a count of "0"
                    // becomes -1.
                    int vote_count=Integer.parseInt(trending_array.get(position).getVote_count());
                    vote_count=vote_count-1;
                    Inner_fragment.nearby.get(position).setVote_count(""+vote_count);
                    Inner_fragment.nearby.get(position).setVote_status("0");
                    Inner_fragment.adp_near.notifyDataSetChanged();
                    new Vote_news(con,shf_name,trending_array.get(position).getNews_id(),"0","3",position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                    if (Inner_fragment.adp_latest != null) {
                        for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {
                            if (Inner_fragment.latest_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                                Inner_fragment.latest_array.get(i).setVote_count("" + vote_count);
                                Inner_fragment.latest_array.get(i).setVote_status("0");
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                        }
                    }
                    if (Inner_fragment.adp_trend != null) {
                        for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                            if (Inner_fragment.trending_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                                Inner_fragment.trending_array.get(i).setVote_count("" + vote_count);
                                Inner_fragment.trending_array.get(i).setVote_status("0");
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }
                        }
                    }
                }
                else{
                    Toast.makeText(con,"Internet Unavailable",Toast.LENGTH_LONG).show();
                }
            }
        });


        return convertView;
    }

    /**
     * Downloads one audio file to external storage in the background and drives the shared
     * notification's progress bar.
     */
    public class download_audio extends AsyncTask<Void,Integer,Integer> {

        String path="";
        String save_name="";
        /**
         * Timestamp fixed when the task is built; it becomes the file name, so two downloads
         * started in the same second share one file.
         */
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        public download_audio(String path) {
            this.path=path;
        }

        /**
         * Shows the start toast and an empty progress bar under the shared id.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(con, "Downloading Start", Toast.LENGTH_SHORT).show();
            mBuilder.setProgress(100,0,false);
            mNotifyManager.notify(id,mBuilder.build());
        }

        /**
         * Each progress value replaces the notification with the bar at that percentage out of
         * 100.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100,progress[0],false);
            mNotifyManager.notify(id,mBuilder.build());
            super.onProgressUpdate(progress);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // After stripping spaces, colons and slashes below, the name has the form
                // yyyyMMdd_HHmmss.mp3.
                save_name=save_name+currentDateandTime+".mp3";
                Log.e("path down","is "+path);
                String path = this.path;
                int count;
                System.out.println("LINK ::::::: " + path);
                URL url = new URL(path);
                // Rebuilding through the multi-argument URI constructor quotes characters that are
                // illegal in a URL, such as spaces in the path.
                url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
                long startTime = System.currentTimeMillis();
                URLConnection ucon = url.openConnection();

                String amend = save_name.replaceAll(" ", "").replaceAll(":", "").replaceAll("/", "");
                // The file is written to the Radiyo folder in external storage, with "file" in
                // front of the timestamp name.
                String _path = Environment.getExternalStorageDirectory() + "/Radiyo/file" + amend;
                File file = new File(_path);
                // mkdir creates only the Radiyo folder itself, which is enough because the storage
                // root already exists.
                if (!file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdir();
                }
                // Progress is paced by time, not by bytes: 21 steps of 5 each with a 200 ms sleep,
                // about 4.2 seconds at least, while the whole file is copied in the first step.
                for (int i = 0; i <= 100; i+=5) {
                    publishProgress(Math.min(i, 100));
                    try {
                        // The copy runs only while the file does not exist, so after the first
                        // step later steps just sleep; a file already there is kept as is.
                        if (!file.exists()) {
                            ucon.connect();
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is, 1024);
                            FileOutputStream outStream = new FileOutputStream(file);
                            byte[] data = new byte[1024];
                            long total = 0;
                            while ((count = inStream.read(data)) != -1) {
                                total += count;
                                outStream.write(data, 0, count);
                            }
                            Log.e("total ", "is " + total);
                            outStream.flush();
                            outStream.close();
                            inStream.close();
                        }
                        Thread.sleep(200);
                    } catch (InterruptedException e1) {
                        Log.d ("TAG", "sleep failure");
                    }
                }
                // Any failure to build the URL, connect or write lands in the catch below and
                // returns 0.
                String result=_path;
                System.out.println("PATH ::::::::    " + result);
                return 1;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * 1 means the loop finished and 0 means an exception; in both cases cancelAll removes
         * every notification of this app, so the completion text is not kept.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (result==1){
                mBuilder.setContentText("Download complete");
                mBuilder.setProgress(0,0,false);
                mNotifyManager.notify(id,mBuilder.build());
                mNotifyManager.cancelAll();
            }else {
                Toast.makeText(con,"Sorry ! this news has been deleted by the owner.",Toast.LENGTH_SHORT).show();
                mBuilder.setProgress(0,0,false);
                mNotifyManager.notify(id,mBuilder.build());
                mNotifyManager.cancelAll();
            }
        }
    }

    /**
     * Starts a new preparation only when no player exists; if one does, it is stopped and released
     * and nothing new starts. Either way the row's icon ends as pause, tagged "stop".
     */
    void play_media(String audio,String play_status,String play_count,int position,String news_id) throws Exception {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        } else {
            // Adds one to the row's play count, so "7" shows as 8, and writes it to
            // Inner_fragment.nearby at the same position before the Play_news request is sent.
            int play_count1=Integer.parseInt(play_count);
            play_count1=play_count1+1;
            local_play_count.setText(""+play_count1);
            Inner_fragment.nearby.get(position).setPlay_count(""+play_count1);
            Inner_fragment.adp_near.notifyDataSetChanged();
            new Play_news(con,news_id,shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
            // executeOnExecutor runs Audio_play.onPreExecute on this thread before it returns, so
            // player already holds the new instance and the loader is showing when the code below
            // runs.
            play_task=(Audio_play)new Audio_play(audio).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");
            // Other tabs get the same play count, matched by news id, only when their adapter
            // exists.
            if (Inner_fragment.adp_latest != null) {
                for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {
                    if (Inner_fragment.latest_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                        Inner_fragment.latest_array.get(i).setPlay_count("" + play_count1);
                        Inner_fragment.adp_latest.notifyDataSetChanged();
                    }
                }
            }
            if (Inner_fragment.adp_trend != null) {
                for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                    if (Inner_fragment.trending_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                        Inner_fragment.trending_array.get(i).setPlay_count("" + play_count1);
                        Inner_fragment.adp_trend.notifyDataSetChanged();
                    }
                }
            }
        }
        // play_icon must already be set; the play button listener sets it before calling
        // play_media.
        play_icon.setBackgroundResource(R.drawable.pause);
        play_icon.setTag("stop");
    }
    /**
     * Prepares the shared player on a background thread and starts it on the UI thread. A prepare
     * error resets the row and shows a toast in onPostExecute.
     */
    public class Audio_play extends AsyncTask<String,Integer,Void>{

        String audio;
        // This task's own player, which the main thread may release meanwhile; null once preparing failed.
        MediaPlayer task_player;
        public Audio_play(String audio) {
            this.audio=audio;
        }

        @Override
        protected void onPreExecute() {
            // The new player is stored in both the shared field and the task, so remove_media can
            // release it while prepare is still running.
            player = task_player = new MediaPlayer();
            play_icon.setVisibility(View.GONE);
            local_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try{
                task_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                task_player.setDataSource(audio);
                // prepare blocks this background thread until the source is ready; any exception
                // marks the task as failed by setting task_player to null.
                task_player.prepare();
            }catch (Exception e){task_player = null;}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Failed preparation resets the active row to "0" and releases the shared player
            // before the toast.
            if (task_player == null) {
                remove_media();
                Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // Starts the shared field, not task_player; any exception here, such as a player
                // already released, only logs and shows a toast.
                player.start();
                // The row in active_row is marked as playing, not the row that was tapped; the two
                // match unless remove_media ran in between.
                trending_array.get(active_row).setCheck("2");
                notifyDataSetChanged();
                // When playback ends the row returns to play state and the player is released.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        remove_media();
                    }
                });
                // Returning false lets MediaPlayer then call the completion listener, so an error
                // also ends in remove_media.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("what",""+what);
                        Log.e("extra",""+extra);
                        Toast.makeText(con,"Sorry ! this news has been deleted by the owner.",Toast.LENGTH_LONG).show();
                        return false;
                    }
                });
                // Swaps the loader back to the button, which now shows pause because the row's
                // check is "2".
                play_icon.setVisibility(View.VISIBLE);
                local_loader.setVisibility(View.GONE);
            }catch (Exception e){
                Log.e("exception",""+e);
                Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();}
        }
    }

    /**
     * Stops whatever is active: resets the row to check "0" with seek_to 0, releases the player,
     * restores the play icon and cancels a preparation still running. Safe to call when nothing is
     * active, since every step checks first.
     */
    public void remove_media() {
        // Clearing seek_to makes the next tap on that row start over instead of resuming.
        if (active_row!=-1){
            trending_array.get(active_row).setCheck("0");
            trending_array.get(active_row).setSeek_to(0);
            active_row=-1;
            notifyDataSetChanged();
        }
        if (player!=null){
            if (player.isPlaying()) player.stop();
            player.release();
            player=null;
        }
        if (play_icon!=null){
            play_icon.setBackgroundResource(R.drawable.play1);
            play_icon.setTag("play");
        }
        // A cancelled AsyncTask skips onPostExecute, so the loader and button swap it would have
        // done is done here instead.
        if(play_task != null && play_task.getStatus()== AsyncTask.Status.RUNNING){
            play_task.cancel(true);
            local_loader.setVisibility(View.GONE);
            play_icon.setVisibility(View.VISIBLE);
        }

    }
}
