/*
 * Runs one FFmpeg job per start request, replaying the span between startTime and endTime at a new
 * speed while the parts before and after keep normal speed. onCreate puts the service in the
 * foreground. onStartCommand reads the extras, checks for an audio track and records a process id.
 * slowFastVideoSpeed turns the speed into a setpts factor and an atempo factor and runs NativeKit
 * on a new thread. sendBroadcast reports the outcome, then kills the recorded process and stops
 * the service.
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
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elvania.videospeed.Activity.VideoSpeedActivity;
import com.elvania.videospeed.R;

import java.io.File;
import java.util.List;

/**
 * Foreground service that changes a video's playback speed on a worker thread and reports the
 * result as a broadcast with action com.elvania.ffmpeg.FFMPEGBroadcast and a "status" extra of
 * "success" or "fail". The job settings are static, so each start overwrites the previous values.
 */
public class videoSpeed extends Service {
    static int id;
    /**
     * startTime starts as "0", but onStartCommand replaces all three with intent extras, which are
     * null when absent. They are spliced as text into trim and atrim, so they must be time values
     * FFmpeg can parse.
     */
    String startTime = "0", endTime, duration;
    private static String spd;
    private static String Check_video_have_audio_or_not = "";
    private static int size;
    /**
     * PID of the last running service whose process name contains "videospeed", looked up in
     * onStartCommand and passed to Process.killProcess when a job ends.
     */
    private static int processid;
    private static String outpupath;
    Notification myNotification;
    NotificationManager notificationManager;
    /**
     * setpts multiplier for the middle span: a value below 1 shortens it (faster), a value above 1
     * stretches it (slower).
     */
    private static String speed_cal;
    /**
     * atempo value for the middle span's audio, used alone or after a fixed 2.0 or 0.5 stage.
     */
    private static String audio_cal;
    /**
     * File that FFmpeg's -progress option writes to while the job runs.
     */
    private static String pathTextFile;

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 the notification must name a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match setChannelId below, or the notification cannot be shown on Android
            // 8 and later.
            notificationManager.createNotificationChannel(new NotificationChannel("my_channel_02", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent notificationIntent = new Intent(this, VideoSpeedActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12. FLAG_CANCEL_CURRENT
        // replaces any earlier intent with request code 0. Tapping the notification opens
        // VideoSpeedActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        myNotification = new NotificationCompat.Builder(this)
                .setContentTitle("Video Speed")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setChannelId("my_channel_02")
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.app_icon)
                .build();

        // Calling this in onCreate puts the service in the foreground before any job starts;
        // notification id 2000 stays until the service stops.
        startForeground(2000, myNotification);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The same string goes to setDataSource(String) and to FFmpeg's -i, so it must be a path
        // both accept.
        String InputPath = intent.getStringExtra("videoUri");
        spd = intent.getStringExtra("speed");
        outpupath = intent.getStringExtra("outputPath");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        duration = intent.getStringExtra("duration");
        Log.e("services", "startTime: " + startTime);
        Log.e("services", "endTime: " + endTime);
        Log.e("services", "duration: " + duration);
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(InputPath);
            // This returns "yes" when the file has an audio track and null when it has none. If
            // setDataSource throws, the field is set to "", as for a file with audio.
            Check_video_have_audio_or_not = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            retriever.release();
        } catch (Exception e) {
            Check_video_have_audio_or_not = "";
        }
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // From Android 8 this returns only the calling app's own services.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);
        // There is no break, so the last match wins; with no match processid keeps its previous
        // value, 0 on first use.
        for (int Count1 = 0; Count1 < runningServices.size(); Count1++) {
            if (runningServices.get(Count1).process.contains("videospeed")) {
                processid = runningServices.get(Count1).pid;
            }
        }
        // The job runs on its own thread. START_NOT_STICKY means the system does not recreate the
        // service after its process is killed.
        slowFastVideoSpeed(InputPath, spd, videoSpeed.this, outpupath);
        return START_NOT_STICKY;
    }

    /**
     * From Android 10 the folder is in app-specific external storage, which needs no storage
     * permission; older versions use the shared storage root. Only the folder is made here, and
     * the result of mkdirs is not checked; FFmpeg creates progress.txt itself.
     */
    public String getVideoProgressTextPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String path = getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed/.temp";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return (file.getAbsolutePath() + "/progress.txt");
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1VideoSpeed/.temp";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();

            }
            return file.getAbsolutePath() + "/progress.txt";
        }
    }

    public void slowFastVideoSpeed(final String path, final String speed, final Context context, final String outpupath) {
        pathTextFile = getVideoProgressTextPath();
        // A speed above 1 is a speed-up factor. Below 1, the code expects the negated slow-down
        // factor, such as "-3.0" for a third of normal speed. A non-numeric string throws
        // NumberFormatException here, before any thread starts.
        if (Double.parseDouble(speed) > 1) {

            // "3.0" gives speed_cal 1/3 = 0.3333333333333333 and audio_cal 1.5, later chained as
            // atempo=2.0,atempo=1.5 for 3x audio. Only the exact string "2.0" uses a single
            // atempo=2.0. "2" misses this test but gives speed_cal 0.5 and audio_cal 1.0, which
            // has the same effect.
            if (speed.equals("2.0")) {
                speed_cal = "" + (1 / Double.parseDouble(speed));
                audio_cal = "2.0";
            } else {
                speed_cal = "" + (1 / Double.parseDouble(speed));
                audio_cal = "" + (Double.parseDouble(speed) / 2);
            }

        } else if (Double.parseDouble(speed) < 1) {
            // "-3.0" gives speed_cal 3.0, which makes the video three times longer, and audio_cal
            // 2/3 = 0.6666666666666666. That value runs after atempo=0.5, giving a third of the
            // audio tempo. The exact string "-2.0" uses atempo=0.5 alone.
            if (speed.equals("-2.0")) {
                speed_cal = "" + (Double.parseDouble(speed) * (-1));
                audio_cal = "0.5";
            } else {
                speed_cal = "" + (Double.parseDouble(speed) * (-1));
                audio_cal = "" + (2 / (Double.parseDouble(speed) * (-1)));
            }
        }
        // The graph below has no [0:a] references, because an input without audio has no such
        // stream to trim.
        if (Check_video_have_audio_or_not == null) {
            // no audio track: only the video timestamps are changed
            Thread t = new Thread(new Runnable() {
                // The Runnable reads startTime, endTime, duration, speed_cal, audio_cal and
                // pathTextFile when it runs, not when it is created, so a new start in between
                // changes what it uses.
                public void run() {
                    // With no audio track, the video alone is cut and joined as below. "-an"
                    // keeps the output silent.
                    if (NativeKit.getInstance().process(new String[]{
                            "-progress",
                            pathTextFile,
                            "-i", path,
                            "-filter_complex", "[0:v]trim=0:" + startTime + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + startTime + ":" + endTime + ",setpts=" + speed_cal +
                            "*(PTS-STARTPTS)[v2];[0:v]trim=" + endTime + ":" + duration + ",setpts=PTS-STARTPTS[v3];[v1][v2][v3]concat=n=3:v=1:a=0",
                            "-an", "-strict", "experimental", "-q:v", "4", "-shortest", "-y", outpupath
                    })) {
                        // The result of process only picks the status; either way sendBroadcast
                        // ends the service.
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                    } else {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                    }
                }
            });
            // start thread
            t.start();
        } else {
            // The spans before startTime and after endTime keep their original speed, and the
            // middle span is scaled by speed_cal and atempo. concat takes its inputs grouped by
            // segment (v1 a1, v2 a2, v3 a3), so the labels must stay in that order.
            Thread t = new Thread(new Runnable() {
                public void run() {

                    if (Double.parseDouble(speed) > 1) {
                        if (speed.equals("2.0")) {
                            // -map selects the concat outputs. -shortest ends the file with the
                            // shorter of the two streams, so if the retimed audio and video differ
                            // in length, the longer one is cut. -y overwrites outpupath.
                            if (NativeKit.getInstance().process(new String[]{
                                    "-progress",
                                    pathTextFile,
                                    "-i", path,
                                    "-filter_complex", "[0:v]trim=0:" + startTime + ",setpts=PTS-STARTPTS[v1];[0:a]atrim=0:" + startTime + ",asetpts=PTS-STARTPTS[a1];[0:v]" +
                                    "trim=" + startTime + ":" + endTime + ",setpts=" + speed_cal + "*(PTS-STARTPTS)[v2];[0:a]atrim=" + startTime + ":" + endTime + ",asetpts=PTS-STARTPTS," +
                                    "atempo=" + audio_cal + "[a2];[0:v]trim=" + endTime + ":" + duration + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=" + endTime + ":" + duration +
                                    ",asetpts=PTS-STARTPTS[a3];[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]",
                                    "-map", "[v]", "-map", "[a]", "-strict", "experimental", "-q:v", "4", "-shortest", "-y", outpupath
                            })) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        } else {
                            // Classic FFmpeg builds accept atempo values only from 0.5 to 2.0 per
                            // stage, so a factor above 2 is split into a fixed 2.0 stage times
                            // audio_cal.
                            if (NativeKit.getInstance().process(new String[]{
                                    "-progress",
                                    pathTextFile,
                                    "-i", path,
                                    "-filter_complex", "[0:v]trim=0:" + startTime + ",setpts=PTS-STARTPTS[v1];[0:a]atrim=0:" + startTime + ",asetpts=PTS-STARTPTS[a1];[0:v]" +
                                    "trim=" + startTime + ":" + endTime + ",setpts=" + speed_cal + "*(PTS-STARTPTS)[v2];[0:a]atrim=" + startTime + ":" + endTime + ",asetpts=PTS-STARTPTS," +
                                    "atempo=2.0,atempo=" + audio_cal + "[a2];[0:v]trim=" + endTime + ":" + duration + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=" + endTime + ":" + duration +
                                    ",asetpts=PTS-STARTPTS[a3];[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]",
                                    "-map", "[v]", "-map", "[a]", "-strict", "experimental", "-q:v", "4", "-shortest", "-y", outpupath
                            })) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        }
                    } else if (Double.parseDouble(speed) < 1) {
                        // This branch is reached only for speeds below 1, where audio_cal is the
                        // remaining factor after a 0.5 stage.
                        if (speed.equals("-2.0")) {
                            if (NativeKit.getInstance().process(new String[]{
                                    "-progress",
                                    pathTextFile,
                                    "-i", path,
                                    "-filter_complex", "[0:v]trim=0:" + startTime + ",setpts=PTS-STARTPTS[v1];[0:a]atrim=0:" + startTime + ",asetpts=PTS-STARTPTS[a1];[0:v]" +
                                    "trim=" + startTime + ":" + endTime + ",setpts=" + speed_cal + "*(PTS-STARTPTS)[v2];[0:a]atrim=" + startTime + ":" + endTime + ",asetpts=PTS-STARTPTS," +
                                    "atempo=" + audio_cal + "[a2];[0:v]trim=" + endTime + ":" + duration + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=" + endTime + ":" + duration +
                                    ",asetpts=PTS-STARTPTS[a3];[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]",
                                    "-map", "[v]", "-map", "[a]", "-strict", "experimental", "-q:v", "4", "-shortest", "-y", outpupath
                            })) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        } else {
                            // This mirrors the speed-up case: a fixed 0.5 stage then audio_cal.
                            // For "-4.0", 0.5 × 0.5 gives a quarter of the normal tempo.
                            if (NativeKit.getInstance().process(new String[]{
                                    "-progress",
                                    pathTextFile,
                                    "-i", path,
                                    "-filter_complex", "[0:v]trim=0:" + startTime + ",setpts=PTS-STARTPTS[v1];[0:a]atrim=0:" + startTime + ",asetpts=PTS-STARTPTS[a1];[0:v]" +
                                    "trim=" + startTime + ":" + endTime + ",setpts=" + speed_cal + "*(PTS-STARTPTS)[v2];[0:a]atrim=" + startTime + ":" + endTime + ",asetpts=PTS-STARTPTS," +
                                    "atempo=0.5,atempo=" + audio_cal + "[a2];[0:v]trim=" + endTime + ":" + duration + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=" + endTime + ":" + duration +
                                    ",asetpts=PTS-STARTPTS[a3];[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]",
                                    "-map", "[v]", "-map", "[a]", "-strict", "experimental", "-q:v", "4", "-shortest", "-y", outpupath
                            })) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        }
                    }
                }
            });
            // start thread
            t.start();
        }
    }

    /**
     * This is an overload taking a Context, not Context.sendBroadcast(Intent). It runs on the
     * worker thread. Both branches build the same intent, differing only in the status extra, send
     * it, call Process.killProcess on processid, then call stopSelf.
     */
    public void sendBroadcast(String Broadcast, String status, Context context) {
        if (status.equals("success")) {
            Intent resultIntent = new Intent();
            resultIntent.setAction(Broadcast);
            resultIntent.putExtra("status", status);
            context.sendBroadcast(resultIntent);
            Process.killProcess(processid);
            stopSelf();
        } else {
            Intent resultIntent = new Intent();
            resultIntent.setAction(Broadcast);
            resultIntent.putExtra("status", status);
            context.sendBroadcast(resultIntent);
            Process.killProcess(processid);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // The worker thread is not kept anywhere, so destroying the service does not stop a
        // running FFmpeg job.
        super.onDestroy();
    }
}
