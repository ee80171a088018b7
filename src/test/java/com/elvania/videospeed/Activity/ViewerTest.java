/*
 * Runs ViewVideoActivity against FakeMediaProvider: before each test an empty out.mp4 is made in
 * the app's external files folder and entered as a video row in the fake MediaStore, so deleting
 * can be checked both on disk and by row count. Each test opens the viewer on that path and works
 * its buttons, dialogs or lifecycle, idling the main looper where clicks post work.
 */
package com.elvania.videospeed.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.FakeMediaProvider;
import com.elvania.videospeed.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** The viewer plays one output, shares it, deletes it after Yes, and links to the store. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File file;

    @Before
    public void output() throws Exception {
        // Installed before the insert, so the "media" authority resolves to the fake and
        // FileProvider reads this test's storage roots afresh.
        FakeMediaProvider.install();
        file = new File(app.getExternalFilesDir(null), "out.mp4");
        file.createNewFile();
        ContentValues v = new ContentValues();
        // Only _data is set, so the row is tied to the file by its path alone.
        v.put("_data", file.getPath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    private ViewVideoActivity open() {
        return Robolectric.buildActivity(ViewVideoActivity.class, new Intent().putExtra("path", file.getPath())).setup().get();
    }

    private int rows() {
        // All rows of the video table; rows() is 0 once the viewer has removed the entry.
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensCountsAndSharesThroughChooser() {
        ViewVideoActivity viewer = open();
        // A single opening of the viewer leaves both counters at "1" under "firstactivity".
        assertEquals("1", AdRequestLocal.getPreferencesCustom(app, AdFlags.Rating_InappCounter, "firstactivity"));
        assertEquals("1", AdRequestLocal.getPreferencesCustom(app, AdFlags.Inapp_counter, "firstactivity"));
        viewer.findViewById(R.id.img_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        // The shared URI is a content URI from the app's FileProvider authority, not a file path,
        // and it ends with the file's name.
        assertEquals("com.elvania.videospeed.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/out.mp4"));
        // The read grant lets whichever app is chosen open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void playerIsKeptWhileAwayAndReleasedAtDestroy() {
        ActivityController<ViewVideoActivity> controller = Robolectric.buildActivity(ViewVideoActivity.class, new Intent().putExtra("path", file.getPath())).setup();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.videoplayer));
        // After pause and resume the video is only paused, not stopped, so the player is still
        // there.
        controller.pause().resume();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // A full teardown leaves the video stopped.
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void deleteOnlyAfterYes() {
        ViewVideoActivity viewer = open();
        viewer.findViewById(R.id.img_delete).performClick();
        // No keeps both the file and the screen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.img_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        // Yes removes the file and its MediaStore row, then closes the viewer.
        assertEquals(0, rows());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void rateOpensStoreOrWebFallback() {
        String web = "http://play.google.com/store/apps/details?id=com.elvania.videospeed";
        String store = "market://details?id=com.elvania.videospeed";
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, which is what makes the fallback reachable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web link resolves at first, so the market start fails and the viewer falls back
        // to the web; once the market link resolves too, it is used.
        resolves(web);
        ViewVideoActivity viewer = open();
        viewer.findViewById(R.id.btn_rate).performClick();
        assertEquals(web, shadowOf(viewer).getNextStartedActivity().getDataString());

        resolves(store);
        viewer.findViewById(R.id.btn_rate).performClick();
        assertEquals(store, shadowOf(viewer).getNextStartedActivity().getDataString());
    }

    private void resolves(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name comes from the URI's length so each registered link gets its own name.
        info.activityInfo.packageName = "store." + uri.length();
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
