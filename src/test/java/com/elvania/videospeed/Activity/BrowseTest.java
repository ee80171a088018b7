/*
 * Exercises the browsing screens under Robolectric against a media provider seeded with three
 * videos, checking what each list shows, where native ads are inserted, and which screen and
 * extras a tap starts. Ad settings are written through AdRequestLocal before a screen is built,
 * and the shared UnifiedAdsManager ad list is emptied before and after each test so ads do not
 * carry over. Permission prompts go through Dexter's activity; allowed grants video reading, runs
 * that activity, then returns the screen's real next activity.
 */
package com.elvania.videospeed.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.FakeMediaProvider;
import com.elvania.videospeed.Models.ItemEntryNew;
import com.elvania.videospeed.R;
import com.elvania.videospeed.UnifiedAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Home, folder list, folder videos, search, camera and My Studio. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The Robolectric application, used for the content inserts and the ad preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void library() {
        FakeMediaProvider.install();
        // The ad list is static, so it is emptied before seeding.
        UnifiedAdsManager.cleanAdList();
        // Two Camera videos and one Holidays; date_added 100, 200 and 300 give the newest-first
        // order city, Beach_sunset, beach_day.
        video("beach_day.mp4", "Camera", 100);
        video("Beach_sunset.mp4", "Holidays", 200);
        video("city.mp4", "Camera", 300);
    }

    @After
    public void noAds() {
        UnifiedAdsManager.cleanAdList();
    }

    private void video(String name, String bucket, int added) {
        ContentValues v = new ContentValues();
        v.put("_display_name", name);
        // A video in the Broken bucket gets a null _data, so it has no file path.
        v.put("_data", bucket.equals("Broken") ? null : "/sdcard/" + bucket + "/" + name);
        v.put("bucket_display_name", bucket);
        v.put("date_added", added);
        // Duration and size are the same for every row.
        v.put("duration", 5000);
        v.put("_size", 2048);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static <T extends Activity> T open(Class<T> cls, String bucket) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("bucketName", bucket)).setup().get();
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Lays out the list at 1080 by 5000 px so holders exist for the asked position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The entry asks through Dexter's own activity; once video may be read, its screen opens. */
    private Intent allowed(Activity a) {
        Intent ask = next(a);
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        // Granted before Dexter's activity is built so its check finds video reading allowed; the
        // idle then runs the callback that starts the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.buildActivity(DexterActivity.class, ask).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return next(a);
    }

    private static UnifiedNativeAd ad() {
        // An anonymous UnifiedNativeAd overriding only the headline, which ad rows show under
        // ad_headline.
        return new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return "Stand-in ad";
            }
        };
    }

    private VideoActivity videos(String bucket, String interval, boolean nativeOn) {
        // Both preferences are stored as strings: the native flag as true or false, the interval
        // as a count.
        AdRequestLocal.setPreferencesCustom(app, AdFlags.video_Activity_native, "" + nativeOn, "video_Activity_native");
        AdRequestLocal.setPreferencesCustom(app, AdFlags.galleryMultyAdsCounterInside, interval, "gallery_multy_ads_inside");
        return open(VideoActivity.class, bucket);
    }

    private static String title(Object item) {
        return ((ItemEntryNew) item).getVideoModel().getTitle();
    }

    @Test
    public void homeEntriesOpenTheirScreensAndLoadNativeAds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.linear_select_video).performClick();
        assertEquals(BucketActivity.class.getName(), allowed(home).getComponent().getClassName());
        // once allowed, My Studio opens without asking again
        home.findViewById(R.id.linear_select_studio).performClick();
        // Video reading is already granted, so My Studio starts at once with the 1VideoSpeed
        // bucket.
        Intent studio = next(home);
        assertEquals(OutputActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("1VideoSpeed", studio.getStringExtra("bucketName"));

        // Home requests two native ads; passing one to the loaded listener puts it in
        // UnifiedAdsManager, which hands back the same object.
        assertEquals(2, home.adLoader.getLastRequestCount());
        UnifiedNativeAd ad = ad();
        home.adLoader.getNativeAdLoadedListener().onUnifiedNativeAdLoaded(ad);
        assertSame(ad, UnifiedAdsManager.getNextNativeAd());
    }

    @Test
    public void cameraRecordingOpensSpeedScreenAndCancelOnlyToasts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.linear_select_camera).performClick();
        Intent capture = next(home);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output is a content URI under the app's FileProvider authority.
        assertEquals("com.elvania.videospeed.provider", out.getAuthority());

        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent speed = next(home);
        assertEquals(VideoSpeedActivity.class.getName(), speed.getComponent().getClassName());
        // The speed screen's path ends in the same file name as the capture URI.
        assertTrue(speed.getStringExtra("path").endsWith(out.getLastPathSegment()));

        // A canceled recording starts nothing and only shows a toast.
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(next(home));
        assertEquals("Recording cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderListShowsCountsAndOpensFolder() {
        BucketActivity folders = Robolectric.buildActivity(BucketActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) folders.findViewById(R.id.rv_bucket)).getAdapter().getItemCount());
        assertEquals("Camera", text(row(folders, R.id.rv_bucket, 0), R.id.title));
        // The count label reads n videos, 1 included.
        assertEquals("2 videos", text(row(folders, R.id.rv_bucket, 0), R.id.textView1));
        assertEquals("Holidays", text(row(folders, R.id.rv_bucket, 1), R.id.title));
        assertEquals("1 videos", text(row(folders, R.id.rv_bucket, 1), R.id.textView1));

        row(folders, R.id.rv_bucket, 1).performClick();
        Intent open = next(folders);
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Holidays", open.getStringExtra("bucketName"));
    }

    @Test
    public void folderListShowsAdsAtItsIntervalWhenItsFlagIsOn() {
        UnifiedAdsManager.addNativeAd(ad());
        AdRequestLocal.setPreferencesCustom(app, AdFlags.bucket_Activity_native, "true", "bucket_Activity_native");
        AdRequestLocal.setPreferencesCustom(app, AdFlags.galleryMultyAdsCounter, "1", "gallery_multy_ads");
        BucketActivity folders = Robolectric.buildActivity(BucketActivity.class).setup().get();
        // With interval 1 and the native flag on, the list is ad, Camera, ad, Holidays.
        assertEquals(4, folders.bucketList.size());
        assertTrue(folders.bucketList.get(2) instanceof UnifiedNativeAd);
        assertEquals("Stand-in ad", text(row(folders, R.id.rv_bucket, 0), R.id.ad_headline));
        assertEquals("Camera", text(row(folders, R.id.rv_bucket, 1), R.id.title));
        // the interval switch off: the default interval of 10, one ad on top
        AdRequestLocal.setPreferencesCustom(app, AdFlags.galleryMultyAds, "false", "gallery_multy_ads");
        assertEquals(3, Robolectric.buildActivity(BucketActivity.class).setup().get().bucketList.size());
        AdRequestLocal.setPreferencesCustom(app, AdFlags.bucket_Activity_native, "false", "bucket_Activity_native");
        // With the native flag off the list holds just the two folders.
        assertEquals(2, Robolectric.buildActivity(BucketActivity.class).setup().get().bucketList.size());
    }

    @Test
    public void folderVideosNewestFirstWithAdsAndTapOpensSpeedScreen() {
        UnifiedAdsManager.addNativeAd(ad());
        UnifiedAdsManager.addNativeAd(ad());
        VideoActivity videos = videos("Camera", "1", true);
        List<Object> items = videos.mRecyclerViewItems;
        // Camera has two videos, newest first: city (300) then beach_day (100); at interval 1 each
        // has an ad above it.
        assertEquals(4, items.size());
        assertTrue(items.get(0) instanceof UnifiedNativeAd);
        assertEquals("city.mp4", title(items.get(1)));
        assertTrue(items.get(2) instanceof UnifiedNativeAd);
        assertEquals("beach_day.mp4", title(items.get(3)));
        assertEquals("Stand-in ad", text(row(videos, R.id.rv_video, 0), R.id.ad_headline));
        assertEquals("city.mp4", text(row(videos, R.id.rv_video, 1), R.id.title));

        row(videos, R.id.rv_video, 1).performClick();
        Intent speed = next(videos);
        assertEquals(VideoSpeedActivity.class.getName(), speed.getComponent().getClassName());
        // The path sent is the row's _data.
        assertEquals("/sdcard/Camera/city.mp4", speed.getStringExtra("path"));

        videos.findViewById(R.id.img_search).performClick();
        assertEquals(SearchVideoActivity.class.getName(), next(videos).getComponent().getClassName());
    }

    @Test
    public void adInsertionEdges() {
        // no ad available: videos only
        assertEquals(2, videos("Camera", "1", true).mRecyclerViewItems.size());
        // one ad for two slots: the round robin repeats it
        UnifiedNativeAd only = ad();
        UnifiedAdsManager.addNativeAd(only);
        // The ad list persists across the screens built in this test, so the single ad stays
        // available to each.
        List<Object> items = videos("Camera", "1", true).mRecyclerViewItems;
        assertEquals(4, items.size());
        assertSame(only, items.get(0));
        assertSame(only, items.get(2));
        // a long interval: one ad on top only
        assertEquals(3, videos("Camera", "10", true).mRecyclerViewItems.size());
        // native flag off, or an empty folder: no ads
        assertEquals(2, videos("Camera", "1", false).mRecyclerViewItems.size());
        // An empty folder places no ad either.
        assertEquals(0, videos("Nothing", "1", true).mRecyclerViewItems.size());
    }

    @Test
    public void videoWithoutPathOnlyToasts() {
        video("null.mp4", "Broken", 400);
        VideoActivity videos = open(VideoActivity.class, "Broken");
        row(videos, R.id.rv_video, 0).performClick();
        // No screen starts for a video without a path.
        assertNull(next(videos));
        assertEquals("Its seems problem occur with this video file,please select another video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchNarrowsByTitleAndRestores() {
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_video);
        EditText query = search.findViewById(R.id.edt_search);
        assertEquals(3, list.getAdapter().getItemCount());
        query.setText("BEACH");
        // BEACH matches both beach titles ignoring case, newest first: Beach_sunset (200) before
        // beach_day (100).
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Beach_sunset.mp4", text(row(search, R.id.rv_video, 0), R.id.title));
        assertEquals("beach_day.mp4", text(row(search, R.id.rv_video, 1), R.id.title));
        query.setText("");
        assertEquals(3, list.getAdapter().getItemCount());

        // With the query cleared, row 0 is city, the newest.
        row(search, R.id.rv_video, 0).performClick();
        Intent speed = next(search);
        assertEquals(VideoSpeedActivity.class.getName(), speed.getComponent().getClassName());
        assertEquals("/sdcard/Camera/city.mp4", speed.getStringExtra("path"));
    }

    @Test
    public void searchShowsAdsAtItsIntervalOnEachFilterUntilPurchased() {
        UnifiedAdsManager.addNativeAd(ad());
        AdRequestLocal.setPreferencesCustom(app, AdFlags.searchvideo_Activity_native, "true", "searchvideo_Activity_native");
        AdRequestLocal.setPreferencesCustom(app, AdFlags.galleryMultyAdsCounterSearch, "2", "gallery_multy_ads_search");
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        EditText query = search.findViewById(R.id.edt_search);
        // The screen's own list, read after each query to see its filtered contents.
        List<Object> items = search.mRecyclerViewItems;
        // Three videos and two ads at interval 2, the fourth entry an ad.
        assertEquals(5, items.size());
        assertTrue(items.get(3) instanceof UnifiedNativeAd);
        query.setText("BEACH");
        // BEACH leaves two videos and one ad, with the ad first.
        assertEquals(3, items.size());
        assertEquals("Stand-in ad", text(row(search, R.id.rv_video, 0), R.id.ad_headline));
        assertEquals("Beach_sunset.mp4", text(row(search, R.id.rv_video, 1), R.id.title));
        // With the purchase flag set, the next filter shows the three videos without ads.
        AdRequestLocal.setPreferencesCustom(app, AdFlags.purchaseFlag, "true", "InApp");
        query.setText("");
        assertEquals(3, items.size());
    }

    @Test
    public void myStudioListsOutputsNewestFirstAndOpensViewer() {
        video("out_1.mp4", "1VideoSpeed", 500);
        video("out_2.mp4", "1VideoSpeed", 600);
        OutputActivity studio = open(OutputActivity.class, "1VideoSpeed");
        assertEquals(2, ((RecyclerView) studio.findViewById(R.id.rv_video)).getAdapter().getItemCount());
        // Outputs are listed newest first: out_2 (600) above out_1 (500).
        assertEquals("out_2.mp4", text(row(studio, R.id.rv_video, 0), R.id.title));

        row(studio, R.id.rv_video, 1).performClick();
        Intent view = next(studio);
        // A studio row opens the viewer rather than the speed screen.
        assertEquals(ViewVideoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("/sdcard/1VideoSpeed/out_1.mp4", view.getStringExtra("path"));
    }
}
