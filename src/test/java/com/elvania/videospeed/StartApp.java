/*
 * Opens the app under Robolectric and prints what a user would see. It sets up the LauncherScreen
 * splash and lets 2 s of main-looper time pass so the splash's delayed start runs. It then builds
 * whatever activity the splash started, from the class name in that intent, and prints the text
 * found under three entry views. It makes no assertions, so it fails only when something throws.
 */
package com.elvania.videospeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.videospeed.Activity.LauncherScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app under Robolectric as a person would: the splash, 2 s, then the screen it opens.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LauncherScreen splash = Robolectric.buildActivity(LauncherScreen.class).setup().get();
        System.out.println("Shown: " + splash.getClass().getSimpleName());
        // Runs every main-looper task posted with a delay of up to 2 s. A longer splash delay
        // would leave no intent to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash started nothing, next is null and this throws a NullPointerException. The
        // class must be an Activity subclass, or asSubclass throws.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("After the splash: " + home.getClass().getSimpleName());
        for (int id : new int[]{R.id.linear_select_video, R.id.linear_select_studio, R.id.linear_select_camera}) {
            System.out.println("  entry: " + label(home.findViewById(id)));
        }
    }

    /**
     * Collects text depth first with no separators. A TextView, which includes a Button, gives its
     * own text, and any other view that is not a group gives "". For example, an entry holding an
     * icon and a "Video" label prints "Video".
     */
    private static String label(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(label(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
