/*
 * Runs as a foreground service that stretches an audio clip to cover a video: it writes an FFmpeg
 * concat list naming the same clip several times and joins that list into outputPath.
 * onStartCommand reads videoUri, audioUri and outputPath. mergeAudiofile measures both files in
 * whole seconds, builds the list text in the finalaudiopath field and rewrites the list file, then
 * calls finalaudiopath(Context, long), which runs FFmpeg on a background thread. The result is
 * reported by broadcast, after which the service stops and kills the process it found by name.
 * counter, finalaudiopath and totalTime are instance fields that are never reset, so a second
 * start on the same instance keeps adding to the earlier values.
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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.elvania.videospeed.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class MergeAudio extends Service {


    public String max;
    public String outputpath;
    private String audioUri, videoUri, extension;
    private Context context;
    /**
     * Sum of the clip's durations in milliseconds, added once per list entry.
     */
    long totalTime;
    /**
     * Pid of a running service whose process name contains "mergeAudio"; it stays 0 if nothing
     * matches.
     */
    private int processid;
    public String finalaudiopath = "";
    /**
     * Number of clip copies written to the concat list so far.
     */
    int counter = 0;
    private static final int ID_SERVICE = 101;

    /**
     * The metadata reads and list-file writes in mergeAudiofile run on the thread that calls this
     * method; only the FFmpeg join moves to a worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;
        videoUri = intent.getStringExtra("videoUri");
        audioUri = intent.getStringExtra("audioUri");
        outputpath = intent.getStringExtra("outputPath");


        Log.e("Merge Process", "videoUri=" + videoUri);
        Log.e("Merge Process", "audioUri=" + audioUri);
        Log.e("Merge Process", "outputpath=" + outputpath);


        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {

            if (runningServices.get(i).process.contains("mergeAudio")) {

                processid = runningServices.get(i).pid;

            }
        }

        mergeAudiofile(videoUri, audioUri, this);


        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start requests.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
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
     * Uses the same channel id and name as CutSongForPreview, so both services share one
     * notification channel.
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

    public void mergeAudiofile(String videoUri, String audioUri, Context context) {

        long checkAudio = 0;
        long maxTime = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoUri);
                // Milliseconds cut to whole seconds; if reading fails, maxTime stays 0 and the
                // looping branch is skipped.
                maxTime = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                maxTime = maxTime / 1000;
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.e("trim service call yes", "max video time" + maxTime + "==" + videoUri);

        long audioTotalTime = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(audioUri);
                audioTotalTime = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                audioTotalTime = audioTotalTime / 1000;
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("trim service call yes", "max audio time time" + audioTotalTime + "==" + audioUri);

        if (audioTotalTime == 0) {
            audioTotalTime = 1; // a zero length would make the loop below endless
        }

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(audioUri);
                // Read again in milliseconds, unlike audioTotalTime, so that totalTime adds up
                // exact lengths.
                checkAudio = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The loop adds copies until they reach the video length. Example: a 5 s clip and a 12 s
        // video give entries at counter 0, 1 and 2 (0, 5 and 10 are under 12); counter 3 gives 15,
        // which stops the loop. That makes three copies, 15 s, covering 12 s.
        if (audioTotalTime < maxTime) { // is audio smaller than video duration ?
            while (counter * audioTotalTime < maxTime) {    // if audio is smaller than video played in loop...
                counter = counter + 1;
                Log.e("path call", "yes" + counter);
                // Escapes quotes in the concat-list style: ' closes the quote, \' is a literal
                // quote, and ' reopens it. Example: it's.mp3 becomes 'it'\''s.mp3'.
                finalaudiopath = finalaudiopath + "file '" + audioUri.replace("'", "'\\''") + "'\n";
                totalTime = totalTime + checkAudio;
                Log.e("Fimal merge path", "Path=" + finalaudiopath);
                if (finalaudiopath != null) {
                    // Rewrites the whole list file on each pass, so the file after the last pass
                    // holds every entry.
                    write_data_in_file_audio_file(finalaudiopath);
                } else {
                    Log.e("path==null", "yes");
                }
            }


        }
        Log.d("after finishing while", "yes");


        if (audioTotalTime < maxTime) {

            try {
                // Asks the media scanner to index the list file; any exception is ignored.
                scanMediaCardClient(context, new File(set_flag_in_dir_audio()));
            } catch (Exception e) {

            }
            // Asks the scanner to index the audio file up to twice; the break leaves the loop if a
            // call throws.
            for (int iCount = 0; iCount < 2; iCount++) {
                try {
                    scanMediaCard(audioUri, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            finalaudiopath(context, totalTime);

        } else {
            // The clip is at least as long as the video, so the list gets a single entry and the
            // join writes the clip to outputPath at its own length.
            long cmaudiotime = 0;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(audioUri);
                    cmaudiotime = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    totalTime = totalTime + cmaudiotime;
                } finally {
                    retriever.release();
                }
            } catch (Exception e) {

            }
            finalaudiopath = finalaudiopath + "file '" + audioUri.replace("'", "'\\''") + "'\n";
            write_data_in_file_audio_file(finalaudiopath);
            finalaudiopath(context, totalTime);
        }


    }


    /**
     * Joins the entries in the list file into outputpath. "-codec copy" needs every entry to share
     * one codec, which holds here because all entries name the same file. "-safe 0" lets the list
     * name absolute paths, which the concat demuxer refuses by default.
     */
    public void finalaudiopath(Context context, long time) {


        Log.e("Merge thread", "" + set_flag_in_dir_audio());

        Log.e("Merge thread", "" + outputpath);


        // FFmpeg runs on its own thread; mergeAudiofile returns as soon as the thread starts.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("merge audio fileeeeee", "yes");
                Log.e("merge audio fileeeeee", "yes" + outputpath);

                if (NativeKit.getInstance().process(new String[]{"-f", "concat", "-safe", "0", "-i", set_flag_in_dir_audio(), "-codec", "copy", "-y", outputpath})) {
                    Log.e("starttimeeeeeeeeeee99", "merge commad success" + outputpath);
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                    try {
                        // Empties the list file after a successful join, but the finalaudiopath
                        // field keeps its text.
                        PrintWriter pw = new PrintWriter(new File(set_flag_in_dir_audio()));
                        pw.print("");
                        pw.close();
                    } catch (Exception e) {
                    }
                } else {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);

                }
            }


        });

        t.start();


    }

    /**
     * FileOutputStream creates or truncates the file, so each call replaces the full list. Write
     * errors are swallowed, and FFmpeg then reads whatever the file already holds.
     */
    public void write_data_in_file_audio_file(String final_string) {
        FileOutputStream output_text_file = null;
        try {
            File listFile = new File(set_flag_in_dir_audio());
            output_text_file = new FileOutputStream(listFile);
            listFile.createNewFile();
            output_text_file.write(final_string.getBytes());
            output_text_file.flush();

        } catch (Exception e)
        {
            // the stream is closed below
        } finally {
            if (output_text_file != null) try {
                output_text_file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Recomputes the list-file path on each call, creating the directory if needed.
     */
    public String set_flag_in_dir_audio() {
        return getAudioTextFilePath();
    }


    /**
     * Starts a media-scanner pass on one path; the completion listener does nothing and exceptions
     * are dropped here.
     */
    private static void scanMediaCard(String path, final Context application_context) {
        MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        };
        try
        {
            MediaScannerConnection.scanFile(application_context, new String[]{ path }, null, listener);
        }
        catch (Exception e1) {

        }
    }



    /**
     * Depends on the context field set in onStartCommand. From Android Q on, it uses the
     * app-specific external dir; below that, shared external storage. Both use the fixed name
     * textFile.txt, so every run shares one list file.
     */
    public String getAudioTextFilePath(){
        String path;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            path = context.getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed/.temp";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + "/textFile.txt";

        }
        else{

            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1VideoSpeed/.temp";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + "/textFile.txt";
        }


    }


    /**
     * Same as scanMediaCard but takes a File and prints any exception.
     */
    private static void scanMediaCardClient(Context application_context, File file) {
        MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        };
        try {
            MediaScannerConnection.scanFile(application_context, new String[]{file.getAbsolutePath()}, null, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds outputpath from the field only on success. On both paths it stops the service and then
     * kills processid, so nothing meant to run afterwards should follow this call.
     */
    private void sendBroadcast(String action, String status, Context context) {
        if (status.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            intent.putExtra("outputpath", outputpath);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        } else {

            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        }
    }


}
