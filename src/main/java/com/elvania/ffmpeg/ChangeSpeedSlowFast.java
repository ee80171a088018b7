/*
 * Runs one speed-change job per start request as a foreground service. onCreate posts the ongoing
 * notification, and onStartCommand reads the input path, speed, output path, trim mode and times
 * from the intent extras. It then probes the input for an audio track, records a pid and calls
 * slowFastVideoSpeed. That method turns the speed string into a video timestamp multiplier and an
 * audio tempo value, picks a NativeKit.process argument list by trim mode, audio presence and
 * speed, and runs it on a new thread. Each finished command ends in sendBroadcast, which posts the
 * status, kills the recorded pid and stops the service.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elvania.videospeed.Activity.VideoSpeedActivity;
import com.elvania.videospeed.R;

import java.io.File;
import java.util.List;

/**
 * Foreground service that changes the playback speed of one video by running a native FFmpeg-style
 * command on a worker thread. It reports the result as a broadcast on
 * "com.elvania.ffmpeg.FFMPEGBroadcast" with a "status" extra of "success" or "fail", then stops
 * itself.
 */
public class ChangeSpeedSlowFast  extends Service {
    static int id=0;
    Notification myNotification;
    NotificationManager notificationManager;
    private static  int size=0;
    /**
     * Holds METADATA_KEY_HAS_AUDIO for the current input. Null means no audio track was found,
     * which sends the job to the audio-less commands. If metadata extraction throws, it is set
     * to "", so the job runs the commands for a video with audio.
     */
    private static String Check_video_have_audio_or_not="";
    /**
     * Progress file path passed to -progress, set again from getVideoProgressTextPath on each
     * slowFastVideoSpeed call.
     */
    private static String pathTextFile;
    private static String spd;
    /**
     * Pid of the last running service whose process name contains "slowmotion", found in
     * onStartCommand and killed in sendBroadcast. If none matches, it keeps its earlier value,
     * which starts at 0.
     */
    private static int processid=0;
    /**
     * Multiplier written into setpts: a value below 1 shortens timestamps, so the video plays
     * faster, and a value above 1 stretches them, so it plays slower.
     */
    private static String speed_cal;
    /**
     * Tempo value for atempo. For speeds other than exactly "2.0" and "-2.0" it is the second
     * stage of a chain that starts with atempo=2.0 or atempo=0.5, so the product of the two stages
     * matches the video change.
     */
    private static String audio_cal;
    private static String outpupath;
    /**
     * isMute forces the audio-less commands. istrimmed chooses between keeping only one cut
     * segment and keeping the whole video with only its middle part changed.
     */
    private boolean isMute,istrimmed;
    /**
     * Segment bounds in seconds, kept as strings because they are pasted straight into the command
     * arguments. actualEndTime stays "0" and is only logged.
     */
    String startTime = "0";
    String endTime = "0";
    String actualEndTime = "0";
    String duration;
    /**
     * Notification channel id; the channel is created in onCreate on Android 8.0 and later.
     */
    String CHANNEL_ID = "my_channel_02";

    /**
     * Moves the service to the foreground with notification id 2000 before any job starts. On
     * Android 8.0 and later it first creates a high-importance channel, because a notification
     * there must name one. The notification has no content intent and does not auto-cancel.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        Intent notificationIntent = new Intent(this,VideoSpeedActivity.class);
        CHANNEL_ID = "my_channel_02";
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("Video Speed")
                    .setContentText("Video generation in Progress...")

                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(null)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.app_icon)
                    .build();

            startForeground(2000, myNotification);
        } else {

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent.getActivity(this, 0, notificationIntent, 0);

            // Same notification as above without a channel id, for versions before Android 8.0,
            // where channels do not exist.
            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("Video Speed")
                    .setContentText("Video generation in Progress...")

                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(null)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.app_icon)
                    .build();

            startForeground(2000, myNotification);
        }
    }

    /**
     * Copies the job settings from the extras into fields, then starts the job. The command runs
     * on its own thread, so this returns before the video is finished. START_NOT_STICKY means the
     * job is not restarted if the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String path=intent.getStringExtra("videoUri");
        final String speed=intent.getStringExtra("speed");
        spd=speed;
        outpupath = intent.getStringExtra("outputPath");
        isMute = intent.getBooleanExtra("isMute", false);
        istrimmed = intent.getBooleanExtra("isTrim", false);

        // A trimmed job reads startTime and endTime. Otherwise startTimeInSec and
        // actualEndTimeInSec go into the same fields, where the three-segment commands use them as
        // cut points.
        if (istrimmed) {
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
        }
        else {
            startTime = intent.getStringExtra("startTimeInSec");
            endTime = intent.getStringExtra("actualEndTimeInSec");
        }
        duration = intent.getStringExtra("duration");

        // Any failure here is swallowed, and the job runs as for a video with audio.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            Check_video_have_audio_or_not = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            Check_video_have_audio_or_not = "";

        }



        // Scans up to 1000 running services for a process name containing "slowmotion". Each match
        // overwrites processid, so the last match wins.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningTaskInfo = manager
                .getRunningServices(1000);
        for (int i = 0; i < runningTaskInfo.size(); i++) {
           if (runningTaskInfo.get(i).process.contains("slowmotion"))
            {
                Log.e("running process",runningTaskInfo.get(i).process+"====and pid="+runningTaskInfo.get(i).pid);
                processid=runningTaskInfo.get(i).pid;
            }
        }

        slowFastVideoSpeed(path, speed,this,outpupath);

        return START_NOT_STICKY;
    }

    /**
     * Returns the path of progress.txt in a hidden ".temp" folder under "1VideoSpeed", creating
     * the folder if it is missing. On Android 10 and later the folder is in the app-specific
     * external files directory; before that it is at the root of shared external storage.
     */
    public String getVideoProgressTextPath(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String dirPath;
            dirPath = getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed/.temp";
            File vodesTreming = new File(dirPath);
            if (!vodesTreming.exists()) {
                vodesTreming.mkdirs();
            }
            return vodesTreming.getAbsolutePath() + "/progress.txt";
        } else {
            String dirPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/1VideoSpeed/.temp";
            File vodesTreming = new File(dirPath);
            if (!vodesTreming.exists()) {
                vodesTreming.mkdirs();
            }
            return vodesTreming.getAbsolutePath() + "/progress.txt";
        }

    }

    /**
     * Derives speed_cal and audio_cal from speed, then starts one worker thread that runs the
     * chosen command and reports through sendBroadcast. speed is a signed string: a value above
     * 1.0 speeds up by that factor, and a negative value slows down by its absolute value, so
     * "-3.0" means three times slower. With istrimmed the output holds only the segment; otherwise
     * it is the full video with only that segment changed.
     */
    public void slowFastVideoSpeed(final String path, final String speed, final Context context, final String outpupath)
    {
        Log.e("ChangeSpeedSlowFast", "slowFastVideoSpeed: method");
        // Recomputed for each job, so the folder exists before the command writes progress into
        // it.
        pathTextFile =getVideoProgressTextPath();
        // A speed of exactly 1.0 matches neither branch. In that case speed_cal and audio_cal keep
        // the previous job's values, or null before the first job, because they are static.
        if (Double.parseDouble(speed) > 1.0){
            if (speed.equals("2.0")) {
                // 1.0f is widened to double, so "2.0" gives speed_cal "0.5".
                speed_cal = (1.0f / Double.parseDouble(speed)) + "";
                audio_cal="2.0";
            }
            else {
                // Example: "3.0" gives speed_cal "0.3333333333333333" and audio_cal "1.5". The
                // command chains atempo=2.0,atempo=1.5, and 2.0 × 1.5 = 3.0 matches the video
                // change. "2" also lands here because the exact text "2.0" is tested; it gives
                // atempo=2.0,atempo=1.0.
                double factor = Double.parseDouble(speed);
                speed_cal = (1.0f / factor) + "";
                audio_cal = (factor / 2) + "";
            }
        }
        else if (Double.parseDouble(speed) < 1.0){
            // The sign is dropped: "-2.0" gives speed_cal "2.0", which doubles every timestamp,
            // and an audio tempo of 0.5.
            if (speed.equals("-2.0")) {
                speed_cal = (Double.parseDouble(speed) * -1.0f) + "";
                audio_cal = "0.5";
            }
            else {
                // Example: "-4.0" gives factor 4.0, speed_cal "4.0" and audio_cal "0.5". The
                // command chains atempo=0.5,atempo=0.5 for 0.25, the inverse of the 4× stretch.
                double factor = Double.parseDouble(speed) * -1.0f;
                speed_cal = factor + "";
                audio_cal = (2.0 / factor) + "";
            }
        }
        Log.e("ChangeSpeedSlowFast", "startTime->" + startTime + " endTime->" + endTime + " actualEndTime->" + actualEndTime);
        Log.e("ChangeSpeedSlowFast", "istrimmed->" + istrimmed + " isMute-> " + isMute);
        Log.e("ChangeSpeedSlowFast", "speed_cal->" + speed_cal + " audio_cal->" + audio_cal);

        if (istrimmed) {
            // The audio commands run only when the user did not mute and the probe did not return
            // null. The empty string set by a failed probe also passes this test.
            if (!isMute && Check_video_have_audio_or_not != null) {   //FOR VIDEO HAVING AUDIO
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker picks the speed branch again from the captured speed string,
                        // matching the choice made above for speed_cal and audio_cal. At exactly
                        // 1.0 neither branch matches, so no command runs and no broadcast is sent.
                        if (Double.parseDouble(speed) > 1.0){
                            if (speed.equals("2.0")) {
                                Log.e("multisegment ", "segment spped=2.0");
                                // -ss and -t before -i seek into the input and limit how much of
                                // it is read. -t takes a duration, so endTime is read as the
                                // segment length counted from startTime. -progress writes
                                // key=value progress lines to the text file, -shortest ends the
                                // output at the shorter stream, -q:v 4 sets a fixed video quality
                                // and -y overwrites outpupath.
                                boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                        "-progress", pathTextFile,
                                        "-ss",startTime,
                                        "-t", endTime,
                                        "-i" ,path,
                                        "-filter_complex",
                                        "setpts="+speed_cal+"*PTS;atempo="+audio_cal,
                                        "-strict" ,"experimental",
                                        "-q:v" ,"4",
                                        "-shortest" ,
                                        "-y" ,outpupath} );

                                // Every branch ends this way: the native result picks the status,
                                // and sendBroadcast also stops the service.
                                if (isSuccess) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            } else {
                                //here we are setting audio tamo speed limit not more than 2...
                                //if user selecting slow motion video speed more than 2
                                Log.e("multisegment ", "segment spped=2.0 not");
                                // Same command with the tempo split into a fixed atempo=2.0
                                // followed by audio_cal.
                                boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                        "-progress", pathTextFile,
                                        "-ss",startTime,
                                        "-t", endTime,
                                        "-i" ,path,
                                        "-filter_complex",
                                        "setpts="+speed_cal+"*PTS;atempo=2.0,atempo="+audio_cal,
                                        "-strict" ,"experimental",
                                        "-q:v" ,"4",
                                        "-shortest" ,
                                        "-y" ,outpupath} );

                                if (isSuccess) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }
                        else if (Double.parseDouble(speed) < 1.0){
                            if (speed.equals("-2.0")) {
                                // Same form as the "2.0" case; here speed_cal is 2.0 and
                                // atempo=0.5 halves the audio tempo.
                                boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                        "-progress", pathTextFile,
                                        "-ss" , startTime,
                                        "-t" , endTime,
                                        "-i" ,path,
                                        "-filter_complex",
                                        "setpts="+speed_cal+"*PTS;atempo="+audio_cal,
                                        "-strict" ,"experimental",
                                        "-q:v" ,"4",
                                        "-shortest" ,
                                        "-y" ,outpupath} );

                                if (isSuccess) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                            else {
                                // atempo=0.5 runs first, then audio_cal, which is 2/factor, for a
                                // total tempo of 1/factor.
                                boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                        "-progress", pathTextFile,
                                        "-ss" , startTime,
                                        "-t" , endTime,
                                        "-i" ,path,
                                        "-filter_complex",
                                        "setpts="+speed_cal+"*PTS;atempo=0.5,atempo="+audio_cal,
                                        "-strict" ,"experimental",
                                        "-q:v" ,"4",
                                        "-shortest" ,
                                        "-y" ,outpupath} );

                                if (isSuccess) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }
                    }
                }).start();
            } else {               // FOR VIDEO NOT HAVING AUDIO
                // Audio-less trimmed command: only setpts is applied to the video, and -an leaves
                // the output without audio.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                "-progress", pathTextFile,
                                "-ss" , startTime,
                                "-t" , endTime,
                                "-i" , path,
                                "-filter_complex",
                                "setpts="+speed_cal+"*PTS",
                                "-an" ,
                                "-strict" ,"experimental",
                                "-q:v" ,"4",
                                "-shortest" ,
                                "-y" , outpupath,} );

                        if (isSuccess) {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                        } else {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                        }
                    }
                }).start();
            }
        }
        else { //for non trimmed video
            // Same audio test as in the trimmed branch.
            if (!isMute && Check_video_have_audio_or_not != null) {   //FOR VIDEO HAVING AUDIO
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (Double.parseDouble(speed) > 1.0){
                            if (speed.equals("2.0")) {
                                Log.e("multisegment ", "segment spped=2.0");
                                // The graph splits both streams into three parts. The parts from 0
                                // to startTime and from endTime onward keep their timing and only
                                // have their timestamps reset to zero by PTS-STARTPTS. The part
                                // from startTime to endTime is scaled by speed_cal on video and by
                                // atempo on audio. concat joins the pairs in order into [v] and
                                // [a], which -map selects for the output. Example: startTime 5,
                                // endTime 10 and speed "2.0" keep 0–5 s and 10 s onward as they
                                // are and play 5–10 s in 2.5 s.
                                boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                        "-progress" ,pathTextFile,
                                        "-i" , path,
                                        "-filter_complex",
                                        "[0:v]trim=0:"+startTime+",setpts=PTS-STARTPTS[v1];[0:v]trim="+startTime+":"+endTime+
                                                ",setpts="+speed_cal+"*(PTS-STARTPTS)[v2];[0:v]trim="+endTime+",setpts=PTS-STARTPTS[v3];"+

                                                "[0:a]atrim=0:"+startTime+",asetpts=PTS-STARTPTS[a1];[0:a]atrim="+startTime+":"+endTime+
                                                ",asetpts=PTS-STARTPTS,atempo="+audio_cal+"[a2];[0:a]atrim="+endTime+",asetpts=PTS-STARTPTS[a3];"+

                                                "[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]" ,
                                        "-map" ,"[v]",
                                        "-map" ,"[a]",
                                        "-strict" ,"experimental",
                                        "-q:v" ,"4",
                                        "-shortest" ,
                                        "-y" , outpupath} );

                                if (isSuccess) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            } else {
                                //here we are setting audio tamo speed limit not more than 2...
                                //if user selecting slow motion video speed more than 2
                                Log.e("multisegment ", "segment spped=2.0 not");
                                // Same graph with the middle audio chained through atempo=2.0 and
                                // then audio_cal.
                                boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                        "-progress" ,pathTextFile,
                                        "-i" , path,
                                        "-filter_complex",
                                        "[0:v]trim=0:"+startTime+",setpts=PTS-STARTPTS[v1];[0:v]trim="+startTime+":"+endTime+
                                                ",setpts="+speed_cal+"*(PTS-STARTPTS)[v2];[0:v]trim="+endTime+",setpts=PTS-STARTPTS[v3];"+

                                                "[0:a]atrim=0:"+startTime+",asetpts=PTS-STARTPTS[a1];[0:a]atrim="+startTime+":"+endTime+
                                                ",asetpts=PTS-STARTPTS,atempo=2.0,atempo="+audio_cal+"[a2];[0:a]atrim="+endTime+",asetpts=PTS-STARTPTS[a3];"+

                                                "[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]" ,
                                        "-map" ,"[v]",
                                        "-map" ,"[a]",
                                        "-strict" ,"experimental",
                                        "-q:v" ,"4",
                                        "-shortest" ,
                                        "-y" , outpupath} );

                                if (isSuccess) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }
                        else if (Double.parseDouble(speed) < 1.0){
                            if (speed.equals("-2.0")) {
                                // Same graph; speed_cal is 2.0 here, so the middle part becomes
                                // twice as long.
                                boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                        "-progress" ,pathTextFile,
                                        "-i" , path,
                                        "-filter_complex",
                                        "[0:v]trim=0:"+startTime+",setpts=PTS-STARTPTS[v1];[0:v]trim="+startTime+":"+endTime+
                                                ",setpts="+speed_cal+"*(PTS-STARTPTS)[v2];[0:v]trim="+endTime+",setpts=PTS-STARTPTS[v3];"+

                                                "[0:a]atrim=0:"+startTime+",asetpts=PTS-STARTPTS[a1];[0:a]atrim="+startTime+":"+endTime+
                                                ",asetpts=PTS-STARTPTS,atempo="+audio_cal+"[a2];[0:a]atrim="+endTime+",asetpts=PTS-STARTPTS[a3];"+

                                                "[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]" ,
                                        "-map" ,"[v]",
                                        "-map" ,"[a]",
                                        "-strict" ,"experimental",
                                        "-q:v" ,"4",
                                        "-shortest" ,
                                        "-y" , outpupath} );

                                if (isSuccess) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                            else {
                                // Same graph with the middle audio chained through atempo=0.5 and
                                // then audio_cal.
                                boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                        "-progress" ,pathTextFile,
                                        "-i" , path,
                                        "-filter_complex",
                                        "[0:v]trim=0:"+startTime+",setpts=PTS-STARTPTS[v1];[0:v]trim="+startTime+":"+endTime+
                                                ",setpts="+speed_cal+"*(PTS-STARTPTS)[v2];[0:v]trim="+endTime+",setpts=PTS-STARTPTS[v3];"+

                                                "[0:a]atrim=0:"+startTime+",asetpts=PTS-STARTPTS[a1];[0:a]atrim="+startTime+":"+endTime+
                                                ",asetpts=PTS-STARTPTS,atempo=0.5,atempo="+audio_cal+"[a2];[0:a]atrim="+endTime+",asetpts=PTS-STARTPTS[a3];"+

                                                "[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]" ,
                                        "-map" ,"[v]",
                                        "-map" ,"[a]",
                                        "-strict" ,"experimental",
                                        "-q:v" ,"4",
                                        "-shortest" ,
                                        "-y" , outpupath} );

                                if (isSuccess) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }
                    }
                }).start();
            } else {                                   // FOR VIDEO NOT HAVING AUDIO
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Video-only graph: the same three-part split, joined by concat with a=0.
                        // -an makes the output carry no audio stream.
                        boolean isSuccess = NativeKit.getInstance().process(new String[]{
                                "-progress", pathTextFile,
                                "-i", path,
                                "-filter_complex",
                                "[0:v]trim=0:"+startTime+",setpts=PTS-STARTPTS[v1];[0:v]trim="+startTime+":"+endTime+
                                        ",setpts="+speed_cal+"*(PTS-STARTPTS)[v2];[0:v]trim="+endTime+",setpts=PTS-STARTPTS[v3];"+
                                        "[v1][v2][v3]concat=n=3:v=1:a=0[v]" ,
                                "-map" ,"[v]",
                                "-map" ,"0:a?",
                                "-an" ,
                                "-strict" ,"experimental",
                                "-q:v" ,"4",
                                "-shortest" ,
                                "-y" , outpupath} );

                        if (isSuccess) {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                        } else {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                        }
                    }
                }).start();
            }
        }
    }
    /**
     * Sends an intent with action BroadcastName and extra status, then kills the process with pid
     * processid and stops the service. Both branches take the same steps; only the failure branch
     * wraps killProcess in a catch of Error. The broadcast is sent before the kill, and context is
     * this service, passed in from onStartCommand.
     */
    public void sendBroadcast(String BroadcastName, String status, Context context){
        if(status.equals("success")){
            Intent intent = new Intent();
            intent.setAction(BroadcastName);
            intent.putExtra("status",status);
            context.sendBroadcast(intent);
            android.os.Process.killProcess(processid);
            stopSelf();
        }else{
            Intent intent = new Intent();
            intent.setAction(BroadcastName);
            intent.putExtra("status",status);
            context.sendBroadcast(intent);
            try{
                android.os.Process.killProcess(processid);
            }catch (Error e){}
            stopSelf();
        }
    }
    /**
     * Only logs, then relies on the base class for teardown.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.e("stop call","yes");
    }



    /**
     * Returns null, so the service cannot be bound and runs only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
