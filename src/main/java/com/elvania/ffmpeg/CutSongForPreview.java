/*
 * Runs as a foreground service that cuts one section out of an audio file with FFmpeg through
 * NativeKit, then decides whether the cut clip needs looping to cover a video. onCreate posts the
 * ongoing notification before onStartCommand reads the intent extras. onStartCommand turns the
 * millisecond start and end into the HH:MM:SS start and duration that FFmpeg takes, then trims on
 * a background thread into a temp file named by getAudioPath. If the clip is shorter than the
 * video in whole seconds, it hands the clip, video and output path to MergeAudio. Otherwise it
 * stores the clip in Constant.audioPreviewUri and broadcasts success; a failed trim broadcasts
 * "fail".
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.elvania.videospeed.R;
import com.elvania.videospeed.Utils.Constant;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CutSongForPreview extends Service {

    public String max;
    public String outputpath;
    /**
     * startTime and endTime arrive as millisecond strings and are overwritten with HH:MM:SS text,
     * where endTime becomes a duration rather than an end point.
     */
    String audioUri,startTime,endTime,extension;
    Context context;
    long totalTime;
    /**
     * Pid of a running service whose process name contains "cutAudio", looked up in onStartCommand
     * and later passed to killProcess; it stays 0 if nothing matches.
     */
    private int processid;
    public String finalaudiopath="";
    int counter = 0;
    /**
     * Notification id passed to startForeground for the ongoing notification.
     */
    private int ID_SERVICE = 666;


    /**
     * Splits milliseconds into hours, then the minutes and seconds left after removing whole hours
     * and whole minutes. Example: 3725000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so
     * "01:02:05". Hours are not wrapped, so 100 hours prints as "100".
     */
    public static String getTimeForTrackFormat(long millis)
    {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }


    /**
     * Posting the notification here means the service is in the foreground before any trimming
     * starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays empty below Android O, where NotificationCompat does not use a channel id.
        String channelId = "";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(notificationManager);
        }

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.app_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        startForeground(ID_SERVICE, notification);


    }
    /**
     * Builds a high-importance channel with a fixed id; MergeAudio uses the same id and name, so
     * both services post into one channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {
        String chennelId = "my_service_channelid";
        String channelName = "CutSongForPreview";
        NotificationChannel channel = new NotificationChannel(chennelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return chennelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;
        // Looks through up to 1000 running services for one whose process name contains
        // "cutAudio"; if several match, the last one wins.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {

            if (runningServices.get(i).process.contains("cutAudio")) {

                processid = runningServices.get(i).pid;

            }


        }
        // Kept as a local so the worker thread below can capture it.
        String videoUri=intent.getStringExtra("videoUri");
         audioUri=intent.getStringExtra("audioUri");
         startTime=intent.getStringExtra("startTime");
         endTime=intent.getStringExtra("endTime");

        // A missing or non-numeric extra makes parseLong throw NumberFormatException here, before
        // any trimming starts.
        long starttime= Long.parseLong(startTime);
        long endtime= Long.parseLong(endTime);
        // Example: start 30000 and end 35000 give "-ss 00:00:30" and "-t 00:00:05", so FFmpeg
        // copies five seconds from the 30-second mark.
        startTime= getTimeForTrackFormat(starttime);
        endTime= getTimeForTrackFormat(endtime-starttime);


        Log.e("starttimeeeeeeeeeee",""+startTime);
        Log.e("starttimeeeeeeeeeee",""+endTime);

        // Takes the text after the last dot, for example "mp3" from "/x/song.mp3"; with no dot,
        // lastIndexOf returns -1 and the whole string is used.
        extension= audioUri.trim().substring(audioUri.trim().lastIndexOf(".")+1,audioUri.trim().length());
        outputpath=intent.getStringExtra("outputPath");

        // Must follow the extension line above, since getAudioPath builds the file name from that
        // field.
        String localAudioUri =  getAudioPath(); // path where audio file is saved..

        // FFmpeg and the metadata reads run off the main thread so that onStartCommand can return
        // at once.
        new Thread(new Runnable() {
            @Override
            public void run() {


                // ffmpeg -i sample-audio.mp3 -ss 00:00:30 -t 00:00:05 -vn cut.mp3

                if (NativeKit.getInstance().process(new String[]{"-i",audioUri,"-ss",startTime,"-t",endTime,"-vn","-acodec","copy","-y",localAudioUri})) {
                    Log.e("starttimeeeeeeeeeee99","trim commad success");
                    // Prepared before the duration check but sent only when the clip turns out
                    // shorter than the video.
                    Intent addAudioIntent = new Intent(context, MergeAudio.class);
                    addAudioIntent.putExtra("audioUri", localAudioUri);
                    addAudioIntent.putExtra("videoUri", videoUri);
                    addAudioIntent.putExtra("outputPath", outputpath);

                    // Both stay 0 if reading metadata fails; a 0 maxTime makes the
                    // shorter-than-video test false, so the clip goes to the preview branch.
                    long maxTime = 0,checkAudio=0;

                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(videoUri);
                            // Durations come back in milliseconds and are cut to whole seconds, so
                            // 4900 ms becomes 4. A null metadata value makes parseLong throw, and
                            // the catch below leaves the value at 0.
                            maxTime = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            maxTime = maxTime / 1000;
                        } finally {
                            retriever.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(localAudioUri);
                            checkAudio = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            checkAudio = checkAudio / 1000;
                        } finally {
                            retriever.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.e("starttimeeeeeeeeeee66","checkaudio"+checkAudio);
                    Log.e("starttimeeeeeeeeeee66","maxtime"+maxTime);



                    // Example: a 5 s clip and a 12 s video go to MergeAudio for looping. A 5.9 s
                    // clip against a 5.2 s video compares 5 with 5, so it takes the preview
                    // branch.
                    if (checkAudio < maxTime) { // is audio smaller than video duration ?
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(context,addAudioIntent);
                        } else {
                            startService(addAudioIntent);
                        }
                    }
                    else{
                        Constant.audioPreviewUri = localAudioUri;
                        Log.e("starttimeeeeeeeeeee66","localAudioUri="+localAudioUri);
                        Log.e("starttimeeeeeeeeeee66","audioPreviewUri="+Constant.audioPreviewUri);
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast","success",context,localAudioUri);
                    }

                    // Reached after either branch; in the preview branch, sendBroadcast has
                    // already stopped the service and killed the process.
                    try {
                        stopSelf();
                        android.os.Process.killProcess(processid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Passes audioUri, but sendBroadcast puts no path extra on a "fail" intent.
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail",context, audioUri);
                }
            }
        }).start();



        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * The service is only started, never bound, so it gives no binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends an implicit broadcast with the given action and a "status" extra, and adds
     * "outputpath" only on success. Both paths then kill processid and stop the service, so this
     * is the last step of a run.
     */
    private void sendBroadcast(String action, String status,Context context,String outputPath) {
        if (status.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            intent.putExtra("outputpath", outputPath);
            context.sendBroadcast(intent);
            android.os.Process.killProcess(processid);
            stopSelf();
        } else {

            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
            android.os.Process.killProcess(processid);
            stopSelf();
        }
    }

    /**
     * From Android Q on, it uses the app-specific external files dir; below that, the root of
     * shared external storage. Both create "1VideoSpeed/.temp" and return the fixed name
     * "AdToV1.<extension>", so each trim replaces the previous clip (FFmpeg's -y allows the
     * overwrite).
     */
    public String getAudioPath(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            String path = getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed/.temp";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + "/AdToV1."+extension;

        }
        else{

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1VideoSpeed/.temp";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + "/AdToV1."+extension;

        }


    }

}
