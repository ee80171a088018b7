/*
 * Runs audio jobs on video files as a foreground service and reports each outcome by broadcast.
 * onStartCommand copies the video and audio paths, output path, container extension and a mode
 * flag from the intent into static fields, probes whether the video already has an audio track,
 * then calls addAudio. addAudio uses the probe result, the extension, the audio file's extension
 * and the mode to pick at most one NativeKit argument list, and runs it on a new thread. When the
 * call returns, sendBroadcast publishes success or fail, kills the process whose pid was found at
 * start, and stops the service. Every job writes progress to the one text file named by
 * getVideoProgressTextPath.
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
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elvania.videospeed.Activity.PreviewAddSelectedAudioActivity;
import com.elvania.videospeed.R;

import java.io.File;
import java.util.List;

/**
 * Foreground service that adds an external audio track to a video with NativeKit and reports the
 * result in a broadcast with action com.elvania.ffmpeg.FFMPEGBroadcast. Job parameters live in
 * static fields, and the job threads read some of them, such as outputpath, when they run, so a
 * second start can change values a running job still uses.
 */
public class AddExternalAudio  extends Service {
    public  static long audiomax;
    public  static  long videomax;
    MediaPlayer mp;
    NotificationManager notificationManager;
    /**
     * Builds the ongoing notification and moves the service to the foreground with id 2000 before
     * any start request is handled. This runs once per service instance, so later starts reuse the
     * same notification. On Android O and later a notification must name a channel, so the channel
     * is created first at high importance and its id is passed to the builder.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigns the same id the field initializer already holds, so the channel created below
        // and the builder's setChannelId agree.
        CHANNEL_ID = "my_channel_01";
        // Display a notification about us starting.  We put an icon in the status bar.
        Intent intent = new Intent(this, PreviewAddSelectedAudioActivity.class);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getResources().getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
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
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent.getActivity(this, 0, intent, 0);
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
    private static final int MY_NOTIFICATION_ID = 1;
    Notification myNotification;
    /**
     * Inside addAudio the parameter named path shadows this static field, so the job threads use
     * the video path passed in, not this field.
     */
    public static String path, audioString = "";
    /**
     * Pid found by process name in onStartCommand; sendBroadcast passes it to killProcess when a
     * job ends.
     */
    private int processid;
    public static String counters;
    public static String flag_check_video_mute_or_not;
    /**
     * Mode parameters keep these defaults until a start request supplies them. Because they are
     * static, a later request that omits them reuses the earlier values; for example, starttime
     * keeps the last segments value during a following single-mode start.
     */
    public static String outputpath, extension = "", starttime="0",endtime="0",multipletimeformat="0",multipletimeformat1="0",AudioExtension="";
    /**
     * Compared case-insensitively against single, multiple and segments in the has-audio branch,
     * where any other value starts no job; the no-audio branch never reads it.
     */
    static String flag;
    public  static int counter=1;

    String CHANNEL_ID = "my_channel_01";

    /**
     * The static fields and the has-audio probe must be set before addAudio runs, because it
     * branches on them and its threads read some of them later. START_NOT_STICKY means the system
     * does not recreate the service with a null intent after a kill, and this method dereferences
     * the intent without a check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans up to 1000 running services and keeps the pid of the last one whose process name
        // contains addAudio. If none matches, processid keeps its default of 0.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        for (int i = 0; i < services.size(); i++) {
            if ((services.get(i).process).contains("addAudio")) {
                processid = (services.get(i).pid);
            }
        }
        String videouri = intent.getStringExtra("videoUri");

        try {

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // For METADATA_KEY_HAS_AUDIO the retriever returns "yes" when a track exists and null
            // otherwise; addAudio treats null as a silent video.
            mmr.setDataSource(videouri);
            flag_check_video_mute_or_not = mmr.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            mmr.release();

        } catch (Exception e) {

            // A failed probe stores an empty string rather than null, so an unreadable video is
            // handled as one that has audio.
            flag_check_video_mute_or_not = "";

        }
        String audiouri = intent.getStringExtra("audioUri");
        // The extra key is spelled ouputPath. A caller using any other key leaves outputpath null,
        // because getStringExtra returns null for a missing key.
        outputpath = intent.getStringExtra("ouputPath");
        extension = intent.getStringExtra("extension");

        // Keeps everything after the last dot of the trimmed audio path and lowercases it:
        // /music/Song.MP3 gives MP3, then mp3. With no dot, lastIndexOf returns -1, so the
        // substring starts at 0 and the whole path is kept, which matches no extension test below.
        AudioExtension=audiouri.trim().substring(((audiouri.trim().lastIndexOf(".")+1)));
        AudioExtension=AudioExtension.toLowerCase();
        flag = intent.getStringExtra("flag");
        // Reads only the extras the mode needs. multiple reads value, the volume applied to the
        // added audio. segments reads mintime and maxvalue, the span to replace. single reads
        // nothing more.
        if(flag.equalsIgnoreCase("multiple")){
            multipletimeformat=intent.getStringExtra("value");
        }else if(flag.equalsIgnoreCase("segments")){
            starttime=intent.getStringExtra("mintime");
            endtime=intent.getStringExtra("maxvalue");
        }

        Log.e("AddExternalAudio", "onStartCommand: flag_check_video_mute_or_not-> "+flag_check_video_mute_or_not);
        Log.e("AddExternalAudio", "onStartCommand: audiouri-> "+audiouri);
        Log.e("AddExternalAudio", "onStartCommand: outputpath-> "+outputpath);
        Log.e("AddExternalAudio", "onStartCommand: extension-> "+extension);
        Log.e("AddExternalAudio", "onStartCommand: flag-> "+flag);
        Log.e("AddExternalAudio", "onStartCommand: starttime-> "+starttime);
        Log.e("AddExternalAudio", "onStartCommand: starttime-> "+starttime);

        // Passes this service as the context, so broadcasts and the progress path are resolved
        // against it.
        addAudio(videouri, audiouri, AddExternalAudio.this);
        return START_NOT_STICKY;
    }

    /**
     * Binding is not supported; clients only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Runs the chosen argument list on a new thread so the start call returns at once. Each thread
     * reports through sendBroadcast, most with a tag from 1 to 10 that is logged with the result;
     * the mp4 segments lists use the untagged overload. The choice depends first on the audio
     * probe, then on the container extension, then on the mode flag or the audio file's extension.
     */
    public void addAudio(final String path, final String audiouri, final Context context) {

        // The path depends only on the storage location, so concurrent jobs share one progress
        // file. It is set before any thread starts because every thread reads this static field
        // when it builds its arguments.
        Progpath = getVideoProgressTextPath(context);
        if (flag_check_video_mute_or_not == null) {
            //video has no audio track
            if (extension.equals("mp4")) {

                // For an mp4 output with no original audio, the video stream is copied. An mp3
                // source keeps the default audio bitrate, and any other source is limited to 32k.
                if(AudioExtension.equals("mp3")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NativeKit nativeKit = NativeKit.getInstance();
                            // Maps the first video stream of input 0, the video, and the first
                            // audio stream of input 1, the added file. -shortest ends the output
                            // with the shorter input, -y overwrites an existing file, and
                            // -progress writes progress lines to the shared text file.
                            boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", path, "-i", audiouri, "-strict", "experimental",
                                    "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y", outputpath});
                            if (flags) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context, "1");
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context, "1");
                            }
                        }
                    }).start();
                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NativeKit nativeKit = NativeKit.getInstance();
                            boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", path, "-i", audiouri, "-strict", "experimental",
                                    "-c:v", "copy", "-b:a","32k", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y", outputpath});
                            if (flags) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context, "1");
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context, "1");
                            }
                        }
                    }).start();
                }

            } else {
                // Other containers are re-encoded instead of copied: -qscale:v 5 sets a fixed
                // video quality and the audio is limited to 32k.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NativeKit nativeKit = NativeKit.getInstance();
                        boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", path, "-i", audiouri, "-strict", "experimental",
                                "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y", outputpath});
                        if (flags) {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context, "2");
                        } else {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context, "2");
                        }
                    }
                }).start();

            }

        } else {
            //video has an audio track (or its metadata could not be read)
            if (!extension.equals("mp4")) {
                // Non-mp4 output with existing audio. single replaces the audio, multiple mixes
                // the original with the added audio, and segments splices the added audio into one
                // span.
                if(flag.equalsIgnoreCase("single")){

                    if(extension.equals("3gp")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NativeKit nativeKit = NativeKit.getInstance();
                                // Same mapping and rates as the non-3gp list below; -q:v is the
                                // short form of -qscale:v.
                                boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", path, "-i", audiouri, "-strict", "experimental",
                                        "-q:v","5","-map", "0:v:0", "-map", "1:a:0","-b:a","32k", "-shortest", "-y", outputpath});
                                if (flags) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,"3");
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context,"3");
                                }
                            }
                        }).start();
                    }else{
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", path, "-i", audiouri, "-strict", "experimental",
                                        "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y", outputpath});
                                if (flags) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,"4");
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context,"4");
                                }
                            }
                        }).start();

                    }

                }else if(flag.equalsIgnoreCase("multiple")){

                    // The two volumes sum to 1: value weights the added audio and its complement
                    // weights the original. value1 is a float widened to double, so value 0.3
                    // gives 1.0 - 0.30000001192092896 = 0.699999988079071, and that full string
                    // goes into the filter. A value that is not a number makes parseFloat throw
                    // before any thread starts.
                    float value1=Float.parseFloat(multipletimeformat);
                    double value2=1.0-value1;
                    multipletimeformat1=""+value2;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NativeKit nativeKit = NativeKit.getInstance();
                            // The added audio is input 0 and the video is input 1 here, the
                            // reverse of the other lists, so [0:a] is the new audio and 1:v is the
                            // picture. Both tracks are converted to 44.1 kHz stereo float so
                            // amerge can join them into four channels. pan then folds these back
                            // to stereo with left = c0+c2 and right = c1+c3, one channel from each
                            // source on each side.
                            boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", audiouri, "-i", path, "-strict", "experimental","-filter_complex",
                                    "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,"+"volume="+multipletimeformat+"[a1];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,"+"volume="+multipletimeformat1+"[a2];[a1][a2]amerge,pan=stereo|c0<c0+c2|c1<c1+c3[out]",
                                    "-map","1:v","-map","[out]","-ac","2","-q:v","5","-shortest","-y",outputpath});

                            if (flags) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context, "5");
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context, "5");
                            }
                        }
                    }).start();

                }else if(flag.equalsIgnoreCase("segments")){

                    // Both extras must be whole-number strings, because parseLong throws on values
                    // such as 5.5. diff is the length of the replaced span: mintime 5 and maxvalue
                    // 12 give 7.
                    long stime=Long.parseLong(starttime);
                    long ltime=Long.parseLong(endtime);
                    long diff= ltime-stime;
                    String maxvalue=""+diff;

                    if(extension.equals("mp4")){

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean flags = nativeKit.process(new String[]{"-progress",Progpath,"-i",path,"-i",audiouri,"-strict","experimental","-filter_complex",
                                        "[0:a]atrim=end="+starttime+",asetpts=PTS-STARTPTS[aud1];"+
                                                "[1:a]atrim=0:"+maxvalue+",asetpts=PTS-STARTPTS[aud2];"+"[0:a]atrim=start="+endtime
                                                +",asetpts=PTS-STARTPTS[aud3];"+"[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]",
                                        "-map","0:v","-map","[aout]","-q:v","5","-shortest","-y",outputpath});

                                if (flags) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,"7");
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context,"7");
                                }
                            }
                        }).start();

                    }else{
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NativeKit nativeKit = NativeKit.getInstance();
                                // Builds the new audio from three pieces joined in order: the
                                // original audio up to starttime, the first diff seconds of the
                                // added audio, and the original audio from endtime on.
                                // asetpts=PTS-STARTPTS restarts each piece at zero so concat
                                // places them back to back. With 5 and 12 this gives 0–5 s of
                                // original, 7 s of new audio, then the original from 12 s.
                                // starttime and endtime enter the filter as the raw strings, not
                                // the parsed longs.
                                boolean flags = nativeKit.process(new String[]{"-progress",Progpath,"-i",path,"-i",audiouri,"-strict","experimental","-filter_complex",
                                        "[0:a]atrim=end="+starttime+",asetpts=PTS-STARTPTS[aud1];"+
                                                "[1:a]atrim=0:"+maxvalue+",asetpts=PTS-STARTPTS[aud2];"+"[0:a]atrim=start="+endtime
                                                +",asetpts=PTS-STARTPTS[aud3];"+"[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]",
                                        "-map","0:v","-map","[aout]","-q:v","5","-b:a","32k","-shortest","-y",outputpath});

                                if (flags) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,"6");
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context,"6");
                                }
                            }
                        }).start();
                    }

                }

            } else {

                // mp4 output with existing audio. Same three modes, and most of these lists copy
                // the video stream instead of re-encoding it.
                if(flag.equalsIgnoreCase("single")){

                    if(extension.equals("3gp")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", path, "-i", audiouri, "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0","-q:v","5", "-b:a", "32k", "-shortest", "-y", outputpath});
                                if (flags) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,"8");
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context,"8");
                                }
                            }
                        }).start();
                    }
                    else if(AudioExtension.equals("mp3")){

                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Reads the static output path when the thread runs, not when
                                // addAudio was called, so a start request that arrives in between
                                // redirects this job's output.
                                String output_path=AddExternalAudio.outputpath;
                                Log.e("AddExternalAudio", "AudioPath  ffmpeg output_path-> "+output_path );
                                Log.e("AddExternalAudio", "AudioPath  ffmpeg Progpath-> "+Progpath );
                                Log.e("AddExternalAudio", "AudioPath  ffmpeg path-> "+path );
                                Log.e("AddExternalAudio", "AudioPath  ffmpeg audiouri-> "+audiouri );

                                NativeKit nativeKit = NativeKit.getInstance();
                                // An mp3 source gets no -b:a option; the next list sets other
                                // sources to 32k. Both lists report with the same tag.
                                boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", path, "-i", audiouri,  "-strict", "experimental", "-q:v", "5", "-map", "0:v:0", "-map", "1:a:0", "-c:v","copy", "-shortest", "-y",output_path});
                                if (flags) {
                                    Log.e("AddExternalAudio", "AudioPath  ffmpeg " );
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,"9");
                                } else {
                                    Log.e("AddExternalAudio", "AudioPath  ffmpeg 2");
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context,"9");
                                }
                            }
                        }).start();
                    }
                    else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String output_path=AddExternalAudio.outputpath;

                                Log.e("AddExternalAudio", "AudioPath  ffmpeg output_path-> "+output_path );
                                Log.e("AddExternalAudio", "AudioPath  ffmpeg Progpath-> "+Progpath );
                                Log.e("AddExternalAudio", "AudioPath  ffmpeg path-> "+path );
                                Log.e("AddExternalAudio", "AudioPath  ffmpeg audiouri-> "+audiouri );

                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", path, "-i", audiouri,  "-strict", "experimental","-q:v", "5", "-b:a", "32k", "-map", "0:v:0", "-map", "1:a:0", "-c:v","copy", "-shortest", "-y",output_path});
                                if (flags) {
                                    Log.e("AddExternalAudio", "AudioPath  ffmpeg " );
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,"9");
                                } else {
                                    Log.e("AddExternalAudio", "AudioPath  ffmpeg 2");
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context,"9");
                                }
                            }
                        }).start();
                    }

                }else if(flag.equalsIgnoreCase("multiple")){
                    // Same volume split as the non-mp4 mix. Value 0.5 is exact in float, so the
                    // original track also gets 0.5.
                    float value1=Float.parseFloat(multipletimeformat);
                    double value2=1.0-value1;
                    multipletimeformat1=""+value2;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String output_path=AddExternalAudio.outputpath;
                            NativeKit nativeKit = NativeKit.getInstance();
                            // Same mix filter and input order as the non-mp4 list, but the video
                            // from input 1 is copied instead of re-encoded.
                            boolean flags = nativeKit.process(new String[]{"-progress", Progpath, "-i", audiouri ,"-i",path, "-q:v", "5", "-strict", "experimental","-filter_complex",
                                    "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,"+"volume="+multipletimeformat+"[a1];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,"+"volume="+multipletimeformat1+"[a2];[a1][a2]amerge,pan=stereo|c0<c0+c2|c1<c1+c3[out]",
                                    "-map","1:v","-map","[out]","-ac","2","-c:v","copy","-shortest","-y",output_path});
                            if (flags) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context,"10");
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context,"10");
                            }
                        }
                    }).start();

                }else if(flag.equalsIgnoreCase("segments")){
                    // Same span arithmetic and parseLong rule as the non-mp4 segments case.
                    long stime=Long.parseLong(starttime);
                    long ltime=Long.parseLong(endtime);
                    long diff= ltime-stime;
                    String maxvalue=""+diff;
                    if(!extension.equals("mp4")){

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String output_path=AddExternalAudio.outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean flags = nativeKit.process(new String[]{"-progress",Progpath,"-i",path,"-i",audiouri,"-strict","experimental","-filter_complex",
                                        "[0:a]atrim=end="+starttime+",asetpts=PTS-STARTPTS[aud1];"+
                                                "[1:a]atrim=0:"+maxvalue+",asetpts=PTS-STARTPTS[aud2];"+"[0:a]atrim=start="+endtime
                                                +",asetpts=PTS-STARTPTS[aud3];"+"[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]",
                                        "-map","0:v","-map","[aout]","-b:a", "32k","-q:v", "5","-shortest","-y",output_path});
                                if (flags) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();

                    }else{

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String output_path=AddExternalAudio.outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                // Same three-piece splice as the non-mp4 segments list, but the
                                // video is copied. The result goes through the untagged overload,
                                // so the log shows no tag for this job.
                                boolean flags = nativeKit.process(new String[]{"-progress",Progpath,"-i",path,"-i",audiouri,"-strict","experimental","-filter_complex",
                                        "[0:a]atrim=end="+starttime+",asetpts=PTS-STARTPTS[aud1];"+
                                                "[1:a]atrim=0:"+maxvalue+",asetpts=PTS-STARTPTS[aud2];"+"[0:a]atrim=start="+endtime
                                                +",asetpts=PTS-STARTPTS[aud3];"+"[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]",
                                        "-map","0:v","-map","[aout]","-c:v", "copy","-q:v", "5","-shortest","-y",output_path});
                                if (flags) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        }).start();
                    }

                }
            }
        }
    }

    /**
     * Same as the overload below, except that no tag is logged.
     */
    private void sendBroadcast(String action, String status, Context context) {
        if (status.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            intent.putExtra("outputpath", outputpath);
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
     * txt only feeds the log; the broadcast and shutdown steps match the untagged overload.
     */
    private void sendBroadcast(String action, String status, Context context,String txt) {
        Log.e("AddExternalAudio", "sendBroadcast: txt-> "+txt);
        Log.e("AddExternalAudio", "sendBroadcast: status-> "+status);
        Log.e("AddExternalAudio", "sendBroadcast: outputpath-> "+outputpath);

        // On success the output path travels in "outputpath"; the receivers read "status". The
        // broadcast is sent before killProcess, so the result leaves the process first; if
        // processid is this process, nothing after the kill runs.
        if (status.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            // outputpath is read from the static field at send time. It names the most recent
            // request's output, which can differ from this job's file if another start came in
            // meanwhile.
            intent.putExtra("outputpath", outputpath);
            context.sendBroadcast(intent);
            android.os.Process.killProcess(processid);
            stopSelf();
        } else {
            // A failed job sends only the status, with no output path extra.
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
            android.os.Process.killProcess(processid);
            stopSelf();
        }
    }

    /**
     * Asks the media scanner to index the given file. The completion callback does nothing and any
     * exception is caught and dropped, so a failed scan leaves no trace.
     */
    private static void scanMediaCardClient(Context context, File dir) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{dir.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Shared by every job thread. addAudio sets it before starting a thread.
     */
    private static String Progpath;

    /**
     * Returns <root>/1VideoSpeed/.temp/progress.txt and creates the folder if it is missing. From
     * Android Q the root is the app's own external files folder, which needs no storage
     * permission; earlier versions use the shared external storage root. The returned path is the
     * same whether or not mkdirs succeeded.
     */
    public static String getVideoProgressTextPath(Context context) {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            path = context.getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed/.temp";
            File file_temp = new File(path);
            if (!file_temp.exists()) {
                file_temp.mkdirs();
            }
            return file_temp.getAbsolutePath() + "/progress.txt";
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1VideoSpeed/.temp";

            File file_temp = new File(path);
            if (!file_temp.exists()) {
                file_temp.mkdirs();
            }
            return file_temp.getAbsolutePath() + "/progress.txt";
        }
    }

    public static String audext;
}
