/*
 * Plays one video file, whose path comes from the "path" extra, in a VideoView with a
 * MediaController anchored to the view's parent. It also offers sharing, deletion with
 * confirmation, and a button that opens PlayerActivity on the same file; that button is hidden
 * when the "isFromVideoSpeed" extra is true. Each onCreate raises two preference counters.
 * Playback pauses in onPause and is released in onDestroy. The static rateApp is used from other
 * screens as well.
 */
package com.elvania.videospeed.Activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.R;

import java.io.File;

public class ViewVideoActivity extends AppCompatActivity implements View.OnClickListener {

    VideoView vv;
    ImageView imgShare, imgDelete, imgAddAudio;
    private String filename;
    private String pathforFb;
    MediaController mediaController;
    Toolbar toolbar;
    FrameLayout videoviewParent;
    /**
     * Set back to true whenever playback completes.
     */
    boolean startFlag = true;
    private boolean isFromVideoSpeed = false;
    LinearLayout linearAddAudio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        increaseratingDialogCounter();
        setContentView(R.layout.videoplayer_activity);
        setSupportedToolBar();
        vv = findViewById(R.id.videoplayer);
        Log.e("", "run view activity: 0");
        imgShare = findViewById(R.id.img_share);
        imgAddAudio = findViewById(R.id.img_add_audio);
        imgDelete = findViewById(R.id.img_delete);
        imgShare.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        videoviewParent = findViewById(R.id.videoviewParent);
        linearAddAudio = findViewById(R.id.linear_add_audio);
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                startFlag = true;
            }
        });

        // Needs the "path" extra; it is used for playback, sharing, deletion and the hand-off to
        // PlayerActivity.
        final Bundle b = getIntent().getExtras();

        filename = b.getString("path");
        isFromVideoSpeed = b.getBoolean("isFromVideoSpeed", false);

        vv.setVideoPath(filename);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoviewParent);
        if (isFromVideoSpeed) {
            imgAddAudio.setVisibility(View.GONE);
        }
        // The controller drives this VideoView and is then attached to it, so its play, pause and
        // seek buttons act on the loaded file.
        mediaController.setMediaPlayer(vv);
        vv.setMediaController(mediaController);
        if (startFlag) {
            vv.start();
        } else {
            vv.seekTo(1);
        }
        AdRequestLocal.ShowingAd(this,104,true,"ViewVideo_Activity");
        imgAddAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ViewVideoActivity.this, PlayerActivity.class);
                intent.putExtra("path",filename);
                startActivity(intent);
                // Finishes here so that going back from PlayerActivity does not return to this
                // screen.
                finish();
            }
        });

    }
    /**
     * Each counter is stored as a string under the "firstactivity" preferences. It is parsed with
     * stringToint, incremented and written back, so each onCreate adds one to both counters.
     */
    private void increaseratingDialogCounter() {

        int rdcount = AdRequestLocal.stringToint(AdRequestLocal.getPreferencesCustom(this, AdFlags.Rating_InappCounter, "firstactivity"));
        rdcount++;
        AdRequestLocal.setPreferencesCustom(this, AdFlags.Rating_InappCounter, String.valueOf(rdcount), "firstactivity");
        int inCount = AdRequestLocal.stringToint(AdRequestLocal.getPreferencesCustom(this, AdFlags.Inapp_counter, "firstactivity"));
        inCount++;
        AdRequestLocal.setPreferencesCustom(this, AdFlags.Inapp_counter, String.valueOf(inCount), "firstactivity");

    }

    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequestLocal.setQueryFire(this, HomeActivity.Activity_name);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onBackPressed() {


        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the player, so it waits until here rather than onPause.
        vv.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vv != null) {
            vv.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_share) {
                shareVideo();
        } else if (v.getId() == R.id.img_delete) {
                Delete();
        }

    }

    public void shareVideo() {
        pathforFb = "file://" + filename;

        // Posted to the main thread's queue, so the share chooser opens after the current click
        // handling returns.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    sharingIntent.setType("video/mp4");
                    Uri screenshotUri = FileProvider.getUriForFile(ViewVideoActivity.this, "com.elvania.videospeed.provider", new File(filename));
                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    try {
                        // If no app can receive the video, the exception is swallowed and nothing
                        // happens.
                        startActivity(Intent.createChooser(sharingIntent, "Upload video via:"));
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    sharingIntent.setType("video/mp4");
                    Uri screenshotUri = Uri.parse(pathforFb);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    try {
                        startActivity(Intent.createChooser(sharingIntent, "Upload video via:"));
                    } catch (ActivityNotFoundException e) {
                    }

                }
            }
        });

    }

    public void Delete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Video");
        builder.setMessage("Are you sure you want to delete this Video??");
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.dialog_action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Any exception during deletion is swallowed, so the dialog is still dismissed.
                try {
                    testDeleteFile(filename);
                } catch (Exception e) {

                }
                dialog.cancel();
            }
        });

        builder.setNegativeButton(getString(R.string.dialog_action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Removes the file from disk first and then deletes the MediaStore video row whose _data
     * column equals the same path, so media queries like the folder list stop returning it. The
     * activity then finishes because nothing is left to play.
     */
    public void testDeleteFile(String filepathh) {
        File fdelete = new File(filepathh);
        fdelete.delete();
        ContentResolver resolver = getContentResolver();
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{filepathh});
        finish();
    }

    public void onRateUs(View v) {
        rateApp(this);
    }

    /**
     * Also the Rate button of the rating prompt that the home screen shows.
     */
    public static void rateApp(Context context) {
        try {
            // The market: scheme opens the store app. If no app handles that scheme, the catch
            // retries with the store's web address in a browser.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elvania.videospeed"));
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.elvania.videospeed"));
            context.startActivity(rateIntent);
        }

    }

    public void onFeedback(View v) {
        // SENDTO with a mailto URI limits the chooser to email apps and pre-fills the subject as
        // "Feedback".
        final Intent _Intent = new Intent(android.content.Intent.ACTION_SENDTO);
        _Intent.setData(Uri.fromParts("mailto", "contact@app.example", null));
        _Intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
        startActivity(Intent.createChooser(_Intent, "Send Feedback:"));

    }

}
