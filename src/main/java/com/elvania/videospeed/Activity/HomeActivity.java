/*
 * Wires the three home buttons. The video and studio buttons run askMediaPermission and, once
 * access is granted, open BucketActivity or OutputActivity. The camera button records into a file
 * of this app, then passes the saved path to appCode once the camera returns RESULT_OK. Each
 * creation also prepares the local ad and rating settings through AdRequestLocal and starts
 * loading native ads, which are handed to UnifiedAdsManager as they arrive. askMediaPermission is
 * static so that other screens such as PlayerActivity can reuse it with their own permission.
 */
package com.elvania.videospeed.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.Config.appCode;
import com.elvania.videospeed.R;
import com.elvania.videospeed.UnifiedAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;

/**
 * Home screen: select a video from a folder, open My Studio, or record one with the camera.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * The activity names passed to AdRequestLocal.ShowingAd; remote ad flags are stored per name.
     */
    public static String[] Activity_name = {"Audio_Activity", "Output_Activity", "video_Activity", "VidSpeed_Activity", "ViewVideo_Activity", "PreviewAddSelectedAudio_Activity"};
    /**
     * onActivityResult compares against this code to recognise the camera's reply.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 1;
    Toolbar toolbar;
    LinearLayout linearSelectVideo, linearSelectStudio, linearSelectCamera;
    AdLoader adLoader;
    /**
     * recordVideo sets this just before the camera starts, and onActivityResult reads it. The two
     * calls must stay paired in that order.
     */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        linearSelectVideo = findViewById(R.id.linear_select_video);
        linearSelectStudio = findViewById(R.id.linear_select_studio);
        linearSelectCamera = findViewById(R.id.linear_select_camera);
        linearSelectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // READ_MEDIA_VIDEO is used only from API 33 on. Below that, askMediaPermission
                // asks for READ_EXTERNAL_STORAGE. BucketActivity starts only after access is
                // granted, since its MediaStore query depends on it.
                askMediaPermission(HomeActivity.this, Manifest.permission.READ_MEDIA_VIDEO, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, BucketActivity.class));
                    }
                });
            }
        });
        linearSelectStudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askMediaPermission(HomeActivity.this, Manifest.permission.READ_MEDIA_VIDEO, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, OutputActivity.class);
                        // My Studio is OutputActivity opened on the folder named "1VideoSpeed".
                        // The name travels in the same "bucketName" extra that BucketActivity uses
                        // for VideoActivity.
                        intent.putExtra("bucketName", "1VideoSpeed");
                        startActivity(intent);
                    }
                });
            }
        });
        linearSelectCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No permission is asked for before recording. The camera app writes through the
                // content URI that recordVideo grants it.
                recordVideo();
            }
        });
        AdRequestLocal.setVersionCode(this, true);
        AdRequestLocal.setRateInappPlan(this);
        // showFirstscreenAdd receives 114, the "video_Activity" name (which also appears in
        // Activity_name) and the interstitial unit id from resources. These three AdRequestLocal
        // calls run on every creation of this screen.
        AdRequestLocal.showFirstscreenAdd(this, 114, "video_Activity", getString(R.string.admob_Interstitial_Id));
        // Each native ad is passed straight to UnifiedAdsManager.addNativeAd, and this screen
        // keeps no reference to it. The AdListener overrides nothing, so load events take its
        // default behaviour.
        adLoader = new AdLoader.Builder(this, getString(R.string.admob_Native_advanced_Id)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                UnifiedAdsManager.addNativeAd(ad);
            }
        }).withAdListener(new AdListener() {
        }).build();
        // One call requests as many ads as appCode.adRequestCount returns. The ads arrive one by
        // one through the listener above.
        adLoader.loadAds(new AdRequest.Builder().build(), appCode.adRequestCount(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start with the full name array, the same call the other screens make in
        // their onStart.
        AdRequestLocal.setQueryFire(this, Activity_name);
    }

    /**
     * Runs granted once the media permission is given: the one passed from API 33 on,
     * READ_EXTERNAL_STORAGE below. A denial or a rationale is answered as in
     * PreviewAddSelectedAudioActivity.
     */
    public static void askMediaPermission(final Activity activity, String permission, final Runnable granted) {
        // The permission argument matters only from TIRAMISU (API 33) on, where the media
        // permissions replace READ_EXTERNAL_STORAGE for reading media. That is why callers pass
        // READ_MEDIA_VIDEO or READ_MEDIA_AUDIO. Below API 33, READ_EXTERNAL_STORAGE is asked for
        // whatever was passed.
        Dexter.withContext(activity)
                .withPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permission : Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // This is the only place the caller's action runs, so a denial never
                        // triggers the follow-up step.
                        granted.run();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Reached on any denial, including a permanent one. The dialog is not
                        // cancelable, so it closes only through one of its two buttons.
                        new AlertDialog.Builder(activity)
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
                                        // OK opens this app's system settings page so it can be granted there.
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        // The action text equals
                                        // Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
                                        // "package:" URI with this app's package name selects
                                        // which app's page opens. Returning from that page does
                                        // not run granted, so the user has to tap the button
                                        // again.
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                        activity.startActivity(intent);
                                    }
                                })
                                .setCancelable(false).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                        // Reached when the system says a rationale is due. Dexter holds the
                        // request on the token until this dialog either continues or cancels it.
                        new AlertDialog.Builder(activity)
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
                                        // Continuing lets Dexter show the system prompt. The
                                        // user's answer then comes back through
                                        // onPermissionGranted or onPermissionDenied.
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

    /**
     * The camera app writes the recording into a file of this app, shared through the FileProvider.
     */
    private void recordVideo() {
        // The file name carries the current time in milliseconds, so each recording gets a new
        // file. The folder is this app's external Movies directory, which needs no storage
        // permission.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4");
        cameraPath = file.getAbsolutePath();
        // The authority must match this app's declared FileProvider, and the folder must be one of
        // its shared paths. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.elvania.videospeed.provider", file);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Gives the camera app write access to the content URI for this request.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored here.
        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK is taken to mean a finished recording exists at cameraPath. That path
                // is then passed with this activity to appCode.selectOnevideobyCamera.
                appCode.selectOnevideobyCamera(cameraPath, this);
            } else {
                // Any result other than RESULT_OK, whether a cancel or a failure, only shows the
                // cancel message.
                Toast.makeText(this, getString(R.string.gallery_recording_cancle), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
