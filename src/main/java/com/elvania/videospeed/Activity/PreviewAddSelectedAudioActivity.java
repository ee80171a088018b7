/*
 * Previews a video with its own sound muted while a separately chosen audio file plays in a
 * looping MediaPlayer. On Done, it passes both paths and a new .mp4 output path to the
 * AddExternalAudio service. The VideoView and the MediaPlayer are kept in step by the play/pause
 * button, the seek bar, pause and resume, and the audio picker's result, while a 100 ms runnable
 * refreshes the seek bar and time labels. After Done, a background thread polls a progress text
 * file and turns its last out_time_ms value into a percentage of the video's duration. It stops
 * when a broadcast receiver writes 1 or 0 to the success flag kept in Settings, and the final step
 * opens ViewVideoActivity unless that flag is 0. The Done click must register the receiver, set
 * the flag to 200, empty the progress file and create handler before showProgress runs.
 */
package com.elvania.videospeed.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.Network.AdRequestLocal;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;
import com.elvania.videospeed.R;
import com.elvania.videospeed.Utils.Utilities;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

/**
 * Implements the MediaPlayer prepare listener and the SeekBar listener itself. onCreate registers
 * only the seek bar part; the VideoView gets its own anonymous prepare listener.
 */
public class PreviewAddSelectedAudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Request code for the audio picker opened from the add-audio button; onActivityResult acts
     * only on replies carrying it.
     */
    private static final int AudioSelected = 627;
    VideoView videoview;
    TextView cuurenpos, maxpos;
    LinearLayout btnAudio;
    Toolbar toolbar;
    /**
     * Path of the audio played in the preview and sent to the service; onActivityResult replaces
     * it when the picker returns a new choice.
     */
    String audioUri;
    private SeekBar seekbar;
    /**
     * Video position in ms, saved by onPause and applied to both players by onResume.
     */
    private int position = 0;
    /**
     * Plays the chosen audio in a loop beside the muted VideoView; onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    /**
     * A new instance is created and registered on each Done click; onDestroy unregisters it if one
     * exists.
     */
    private FFMPEGBroadcast audioBroadcast;
    private IntentFilter intentFilter;
    private boolean isMemoryAvailable = false;
    /**
     * handler carries the per-tick progress updates from the polling thread to the dialog, and
     * progressHanler carries the single finishing step. Both are created on the main thread, so
     * their posts run there. handler is set only by the Done click.
     */
    private Handler handler, progressHanler;
    private int mProgressStatus;
    private String videoOutputUri;
    private Dialog progressDialog;
    TextView textViewProgress;
    ProgressBar progressBar;
    private Settings settings;
    /**
     * Set by readFile when the last line read from the progress file holds the end marker.
     * Together with isDestroyed, it can end the polling loop.
     */
    private boolean flag_complete;
    /**
     * Text of the latest out_time_ms value. It starts as "0", so progresscal gives 0 before any
     * value has been read.
     */
    private String substring = "0";
    public String extension;
    private int progress;
    /**
     * Video length in ms, read from the file's metadata on Done; it is the divisor in progresscal.
     */
    private int totalTime;
    /**
     * Runs updateSeekBar; onDestroy removes every pending post of that runnable from it.
     */
    private Handler mHandler = new Handler();
    Utilities utils;
    String viewSources;
    Button Play_pause;
    Button btnDone;
    /**
     * Video duration in ms, stored when the VideoView is prepared.
     */
    long duration;

    /**
     * Sets the seek bar's max and progress straight from the VideoView's duration and position in
     * ms. Bar units therefore equal milliseconds, and onProgressChanged can seek with the raw
     * progress value.
     */
    Runnable updateSeekBar = new Runnable() {
        public void run() {
            seekbar.setMax(videoview.getDuration());
            seekbar.setProgress(videoview.getCurrentPosition());
            long mDuration = videoview.getDuration();
            long mCurrentPosition = videoview.getCurrentPosition();
            maxpos.setText("" + utils.milliSecondsToTimer(mDuration));
            cuurenpos.setText("" + utils.milliSecondsToTimer(mCurrentPosition));

            // Reposts itself every 100 ms, so the seek bar and time labels keep updating until
            // onDestroy removes it.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on both while the preview plays and while the progress dialog waits for
        // the result.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_selected_audio_only);
        utils = new Utilities();
        substring = "0";
        settings = Settings.getSettings(PreviewAddSelectedAudioActivity.this);
        progressHanler = new Handler();
        flag_complete = false;
        try {
            viewSources = getIntent().getStringExtra("videoUri");
            audioUri = getIntent().getStringExtra("audioUri");
            // Takes the text after the last dot of the trimmed video path, so "/x/clip.mp4" gives
            // "mp4"; with no dot, lastIndexOf is -1 and the whole path is kept. A missing videoUri
            // makes trim throw; the catch swallows it and the null check below handles it.
            extension = viewSources.trim().substring(viewSources.trim().lastIndexOf(".") + 1, viewSources.trim().length());

        } catch (Exception ignored) {

        }
        //Set up Toolbar
        setSupportedToolBar();

        videoview = findViewById(R.id.videoView1);

        if (viewSources != null) {
            videoview.setVideoPath(viewSources);
        } else {
            Toast.makeText(PreviewAddSelectedAudioActivity.this, "Some error occur please try again!", Toast.LENGTH_LONG).show();
            // finish() does not return from onCreate, so the rest of the setup below still runs
            // after the toast.
            PreviewAddSelectedAudioActivity.this.finish();
        }

        Play_pause = findViewById(R.id.play_pause);
        seekbar = findViewById(R.id.mplayer_seekbar);
        btnAudio = findViewById(R.id.linear_add_audio);
        btnDone = findViewById(R.id.btn_done);
        cuurenpos = findViewById(R.id.mplayer_curpos);
        maxpos = findViewById(R.id.mplayer_maxpos);
        seekbar.setOnSeekBarChangeListener(this);
        mediaPlayer = new MediaPlayer();
        videoOutputUri = "";

        Log.e("starttim AddAudio", "previewAddSelectedAudioActivity onCreate: audioUri " + audioUri);
        try {
            // A failed setDataSource is only logged. prepare below then throws too and is caught,
            // which leaves the preview without sound, since the video itself is muted.
            mediaPlayer.setDataSource(audioUri);
        } catch (Exception e) {
            Log.e("starttim AddAudio", "onCreate: exception" + e.getMessage());
            e.printStackTrace();
        }
        try {

            // prepare is synchronous here, so start runs only once the audio is ready. Looping
            // keeps the audio playing if it is shorter than the video.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Once the video is ready, stores its real duration and puts it on the max label. Before
        // that, the VideoView has no duration to report.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // the selected audio replaces the video's own sound in the preview
                mp.setVolume(0f, 0f);
                duration = mp.getDuration();
                maxpos.setText("" + utils.milliSecondsToTimer(duration));

            }

        });
        // start() may be called before preparation; the VideoView begins playing as soon as
        // preparation ends.
        videoview.start();
        // On a playback error both players are stopped. Returning true marks the error as handled,
        // so VideoView does not show its own error dialog.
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
        // These labels show whatever the VideoView reports before it is prepared. The prepare
        // listener and updateSeekBar overwrite them shortly after.
        long mDuration = videoview.getDuration();
        long mCurrentPosition = videoview.getCurrentPosition();
        maxpos.setText("" + utils.milliSecondsToTimer(mDuration));
        cuurenpos.setText("" + utils.milliSecondsToTimer(mCurrentPosition));

        // Starts the 100 ms refresh loop for the seek bar and time labels.
        updateProgressBar();

        // Toggles both players together, keyed on whether the video is playing. The button icon is
        // swapped to show the next action.
        Play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the preview, then shows a progress dialog that cannot be cancelled and
                // has its cancel button hidden. The dialog stays until the receiver dismisses it.
                Play_pause.setBackgroundResource(R.drawable.play);
                videoview.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                progressDialog = new Dialog(PreviewAddSelectedAudioActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.setCancelable(false);
                textViewProgress = progressDialog.findViewById(R.id.textprogress);
                progressBar = progressDialog.findViewById(R.id.progressBar);
                Button btnCancel = progressDialog.findViewById(R.id.btn_cancel);
                btnCancel.setVisibility(View.GONE);
                progressDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                progressDialog.show();
                try {
                    // Reads the video's duration in ms from its metadata into totalTime. If this
                    // fails, the previous value stays, which is 0 on the first run.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(viewSources);
                    String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    totalTime = Integer.parseInt(duration);
                } catch (Exception e) {

                }
                // The receiver is registered before the service starts, so any broadcast with this
                // action that arrives while the work runs is caught.
                audioBroadcast = new FFMPEGBroadcast();
                intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
                registerReceiver(audioBroadcast, intentFilter);
                // 200 is neither 1 nor 0, so the polling loop in showProgress runs instead of
                // ending at once on a value left from an earlier run.
                settings.SetSuccessFlagVideo(200);
                // Empties the progress file so that readFile does not pick up lines from an
                // earlier run.
                PreviewAddSelectedAudioActivity.this.freeFile();
                Intent intentSelectedAudio = new Intent(PreviewAddSelectedAudioActivity.this, AddExternalAudio.class);
                intentSelectedAudio.putExtra("videoUri", viewSources);
                intentSelectedAudio.putExtra("audioUri", audioUri);
                intentSelectedAudio.putExtra("extension", extension);
                intentSelectedAudio.putExtra("openActivityFlag", "singleAudio");
                // The output path is chosen here and kept in videoOutputUri. Both the receiver and
                // the finishing step of showProgress read it later.
                videoOutputUri = getVideoOutputPath();
                intentSelectedAudio.putExtra("ouputPath", videoOutputUri);
                intentSelectedAudio.putExtra("flag", "single");
                // On Android O and later the service is started with startForegroundService, which
                // requires it to call startForeground soon after starting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intentSelectedAudio);
                } else {
                    startService(intentSelectedAudio);
                }
                // handler must exist before showProgress runs, because the polling thread posts
                // every tick through it.
                handler = new Handler();
                PreviewAddSelectedAudioActivity.this.showProgress();
            }
        });
        // When the video ends, the audio player is reset and prepared again from its start but not
        // started. The next Play press then starts the video over and the audio from its beginning
        // together.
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
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        // Asks for a media permission before opening the audio picker: READ_MEDIA_AUDIO on Android
        // 13 and later, WRITE_EXTERNAL_STORAGE before that. Both branches use the same listener
        // logic.
        btnAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    Dexter.withContext(PreviewAddSelectedAudioActivity.this)
                            .withPermission(Manifest.permission.READ_MEDIA_AUDIO)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    // Pauses both players and opens AudioActivity for a result
                                    // with the current video path; onActivityResult handles its
                                    // reply.
                                    try {
                                        videoview.pause();
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        Play_pause.setBackgroundResource(R.drawable.play);
                                        videoview.pause();
                                        Intent intent = new Intent(PreviewAddSelectedAudioActivity.this, AudioActivity.class);
                                        intent.putExtra("videoUri", viewSources);
                                        startActivityForResult(intent,
                                                AudioSelected);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    // On denial, OK opens this app's system details screen, where
                                    // the permission can be granted by hand, and Cancel only
                                    // closes the dialog.
                                    new AlertDialog.Builder(PreviewAddSelectedAudioActivity.this)
                                            .setTitle(R.string.permission_rationale_title)
                                            .setMessage(R.string.permission_rationale_message)
                                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                }
                                            })
                                            .setCancelable(false).show();
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                               final PermissionToken token) {
                                    // Dexter waits on the token until the user answers: OK
                                    // continues the pending request and Cancel cancels it.
                                    new AlertDialog.Builder(PreviewAddSelectedAudioActivity.this)
                                            .setTitle(R.string.permission_rationale_title)
                                            .setMessage(R.string.permission_rationale_message)
                                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    token.cancelPermissionRequest();
                                                }
                                            })
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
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
                            }).check();
                } else {
                    // Same flow as the branch above, using WRITE_EXTERNAL_STORAGE for Android
                    // versions before 13.
                    Dexter.withContext(PreviewAddSelectedAudioActivity.this)
                            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    try {
                                        videoview.pause();
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        Play_pause.setBackgroundResource(R.drawable.play);
                                        videoview.pause();
                                        Intent intent = new Intent(PreviewAddSelectedAudioActivity.this, AudioActivity.class);
                                        intent.putExtra("videoUri", viewSources);
                                        startActivityForResult(intent,
                                                AudioSelected);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    new AlertDialog.Builder(PreviewAddSelectedAudioActivity.this)
                                            .setTitle(R.string.permission_rationale_title)
                                            .setMessage(R.string.permission_rationale_message)
                                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                }
                                            })
                                            .setCancelable(false).show();
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                               final PermissionToken token) {
                                    new AlertDialog.Builder(PreviewAddSelectedAudioActivity.this)
                                            .setTitle(R.string.permission_rationale_title)
                                            .setMessage(R.string.permission_rationale_message)
                                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    token.cancelPermissionRequest();
                                                }
                                            })
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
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
                            }).check();
                }

            }
        });
        AdRequestLocal.ShowingAd(this, 132, true, "PreviewAddSelectedAudio_Activity");
    }

    /**
     * On Android Q and later the folder is under the app-specific external files directory; before
     * that, under the shared external storage root. In both cases a 1VideoSpeed folder is created
     * if absent, and the millisecond timestamp in the name gives each Done click its own file.
     */
    public String getVideoOutputPath() {
        String newFilePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String folderPath = getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed";
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            newFilePath = file.getAbsolutePath() + "/1VideoSpeed_addAudio" + System.currentTimeMillis() + ".mp4";
        } else {
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1VideoSpeed";
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            newFilePath = file.getAbsolutePath() + "/1VideoSpeed_addAudio" + System.currentTimeMillis() + ".mp4";
        }
        return newFilePath;
    }

    /**
     * Installs the toolbar as the action bar with an up arrow; tapping the arrow finishes this
     * activity.
     */
    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreviewAddSelectedAudioActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the video position and pauses both players, showing the play icon. Any failure is
        // swallowed, so it cannot break the lifecycle call.
        try {
            if (videoview != null) {
                Play_pause.setBackgroundResource(R.drawable.play);
                position = videoview.getCurrentPosition();
                videoview.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only user drags cause a seek. Both players jump to the same ms position, since the bar's
     * units are ms; for example, dragging to 30000 seeks both to 30 s. Updates made by
     * updateSeekBar arrive with fromUser false and are ignored.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seekbar.getProgress());
            }
        }
    }

    /**
     * Seeks both players back to the position saved by onPause but does not resume playback, which
     * matches the play icon set in onPause.
     */
    public void onResume() {
        super.onResume();
        try {
            if (videoview != null) {
                videoview.seekTo(position);
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(position);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Stops the refresh loop and releases the audio player. Unregistering is guarded because the
     * receiver exists only after Done, and unregisterReceiver throws for a receiver that is not
     * registered.
     */
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(updateSeekBar);
        mediaPlayer.release();
        try {
            if (audioBroadcast != null) {
                unregisterReceiver(audioBroadcast);
            }
        } catch (Exception e) {

        }


    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true only when there is an active network that reports itself as connected;
     * getActiveNetworkInfo returns null when there is no network.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequestLocal.setQueryFire(PreviewAddSelectedAudioActivity.this, HomeActivity.Activity_name);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each call posts updateSeekBar once more. Because the runnable reposts itself, each call adds
     * another running chain, and removeCallbacks in onDestroy clears them all.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(updateSeekBar, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AudioSelected) {
            // A new audio was picked, and both the video and the audio restart
            // from their beginning.
            if (resultCode == RESULT_OK) {
                // The videoUri and operation extras are read here, but only audioUri is kept.
                data.getStringExtra("videoUri");
                audioUri = data.getStringExtra("audioUri");
                Log.e("AddAudio", "onActivityResult: audioUri->" + audioUri);
                data.getStringExtra("operation");
                try {
                    if (videoview != null) {
                        // The video is sent back to its start and played, with the pause icon, so
                        // it lines up with the new audio starting from zero.
                        videoview.seekTo(0);
                        videoview.start();
                        Play_pause.setBackgroundResource(R.drawable.pause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mediaPlayer != null) {
                        // The audio player is reset to its idle state first, because MediaPlayer
                        // accepts setDataSource only in that state.
                        mediaPlayer.reset();
                    }
                    mediaPlayer.setDataSource(audioUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Adds another refresh post; see updateProgressBar.
                updateProgressBar();

            }
            // Leaving the picker without a choice also closes this preview.
            if (resultCode == RESULT_CANCELED) {
                PreviewAddSelectedAudioActivity.this.finish();
            }

        }
    }

    /**
     * Deletes the file at path, then any MediaStore video row whose DATA column equals that path,
     * so no gallery entry is left pointing at it.
     */
    public void testDeleteFile(String path) {
        File fileRemove = new File(path);
        fileRemove.delete();
        this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Starts a worker thread that polls the progress file and posts UI updates to handler. When
     * the loop ends, it posts the finishing step to progressHanler.
     */
    public void showProgress() {
        if (handler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }
        new Thread(new Runnable() {
            public void run() {
                // The Done click sets the flag to 200 so this loop can start. It stops only when
                // the receiver sets the flag to 1 (success, after the final path is in place) or 0
                // (failure), even if the progress file has already reported its end, unless this
                // screen is destroyed, since its receiver is gone with it. The loop polls every
                // 100 ms off the main thread.
                while ((settings.getSuccessFlagVideo() != 1) && (settings.getSuccessFlagVideo() != 0) && !(flag_complete && isDestroyed())) {

                    Log.e("progressActivity", "progressshowActivity thread is running");
                    try {
                        // Each tick rereads the progress file, which may update substring and
                        // flag_complete before the percentage is computed.
                        readFile(getVideoProgressTextPath());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Views may be touched only on the main thread, so the percentage is computed
                    // and shown inside a post to handler.
                    handler.post(new Runnable() {
                        public void run() {
                            progress = (int) progresscal();
                            progressBar.setProgress(progress);
                            mProgressStatus = progressBar.getProgress();
                            textViewProgress.setText(progressBar.getProgress() + " %");
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }

                }
                try {
                    progressHanler.post(new Runnable() {
                        public void run() {
                            // Only a flag of 0 skips the viewer.
                            if (settings.getSuccessFlagVideo() != 0) {
                                // Requests a media scan of the output path four times in a row. On
                                // Android Q and later, the receiver has already replaced that path
                                // with the value returned by saveVideoinGallery.
                                for (int i = 0; i < 4; i++) {
                                    scanMediaCard(videoOutputUri);
                                }

                                Intent viewVideo = new Intent(PreviewAddSelectedAudioActivity.this, ViewVideoActivity.class);
                                viewVideo.putExtra("path", videoOutputUri);
                                viewVideo.putExtra("isFromVideoSpeed", true);
                                startActivity(viewVideo);
                            }
                            // Whether or not the viewer was opened, this empties the progress
                            // file, drops pending posts on both handlers and closes this screen.
                            freeFile();
                            handler.removeCallbacksAndMessages(null);
                            progressHanler.removeCallbacksAndMessages(null);
                            PreviewAddSelectedAudioActivity.this.finish();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Deletes a file, or a directory after first deleting its contents depth first, since
     * File.delete removes only empty directories.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Path of the progress file, in a .temp folder inside the same 1VideoSpeed root as the output;
     * the folder is created if absent. readFile polls this file and freeFile empties it.
     */
    public String getVideoProgressTextPath() {
        String newFilePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String folderPath = getExternalFilesDir(null).getAbsolutePath() + "/1VideoSpeed/" + ".temp";
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            newFilePath = file.getAbsolutePath() + "/progress.txt";
        } else {
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1VideoSpeed/" + ".temp";
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            newFilePath = file.getAbsolutePath() + "/progress.txt";
        }
        return newFilePath;
    }

    /**
     * Opening a PrintWriter on the file truncates it to zero length, creating it if needed. Any
     * error is ignored.
     */
    public void freeFile() {
        try {
            PrintWriter writer = null;
            writer = new PrintWriter(new File(getVideoProgressTextPath()));
            writer.print("");
            writer.close();
        } catch (Exception e) {
        }
    }


    /**
     * Handles broadcasts with the action registered on Done. only_once makes every broadcast after
     * the first one to the same instance do nothing. The outcome is written to the Settings
     * success flag that ends the polling loop.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        Settings settings;
        public int only_once = 0;

        public FFMPEGBroadcast() {
            only_once = 0;
        }

        public void onReceive(Context context, Intent intent) {
            settings = Settings.getSettings(context);

            if (only_once == 0) {
                only_once++;
                int success = 0;
                // A status extra equal to "success" counts as success; any other value takes the
                // failure branch.
                if (intent.getStringExtra("status").equals("success")) {

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android Q and later, the output path is passed to
                            // saveVideoinGallery, and videoOutputUri takes its return value, which
                            // the finishing step then scans and opens.
                            String videoOutputUri_ = videoOutputUri;
                            videoOutputUri = "";
                            videoOutputUri = new Utilities().saveVideoinGallery(videoOutputUri_, PreviewAddSelectedAudioActivity.this);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // The flag is written only after the path is final, so the polling thread
                        // reads the settled path when it opens the viewer.
                        success = 1;
                        settings.SetSuccessFlagVideo(success);
                    } catch (Exception e) {
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Failure deletes the output file and its MediaStore row, clears the path and
                    // writes 0, so the finishing step skips the viewer.
                    success = 0;
                    testDeleteFile(videoOutputUri);
                    videoOutputUri = "";
                    settings.SetSuccessFlagVideo(success);
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                    PreviewAddSelectedAudioActivity.this.finish();
                }
            }
        }
    }

    /**
     * Asks MediaScannerConnection to scan one path with no MIME type given; the completion
     * callback does nothing.
     */
    private void scanMediaCard(String imagePath) {
        try {
            MediaScannerConnection.scanFile(PreviewAddSelectedAudioActivity.this, new String[]{imagePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Reads the ffmpeg progress file and keeps the last "out_time_ms" value
    public void readFile(String textPath) {
        String line = "";
        String[] separated = null;
        separated = new String[]{""};
        try {
            File file = new File(textPath);
            Scanner scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                Log.d("string ==", line);
                // Each matching line overwrites separated, so after the loop it holds the last
                // value; for example, "out_time_ms=5000000" splits into "out_time_ms" and
                // "5000000".
                if (line.contains("out_time_ms")) {
                    separated = line.split("=");
                }
            }
            scanner.close();
            // The assignment inside the argument is what stores the value in the field;
            // Progressing only returns the field. With no matching line, separated has one
            // element, so index 1 throws and the catch skips both the truncation and the end check
            // for this poll.
            Progressing(substring = separated[1]);
            // Empties the file after a read that found a value, so the next poll does not reread
            // the same lines.
            PreviewAddSelectedAudioActivity.this.freeFile();
            // line holds the last line read, so the end marker is only seen when it is the
            // final line.
            if (line.contains("progress=end")) {
                flag_complete = true;
            }
        } catch (Exception e4) {

        }
    }

    /**
     * Ignores its argument and returns the field substring; callers set the field themselves.
     */
    public String Progressing(String substring) {
        return this.substring;
    }

    // out_time_ms is in microseconds, totalTime in milliseconds
    public double progresscal() {
        // Example: substring "5000000" and totalTime 10000 give 5000000 / 10000 * 100 = 50000,
        // then / 1000 = 50, which is shown as 50 %. A value that is not a number makes parseDouble
        // throw, and the result stays 0.
        double cal = 0.0d;
        try {
            double time = (Double.parseDouble(Progressing("return")) / totalTime) * 100.0d;
            cal = time / 1000.0d;
        } catch (Exception e) {
        }
        return cal;
    }

}
