/*
 * Binds a list of News_model rows to list item views showing a Base64-decoded headline, the
 * poster, a local post date, vote, play and length counts, a link and a play button. A single
 * shared MediaPlayer plays one row at a time. Each row's state lives in its model's check field
 * ("0" idle or paused, "1" loading, "2" playing) and its seek_to value, while active_row, player,
 * play_task and the captured play_icon, local_loader and local_play_count views tie the player to
 * one row. A play click calls play_media, which starts Audio_play to prepare the stream off the UI
 * thread and start it afterwards; remove_media undoes all of this. Vote, follow and play changes
 * are written into the static lists in Inner_fragment, their adapters are notified, and then a
 * request task is started, while the Download menu runs download_audio to save the file and report
 * progress in a notification.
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

public class Latest_adapter extends BaseAdapter {
    Context con;
    SharedPreferences shf_name;
    ArrayList<News_model> trending_array = new ArrayList<News_model>();
    /**
     * Play button of the row that is loading or playing, captured on the play click; play_media
     * switches it to the pause drawable and remove_media switches it back.
     */
    ImageView play_icon = null;
    Typeface tf_bold, tf_light;
    LayoutInflater inflate;
    /**
     * Screen size read once from preferences in the constructor (0 if absent); every pixel size
     * and text size in getView is derived from these.
     */
    int width, height;
    /**
     * Created anew on each Download menu click just before download_audio starts, because that
     * task's onPreExecute and onProgressUpdate post through them.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * The one player shared by all rows; it is replaced or released before another row starts.
     */
    MediaPlayer player;
    Audio_play play_task;
    download_audio download_task;
    /**
     * Play-count label of the row being started, so play_media can show the new count at once.
     */
    TextView local_play_count = null;
    ProgressBarCircularIndeterminate local_loader = null;

    /**
     * Notification id; it is always 1, so each download reuses and overwrites the same
     * notification.
     */
    int id = 1;
    /**
     * Index in trending_array of the row owning the player, or -1 when no row does.
     */
    int active_row = -1;
    /**
     * Playback offset in milliseconds saved on pause and used on resume; it is one value for the
     * whole adapter, not one per row.
     */
    int current_position = 0;

    /**
     * Keeps the caller's list by reference, so changes made to it by others appear after
     * notifyDataSetChanged.
     */
    public Latest_adapter(Context con, SharedPreferences shf_name, ArrayList<News_model> trending_array, Typeface tf_bold, Typeface tf_light) {
        this.con = con;
        this.shf_name = shf_name;
        this.trending_array = trending_array;
        this.tf_bold = tf_bold;
        this.tf_light = tf_light;
        inflate = LayoutInflater.from(con);
        width = shf_name.getInt("width", 0);
        height = shf_name.getInt("height", 0);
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
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Viewholder holder;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.audio_play, null);
            holder = new Viewholder();

            // Row height is the screen height divided by 2.8, cast to int; for a height of 1920
            // that gives 685 px (685.7 truncated).
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, (int) (height / (2.8)));

            holder.main_lay = (LinearLayout) convertView.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(parms);

            holder.text_tittle = (TextView) convertView.findViewById(R.id.text_tittle);
            // Text sizes are in raw pixels and scale with the screen width; a width of 1080 gives
            // 43 px here (43.2 truncated) and 37 px for the 0.035 factor below (37.8 truncated).
            holder.text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .040));
            holder.text_tittle.setTypeface(tf_bold);
            // Padding of width/32, e.g. 33 px at a width of 1080; width/64 below gives 16 px.
            holder.text_tittle.setPadding(width / 32, width / 32, width / 32, 0);

            holder.text_posted = (TextView) convertView.findViewById(R.id.text_posted);
            holder.text_posted.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_posted.setTypeface(tf_light);
            holder.text_posted.setPadding(width / 64, 0, 0, 0);

            holder.text_paly_count = (TextView) convertView.findViewById(R.id.text_paly_count);
            holder.text_paly_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_paly_count.setTypeface(tf_light);
            holder.text_paly_count.setPadding(width / 32, 0, width / 32, 0);


            holder.text_paly_sec = (TextView) convertView.findViewById(R.id.text_paly_sec);
            holder.text_paly_sec.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_paly_sec.setTypeface(tf_light);
            holder.text_paly_sec.setPadding(width / 32, 0, width / 32, 0);

            holder.text_count = (TextView) convertView.findViewById(R.id.text_count);
            holder.text_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_count.setTypeface(tf_light);


            holder.text_link = (TextView) convertView.findViewById(R.id.text_link);
            holder.text_link.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_link.setTypeface(tf_light);
            holder.text_link.setPadding(width / 32, width / 64, 0, 0);

            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .035));
            holder.text_time.setTypeface(tf_light);
            holder.text_time.setPadding(width / 32, 0, 0, 0);

            LinearLayout.LayoutParams follow_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            follow_parms.setMargins(width / 64, 0, width / 64, 0);
            holder.img_follow = (ImageView) convertView.findViewById(R.id.img_follow);
            holder.img_follow.setLayoutParams(follow_parms);

            holder.lay_link = (LayoutRipple) convertView.findViewById(R.id.lay_link);

            holder.btn_options = (ButtonIcon) convertView.findViewById(R.id.btn_options);

            holder.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);

            holder.img_up = (LinearLayout) convertView.findViewById(R.id.img_up);

            holder.img_down = (LinearLayout) convertView.findViewById(R.id.img_down);

            holder.ripple_profile = (LayoutRipple) convertView.findViewById(R.id.ripple_profile);


            // Profile image is a square one ninth of the screen width, e.g. 120 px at 1080;
            // Picasso resizes to the same size further down.
            LinearLayout.LayoutParams profile_parms = new LinearLayout.LayoutParams(width / 9, width / 9);
            holder.profile_img = (CircularImageView) convertView.findViewById(R.id.profile_img);
            holder.profile_img.setLayoutParams(profile_parms);


            // Loader is one eighth of the width (135 px at 1080) and centred over the play button
            // it replaces while audio loads.
            RelativeLayout.LayoutParams loader_parms = new RelativeLayout.LayoutParams(width / 8, width / 8);
            loader_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.loader = (ProgressBarCircularIndeterminate) convertView.findViewById(R.id.loader);
            holder.loader.setLayoutParams(loader_parms);

            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        // The server date is parsed in the device's default zone, then shifted by the device's own
        // offset text, which the "Z" pattern renders as "+hhmm" or "-hhmm" because the formatter
        // uses the default zone.
        SimpleDateFormat utc_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        DateFormat date_gmt = new SimpleDateFormat("Z", Locale.US);
        String gmt_text = date_gmt.format(calendar.getTime());
        Date utc_date = null;
        Calendar utc_create;
        try {
            // A date not matching "yyyy-MM-dd HH:mm:ss" throws ParseException, which is only
            // logged, and text_time is then not set in this pass.
            utc_date = utc_format.parse(trending_array.get(position).getDate());
            utc_create = Calendar.getInstance();
            utc_create.setTime(utc_date);
            // Shift the server's UTC timestamp by the "+hhmm"/"-hhmm" offset
            if (gmt_text.trim().length() != 3) {
                int hh, mm;
                // For "+0530" this gives hh = 5 and mm = 30, so 5 hours and 30 minutes are added;
                // for "-0430", 4 hours and 30 minutes are subtracted.
                hh = Integer.parseInt(gmt_text.substring(1, 3));
                mm = Integer.parseInt(gmt_text.substring(3, 5));
                if (gmt_text.substring(0, 1).equals("+")) {
                    utc_create.add(Calendar.HOUR_OF_DAY, hh);
                    utc_create.add(Calendar.MINUTE, mm);
                } else if (gmt_text.substring(0, 1).equals("-")) {
                    utc_create.add(Calendar.HOUR_OF_DAY, -hh);
                    utc_create.add(Calendar.MINUTE, -mm);
                }
                String utc_local = utc_format.format(utc_create.getTime());
                // Shows day, abbreviated month and year, with month names in the device's default
                // locale.
                SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
                String post_date = postFormater.format(utc_create.getTime());
                holder.text_time.setText(post_date);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Vote status "2" enables both vote controls and "1" or "0" disables both; any other value
        // leaves whatever state the recycled view already had.
        if (trending_array.get(position).getVote_status().equals("2")) {
            holder.img_down.setEnabled(true);
            holder.img_up.setEnabled(true);
        } else if (trending_array.get(position).getVote_status().equals("1") || trending_array.get(position).getVote_status().equals("0")) {
            holder.img_down.setEnabled(false);
            holder.img_up.setEnabled(false);
        }

        // Headlines are stored Base64-encoded and are decoded here, then read as UTF-8 text.
        byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
        try {
            String text = new String(data, "UTF-8");
            holder.text_tittle.setText(text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty user name is shown as "Anonymous".
        if (!trending_array.get(position).getUser_name().equals("")) {
            holder.text_posted.setText(trending_array.get(position).getUser_name());
        } else {
            holder.text_posted.setText("Anonymous");
        }
        // An empty thumbnail URL shows the default profile drawable; otherwise Picasso loads the
        // image with that drawable as a placeholder.
        if (!trending_array.get(position).getPic_thumbnail().equals("")) {
            Picasso.with(con).load(trending_array.get(position).getPic_thumbnail()).placeholder(R.drawable.profile_a).centerCrop().resize(width / 9, width / 9).into(holder.profile_img);
        } else {
            holder.profile_img.setImageResource(R.drawable.profile_a);
        }
        // Opens the poster's profile with name, id, picture and follow status as extras; the
        // transition call needs con to be an Activity.
        holder.ripple_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(con, Profile_Activity.class);
                ii.putExtra("user_name", trending_array.get(position).getUser_name());
                ii.putExtra("user_id", trending_array.get(position).getUser_id());
                ii.putExtra("profile_pic", trending_array.get(position).getProfile_pic());
                ii.putExtra("follow_status", trending_array.get(position).getFollow_status());
                con.startActivity(ii);
                ((Activity) con).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        holder.img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A not_login value of "0" shows a sign-in prompt and does nothing else.
                if (shf_name.getString("not_login", "").equals("0")) {
                    Toast.makeText(con, "Please Sign in or Sign up to continue radiyo services", Toast.LENGTH_SHORT).show();
                } else {
                    // Toggles following: status "0" sends "1" and marks every row by this user as
                    // followed, any other status sends "0" and marks them unfollowed. Local lists
                    // change at once, without waiting for the request.
                    if (Constant_URL.isNetworkAvailable(con)) {
                        if (trending_array.get(position).getFollow_status().equals("0")) {
                            new Follow_User_API(con, trending_array.get(position).getUser_id(), "1", shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});
                            for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {
                                if (trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                    trending_array.get(i).setFollow_status("1");
                                }
                            }
                            Latest_adapter.this.notifyDataSetChanged();

                            // The nearby and trending adapters may not exist yet; their lists are
                            // only updated when they do.
                            if(Inner_fragment.adp_near != null) {
                                for (int i = 0; i < Inner_fragment.nearby.size(); i++) {
                                    if (Inner_fragment.nearby.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                        Inner_fragment.nearby.get(i).setFollow_status("1");
                                    }
                                }
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }

                            if(Inner_fragment.adp_trend != null) {
                                for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                                    if (Inner_fragment.trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                        Inner_fragment.trending_array.get(i).setFollow_status("1");
                                    }
                                }
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }

                        } else {
                            new Follow_User_API(con, trending_array.get(position).getUser_id(), "0", shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});
                            for (int i = 0; i < Inner_fragment.latest_array.size(); i++) {
                                if (trending_array.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                    trending_array.get(i).setFollow_status("0");
                                }
                            }
                            Latest_adapter.this.notifyDataSetChanged();

                            if(Inner_fragment.adp_near != null) {
                                for (int i = 0; i < Inner_fragment.nearby.size(); i++) {
                                    if (Inner_fragment.nearby.get(i).getUser_id().equals(trending_array.get(position).getUser_id())) {
                                        Inner_fragment.nearby.get(i).setFollow_status("0");
                                    }
                                }
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                            if(Inner_fragment.adp_trend != null) {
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
        // The vote count is shown exactly as the server string holds it.
        holder.text_count.setText(trending_array.get(position).getVote_count());
        holder.text_link.setText(trending_array.get(position).getLink());

        // The follow icon is hidden on the signed-in user's own posts, matched against the
        // "user_id" preference.
        if (trending_array.get(position).getUser_id().equals(shf_name.getString("user_id", ""))) {
            holder.img_follow.setVisibility(View.GONE);
        } else {
            holder.img_follow.setVisibility(View.VISIBLE);
        }
        if (trending_array.get(position).getFollow_status().equals("1")) {
            holder.img_follow.setBackgroundResource(R.drawable.follow_enable);
        } else {
            holder.img_follow.setBackgroundResource(R.drawable.follow_disable);
        }

        // "0" and "1" take the singular ("1 Play"), every other value the plural ("5 Plays"); the
        // same rule applies to seconds below.
        if (trending_array.get(position).getPlay_count().equals("1") || trending_array.get(position).getPlay_count().equals("0")) {
            holder.text_paly_count.setText(trending_array.get(position).getPlay_count() + " Play");
        } else {
            holder.text_paly_count.setText(trending_array.get(position).getPlay_count() + " Plays");
        }

        if (trending_array.get(position).getLength().equals("1") || trending_array.get(position).getLength().equals("0")) {
            holder.text_paly_sec.setText(trending_array.get(position).getLength() + " Second");
        } else {
            holder.text_paly_sec.setText(trending_array.get(position).getLength() + " Seconds");
        }

        holder.lay_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = trending_array.get(position).getLink();

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + trending_array.get(position).getLink();
                }

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                con.startActivity(intent);
            }
        });
        // Both the button and loader visibilities are set in every branch, so a recycled view
        // never keeps another row's state: "0" shows play, "1" shows the loader, and anything else
        // shows pause.
        if (trending_array.get(position).getCheck().equals("0")) {
            holder.btn_play.setVisibility(View.VISIBLE);
            holder.loader.setVisibility(View.GONE);
            holder.btn_play.setBackgroundResource(R.drawable.play1);

        } else if (trending_array.get(position).getCheck().equals("1")) {
            holder.btn_play.setVisibility(View.GONE);
            holder.loader.setVisibility(View.VISIBLE);
        } else {
            holder.btn_play.setVisibility(View.VISIBLE);
            holder.loader.setVisibility(View.GONE);
            holder.btn_play.setBackgroundResource(R.drawable.pause);
        }
        // The signed-in user's own posts get the popup_mine menu, others get popup; ids not
        // handled in the switch return false.
        holder.btn_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popup = new PopupMenu(con, v);
                if (trending_array.get(position).getUser_id().equals(shf_name.getString("user_id", ""))) {
                    popup.getMenuInflater().inflate(R.menu.popup_mine, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_Report:
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    // Sends a report for this news id when the network is
                                    // available.
                                    new Report_news(con, trending_array.get(position).getNews_id(), shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});
                                    popup.dismiss();
                                } else {
                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.menu_down:
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    // The notification objects must exist before download_audio
                                    // runs. execute() uses AsyncTask's serial executor, so several
                                    // downloads run one after another.
                                    mNotifyManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
                                    mBuilder = new NotificationCompat.Builder(con);
                                    mBuilder.setContentTitle("Download").setContentText("Download in progress").setSmallIcon(R.drawable.logo);
                                    download_task = (download_audio) new download_audio(trending_array.get(position).getNews()).execute();
                                    popup.dismiss();
                                } else {
                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.menu_Share:
                                // Share data goes through preferences: the news id under "url" and
                                // the decoded headline under "desc", both committed before Share
                                // is started.
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    Intent ii = new Intent(con, Share.class);
                                    SharedPreferences.Editor editor = shf_name.edit();
                                    editor.putString("url", trending_array.get(position).getNews_id()).commit();
                                    byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
                                    try {
                                        String text = new String(data, "UTF-8");
                                        editor.putString("desc", text).commit();
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                    con.startActivity(ii);
                                    ((Activity) con).overridePendingTransition(R.anim.slideup_in, R.anim.slideup_out);
                                } else {
                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.menu_Add:
                                // Adding to a playlist needs a sign-in; otherwise AddtoPlaylist
                                // gets the news id as "id".
                                if (shf_name.getString("not_login", "").equals("0")) {
                                    Toast.makeText(con, "Please Sign in or Sign up to add this audio to playlist !!!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent ii = new Intent(con, AddtoPlaylist.class);
                                    ii.putExtra("id", trending_array.get(position).getNews_id());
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

        // A row in state "0" with seek_to 0 starts fresh, releasing any other row first. With a
        // nonzero seek_to it resumes from current_position. State "2" pauses, and state "1"
        // (loading) ignores the click. For example, pausing at 12000 ms stores 12000 in both
        // current_position and seek_to, so the next click resumes there.
        holder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Position", "" + position);
                if (trending_array.get(position).getCheck().equals("0")) {
                    if (trending_array.get(position).getSeek_to() == 0) {
                        Log.e("Audio play", "first time");
                        if (active_row != -1) {
                            // remove_media resets the previous row to "0" with seek 0, releases
                            // the player and cancels a loading task.
                            remove_media();
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player.release();
                                player = null;
                            }
                        }
                        // The row and its views are recorded before play_media, which, together
                        // with Audio_play, reads active_row, play_icon, local_loader and
                        // local_play_count.
                        active_row = position;
                        trending_array.get(position).setCheck("1");
                        play_icon = holder.btn_play;
                        local_loader = holder.loader;
                        local_play_count = holder.text_paly_count;
                        try {
                            // Exceptions from play_media, such as a play count that is not an
                            // integer, are swallowed here, and the row stays in state "1".
                            play_media(trending_array.get(position).getNews(), trending_array.get(position).getPlay_status(), trending_array.get(position).getPlay_count(), position, trending_array.get(position).getNews_id());
                        } catch (Exception e) {
                        }
                    } else {
                        Log.e("Audio = ", "resume || again play");
                        trending_array.get(position).setCheck("2");
                        player.seekTo(current_position);
                        player.start();
                    }
                    notifyDataSetChanged();
                } else if (trending_array.get(position).getCheck().equals("2")) {
                    Log.e("Audio = ", "pause");
                    player.pause();
                    // Position is read after pause so the resume seeks to where playback stopped.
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
                if (Constant_URL.isNetworkAvailable(con)) {
                    // Integer.parseInt throws on a non-numeric count; "7" becomes "8". The write
                    // assumes Inner_fragment.latest_array lines up by position with this adapter's
                    // list.
                    int count_up = Integer.parseInt(trending_array.get(position).getVote_count());
                    count_up++;
                    Inner_fragment.latest_array.get(position).setVote_count("" + count_up);
                    // Status "1" disables both vote controls on the next bind, so the row cannot
                    // be voted again from this list.
                    Inner_fragment.latest_array.get(position).setVote_status("1");
                    Inner_fragment.adp_latest.notifyDataSetChanged();

                    // Copies of the same news id in the nearby and trending lists get the new
                    // count and status too.
                    if(Inner_fragment.adp_near != null) {
                        for (int i = 0; i < Inner_fragment.nearby.size(); i++) {
                            if (Inner_fragment.nearby.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                                Inner_fragment.nearby.get(i).setVote_count("" + count_up);
                                Inner_fragment.nearby.get(i).setVote_status("1");
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                        }
                    }
                    if(Inner_fragment.adp_trend != null) {
                        for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                            if (Inner_fragment.trending_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                                Inner_fragment.trending_array.get(i).setVote_count("" + count_up);
                                Inner_fragment.trending_array.get(i).setVote_status("1");
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }
                        }
                    }
                    // The request is sent after the local lists are updated, so the display does
                    // not wait for the server.
                    new Vote_news(con, shf_name, trending_array.get(position).getNews_id(), "1", "2", position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});
                } else {
                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant_URL.isNetworkAvailable(con)) {
                    // Same steps as the upvote with the count lowered by one ("7" becomes "6") and
                    // status "0", which also disables both vote controls on the next bind.
                    int count_down = Integer.parseInt(trending_array.get(position).getVote_count());
                    count_down--;
                    Inner_fragment.latest_array.get(position).setVote_count("" + count_down);
                    Inner_fragment.latest_array.get(position).setVote_status("0");
                    Inner_fragment.adp_latest.notifyDataSetChanged();
                    if(Inner_fragment.adp_near != null) {
                        for (int i = 0; i < Inner_fragment.nearby.size(); i++) {
                            if (Inner_fragment.nearby.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                                Inner_fragment.nearby.get(i).setVote_count("" + count_down);
                                Inner_fragment.nearby.get(i).setVote_status("0");
                                Inner_fragment.adp_near.notifyDataSetChanged();
                            }
                        }
                    }
                    if(Inner_fragment.adp_trend != null) {
                        for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                            if (Inner_fragment.trending_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                                Inner_fragment.trending_array.get(i).setVote_count("" + count_down);
                                Inner_fragment.trending_array.get(i).setVote_status("0");
                                Inner_fragment.adp_trend.notifyDataSetChanged();
                            }
                        }
                    }
                    new Vote_news(con, shf_name, trending_array.get(position).getNews_id(), "0", "2", position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});
                } else {
                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        return convertView;
    }


    /**
     * With an existing player, it only stops and releases it. Otherwise it starts Audio_play,
     * whose onPreExecute runs on the UI thread before executeOnExecutor returns and so sets player
     * at once. It also raises the play count by one (e.g. "41" to 42) in the row label and the
     * static lists and sends Play_news. The icon change at the end runs in both branches.
     */
    void play_media(final String audio, String play_status, final String play_count, final int position, final String news_id) throws Exception {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        } else {
            play_task = (Audio_play) new Audio_play(audio).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});
            int count = Integer.parseInt(play_count);
            count++;
            // Shows the bare number with no "Plays" suffix until the row is bound again.
            local_play_count.setText(count + "");
            Inner_fragment.latest_array.get(position).setPlay_count("" + count);
            Inner_fragment.adp_latest.notifyDataSetChanged();
            new Play_news(con, news_id, shf_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"main"});

            if(Inner_fragment.adp_near != null) {
                for (int i = 0; i < Inner_fragment.nearby.size(); i++) {
                    if (Inner_fragment.nearby.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                        Inner_fragment.nearby.get(i).setPlay_count("" + count);
                        Inner_fragment.adp_near.notifyDataSetChanged();
                    }
                }
            }
            if(Inner_fragment.adp_trend != null) {
                for (int i = 0; i < Inner_fragment.trending_array.size(); i++) {
                    if (Inner_fragment.trending_array.get(i).getNews_id().equals(trending_array.get(position).getNews_id())) {
                        Inner_fragment.trending_array.get(i).setPlay_count("" + count);
                        Inner_fragment.adp_trend.notifyDataSetChanged();
                    }
                }
            }
        }

        play_icon.setBackgroundResource(R.drawable.pause);
        play_icon.setTag("stop");
    }


    /**
     * Resets the owning row to "0" with seek 0, releases the player, restores the play icon and
     * cancels a task still preparing. Each step checks its own state, so the method can be called
     * when nothing is active.
     */
    public void remove_media() {
        if (active_row != -1) {
            trending_array.get(active_row).setCheck("0");
            trending_array.get(active_row).setSeek_to(0);
            active_row = -1;
            Latest_adapter.this.notifyDataSetChanged();
        }

        if (player != null) {
            try {
                // MediaPlayer calls can throw in some player states, so release is wrapped and any
                // failure is ignored.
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
        if (play_task != null) {
            // A task cancelled while running does not reach onPostExecute, so the loader has to be
            // hidden and the button shown here.
            if (play_task.getStatus() == AsyncTask.Status.RUNNING) {
                play_task.cancel(true);
                local_loader.setVisibility(View.GONE);
                play_icon.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Prepares one stream: onPreExecute creates the player and shows the loader, doInBackground
     * sets the source and prepares it, and onPostExecute starts playback or reports failure.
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
            // The new player is stored both in the shared field, so remove_media can release it,
            // and in task_player, which records whether preparing succeeded.
            player = task_player = new MediaPlayer();
            play_icon.setVisibility(View.GONE);
            local_loader.setVisibility(View.VISIBLE);
        }

        /**
         * prepare() blocks while the stream is fetched. A failure is told in onPostExecute.
         */
        protected Void doInBackground(String... params) {
            try {
                task_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                task_player.setDataSource(audio);
                task_player.prepare();
            } catch (Exception e) {
                task_player = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A failed prepare resets the row through remove_media and shows a message.
            if (task_player == null) {
                remove_media();
                Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                player.start();
                // Marks the owning row as playing ("2"). Depends on active_row still holding that row's
                // index.
                trending_array.get(active_row).setCheck("2");
                notifyDataSetChanged();
                play_icon.setVisibility(View.VISIBLE);
                local_loader.setVisibility(View.GONE);

                // When playback ends, remove_media returns the row to idle with seek 0.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        remove_media();

                    }
                });
                // Returning false makes MediaPlayer call the completion listener after an error,
                // so the row is also reset through remove_media.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("what", what + "");
                        Log.e("extra", extra + "");
                        Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_LONG).show();
                        return false;
                    }
                });
            } catch (Exception e) {
                Log.e("exception", "" + e);
                Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves one audio URL to external storage while a notification shows progress. The file name
     * comes from the time the task was created.
     */
    public class download_audio extends AsyncTask<Void, Integer, Integer> {
        String path = "";
        String save_name = "";
        /**
         * The timestamp is taken when the task is constructed; after spaces, colons and slashes
         * are removed, the name has the form "file" + "yyyyMMdd_HHmmss.mp3".
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        public download_audio(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(con, "Downloading Start", Toast.LENGTH_SHORT).show();
            // The bar starts at 0 of 100 when the task starts.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(progress);
        }


        @Override
        protected Integer doInBackground(Void... params) {

            String PATH;
            File fi;
            URLConnection ucon;
            try {
                save_name = save_name + currentDateandTime + ".mp3";
                Log.e("path down", "is " + path);
                String path1 = path;
                System.out.println("LINK ::::::: " + path1);
                URL url = new URL(path1);
                // Rebuilding through the multi-argument URI constructor percent-encodes characters
                // that are illegal in a URL, such as spaces in the path.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                long st = System.currentTimeMillis();
                ucon = url.openConnection();
                String amend = save_name.replaceAll(" ", "");
                amend = amend.replaceAll(":", "");
                amend = amend.replaceAll("/", "");
                String _path = Environment.getExternalStorageDirectory() + "/Radiyo/file" + amend;
                fi = new File(_path);

                // mkdir creates only the last directory level, and its result is ignored.
                if ((fi.getParentFile()).isDirectory()) {
                } else {
                    (fi.getParentFile()).mkdir();
                }
                // Progress steps are paced by a sleep; the file itself is fetched on the first step
                for (int i = 0; i <= 100; i += 5) {
                    // The loop runs 21 times (0, 5, ... 100) with a 200 ms sleep each, so progress
                    // follows time, not bytes, and takes at least about 4.2 s. The file is fetched
                    // on the first step, and later steps skip it because it then exists.
                    publishProgress(Math.min(i, 100));

                    try {

                        if (fi.exists()) {

                        } else {
                            ucon.connect();
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is, 1024);
                            FileOutputStream outStream = new FileOutputStream(fi);
                            byte[] buff = new byte[1024];

                            long total = 0;


                            int len;
                            // Copies 1024-byte chunks until read returns -1; total is only logged.
                            while ((len = inStream.read(buff)) != -1) {
                                total += len;
                                outStream.write(buff, 0, len);
                            }
                            Log.e("total ", "is " + total);
                            outStream.flush();
                            outStream.close();
                            inStream.close();
                        }
                        Thread.sleep(200);

                    } catch (InterruptedException e) {
                        Log.d("TAG", "sleep failure");
                    }

                }

                PATH = _path;

                System.out.println("PATH ::::::::    " + PATH);

                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }


        @Override
        protected void onPostExecute(Integer result) {
            // On success the notification shows completion and is then removed by cancelAll, which
            // clears every notification of the app. On failure a message is shown and the
            // notifications are cleared as well.
            if (result == 1) {
                mBuilder.setContentText("Download complete");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            } else {
                Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            }
        }
    }

    /**
     * Holds the views looked up once per inflated row; it is stored as the row's tag and reused
     * when the view is recycled.
     */
    public static class Viewholder {
        ImageView img_follow;
        TextView text_tittle, text_count, text_link, text_posted,
                text_paly_count, text_paly_sec, text_time;
        LinearLayout main_lay;
        LayoutRipple lay_link;
        ButtonIcon btn_options;
        ImageView btn_play;
        LinearLayout img_up, img_down;
        ProgressBarCircularIndeterminate loader;
        CircularImageView profile_img;
        LayoutRipple ripple_profile;
    }
}
