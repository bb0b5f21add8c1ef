/*
 * Binds a list of audio news rows and handles playing one item at a time, plus share,
 * add-to-playlist and download actions from each row's popup menu. getView reads each row's check
 * string ("0" idle, "1" loading, "2" playing, "3" selection) to choose its icons. The play button
 * moves a row between these states, and notifyDataSetChanged redraws the list after each move.
 * Audio_play prepares a MediaPlayer off the main thread and stores it in the shared player field,
 * while remove_media resets the active row and releases that player. download_audio saves a row's
 * audio file under external storage and reports progress in a notification.
 */
package Adapters;

import Models.News_model;

import Alvitra.fragments.Profile;

import Telterio.Constant_URL;
import Telterio.Play_news;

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
import android.view.View.OnClickListener;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * List adapter for the user's audio news items; at most one item plays at a time, tracked by active_row
 * (the playing row, -1 for none) and the single shared player.
 */
public class Myaudio_adpater extends BaseAdapter {
    /**
     * Used to start activities and inflate popups, and cast to Activity when sharing, so a context
     * that is not an Activity would fail on that path.
     */
    Context con;
    LayoutInflater inflate;
    /**
     * After construction this holds the caller's own list, so the adapter renders whatever that
     * list contains when it is next redrawn.
     */
    ArrayList<News_model> trending_array = new ArrayList<News_model>();
    SharedPreferences shf_name;
    Typeface tf_bold, tf_light;
    int width, height;
    /**
     * The one player shared by all rows; Audio_play creates it and remove_media stops and releases
     * it, setting it back to null.
     */
    MediaPlayer player = null;
    /**
     * Views of the row that most recently started playing, recorded on the play click so that
     * play_media, Audio_play and remove_media can update that row's icon and spinner.
     */
    ImageView play_icon = null;
    ProgressBarCircularIndeterminate local_loader = null;
    /**
     * Playback position in milliseconds saved at the last pause and used by the next resume.
     */
    int current_position = 0;
    /**
     * Created only when a download is chosen, just before the download task runs, because that
     * task's callbacks use both fields.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Fixed notification id, so every download updates the same notification.
     */
    int id = 1;

    /**
     * Last started prepare task; remove_media cancels it while it is still running.
     */
    Audio_play play_task;
    download_audio download_task;
    int active_row = -1;
    boolean isPLAYING;

    /**
     * Reads screen width and height from the preferences under "width" and "height"; both default
     * to 0, which would give zero-sized rows and text.
     */
    public Myaudio_adpater(Context con, SharedPreferences shf_name,
                           ArrayList<News_model> trending_array, Typeface tf_bold,
                           Typeface tf_light) {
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
    public long getItemId(int position) {
        // The list position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder viewholder =null;
        // Views and sizing are set up only when a new view is inflated; a recycled view keeps its
        // holder from the tag and is only rebound below.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.my_audio, null);
            viewholder = new Viewholder();
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    width, (int) (height/ 3.5));
            viewholder.main_lay = (LinearLayout) convertView
                    .findViewById(R.id.main_lay);
            viewholder.main_lay.setLayoutParams(parms);

            viewholder.text_tittle = (TextView) convertView.findViewById(R.id.text_tittle);
            // Text size in raw pixels scaled to screen width: 1080 × 0.04 gives a 43 px title, and
            // 1080 × 0.033 gives 35 px for the smaller lines. The side padding width/32 comes to
            // 33 px.
            viewholder.text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width", 0) * 0.04));
            viewholder.text_tittle.setTypeface(tf_bold);
            viewholder.text_tittle.setPadding(width / 32, width / 32, width / 32, 0);

            viewholder.text_posted = (TextView) convertView.findViewById(R.id.text_posted);
            viewholder.text_posted.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width", 0) * 0.033));
            viewholder.text_posted.setTypeface(tf_light);
            viewholder.text_posted.setPadding(width / 32, 0, 0, 0);

            viewholder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            viewholder.text_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width", 0) * 0.033));
            viewholder.text_time.setTypeface(tf_light);

            viewholder.text_count = (TextView) convertView.findViewById(R.id.text_count);
            viewholder.text_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width", 0) * 0.033));
            viewholder.text_count.setTypeface(tf_light);
            viewholder.text_count.setPadding(width / 32, width / 64, 0, 0);

            viewholder.text_link = (TextView) convertView.findViewById(R.id.text_link);
            viewholder.text_link.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width", 0) * 0.033));
            viewholder.text_link.setTypeface(tf_light);
            viewholder.text_link.setPadding(width / 32, width / 64,0, 0);

            viewholder.lay_link=(LayoutRipple)convertView.findViewById(R.id.lay_link);
            viewholder.btn_options = (ButtonIcon) convertView
                    .findViewById(R.id.btn_options);
            viewholder.btn_play = (ImageView) convertView
                    .findViewById(R.id.btn_play);
            viewholder.btn_select = (ImageView) convertView
                    .findViewById(R.id.btn_select);

            // The loader is a square one eighth of the screen width (135 px at width 1080),
            // centred over the play button.
            RelativeLayout.LayoutParams loader_parms = new RelativeLayout.LayoutParams(
                    width / 8, width / 8);
            loader_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewholder.loader = (ProgressBarCircularIndeterminate) convertView
                    .findViewById(R.id.loader);
            viewholder.loader.setLayoutParams(loader_parms);

            convertView.setTag(viewholder);
        } else {
            viewholder =(Viewholder)convertView.getTag();
        }

        // Headline is stored Base64-encoded
        final byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below should not
            // run in practice.
            final String text = new String(data, "UTF-8");
            viewholder.text_tittle.setText(text);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        viewholder.text_posted.setText("Posted by - "+trending_array.get(position).getUser_name());
        // Chooses singular or plural wording: "0" and "1" give "0 Vote" and "1 Vote", while any
        // other string such as "5" gives "5 Votes".
        if(!trending_array.get(position).getVote_count().equals("1")&&!trending_array.get(position).getVote_count().equals("0"))
        {
            viewholder.text_count.setText(trending_array.get(position).getVote_count() + " Votes");
        }
        else
        {
            viewholder.text_count.setText(trending_array.get(position).getVote_count() + " Vote");
        }
        viewholder.text_link.setText(trending_array.get(position).getLink());
        viewholder.text_time.setText(trending_array.get(position).getLength()+" Sec");
        viewholder.lay_link.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = trending_array.get(position).getLink();
                Uri uri = Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                con.startActivity(intent);
            }
        });

        // Check state: "0" idle, "1" loading, "3" selection mode, otherwise playing
        if (trending_array.get(position).getCheck().equals("0")) {
            viewholder.btn_play.setVisibility(View.VISIBLE);
            viewholder.loader.setVisibility(View.GONE);
            viewholder.btn_select.setVisibility(View.GONE);
            viewholder.btn_play
                    .setBackgroundResource(R.drawable.play1);
        } else if (trending_array.get(position).getCheck().equals("1")) {
            viewholder.btn_play.setVisibility(View.GONE);
            viewholder.loader.setVisibility(View.VISIBLE);
            viewholder.btn_select.setVisibility(View.GONE);
        } else if (trending_array.get(position).getCheck().equals("3")) {
            viewholder.btn_play.setVisibility(View.GONE);
            viewholder.loader.setVisibility(View.GONE);
            viewholder.btn_select.setVisibility(View.VISIBLE);
        }  else {
            viewholder.btn_select.setVisibility(View.GONE);
            viewholder.btn_play.setVisibility(View.VISIBLE);
            viewholder.loader.setVisibility(View.GONE);
            viewholder.btn_play.setBackgroundResource(R.drawable.pause);
        }

        // Selection is kept in the static list Profile.selected_news, shared with that fragment,
        // and the filled or empty circle mirrors whether this news id is in it.
        if(Profile.selected_news.contains(trending_array.get(position).getNews_id())){
            viewholder.btn_select.setBackgroundResource(R.drawable.circlefilled);
        }else{
            viewholder.btn_select.setBackgroundResource(R.drawable.circle);
        }

        final Viewholder finalViewholder = viewholder;
        viewholder.btn_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles membership. An id is added only when it is absent, so this path never
                // stores duplicates, and removal by indexOf deletes its one entry.
                if(Profile.selected_news.contains(trending_array.get(position).getNews_id())){
                    finalViewholder.btn_select.setBackgroundResource(R.drawable.circle);
                    Profile.selected_news.remove(Profile.selected_news.indexOf(trending_array.get(position).getNews_id()));
                }else{
                    finalViewholder.btn_select.setBackgroundResource(R.drawable.circlefilled);
                    Profile.selected_news.add(trending_array.get(position).getNews_id());
                }
            }
        });

        viewholder.btn_options.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Creating the instance of PopupMenu
                final PopupMenu popup = new PopupMenu(con, v);

                // Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_mine,
                        popup.getMenu());

                // Each popup item returns true when handled; any unknown id returns false.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.menu_Share:
                                // Sharing needs a connection. Otherwise only a toast is shown.
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    Intent ii = new Intent(con, Share.class);

                                    SharedPreferences.Editor editor = shf_name.edit();
                                    // The Share activity gets its data through these preferences:
                                    // "url" holds the news id and "desc" holds the decoded
                                    // headline, each committed before the activity starts.
                                    editor.putString("url",trending_array.get(position).getNews_id())
                                            .commit();

                                    final byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
                                    try {
                                        final String text = new String(data, "UTF-8");
                                        editor.putString("desc",text)
                                                .commit();
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }

                                    // The transition override below casts the context, so this
                                    // branch relies on con being an Activity.
                                    con.startActivity(ii);
                                    ((Activity) con).overridePendingTransition(
                                            R.anim.slideup_in, R.anim.slideup_out);
                                } else {
                                    Toast.makeText(con,
                                            "Internet Unavailable",
                                            Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.menu_Add:
                                // The playlist screen receives only the news id, under the extra
                                // "id".
                                Intent ii1 = new Intent(con, AddtoPlaylist.class);
                                ii1.putExtra("id", trending_array.get(position).getNews_id());
                                con.startActivity(ii1);
                                return true;
                            case R.id.menu_down:
                                if (Constant_URL.isNetworkAvailable(con)) {
                                    // The notification manager and builder must exist before
                                    // execute(), because download_audio's onPreExecute posts
                                    // progress through them straight away.
                                    mNotifyManager =(NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
                                    mBuilder = new NotificationCompat.Builder(con);
                                    mBuilder.setContentTitle("Download").setContentText("Download in progress").setSmallIcon(R.drawable.logo);

                                    // getNews supplies the audio URL that is both downloaded here
                                    // and played by Audio_play.
                                    download_task = (download_audio) new download_audio(trending_array.get(position).getNews()).execute();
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

        // Drives the play, pause and resume cycle with the check string. A click in state "1"
        // (loading) or "3" (selection) does nothing, because neither branch matches.
        viewholder.btn_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (trending_array.get(position).getCheck().equals("0")) {
                    // A seek_to of 0 means this row has no saved pause point, so playback must be
                    // prepared from scratch.
                    if (trending_array.get(position).getSeek_to() == 0) {
                        Log.e("Audio play", "first time");
                        // Another row owns playback, so remove_media first returns it to idle with
                        // its seek reset to 0, then releases the shared player.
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
                        active_row = position;

                        // State "1" makes the next redraw show the spinner instead of the play
                        // icon until Audio_play finishes preparing.
                        trending_array.get(position).setCheck("1");

                        // These must be stored before play_media, which changes play_icon
                        // immediately and whose task shows and hides both views.
                        play_icon = finalViewholder.btn_play;
                        local_loader = finalViewholder.loader;

                        try {
                            // Any exception from starting playback is caught and dropped, leaving
                            // the row in state "1".
                            play_media(
                                    trending_array.get(position).getNews(),
                                    trending_array.get(position)
                                            .getPlay_status(),
                                    trending_array.get(position)
                                            .getPlay_count(), position,trending_array.get(position).getNews_id());
                        } catch (Exception e) {
                        }
                    } else {
                        Log.e("Audio = ", "resume || again play");
                        // Resume path: only the active row can hold a nonzero seek_to, because
                        // remove_media resets the previous row to 0. So current_position, saved at
                        // that row's pause, matches this row.
                        trending_array.get(position).setCheck("2");
                        player.seekTo(current_position);
                        player.start();
                    }
                    // Redraws every row so the new check state shows up as a pause icon or
                    // spinner.
                    notifyDataSetChanged();
                } else if (trending_array.get(position).getCheck().equals("2")) {
                    Log.e("Audio = ", "pause");
                    // Pausing saves the position both in the adapter and on the row, so a later
                    // click takes the resume branch instead of preparing again.
                    player.pause();

                    current_position = player.getCurrentPosition();
                    trending_array.get(position).setSeek_to(current_position);
                    trending_array.get(position).setCheck("0");

                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Starts asynchronous playback only when no player exists; in that case the row's icon is set
     * to pause and tagged "stop" straight away, before preparing has finished.
     */
    void play_media(String audio, String play_status, String play_count,
                    int position, String news_id) throws Exception {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        } else {
            // Both tasks use the thread pool executor, so neither waits behind other AsyncTasks on
            // the default serial executor.
            new Play_news(con, news_id,
                    shf_name).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, "main");
            play_task = (Audio_play) new Audio_play(audio).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, "main");
        }

        play_icon.setBackgroundResource(R.drawable.pause);
        play_icon.setTag("stop");
    }

    /**
     * Ends the current playback completely: the active row returns to idle with its pause point
     * cleared, the player is released, and any prepare still running is cancelled. It is called on
     * switching rows, on completion, and when preparing fails.
     */
    public void remove_media() {

        if (active_row != -1) {
            // Seek is reset to 0 as well as the state, so the next click on this row prepares from
            // the start instead of resuming.
            trending_array.get(active_row).setCheck("0");
            trending_array.get(active_row).setSeek_to(0);

            active_row = -1;
            notifyDataSetChanged();
        }

        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
        }

        if (play_icon != null) {
            play_icon.setBackgroundResource(R.drawable.play1);
            play_icon.setTag("play");
        }
        // A prepare still running is cancelled, and its row's spinner is swapped back for the play
        // icon, since its onPostExecute will not show it.
        if (play_task != null
                && play_task.getStatus() == AsyncTask.Status.RUNNING) {
            play_task.cancel(true);
            local_loader.setVisibility(View.GONE);
            play_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one row's child views so that recycled rows skip the findViewById lookups.
     */
    public static class Viewholder {
        LinearLayout main_lay;
        TextView text_tittle;
        TextView text_posted, text_time;
        TextView text_count, text_link;
        ButtonIcon btn_options;
        LayoutRipple lay_link;

        ImageView btn_play;
        ImageView btn_select;
        ProgressBarCircularIndeterminate loader;
    }

    /**
     * Prepares and starts the shared player for one audio URL: setup runs on the main thread, the
     * blocking prepare runs in the background, and starting runs back on the main thread.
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
            // The new player is published in the shared field at once, so remove_media can release
            // it even while prepare is still running.
            player = task_player = new MediaPlayer();
            play_icon.setVisibility(View.GONE);
            local_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            // prepare() blocks on network I/O, so it runs here; a failure is told in onPostExecute.
            try {
                // The stream type is set before setDataSource, which is the order MediaPlayer
                // expects.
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
            // A null task_player means setup or prepare threw, so playback is torn down and the
            // row returns to idle.
            if (task_player == null) {
                remove_media();
                Toast.makeText(con, "Oops it seems that this news has been deleted by owner...", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                player.start();
                // Uses active_row rather than a captured position, so the row marked playing is
                // whichever owns the player now.
                trending_array.get(active_row).setCheck("2");
                notifyDataSetChanged();
                play_icon.setVisibility(View.VISIBLE);
                local_loader.setVisibility(View.GONE);

                // When the track ends, remove_media resets the row so that the next click plays
                // from the start.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        remove_media();
                    }
                });

                // Returning false from an error listener makes MediaPlayer call the completion
                // listener next, so remove_media also runs after an error.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.e("what",what+"");
                        Log.e("extra",extra+"");
                        Toast.makeText(con,
                                "Oops it seems that this news has been deleted by owner...",
                                Toast.LENGTH_LONG).show();
                        return false;
                    }
                });

            } catch (Exception e) {
                Log.e("exception",e+"");
                Toast.makeText(con, "Oops it seems that this news has been deleted by owner...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads one audio URL to a timestamped .mp3 under external storage and reports progress
     * through the shared notification. It returns 1 on success and 0 on any exception.
     */
    public class download_audio extends AsyncTask<Void, Integer, Integer> {
        String path = "", save_name = "";
        /**
         * The timestamp is taken when the task object is built, not when it runs, and names the
         * saved file.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        public download_audio(String p) {
            path = p;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(con, "Downloading Start", Toast.LENGTH_SHORT).show();
            // Progress uses a 0–100 scale; onPreExecute posts 0 before any bytes arrive.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(progress);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result;

            try {
                // save_name starts empty, so it becomes just the timestamp plus ".mp3".
                save_name = save_name + currentDateandTime + ".mp3";
                Log.e("path down", "is " + path);

                String CONVERT_URL = path;
                System.out.println("LINK ::::::: " + CONVERT_URL);

                URL url = new URL(CONVERT_URL);

                // Rebuild through URI so that unsafe characters get escaped
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();

                System.currentTimeMillis();

                URLConnection ucon = url.openConnection();

                // Removes spaces, colons and slashes, so the pattern "yyyy/MM/dd_HH:mm:ss" becomes
                // a digits-only "yyyyMMdd_HHmmss". The file is then named "file" followed by that
                // and ".mp3" in the app folder.
                String amend = save_name.replaceAll(" ", "").replaceAll(":", "").replaceAll("/", "");
                String _path = Environment.getExternalStorageDirectory() + "/Radiyo/file" + amend;


                File file = new File(_path);
                // mkdir creates only the immediate parent folder, one level under the external
                // storage root.
                if (!file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdir();
                }

                // The loop runs 21 times (0, 5, … 100). The first pass downloads the whole file;
                // after that the file exists, so each remaining pass only publishes the next step
                // and sleeps 200 ms. Displayed progress is therefore paced, about four seconds in
                // all, rather than tied to bytes received.
                for (int i = 0; i <= 100; i+=5) {
                    publishProgress(Math.min(i, 100));
                    try {
                        // The existence check means that a file already at this path is kept and
                        // nothing is fetched for it.
                        if (!file.exists()) {
                            ucon.connect();
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is, 1024);

                            FileOutputStream outStream = new FileOutputStream(file);
                            byte[] buff = new byte[1024];

                            long total = 0;

                            int len;
                            while ((len = inStream.read(buff)) != -1) {
                                total += len;
                                outStream.write(buff, 0, len);
                            }

                            Log.e("total ", "is " + total);

                            outStream.flush();
                            outStream.close();
                            inStream.close();

                        }
                        // An interrupted sleep is only logged, and the loop continues with the
                        // next step.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Log.d("TAG", "sleep failure");
                    }
                }

                System.out.println("PATH ::::::::    " + _path);
                // Success means no exception escaped the connection and copy; the byte total is
                // only logged.
                result = 1;

            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Both branches clear the progress bar and then cancelAll, which removes every
            // notification this app has posted, so the "Download complete" text is replaced and
            // then immediately dismissed.
            if (result == 1) {
                mBuilder.setContentText("Download complete");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            } else {
                // On failure the user gets a toast in addition to the notification update.
                Toast.makeText(con, "Sorry ! this news has been deleted by the owner.", Toast.LENGTH_SHORT).show();
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            }
        }
    }
}
