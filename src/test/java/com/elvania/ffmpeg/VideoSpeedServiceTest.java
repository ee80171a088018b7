/*
 * Drives the videoSpeed service through a Robolectric start command and waits for its status
 * broadcast, which a receiver collects into statuses. Every run passes a speed, the fixed range
 * 1..4 s and a 6 s duration. The test then reads the service's static speed_cal and audio_cal by
 * reflection and measures the output with helpers from VideoSpeedActivityTest. The second test
 * checks that the foreground notification uses a channel that exists.
 */
package com.elvania.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;

import com.elvania.videospeed.Activity.VideoSpeedActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The older videoSpeed service: retimes startTime..endTime (seconds), the rest unchanged. */
@RunWith(RobolectricTestRunner.class)
public class VideoSpeedServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Statuses in the order they arrive. run reads only the first entry past the count it saw
     * before starting, so broadcasts from earlier runs are ignored.
     */
    private final List<String> statuses = new ArrayList<>();

    private String run(String input, String speed, String output) throws Exception {
        int before = statuses.size();
        Intent intent = new Intent(app, videoSpeed.class).putExtra("videoUri", input).putExtra("speed", speed)
                .putExtra("outputPath", output).putExtra("startTime", "1").putExtra("endTime", "4").putExtra("duration", "6");
        // The result comes later as a broadcast, so run waits for the list to grow before it reads
        // it.
        Robolectric.buildService(videoSpeed.class, intent).create().startCommand(0, 1);
        VideoSpeedActivityTest.await(() -> statuses.size() > before);
        return statuses.get(before);
    }

    private static String field(String name) throws Exception {
        // The fields are private and static, so they are read by reflection with a null target,
        // and the cast expects String values.
        Field f = videoSpeed.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(null);
    }

    @Test
    public void retimesTheRangePerSpeedAndReportsFailure() throws Exception {
        // Registered before any run so that no status broadcast is missed. RECEIVER_NOT_EXPORTED
        // limits it to broadcasts sent from inside the app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast"), Context.RECEIVER_NOT_EXPORTED);
        String clip = VideoSpeedActivityTest.clip(tmp.newFile("clip.mp4"), true);
        // Robolectric's MediaMetadataRetriever knows nothing about the file, so the audio flag is
        // registered for this path explicitly.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // speed, setpts factor, second atempo factor, length: 1 s + 3 s retimed + 2 s
        String[][] cases = {{"2.0", "0.5", "2.0", "4500"}, {"3.0", "0.3333333333333333", "1.5", "4000"},
                {"-2.0", "2.0", "0.5", "9000"}, {"-3.0", "3.0", "0.6666666666666666", "12000"}};
        // Negative speeds slow the range down. At -2.0 the 3 s range stretches to 6 s, giving 1 +
        // 6 + 2 = 9 s in total. At 3.0 it shrinks to 1 s, giving 4 s.
        for (String[] c : cases) {
            String out = new File(tmp.getRoot(), "out" + c[0] + ".mp4").getPath();
            assertEquals("success", run(clip, c[0], out));
            // The static fields hold only the latest run's factors, so they are checked straight
            // after each run.
            assertEquals(c[1], field("speed_cal"));
            assertEquals(c[2], field("audio_cal"));
            // The output length only has to land within 200 ms of the computed value.
            assertEquals(Long.parseLong(c[3]), VideoSpeedActivityTest.lengthMs(VideoSpeedActivityTest.probe(out)), 200);
        }

        // a clip without sound: still only the range is retimed
        String silent = VideoSpeedActivityTest.clip(tmp.newFile("silent.mp4"), false);
        String silentOut = new File(tmp.getRoot(), "silent-out.mp4").getPath();
        // Without audio the expected length is the same 4.5 s as for speed 2.0 with sound.
        assertEquals("success", run(silent, "2.0", silentOut));
        assertEquals(4500, VideoSpeedActivityTest.lengthMs(VideoSpeedActivityTest.probe(silentOut)), 200);

        File broken = tmp.newFile("broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes());
        ShadowMediaMetadataRetriever.addMetadata(broken.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        File out = new File(tmp.getRoot(), "broken-out.mp4");
        // Unreadable input must end in a "fail" broadcast and leave no output file behind.
        assertEquals("fail", run(broken.getPath(), "2.0", out.getPath()));
        assertFalse(out.exists());
    }

    @Test
    public void foregroundNotificationHasARegisteredChannel() {
        // from Android 8 startForeground rejects a notification whose channel does not exist
        videoSpeed service = Robolectric.buildService(videoSpeed.class).create().get();
        // Creating the service is enough for a foreground notification to exist, and its channel
        // id must be both set and registered with NotificationManager.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(channel);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }
}
