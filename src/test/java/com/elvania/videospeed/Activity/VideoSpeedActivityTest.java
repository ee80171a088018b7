/*
 * Tests the speed-change screen end to end through its real widgets: a test opens the activity on
 * a path, sets the range and speed, presses Done to capture the service intent, and can then run
 * the ffmpeg service and check the viewer intent, the saved file, toasts, dialogs and progress
 * text. Clips are made and measured with the ffmpeg and ffprobe command-line tools, so both must
 * be on the host's PATH. The main looper is idled by hand, and await polls a condition while
 * idling it, because ffmpeg runs alongside the test and its results reach the screen through
 * posted work and broadcasts.
 */
package com.elvania.videospeed.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.ffmpeg.ChangeSpeedSlowFast;
import com.elvania.ffmpeg.Settings;
import com.elvania.videospeed.FakeMediaProvider;
import com.elvania.videospeed.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoSpeedActivityTest {
    /**
     * A fresh directory per test for clips and dummy sources, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Its shadow grants permissions and records the services, activities and broadcasts the screen
     * starts or sends.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A 6 s test clip made by ffmpeg, with or without a sine sound. */
    public static String clip(File file, boolean sound) throws Exception {
        // testsrc gives 6 s of 160x120 video at 15 fps and sine gives 6 s of tone; with sound,
        // -shortest muxes both, and without it -an drops the audio. -y is needed because
        // tmp.newFile has already created the file empty.
        exec("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=6:size=160x120:rate=15", "-f", "lavfi", "-i",
                "sine=duration=6", sound ? "-shortest" : "-an", file.getPath());
        return file.getPath();
    }

    /**
     * stderr is merged into stdout and read to the end before waitFor, so a chatty process cannot
     * stall on a full pipe; the exit code is ignored and callers judge only by the output.
     */
    static String exec(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** ffprobe: stream types then the length in ms as the last line. */
    public static String[] probe(String path) throws Exception {
        // csv=p=0 prints bare values, one per line, so splitting on whitespace gives for example
        // {"video", "audio", "6.000000"}, with the duration in seconds last.
        return exec("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration", "-of", "csv=p=0", path).trim().split("\\s+");
    }

    public static long lengthMs(String[] probe) {
        // Seconds to milliseconds, rounded: "4.5" gives 4500.
        return Math.round(Double.parseDouble(probe[probe.length - 1]) * 1000);
    }

    public static void await(BooleanSupplier done) throws Exception {
        // Polls every 50 ms for up to 60 s, idling the main looper on each pass so posted work and
        // broadcasts are delivered; a condition already true returns without any idle.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
        }
    }

    /** Opens the screen on a path and prepares its VideoView as a 6 s video. */
    private VideoSpeedActivity open(String path, boolean sound) throws Exception {
        // Only sources with sound get HAS_AUDIO "yes" in the shadow retriever; silent ones have no
        // entry at all.
        if (sound) ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // Gives the path a 6000 ms duration and no preparation delay for the MediaPlayer prepared
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(6000, 0));
        VideoSpeedActivity a = Robolectric.buildActivity(VideoSpeedActivity.class, new Intent().putExtra("path", path)).setup().get();
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The VideoView is not prepared on its own here, so the prepared 6 s player is handed to
        // the screen's own listener, which then sets up its range bar.
        shadowOf(a.mvideoView).getOnPreparedListener().onPrepared(player);
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** Drags a thumb of the range bar from one second to another (the bar spans 6 s). */
    private static void drag(VideoSpeedActivity a, double from, double to) {
        // The range bar is the first child of seekLayout.
        View bar = ((ViewGroup) a.findViewById(R.id.seekLayout)).getChildAt(0);
        // r is a 10 dp inset on each side and w the track between them, so second s lies at x = r
        // + s / 6 * w; at density 1 and width 320 px, w is 300 and 4 s lies at x = 210.
        float r = 10 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r;
        // DOWN at from grabs the thumb lying there, MOVE and UP at to drop it there; y = 5 stays
        // inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) (r + from / 6 * w), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (float) (r + to / 6 * w), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) (r + to / 6 * w), 5, 0));
    }

    /** The range 1 s..4 s, dragged as a person would. */
    private static void oneToFour(VideoSpeedActivity a) {
        // The max thumb is moved first, so each drag starts on a thumb sitting at an end of the
        // bar.
        drag(a, 6, 4);
        drag(a, 0, 1);
    }

    private static void speed(VideoSpeedActivity a, int progress) {
        // setProgress alone is not enough: the screen acts when tracking stops, which snaps the
        // bar and sets seekValue.
        a.seekbarVidspeedvalue.setProgress(progress);
        shadowOf(a.seekbarVidspeedvalue).getOnSeekBarChangeListener().onStopTrackingTouch(a.seekbarVidspeedvalue);
    }

    /** Presses Done with notifications allowed (Dexter then answers at once), returns the started service. */
    private Intent done(VideoSpeedActivity a) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a.findViewById(R.id.btn_done).performClick();
        shadowOf(getMainLooper()).idle();
        // Null when no service was started, as for a speed of 1.
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the speed service and waits until the screen has handled its result. */
    private void run(VideoSpeedActivity a, Intent service) throws Exception {
        // The service is built and started directly with flags 0 and start id 1.
        Robolectric.buildService(ChangeSpeedSlowFast.class, service).create().startCommand(0, 1);
        // The screen finishes once it has dealt with the service's result, so finishing marks the
        // end of the run.
        await(a::isFinishing);
    }

    @Test
    public void fastRangeIsRenderedSavedToGalleryAndOpened() throws Exception {
        VideoSpeedActivity a = open(clip(tmp.newFile("clip.mp4"), true), true);
        oneToFour(a);
        // The left pointer shows the range start as hh:mm:ss.
        assertEquals("00:00:01", ((TextView) a.findViewById(R.id.left_pointer)).getText().toString());
        // Bar 50 is speed 2.0.
        speed(a, 50);
        run(a, done(a));

        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getBooleanExtra("isFromVideoSpeed", false));
        File saved = new File(viewer.getStringExtra("path"));
        // The gallery copy lands in Movies/1VideoSpeed.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "1VideoSpeed"), saved.getParentFile());
        String[] probe = probe(saved.getPath());
        // whole clip kept, 1 s..4 s at 2x: 6000 - 3000 + 1500
        assertEquals(4500, lengthMs(probe), 300);
        // Any stream type token "audio" shows the sound was kept.
        assertTrue(String.join(",", probe).contains("audio"));
    }

    @Test
    public void trimmedMutedSlowSilentSourceBrokenInputAndCancel() throws Exception {
        // bar 10 = -2.5 with trim and mute: only the range, 2.5x longer, without sound
        VideoSpeedActivity a = open(clip(tmp.newFile("a.mp4"), true), true);
        oneToFour(a);
        speed(a, 10);
        // Each click toggles its checkbox on.
        a.findViewById(R.id.cb_trim).performClick();
        a.findViewById(R.id.cb_mute).performClick();
        run(a, done(a));
        String[] probe = probe(shadowOf(app).getNextStartedActivity().getStringExtra("path"));
        // The 3 s range alone at 2.5x slower: 3000 * 2.5 = 7500 ms.
        assertEquals(7500, lengthMs(probe), 300);
        assertFalse(String.join(",", probe).contains("audio"));

        // a source without sound, whole clip kept: the -an command
        a = open(clip(tmp.newFile("silent.mp4"), false), false);
        oneToFour(a);
        speed(a, 50);
        run(a, done(a));
        assertEquals(4500, lengthMs(probe(shadowOf(app).getNextStartedActivity().getStringExtra("path"))), 300);

        // not a video: "fail" -> toast, output deleted (and its MediaStore row), no viewer
        FakeMediaProvider.install();
        // Plain text saved under an .mp4 name; no range is dragged, so the whole 6 s is used.
        File broken = tmp.newFile("broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes());
        a = open(broken.getPath(), true);
        speed(a, 50);
        Intent service = done(a);
        // run still returns, since the screen also finishes on failure.
        run(a, service);
        assertEquals("There appears to be some issue with this file.\n Please try with another File.", ShadowToast.getTextOfLatestToast());
        // outputPath in the service intent names the file ffmpeg writes.
        assertFalse(new File(service.getStringExtra("outputPath")).exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Cancel while ffmpeg writes: output deleted, no viewer once ffmpeg is done, screen closed
        VideoSpeedActivity c = open(clip(tmp.newFile("c.mp4"), true), true);
        speed(c, 50);
        service = done(c);
        Robolectric.buildService(ChangeSpeedSlowFast.class, service).create().startCommand(0, 1);
        File output = new File(service.getStringExtra("outputPath"));
        while (!output.exists()) Thread.sleep(5);
        // Cancel sits in the progress dialog the screen shows after Done.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // The broadcast count before Cancel lets await notice the broadcast sent after it.
        int sent = shadowOf(app).getBroadcastIntents().size();
        await(() -> shadowOf(app).getBroadcastIntents().size() > sent && c.isFinishing());
        assertFalse(output.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pollingLeaksNoHandleAndWaitsAtProgressEndForTheGalleryCopy() throws Exception {
        // An empty file is enough here: the service is never run, and the test plays its part.
        VideoSpeedActivity a = open(tmp.newFile("e.mp4").getPath(), false);
        speed(a, 50);
        Intent service = done(a);
        // the emptied progress file is read every 100 ms; no read may leave its file open
        String[] fds = new File("/proc/self/fd").list();
        // 2 s covers about 20 polls; fewer than 5 extra descriptors allows unrelated ones but
        // catches one left open per read. The check needs a Linux host for /proc.
        Thread.sleep(2000);
        assertTrue(new File("/proc/self/fd").list().length < fds.length + 5);
        // ffmpeg's last block ends with progress=end before the service sends "success"
        File progress = new File(a.getVideoProgressTextPath());
        Files.write(progress.toPath(), "out_time_ms=1000000\nprogress=end\n".getBytes());
        // The screen empties the file once it has read it.
        await(() -> progress.length() == 0);
        // A few more 100 ms polls run past progress=end, so the screen must still be open and
        // waiting when the result comes.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        // The output must exist for the gallery copy to find it.
        new File(service.getStringExtra("outputPath")).createNewFile();
        // Plays the service's success report on the action it broadcasts.
        app.sendBroadcast(new Intent("com.elvania.ffmpeg.FFMPEGBroadcast").putExtra("status", "success"));
        await(a::isFinishing);
        File opened = new File(shadowOf(app).getNextStartedActivity().getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "1VideoSpeed"), opened.getParentFile());
    }

    @Test
    public void speedBarSnapsToStepsOfFiveAndSpeedOneIsNotApplied() throws Exception {
        VideoSpeedActivity a = open(tmp.newFile("s.mp4").getPath(), false);
        // Each raw value snaps to the nearest multiple of 5 (23 to 25, 22 to 20, 8 to 10, 7 to 5);
        // codes gives the expected seekValue per snap: 25 is 1.0, 50 to 100 is 2.0 to 4.0, and 20
        // down to 0 is -1.5 to -4.0.
        int[][] progressAndSnap = {{23, 25}, {22, 20}, {52, 50}, {73, 75}, {98, 100}, {17, 15}, {12, 10}, {8, 10}, {7, 5}, {2, 0}};
        float[] codes = {1.0f, -1.5f, 2.0f, 3.0f, 4.0f, -2.0f, -2.5f, -2.5f, -3.0f, -4.0f};
        for (int i = 0; i < codes.length; i++) {
            speed(a, progressAndSnap[i][0]);
            assertEquals(progressAndSnap[i][1], a.seekbarVidspeedvalue.getProgress());
            assertEquals(codes[i], a.seekValue, 0.0001);
        }
        // 25 means 1.0, no change, so Done starts no service and shows an alert instead.
        speed(a, 25);
        assertNull(done(a));
        assertEquals("You have not apply Speed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void totalTimeForTrimAndNoTrimDrivesTheProgressPercentage() throws Exception {
        // {bar, trim, totalTime} for the range 1 s..4 s of a 6 s video
        int[][] cases = {{50, 1, 1500}, {50, 0, 4500}, {10, 1, 7500}, {10, 0, 10500}};
        for (int[] c : cases) {
            // An unnamed new file, so each case has its own source.
            VideoSpeedActivity a = open(tmp.newFile().getPath(), false);
            oneToFour(a);
            speed(a, c[0]);
            if (c[1] == 1) a.findViewById(R.id.cb_trim).performClick();
            // The service is not run; the test writes the progress file itself.
            done(a);
            TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.textprogress);
            File progress = new File(a.getVideoProgressTextPath());
            // ffmpeg's -progress file: out_time_ms is in microseconds; half of totalTime is 50 %
            await(() -> {
                try {
                    // c[2] * 500 microseconds is half of totalTime: 1500 ms gives 750000 µs, that
                    // is 750 ms or 50 %. The block is written again on every pass because the
                    // screen empties the file after each read.
                    Files.write(progress.toPath(), ("frame=9\nout_time_ms=" + c[2] * 500L + "\nprogress=continue\n").getBytes());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                shadowOf(getMainLooper()).idle();
                return percent.getText().toString().equals("50 %");
            });
            // Once the flag is set to 0 the test waits for the screen to finish, so the next case
            // starts on a new screen.
            Settings.getSettings(a).SetSuccessFlagVideo(0);
            await(a::isFinishing);
        }
    }

    @Test
    public void rangeKeepsAtLeastOneSecond() throws Exception {
        VideoSpeedActivity a = open(tmp.newFile("r.mp4").getPath(), false);
        // The min thumb dragged toward 5.8 s stops at 5000, one second below the max at 6000.
        drag(a, 0, 5.8);
        assertEquals(5000, (int) a.rb.getSelectedMinValue());
        assertEquals("00:00:05", ((TextView) a.findViewById(R.id.left_pointer)).getText().toString());
        // The max thumb dragged toward 5.5 s stays at 6000, since the min at 5000 leaves no room
        // below it; mid_pointer shows the 1 s length.
        drag(a, 6, 5.5);
        assertEquals(6000, (int) a.rb.getSelectedMaxValue());
        assertEquals("00:00:01", ((TextView) a.findViewById(R.id.mid_pointer)).getText().toString());
    }
}
