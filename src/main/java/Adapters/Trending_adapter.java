/*
 * Binds a list of audio news items to list rows, sizing each row from the screen width and height
 * kept in preferences, and wires each row's controls for playback, voting, following, link
 * opening, sharing, reporting, playlists and downloads. Playback is a small state machine on each
 * item's check field ("0" idle, "1" preparing, "2" playing). One row at a time owns the shared
 * MediaPlayer through active_row, Audio_play prepares it off the main thread, and remove_media
 * returns everything to idle. Vote, follow and play-count changes are first written into the
 * static lists of Inner_fragment and their adapters refreshed, then sent to the server through the
 * Telterio tasks. download_audio saves audio to external storage and reports progress through a
 * notification whose builder the menu handler creates first.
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
import android.widget.ProgressBar;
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

public class Trending_adapter extends BaseAdapter {

    /**
     * Used as a plain Context and, in the profile and share handlers, cast to Activity for slide
     * transitions, so the adapter has to be built with an Activity.
     */
    Context con;
    /**
     * Supplies the screen width and height read in the constructor, the signed-in user id compared
     * against each item's owner and the not_login flag, and receives url and desc before Share
     * opens.
     */
    SharedPreferences shf_name;
    /**
     * Rows are looked up here by position, while votes and play counts are written to
     * Inner_fragment.trending_array at the same position, so the two lists are expected to share
     * indices.
     */
    ArrayList<News_model> trending_array = new ArrayList<>();
    Typeface tf_bold;
    Typeface tf_light;
    LayoutInflater inflate;
    /**
     * Playback state for the single active row: play_task prepares, player is the MediaPlayer it
     * creates, and play_icon, local_loader and local_play_count point at the views of the row that
     * started playing, captured in the play click.
     */
    Audio_play play_task;
    MediaPlayer player = null;
    ImageView play_icon = null;
    /**
     * Holds only the most recent download; starting another replaces the reference without
     * affecting the earlier task.
     */
    download_audio download_task;
    ProgressBarCircularIndeterminate local_loader=null;
    ProgressBar local_progress;
    TextView local_play_count=null;
    /**
     * Created in the download menu handler just before download_audio starts, then shared by that
     * task's progress and completion callbacks; a newer download replaces both.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Notification id, raised before each download so each download gets its own notification; the
     * first download uses 2.
     */
    int id = 1;
    /**
     * Index of the row that owns player, or -1 when no row does; remove_media resets it.
     */
    int active_row=-1;
    /**
     * Playback position in milliseconds saved at the last pause and used by any later resume,
     * whichever row resumes.
     */
    int current_position=0;
    /**
     * Screen size in pixels from preferences, 0 when absent; every row, text and image size below
     * is a fraction of these.
     */
    int width,height;
    /**
     * Keeps the caller's list reference itself, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public Trending_adapter(Context con, SharedPreferences shf_name, ArrayList<News_model> trending_array, Typeface tf_bold, Typeface tf_light) {

        this.con = con;
        this.shf_name = shf_name;
        this.trending_array = trending_array;
        this.tf_bold = tf_bold;
        this.tf_light = tf_light;
        inflate = LayoutInflater.from(con);
        width=shf_name.getInt("width",0);
        height=shf_name.getInt("height",0);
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

    /**
     * Builds or reuses a row, binds the item at position and attaches listeners that capture
     * position and holder; since views are recycled, each visible property is reset for every
     * call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Viewholder holder;
        if (convertView == null) {

            // Inflated without a parent; the sizes that matter are set in code below from width
            // and height.
            convertView = inflate.inflate(R.layout.audio_play, null);

            holder = new Viewholder();

            // Row height is height/2.8, truncated: a 1920-pixel-high screen gives 685 pixels, and
            // the row spans the full screen width.
            final LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(width, (int) (height/2.8));
            holder.main_lay=(LinearLayout) convertView.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(parms);

            holder.text_tittle = (TextView) convertView.findViewById(R.id.text_tittle);
            // Text sizes are raw pixels as a share of screen width: 4% for the title, 43 pixels at
            // 1080, and 3.5% for the smaller labels, 37 pixels at 1080.
            holder.text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.04));
            holder.text_tittle.setTypeface(tf_bold);
            // Paddings use width/32 and width/64, 33 and 16 pixels on a 1080-pixel screen.
            holder.text_tittle.setPadding(width/32,width/32,0,0);

            holder.text_posted = (TextView) convertView.findViewById(R.id.text_posted);
            holder.text_posted.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.035));
            holder.text_posted.setTypeface(tf_light);
            holder.text_posted.setPadding(width/64,0,0,0);

            holder.text_paly_count = (TextView) convertView.findViewById(R.id.text_paly_count);
            holder.text_paly_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.035));
            holder.text_paly_count.setTypeface(tf_light);
            holder.text_paly_count.setPadding(width/32,0,width/32,0);

            holder.text_paly_sec=(TextView) convertView.findViewById(R.id.text_paly_sec);
            holder.text_paly_sec.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.035));
            holder.text_paly_sec.setTypeface(tf_light);
            holder.text_paly_sec.setPadding(width/32,0,width/32,0);

            holder.text_count = (TextView) convertView.findViewById(R.id.text_count);
            holder.text_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.035));
            holder.text_count.setTypeface(tf_light);

            holder.text_link=(TextView)convertView.findViewById(R.id.text_link);
            holder.text_link.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.035));
            holder.text_link.setTypeface(tf_light);
            holder.text_link.setPadding(width/32,0,0,0);


            holder.text_time=(TextView)convertView.findViewById(R.id.text_time);
            holder.text_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.035));
            holder.text_time.setTypeface(tf_light);
            holder.text_time.setPadding(width/32,0,0,0);


            final LinearLayout.LayoutParams follow_parms=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            follow_parms.setMargins(width/64,0,width/64,0);

            holder.img_follow=(ImageView)convertView.findViewById(R.id.img_follow);
            holder.img_follow.setLayoutParams(follow_parms);
            holder.lay_link=(LayoutRipple)convertView.findViewById(R.id.lay_link);
            holder.btn_options = (ButtonIcon) convertView.findViewById(R.id.btn_options);
            holder.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.img_up = (LinearLayout) convertView.findViewById(R.id.img_up);
            holder.img_down = (LinearLayout) convertView.findViewById(R.id.img_down);
            holder.ripple_profile=(LayoutRipple)convertView.findViewById(R.id.ripple_profile);
            holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar);


            // The profile picture is a width/9 square, 120 pixels at 1080, matching the Picasso
            // resize below so the loaded bitmap fills it.
            final LinearLayout.LayoutParams profile_parms=new LinearLayout.LayoutParams(width/9,width/9);
            holder.profile_img = (CircularImageView) convertView.findViewById(R.id.profile_img);
            holder.profile_img.setLayoutParams(profile_parms);


            // The loading spinner is a width/8 square centred in its RelativeLayout parent, 135
            // pixels at 1080.
            final RelativeLayout.LayoutParams loader_parms=new RelativeLayout.LayoutParams(width/8,width/8);
            loader_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.loader = (ProgressBarCircularIndeterminate) convertView.findViewById(R.id.loader);
            holder.loader.setLayoutParams(loader_parms);

            // Stored on the row so a recycled convertView skips all the lookups and sizing above.
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        holder.text_link.setText(trending_array.get(position).getLink());

        // Converts the stored UTC timestamp to local time by hand: the device's offset is
        // formatted as text with pattern Z and added field by field.
        SimpleDateFormat utc_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault());
        // This formatter uses the device's default time zone, not the calendar's GMT zone, because
        // format only receives the Date; the result is the local offset, such as +0530.
        DateFormat date_gmt = new SimpleDateFormat("Z", Locale.US);
        String gmt_text = date_gmt.format(calendar.getTime());
        try{
            Date utc_date = utc_format.parse(trending_array.get(position).getDate());
            Calendar utc_create=Calendar.getInstance();
            utc_create.setTime(utc_date);
            // Only this branch fills text_time; inside it the offset text is read as a sign, two
            // hour digits and two minute digits.
            if (!(gmt_text.trim().length() ==3)) {

// add gmt diff values to the date

                int hh = Integer.parseInt(gmt_text.substring(1, 3));
                // For +0530 this gives hh 5 and mm 30, so a stored 10:00:00 becomes 15:30; a shift
                // past midnight moves the calendar to the next day, which changes the day
                // displayed.
                int mm = Integer.parseInt(gmt_text.substring(3, 5));
                if (gmt_text.substring(0, 1).equals("+")) {
                    utc_create.add(Calendar.HOUR_OF_DAY,hh);
                    utc_create.add(Calendar.MINUTE,mm);
                }  else if (gmt_text.substring(0, 1).equals("-")) {
                    utc_create.add(Calendar.HOUR_OF_DAY, -hh);
                    utc_create.add(Calendar.MINUTE, -mm);
                }

                String formating = utc_format.format(utc_create.getTime());
                // Shows day, abbreviated month and year in the device's default locale; the time
                // of day is not displayed.
                SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
                String post_date = postFormater.format(utc_create.getTime());

                holder.text_time.setText(post_date);
            }

        }catch(ParseException e) {
            // An unparseable date is only logged, and text_time is not touched for this row.
            e.printStackTrace();
        }
            // The follow button is hidden on the signed-in user's own items, matched by user id.
            if(trending_array.get(position).getUser_id().equals(shf_name.getString("user_id",""))){
                holder.img_follow.setVisibility(View.GONE);
            }else {
                holder.img_follow.setVisibility(View.VISIBLE);
            }

            if(trending_array.get(position).getFollow_status().equals("1")){
                holder.img_follow.setBackgroundResource(R.drawable.follow_enable);
            }else{
                holder.img_follow.setBackgroundResource(R.drawable.follow_disable);
            }

            // The up and down handlers set "1" and "0", and both values disable the two arrows, so
            // a row takes one vote; "2" enables them, and any other value leaves the recycled
            // view's state as it was.
            if (trending_array.get(position).getVote_status().equals("2")) {
                holder.img_down.setEnabled (true);
                holder.img_up.setEnabled (true);
            } else if (trending_array.get(position).getVote_status().equals("1")||trending_array.get(position).getVote_status().equals("0")) {
                holder.img_down.setEnabled (false);
                holder.img_up.setEnabled (false);
            }

            // The headline arrives Base64-encoded and is decoded to UTF-8 text; the share handler
            // repeats the same decoding.
            byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
            String text = null;
            try {
                text = new String(data, "UTF-8");
                holder.text_tittle.setText(text);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


                // An empty user name is shown as Anonymous.
                if(! trending_array.get(position).getUser_name().equals("")){
                    holder.text_posted.setText(trending_array.get(position).getUser_name());
                }else{
                    holder.text_posted.setText("Anonymous");
                }
                holder.text_count.setText(trending_array.get(position).getVote_count());


                // Picasso shows the default profile drawable while the thumbnail loads; an empty
                // thumbnail sets that drawable directly.
                if(! trending_array.get(position).getPic_thumbnail().equals("")) {
                    Picasso.with(con)
                            .load((trending_array.get(position).getPic_thumbnail()))
                            .placeholder(R.drawable.profile_a)
                            .centerCrop()
                            .resize(width/9,width/9)
                            .into(holder.profile_img);

                }else{
                    holder.profile_img.setImageResource(R.drawable.profile_a);
                }

            // The singular label is used only for the exact strings "1" and "0", so zero reads "0
            // Play"; any other string gets the plural, and the length label below follows the same
            // rule.
            if(!trending_array.get(position).getPlay_count().equals("1")&&!trending_array.get(position).getPlay_count().equals("0")){
                holder.text_paly_count.setText(trending_array.get(position).getPlay_count()+" Plays");
            }else{
                holder.text_paly_count.setText(trending_array.get(position).getPlay_count()+" Play");
            }

            if(!trending_array.get(position).getLength().equals("1")&&!trending_array.get(position).getLength().equals("0")){
                holder.text_paly_sec.setText(trending_array.get(position).getLength()+" Seconds");
            }else{
                holder.text_paly_sec.setText(trending_array.get(position).getLength()+" Second");
            }

        holder.lay_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = trending_array.get(position).getLink();
                if (!url.startsWith("http://") && !url.startsWith("https://")){
                    url = "http://"+trending_array.get(position).getLink();
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                con.startActivity(intent);
            }
        });

            // The check field drives the play area: "0" idle with the play icon, "1" preparing
            // with the spinner, any other value playing with the pause icon. The play click and
            // Audio_play move an item through these values.
            if (trending_array.get(position).getCheck().equals("0")) {
                holder.btn_play.setVisibility(View.VISIBLE);
                holder.loader.setVisibility(View.GONE);
                holder.btn_play.setBackgroundResource(R.drawable.play1);
            }else if(trending_array.get(position).getCheck().equals("1")){
                holder.btn_play.setVisibility(View.GONE);
                holder.loader.setVisibility(View.VISIBLE);
            }else{
                holder.btn_play.setVisibility(View.VISIBLE);
                holder.loader.setVisibility(View.GONE);
                holder.btn_play.setBackgroundResource(R.drawable.pause);
            }

        holder.ripple_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped and reset before the profile screen opens.
                remove_media();
                Intent ii=new Intent(con,Profile_Activity.class);
                ii.putExtra("user_name",trending_array.get(position).getUser_name());
                ii.putExtra("user_id",trending_array.get(position).getUser_id());
                ii.putExtra("profile_pic",trending_array.get(position).getProfile_pic());

                con.startActivity(ii);
                ((Activity) con).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        holder.img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A not_login value of "0" marks a guest, who only gets a prompt.
                if (shf_name.getString("not_login", "").equals("0")) {
                    Toast.makeText(con, "Please Sign in or Sign up to continue radiyo services", Toast.LENGTH_SHORT).show();

                } else {

                    if (Constant_URL.isNetworkAvailable(con)) {

                        // Status "0" follows and any other value unfollows. The local status
                        // changes at once, without waiting for the request, in the trending list
                        // and, where their adapters exist, in the nearby and latest lists.
                        if(trending_array.get(position).getFollow_status().equals("0")){

                            new Follow_User_API(con, trending_array.get(position).getUser_id(), "1", shf_name)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                            // Matching is by user id, so every post by that author changes
                            // together, not just this row.
                            for(int i=0;i<Inner_fragment.trending_array.size();i++){

                                if(Inner_fragment.trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())){
                                    Inner_fragment.trending_array.get(i).setFollow_status("1");
                                }
                            }
                            notifyDataSetChanged();
                            if (Inner_fragment.adp_near != null) {
                                for(int i=0;i<Inner_fragment.nearby.size();i++){

                                    if(Inner_fragment.nearby.get(i).getUser_id().equals(trending_array.get(position).getUser_id())){
                                        Inner_fragment.nearby.get(i).setFollow_status("1");
                                    }
                                }
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                            if (Inner_fragment.adp_latest != null) {
                                for(int i=0;i<Inner_fragment.latest_array.size();i++){

                                    if(Inner_fragment.latest_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())){
                                        Inner_fragment.latest_array.get(i).setFollow_status("1");
                                    }
                                }
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }

                        }else {
                            // Mirror of the follow branch, sending and storing "0".
                            new Follow_User_API(con, trending_array.get(position).getUser_id(),"0", shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");

                            for(int i=0;i<Inner_fragment.trending_array.size();i++){

                                if(Inner_fragment.trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())){
                                    Inner_fragment.trending_array.get(i).setFollow_status("0");
                                }
                            }
                            notifyDataSetChanged();
                            if (Inner_fragment.adp_near != null) {
                                for(int i=0;i<Inner_fragment.nearby.size();i++){

                                    if(Inner_fragment.nearby.get(i).getUser_id().equals(trending_array.get(position).getUser_id())){
                                        Inner_fragment.nearby.get(i).setFollow_status("0");
                                    }
                                }
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                            if (Inner_fragment.adp_latest != null) {
                                for(int i=0;i<Inner_fragment.latest_array.size();i++){

                                    if(Inner_fragment.latest_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())){
                                        Inner_fragment.latest_array.get(i).setFollow_status("0");
                                    }
                                }
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                        }

                    } else {

                        Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });

        holder.btn_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu depends on ownership: popup_mine for the signed-in user's own items,
                // popup otherwise.
                final PopupMenu popup = new PopupMenu(con, v);

                if(trending_array.get(position).getUser_id().equals(shf_name.getString("user_id",""))){

                    popup.getMenuInflater().inflate(R.menu.popup_mine, popup.getMenu());

                }else{

                    popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            case R.id.menu_Share:
                                if (Constant_URL.isNetworkAvailable(con)) {

                                    Intent ii = new Intent(con, Share.class);
                                    // Share reads its inputs from preferences: the news id under
                                    // url and the decoded headline under desc, each committed
                                    // before the activity starts.
                                    SharedPreferences.Editor editor = shf_name.edit();
                                    editor.putString("url", trending_array.get(position).getNews_id()).commit();

                                    byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
                                    String text = null;
                                    try {
                                        text = new String(data, "UTF-8");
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

                            case R.id.menu_Report:

                                if (Constant_URL.isNetworkAvailable(con)) {
                                    // Only the news id is sent; the popup is closed once the
                                    // request is queued.
                                    new Report_news(con, trending_array.get(position).getNews_id(), shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                                    popup.dismiss();
                                } else {

                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();

                                }
                                return true;

                            case R.id.menu_Add:

                                // Guests get a prompt instead of the playlist screen.
                                if (shf_name.getString("not_login", "").equals("0")) {
                                    Toast.makeText(con, "Please Sign in or Sign up to add this audio to playlist !!!", Toast.LENGTH_SHORT).show();

                                } else {

                                    Intent ii=new Intent(con,AddtoPlaylist.class);
                                    ii.putExtra("id",trending_array.get(position).getNews_id());
                                    con.startActivity(ii);
                                }
                                return true;

                            case R.id.menu_down:
                                if (Constant_URL.isNetworkAvailable(con)) {

                                    // The manager and builder go into fields because
                                    // download_audio reads them in its callbacks, starting with
                                    // onPreExecute, so they are set before the task is created.
                                    mNotifyManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
                                    mBuilder = new NotificationCompat.Builder(con);
                                    mBuilder.setContentTitle("Download")
                                            .setContentText("Download in progress")
                                            .setSmallIcon(R.drawable.logo);
                                    // Downloads the URL from getNews, the same URL used for
                                    // playback.
                                    download_task = (download_audio) new download_audio(trending_array.get(position).getNews()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                } else {

                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();

                                }
                                popup.dismiss();

                                return true;

                            default:
                                // Unknown items return false so the click is not consumed.
                                return false;
                        }
                    }
                });

                popup.show();

            }
        });

        holder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The idle state "0" means start or resume and the playing state "2" means pause;
                // while the item is "1" the button is hidden and no branch here applies.
                if (trending_array.get(position).getCheck().equals("0")) {

                    // A zero seek_to means no saved position, so a fresh player is needed; in this
                    // class seek_to is set by pause and reset to 0 by remove_media.
                    if(trending_array.get(position).getSeek_to()==0){

                        Log.e("Audio play", "first time");

                        // active_row holds the index of the row that currently owns the player, or -1
                        // when none does; any other row's playback is torn down first.
                        if(active_row!=-1){
                            remove_media();
                            if (player != null) {  // stop playing the previous player
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player.release();
                                player = null;
                            }
                        }
                        active_row=position;
                        // Marked preparing so the redraw after play_media shows the spinner for
                        // this row.
                        trending_array.get(position).setCheck("1");
                        // The row's views are kept in fields because play_media and Audio_play
                        // update the icon, spinner and count through them, not through the holder.
                        play_icon = holder.btn_play;
                        local_loader=holder.loader;
                        local_play_count=holder.text_paly_count;

                        try {
                            // Exceptions from play_media are caught and ignored here.
                            play_media(trending_array.get(position).getNews(),trending_array.get(position).getPlay_status(),trending_array.get(position).getPlay_count(),position,trending_array.get(position).getNews_id());
                        } catch (Exception e) {
                        }

                    }else {

                        Log.e("Audio = ", "resume || again play");

                        // Resume reuses the shared player and current_position, the value saved by
                        // the last pause.
                        trending_array.get(position).setCheck("2");
                        player.seekTo(current_position);
                        player.start();

                    }

                    notifyDataSetChanged();

                } else if (trending_array.get(position).getCheck().equals("2")) {

                    Log.e("Audio = ", "pause");

                    if (player != null) {
                        // Pausing saves the position both in current_position and on the item, so
                        // the next click on this row takes the resume path.
                        player.pause();
                    }
                    current_position=player.getCurrentPosition();
                    trending_array.get(position).setSeek_to(current_position);
                    trending_array.get(position).setCheck("0");
                    notifyDataSetChanged();
                }
            }
        });

        holder.img_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constant_URL.isNetworkAvailable(con)) {

                    // The count string is parsed and raised by one, "7" to 8; the new count and
                    // vote status "1" go to Inner_fragment.trending_array at this same position,
                    // which disables both arrows on redraw.
                    int vote_count = Integer.parseInt(trending_array.get(position).getVote_count());
                    vote_count++;
                    Inner_fragment.trending_array.get(position).setVote_count("" + vote_count);
                    Inner_fragment.trending_array.get(position).setVote_status("1");
                    Inner_fragment.adp_trend.notifyDataSetChanged();

                    if (Inner_fragment.adp_near != null) {

                        for (int i = 0; i < Inner_fragment.nearby.size(); i++) {

                            // The nearby and latest lists are matched by news id, not by position.
                            if (Inner_fragment.nearby.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {

                                Inner_fragment.nearby.get(i).setVote_count("" + vote_count);
                                Inner_fragment.nearby.get(i).setVote_status("1");
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                        }
                    }
                    if (Inner_fragment.adp_latest != null) {

                        for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {

                            if (Inner_fragment.latest_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {

                                Inner_fragment.latest_array.get(i).setVote_count("" + vote_count);
                                Inner_fragment.latest_array.get(i).setVote_status("1");
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                        }
                    }

                    // The server is told only after the local lists already show the vote.
                    new Vote_news(con,shf_name,trending_array.get(position).getNews_id(),"1","1", position).execute("main");
                } else {
                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constant_URL.isNetworkAvailable(con)) {

                    // Same as the up vote but lowers the count, "7" to 6, and stores status "0".
                    int vote_count = Integer.parseInt(trending_array.get(position).getVote_count());
                    vote_count--;

                    Inner_fragment.trending_array.get(position).setVote_count("" + vote_count);
                    Inner_fragment.trending_array.get(position).setVote_status("0");
                    Inner_fragment.adp_trend.notifyDataSetChanged();

                    if (Inner_fragment.adp_near != null) {

                        for (int i = 0; i < Inner_fragment.nearby.size(); i++) {

                            if (Inner_fragment.nearby.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {

                                Inner_fragment.nearby.get(i).setVote_count("" + vote_count);
                                Inner_fragment.nearby.get(i).setVote_status("0");
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                        }
                    }

                    if (Inner_fragment.adp_latest != null) {

                        for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {

                            if (Inner_fragment.latest_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {

                                Inner_fragment.latest_array.get(i).setVote_count("" + vote_count);
                                Inner_fragment.latest_array.get(i).setVote_status("0");
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                        }
                    }

                    // Sends the vote as "0" for a down vote.
                    new Vote_news(con,shf_name,trending_array.get(position).getNews_id(),"0","1", position).execute("main");

                } else {
                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                }
            }

        });

        return convertView;
    }

    /**
     * Counts a play and starts preparing the stream, but only when no player exists; if one does,
     * it is stopped and released and nothing new starts. In both cases the captured play icon
     * switches to pause.
     */
    void play_media(String audio,String play_status,String play_count,int position,String news_id) throws Exception {


        if (player != null) {  // stop playing the previous player
            player.stop();
            player.release();
            player = null;

        }else {

            // The count is parsed and raised, "12" to 13, and shown as a bare number in the
            // captured label until the row is bound again with its plural label.
            int play_count1=Integer.parseInt(play_count);
            play_count1++;
            local_play_count.setText(""+play_count1);

            // Stored by position in Inner_fragment.trending_array and by news id in the nearby and
            // latest lists, so the new count survives rebinding.
            Inner_fragment.trending_array.get(position).setPlay_count(""+play_count1);
            Inner_fragment.adp_trend.notifyDataSetChanged();

            // The play is reported to the server while Audio_play prepares the stream in parallel
            // on the thread pool.
            new Play_news(con,news_id,shf_name)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"main");


            play_task = (Audio_play) new Audio_play(audio).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");

            if(Inner_fragment.adp_near!=null){

                for(int i=0;i<Inner_fragment.nearby.size();i++){
                    if(Inner_fragment.nearby.get(i).getNews_id().equals(trending_array.get(position).getNews_id())){

                        Inner_fragment.nearby.get(i).setPlay_count(""+play_count1);
                        Inner_fragment.adp_near.notifyDataSetChanged();
                    }
                }
            }
            if(Inner_fragment.adp_latest!=null){

                for(int i=0;i<Inner_fragment.latest_array.size();i++){

                    if(Inner_fragment.latest_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())){

                        Inner_fragment.latest_array.get(i).setPlay_count(""+play_count1);
                        Inner_fragment.adp_latest.notifyDataSetChanged();
                    }
                }
            }
        }

        // The tag tracks the icon: stop while playing, play once remove_media resets it.
        play_icon.setBackgroundResource(R.drawable.pause);
        play_icon.setTag("stop");
    }

    /**
     * Returns playback to idle: clears the active row to "0" with no saved position, releases the
     * player, restores the play icon and cancels a preparation still running. Called on
     * completion, on prepare failure, before another row starts and before a profile opens.
     */
    public void remove_media() {
        if(active_row!=-1){
            trending_array.get(active_row).setCheck("0");
            trending_array.get(active_row).setSeek_to(0);
            active_row=-1;
            notifyDataSetChanged();
        }
        if (player != null) {
            // Release errors are caught so a failing player does not stop the rest of the reset.
            try {
                if (player.isPlaying()) player.stop();
                player.release();
                player = null;

            } catch (Exception e) {
            }
        }
        if (play_icon != null) {
            play_icon.setBackgroundResource(R.drawable.play1);
            play_icon.setTag("play");
        }
        // Only a task that is still running is cancelled; its spinner is swapped back here because
        // a cancelled AsyncTask runs onCancelled instead of onPostExecute.
        if (play_task!=null&&play_task.getStatus()== AsyncTask.Status.RUNNING){
            play_task.cancel(true);
            local_loader.setVisibility(View.GONE);
            play_icon.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Logs the active row index only.
     */
    void previous_code(){
        Log.e("Position",""+active_row);
    }

    /**
     * Prepares one stream off the main thread and starts it when ready; onPreExecute and
     * onPostExecute run on the main thread and touch the shared player and the captured views, and
     * only prepare runs in the background.
     */
    public class Audio_play extends AsyncTask<String, Integer, Void> {
        String audio;
        // This task's own player, which the main thread may release meanwhile; null once preparing failed.
        MediaPlayer task_player;

        public Audio_play(String audio) {
            this.audio = audio;
        }

        @Override
        protected void onPreExecute() {
            // The new player goes into the shared field at once so remove_media can release it
            // while preparation is still running.
            player = task_player = new MediaPlayer();
            play_icon.setVisibility(View.GONE);
            local_loader.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(String... params) {

            try {

                // prepare() blocks until the stream is ready, which is why it runs in
                // doInBackground; a failure is told in onPostExecute.
                task_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                task_player.setDataSource(audio);
                task_player.prepare();

            } catch (Exception e) {
                // A null task_player is the failure signal read by onPostExecute.
                task_player = null;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (task_player == null) {
                remove_media();
                // Every preparation failure is reported with this message.
                Toast.makeText(con,"Sorry ! this news has been deleted by the owner.",Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                // Starts the shared player field, which is the one this task created unless
                // another play has replaced it.
                player.start();
                // The owning row is read from active_row at start time, so it moves to playing state
                // "2" even if active_row changed meanwhile.
                trending_array.get(active_row).setCheck("2");
                notifyDataSetChanged();
                play_icon.setVisibility(View.VISIBLE);
                local_loader.setVisibility(View.GONE);

                // On completion the whole row returns to idle through remove_media.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        remove_media();
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast.makeText(con,"Sorry ! this news has been deleted by the owner.",Toast.LENGTH_SHORT).show();
                        // Returning false makes MediaPlayer call the completion listener next,
                        // which resets the row.
                        return false;
                    }
                });


            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }
    }
    /**
     * Sets the given follow status on every item by user_id in Inner_fragment's trending, nearby
     * and latest lists, then hides local_progress and refreshes the adapters. It only changes the
     * in-memory lists; no request is made here.
     */
    public class Follow_User extends AsyncTask<String, Integer, Void> {

        String user_id,status;
        public Follow_User(String user_id,String status) {
            this.user_id = user_id;
            this.status=status;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            // Errors while walking the lists are swallowed, and onPostExecute still refreshes the
            // adapters.
            try {

                for(int i=0;i<Inner_fragment.trending_array.size();i++){

                    if(Inner_fragment.trending_array.get(i).getUser_id().equals(user_id)){
                        Inner_fragment.trending_array.get(i).setFollow_status(status);
                    }
                }
                for(int i=0;i<Inner_fragment.nearby.size();i++){

                    if(Inner_fragment.nearby.get(i).getUser_id().equals(user_id)){
                        Inner_fragment.nearby.get(i).setFollow_status(status);
                    }
                }
                for(int i=0;i<Inner_fragment.latest_array.size();i++){

                    if(Inner_fragment.latest_array.get(i).getUser_id().equals(user_id)){
                        Inner_fragment.latest_array.get(i).setFollow_status(status);
                    }
                }

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            local_progress.setVisibility(View.GONE);

            notifyDataSetChanged();
            if(Inner_fragment.adp_near!=null){

                Inner_fragment.adp_near.notifyDataSetChanged();
            }
            if(Inner_fragment.adp_latest!=null){

                Inner_fragment.adp_latest.notifyDataSetChanged();
            }
        }

    }

    /**
     * Caches each row's views after the first inflate; getView reads it back from the row's tag.
     */
    public static class Viewholder {

        TextView text_tittle;
        TextView text_posted;
        ImageView btn_play;
        LinearLayout img_up, img_down;
        CircularImageView profile_img;
        ProgressBarCircularIndeterminate loader;
        ButtonIcon btn_options;
        ProgressBar progressBar;
        TextView text_count;
        TextView text_paly_count;
        TextView text_paly_sec;
        TextView text_link,text_time;
        LinearLayout main_lay;
        ImageView img_follow;
        LayoutRipple lay_link,ripple_profile;

    }
    /**
     * Downloads one audio URL to a timestamped file under external storage, with progress in the
     * shared notification. doInBackground returns 1 when every step completes and 0 on any
     * exception, and onPostExecute turns that into a completion notice or an error toast.
     */
    public class download_audio extends AsyncTask<Void, Integer, Integer> {

        String path = "";
        String save_name = "";
        /**
         * The timestamp is taken when the task is built, not when it runs.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        public download_audio(String path) {

            this.path = path;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Raising the id first gives this download its own notification instead of reusing the
            // previous one.
            id++;
            Toast.makeText(con, "Downloading Start", Toast.LENGTH_SHORT).show();
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());

            super.onProgressUpdate(values);

        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer integer = null;
            try {
                // The stamp yyyy/MM/dd_HH:mm:ss plus .mp3 loses its spaces, colons and slashes
                // below, giving yyyyMMdd_HHmmss.mp3 after the prefix file.
                save_name = save_name + currentDateandTime + ".mp3";
                Log.e("path down", "is " + path);
                String path1 = path;
                System.out.println("LINK ::::::: " + path1);
                URL url = new URL(path1);
                // Rebuilding through the multi-argument URI constructor escapes characters not
                // allowed in a URL, so a space in the path becomes %20.
                url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

                long startTime = System.currentTimeMillis();

                URLConnection ucon = url.openConnection();

                String amend = save_name.replaceAll(" ", "");
                amend = amend.replaceAll(":", "");
                amend = amend.replaceAll("/", "");
                String _path = Environment.getExternalStorageDirectory() + "/Radiyo/file" + amend;

                File file = new File(_path);
                // Only the immediate parent folder is created.
                if (!file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdir();
                }
                String result = null;

                // Loop for the progress bar
                for (int i = 0; i <= 100; i += 5) {
                    // Runs 21 steps publishing 0, 5 and so on up to 100; progress is paced by the
                    // 200 ms sleep, about 4.2 seconds in all, not by the bytes received.
                    publishProgress(Math.min(i, 100));

                    try {

                        // The whole transfer happens in the first step, while the file does not
                        // exist yet; later steps find it and only sleep.
                        if (!file.exists()) {

                            ucon.connect();
                            InputStream is = ucon.getInputStream();

                            BufferedInputStream inStream = new BufferedInputStream(is, 1024);
                            FileOutputStream outStream = new FileOutputStream(file);
                            byte[] buff = new byte[1024];

                            //read bytes (and store them) until there is nothing more to read(-1)

                            long total = 0;

                            int len;
                            while ((len = inStream.read(buff)) != -1) {
                                total += len;
                                outStream.write(buff, 0, len);
                            }
                            Log.e("total ", "is " + total);

                            //clean up and flush the stream
                            outStream.flush();
                            //closing streams
                            outStream.close();
                            inStream.close();

                        }

                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Log.d("TAG", "sleep failure");
                    }
                }

                result = _path;
                System.out.println("PATH ::::::::    " + result);
                integer = 1;

            } catch (Exception e) {
                e.printStackTrace();
                integer = 0;
            }

            return integer;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Both outcomes end with cancelAll, which removes every notification this app is
            // showing, including other downloads' progress.
            if (result == 1) {

                mBuilder.setContentText("Download complete");
                // Removes the progress bar
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            } else {

                // A failed download shows the same message as a failed playback.
                Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            }
        }
    }
}
