/*
 * A list adapter for news audio items. Each row shows the Base64-decoded headline, poster, vote
 * count, link and length. The item's status chooses between a play button and a selection circle
 * that toggles the news id in the static Play_list_all.selected list. An options popup offers
 * sharing, which writes preferences and then opens the Share screen, and downloading, which
 * reports to a notification while an AsyncTask saves the audio under external storage. Playback is
 * shared state across the adapter: one MediaPlayer, the current play icon, loader and active_row
 * are read and changed by play_media, Audio_play and remove_media.
 */
package Adapters;

import Models.News_model;

import Telterio.Constant_URL;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritor.radiyo.Play_list_all;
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

public class Allnews_adapter extends BaseAdapter {
    ArrayList<News_model> trending_array=new ArrayList<>();
    Context con;
    SharedPreferences shf_name;
    Typeface tf_bold,tf_light;
    int width,height;
    LayoutInflater inflate;
    /**
     * The one player for the whole adapter; null means nothing is loaded or playing.
     */
    MediaPlayer player=null;
    /**
     * The icon and spinner that playback updates; play_media and Audio_play dereference them, so
     * both must be assigned before playback starts.
     */
    ImageView play_icon=null;
    ProgressBarCircularIndeterminate local_loader=null;
    String play_status="";
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * A fixed notification id, so every download posts to and replaces the same notification.
     */
    int id = 1;
    boolean isPLAYING;
    Audio_play play_task;
    download_audio download_task;
    /**
     * Index of the row being played, or -1 when none; it is used to set and reset that item's
     * check value.
     */
    int active_row=-1;

    public Allnews_adapter(Context con, SharedPreferences shf, ArrayList<News_model> feeds_rray, Typeface tf_bold ,Typeface tf_light) {
        this.con = con;
        this.shf_name = shf;
        this.trending_array = feeds_rray;
        this.tf_bold = tf_bold;
        this.tf_light = tf_light;
        inflate = LayoutInflater.from(con);
        width = shf.getInt("width", 0);
        height = shf.getInt("height", 0);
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

        final Viewholder holder;


        if (convertView == null) {
            convertView = inflate.inflate(R.layout.my_audio, null);
            holder = new Viewholder();

            // Each row takes the full stored width and the height divided by 3.5, e.g. 1920 / 3.5
            // = 548 px.
            LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(width, (int)(height/3.5));
            holder.main_lay=(LinearLayout)convertView.findViewById(R.id.main_lay);
            holder.main_lay.setLayoutParams(parms);


            holder.text_tittle = (TextView) convertView.findViewById(R.id.text_tittle);
            // Titles use 4% of the width in pixels (1080 gives 43 px); the smaller labels below
            // use 3.3% (1080 gives 35 px).
            holder.text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(((float)shf_name.getInt("width", 0))*0.04));
            holder.text_tittle.setTypeface(tf_bold);
            holder.text_tittle.setPadding(width/32,0,0,0);

            holder.text_posted = (TextView) convertView.findViewById(R.id.text_posted);
            holder.text_posted.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(((float)shf_name.getInt("width", 0))*0.033));
            holder.text_posted.setTypeface(tf_light);
            holder.text_posted.setPadding(width/32,0,0,0);


            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(((float)shf_name.getInt("width", 0))*0.033));
            holder.text_time.setTypeface(tf_light);

            holder.text_count = (TextView) convertView.findViewById(R.id.text_count);
            holder.text_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(((float)shf_name.getInt("width", 0))*0.033));
            holder.text_count.setTypeface(tf_light);
            holder.text_count.setPadding(width/32,width/64,0,0);

            holder.text_link = (TextView) convertView.findViewById(R.id.text_link);
            holder.text_link.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(((float)shf_name.getInt("width", 0))*0.033));
            holder.text_link.setTypeface(tf_light);
            holder.text_link.setPadding(width/32,width/64,0,0);

            holder.lay_link=(LayoutRipple)convertView.findViewById(R.id.lay_link);

            holder.btn_options=(ButtonIcon)convertView.findViewById(R.id.btn_options);
            holder.btn_play=(ImageView)convertView.findViewById(R.id.btn_play);
            holder.btn_select=(ImageView)convertView.findViewById(R.id.btn_select);

            // The spinner is a square one eighth of the width, e.g. 1080 / 8 = 135 px, centred in
            // its RelativeLayout parent.
            int loader=width/8;
            RelativeLayout.LayoutParams loader_parms = new RelativeLayout.LayoutParams(loader, loader);
            loader_parms.addRule(RelativeLayout.CENTER_IN_PARENT);

            holder.loader = (ProgressBarCircularIndeterminate) convertView.findViewById(R.id.loader);
            holder.loader.setLayoutParams(loader_parms);

            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        try {
            // Headlines are stored as Base64 text of UTF-8 bytes; the catch covers only the
            // charset lookup in the String constructor.
            byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
            String text = new String(data, "UTF-8");
            // print the decoded text
            holder.text_tittle.setText(text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }



        // An empty user name is shown as "Anonymous".
        if(!trending_array.get(position).getUser_name().equals(""))
            holder.text_posted.setText("Posted by - "+trending_array.get(position).getUser_name());
        else
            holder.text_posted.setText("Posted by - "+"Anonymous");

        // Only the exact strings "0" and "1" take the singular form; "2" becomes "2 Votes".
        if(trending_array.get(position).getVote_count().equals("1") || trending_array.get(position).getVote_count().equals("0"))
            holder.text_count.setText(trending_array.get(position).getVote_count()+" Vote");
        else
            holder.text_count.setText(trending_array.get(position).getVote_count()+" Votes");

        holder.text_link.setText(trending_array.get(position).getLink());

        // Length is shown as a number of seconds, e.g. "30 Sec".
        holder.text_time.setText(trending_array.get(position).getLength()+" Sec");

        holder.lay_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = trending_array.get(position).getLink();
                Uri uriUrl = Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                con.startActivity(launchBrowser);

            }
        });

        // Status "0" shows the play button and anything else shows the selection circle; the
        // loader is hidden either way.
        if(trending_array.get(position).getStatus().equals("0"))
        {
            holder.btn_play.setVisibility(View.VISIBLE);
            holder.btn_select.setVisibility(View.GONE);
            holder.loader.setVisibility(View.GONE);
            holder.btn_options.setEnabled(true);
        }
        else
        {
            holder.btn_play.setVisibility(View.GONE);
            holder.btn_select.setVisibility(View.VISIBLE);
            holder.loader.setVisibility(View.GONE);
            holder.btn_options.setEnabled(true);

        }

        // Like the play button's state, the circle is recomputed on every bind because recycled
        // views carry the previous row's drawable.
        if(Play_list_all.selected.contains(trending_array.get(position).getNews_id()))
        {
            holder.btn_select.setBackgroundResource(R.drawable.circlefilled);
        }
        else
        {
            holder.btn_select.setBackgroundResource(R.drawable.circle);

        }


        final Viewholder holder1=holder;
        holder.btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Play_list_all.selected.contains(trending_array.get(position).getNews_id()))
                {
                    holder1.btn_select.setBackgroundResource(R.drawable.circle);
                    // Removes the first entry equal to this news id, which the contains check
                    // ensures exists.
                    Play_list_all.selected.remove(Play_list_all.selected.indexOf(trending_array.get(position).getNews_id()));
                }
                else
                {
                    holder1.btn_select.setBackgroundResource(R.drawable.circlefilled);
                    Play_list_all.selected.add(trending_array.get(position).getNews_id());

                }
            }
        });


        holder.btn_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is built on each click, anchored to the tapped options button.
                final PopupMenu popup = new PopupMenu(con, v);
                MenuInflater menu_inflater=popup.getMenuInflater();

                menu_inflater.inflate(R.menu.play_listpopup_mine, popup.getMenu());


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean handled=false;

                        switch (item.getItemId()) {

                            case R.id.menu_Share:
                                if(Constant_URL.isNetworkAvailable(con))
                                {


                                    Intent ii = new Intent(con,Share.class);
                                    SharedPreferences.Editor edit = shf_name.edit();
                                    // The Share screen reads the news id and the decoded
                                    // headline from these preference keys, so they must be
                                    // written before it starts.
                                    edit.putString("url", trending_array.get(position).getNews_id()).commit();
                                    // The headline is decoded again here, independently of the
                                    // text already shown in the row.
                                    byte[] data = Base64.decode(trending_array.get(position).getHeadline(), Base64.DEFAULT);
                                    try {
                                        edit.putString("desc", new String(data, "UTF-8")).commit();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    con.startActivity(ii);
                                    ((Activity) con).overridePendingTransition(R.anim.slideup_in, R.anim.slideup_out);
                                }else
                                {
                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                }

                                handled=true;
                                break;

                            case R.id.menu_Add:
                                // Marked handled without doing anything else.
                                handled=true;
                                break;

                            case R.id.menu_down:
                                if(Constant_URL.isNetworkAvailable(con))
                                {
                                    // The manager and builder are stored in fields because the
                                    // download task's progress and completion callbacks read them.
                                    mNotifyManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
                                    mBuilder = new NotificationCompat.Builder(con);
                                    mBuilder.setContentTitle("Download")
                                            .setContentText("Download in progress")
                                            .setSmallIcon(R.drawable.logo);
                                    // getNews() supplies the audio URL the task downloads.
                                    download_task=(download_audio)new download_audio(trending_array.get(position).getNews()).execute();

                                    popup.dismiss();


                                }else
                                {
                                    Toast.makeText(con, "Internet Unavailable", Toast.LENGTH_LONG).show();
                                }
                                handled=true;
                                break;
                        }


                        return handled;
                    }
                });

                popup.show();
            }
        });


        return convertView;
    }


    /**
     * If a player exists it is stopped and released; otherwise an Audio_play task is started on
     * the thread pool. In both branches the icon switches to the stop drawable. The "main"
     * argument is ignored because the task reads the URL from its own field.
     */
    void play_media(String audio, String type1, String user_id, int listPosition, String detailID) throws Exception {
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }else {
            play_task=new Audio_play(audio);
            play_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
        }

        play_icon.setBackgroundResource(R.drawable.stop);
        play_icon.setTag("stop");
    }

    /**
     * The player is created on the UI thread, prepared synchronously in the background, and
     * started back on the UI thread.
     */
    public class Audio_play extends AsyncTask<String,Integer,Void> {
        String audio;
        public Audio_play(String audio) {
            this.audio=audio;
        }

        @Override
        protected void onPreExecute() {
            player = new MediaPlayer();
            play_icon.setVisibility(View.GONE);
            local_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                // Any error here is swallowed, so onPostExecute still runs and its own catch
                // absorbs what follows.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(audio);
                player.prepare();

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                player.start();


                // Needs active_row to be a valid index; with -1 this throws and the rest of setup,
                // including the completion listener, is skipped.
                trending_array.get(active_row).setCheck("2");
                // Redraws the list so the row whose check value changed is rebound.
                notifyDataSetChanged();

                play_icon.setVisibility(View.VISIBLE);
                local_loader.setVisibility(View.GONE);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // When playback finishes, the player is released, the row's check value
                        // returns to "0" and no row is active.
                        remove_media();
                        trending_array.get(active_row).setCheck("0");
                        active_row = -1;
                        notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {
            }
        }

    }

    /**
     * Each step checks for null, so this can be called when nothing is playing. It releases the
     * player, restores the play icon and tag, and cancels a task still preparing audio.
     */
    public void remove_media() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (play_icon != null) {
            play_icon.setBackgroundResource(R.drawable.play1);
            play_icon.setTag("play");

        }
        if (play_task != null) {
            if (play_task.getStatus() == AsyncTask.Status.RUNNING) {
                // A cancelled AsyncTask does not run onPostExecute, so the spinner and icon are
                // restored here instead.
                play_task.cancel(true);
                local_loader.setVisibility(View.GONE);
                play_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class Viewholder {
        ImageView btn_play,btn_select;
        LinearLayout main_lay,img_up,img_down;
        TextView text_tittle,text_count,text_posted,text_link,text_time;
        LayoutRipple lay_link;
        ButtonIcon btn_options;
        ProgressBarCircularIndeterminate loader;
    }


    /**
     * Downloads the audio to a timestamp-named .mp3 while posting determinate progress to the
     * shared notification; it returns 1 on success and 0 on any failure.
     */
    public class download_audio extends AsyncTask<Void, Integer, Integer> {

        String path = "";
        String save_name = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
        /**
         * The timestamp is taken when the task is constructed; its slashes and colons are stripped
         * later to form the file name.
         */
        String currentDateandTime = sdf.format(new Date());

        public download_audio(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(con, "Downloading Start", Toast.LENGTH_SHORT).show();

            // Progress is determinate out of 100, starting at 0.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // update the notification progress
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            Integer result = 0;
            try {

                // save_name starts empty, so it becomes just the timestamp plus ".mp3".
                save_name = save_name + currentDateandTime + ".mp3";


                Log.e("path down", "is " + path);
                System.out.println("LINK ::::::: "+path);
                URL url = new URL(path);
                // Rebuilding through the multi-argument URI constructor quotes characters that are
                // illegal in a URL, such as spaces in the path.
                url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

                long startTime = System.currentTimeMillis();

                URLConnection ucon = url.openConnection();

                // Removing spaces, colons and slashes leaves only digits, the underscore and
                // ".mp3", so the name adds no directories.
                String amend = save_name.replaceAll(" ", "").replaceAll(":", "").replaceAll("/", "");
                String _path = Environment.getExternalStorageDirectory() + "/Radiyo/" + "file" + amend;
                File file = new File(_path);
                // mkdir creates only one level, which is enough because the folder sits directly
                // under the storage root.
                if (!file.getParentFile().isDirectory())
                    file.getParentFile().mkdir();

                // The loop makes 21 passes, at 0, 5, ... 100, publishing each value. It sleeps 200
                // ms per pass, about 4.2 s in all, after the download itself.
                for (int i = 0; i <= 100; i = i + 5) {
                    publishProgress(Math.min(i, 100));
                    try {
                        // The file is fetched on the first pass; the sleeps
                        // just display the progress slowly
                        if (!file.exists()) {
                            ucon.connect();
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is, 1024);
                            FileOutputStream outStream = new FileOutputStream(file);
                            byte[] buff = new byte[1024];
                            int len;
                            long a = 0;
                            while ((len = inStream.read(buff)) != -1) {
                                a = a + len;
                                outStream.write(buff, 0, len);
                            }
                            Log.e("total ", "is " + a);
                            outStream.flush();
                            outStream.close();
                            inStream.close();
                        }
                        Thread.sleep(200);
                    } catch
                            (InterruptedException e) {
                        Log.d("TAG", "sleep failure");

                    }
                }
                System.out.println("PATH ::::::::    "+_path);
                // Reached only if nothing above threw; any exception leaves the result at 0.
                result = 1;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success the notification briefly says "Download complete", then cancelAll removes
            // it. Any failure, including network or storage errors, shows the deleted-news
            // message.
            if(result==1)
            {

                mBuilder.setContentText("Download complete");
                mBuilder.setProgress(0,0,false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            }
            else
            {
                Toast.makeText(con,"Sorry ! this news has been deleted by the owner."
                        ,Toast.LENGTH_SHORT).show();
                mBuilder.setProgress(0,0,false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancelAll();
            }
        }
    }
}
