/*
 * Starts playing the path from its Intent as soon as the screen is created, and chains two screens
 * to add audio. Once askMediaPermission grants audio access, the video is paused and AudioActivity
 * opens for a result under AudioSelected. On RESULT_OK, the returned "audioUri" and the same path
 * go to PreviewAddSelectedAudioActivity, and this screen finishes. The path is kept in a field
 * because both the request and the result step send it on.
 */
package com.elvania.videospeed.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.R;

/**
 * Plays the video of the "path" extra. Its add-audio button, once audio may be read, picks a song
 * through AudioActivity, and the cut it returns opens PreviewAddSelectedAudioActivity, which puts
 * it on the video.
 */
public class PlayerActivity extends AppCompatActivity {

    /**
     * 627 only has to differ from any other request code this activity uses, since
     * onActivityResult matches on it.
     */
    private static final int AudioSelected = 627;
    VideoView videoView;
    LinearLayout btnAudio;
    Toolbar toolbar;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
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
        // The extra is used unchanged for playback and is sent on in both later Intents as
        // "videoUri".
        path = getIntent().getStringExtra("path");
        videoView = findViewById(R.id.videoView1);
        videoView.setVideoPath(path);
        videoView.start();
        btnAudio = findViewById(R.id.linear_add_audio);
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // READ_MEDIA_AUDIO applies from API 33 on, and READ_EXTERNAL_STORAGE is asked for
                // below that. AudioActivity opens only after access is granted.
                HomeActivity.askMediaPermission(PlayerActivity.this, Manifest.permission.READ_MEDIA_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        // The video is paused before AudioActivity opens. Nothing here resumes it,
                        // and a successful pick finishes this screen anyway.
                        videoView.pause();
                        Intent intent = new Intent(PlayerActivity.this, AudioActivity.class);
                        intent.putExtra("videoUri", path);
                        startActivityForResult(intent, AudioSelected);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequestLocal.setQueryFire(this, HomeActivity.Activity_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AudioActivity hands back the cut song in "audioUri"; it only sets RESULT_OK on success.
        if (requestCode == AudioSelected && resultCode == RESULT_OK) {
            Intent intent = new Intent(PlayerActivity.this, PreviewAddSelectedAudioActivity.class);
            intent.putExtra("videoUri", path);
            intent.putExtra("audioUri", data.getStringExtra("audioUri"));
            startActivity(intent);
            // Finishing takes the player off the back stack, so pressing back from the preview
            // skips it.
            finish();
        }
    }
}
