/*
 * Drives the audio screens and their ffmpeg-backed services end to end under Robolectric, with a
 * real ffmpeg and ffprobe on the machine used both to build the inputs and to measure the outputs.
 * setUp writes the media into a temporary folder, registers their durations with the shadow
 * metadata retriever and media player, and inserts the two songs as audio rows. Each flow test
 * clicks through a screen, pops the service intent that screen queued and starts that service by
 * hand, then polls the main looper until a result appears. level measures one tone's loudness over
 * a time window, so an output is judged by which sounds it carries and when.
 */
package com.elvania.videospeed.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.CutSongForPreview;
import com.elvania.ffmpeg.MergeAudio;
import com.elvania.videospeed.FakeMediaProvider;
import com.elvania.videospeed.R;
import com.elvania.videospeed.rangeseekbar.WindowedSeekBar;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Pick and cut a song, replace, mix, segment. Media are made by ffmpeg: a 6 s video
 * with a 300 Hz tone, songs with a 3000 Hz tone, so each sound can be found in an output.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAudioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application; its shadow holds the queue of started services and the granted
     * permissions that the tests read and set.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Absolute paths of the ffmpeg-made files, rebuilt in setUp for each test inside the temporary
     * folder.
     */
    private String video, shortSong, longSong;

    @Before
    public void setUp() throws Exception {
        // Six seconds of test pattern with the 300 Hz tone as its sound; -shortest ends the output
        // with the shorter stream, so picture and sound stop together.
        video = make("video.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=6", "-f", "lavfi",
                "-i", "sine=frequency=300:duration=6", "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
        shortSong = make("short.mp3", "-f", "lavfi", "-i", "sine=frequency=3000:duration=3");
        // The 3 s and 10 s songs give one song shorter and one longer than the 6 s video.
        longSong = make("long.mp3", "-f", "lavfi", "-i", "sine=frequency=3000:duration=10");
        // Robolectric's metadata retriever answers only what is registered for a path, so the
        // video's 6000 ms and its audio flag are set here.
        meta(video, 6000);
        // The shadow player takes durations from this provider: 6000 ms for the video's data
        // source and 10000 ms for every other source, the 3 s song included.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                ds.equals(DataSource.toDataSource(video)) ? 6000 : 10000, 0));
        // Installed before the two inserts below, which go through the content resolver to the
        // external audio URI.
        FakeMediaProvider.install();
        song("Short Tune", "Alice", shortSong);
        song("Long Tune", "Bob", longSong);
        // Notification permission is granted for every test; media read permissions are granted
        // only inside the tests that ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void songPickerCutsTheRangeAndLoopsItToTheVideoLength() throws Exception {
        AudioActivity songs = openSongs();
        // Both inserted songs are listed before any query is typed.
        assertEquals(2, rows(songs).getAdapter().getItemCount());
        // rows are sorted by title: 0 = "Long Tune" (10 s); range 1 s..3 s of it
        CrystalRangeSeekbar bar = expand(songs, 0);
        // The right thumb moves first, from the bar's end to just past 30 %, then the left from
        // the start to just past 10 %.
        drag(bar, 1f, 0.3005f);
        drag(bar, 0f, 0.1002f);
        // The cut does not exist yet, so its 2000 ms is registered by path before Add is pressed.
        String cut = new File(app.getExternalFilesDir(null), "1VideoSpeed/.temp/AdToV1.mp3").getPath();
        meta(cut, 2000);
        add(songs, 0);
        runService(CutSongForPreview.class);
        // A good cut queues the merge service and a failed one finishes the screen; waiting on
        // either lets a failure end the wait instead of running out the time-out.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null || songs.isFinishing());
        // the 2 s cut is shorter than the 6 s video: MergeAudio loops it
        runService(MergeAudio.class);
        waitFor(songs::isFinishing);
        // ffprobe reads the real cut file, which must be within 0.15 s of the chosen 2 s.
        assertEquals(2.0, duration(cut), 0.15);
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        String result = shadowOf(songs).getResultIntent().getStringExtra("audioUri");
        assertTrue(result.endsWith("/AdToV.mp3"));
        // The returned song is stretched to the video's 6 s, within 0.3 s.
        assertEquals(6.0, duration(result), 0.3);
        assertEquals("single", shadowOf(songs).getResultIntent().getStringExtra("operation"));
    }

    @Test
    public void mergeLoopsASongWhoseNameHasAnApostrophe() throws Exception {
        // A copy of the short song with a single quote in its file name; -c copy keeps its 3 s of
        // audio as they are.
        String song = make("Don't stop.mp3", "-i", shortSong, "-c", "copy");
        meta(song, 3000);
        String out = tmp.getRoot() + "/merged.mp3";
        // A one-slot array lets the anonymous receiver hand the broadcast back to the test thread.
        Intent[] got = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast"));
        // Started directly with its extras rather than through a screen; flags 0 and start id 1 as
        // for a first start.
        Robolectric.buildService(MergeAudio.class, new Intent().putExtra("videoUri", video).putExtra("audioUri", song)
                .putExtra("outputPath", out)).create().startCommand(0, 1);
        waitFor(() -> got[0] != null);
        assertEquals("success", got[0].getStringExtra("status"));
        // the 3 s song twice covers the 6 s video
        assertEquals(6.0, duration(out), 0.3);
    }

    @Test
    public void playerReplacesTheSoundWithThePickedSong() throws Exception {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("path", video)).setup().get();
        player.findViewById(R.id.linear_add_audio).performClick();
        // audio access is asked through Dexter's own activity first
        Intent ask = shadowOf(player).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        // Granted before Dexter's activity is built, so its check finds audio reading allowed;
        // idling the looper then runs the callback that opens the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Robolectric.buildActivity(DexterActivity.class, ask).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(player).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(video, pick.getStringExtra("videoUri"));
        // Feeding the picker's result back makes the player open the replace preview with the long
        // song.
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("audioUri", longSong));
        Intent preview = shadowOf(player).getNextStartedActivity();
        assertEquals(PreviewAddSelectedAudioActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(longSong, preview.getStringExtra("audioUri"));
        String out = done(Robolectric.buildActivity(PreviewAddSelectedAudioActivity.class, preview).setup().get());
        // Replace means the song's 3000 Hz tone is loud and the video's 300 Hz tone is gone; the
        // window skips half a second at each end.
        assertTrue(level(out, 3000, 0.5, 5.5) > -40);
        assertTrue(level(out, 300, 0.5, 5.5) < -50);
    }

    @Test
    public void mixScreenKeepsBothSounds() throws Exception {
        PreviewOriginalPlusSelectedAudioActivity mix = Robolectric.buildActivity(PreviewOriginalPlusSelectedAudioActivity.class,
                new Intent().putExtra("videoUri", video).putExtra("audioUri", longSong)).setup().get();
        ((SeekBar) mix.findViewById(R.id.volume_seek)).setProgress(50);
        // Volume was set to 50 before Done; the mix must keep both the song's 3000 Hz and the
        // video's 300 Hz tone above -40 dB.
        String out = done(mix);
        assertTrue(level(out, 3000, 0.5, 5.5) > -40);
        assertTrue(level(out, 300, 0.5, 5.5) > -40);
    }

    @Test
    public void segmentScreenPutsTheSongOnTheRangeOnly() throws Exception {
        SegmentActivity segment = openSegment();
        // picking another song (the "operation" route) keeps the video
        segment.findViewById(R.id.btn_edit).performClick();
        // The picker is only inspected here, not run; it receives the same video path.
        assertEquals(video, shadowOf(segment).getNextStartedActivity().getStringExtra("videoUri"));
        WindowedSeekBar bar = segment.findViewById(R.id.windowedseekbar);
        // Touches are placed in pixels along the view's width: the right thumb goes from the far
        // end to 67 %, then the left from 0 to 34 %.
        int w = bar.getViewWidth();
        touch(bar, MotionEvent.ACTION_DOWN, w);
        touch(bar, MotionEvent.ACTION_UP, 0.67f * w);
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_UP, 0.34f * w);
        // 34 % and 67 % of 6000 ms: 2040 and 4020 ms, sent as 2 s and 4 s
        assertEquals("0:02", ((TextView) segment.findViewById(R.id.videorage_leftthumb_time)).getText().toString());
        assertEquals("0:04", ((TextView) segment.findViewById(R.id.videorage_rightthumb_time)).getText().toString());
        String out = done(segment);
        // The song sits only between 2 s and 4 s; each window stays at least 0.2 s clear of those
        // edges, and the original tone is still heard before the range.
        assertTrue(level(out, 3000, 2.3, 3.7) > -40);
        assertTrue(level(out, 3000, 0.2, 1.8) < -50);
        assertTrue(level(out, 3000, 4.3, 5.8) < -50);
        assertTrue(level(out, 300, 0.2, 1.8) > -40);
    }

    @Test
    public void segmentScreenLeftAsItOpensPutsTheSongOnTheWholeVideo() throws Exception {
        // Done with the range untouched covers the whole 0 to 6 s, so the song is heard at both
        // ends.
        String out = done(openSegment());
        assertTrue(level(out, 3000, 0.2, 1.8) > -40);
        assertTrue(level(out, 3000, 4.3, 5.8) > -40);
    }

    @Test
    public void windowedSeekBarPercentIsMillisecondsOfTheVideo() throws Exception {
        SegmentActivity segment = openSegment();
        WindowedSeekBar bar = segment.findViewById(R.id.windowedseekbar);
        TextView left = segment.findViewById(R.id.videorage_leftthumb_time);
        // Before any touch the right label shows the whole 6 s video.
        assertEquals("0:06", ((TextView) segment.findViewById(R.id.videorage_rightthumb_time)).getText().toString());
        int w = bar.getViewWidth();
        // while dragging (mode 1) only the labels follow: 25 % of 6000 ms is 1500 ms
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 0.25f * w);
        // 1500 ms shows as whole seconds, cut down to 0:01; the move to 50 % gives 3000 ms and
        // 0:03.
        assertEquals("0:01", left.getText().toString());
        touch(bar, MotionEvent.ACTION_MOVE, 0.5f * w);
        assertEquals("0:03", left.getText().toString());
        // not released: Done still sends the start it had
        segment.findViewById(R.id.btn_done).performClick();
        // The queued service still gets mintime 0, because only a release commits the dragged
        // start.
        assertEquals("0", shadowOf(app).getNextStartedService().getStringExtra("mintime"));
        // A fail broadcast lets the screen finish, and waitFor confirms that it does.
        app.sendBroadcast(new Intent("com.elvania.ffmpeg.FFMPEGBroadcast").putExtra("status", "fail"));
        waitFor(segment::isFinishing);
    }

    @Test
    public void songFilterMatchesTitleArtistAndAlbumIgnoringCase() throws Exception {
        AudioActivity songs = openSongs();
        // Each pair is a query and the row count it must leave: "long" one title, "TUNE" both
        // titles in another case, "ali" the artist Alice, "xyz" nothing, and an empty query both
        // rows again.
        String[][] cases = {{"long", "1"}, {"TUNE", "2"}, {"ali", "1"}, {"xyz", "0"}, {"", "2"}};
        for (String[] c : cases) {
            songs.editTextQuery.setText(c[0]);
            int want = Integer.parseInt(c[1]);
            // Polled because the filter may publish its rows on a later looper turn.
            waitFor(() -> rows(songs).getAdapter().getItemCount() == want);
        }
    }

    @Test
    public void cutTimesAreWholeSecondsFromMilliseconds() {
        // -ss is the start, -t the length end - start; milliseconds are dropped
        assertEquals("00:00:01", CutSongForPreview.getTimeForTrackFormat(1999));
        // 1999 ms loses its 999 ms and gives one second; 3000 - 1000 is a 2 s length; 3725000 ms
        // is 3725 s, that is 1 h, 2 min and 5 s.
        assertEquals("00:00:02", CutSongForPreview.getTimeForTrackFormat(3000 - 1000));
        assertEquals("01:02:05", CutSongForPreview.getTimeForTrackFormat(3725000));
    }

    @Test
    public void addExternalAudioPicksItsCommandByExtensionsAndReportsStatus() throws Exception {
        // The mkv is the same video stream-copied into another container, so the mp4 and non-mp4
        // branches both get the 300 Hz sound.
        String mkv = make("clip.mkv", "-i", video, "-c", "copy");
        meta(mkv, 6000);
        String mute = make("mute.mp4", "-i", video, "-an", "-c", "copy");
        // The mute file gets a duration but, unlike meta, no audio flag, so it reads as having no
        // sound.
        ShadowMediaMetadataRetriever.addMetadata(mute, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // An upper-case .MP3 checks that the extension is matched ignoring case; the m4a
        // re-encodes the long song to AAC as the non-mp3 song.
        String upper = make("tune.MP3", "-i", longSong, "-c", "copy");
        String m4a = make("tune.m4a", "-i", longSong, "-c:a", "aac");
        // {video, extension, song}: with its own sound or not, mp4 or not, mp3 (any case) or not
        String[][] cases = {{video, "mp4", m4a}, {mkv, "mkv", upper}, {mute, "mp4", upper}, {mute, "mp4", m4a}};
        for (String[] c : cases) {
            Intent result = addExternalAudio(c[0], c[1], c[2]);
            assertEquals(c[0] + " + " + c[2], "success", result.getStringExtra("status"));
            String out = result.getStringExtra("outputpath");
            // Every case must end as a replace: the song's tone present and the video's tone gone;
            // the output path is the failure message.
            assertTrue(out, level(out, 3000, 0.5, 5.5) > -40 && level(out, 300, 0.5, 5.5) < -50);
        }
        // A song file that does not exist makes the service broadcast fail.
        assertEquals("fail", addExternalAudio(video, "mp4", tmp.getRoot() + "/gone.mp3").getStringExtra("status"));
    }

    @Test
    public void failingCutShowsToastAndReturnsNothing() throws Exception {
        AudioActivity songs = openSongs();
        expand(songs, 0);
        // Deleted after the row was expanded, so the list still shows the song but the cut cannot
        // read it.
        assertTrue(new File(longSong).delete());
        add(songs, 0);
        runService(CutSongForPreview.class);
        waitFor(songs::isFinishing);
        assertEquals("There appears to be some issue with this file.\n Please try with another File.", ShadowToast.getTextOfLatestToast());
        // No result is set on failure, so the screen keeps the default canceled code and a null
        // result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(songs).getResultCode());
        assertNull(shadowOf(songs).getResultIntent());
    }

    // ---- helpers

    private AudioActivity openSongs() {
        // Opens the song picker for the test video; setup runs the activity through create, start
        // and resume.
        return Robolectric.buildActivity(AudioActivity.class, new Intent().putExtra("videoUri", video)).setup().get();
    }

    private SegmentActivity openSegment() throws Exception {
        SegmentActivity segment = Robolectric.buildActivity(SegmentActivity.class,
                new Intent().putExtra("videoUri", video).putExtra("audioUri", longSong)).setup().get();
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video);
        mp.prepare();
        // Robolectric's VideoView only records its prepared listener, so the listener is called
        // here with a player prepared on the video, which the provider sets to 6000 ms; after this
        // the right label reads 0:06.
        shadowOf((VideoView) segment.findViewById(R.id.videoView1)).getOnPreparedListener().onPrepared(mp);
        return segment;
    }

    private RecyclerView rows(AudioActivity songs) {
        RecyclerView rv = songs.recyclerView;
        // No item animator, so filter and expand changes reach the views at once rather than
        // through animations.
        rv.setItemAnimator(null);
        // Each call measures and lays out the list at 320 by 2000 px, so holders exist for
        // findViewHolderForAdapterPosition.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        return rv;
    }

    /** Taps a row: it plays and expands with its range bar. */
    private CrystalRangeSeekbar expand(AudioActivity songs, int row) {
        rows(songs).findViewHolderForAdapterPosition(row).itemView.performClick();
        // The holder is looked up again after the click, so the visibility check reads the row as
        // laid out after the tap.
        View item = rows(songs).findViewHolderForAdapterPosition(row).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.linear_add_audio).getVisibility());
        return item.findViewById(R.id.rangeSeekbar);
    }

    /** Add on the row; the notification permission goes through Dexter's own activity. */
    private void add(AudioActivity songs, int row) {
        // Clicking Add queues Dexter's activity; building it runs the permission check, and the
        // idle delivers the callback after which the screen starts its cut service.
        rows(songs).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.linear_add_audio).performClick();
        Intent dexter = shadowOf(songs).getNextStartedActivity();
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a Crystal thumb from one fraction of the bar to another. */
    private void drag(CrystalRangeSeekbar bar, float from, float to) {
        // r is a 10 dp inset at each end of the bar, and fractions map onto the span between the
        // insets: on a 320 px bar at density 1, r is 10, span is 300, and fraction 0.1002 lands at
        // x 40.06.
        float r = 10 * bar.getResources().getDisplayMetrics().density, span = bar.getWidth() - 2 * r;
        touch(bar, MotionEvent.ACTION_DOWN, r + from * span);
        touch(bar, MotionEvent.ACTION_MOVE, r + to * span);
        touch(bar, MotionEvent.ACTION_UP, r + to * span);
    }

    private static void touch(View view, int action, float x) {
        // A single-pointer touch at y 5 timed now; only the action and x change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    /** Done on a preview screen: runs the AddExternalAudio job and returns the path the viewer gets. */
    private String done(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_done).performClick();
        // Done queues AddExternalAudio, which is started here; the screen opens the viewer once
        // the job reports back.
        runService(AddExternalAudio.class);
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ViewVideoActivity.class.getName(), viewer[0].getComponent().getClassName());
        String out = viewer[0].getStringExtra("path");
        // Every preview output must keep the video's 6 s length.
        assertEquals(6.0, duration(out), 0.3);
        return out;
    }

    private Intent addExternalAudio(String videoPath, String extension, String song) throws Exception {
        // One slot, filled by the receiver when the service reports.
        Intent[] got = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        };
        app.registerReceiver(receiver, new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast"));
        // The output name carries System.nanoTime, so each case in a loop writes its own file.
        Robolectric.buildService(AddExternalAudio.class, new Intent().putExtra("videoUri", videoPath)
                .putExtra("audioUri", song).putExtra("extension", extension).putExtra("flag", "single")
                .putExtra("ouputPath", tmp.getRoot() + "/out" + System.nanoTime() + ".mp4")).create().startCommand(0, 1);
        waitFor(() -> got[0] != null);
        // Unregistering keeps receivers from piling up when one test calls this several times.
        app.unregisterReceiver(receiver);
        return got[0];
    }

    private void runService(Class<? extends Service> type) {
        // getNextStartedService removes the intent from the queue, so each call takes one start;
        // the class check catches a screen that queued another service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The service is built from the exact intent the screen sent, extras included.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private void song(String title, String artist, String path) {
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("title", title);
        // title_key is the lower-cased title.
        row.put("title_key", title.toLowerCase());
        row.put("artist", artist);
        row.put("_display_name", new File(path).getName());
        // Every row reports 1000 ms, whatever the file's real length.
        row.put("duration", 1000);
        app.getContentResolver().insert(MediaStore.Audio.Media.getContentUri("external"), row);
    }

    private static void meta(String path, int ms) {
        // The duration is stored as a string, and a has-audio flag is added next to it.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
    }

    /** Runs the main looper until the condition holds; the jobs run ffmpeg on their own threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checked once before looping, so a condition that already holds costs no sleep.
        boolean met = condition.call();
        // At most 600 rounds of an idle and a 50 ms sleep, about 30 s, before the assertion fails
        // with timed out.
        for (int i = 0; i < 600 && !met; i++) {
            // Idling runs the callbacks and broadcasts posted from the services' threads; the
            // sleep gives ffmpeg time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            met = condition.call();
        }
        assertTrue("timed out", met);
    }

    private String make(String name, String... args) throws Exception {
        String out = new File(tmp.getRoot(), name).getPath();
        // Five slots besides args: ffmpeg, -loglevel and error before, -y and the output after;
        // three args give an 8-slot command.
        String[] cmd = new String[args.length + 5];
        cmd[0] = "ffmpeg";
        cmd[1] = "-loglevel";
        cmd[2] = "error";
        System.arraycopy(args, 0, cmd, 3, args.length);
        cmd[cmd.length - 2] = "-y";
        cmd[cmd.length - 1] = out;
        // inheritIO shows ffmpeg's errors in the test output; any nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    private static double duration(String path) throws Exception {
        // csv=p=0 makes ffprobe print only the number of seconds, which is trimmed and parsed.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim());
    }

    /** Mean level in dB of one tone (a narrow band around hz) between two times. */
    private static double level(String path, int hz, double from, double to) throws Exception {
        // The band-pass runs twice to narrow the band, so the other tone (300 or 3000 Hz) barely
        // passes.
        String band = "bandpass=f=" + hz + ":width_type=q:w=2,";
        // -ss and -t before -i limit the input to the window; -f null throws the output away,
        // keeping only volumedetect's report.
        String log = run("ffmpeg", "-ss", "" + from, "-t", "" + (to - from), "-i", path, "-af",
                band + band + "volumedetect", "-f", "null", "-");
        // (?s) lets .* cross lines, so the whole log is replaced by the captured mean_volume
        // number.
        String value = log.replaceAll("(?s).*mean_volume: (-?[0-9.inf]+) dB.*", "$1");
        // A silent window reports -inf, read as -200 dB so it falls below every threshold.
        return value.contains("inf") ? -200 : Double.parseDouble(value);
    }

    private static String run(String... cmd) throws Exception {
        // ffmpeg writes its report to stderr, which redirectErrorStream merges into the read
        // stream.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The \A delimiter makes the first token the whole output; reading before waitFor drains
        // the pipe so the process cannot stall on a full buffer. Empty output would make next
        // throw.
        String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
        p.waitFor();
        return out;
    }

    @Test
    public void replaceScreenOpensTheGalleryCopyWhenTheProgressEndsBeforeTheResult() throws Exception {
        PreviewAddSelectedAudioActivity replace = Robolectric.buildActivity(PreviewAddSelectedAudioActivity.class,
                new Intent().putExtra("videoUri", video).putExtra("audioUri", longSong)).setup().get();
        replace.findViewById(R.id.btn_done).performClick();
        // the end marker is read (and the file emptied) before the service has reported back
        File progress = new File(AddExternalAudio.getVideoProgressTextPath(app));
        // Written by hand before the service starts, so the screen sees the end marker before any
        // broadcast from the job.
        Files.write(progress.toPath(), "out_time_ms=6000000\nprogress=end\n".getBytes());
        // The screen empties the file once it has read the marker, which shows it took the end.
        waitFor(() -> progress.length() == 0);
        // The sleep and idle let the screen act on the marker before the service's result arrives.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        runService(AddExternalAudio.class);
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = shadowOf(replace).getNextStartedActivity()) != null);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String out = viewer[0].getStringExtra("path");
        // The viewer gets the copy under the public Movies folder.
        assertTrue(out, out.startsWith(movies.getPath() + "/1VideoSpeed/"));
        assertEquals(6.0, duration(out), 0.3);
    }

    @Test
    public void previewScreensReleaseTheSongPlayerAndStopTheSeekBarWhenLeft() throws Exception {
        Intent open = new Intent().putExtra("videoUri", video).putExtra("audioUri", longSong);
        ActivityController<PreviewAddSelectedAudioActivity> replace = Robolectric.buildActivity(PreviewAddSelectedAudioActivity.class, open).setup();
        ActivityController<PreviewOriginalPlusSelectedAudioActivity> mix = Robolectric.buildActivity(PreviewOriginalPlusSelectedAudioActivity.class, open).setup();
        // Players and clock views are taken before destroy and checked on the same objects after
        // it.
        MediaPlayer[] players = {replace.get().mediaPlayer, mix.get().mediaPlayer};
        TextView[] clocks = {replace.get().cuurenpos, mix.get().cuurenpos};
        replace.pause().stop().destroy();
        mix.pause().stop().destroy();
        for (int i = 0; i < 2; i++) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[i]).getState());
            // Each clock is overwritten after destroy; a periodic updater still posted would
            // replace the text during the next 500 ms of looper time.
            clocks[i].setText("left");
        }
        // idleFor advances the main looper's clock, running every callback due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("left", clocks[0].getText().toString());
        assertEquals("left", clocks[1].getText().toString());
    }

    @Test
    public void mixScreenClosesEachProgressReadAndItsReceiver() throws Exception {
        ActivityController<PreviewOriginalPlusSelectedAudioActivity> mix = Robolectric.buildActivity(PreviewOriginalPlusSelectedAudioActivity.class,
                new Intent().putExtra("videoUri", video).putExtra("audioUri", longSong)).setup();
        mix.get().findViewById(R.id.btn_done).performClick();
        // the service has not started: the emptied progress file has no out_time_ms line yet
        Thread.sleep(600);
        // The canonical path is compared because /proc/self/fd links name resolved paths.
        String progress = new File(AddExternalAudio.getVideoProgressTextPath(app)).getCanonicalPath();
        int open = 0;
        // On Linux each open descriptor of this process is a symbolic link in /proc/self/fd naming
        // its file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor closed between listing and reading throws, and is skipped.
                open += Files.readSymbolicLink(fd.toPath()).toString().equals(progress) ? 1 : 0;
            } catch (IOException gone) {
            }
        }
        // No descriptor may still point at the progress file after 600 ms of reads.
        assertEquals(0, open);
        app.sendBroadcast(new Intent("com.elvania.ffmpeg.FFMPEGBroadcast").putExtra("status", "fail"));
        waitFor(mix.get()::isFinishing);
        mix.pause().stop().destroy();
        // After destroy no receiver for the FFMPEG broadcast action is left registered.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.elvania.ffmpeg.FFMPEGBroadcast")).isEmpty());
    }

    @Test
    public void segmentScreenKeepsPlayingTheVideoWhenTheSongWillNotPrepare() throws Exception {
        SegmentActivity segment = openSegment();
        // the song cannot be read, and a player used in a state that forbids the call fails the test
        ShadowMediaPlayer.addException(DataSource.toDataSource(longSong), new IOException("unreadable"));
        // ASSERT makes every player created from here fail the test on any call its state forbids.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        VideoView view = segment.findViewById(R.id.videoView1);
        View play = segment.findViewById(R.id.play_pause);
        // inside the range (0-6 s), then pause and play again
        view.seekTo(1000);
        // Play after seeking to 1 s, inside the full 0 to 6 s range; the next clicks pause and
        // play again.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        play.performClick();
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The VideoView keeps playing although the song player never prepares.
        assertTrue(view.isPlaying());
    }

    @Test
    public void segmentScreenClosedStopsItsSeekBarAndReleasesTheSong() throws Exception {
        ActivityController<SegmentActivity> screen = Robolectric.buildActivity(SegmentActivity.class,
                new Intent().putExtra("videoUri", video).putExtra("audioUri", longSong)).setup();
        SegmentActivity segment = screen.get();
        VideoView view = segment.findViewById(R.id.videoView1);
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video);
        mp.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
        // The shadow view's own duration is set to 6000 ms as well as the prepared listener being
        // called.
        shadowOf(view).setDuration(6000);
        List<MediaPlayer> songs = new ArrayList<>();
        // Collects every player created from here on, which covers the song's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> songs.add(player));
        view.seekTo(1000);
        segment.findViewById(R.id.play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The play click creates exactly one song player, and it is started.
        assertEquals(1, songs.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(songs.get(0)).getState());
        screen.pause().stop().destroy();
        // the seek bar no longer follows the video, and the song player is released
        SeekBar bar = segment.findViewById(R.id.mplayer_seekbar);
        // The bar holds 1000 from before destroy; seeking to 3000 and idling a second must not
        // move it.
        assertEquals(1000, bar.getProgress());
        view.seekTo(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1000, bar.getProgress());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(songs.get(0)).getState());
    }

    @Test
    public void songFilterChangesTheShownRowsOnlyWhenItPublishes() throws Exception {
        RecyclerView.Adapter<?> adapter = rows(openSongs()).getAdapter();
        // The adapter itself is the Filterable.
        Filter filter = ((Filterable) adapter).getFilter();
        // a device runs performFiltering on the filter's own thread and publishResults on the UI
        // thread; Robolectric runs both at once, so each is called here by itself
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        // performFiltering and publishResults are protected, so reflection opens them.
        perform.setAccessible(true);
        Object results = perform.invoke(filter, "short");
        // Filtering alone leaves the shown rows at 2; only publishResults replaces them, giving 1.
        assertEquals(2, adapter.getItemCount());
        // results.getClass() is the FilterResults type the protected method takes.
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, results.getClass());
        publish.setAccessible(true);
        publish.invoke(filter, "short", results);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void songFilterKeepsTheExpandedRowOnTheTappedSong() throws Exception {
        AudioActivity songs = openSongs();
        // rows by title: 0 = "Long Tune", 1 = "Short Tune"
        expand(songs, 0);
        // Long Tune was expanded, so after filtering to Short Tune the single row shows collapsed.
        songs.editTextQuery.setText("short");
        waitFor(() -> rows(songs).getAdapter().getItemCount() == 1);
        View row = rows(songs).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.linear_add_audio).getVisibility());
        songs.editTextQuery.setText("");
        waitFor(() -> rows(songs).getAdapter().getItemCount() == 2);
        // With the query cleared, Short Tune is row 1; expanding it there and filtering keeps it
        // expanded at row 0.
        expand(songs, 1);
        songs.editTextQuery.setText("short");
        waitFor(() -> rows(songs).getAdapter().getItemCount() == 1);
        row = rows(songs).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_add_audio).getVisibility());
        add(songs, 0);
        // The cut service gets the short song's path, so the tapped song, not the row position,
        // decides what is added.
        assertEquals(shortSong, shadowOf(app).getNextStartedService().getStringExtra("audioUri"));
    }
}
