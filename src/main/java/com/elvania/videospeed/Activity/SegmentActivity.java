/*
 * Plays a video with its own sound muted, lets the user mark a time range on a windowed range bar,
 * and overlays a chosen audio file on just that range, first as a live preview and then as a
 * rendered file. The range bar writes startAudioTime and endAudioTime in milliseconds. A runnable
 * repeating every 200 ms starts a looping MediaPlayer for the audio while playback is inside the
 * range, and releases it outside the range, turning the video's sound back up. The Done button
 * starts the AddExternalAudio service with the range in seconds, registers FFMPEGBroadcast for its
 * result, and starts a thread that reads the progress file to drive a percentage dialog. That
 * thread, the receiver and the main thread coordinate through the success flag in Settings (200
 * while running, 1 on success, 0 on failure) and through flag_complete and substring. When the
 * loop ends, the output is media-scanned and opened in ViewVideoActivity unless the flag is 0, and
 * this screen closes.
 */
package com.elvania.videospeed.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;
import com.elvania.videospeed.R;
import com.elvania.videospeed.Utils.Constant;
import com.elvania.videospeed.Utils.Utilities;
import com.elvania.videospeed.rangeseekbar.MediaSeek;
import com.elvania.videospeed.rangeseekbar.WindowedSeekBar;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

public class SegmentActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Request code for AudioActivity; onActivityResult acts only on results that carry it.
     */
    private static final int AudioSelected = 627;


    Button btnAudio;
    VideoView videoview;
    String videoUri;
    String audioUri;
    TextView maxpos;
    /**
     * Range start and end in milliseconds of the video, read by runTimeAudioControl, the seek
     * handlers and the Done button; only the range bar's commit (actVal 2) and onPrepared write
     * them.
     */
    private long startAudioTime;
    private long endAudioTime;

    TextView cuurenpos;
    Button Play_pause;
    /**
     * Player for the external audio, created lazily by runTimeAudioControl when playback enters
     * the range, then released and nulled when it leaves.
     */
    MediaPlayer mediaPlayer;

    private int position = 0;
    Toolbar toolbar;
    ProgressBar progressBar;

    private Handler mHandler = new Handler();
    private int mProgressStatus;

    private SeekBar seekbar;
    Utilities utils;
    Button btnDone;


    private int didplayWidth;
    private int displayHeight;
    private TextView videorage_leftthum_time;
    private TextView videorage_rightthum_time;
    /**
     * Bounds in ms that the range bar's 0 to 100 thumb values are mapped onto; ceiling1 becomes
     * the video duration once the video is prepared.
     */
    private double floor1 = 0;
    private double ceiling1 = 100;
    private TextView start_time1;
    private TextView end_time1;
    private LinearLayout seekbar_container;
    private Handler audio_control_handler = new Handler();
    private FFMPEGBroadcast audioBroadcast;
    private IntentFilter intentFilter;
    private Settings settings;
    public static String extension;
    private Dialog progressDialog;
    TextView textViewProgress;
    private int progress;
    /**
     * Set by the progress reader when the last line of the progress file reports progress=end; it
     * is one of the exit conditions of the showProgress loop.
     */
    private boolean flag_complete;
    private Handler handler;
    private Handler progressHanler;
    /**
     * The VideoView's own MediaPlayer, kept from onPrepared so the video's sound can be muted
     * while the overlay plays and restored outside the range.
     */
    private MediaPlayer videoAudioInstance;
    public static Context context;
    /**
     * True until the first onPrepared; guards the one-time creation of the range bar.
     */
    boolean check_preoair = true;
    private boolean isMemoryAvailable = false;
    private int totalTime;
    /**
     * Last out_time_ms value read from the progress file, as text; readFile writes it on the
     * worker thread and progresscal parses it on the main thread.
     */
    private String substring = "0";
    long duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_segment_player);

        Display display = getWindowManager().getDefaultDisplay();

        didplayWidth = display.getWidth();
        displayHeight = display.getHeight();


        utils = new Utilities();
        substring = "0";
        // Shared settings object holding the success flag that the receiver writes and the
        // progress thread polls.
        settings = Settings.getSettings(this);
        progressHanler = new Handler();
        flag_complete = false;

        try {
            videoUri = getIntent().getStringExtra("videoUri");
            audioUri = getIntent().getStringExtra("audioUri");
            // The extension is the text after the last dot of the trimmed path, e.g. "/x/clip.mp4"
            // gives "mp4". With no dot, lastIndexOf returns -1 and the whole path is taken. A
            // missing videoUri throws here, and the empty catch leaves the static extension at
            // whatever it held before.
            extension = videoUri.trim().substring(videoUri.trim().lastIndexOf(".") + 1, videoUri.trim().length());


        } catch (Exception e) {

        }

        setSupportedToolBar();

        videoview = findViewById(R.id.videoView1);
        videoview.setVideoPath(videoUri);
        Play_pause = findViewById(R.id.play_pause);

        seekbar = findViewById(R.id.mplayer_seekbar);
        btnAudio = findViewById(R.id.btn_edit);
        cuurenpos = findViewById(R.id.mplayer_curpos);
        maxpos = findViewById(R.id.mplayer_maxpos);

        seekbar.setOnSeekBarChangeListener(this);
        btnDone = findViewById(R.id.btn_done);

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video's own track is muted from the start; only runTimeAudioControl turns it
                // back up, and only when playback is outside the range.
                videoAudioInstance = mp;
                videoAudioInstance.setVolume(0f, 0f);
                duration = mp.getDuration();


                maxpos.setText("" + utils.milliSecondsToTimer(duration));


                // onPrepared can run more than once for the same VideoView; this flag keeps later
                // calls from appending a second range bar to the container.
                if (check_preoair) {

                    ceiling1 = duration;
                    // Until a thumb is released the range is the whole video, as the labels show.
                    endAudioTime = duration;
                    check_preoair = false;
                    // viewCreation1 must run before the two label fields below are used, because
                    // it is what assigns them.
                    MediaSeek Model1 = new MediaSeek("name-", 0, 100, 0, ceiling1);
                    seekbar_container = findViewById(R.id.linearbottem);
                    seekbar_container.addView(viewCreation1(SegmentActivity.this, Model1.getLv(), Model1.getRv(), 0));
                    videorage_leftthum_time.setText("" + utils.milliSecondsToTimer((int) Model1.getLv()));
                    videorage_rightthum_time.setText("" + utils.milliSecondsToTimer((int) Model1.getRv()));

                }

            }
        });

        // Returning true marks the error as handled, so the VideoView shows no error dialog and
        // the completion listener is not called; both players are stopped instead.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {


                videoview.pause();
                videoview.stopPlayback();

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();

                }

                return true;
            }
        });


        // These labels are filled before the video is prepared; onPrepared and the updateSeekBar
        // runnable later overwrite them with real values.
        long totalDuration = videoview.getDuration();
        long currentDuration = videoview.getCurrentPosition();
        maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
        cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));

        // One post is enough, because updateSeekBar re-posts itself.
        updateProgressBar();


        Play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The range check runs before the toggle below, so on a play click the video is
                // not playing yet, and the overlay starts on a later 200 ms tick. Each call also
                // schedules the check to repeat.
                runTimeAudioControl();

                if (videoview.isPlaying()) {

                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();

                    if (mediaPlayer != null) {

                        mediaPlayer.pause();
                    }

                } else {

                    Play_pause.setBackgroundResource(R.drawable.pause);
                    videoview.start();


                    if (mediaPlayer != null) {
                        mediaPlayer.start();

                    }


                }
            }

        });
        // At the end of the video, any existing overlay player is reset and prepared again from
        // the start of audioUri with looping, but not started. It stays non-null, so
        // runTimeAudioControl does not build a new one, and the play button starts this one.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                Play_pause.setBackgroundResource(R.drawable.play);

                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(audioUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Play_pause.setBackgroundResource(R.drawable.play);
                videoview.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }


                // Non-cancelable dialog whose bar and text the progress thread updates; the
                // receiver dismisses it on success.
                progressDialog = new Dialog(SegmentActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.setCancelable(false);
                textViewProgress = progressDialog.findViewById(R.id.textprogress);
                progressBar = progressDialog.findViewById(R.id.progressBar);
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.show();

                // totalTime, in ms, is the denominator of progresscal; if reading the metadata
                // fails, it keeps its earlier value, which is 0 on the first run.
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();

                    mmr.setDataSource(videoUri);

                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mmr.release();
                    totalTime = Integer.parseInt(duration);
                } catch (Exception e) {
                }

                // The receiver is registered before the service starts so its result broadcast can
                // be caught; onDestroy unregisters it.
                audioBroadcast = new FFMPEGBroadcast();
                intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
                registerReceiver(audioBroadcast, intentFilter);
                // 200 is neither 1 nor 0, the values the receiver writes, so the showProgress loop
                // keeps polling until the receiver reports or the progress file says progress=end.
                settings.SetSuccessFlagVideo(200);
                // Empties the progress file so lines left from an earlier run are not read as
                // progress of this one.
                freeFile();

                // start the service that puts the selected audio on the chosen segment
                Intent in = new Intent(SegmentActivity.this, AddExternalAudio.class);
                in.putExtra("videoUri", videoUri);
                in.putExtra("audioUri", audioUri);
                in.putExtra("extension", extension);

                // The output path is kept in Constant so the completion code can scan and open it
                // after the service finishes.
                Constant.videoOutputUri = getAudioPath();
                in.putExtra("ouputPath", Constant.videoOutputUri);
                // Range sent in whole seconds by integer division, e.g. 12,750 ms becomes "12".
                // Until the range bar commits a value they are 0 and the prepared duration.
                in.putExtra("mintime", "" + startAudioTime / 1000);
                in.putExtra("maxvalue", "" + endAudioTime / 1000);
                in.putExtra("flag", "segments");
                startService(in);
                handler = new Handler();
                showProgress();

            }
        });

        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    videoview.pause();

                    if (mediaPlayer != null) {

                        mediaPlayer.pause();
                    }
                    Play_pause.setBackgroundResource(R.drawable.play);

                    Intent intent = new Intent(SegmentActivity.this, AudioActivity.class);
                    intent.putExtra("videoUri", videoUri);
                    startActivityForResult(intent, AudioSelected);

                } catch (Exception e) {

                }
            }
        });


    }
    //region setSupportedActionToolBar
    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     finish();
                                                 }
                                             }
        );
    }
    //endregion


    @Override
    protected void onPause() {

        super.onPause();

        try {
            if (videoview != null) {
                Play_pause.setBackgroundResource(R.drawable.play);
                // Saved so onResume can seek the video and the external audio (from the range
                // start) back to it.
                position = videoview.getCurrentPosition();
                videoview.pause();

                if (mediaPlayer != null) {

                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags seek. The max is the video duration, so progress is in ms; the song,
        // which starts at the range start, is moved to the same moment.
        if (fromUser) {
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());


            if (mediaPlayer != null) {

                mediaPlayer.seekTo(seekbar.getProgress() - (int) startAudioTime);

            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (videoview != null) {

                videoview.seekTo(position);

                if (mediaPlayer != null) {

                    mediaPlayer.seekTo(position - (int) startAudioTime);

                }

            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (audioBroadcast != null) {

                unregisterReceiver(audioBroadcast);

            }
            // Both runnables re-post themselves every 100 and 200 ms, so they must be removed here
            // or they would keep touching the views of the destroyed activity.
            audio_control_handler.removeCallbacks(control_selected_audio);
            mHandler.removeCallbacks(updateSeekBar);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

        } catch (Exception e) {

        }


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    protected void onStart() {
        super.onStart();



    }

    /**
     * Refreshes the seek bar and time labels from the video every 100 ms; it re-posts itself until
     * onDestroy removes it.
     */
    Runnable updateSeekBar = new Runnable() {


        public void run() {

            // The seek bar max is the video duration in ms, so progress and video position share
            // one scale, which onProgressChanged relies on.
            seekbar.setMax(videoview.getDuration());
            seekbar.setProgress(videoview.getCurrentPosition());

            long totalDuration = videoview.getDuration();
            long currentDuration = videoview.getCurrentPosition();
            maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
            cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));

            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();


    }

    public void updateProgressBar() {
        mHandler.postDelayed(updateSeekBar, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from AudioActivity is handled; the returned operation chooses the
        // next screen, and this one then finishes.
        if (requestCode == AudioSelected) {
            if (resultCode == RESULT_OK) {

                String videoUri = data.getStringExtra("videoUri");
                String audioUri = data.getStringExtra("audioUri");
                String operation = data.getStringExtra("operation");

                if (operation.equalsIgnoreCase("single")) {

                    Intent intent = new Intent(SegmentActivity.this, PreviewAddSelectedAudioActivity.class);
                    intent.putExtra("videoUri", videoUri);
                    intent.putExtra("audioUri", audioUri);
                    startActivity(intent);
                } else if (operation.equalsIgnoreCase("multiple")) {
                    Intent intent = new Intent(SegmentActivity.this, PreviewOriginalPlusSelectedAudioActivity.class);
                    intent.putExtra("videoUri", videoUri);
                    intent.putExtra("audioUri", audioUri);
                    startActivity(intent);

                } else if (operation.equalsIgnoreCase("segment")) {

                    // A fresh SegmentActivity is started because videoUri and audioUri are read
                    // only in onCreate.
                    Intent intent = new Intent(SegmentActivity.this, SegmentActivity.class);
                    intent.putExtra("videoUri", videoUri);
                    intent.putExtra("audioUri", audioUri);
                    startActivity(intent);
                }
                finish();


            }
        }

    }


    /**
     * Builds the range bar view: stretches the bar to the display width minus 25 dp, places the
     * thumbs at st and et as percentages of ceiling1, and assigns the thumb label fields. pos is
     * stored as the tag of both the bar and its delete button.
     */
    public View viewCreation1(Context context, double st, final double et, int pos) {

        View adView = LayoutInflater.from(context).inflate(R.layout.videorange_seekbar_view, null);
        videorage_leftthum_time = adView.findViewById(R.id.videorage_leftthumb_time);
        videorage_rightthum_time = adView.findViewById(R.id.videorage_rightthumb_time);
        WindowedSeekBar wsb = adView.findViewById(R.id.windowedseekbar);


        wsb.setViewWidth(didplayWidth - (int) dpToPx(context, 25));
        wsb.getLayoutParams().width = wsb.getViewWidth();
        wsb.invalidate();
        wsb.resetThumbs();

        // Thumb positions are percentages of ceiling1, e.g. with a 60,000 ms video, st 0 gives 0
        // and et 60,000 gives 100.
        double val = st * 100 / ceiling1;
        wsb.setLeftThumb(val);

        double valr = et * 100 / ceiling1;
        wsb.setRightThumb(valr);
        start_time1 = adView.findViewById(R.id.videorage_leftthumb_time);
        end_time1 = adView.findViewById(R.id.videorage_rightthumb_time);
        Button btnDelete1 = adView.findViewById(R.id.btnDeleteView);
        btnDelete1.setTag(pos);
        wsb.setTag(pos);
        wsb.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
            double highval;
            double lowval;
            double span;

            @Override
            public void SeekBarValueChanged(int Thumb1Value, int thumblX, int Thumb2Value, int thumbrX, int width, int actVal) {

                // Thumb values are taken as percentages of the floor1 to ceiling1 span. Example:
                // floor1 0, ceiling1 60,000, Thumb1Value 25 and Thumb2Value 75 give lowval 15,000
                // and highval 45,000 ms, which are shown in the two labels.
                span = ceiling1 - floor1;
                lowval = floor1 + (span / 100) * (Thumb1Value);
                highval = floor1 + (span / 100) * (Thumb2Value);
                videorage_leftthum_time.setText("" + utils.milliSecondsToTimer((int) lowval));
                videorage_rightthum_time.setText("" + utils.milliSecondsToTimer((int) highval));


                // The labels follow every change, but only actVal 2 commits the range; actVal 1
                // and any other value leave startAudioTime and endAudioTime unchanged.
                if (actVal == 1)
                    return;
                if (actVal == 2) {

                    startAudioTime = (long)lowval;
                    endAudioTime = (long)highval;

                    Log.e("seekbar","sss="+startAudioTime);
                     Log.e("seekbar","eee="+endAudioTime);

                }


            }

            @Override
            public void SeekBarStop(int val) {


            }
        });

        return adView;
    }

    private Runnable control_selected_audio = new Runnable() {

        @Override
        public void run() {

           runTimeAudioControl();

        }
    };

    // plays the selected audio only while the video is inside the chosen range; re-checked every 200 ms
    private void runTimeAudioControl() {

        Log.e("MediaPlayer","runTime calling ....");
        Log.e("MediaPlayer","v c d="+videoview.getCurrentPosition());

         Log.e("MediaPlayer","audio s="+startAudioTime);
          Log.e("MediaPlayer","audio e"+endAudioTime);


       // Inside the range, with the video playing and no overlay yet, a new player is prepared
       // synchronously, set to loop and started from the beginning of the audio, and the video's
       // own sound is muted.
       if (videoview.getCurrentPosition() >= startAudioTime) {

            if (videoview.getCurrentPosition() <= endAudioTime) {
                if (videoview.isPlaying()) {
                    if (mediaPlayer == null) {

                        try {

                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(audioUri);
                            mediaPlayer.prepare();
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        } catch (Exception e) {
                            // If setup fails, the partly built player is released and nulled so a
                            // later tick can try again.
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        Log.e("MediaPlayer","start11");


                        if (videoAudioInstance != null) {
                            videoAudioInstance.setVolume(0f, 0f);
                        }

                    }
                }
            }
        }


        // At or past the range end, while the video plays, a playing overlay is torn down and the
        // video's sound restored; a paused overlay is left as it is.
        if (videoview.getCurrentPosition() >= endAudioTime) {

            if (videoview.isPlaying()) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.pause();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                if (videoAudioInstance != null) {
                    videoAudioInstance.setVolume(1f, 1f);
                }

               Log.e("MediaPlayer","start22");

            }

        }
        // The same teardown happens at or before the range start, e.g. after seeking back ahead of
        // it.
        if (videoview.getCurrentPosition() <= startAudioTime) {

            if (videoview.isPlaying()) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (videoAudioInstance != null) {
                    videoAudioInstance.setVolume(1f, 1f);
                }

                Log.e("MediaPlayer","start33");

            }
        }

        // Each call schedules the next check 200 ms later, so a single call keeps the check
        // running until onDestroy removes the callbacks.
        audio_control_handler.postDelayed(control_selected_audio, 200);
    }

    /**
     * Converts dp to pixels with densityDpi / 160; e.g. 25 dp at 480 dpi gives 75 px.
     */
    public float dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Picks an AddAudioToVideo folder, creating it if needed, and returns a new .mp4 path inside
     * it named with the current time in ms. Two calls get different names unless they fall in the
     * same millisecond. Only the folder is created, not the file.
     */
    public String getAudioPath() {


        File audioPreview = null;
        String path = "";

        // Below KitKat, a SECONDARY_STORAGE location is preferred when that variable is set. It
        // falls back to primary external storage when that location has under 150,000,000 bytes
        // free or its folder cannot be created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            if (System.getenv("SECONDARY_STORAGE") != null) {

                path = System.getenv("SECONDARY_STORAGE") + "/AddAudioToVideo";

                audioPreview = new File(path);

                File rootDir = new File(System.getenv("SECONDARY_STORAGE"));

                if (rootDir.getFreeSpace() < 150000000) {

                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo";

                    audioPreview = new File(path);

                    if (!audioPreview.exists()) {
                        audioPreview.mkdirs();

                    }
                } else {

                    if (!audioPreview.exists()) {

                        if (!audioPreview.mkdirs()) {

                            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo";

                            audioPreview = new File(path);

                            if (!audioPreview.exists()) {
                                audioPreview.mkdirs();
                            }

                        }
                    }


                }


            } else {

                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo";

                audioPreview = new File(path);

                if (!audioPreview.exists()) {
                    audioPreview.mkdirs();

                }

            }

        } else {

            // From API 29 the shared storage root is not writable, so the app-specific folder is used.
            path = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getExternalFilesDir(null) : Environment.getExternalStorageDirectory()).getAbsolutePath() + "/AddAudioToVideo";

            audioPreview = new File(path);

            if (!audioPreview.exists()) {
                audioPreview.mkdirs();

            }

        }


        return audioPreview.getAbsolutePath() + "/addAduiotoVideo" + System.currentTimeMillis() + ".mp4";
    }


    /**
     * Called by the receiver on success: clears the progress file, asks the media scanner four
     * times to index the output, and closes this screen.
     */
    private void saveVideo() {

        freeFile();

        for (int i = 0; i < 4; i++) {

            scanMediaCard(Constant.videoOutputUri);
        }


        finish();

    }

    /**
     * Polls the progress file from a background thread every 100 ms and pushes the percentage to
     * the dialog through handler, which Done creates on the main thread just before this call.
     * When the loop exits, the final step is posted to progressHanler.
     */
    public void showProgress() {

        if (handler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }

        new Thread(new Runnable() {

            public void run() {

                // Keeps polling until one exit condition holds: progress=end seen (flag_complete),
                // or success (1) or failure (0) written by the receiver.
                while (flag_complete != true && settings.getSuccessFlagVideo() != 1 && settings.getSuccessFlagVideo() != 0) {
                    Log.e("progressActivity","progressshowActivity thread is running");


                    try {
                        readFile(AddExternalAudio.getVideoProgressTextPath(SegmentActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // View updates are posted to the main thread because this loop runs on a
                    // worker thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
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
                }

                try {
                    progressHanler.post(new Runnable() {
                        @Override
                        public void run() {


                            // Runs on the main thread. Any flag but 0 counts as done, including
                            // 200 when the loop ended on progress=end before the receiver wrote;
                            // the output is then scanned and opened in ViewVideoActivity. The
                            // progress file is cleared and the screen closed in every case.
                            if (settings.getSuccessFlagVideo() != 0) {

                                for (int i = 0; i < 4; i++) {

                                    scanMediaCard(Constant.videoOutputUri);
                                }


                                // Pending progress updates are dropped so none reach the views
                                // after this screen hands over.
                                handler.removeCallbacksAndMessages(null);
                                progressHanler.removeCallbacksAndMessages(null);

                                Intent intent = new Intent(SegmentActivity.this, ViewVideoActivity.class);
                                intent.putExtra("path", Constant.videoOutputUri);
                                startActivity(intent);
                            }
                            freeFile();
                            finish();

                        }
                    });

                } catch (Exception e) {

                }

            }
        }).start();
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete removes only empty
     * directories.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())

            for (File child : fileOrDirectory.listFiles()) {

                DeleteRecursive(child);

            }

        fileOrDirectory.delete();

    }
    // region Progress .....................................
    private class FFMPEGBroadcast extends BroadcastReceiver {

        Settings settings;
        /**
         * Counts handled broadcasts; only the first broadcast this receiver gets is acted on, and
         * later ones are ignored.
         */
        public int only_once = 0;

        public FFMPEGBroadcast() {
            only_once = 0;

        }


        @Override
        public void onReceive(Context context, Intent intent) {
            // get instance of the Setting Class
            settings = Settings.getSettings(context);
            if (only_once == 0) {

                only_once++;


                // extract the String from the intent and check with
                // success full execution of ffmpeg binary
                if (intent.getStringExtra("status").equals("success")) {

                    // Success records flag 1 for the progress thread before saving. Any other
                    // status records 0, clears the preview uri and shows the toast, which also
                    // ends the progress loop.
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        settings.SetSuccessFlagVideo(1);
                        saveVideo();

                    } catch (Exception e) {
                    }
                } else {
                    Constant.audioPreviewUri = "";
                    settings.SetSuccessFlagVideo(0);

                    //When something wrong
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Truncates the progress file to empty, creating it if missing; any exception from opening or
     * writing it is ignored.
     */
    public void freeFile() {
        PrintWriter writer;
        try {
            writer = new PrintWriter(new File(AddExternalAudio.getVideoProgressTextPath(SegmentActivity.this)));
            writer.print("");
            writer.close();


        } catch (Exception e) {

        }

    }

    /**
     * Asks the media scanner to index the file; the completion callback does nothing.
     */
    private void scanMediaCard(String outputVideoFile) {

        try {
            MediaScannerConnection.scanFile(this, new String[]{outputVideoFile}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole progress file and keeps the value of the last out_time_ms line in substring.
     * It then empties the file so the next pass sees only new lines.
     */
    public void readFile(String fileName) {
        try {
            String s = "";
            String[] arr = new String[]{""};
            File file = new File(fileName);

            Scanner sc = new Scanner(file);
            while (sc.hasNextLine()) {
                s = sc.nextLine();
                Log.d("string ==", s);
                if (s.contains("out_time_ms")) {
                    arr = s.split("=");

                }
            }
            sc.close();

            // If no out_time_ms line was read, arr still has one element, so arr[1] throws and the
            // catch ends the pass; substring and the file keep their contents.
            substring = arr[1];
            Progressing(substring);
            freeFile();
            // After the loop, s holds the last line of the file, so completion is detected only
            // when progress=end is the last line read.
            if (s.contains("progress=end")) {

                flag_complete = true;
            }

        } catch (Exception e) {
        }

    }


    /**
     * Returns the latest progress value whatever val is.
     */
    public String Progressing(String val) {
        return substring;
    }

    public double progresscal() {

        double pr = 0;

        try {
            String Time = Progressing("return");
            // Percent done, e.g. Time 6,000,000 and totalTime 12,000 give 6,000,000 / 12,000 * 100
            // / 1000 = 50. A value that fails to parse leaves pr at 0.
            pr = (Double.parseDouble(Time) / totalTime) * 100 / 1000;

        } catch (Exception e) {

        }

        return pr;

    }
    //endregion .........

}
