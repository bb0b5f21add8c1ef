/*
 * Shows a list of audio news items as rows, plays one item at a time through a single shared
 * MediaPlayer, and handles voting, sharing, reporting, playlist adding and file download for each
 * row. getView binds each News_model to a recycled row and attaches click listeners that capture
 * that row's position and holder. A play click records the row in active_row, and play_media
 * starts an Audio_play task that prepares the player off the main thread and starts it;
 * remove_media is the one reset path that returns the row to idle and releases the player. Vote
 * and play count changes are written into this adapter's list and copied, by news id, into the
 * static lists of Inner_fragment so its adapters refresh too.
 */
package Adapters;

import Models.News_model;

import Alvitra.fragments.Inner_fragment;

import Telterio.Constant_URL;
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
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Share;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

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
 * Row state is read from each News_model's string fields: check is "0" for idle or paused, "1" for
 * loading and any other value for playing. seek_to is 0 when the item has not been paused
 * mid-track.
 */
public class User_Profile_Adapter extends BaseAdapter{
    Context con=null;
    /**
     * The list passed to the constructor replaces this initial empty list, and later setters on
     * its items change what getView shows.
     */
    ArrayList<News_model> audio_array=new ArrayList<News_model>();
    /**
     * Supplies the screen size, the logged-in user id and the login flag, and receives the share
     * payload.
     */
    SharedPreferences shf_name=null;
    /**
     * The only MediaPlayer of the adapter, shared by Audio_play, the play button and remove_media;
     * null when nothing is loaded.
     */
    MediaPlayer player=null;
    Typeface tf_bold,tf_light;
    LayoutInflater inflate=null;
    /**
     * Views of the row whose play button last started playback; Audio_play and remove_media swap
     * the icon and spinner through these instead of through a holder.
     */
    ImageView play_icon=null;
    ProgressBarCircularIndeterminate local_loader=null;
    TextView local_play_count=null;
    /**
     * Kept so remove_media can cancel a task that is still preparing.
     */
    Audio_play play_task=null;
    /**
     * Read once from preferences in the constructor; with no stored size both are 0 and every size
     * derived from them in getView is 0.
     */
    int width,height;
    // position of the item currently playing, -1 when none
    int active_row=-1;
    /**
     * Adapter-wide resume offset in milliseconds, written on pause and used when any paused item
     * resumes.
     */
    int current_position=0;


    /**
     * The typefaces are applied to views only when a new row is inflated, not on each rebind.
     */
    public User_Profile_Adapter(Context con, SharedPreferences shf_name, ArrayList<News_model> audio_array,Typeface tf_bold,Typeface tf_light) {
        this.con=con;
        this.shf_name=shf_name;
        this.audio_array=audio_array;
        this.tf_bold=tf_bold;
        this.tf_light=tf_light;

        inflate=LayoutInflater.from(con);

        width=shf_name.getInt("width", 0);
        height=shf_name.getInt("height",0);
    }

    @Override
    public int getCount() {
        return audio_array.size();
    }

    @Override
    public Object getItem(int position) {
        return audio_array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final Viewholder holder;

        // A recycled row already carries its Viewholder as tag, so the sizing below runs once per
        // inflated row.
        if(convertView==null)
        {
            convertView=inflate.inflate(R.layout.user_profile_item,null);

            holder = new Viewholder();

            // Each row takes the full stored width and a third of the stored height, e.g. a 1080
            // by 1920 screen gives rows 1080 by 640 pixels.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width,height/3);
            holder.main_lay = (LinearLayout)convertView.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(parms);

            holder.text_tittle = (TextView)convertView.findViewById(R.id.text_tittle);
            // Text size is in raw pixels as a share of the width: 1080 times 0.040 is 43.2, cast
            // to 43 px; the 0.035 rows give 37 px. Padding width/32 is 33 px.
            holder.text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(shf_name.getInt("width", 0) * .040));
            holder.text_tittle.setTypeface(tf_bold);
            holder.text_tittle.setPadding(width/32, width/32, 0, 0);

            holder.text_paly_count = (TextView)convertView.findViewById(R.id.text_paly_count);
            holder.text_paly_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(shf_name.getInt("width", 0) * .035));
            holder.text_paly_count.setTypeface(tf_light);
            holder.text_paly_count.setPadding(width/32, 0, width/32, 0);

            holder.text_paly_sec = (TextView)convertView.findViewById(R.id.text_paly_sec);
            holder.text_paly_sec.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(shf_name.getInt("width", 0) * .035));
            holder.text_paly_sec.setTypeface(tf_light);
            holder.text_paly_sec.setPadding(width/32, 0, width/32, 0);

            holder.text_count = (TextView)convertView.findViewById(R.id.text_count);
            holder.text_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(shf_name.getInt("width", 0) * .035));
            holder.text_count.setTypeface(tf_light);

            holder.text_link = (TextView)convertView.findViewById(R.id.text_link);
            holder.text_link.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(shf_name.getInt("width", 0) * .035));
            holder.text_link.setTypeface(tf_light);
            holder.text_link.setPadding(width/32, 0, 0, 0);

            holder.text_time = (TextView)convertView.findViewById(R.id.text_time);
            holder.text_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(shf_name.getInt("width", 0) * .035));
            holder.text_time.setTypeface(tf_light);
            holder.text_time.setPadding(width/32, 0, 0, 0);

            holder.lay_link = (LayoutRipple)convertView.findViewById(R.id.lay_link);

            holder.btn_options = (ButtonIcon)convertView.findViewById(R.id.btn_options);

            holder.btn_play = (ImageView)convertView.findViewById(R.id.btn_play);

            holder.img_up = (LinearLayout)convertView.findViewById(R.id.img_up);

            holder.img_down = (LinearLayout)convertView.findViewById(R.id.img_down);

            holder.ripple_profile = (LayoutRipple)convertView.findViewById(R.id.ripple_profile);

            // The spinner is a square of one eighth of the width, 135 px on a 1080 px screen,
            // centred in its parent.
            RelativeLayout.LayoutParams loader_parms = new RelativeLayout.LayoutParams(width/8,width/8);
            loader_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.loader=(ProgressBarCircularIndeterminate)convertView.findViewById(R.id.loader);
            holder.loader.setLayoutParams(loader_parms);

            // Storing the holder lets the else branch below reuse the same view lookups.
            convertView.setTag(holder);
        }
        else{
            holder=(Viewholder)convertView.getTag();
        }

        holder.text_link.setText(audio_array.get(position).getLink());

        // The stored date is read in the device's default zone and then moved by the local offset,
        // so it is shown in local time as day, short month name and year.
        final SimpleDateFormat utc_format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        DateFormat date_gmt = new SimpleDateFormat("Z", Locale.US);
        // The "Z" pattern gives a sign and four digits from the formatter's default zone, e.g.
        // "+0530" or "-0800".
        String gmt_text = date_gmt.format(calendar.getTime());
        try {
            // If parsing throws, the time view is not set in this call and shows whatever the view
            // held before.
            Date utc_date=utc_format.parse(audio_array.get(position).getDate());
            Calendar utc_create = Calendar.getInstance();
            utc_create.setTime(utc_date);
            // shift the UTC date by the local offset (e.g. "+0530")
            if (gmt_text.trim().length() != 3) {
                // For "+0530" hh is 5 and mm is 30, so 22:00 stored becomes 03:30 the next day and
                // the shown day moves forward by one.
                int hh = Integer.parseInt(gmt_text.substring(1, 3));
                int mm = Integer.parseInt(gmt_text.substring(3, 5));
                if (gmt_text.substring(0, 1).equals("+")) {
                    utc_create.add(Calendar.HOUR_OF_DAY, hh);
                    utc_create.add(Calendar.MINUTE, mm);

                } else if (gmt_text.substring(0, 1).equals("-")) {
                    utc_create.add(Calendar.HOUR_OF_DAY, -hh);
                    utc_create.add(Calendar.MINUTE, -mm);
                }
                utc_format.format(utc_create.getTime());
                // Formats with the default locale, so the month abbreviation follows the device
                // language.
                SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
                String post_date = postFormater.format(utc_create.getTime());
                holder.text_time.setText(post_date);

            }
        }catch (ParseException e2) {
            e2.printStackTrace();
        }

        // The count string is shown as stored; it is parsed as an integer only when a vote is
        // cast.
        holder.text_count.setText(audio_array.get(position).getVote_count());

        // Status "2" lets the user vote; "1" or "0" disables both arrows, so one vote per item is
        // allowed. Any other value leaves the arrows as the recycled row had them.
        if(audio_array.get(position).getVote_status().equals("2"))
        {
            holder.img_down.setEnabled(true);
            holder.img_up.setEnabled(true);
        }
        else if((audio_array.get(position).getVote_status().equals("1")))
        {
            holder.img_down.setEnabled(false);
            holder.img_up.setEnabled(false);
        }
        else if((audio_array.get(position).getVote_status().equals("0")))
        {
            holder.img_down.setEnabled(false);
            holder.img_up.setEnabled(false);
        }

        // The headline is held as Base64 and decoded to UTF-8 text before display; the Share menu
        // item decodes it the same way.
        byte [] data = Base64.decode(audio_array.get(position).getHeadline(), Base64.DEFAULT);
        try {
            final String text = new String(data, "UTF-8");
            holder.text_tittle.setText(text);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }

        // "0" and "1" take the singular word, e.g. "1 Play" and "0 Play", while "2" becomes "2
        // Plays"; the length below follows the same rule with Second and Seconds.
        if(audio_array.get(position).getPlay_count().equals("1") || audio_array.get(position).getPlay_count().equals("0"))
        {
            holder.text_paly_count.setText(""+audio_array.get(position).getPlay_count()+" Play");
        }
        else{
            holder.text_paly_count.setText(""+audio_array.get(position).getPlay_count()+" Plays");
        }

        if(audio_array.get(position).getLength().equals("1") || audio_array.get(position).getLength().equals("0"))
        {
            holder.text_paly_sec.setText(""+audio_array.get(position).getLength()+" Second");
        }
        else
        {
            holder.text_paly_sec.setText(""+audio_array.get(position).getLength()+" Seconds");
        }



        // Opens the item's link in whatever app handles ACTION_VIEW for it.
        holder.lay_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url=audio_array.get(position).getLink();
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                {
                     url = "http://" + audio_array.get(position).getLink();
                }
                Uri uri=Uri.parse(url);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                con.startActivity(intent);
            }
        });
        // Maps check to the button: "0" shows the play drawable, "1" hides the button behind the
        // spinner, and any other value shows the pause drawable.
        if(audio_array.get(position).getCheck().equals("0"))
        {
            holder.btn_play.setVisibility(View.VISIBLE);
            holder.loader.setVisibility(View.GONE);
            holder.btn_play.setBackgroundResource(R.drawable.play1);
        }
        else if(audio_array.get(position).getCheck().equals("1"))
        {
            holder.btn_play.setVisibility(View.GONE);
            holder.loader.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.btn_play.setVisibility(View.VISIBLE);
            holder.loader.setVisibility(View.GONE);
            holder.btn_play.setBackgroundResource(R.drawable.pause);
        }

        // The popup menu is built on each click, so the owner check below uses the item and stored
        // user id at click time.
        holder.btn_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popup = new PopupMenu(con, v);

                // Items posted by the logged-in user get the popup_mine menu; others get popup. An
                // absent user_id in preferences compares as an empty string.
                if(audio_array.get(position).getUser_id().equals(shf_name.getString("user_id","")))
                {
                    popup.getMenuInflater().inflate(R.menu.popup_mine, popup.getMenu());
                }
                else{
                    popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each handled item returns true to consume the click; ids not listed fall
                        // through to false.
                        switch (menuItem.getItemId()) {

                            case R.id.menu_Share:
                                // Hands the item to Share through preferences: the news id under
                                // "url" and the decoded headline under "desc" are committed before
                                // the Share screen starts.
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    Intent ii = new Intent(con, Share.class);
                                    SharedPreferences.Editor editor=shf_name.edit();
                                    editor.putString("url",audio_array.get(position).getNews_id()).commit();
                                    byte [] data = Base64.decode(audio_array.get(position).getHeadline(), Base64.DEFAULT);
                                    try {
                                        String text = new String(data, "UTF-8");
                                        editor.putString("desc",text).commit();
                                    } catch (UnsupportedEncodingException e2) {
                                        e2.printStackTrace();
                                    }
                                    // The transition call casts the context to Activity, so this
                                    // adapter must be built with an Activity context for Share to
                                    // work.
                                    con.startActivity(ii);
                                    ((Activity)con).overridePendingTransition(R.anim.slideup_in,R.anim.slideup_out);
                                }
                                else
                                {
                                    Toast.makeText(con,"Internet Unavailable",Toast.LENGTH_LONG).show();
                                }

                                return true;
                            // Downloads the item's audio with a progress notification; the manager
                            // and builder are created here and stored in fields that
                            // download_audio then reads.
                            case R.id.menu_down:
                                if(Constant_URL.isNetworkAvailable(con))
                                {
                                    // These fields must be set before download_audio executes,
                                    // because its onPreExecute uses both.
                                    mNotifyManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
                                    mBuilder = new NotificationCompat.Builder(con);
                                    mBuilder.setContentTitle("Download").setContentText("Download in progress").setSmallIcon(R.drawable.logo);
                                    // execute runs on AsyncTask's default executor, unlike the
                                    // other tasks here, which use THREAD_POOL_EXECUTOR.
                                    download_task = (download_audio) new download_audio(audio_array.get(position).getNews()).execute();
                                }
                                else
                                {
                                    Toast.makeText(con,"Internet Unavailable",Toast.LENGTH_LONG).show();
                                }
                                popup.dismiss();
                                return true;
                            // Sends the report through Report_news on the thread pool, with "main"
                            // as its parameter.
                            case R.id.menu_Report:
                                if(Constant_URL.isNetworkAvailable(con))
                                {
                                    // The menu is dismissed only when the report is sent; offline,
                                    // only the toast is shown.
                                    new Report_news(con,audio_array.get(position).getNews_id(),shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                                    popup.dismiss();
                                }
                                else
                                {
                                    Toast.makeText(con,"Internet Unavailable",Toast.LENGTH_LONG).show();
                                }
                                return true;
                            // A "not_login" value of "0" blocks adding and shows a sign-in prompt;
                            // any other value, including an absent key, opens AddtoPlaylist with
                            // the news id.
                            case R.id.menu_Add:
                                if (shf_name.getString("not_login", "").equals("0")) {
                                    Toast.makeText(con, "Please Sign in or Sign up to add this audio to playlist !!!", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Intent ii = new Intent(con, AddtoPlaylist.class);
                                    ii.putExtra("id", audio_array.get(position).getNews_id());
                                    con.startActivity(ii);
                                }
                                return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Toggles playback of this row; clicks while check is "1" (loading) do nothing.
        holder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Idle or paused: seek_to 0 means a fresh start, otherwise the player is resumed.
                if(audio_array.get(position).getCheck().equals("0"))
                {
                    // Starting a new item first stops and releases whatever row was active, so
                    // only one item plays and one player exists.
                    if(audio_array.get(position).getSeek_to()==0) {

                        Log.e("Audio play", "first time");
                        // remove_media already releases the player; the block after it releases
                        // any player it left set.
                        if(active_row!=-1){
                            remove_media();
                           if(player!=null){
                               if(player.isPlaying()){
                                   player.stop();
                               }
                               player.release();
                               player=null;
                           }
                        }
                        // active_row must be set before play_media, because Audio_play.onPostExecute
                        // marks audio_array.get(active_row) as playing.
                        active_row=position;
                        audio_array.get(position).setCheck("1");
                        play_icon=holder.btn_play;
                        local_loader = holder.loader;
                        local_play_count = holder.text_paly_count;
                        try{
                        play_media(audio_array.get(position).getNews(), audio_array.get(position).getPlay_status(), audio_array.get(position).getPlay_count(), position, audio_array.get(position).getNews_id());}
                        catch(Exception e){

                        }
                    }
                    else{
                        // Resumes the shared player from current_position, which the last pause
                        // stored; this branch needs player to be non-null.
                        Log.e("Audio = ", "resume || again play");
                        audio_array.get(position).setCheck("2");
                        player.seekTo(current_position);
                        player.start();
                    }
                    // Rebinding redraws every row, so the new check value shows as the spinner or
                    // the pause icon.
                    notifyDataSetChanged();
                }
                else if (audio_array.get(position).getCheck().equals("2")){
                    // Pausing keeps the position both in the shared field and in the item, and a
                    // non-zero seek_to makes the next click resume.
                    Log.e("Audio = ","pause");
                    player.pause();
                    // getCurrentPosition is read after pause so the stored offset matches where
                    // playback stopped.
                    current_position = player.getCurrentPosition();
                    audio_array.get(position).setSeek_to(current_position);
                    audio_array.get(position).setCheck("0");
                    notifyDataSetChanged();
                }
            }
        });

        // Upvote: sends Vote_news with "1" and "4", then updates the count and status locally
        // without waiting for the server, and mirrors them into every Inner_fragment list that
        // holds the same news id.
        holder.img_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, nothing changes and only a toast is shown.
                if (Constant_URL. isNetworkAvailable(con)) {
                    new Vote_news(con, shf_name, audio_array.get(position).getNews_id(), "1", "4",position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                    // The count is stored as text; a value that is not an integer makes parseInt
                    // throw NumberFormatException. E.g. "7" becomes "8" and status "1" disables
                    // both arrows.
                    int vote_count=Integer.parseInt(audio_array.get(position).getVote_count());
                    vote_count++;
                    audio_array.get(position).setVote_count(""+vote_count);
                    audio_array.get(position).setVote_status("1");
                    notifyDataSetChanged();
                    // Each Inner_fragment list is scanned only when its adapter exists, and every
                    // entry with a matching news id is updated and its adapter notified.
                    if(Inner_fragment.adp_near!=null) {
                        for(int i=0;i<Inner_fragment.nearby.size();i++)
                        {
                            if(Inner_fragment.nearby.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                            {
                                Inner_fragment.nearby.get(i).setVote_count(""+vote_count);
                                Inner_fragment.nearby.get(i).setVote_status("1");
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                        }
                    }
                    if(Inner_fragment.adp_latest!=null) {
                        for(int i=0;i<Inner_fragment.latest_array.size();i++)
                        {
                            if(Inner_fragment.latest_array.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                            {
                                Inner_fragment.latest_array.get(i).setVote_count(""+vote_count);
                                Inner_fragment.latest_array.get(i).setVote_status("1");
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                        }
                    }
                    if(Inner_fragment.adp_trend!=null) {
                        for(int i=0;i<Inner_fragment.trending_array.size();i++)
                        {
                            if(Inner_fragment.trending_array.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                            {
                                Inner_fragment.trending_array.get(i).setVote_count(""+vote_count);
                                Inner_fragment.trending_array.get(i).setVote_status("1");
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }
                        }
                    }

                } else {
                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Downvote: same flow as the upvote with "0" sent, the count lowered by one and status set
        // to "0", which also disables both arrows.
        holder.img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant_URL.isNetworkAvailable(con)) {
                    new Vote_news(con, shf_name, audio_array.get(position).getNews_id(), "0", "4",position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                    // E.g. "7" becomes "6"; a count of "0" becomes "-1", since there is no lower
                    // bound.
                    int vote_count=Integer.parseInt(audio_array.get(position).getVote_count());
                    vote_count--;
                    audio_array.get(position).setVote_count(""+vote_count);
                    audio_array.get(position).setVote_status("0");
                    notifyDataSetChanged();
                    if(Inner_fragment.adp_near!=null) {
                        for(int i=0;i<Inner_fragment.nearby.size();i++)
                        {
                            if(Inner_fragment.nearby.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                            {
                                Inner_fragment.nearby.get(i).setVote_count(""+vote_count);
                                Inner_fragment.nearby.get(i).setVote_status("0");
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                        }
                    }
                    if(Inner_fragment.adp_latest!=null) {
                        for(int i=0;i<Inner_fragment.latest_array.size();i++)
                        {
                            if(Inner_fragment.latest_array.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                            {
                                Inner_fragment.latest_array.get(i).setVote_count(""+vote_count);
                                Inner_fragment.latest_array.get(i).setVote_status("0");
                                Inner_fragment.adp_latest.notifyDataSetChanged();
                            }
                        }
                    }
                    if(Inner_fragment.adp_trend!=null) {
                        for(int i=0;i<Inner_fragment.trending_array.size();i++)
                        {
                            if(Inner_fragment.trending_array.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                            {
                                Inner_fragment.trending_array.get(i).setVote_count(""+vote_count);
                                Inner_fragment.trending_array.get(i).setVote_status("0");
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row is rebound without findViewById calls.
     */
    public static class Viewholder
    {
        TextView text_tittle;
        TextView text_paly_count,text_paly_sec,text_count,text_link,text_time;
        ImageView btn_play;
        LinearLayout main_lay;
        ButtonIcon btn_options;
        LinearLayout img_up,img_down;
        ProgressBarCircularIndeterminate loader;
        LayoutRipple ripple_profile,lay_link;
    }


    /**
     * Prepares the shared player for one audio URL off the main thread and starts it when ready;
     * onPreExecute and onPostExecute use play_icon and local_loader, so those must be set before
     * execution.
     */
    public class Audio_play extends AsyncTask<String, Integer, Void>{
        String audio;
        // This task's own player, which the main thread may release meanwhile; null once preparing failed.
        MediaPlayer task_player;
        public Audio_play(String audio)
        {
            this.audio=audio;
        }
        @Override
        protected void onPreExecute() {
            // The new player is stored both as the shared field, so remove_media can release it,
            // and as the task's own reference for prepare.
            player = task_player = new MediaPlayer();
            play_icon.setVisibility(View.GONE);
            local_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {


            try {
                // prepare blocks until the stream can play, which is why it runs in doInBackground
                // rather than on the main thread.
                task_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                task_player.setDataSource(this.audio);
                // A preparation error is told in onPostExecute.
                task_player.prepare();
            } catch (Exception e) {
                task_player = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null task_player means setDataSource or prepare threw; the row is reset through
            // remove_media and a toast is shown.
            if (task_player == null) {
                remove_media();
                Toast.makeText(con,"Sorry ! this news has been deleted by the owner.",Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // Starts the shared field rather than task_player, so the player that is started
                // is whatever player holds at this moment.
                player.start();
                // active_row is the position recorded when playback was requested.
                audio_array.get(active_row).setCheck("2");
                notifyDataSetChanged();
                play_icon.setVisibility(View.VISIBLE);
                local_loader.setVisibility(View.GONE);

                // When the track ends, remove_media resets the row to idle and frees the player.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        remove_media();
                    }
                });

                // Returning false tells MediaPlayer the error is unhandled, so the completion
                // listener above also runs and remove_media resets the row after the toast.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast.makeText(con,"Sorry ! this news has been deleted by the owner.",Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });

            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }
    }

    /**
     * One notification id for all downloads, so concurrent downloads update the same notification.
     */
    int  id = 1;
    /**
     * Set by the download menu item before each download_audio starts and read by that task's
     * callbacks.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Holds the latest download task.
     */
    download_audio download_task=null;
    /**
     * Counts a play and starts loading; called from the play button after active_row and the row
     * views are set. Exceptions from here, such as parseInt failing, are caught and ignored by the
     * caller.
     */
    void play_media(final String audio,String play_status,String play_count, final int position, final String news_id) throws Exception {

        // With a player still set, this call only stops and frees it, and no new task starts; the
        // play button releases the player first, so the count branch is the usual path.
        if(player!=null){
            player.stop();
            player.release();
            player=null;
        }
        else{
            // E.g. a play count of "4" is shown as "5" at once and saved into the item before the
            // server is told.
            int play_count1=Integer.parseInt(play_count);
            play_count1++;
            local_play_count.setText(""+play_count1);
            audio_array.get(position).setPlay_count(""+play_count1);
            notifyDataSetChanged();
            // Play_news and Audio_play both run on the thread pool, so the server count request
            // and audio preparation run in parallel.
            new Play_news(con,news_id,shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
            // The task is stored so remove_media can cancel it while it is still preparing.
            play_task=(Audio_play) new Audio_play(audio).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
            // Copies the new count into each Inner_fragment list holding the same news id, as the
            // vote handlers do.
            if(Inner_fragment.adp_near!=null) {
                for(int i=0;i<Inner_fragment.nearby.size();i++)
                {
                    if(Inner_fragment.nearby.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                    {
                        Inner_fragment.nearby.get(i).setPlay_count(""+play_count1);
                        Inner_fragment.adp_near.notifyDataSetChanged();
                    }
                }
            }
            if(Inner_fragment.adp_latest!=null) {
                for(int i=0;i<Inner_fragment.latest_array.size();i++)
                {
                    if(Inner_fragment.latest_array.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                    {
                        Inner_fragment.latest_array.get(i).setPlay_count(""+play_count1);
                        Inner_fragment.adp_latest.notifyDataSetChanged();
                    }
                }
            }
            if(Inner_fragment.adp_trend!=null) {
                for(int i=0;i<Inner_fragment.trending_array.size();i++)
                {
                    if(Inner_fragment.trending_array.get(i).getNews_id().equals(audio_array.get(position).getNews_id()))
                    {
                        Inner_fragment.trending_array.get(i).setPlay_count(""+play_count1);
                        Inner_fragment.adp_trend.notifyDataSetChanged();
                    }
                }
            }
        }
        // Switches the row's icon to pause even while the spinner still hides the button, so it
        // shows pause once loading finishes.
        play_icon.setBackgroundResource(R.drawable.pause);
        play_icon.setTag("stop");
    }

    /**
     * Returns the active row to idle and releases the player; used on completion, on a failed
     * prepare, and before another item starts, so it must tolerate a null player and no active
     * row.
     */
    public void remove_media() {
        // Resetting seek_to to 0 makes the next click on that row start from the beginning rather
        // than resume.
        if (active_row != -1) {
                audio_array.get(active_row).setCheck("0");
                audio_array.get(active_row).setSeek_to(0);
                active_row = -1;
                notifyDataSetChanged();
        } if (player != null) {
            // Exceptions from stop or release are swallowed, and the player field is cleared only
            // if both succeed.
            try {
                if (player.isPlaying()) player.stop();
                player.release();
                player = null;
            } catch (Exception e) {

            }
        }
        // Only the view last stored as play_icon is reset; other rows are redrawn through
        // notifyDataSetChanged.
        if(play_icon!=null) {
            play_icon.setBackgroundResource(R.drawable.play1);
            play_icon.setTag("play");
        }
        // A task still preparing is cancelled with interruption; a cancelled AsyncTask skips
        // onPostExecute, so the spinner is hidden and the icon restored here.
        if (play_task != null && play_task.getStatus() == AsyncTask.Status.RUNNING) {
            play_task.cancel(true);
            local_loader.setVisibility(View.GONE);
            play_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the audio at the given URL to a timestamped file under external storage, while
     * publishing 0 to 100 progress to the shared notification; doInBackground returns 1 on success
     * and 0 when any exception escapes.
     */
    public class download_audio extends AsyncTask<Void, Integer, Integer>{

        String path="";
        String save_name = "";

        /**
         * The timestamp is taken when the task object is built, not when it runs.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
        String  currentDateandTime = sdf.format(new Date());

        public download_audio(String path)
        {
            this.path=path;
        }

        @Override
        protected void onPreExecute() {
            // Reads mBuilder and mNotifyManager, which the download menu item sets just before
            // execute.
            super.onPreExecute();
            Toast.makeText(con, "Downloading Start", Toast.LENGTH_SHORT).show();
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Runs on the main thread with each value published by doInBackground and posts it as
            // the notification's progress out of 100.
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // The whole body is one try, so a bad URL, a failed connection or a failed write all
            // end in the return of 0 below.
            try
            {
                // The name comes from the pattern yyyy/MM/dd_HH:mm:ss plus ".mp3"; stripping
                // spaces, colons and slashes below leaves the form yyyyMMdd_HHmmss.mp3.
                save_name = save_name + currentDateandTime+".mp3";
                Log.e("path down","is "+path);
                String path1 =path;
                System.out.println("LINK ::::::: " + path1);
                URL url = new URL(path1);
                // The multi-part URI constructor quotes characters that are illegal in a URI, such
                // as spaces in the path, before the connection is opened.
                URI uri =new URI(url.getProtocol(),url.getUserInfo(),url.getHost(),url.getPort(),url.getPath(),url.getQuery(),url.getRef());
                url = uri.toURL();
                long startTime = System.currentTimeMillis();
                URLConnection ucon = url.openConnection();
                save_name=save_name.replaceAll(" ","");
                save_name=save_name.replaceAll(":","");
                save_name=save_name.replaceAll("/","");
                // The file sits in a fixed folder under external storage, with "file" prefixed to
                // the timestamped name.
                String _path = Environment.getExternalStorageDirectory() + "/Radiyo/file"+save_name;
                File file = new File(_path);
                // mkdir creates only the last folder, so it works only when the storage root
                // already exists.
                if (!file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdir();
                }
                // Publishes 0, 5, ..., 100, 21 updates with a 200 ms sleep each, about four
                // seconds in all; the file is written in the first pass, and later passes skip the
                // download because the file then exists.
                for (int i = 0; i <= 100; i += 5) {
                    publishProgress(Math.min(i, 100));
                    try {
                        // A file already at this path is not fetched again; the copy below reads
                        // 1024-byte chunks until read returns -1.
                        if (!file.exists()) {
                            ucon.connect();
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is,1024);
                            FileOutputStream outStream = new FileOutputStream(file);
                            byte[] data = new byte[1024];
                            int count = 0;
                            long total = 0;
                            while ((count=inStream.read(data)) != -1) {
                                total += count;
                                outStream.write(data, 0, count);
                            }
                            Log.e("total ","is "+total);
                            outStream.flush();
                            outStream.close();
                            inStream.close();
                        }
                        // Only an interrupted sleep is caught here; any other failure leaves the
                        // loop for the outer catch.
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        Log.d("TAG", "sleep failure");
                    }
                }
                String result = _path;
                System.out.println("PATH ::::::::    " +result);
                // Success is returned once the loop ends; the saved path is only printed.
                return 1;
            }
            catch (Exception e)
            {
                // Any failure returns 0, which onPostExecute reports with the deleted-news toast.
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // Both branches clear the progress bar and then call cancelAll, which removes every
            // notification this app has posted, not just this download's.
            if(result==1)
            {
                mBuilder.setContentText("Download complete");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            }
            else
            {
                // A failed download shows the same toast as a failed playback.
                Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            }
        }
    }
}
