/*
 * Downloads one MP3 from a fixed URL into a timestamp-named file under the Radiyo folder of
 * external storage, and shows progress in a notification. Each start command creates a
 * download_audio task. Its onPreExecute builds the notification and shows a toast, and
 * doInBackground fetches the file while stepping the progress value. onPostExecute then marks the
 * notification complete or removes it, and stops the service. The notification manager, builder
 * and id are service fields: onPreExecute writes them and the later callbacks read them.
 */
package com.zenritor.radiyo;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Download_Audio_Service extends Service {



    /**
     * Every download task shares these two fields, and onPreExecute sets them, so onProgressUpdate
     * and onPostExecute use whatever the latest task wrote.
     */
    private NotificationManager mNotifyManager;
    /**
     * id stays 1, so every task posts to, updates and cancels the same single notification.
     */
    private NotificationCompat.Builder mBuilder;int id=1;
    String path="http://audio-host.example/routes/uploads/news/4e1f2e00848b48a334a846c2ff5ac0d9.mp3";
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command launches a new download task for the same fixed path; nothing
        // prevents two tasks from running at once. The first to finish stops the service.
        new download_audio(path).execute();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class download_audio extends AsyncTask<Void, Integer, Integer> {
        String path="";
        String save_name="";
        /**
         * The timestamp is taken when the task is constructed, not when it runs; once its
         * separators are stripped it becomes the saved file name.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        public download_audio(String path2)
        {
            path=path2;}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(getBaseContext());
            mBuilder.setContentTitle("Download")
                    .setContentText("Download in progress")
                    .setSmallIcon( R.drawable.logo);
            Toast.makeText(getBaseContext(), "Downloading Start" , Toast.LENGTH_SHORT).show();

            mBuilder.setProgress(100, 0, false);
            // Issues the notification
            mNotifyManager.notify(id, mBuilder.build());
        }


        /**
         * Each published value moves the bar, whose maximum is 100, and the notification is
         * re-issued under the same id.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            //setting progress percentage
            mBuilder.setProgress(100, progress[0], false);
            // Issues the notification
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(progress);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {

                // save_name starts empty, so it becomes the timestamp plus ".mp3", in the form
                // "yyyy/MM/dd_HH:mm:ss.mp3".
                save_name=save_name+currentDateandTime+".mp3";
                Log.e("path down", "is "+path);
                URL url = new URL(path);

                System.out.println("LINK ::::::: "+path);

              /*Making url formatted with the space in string*/

                url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

                long startTime = System.currentTimeMillis();

                URLConnection ucon = url.openConnection();


                // Removing spaces, colons and slashes turns that into "yyyyMMdd_HHmmss.mp3", one
                // path segment, and the file becomes "Radiyo/file" followed by it.
                String amend=save_name.replaceAll(" ", "").replaceAll(":", "").replaceAll("/", "");
                String _path = Environment.getExternalStorageDirectory() + "/Radiyo/file" + amend;

                File file = new File(_path);
                // mkdir creates only the Radiyo folder, whose parent is the storage root; if the
                // folder still cannot be used, opening the output stream throws and the outer
                // catch returns 0.
                if(!file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdir();
                }





                // Progress runs 0, 5, ..., 100, which is 21 steps with a 200 ms pause each, about
                // 4 s in all. The file is fetched during the first step; later steps find it
                // exists and only sleep, so the bar does not follow the bytes received.
                for(int i=0;i<=100;i+=5) {

                    // Update the progress bar
                    publishProgress(Math.min(i,100));

                    try {
                        // A file that already exists under this name is kept and not fetched
                        // again.
                        if(!file.exists()) {
                            ucon.connect();
                            InputStream is = ucon.getInputStream();

                            // Both streams are closed also when the transfer fails partway.
                            try (BufferedInputStream inStream = new BufferedInputStream(is, 1024);
                                    FileOutputStream outStream = new FileOutputStream(file)) {
                                //create a buffer...
                                byte[] data = new byte[1024];
                                int len = 0;
                                long total = 0;

                                while ((len = inStream.read(data)) != -1) {
                                    total += len;
                                    outStream.write(data, 0, len);
                                }
                                Log.e("total ","is "+total);
                                outStream.flush();
                            }
                        }
                        // An interrupted sleep is only logged, and the loop carries on with the
                        // next step.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Log.d("TAG", "sleep failure");
                    }
                }




                System.out.println("PATH ::::::::    "+_path);
                // A return of 1 makes onPostExecute show completion; any exception, from a
                // malformed URL to a failed read, reaches the catch and gives 0.
                return 1;



            } catch (Exception e) {

                e.printStackTrace();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On failure the notification is updated and then cancelled at once, so it vanishes,
            // and only the toast remains.
            if(result==1) {
                // When the loop is finished, updates the notification
                mBuilder.setContentText("Download complete");
                // Removes the progress bar
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }



            else {
                Toast.makeText(getBaseContext(), "Sorry ! this news has been deleted by the owner." , Toast.LENGTH_SHORT).show();
                // Removes the progress bar
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancel(id);

            }
            // The download is done, and with it the service's work.
            stopSelf();
        }
    }
}
