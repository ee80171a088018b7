/*
 * Drives the launcher screen with Robolectric's paused main looper, moving its clock by hand so
 * that the timed jump to HomeActivity can be checked just before and just after the two-second
 * mark.
 */
package com.elvania.videospeed.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    @Test
    public void splashOpensHomeAfterTwoSecondsAndIgnoresBack() {
        ActivityController<LauncherScreen> controller = Robolectric.buildActivity(LauncherScreen.class).setup();
        LauncherScreen splash = controller.get();

        // At 1900 ms the delay has not passed yet, so no activity may have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Back during the wait must leave the screen open.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // 200 ms more puts the clock at 2100 ms, past the delay, so the queued start of
        // HomeActivity runs and the splash finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }
}
