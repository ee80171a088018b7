/*
 * Lists the device's music tracks from MediaStore in a list that filters as the user types. When a
 * track and time range are handed to setSelectedURI, it starts the CutSongForPreview service to
 * cut that range into a temp file, then returns the file's path to the caller as this activity's
 * result. In onCreate, getList queries MediaStore and getSongsFromCursor turns the rows into
 * SongDetail objects for SongsListAdapter. setSelectedURI registers an FFMPEGBroadcast receiver,
 * empties a text file, builds the output path from the track's extension and starts the service.
 * The receiver acts only on the first broadcast it gets: on failure it deletes the temp file and
 * finishes; on success it returns the reported path through setResult.
 */
package com.elvania.videospeed.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdRequestLocal;
import com.elvania.ffmpeg.CutSongForPreview;
import com.elvania.ffmpeg.Settings;
import com.elvania.videospeed.Adapters.SongsListAdapter;
import com.elvania.videospeed.Models.MediaControl;
import com.elvania.videospeed.Models.SongDetail;
import com.elvania.videospeed.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

public class AudioActivity extends AppCompatActivity {

    EditText editTextQuery;
    RecyclerView recyclerView;
    private SongsListAdapter songsListAdapter;
    private Toolbar toolbar;
    /**
     * Starts empty and is replaced in onCreate by whatever getList returns.
     */
    ArrayList<SongDetail> songDetailsList = new ArrayList<>();
    /**
     * Holds the cursor from the latest query. closeCrs closes this field, not the argument of
     * getSongsFromCursor, so getList must assign it before it calls getSongsFromCursor.
     */
    private Cursor cursor = null;
    /**
     * getSongsFromCursor looks up each of these columns by name, so a column added here must also
     * be read there.
     */
    private final String[] projectionSongs = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION
    };

    /**
     * Read once in onCreate from the default display.
     */
    public int didplayWidth, displayHeight;
    /**
     * videoUri comes from the launching intent and is passed to the service and back in the
     * result; audioUri is the last track chosen in setSelectedURI.
     */
    String videoUri, audioUri;
    RelativeLayout relative_layout_error;
    /**
     * Stays "single" until setSelectedURI overwrites it; showTrimAudioDialog sends it back in the
     * result intent.
     */
    String operation = "single";
    /**
     * The text after the last dot of the chosen audioUri; getAudioPath appends it, so it must be
     * set before getAudioPath runs.
     */
    public String extension;
    public String songName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the list is open and a cut may be running.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_allsongs);
        // Empty until a cut starts; on failure the receiver deletes the file at this path.
        audioPreviewUri = "";
        recyclerView = findViewById(R.id.recycler_allSongs);
        editTextQuery = findViewById(R.id.edit_query);
        relative_layout_error = findViewById(R.id.relative_layout_error);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        Display display = getWindowManager().getDefaultDisplay();
        didplayWidth = display.getWidth();
        displayHeight = display.getHeight();
        // getStringExtra gives null if the caller sent no "videoUri" extra.
        videoUri = getIntent().getStringExtra("videoUri");
        setSupportedToolBar();
        // Loads every music track. If there are none, only the error layout is shown, no adapter
        // is set, and songsListAdapter stays null.
        if ((songDetailsList = getList(this, -1, MediaControl.SonLoadFor.All, "")).size() <= 0) {
            relative_layout_error.setVisibility(View.VISIBLE);
        } else {
            // On a new instance the field is still null here, so a new adapter is built.
            if (songsListAdapter != null) {
                recyclerView.setAdapter(songsListAdapter);
            } else {
                songsListAdapter = new SongsListAdapter(this, songDetailsList);
                recyclerView.setAdapter(songsListAdapter);
            }
        }
        // Each edit sends the whole current text to the adapter's filter.
        editTextQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When the list was empty there is no adapter, and the catch swallows the
                // exception, so typing then does nothing.
                try {
                    songsListAdapter.getFilter().filter(s.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Asks AdRequestLocal to show an ad for this screen, tagged "Audio_Activity".
        AdRequestLocal.ShowingAd(AudioActivity.this, 148, true, "Audio_Activity");


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // All teardown steps share one try, so an exception in any step skips the steps after it,
        // including unregistering the receiver.
        super.onDestroy();
        try {
            // Removes every pending callback on the adapter's handler before its player is
            // released.
            songsListAdapter.mHandler.removeCallbacksAndMessages(null);
            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                songsListAdapter.mediaPlayer.stop();
            }
            songsListAdapter.mediaPlayer.release();
            if (audioBroadcast != null)
                unregisterReceiver(audioBroadcast);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports HomeActivity.Activity_name to AdRequestLocal each time the activity becomes
        // visible.
        AdRequestLocal.setQueryFire(AudioActivity.this, HomeActivity.Activity_name);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pauses preview playback while the activity is not in front; the catch covers the case
        // where there is no adapter.
        try {
            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                songsListAdapter.mediaPlayer.pause();
            }
        } catch (Exception e) {
        }


    }

    /**
     * A new dialog is made for each selection; the receiver dismisses it when the cut succeeds.
     */
    ProgressDialog progressDialog;

    /**
     * Stores the choice, then runs the cut. On API 33 and up the cut waits until
     * POST_NOTIFICATIONS has been granted through Dexter; below that it runs at once. Both
     * branches do the same steps in the same order.
     */
    public void setSelectedURI(String songName, final String audioUri, String operation, final String startTime, final String endTime) {
        this.operation = operation;
        this.audioUri = audioUri;
        this.songName = songName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.POST_NOTIFICATIONS)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            // Stops the preview so it does not keep playing while the cut runs.
                            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                                songsListAdapter.mediaPlayer.pause();
                            }
                            progressDialog = new ProgressDialog(AudioActivity.this);
                            progressDialog.setMessage("Audio Processing...");
                            progressDialog.show();
                            // The old receiver is unregistered before the new one is made, so only
                            // one listens, and the new one starts with once_set_flag at 0.
                            if (audioBroadcast != null)
                                unregisterReceiver(audioBroadcast);
                            audioBroadcast = new FFMPEGBroadcast();
                            intentFilter = new IntentFilter(FFMPEGBroadcast.ACTION);
                            registerReceiver(audioBroadcast, intentFilter);
                            // Empties the shared text file before the service starts.
                            freeFile();
                            Intent intent = new Intent(AudioActivity.this, CutSongForPreview.class);
                            intent.putExtra("audioUri", audioUri);
                            intent.putExtra("videoUri", videoUri);
                            // For "/music/song.mp3" this gives "mp3". If the path has no dot,
                            // lastIndexOf returns -1 and the whole trimmed path is taken.
                            extension = audioUri.trim().substring(audioUri.trim().lastIndexOf(".") + 1, audioUri.trim().length());

                            // Must come after extension is set. The path is kept in
                            // audioPreviewUri so the receiver can delete it if the cut fails.
                            String outputPath = getAudioPath();
                            audioPreviewUri = outputPath;
                            intent.putExtra("startTime", startTime);
                            intent.putExtra("outputPath", outputPath);
                            intent.putExtra("endTime", endTime);
                            // From API 26 the service is started as a foreground service.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            } else startService(intent);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // After a denial, this dialog offers OK, which opens this app's system
                            // settings page, or cancel.
                            new AlertDialog.Builder(AudioActivity.this)
                                    .setTitle(R.string.permission_rationale_title)
                                    .setMessage(R.string.permission_rationale_message)
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // open the app's system settings page so the user can grant it there
                                            Intent intent = new Intent();
                                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
                                    .setCancelable(false)
                                    .show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest request, final PermissionToken token) {
                            // OK lets Dexter go on and show the system prompt; cancel, or
                            // dismissing the dialog, cancels the request.
                            new AlertDialog.Builder(AudioActivity.this)
                                    .setTitle(R.string.permission_rationale_title)
                                    .setMessage(R.string.permission_rationale_message)
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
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
                    })
                    .check();

        } else {
            // Below API 33 no permission is asked and the cut starts right away.
            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                songsListAdapter.mediaPlayer.pause();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Audio Processing...");
            progressDialog.show();
            if (audioBroadcast != null)
                unregisterReceiver(audioBroadcast);
            audioBroadcast = new FFMPEGBroadcast();
            intentFilter = new IntentFilter(FFMPEGBroadcast.ACTION);
            registerReceiver(audioBroadcast, intentFilter);
            freeFile();
            Intent intent = new Intent(AudioActivity.this, CutSongForPreview.class);
            intent.putExtra("audioUri", audioUri);
            intent.putExtra("videoUri", videoUri);
            extension = audioUri.trim().substring(audioUri.trim().lastIndexOf(".") + 1, audioUri.trim().length());
            String outputPath = getAudioPath();
            audioPreviewUri = outputPath;
            intent.putExtra("startTime", startTime);
            intent.putExtra("outputPath", outputPath);
            intent.putExtra("endTime", endTime);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else startService(intent);
        }
    }

    /**
     * Picks the external audio content URI for the API level, queries it for the given mode, and
     * sorts by title_key except for genres. A null cursor yields an empty list. ID is used only by
     * the Artis, Album and Gener modes.
     */
    public ArrayList<SongDetail> getList(Context context, long ID, MediaControl.SonLoadFor sloadFor, String query) {
        ArrayList<SongDetail> modelSongArrayList = new ArrayList<>();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            uri = MediaStore.Audio.Media.getContentUri("external");
        else
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String SELECTION = "";
        switch (sloadFor) {
            case All:
                // Keeps only rows whose is_music column is nonzero.
                cursor = context.getContentResolver().query(uri, projectionSongs, "is_music != 0", null, "title_key");
                modelSongArrayList = getSongsFromCursor(cursor);
                break;
            case Artis:
                // For ID 5 this builds "artist_id=5 AND is_music=1".
                SELECTION = MediaStore.Audio.Media.ARTIST_ID + "=" + ID + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
                cursor = context.getContentResolver().query(
                        uri, projectionSongs, SELECTION, null, "title_key");
                modelSongArrayList = getSongsFromCursor(cursor);
                break;
            case Album:
                SELECTION = MediaStore.Audio.Media.ALBUM_ID + "=" + ID + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
                cursor = context.getContentResolver().query(
                        uri, projectionSongs, SELECTION, null, "title_key");
                modelSongArrayList = getSongsFromCursor(cursor);
                break;
            case Gener:
                // Genre members come from a URI built from the genre ID itself, so no selection or
                // sort order is passed.
                Uri genreSongUri = MediaStore.Audio.Genres.Members.getContentUri("external", ID);
                cursor = context.getContentResolver().query(
                        genreSongUri, projectionSongs, null, null, null);
                modelSongArrayList = getSongsFromCursor(cursor);
                break;
        }
        return modelSongArrayList;
    }

    /**
     * From API 29 the folder is in the app-specific external files directory; below that it is in
     * the root of shared external storage. The folder is created if it does not exist, and the
     * path to textFile.txt inside it is returned.
     */
    public String getAudioTextFilePath() {
        String directory_path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory_path = getExternalFilesDir(null).getAbsolutePath() + "/" + "1VideoSpeed" + "/" + ".temp" + "/";
            File file_directory = new File(directory_path);
            if (!file_directory.exists()) {
                file_directory.mkdirs();
            }
            return file_directory.getAbsolutePath() + "/" + "textFile" + ".txt";
        } else
            directory_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "1VideoSpeed" + "/" + ".temp" + "/";
        File file_directory = new File(directory_path);
        if (!file_directory.exists()) {
            file_directory.mkdirs();
        }
        return file_directory.getAbsolutePath() + "/" + "textFile" + ".txt";

    }

    private String audioPreviewUri;


    /**
     * Opening a PrintWriter on the file truncates it, so the file ends up empty; any failure is
     * ignored.
     */
    public void freeFile() {
        try {
            PrintWriter writer = new PrintWriter(new File(getAudioTextFilePath()));
            writer.print("");
            writer.close();
        } catch (Exception ex) {


        }

    }

    /**
     * Looks up columns by name and builds one SongDetail per row. A null or empty cursor gives an
     * empty list. If reading throws, the cursor is closed and the rows read so far are returned.
     */
    private ArrayList<SongDetail> getSongsFromCursor(Cursor songsCursor) {
        ArrayList<SongDetail> result = new ArrayList<>();
        try {
            if (songsCursor != null && songsCursor.getCount() >= 1) {

                final int idColumn = songsCursor
                        .getColumnIndex(MediaStore.Audio.Media._ID);
                final int artistColumn = songsCursor
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST);
                final int albumColumn = songsCursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                final int titleColumn = songsCursor
                        .getColumnIndex(MediaStore.Audio.Media.TITLE);
                final int dataColumn = songsCursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA);
                final int namecolumn = songsCursor
                        .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                final int durationColumn = songsCursor
                        .getColumnIndex(MediaStore.Audio.Media.DURATION);

                while (songsCursor.moveToNext()) {
                    int id = songsCursor.getInt(idColumn);
                    String artist = songsCursor.getString(artistColumn);
                    String title = songsCursor.getString(titleColumn);
                    String name = songsCursor.getString(namecolumn);
                    String duration = songsCursor.getString(durationColumn);
                    String data = songsCursor.getString(dataColumn);
                    // The artist string is passed twice, and the first argument is always false.
                    result.add(new SongDetail(false, id, songsCursor.getInt(albumColumn), artist,
                            title, data, name, duration, artist));
                }
            }
            closeCrs();
        } catch (Exception e) {
            closeCrs();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Closes the cursor field; a failure to close is only logged.
     */
    private void closeCrs() {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
    }

    /**
     * Shows the up arrow, and tapping it finishes the activity.
     */
    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Music");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Deletes the file and also removes any row in the video media table whose DATA column equals
     * this path.
     */
    public void testDeleteFile(String outputPath) {
        File file = new File(outputPath);
        file.delete();
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{outputPath});

    }

    /**
     * Only forwards the path to showTrimAudioDialog.
     */
    private void setResultForAudio(String audioServiceUri) {
        showTrimAudioDialog(audioServiceUri);
    }

    /**
     * Reuses the launching intent as the result, adding the cut path, videoUri and operation. On
     * API 33 and up the URI grant flags are removed first. After setResult the activity finishes.
     */
    public void showTrimAudioDialog(String audioServiceUri) {
        Intent intent = getIntent();
        intent.putExtra("audioUri", audioServiceUri);
        intent.putExtra("videoUri", videoUri);
        intent.putExtra("operation", operation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the same temp folder as getAudioTextFilePath. With extension "mp3" the name is
     * "AdToV.mp3", so every cut writes to the same file name.
     */
    public String getAudioPath() {
        String directory_path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory_path = getExternalFilesDir(null).getAbsolutePath() + "/" + "1VideoSpeed" + "/" + ".temp" + "/";
            File file_directory = new File(directory_path);
            if (!file_directory.exists()) {
                file_directory.mkdirs();
            }
            return file_directory.getAbsolutePath() + "/" + "AdToV" + "." + extension;
        } else {
            directory_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "1VideoSpeed" + "/" + ".temp" + "/";
            File file_directory = new File(directory_path);
            if (!file_directory.exists()) {
                file_directory.mkdirs();
            }
            return file_directory.getAbsolutePath() + "/" + "AdToV" + "." + extension;
        }

    }

    IntentFilter intentFilter;
    AudioActivity.FFMPEGBroadcast audioBroadcast;

    /**
     * Receives the service's completion broadcast. once_set_flag makes sure only the first
     * broadcast after registration is acted on.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        public FFMPEGBroadcast() {
            once_set_flag = 0;
        }

        /**
         * Must match the action the service broadcasts, since the filter in setSelectedURI is
         * built from it.
         */
        public final static String ACTION = "com.elvania.ffmpeg.FFMPEGBroadcast";
        // only the first broadcast after registering is handled
        public int once_set_flag = 0;
        Settings settings;

        @Override
        public void onReceive(Context ctxt, Intent intent) {

            // The success flag is set to 100 for every broadcast, including ones the guard then
            // ignores.
            settings = Settings.getSettings(ctxt);
            settings.SetSuccessFlagVideo(100);
            if (once_set_flag == 0) {
                once_set_flag++;
                try {
                    // If the "status" extra is missing, equals throws, and the catch returns
                    // without handling the result.
                    String service_status = intent.getStringExtra("status");
                    if (!service_status.equals("success")) {
                        AudioActivity.this.testDeleteFile(audioPreviewUri);
                        AudioActivity.this.audioPreviewUri = "";
                        settings.SetSuccessFlagVideo(0);
                        Toast.makeText(ctxt, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                        // setResultCode sets the broadcast's result code, not the activity's;
                        // finishing without setResult leaves the activity's result as canceled.
                        setResultCode(Activity.RESULT_CANCELED);
                        AudioActivity.this.finish();
                        return;

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                try {
                    // The path returned is the one the service reports, not audioPreviewUri.
                    String output_path_from_service = intent.getStringExtra("outputpath");
                    Log.e("starttim", "onReceive: output_path_from_service -> " + output_path_from_service);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    setResultForAudio(output_path_from_service);
                    // Set to 1 only after the result has been sent and the activity is finishing.
                    settings.SetSuccessFlagVideo(1);
                } catch (Exception ex) {

                }
            }

        }

    }

}
