/*
 * Lets the user preview a video from the "path" extra, pick a time range on a two-thumb bar and a
 * speed on a SeekBar, then hands the job to the ChangeSpeedSlowFast service and follows it to the
 * end. The preview speed is applied to the VideoView's MediaPlayer through PlaybackParams. The
 * chosen range lands in Start_TIME and END_TIME, which the Done handler turns into service extras
 * and an expected output length. Progress comes back through a text file that showProgress polls
 * every 100 ms, and the outcome through a broadcast to FFMPEGBroadcast. Both sides coordinate
 * through the Settings success flag (200 while running, 1 on success, 0 on failure or Cancel) and
 * through Constant.videoOutputUri; onPrepared must run before Done, since it fills MP_DURATION and
 * the initial range.
 */
package com.elvania.videospeed.Activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.elvania.Network.AdRequestLocal;
import com.elvania.ffmpeg.ChangeSpeedSlowFast;
import com.elvania.ffmpeg.Settings;
import com.elvania.videospeed.R;
import com.elvania.videospeed.Utils.Constant;
import com.elvania.videospeed.Utils.Utilities;
import com.elvania.videospeed.rangeseekbar.WindowedSeekBar;
import com.elvania.videospeed.seekbar.SeekBarBottom;
import com.elvania.videospeed.seekbar.SeekBarTop;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class VideoSpeedActivity extends AppCompatActivity {

    VideoView mvideoView;
    /**
     * Selected range end in ms. The SeekBarBottom listener compares it with the incoming max value
     * to tell which thumb moved, and a later onPrepared passes it with mintime to seekLayout to
     * rebuild the bars on the saved range.
     */
    int maxtime;
    /**
     * Selected range start in ms, paired with maxtime and updated by the same listener.
     */
    int mintime;
    /**
     * Full video length in ms, taken from the first onPrepared. It bounds both range bars, is the
     * base for the untrimmed expected length in the Done handler, and is sent to the service in
     * whole seconds as "duration".
     */
    public int MP_DURATION;
    /**
     * Set by readFile once the last line of the progress file contains "progress=end"; the polling
     * loop in showProgress checks it together with isDestroyed().
     */
    private boolean flag_complete;
    private Dialog progressDialog;
    private TextView start_time1, end_time1;
    private FFMPEGBroadcast videoBroadcast;
    private IntentFilter intentFilter;
    private Toolbar toolbar;
    private Settings settings;
    TextView textViewProgress;
    ProgressBar progressBar;
    private int progress;
    private int mProgressStatus;
    Button buttonCancel, buttonDone;
    /**
     * Latest out_time_ms text read from the progress file. The Done handler sets it to "00", so
     * progresscal parses 0 until readFile stores the first real reading.
     */
    private String substring = "0";
    /**
     * True until the first onPrepared, which then resets the range to the whole video; any later
     * prepare keeps the saved range instead.
     */
    boolean activityStarted = false;
    ViewGroup layout_2;
    /**
     * At 1 or above, seekValue is the speed factor itself. Below 1 it holds a negative code from
     * -1.5 to -4.0 whose magnitude stretches the expected output length, while seekValueSlow holds
     * the matching preview rate from 0.9 to 0.5. It starts at 1, which the Done handler treats as
     * no speed chosen.
     */
    float seekValue = 1, seekValueSlow;
    SeekBar seekbarVidspeedvalue;
    private Handler progressHanler, handler;
    private TextView videorage_leftthum_time, videorage_mid, videorage_rightthum_time;
    /**
     * Display-only SeekBarTop rebuilt by seekLayout: performVideoViewClick and StateObserver move
     * its max to the playback position, and it is shown only while the preview plays.
     */
    SeekBarTop<Integer> rbs;
    SeekBarBottom<Integer> rb;
    /**
     * Bounds in ms for turning WindowedSeekBar thumb percentages into times. ceiling1 becomes
     * MP_DURATION on the first prepare, so the 100.0 default applies only before that.
     */
    private final double floor1 = 0.0;
    private double ceiling1 = 100.0;
    /**
     * Selected range in ms, written by the SeekBarBottom listener. The Done handler sends it to
     * the service and derives the expected output length from it.
     */
    long Start_TIME, END_TIME;
    /**
     * startAudioTime and endAudioTime bound the window set through a WindowedSeekBar in
     * viewCreation1 and enforced by runTimeAudioControl. totalTime is the expected output length
     * in ms, used as the denominator in progresscal.
     */
    private long startAudioTime = 0, endAudioTime, totalTime;
    /**
     * Player handed over by the VideoView in onPrepared. It stays null until then, so the mute and
     * speed handlers check it before use.
     */
    MediaPlayer speedPlayer;
    Uri myUri;
    /**
     * Screen size read in onCreate; didplayWidth sizes the WindowedSeekBar in viewCreation1.
     */
    int displayHeight, didplayWidth;
    TextView txtStartTime, txtMidTime, txtEndTime;
    Button videoPlayBtn;
    TextView tvPreviewMsg;
    String videoSource;
    Utilities utils;
    /**
     * Mirrors the mute checkbox for the preview; the "isMute" service extra reads the checkbox
     * directly.
     */
    boolean isMute = false;
    private AppCompatCheckBox checkBox_mute, checkBox_trimmed;

    public VideoSpeedActivity() {
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds and drops the leftover
     * milliseconds; hours do not wrap at 24. Example: 3725000 ms gives 1 hour, then the remainder
     * 125000 ms gives 2 minutes, then 5000 ms gives 5 seconds, so the result is "01:02:05".
     */
    public static String getTimeForTrackFormat(long timeInMills) {
        StringBuilder finalTimerString = new StringBuilder();

        int hours = (int) (timeInMills / (1000 * 60 * 60));
        int minutes = (int) (timeInMills % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((timeInMills % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        finalTimerString.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

        return finalTimerString.toString();


    }

    /**
     * Builds a new .mp4 path named with the current time in ms, so each job gets its own file
     * name. From Android Q the folder lives in the app's own external files directory; on earlier
     * versions it sits at the root of shared external storage. The result of mkdirs is not checked
     * before the path is returned.
     */
    public String getVideoOutputPath() {
        String endPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            endPath = getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed";
            File dir = new File(endPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            endPath = dir.getAbsolutePath() + "/1VideoSpeed" + System.currentTimeMillis() + ".mp4";
        } else {
            endPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1VideoSpeed";
            File dir = new File(endPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            endPath = dir.getAbsolutePath() + "/1VideoSpeed" + System.currentTimeMillis() + ".mp4";
        }
        return endPath;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the preview plays and while a conversion is tracked on this
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vidspeed);
        substring = "0";
        settings = Settings.getSettings(this);
        progressHanler = new Handler();
        flag_complete = false;
        isMute = false;
        Display display = getWindowManager().getDefaultDisplay();
        didplayWidth = display.getWidth();
        displayHeight = display.getHeight();
        utils = new Utilities();
        AdRequestLocal.ShowingAd(this, 122, true, "VidSpeed_Activity");

        mvideoView = findViewById(R.id.video_view);
        videoPlayBtn = findViewById(R.id.videoplaybtn);
        tvPreviewMsg = findViewById(R.id.previewMsg);

        videoPlayBtn.setVisibility(View.VISIBLE);
        tvPreviewMsg.setVisibility(View.GONE);


        txtStartTime = findViewById(R.id.left_pointer);
        txtMidTime = findViewById(R.id.mid_pointer);
        txtEndTime = findViewById(R.id.right_pointer);

        checkBox_mute = findViewById(R.id.cb_mute);
        checkBox_trimmed = findViewById(R.id.cb_trim);

        // Applies the choice to the preview player only once it has been prepared; the conversion
        // reads the checkbox itself when Done is pressed.
        checkBox_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBox_mute.isChecked()) {
                    isMute = true;
                    if (speedPlayer != null)
                        speedPlayer.setVolume(0, 0);
                } else {
                    isMute = false;
                    if (speedPlayer != null)
                        speedPlayer.setVolume(1, 1);
                }
            }
        });
        // No live effect: checkBox_trimmed is read only on Done, where it picks between the
        // trimmed and whole-video expected length and sets the "isTrim" extra.
        checkBox_trimmed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        activityStarted = true;

        // Cleared so no output path from an earlier job is left in the shared constant before Done
        // sets a new one.
        Constant.videoOutputUri = "";

        videoSource = getIntent().getStringExtra("path");


        // Without a "path" extra, myUri stays null and VideoSeekBar hands that null to the
        // VideoView.
        if (videoSource != null) {
            myUri = Uri.parse(videoSource);
        }
        // Runs after videoPlayBtn and the time labels are found, because it wires the play button,
        // and onPrepared writes to those labels through seekLayout.
        VideoSeekBar();
        seekbarVidspeedvalue = findViewById(R.id.speed_seek);
        buttonDone = findViewById(R.id.btn_done);
        setSupportedToolBar();

        seekbarVidspeedvalue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Both branches do the same thing: touching the speed bar stops a playing preview
                // through performVideoViewClick, which also rewinds to the range start.
                if (seekValue >= 1) {

                    if (mvideoView.isPlaying()) {
                        performVideoViewClick();
                    }
                } else {
                    if (mvideoView.isPlaying()) {
                        performVideoViewClick();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap the progress to the nearest multiple of 5
                int remainder = seekBar.getProgress() % 5;
                // Example: progress 17 has remainder 2 and becomes 15, while 18 has remainder 3
                // and becomes 20. Every check below then reads the snapped value.
                if (remainder >= 3) {
                    seekbarVidspeedvalue.setProgress(seekBar.getProgress() - remainder + 5);
                } else {
                    seekbarVidspeedvalue.setProgress(seekBar.getProgress() - remainder);
                }
                // From 25 up the factor is progress × 0.04, so 25 gives 1.0 and 50 gives about
                // 2.0. A factor of 1.0 is treated by Done as no change.
                if (seekBar.getProgress() >= 25) {
                    seekValue = seekBar.getProgress() * 0.04f;
                }
                // Below 25 the choice is a slow-down. seekValue gets a negative code and
                // seekValueSlow the preview rate. Example: a snapped 15 gives -2.0 and 0.8, so a
                // 10000 ms range is expected to last 20000 ms.
                if (seekBar.getProgress() < 25 && seekBar.getProgress() >= 20) {
                    seekValue = -1.5f;
                    seekValueSlow = 0.9f;
                }
                if (seekBar.getProgress() < 20 && seekBar.getProgress() >= 15) {
                    seekValue = -2.0f;
                    seekValueSlow = 0.8f;
                }
                if (seekBar.getProgress() < 15 && seekBar.getProgress() >= 10) {
                    seekValue = -2.5f;
                    seekValueSlow = 0.7f;
                }
                if (seekBar.getProgress() < 10 && seekBar.getProgress() >= 5) {
                    seekValue = -3.0f;
                    seekValueSlow = 0.6f;
                }
                // After snapping, only 0 reaches this branch, since 3 and 4 round up to 5.
                if (seekBar.getProgress() < 5 && seekBar.getProgress() >= 0) {
                    seekValue = -4.0f;
                    seekValueSlow = 0.5f;
                }
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                }

                // Applies the new rate to the prepared preview player. It uses the factor itself
                // when seekValue is at least 1, otherwise the positive seekValueSlow, because the
                // negative code is not a playback rate. Any exception from the player is only
                // logged.
                try {
                    if (speedPlayer != null) {
                        if (seekValue >= 1) {
                            speedPlayer.setPlaybackParams(speedPlayer.getPlaybackParams().setSpeed(seekValue));
                        } else {
                            speedPlayer.setPlaybackParams(speedPlayer.getPlaybackParams().setSpeed(seekValueSlow));
                        }
                        // Paused again, so the new rate is heard only when the user next presses
                        // play.
                        mvideoView.pause();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // From Android 13 the job runs inside the granted callback of a POST_NOTIFICATIONS request
        // through Dexter. Earlier versions run the same steps directly in the else branch, so any
        // change to the job start must be made in both copies.
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Dexter.withContext(VideoSpeedActivity.this)
                            .withPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {

                                    // A seekValue of exactly 1.0 means the speed bar was never
                                    // moved or was left at 25, so only the info dialog is shown
                                    // and no service starts.
                                    if (seekValue != 1.0) {
                                        if (checkBox_trimmed.isChecked()) {
                                            // Trimmed output holds only the range. Example: a
                                            // 10000 ms range at 2.0 gives 5000 ms, and at code
                                            // -3.0 gives 30000 ms, because the negative code is
                                            // flipped to a positive multiplier.
                                            long trimValue = END_TIME - Start_TIME;
                                            if (seekValue > 1) {
                                                totalTime = (long) (trimValue / seekValue);
                                            } else if (seekValue < 1) {
                                                totalTime = (long) (trimValue * (seekValue * -1));
                                            } else {
                                                totalTime = trimValue;
                                            }
                                        } else {
                                            // Whole-video output keeps the parts outside the range
                                            // at normal speed. Example: 60000 ms in full, with a
                                            // 10000 ms range at 2.0, gives 60000 − 10000 + 5000 =
                                            // 55000 ms.
                                            long fullDuration = MP_DURATION;
                                            long trimValue = (END_TIME - Start_TIME);
                                            if (seekValue > 1) {
                                                totalTime = fullDuration - trimValue + (long) (trimValue / seekValue);
                                            } else if (seekValue < 1) {
                                                totalTime = fullDuration - trimValue + (long) (trimValue * (seekValue * -1));
                                            } else {
                                                totalTime = fullDuration;
                                            }
                                        }

                                        videoPlayBtn.setBackgroundResource(R.drawable.play);
                                        mvideoView.pause();
                                        // A title-less dialog that cannot be dismissed by back or
                                        // outside touch, so its Cancel button is the only way to
                                        // close it while the job runs.
                                        progressDialog = new Dialog(VideoSpeedActivity.this);
                                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        progressDialog.setContentView(R.layout.dialog_progress);

                                        buttonCancel = progressDialog.findViewById(R.id.btn_cancel);

                                        progressDialog.setCancelable(false);

                                        // Cancel tears the job down: it kills the matching service
                                        // process, stops the service, unregisters the receiver,
                                        // deletes the partial output and sets the flag to 0, so
                                        // the polling thread ends and finishes the screen without
                                        // opening the viewer.
                                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                progressDialog.dismiss();
                                                ActivityManager am = (ActivityManager) VideoSpeedActivity.this.getSystemService(ACTIVITY_SERVICE);
                                                // Scans running services for a process name
                                                // containing "slowmotion". The last match wins, and
                                                // pid stays 0 when none is found.
                                                List<ActivityManager.RunningServiceInfo> runningTaskInfo = am.getRunningServices(1000);
                                                int pid = 0;
                                                for (int i = 0; i < runningTaskInfo.size(); i++) {
                                                    if (runningTaskInfo.get(i).process.contains("slowmotion")) {
                                                        Log.e("running process", runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                                                        pid = runningTaskInfo.get(i).pid;
                                                    }

                                                }
                                                freeFile();
                                                // Kill, stop and unregister share one try with a
                                                // silent catch, so a receiver that is already
                                                // unregistered, which throws, does not skip the
                                                // cleanup that follows.
                                                try {

                                                    Process.killProcess(pid);
                                                    stopService(new Intent(VideoSpeedActivity.this, ChangeSpeedSlowFast.class));
                                                    if (videoBroadcast != null) {
                                                        unregisterReceiver(videoBroadcast);
                                                    }
                                                } catch (Exception e) {

                                                }


                                                testDeleteFile(Constant.videoOutputUri);
                                                settings.SetSuccessFlagVideo(0); // ends the polling thread without opening the viewer
                                                // handler is assigned later in this same Done flow,
                                                // before the dialog can be clicked, so it is set by
                                                // the time Cancel runs.
                                                handler.removeCallbacksAndMessages(null);
                                                progressHanler.removeCallbacksAndMessages(null);
                                                freeFile();
                                            }
                                        });

                                        // Before a new job starts, any earlier service process
                                        // matching "slowmotion" is killed and the service is
                                        // stopped, so a leftover run is ended first.
                                        ActivityManager am = (ActivityManager) VideoSpeedActivity.this.getSystemService(ACTIVITY_SERVICE);
                                        List<ActivityManager.RunningServiceInfo> runningTaskInfo = am.getRunningServices(1000);
                                        int pid = 0;
                                        for (int i = 0; i < runningTaskInfo.size(); i++) {

                                            if (runningTaskInfo.get(i).process.contains("slowmotion")) {
                                                Log.e("running process", runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                                                pid = runningTaskInfo.get(i).pid;
                                            }
                                        }
                                        // Empties the progress file so the first readings come
                                        // from the new job's output.
                                        freeFile();
                                        try {

                                            Process.killProcess(pid);
                                            stopService(new Intent(VideoSpeedActivity.this, ChangeSpeedSlowFast.class));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        textViewProgress = progressDialog.findViewById(R.id.textprogress);
                                        progressBar = progressDialog.findViewById(R.id.progressBar);
                                        textViewProgress.setText(0 + "%");
                                        progressBar.setProgress(0);
                                        // Reset so progresscal returns 0 until readFile stores the
                                        // first out_time_ms value.
                                        substring = "00";


                                        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        progressDialog.show();


                                        //registering receiver or broadcast
                                        videoBroadcast = new FFMPEGBroadcast();
                                        // The action string must match what the service
                                        // broadcasts. From Android 13 the receiver is registered
                                        // as not exported, so only this app's own broadcasts reach
                                        // it.
                                        intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            registerReceiver(videoBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                                        } else {
                                            registerReceiver(videoBroadcast, intentFilter);
                                        }
                                        // Set to 200 before the polling thread starts, so its loop
                                        // keeps running until the receiver or Cancel changes it.
                                        settings.SetSuccessFlagVideo(200);
                                        freeFile();

                                        // Example: a range from 1500 to 6500 ms gives stTime
                                        // "00:00:01" and endTime "00:00:05", which is the range
                                        // length and not its end point. The seconds extras below
                                        // are "1" and "6".
                                        String stTime = getTimeForTrackFormat(Start_TIME);
                                        String endTime = getTimeForTrackFormat(END_TIME - Start_TIME);


                                        Log.e("video speed", "stTime " + stTime);

                                        Log.e("video speed", "endTime " + endTime);


                                        String startTimeSec = timeInSeconds(Start_TIME);
                                        String endTimeSec = timeInSeconds(END_TIME);
                                        Intent serviceIntent = new Intent(VideoSpeedActivity.this, ChangeSpeedSlowFast.class);
                                        serviceIntent.putExtra("videoUri", "" + myUri);
                                        // Sent as the raw seekValue text, so a slow choice goes
                                        // out as its negative code, for example "-2.0".
                                        serviceIntent.putExtra("speed", "" + seekValue);
                                        serviceIntent.putExtra("startTime", "" + stTime);
                                        serviceIntent.putExtra("endTime", "" + endTime);
                                        serviceIntent.putExtra("startTimeInSec", startTimeSec);
                                        serviceIntent.putExtra("actualEndTimeInSec", endTimeSec);
                                        // Integer division, so a 61999 ms video is sent as "61".
                                        serviceIntent.putExtra("duration", "" + MP_DURATION / 1000);
                                        serviceIntent.putExtra("isMute", checkBox_mute.isChecked());
                                        serviceIntent.putExtra("isTrim", checkBox_trimmed.isChecked());
                                        // Stored in the shared constant before the service starts,
                                        // because Cancel, the receiver and the final viewer launch
                                        // all read the output path from there.
                                        Constant.videoOutputUri = getVideoOutputPath();
                                        serviceIntent.putExtra("outputPath", Constant.videoOutputUri);
                                        // From Android O the service is started with
                                        // startForegroundService, which requires it to call
                                        // startForeground shortly after it starts.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                            startForegroundService(serviceIntent);
                                        } else {
                                            startService(serviceIntent);
                                        }

                                        // Created just before polling starts; the Cancel handler
                                        // and the final step of showProgress both clear its queue.
                                        handler = new Handler();
                                        showProgress();
                                    } else {
                                        alertDialog();

                                    }

                                }


                                // On denial the job does not start. OK opens this app's details
                                // screen in the system settings, where the permission can still be
                                // granted.
                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    new AlertDialog.Builder(VideoSpeedActivity.this)
                                            .setTitle(R.string.permission_rationale_title)
                                            .setMessage(R.string.permission_rationale_message)
                                            .setNegativeButton(android.R.string.cancel,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent();
                                                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                            startActivity(intent);

                                                        }
                                                    })

                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {

                                                }
                                            })
                                            .setCancelable(false)
                                            .show();


                                }

                                // The PermissionToken has to be resolved: OK continues the request
                                // so the system prompt appears, while Cancel abandons it and the
                                // job does not start.
                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    new AlertDialog.Builder(VideoSpeedActivity.this)
                                            .setTitle(R.string.permission_rationale_title)
                                            .setMessage(R.string.permission_rationale_message)
                                            .setNegativeButton(android.R.string.cancel,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            token.cancelPermissionRequest();
                                                        }
                                                    })
                                            .setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            token.continuePermissionRequest();
                                                        }
                                                    })
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    token.cancelPermissionRequest();
                                                }
                                            })
                                            .setCancelable(false)

                                            .show();


                                }
                            })
                            .check();

                } else {

                    // Same steps as the granted callback above, for versions before Android 13,
                    // where no notification permission is requested.
                    if (seekValue != 1.0) {
                        if (checkBox_trimmed.isChecked()) {
                            long trimValue = END_TIME - Start_TIME;
                            if (seekValue > 1) {
                                totalTime = (long) (trimValue / seekValue);
                            } else if (seekValue < 1) {
                                totalTime = (long) (trimValue * (seekValue * -1));
                            } else {
                                totalTime = trimValue;
                            }
                        } else {
                            long fullDuration = MP_DURATION;
                            long trimValue = (END_TIME - Start_TIME);
                            if (seekValue > 1) {
                                totalTime = fullDuration - trimValue + (long) (trimValue / seekValue);
                            } else if (seekValue < 1) {
                                totalTime = fullDuration - trimValue + (long) (trimValue * (seekValue * -1));
                            } else {
                                totalTime = fullDuration;
                            }
                        }

                        videoPlayBtn.setBackgroundResource(R.drawable.play);
                        mvideoView.pause();
                        progressDialog = new Dialog(VideoSpeedActivity.this);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setContentView(R.layout.dialog_progress);
                        buttonCancel = progressDialog.findViewById(R.id.btn_cancel);
                        progressDialog.setCancelable(false);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressDialog.dismiss();
                                ActivityManager am = (ActivityManager) VideoSpeedActivity.this.getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.RunningServiceInfo> runningTaskInfo = am.getRunningServices(1000);
                                int pid = 0;
                                for (int i = 0; i < runningTaskInfo.size(); i++) {
                                    if (runningTaskInfo.get(i).process.contains("slowmotion")) {
                                        Log.e("running process", runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                                        pid = runningTaskInfo.get(i).pid;
                                    }

                                }
                                freeFile();
                                try {

                                    Process.killProcess(pid);
                                    stopService(new Intent(VideoSpeedActivity.this, ChangeSpeedSlowFast.class));
                                    if (videoBroadcast != null) {
                                        unregisterReceiver(videoBroadcast);
                                    }
                                } catch (Exception e) {

                                }


                                testDeleteFile(Constant.videoOutputUri);
                                // As in the Android 13 copy, flag 0 makes the polling thread break
                                // and finish this screen without opening the viewer.
                                settings.SetSuccessFlagVideo(0); // ends the polling thread without opening the viewer
                                handler.removeCallbacksAndMessages(null);
                                progressHanler.removeCallbacksAndMessages(null);
                                freeFile();
                            }
                        });

                        ActivityManager am = (ActivityManager) VideoSpeedActivity.this.getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningServiceInfo> runningTaskInfo = am.getRunningServices(1000);
                        int pid = 0;
                        for (int i = 0; i < runningTaskInfo.size(); i++) {

                            if (runningTaskInfo.get(i).process.contains("slowmotion")) {
                                Log.e("running process", runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                                pid = runningTaskInfo.get(i).pid;
                            }
                        }
                        freeFile();
                        try {
                            Process.killProcess(pid);
                            stopService(new Intent(VideoSpeedActivity.this, ChangeSpeedSlowFast.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        textViewProgress = progressDialog.findViewById(R.id.textprogress);
                        progressBar = progressDialog.findViewById(R.id.progressBar);
                        textViewProgress.setText(0 + "%");
                        progressBar.setProgress(0);
                        substring = "00";


                        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        progressDialog.show();


                        //registering receiver or broadcast
                        videoBroadcast = new FFMPEGBroadcast();
                        intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            registerReceiver(videoBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            registerReceiver(videoBroadcast, intentFilter);
                        }
                        // Must come before showProgress, whose loop ends as soon as it reads 1 or
                        // breaks on 0.
                        settings.SetSuccessFlagVideo(200);
                        freeFile();

                        String stTime = getTimeForTrackFormat(Start_TIME);
                        String endTime = getTimeForTrackFormat(END_TIME - Start_TIME);


                        Log.e("video speed", "stTime " + stTime);

                        Log.e("video speed", "endTime " + endTime);


                        String startTimeSec = timeInSeconds(Start_TIME);
                        String endTimeSec = timeInSeconds(END_TIME);
                        Intent serviceIntent = new Intent(VideoSpeedActivity.this, ChangeSpeedSlowFast.class);
                        serviceIntent.putExtra("videoUri", "" + myUri);
                        serviceIntent.putExtra("speed", "" + seekValue);
                        serviceIntent.putExtra("startTime", "" + stTime);
                        serviceIntent.putExtra("endTime", "" + endTime);
                        serviceIntent.putExtra("startTimeInSec", startTimeSec);
                        serviceIntent.putExtra("actualEndTimeInSec", endTimeSec);
                        serviceIntent.putExtra("duration", "" + MP_DURATION / 1000);
                        serviceIntent.putExtra("isMute", checkBox_mute.isChecked());
                        serviceIntent.putExtra("isTrim", checkBox_trimmed.isChecked());
                        Constant.videoOutputUri = getVideoOutputPath();
                        serviceIntent.putExtra("outputPath", Constant.videoOutputUri);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }

                        handler = new Handler();
                        showProgress();
                    } else {
                        alertDialog();

                    }
                }
            }
        });
    }

    /**
     * Truncates to whole seconds, so 6500 ms gives "6".
     */
    private String timeInSeconds(long time) {
        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(time));
    }

    /**
     * Deletes the file, then any MediaStore video row whose DATA column equals the same path, so
     * an abandoned output is removed from the media index as well as from disk.
     */
    public void testDeleteFile(String path) {
        File file = new File(path);
        file.delete();
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /**
     * Toggles the preview. Pausing rewinds to the selected range start and hides the top bar.
     * Playing also starts from the range start and kicks off StateObserver, which stops playback
     * at the range end.
     */
    private void performVideoViewClick() {
        if (mvideoView.isPlaying()) {
            mvideoView.pause();
            mvideoView.seekTo(rb.getSelectedMinValue());
            videoPlayBtn.setBackgroundResource(R.drawable.play);
            rbs.setVisibility(View.INVISIBLE);
            txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
        } else {

            try {
                mvideoView.seekTo(rb.getSelectedMinValue());
                mvideoView.start();
                // The top bar's max starts at the current position; StateObserver then moves it
                // every 50 ms while playing.
                rbs.setSelectedMaxValue(mvideoView.getCurrentPosition());
                stateObserver.startVideoProgressObserving();
                videoPlayBtn.setBackgroundResource(R.drawable.pause);
                rbs.setVisibility(View.VISIBLE);
                txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads myUri into the VideoView and wires its callbacks. Range setup happens in onPrepared,
     * which may run more than once over the screen's life.
     */
    public void VideoSeekBar() {

        mvideoView.setVideoURI(myUri);
        mvideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer speedPlayer) {
                // The parameter has the same name as the field, so the field is set through the
                // outer class. Other handlers reach the player only through this field.
                VideoSpeedActivity.this.speedPlayer = speedPlayer;
                if (VideoSpeedActivity.this.speedPlayer != null) {
                    // Reapplies the chosen rate to the newly prepared player: the factor at 1 or
                    // above, else the slow preview rate. Before any speed is picked, seekValue is
                    // 1. Errors are ignored.
                    if (seekValue >= 1) {
                        try {
                            speedPlayer.setPlaybackParams(VideoSpeedActivity.this.speedPlayer.getPlaybackParams().setSpeed(seekValue));
                        } catch (Exception ignored) {
                        }

                    } else {
                        try {
                            VideoSpeedActivity.this.speedPlayer.setPlaybackParams(VideoSpeedActivity.this.speedPlayer.getPlaybackParams().setSpeed(seekValueSlow));
                        } catch (Exception ignored) {
                        }

                    }

                }
                // On the first prepare, the range covers the whole video and ceiling1 takes the
                // duration. Start, then pause, then a seek to 600 ms puts a still frame on screen
                // before the user presses play.
                if (activityStarted) {
                    mintime = 0;
                    activityStarted = false;
                    maxtime = speedPlayer.getDuration();
                    MP_DURATION = speedPlayer.getDuration();
                    END_TIME = MP_DURATION;
                    Start_TIME = 0;
                    endAudioTime = MP_DURATION;
                    mvideoView.start();
                    mvideoView.pause();
                    mvideoView.seekTo(600);
                    ceiling1 = MP_DURATION;
                    seekLayout(0, MP_DURATION);
                } else {
                    // Later prepares rebuild the bars on the saved mintime and maxtime and park
                    // the video on the range start.
                    seekLayout(mintime, maxtime);
                    mvideoView.start();
                    mvideoView.pause();
                    mvideoView.seekTo(mintime);
                }
            }
        });


        mvideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets the VideoView handle the error itself.
                return false;
            }
        });


        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });

        mvideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the icon when playback reaches the end of the file; stopping at the range
                // end is handled by StateObserver.
                videoPlayBtn.setBackgroundResource(R.drawable.play);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel may already have unregistered the receiver; the catch absorbs the exception a
        // second unregister throws.
        try {
            if (videoBroadcast != null) {
                unregisterReceiver(videoBroadcast);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shown when Done is pressed with the speed still at 1.0; it only informs the user and starts
     * nothing.
     */
    public void alertDialog() {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
        builder1.setTitle("Info");
        builder1.setMessage("You have not apply Speed.");
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        android.app.AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // Up navigation only finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Empties the progress file, asks the media scanner four times to index the output path, then
     * closes the screen.
     */
    private void saveVideo() {
        freeFile();
        for (int i = 0; i < 4; i++) {
            scanMediaCard(Constant.videoOutputUri);
        }
        finish();
    }

    /**
     * Starts a plain background thread that turns progress-file readings into dialog updates and,
     * once the job ends, either opens the viewer or just finishes the screen. It relies on the
     * Done handler having set handler, the dialog views and totalTime first.
     */
    public void showProgress() {

        new Thread(new Runnable() {

            public void run() {


                // Polls the shared status flag every 100 ms. SetSuccessFlagVideo(200) runs before
                // this thread starts, so the loop keeps going while the flag is 200. It ends on 1
                // (set by the receiver on success, after the gallery copy) or on 0 (failure or
                // Cancel, which breaks below); "progress=end" comes before the copy, so it ends the
                // loop only once this screen is destroyed, since its receiver is gone with it.
                while (settings.getSuccessFlagVideo() != 1 && !(flag_complete && isDestroyed())) {
                    // A flag of 0 breaks at once, so the closing step runs without reading any
                    // more of the file.
                    if (settings.getSuccessFlagVideo() != 0) {
                        try {
                            // The file is read on this background thread; only the view updates
                            // are posted to the UI thread.
                            readFile(getVideoProgressTextPath());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {

                                // progresscal reads the substring that readFile has just stored.
                                // setProgress clamps values beyond the bar's maximum.
                                progress = (int) progresscal();
                                progressBar.setProgress(progress);

                                mProgressStatus = progressBar.getProgress();

                                textViewProgress.setText(progressBar.getProgress() + " %");
                            }
                        });
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {

                        Log.d("insiasdddddddd", "asdasdas");

                        break;
                    }


                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A flag of 0 means the conversion failed or was cancelled. Otherwise it
                        // succeeded, so the output is scanned and shown. The activity finishes
                        // either way.
                        if (settings.getSuccessFlagVideo() != 0) {
                            // Four scans of the same path are requested back to back. After a
                            // success on Android Q or later, the path is the one returned by the
                            // gallery copy.
                            for (int i = 0; i < 4; i++) {
                                scanMediaCard(Constant.videoOutputUri);
                                Log.e("", "run loop: " + 0);
                            }
                            handler.removeCallbacksAndMessages(null);
                            progressHanler.removeCallbacksAndMessages(null);


                            // The viewer gets the final output path, plus a flag saying it was
                            // opened from this screen.
                            Intent intent = new Intent(VideoSpeedActivity.this, ViewVideoActivity.class);
                            intent.putExtra("path", Constant.videoOutputUri);
                            intent.putExtra("isFromVideoSpeed", true);
                            startActivity(intent);

                        }
                        freeFile();
                        finish();
                    }
                });


            }
        }).start();

    }

    /**
     * Truncates the progress file by opening a PrintWriter on it and closing it with nothing
     * written, so each readFile sees only lines added since the last read. Errors, such as a path
     * that cannot be opened, are only logged.
     */
    public void freeFile() {

        try {
            PrintWriter pw = new PrintWriter(new File(getVideoProgressTextPath()));
            pw.print("");
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Progress file path under a ".temp" folder beside the outputs, in the app's external files
     * directory from Android Q and on shared storage before it. The folder is created if it is
     * missing.
     */
    public String getVideoProgressTextPath() {
        String endPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            endPath = getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed/.temp";
            File dir = new File(endPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            endPath = dir.getAbsolutePath() + "/progress.txt";
        } else {
            endPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1VideoSpeed/.temp";
            File dir = new File(endPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            endPath = dir.getAbsolutePath() + "/progress.txt";
        }
        return endPath;
    }

    /**
     * Asks the media scanner to index one file; the completion callback does nothing and any
     * exception is only logged.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the service's status broadcast. A new instance is registered for each job, so its
     * only_once guard applies per job.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {

        /**
         * Goes from 0 to 1 on the first broadcast, so later broadcasts to the same instance are
         * ignored.
         */
        public int only_once = 0;

        public FFMPEGBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (only_once == 0) {
                only_once = 1 + only_once;
                String value = intent.getStringExtra("status");
                // Any status other than "success" is handled as a failure.
                if (value.equals("success")) {
                    // From Android Q the output is copied into the gallery through
                    // Utilities.saveVideoinGallery, and the shared path is replaced by the value
                    // it returns, which the viewer then opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String outputPath = Constant.videoOutputUri;
                        Constant.videoOutputUri = "";

                        Utilities utils = new Utilities();
                        Constant.videoOutputUri = utils.saveVideoinGallery(outputPath, VideoSpeedActivity.this);
                    }
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Flag 1 ends the polling loop, and its closing step then scans the file
                        // and opens the viewer.
                        settings.SetSuccessFlagVideo(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure, the partial output is deleted and the path cleared. Flag 0 makes
                    // the polling thread break and finish the screen, and a toast tells the user.
                    testDeleteFile(Constant.videoOutputUri);
                    Constant.videoOutputUri = "";
                    settings.SetSuccessFlagVideo(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoSpeedActivity.this, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        }
    }

    /**
     * Keeps the value from the last "out_time_ms" line in the file, and stores it in substring
     * through the split on "=". Example: "out_time_ms=2500000" stores "2500000". It then empties
     * the file and checks the last line for the end marker.
     */
    public void readFile(String path1) {
        String line = "";
        String[] text = {""};
        try {
            File file = new File(path1);
            Scanner sc = new Scanner(file);
            while (sc.hasNextLine()) {

                line = sc.nextLine();
                if (line.contains("out_time_ms")) {
                    text = line.split("=");
                }
            }
            sc.close();
            // If there is no out_time_ms line, text stays {""}, so text[1] throws. The catch then
            // skips storing, truncating and the end check, and the same lines are read again on
            // the next pass.
            substring = text[1];
            Progressing(substring);
            freeFile();
            // line holds the last line read, so only a final "progress=end" line sets the flag.
            if (line.contains("progress=end")) {
                flag_complete = true;
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Ignores its argument and always returns the latest substring.
     */
    public String Progressing(String value) {
        return substring;
    }

    /**
     * Percent done: the value read from the file divided by totalTime, times 100, then divided by
     * 1000 to match totalTime's milliseconds. Example: 2500000 with totalTime 5000 gives 500 × 100
     * / 1000 = 50. A value that cannot be parsed gives 0.
     */
    public double progresscal() {
        double value = 0;
        try {
            double totalsec = Double.parseDouble(Progressing("return"));
            double totalcurrentsec = totalsec / totalTime;

            value = (totalcurrentsec * 100) / 1000;

        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Refreshes the three time labels and rebuilds both range bars over 0 to MP_DURATION with
     * start and end selected. It runs on every prepare.
     */
    public void seekLayout(int start, int end) {
        txtStartTime.setText("" + getTimeForTrackFormat(start));
        txtEndTime.setText("" + getTimeForTrackFormat(end));
        txtMidTime.setText("" + getTimeForTrackFormat(end - start));

        // Old bars are removed first, so repeated prepares do not stack views in the container.
        if (layout_2 != null) {
            layout_2.removeAllViews();
            layout_2 = null;
            rb = null;
            rbs = null;

        }

        layout_2 = findViewById(R.id.seekLayout);
        rb = new SeekBarBottom<Integer>(0, MP_DURATION, this);
        rbs = new SeekBarTop<Integer>(Integer.valueOf(0), Integer.valueOf(MP_DURATION), this);


        // Pauses any preview, enforces the minimum gap, writes the possibly adjusted values back
        // to both bars and the labels, and saves them for Done and for later prepares.
        rb.setOnRangeSeekBarChangeListener(new SeekBarBottom.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(SeekBarBottom<?> bar, Integer minValue, Integer maxValue, boolean fromUser) {


                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                }

                // keep at least one second between the two thumbs
                if (maxtime == maxValue) {

                    // The max matching the saved maxtime means the left thumb moved. Example: with
                    // max 60000 and min dragged to 59500, the gap of 500 ms is at most 1000, so
                    // min becomes 59000 and the video shows that frame.
                    if (maxValue - minValue <= 1000) {
                        minValue = maxValue - 1000;
                        mvideoView.seekTo(minValue);
                    } else {
                        mvideoView.seekTo(minValue);
                    }
                } else if (mintime == minValue) {

                    // The right thumb moved, so a gap of 1000 ms or less pushes max to min + 1000,
                    // and the preview seeks to the right end. If both values changed, neither
                    // branch runs and no seek happens.
                    if (maxValue - minValue <= 1000) {
                        maxValue = minValue + 1000;
                        mvideoView.seekTo(maxValue);
                    } else {
                        mvideoView.seekTo(maxValue);
                    }
                }

                rb.setSelectedMaxValue(maxValue);
                rb.setSelectedMinValue(minValue);
                txtStartTime.setText(getTimeForTrackFormat(minValue));

                txtEndTime.setText(getTimeForTrackFormat(maxValue));

                txtMidTime.setText(getTimeForTrackFormat(maxValue - minValue));
                rbs.setSelectedMinValue(minValue);
                rbs.setSelectedMaxValue(maxValue);
                mintime = minValue;
                maxtime = maxValue;
                Start_TIME = mintime;
                END_TIME = maxtime;
            }

        });
        // Initial selection. The top bar starts disabled and hidden, because StateObserver shows
        // it only while the preview plays.
        rb.setSelectedMinValue(start);
        rb.setSelectedMaxValue(end);
        rbs.setSelectedMinValue(start);
        rbs.setSelectedMaxValue(end);
        layout_2.addView(rb);
        layout_2.addView(rbs);
        rbs.setEnabled(false);
        rbs.setVisibility(View.INVISIBLE);


    }

    /**
     * Inflates a WindowedSeekBar view sized to the screen width minus 25 dp. The thumbs are placed
     * as percentages of ceiling1, and the same index is stored as the tag on both the bar and its
     * delete button.
     */
    public View viewCreation1(Context context, final double min, final double max, int i) {
        View orangeView;
        LayoutInflater inflater = LayoutInflater.from(context);
        orangeView = inflater.inflate(R.layout.videorange_seekbar_view, null);
        videorage_leftthum_time = orangeView.findViewById(R.id.videorage_leftthumb_time);
        videorage_rightthum_time = orangeView.findViewById(R.id.videorage_rightthumb_time);
        videorage_mid = orangeView.findViewById(R.id.videorage_mid);

        WindowedSeekBar windowedSeekBar = orangeView.findViewById(R.id.windowedseekbar);
        windowedSeekBar.setViewWidth(didplayWidth - (int) dpToPx(context, 25));
        windowedSeekBar.getLayoutParams().width = windowedSeekBar.getViewWidth();
        windowedSeekBar.invalidate();
        windowedSeekBar.resetThumbs();
        // Example: min 15000 and max 45000 with ceiling1 60000 place the thumbs at 25 and 75.
        windowedSeekBar.setLeftThumb((min * 100) / ceiling1);
        windowedSeekBar.setRightThumb((max * 100) / ceiling1);
        start_time1 = orangeView.findViewById(R.id.videorage_leftthumb_time);
        end_time1 = orangeView.findViewById(R.id.videorage_rightthumb_time);
        Button deleteBut = orangeView.findViewById(R.id.btnDeleteView);
        deleteBut.setTag(i);
        windowedSeekBar.setTag(i);

        windowedSeekBar.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
            double highval;
            double lowval;
            double span;

            @Override
            public void SeekBarValueChanged(int leftThumb, int leftThumbDelta, int rightThumb, int rightThumbDelta, int id, int viewmode) {
                // Turns thumb percentages back into ms over floor1 to ceiling1. Example: left 25
                // with ceiling1 60000 gives 15000 ms for the left label.
                span = ceiling1 - floor1;
                lowval = ((span / 100) * leftThumb) + floor1;
                highval = ((span / 100) * rightThumb) + floor1;
                videorage_leftthum_time.setText("" + utils.milliSecondsToTimer((int) lowval));
                videorage_rightthum_time.setText("" + utils.milliSecondsToTimer((int) highval));
                videorage_mid.setText("" + utils.milliSecondsToTimer((int) (highval - lowval)));
                switch (viewmode) {

                    case 0:
                        break;
                    case 1:
                        break;
                    // Only mode 2 stores the window and moves the preview to its start, pausing it
                    // first if it is playing.
                    case 2:
                        startAudioTime = (long) lowval;
                        endAudioTime = (long) highval;
                        if (mvideoView != null) {
                            if (mvideoView.isPlaying()) {
                                mvideoView.pause();
                                videoPlayBtn.setBackgroundResource(R.drawable.play);
                                mvideoView.seekTo((int) startAudioTime);
                            } else {
                                mvideoView.seekTo((int) startAudioTime);
                            }
                        }
                        Log.e("seekbar", "sss=" + startAudioTime);
                        Log.e("seekbar", "eee=" + endAudioTime);
                        break;
                }


            }

            @Override
            public void SeekBarStop(int ig) {

            }
        });
        return orangeView;
    }

    /**
     * Shows the current position and, when it falls outside startAudioTime to endAudioTime while
     * playing, returns to the window start and pauses. The control_selected_audio runnable calls
     * it.
     */
    private void runTimeAudioControl() {
        Log.e("MediaPlayer", "runTime calling ....");
        Log.e("MediaPlayer", "v c d=" + mvideoView.getCurrentPosition());
        Log.e("MediaPlayer", "audio s=" + startAudioTime);
        Log.e("MediaPlayer", "audio e" + endAudioTime);
        videorage_leftthum_time.setText("" + utils.milliSecondsToTimer(mvideoView.getCurrentPosition()));
        if (mvideoView.getCurrentPosition() < startAudioTime || mvideoView.getCurrentPosition() > endAudioTime) {
            videorage_leftthum_time.setText("" + utils.milliSecondsToTimer((int) startAudioTime));
            if (mvideoView != null) {
                if (mvideoView.isPlaying()) {
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    mvideoView.seekTo((int) startAudioTime);
                    mvideoView.pause();
                }
            }
        }
    }

    /**
     * Converts dp to px as densityDpi / 160 × dp. Example: 480 dpi with 25 dp gives 75 px.
     */
    public float dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = displayMetrics.densityDpi / 160f * dp;
        return px;
    }

    private final Runnable control_selected_audio = new Runnable() {
        @Override
        public void run() {
            runTimeAudioControl();
        }
    };

    /**
     * Built while the activity is constructed, so its Handler uses that thread's looper and its
     * messages run there.
     */
    private final StateObserver stateObserver = new StateObserver();

    @Override
    protected void onStart() {
        super.onStart();
        AdRequestLocal.setQueryFire(this, HomeActivity.Activity_name);

    }

    /**
     * Drives the playback-position display while the preview plays. Each tick moves the top bar to
     * the current position and posts the next tick 50 ms later. At the range end it pauses and
     * rewinds.
     */
    public class StateObserver extends Handler {
        /**
         * True from a start request until the queued message is handled, so repeated start calls
         * queue only one message.
         */
        private boolean alreadyStarted = false;
        private final Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                // A tick still queued from before a quick pause and play would start a second chain.
                removeCallbacks(observerWork);
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first, so the next tick posted below can start the chain again.
            alreadyStarted = false;
            rbs.setSelectedMaxValue(mvideoView.getCurrentPosition());
            // Keeps ticking only while playing and before the selected range end, updating the
            // start label with the live position.
            if (mvideoView.isPlaying() && mvideoView.getCurrentPosition() < rb.getSelectedMaxValue()) {
                txtStartTime.setText(getTimeForTrackFormat(mvideoView.getCurrentPosition()));
                rbs.setVisibility(View.VISIBLE);
                postDelayed(observerWork, 50);
            } else {

                // Playing and past the range end: stop there, rewind both bars to the range start
                // and hide the top bar.
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    mvideoView.seekTo(rb.getSelectedMinValue());
                    rbs.setSelectedMinValue(rb.getSelectedMinValue());
                    txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
                    rbs.setVisibility(View.INVISIBLE);
                }

                // Already stopped, whether paused by the user or at the end of the file: reset the
                // icon and label and hide the top bar; no further tick is posted.
                if (!mvideoView.isPlaying()) {
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    rbs.setVisibility(View.INVISIBLE);
                    txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
                }
            }
        }
    }
}
