/*
 * Runs the app's ad helper under Robolectric against a Firebase "results" list and against shared
 * preferences, which are read back through getPreferencesCustom. Each test seeds remote entries or
 * preferences, drives an activity or a static helper, then asserts the stored strings. The static
 * state of AdRequestLocal (queryFirePending, adList and interstitialAd) outlives a single test, so
 * reset clears it together with the remote list both before and after every test.
 */
package com.elvania.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elvania.videospeed.Activity.HomeActivity;
import com.elvania.videospeed.Activity.ViewVideoActivity;
import com.elvania.videospeed.Config.appCode;
import com.elvania.videospeed.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Interstitial/banner pacing, remote ad configuration, version tracking. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestLocalTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A loaded interstitial counting its shows. */
    static class LoadedAd extends InterstitialAd {
        int shown;

        LoadedAd(Context context) {
            super(context);
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    @Before
    @After
    public void reset() {
        FirebaseDatabase.getInstance().getReference().child("results").setValue(null);
        // Setting queryFirePending back to true lets the next setQueryFire call through, which the
        // gate check in the first test depends on.
        AdRequestLocal.queryFirePending = true;
        AdRequestLocal.adList.clear();
        AdRequestLocal.interstitialAd = null;
    }

    /**
     * Builds one remote entry with the five act_ keys. Every value is a string, the numeric ones
     * included.
     */
    private static Map<String, Object> entry(String id, String name, String flag, String counter, String init) {
        Map<String, Object> e = new HashMap<>();
        e.put("act_Id", id);
        e.put("act_Name", name);
        e.put("act_Flag", flag);
        e.put("act_Counter", counter);
        e.put("act_Init", init);
        return e;
    }

    @SafeVarargs
    private static void results(Map<String, Object>... entries) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            list.add(e);
        }
        FirebaseDatabase.getInstance().getReference().child("results").setValue(list);
    }

    private String pref(String flag, String suffix) {
        return AdRequestLocal.getPreferencesCustom(app, flag, suffix);
    }

    @Test
    public void remoteConfigIsStoredOnStartAndFetchedAgainOnlyAfterTheInterval() {
        // Entry 2 names two activities separated by a comma, and each one gets the same flag,
        // counter and init. Ids 206, 212, 1001, 1101 and 1102 carry the native, request-count,
        // query, rating and in-app values checked below.
        results(entry("2", "video_Activity,Output_Activity", "true", "3", "1"),
                entry("3", "video_Activity", "false", "0", "4"),
                entry("206", "x", "true", "0", "0"),
                entry("212", "x", "true", "4", "0"),
                entry("1001", "x", "true", "6", "0"),
                entry("1101", "x", "false", "7", "0"),
                entry("1102", "x", "true", "9", "0"));
        // Captured before setup so the stored fetch time can be checked from both sides.
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(HomeActivity.class).setup();

        for (String name : new String[]{"video_Activity", "Output_Activity"}) {
            assertEquals("true", pref(AdFlags.FullScreen_Flag_ON_OFF, name));
            assertEquals("3", pref(AdFlags.FullScreen_ParseCounter, name));
            assertEquals("1", pref(AdFlags.FullScreen_Init_ParseCounter, name));
        }
        // Activities not named in the remote list keep their defaults: fullscreen off for
        // Audio_Activity and banner on for Output_Activity.
        assertEquals("false", pref(AdFlags.FullScreen_Flag_ON_OFF, "Audio_Activity"));
        assertEquals("false", pref(AdFlags.Banner_Flag_ON_OFF, "video_Activity"));
        assertEquals("4", pref(AdFlags.Banner_Init_Parse, "video_Activity"));
        assertEquals("true", pref(AdFlags.Banner_Flag_ON_OFF, "Output_Activity"));
        assertEquals("true", pref(AdFlags.video_Activity_native, "video_Activity_native"));
        assertEquals(4, appCode.adRequestCount(app));
        assertEquals("true", pref(AdFlags.QueryFlag_ON_OFF, "Query"));
        assertEquals("6", pref(AdFlags.QueryFlag_Time, "Query"));
        assertEquals("false", pref(AdFlags.RatingAleart_Flag_ON_OFF, "Rating_dialog_show"));
        assertEquals("7", pref(AdFlags.RatingAleart_ParseCounter, "Rating_dialog_show"));
        assertEquals("true", pref(AdFlags.InappAleart_Flag_ON_OFF, "Inapp_activity_dialog"));
        assertEquals("9", pref(AdFlags.InappAleart_ParseCounter, "Inapp_activity_dialog"));
        long fired = Long.parseLong(pref(AdFlags.QueryFlag_FireTme, "Query"));
        assertTrue(fired >= before && fired <= System.currentTimeMillis());

        // QueryFlag on, 6 h interval: one hour after the fetch nothing is fetched, seven hours after it is.
        AdRequestLocal.adList.clear();
        // A fetch time one hour back is still inside the 6 h interval from QueryFlag_Time, so
        // nothing is loaded even though the gate is open.
        AdRequestLocal.setPreferencesCustom(app, AdFlags.QueryFlag_FireTme, "" + (System.currentTimeMillis() - 3600000L), "Query");
        AdRequestLocal.queryFirePending = true;
        AdRequestLocal.setQueryFire(app, HomeActivity.Activity_name);
        assertEquals(0, AdRequestLocal.adList.size());
        // Seven hours back is past the interval, so all 7 remote entries land in adList.
        AdRequestLocal.setPreferencesCustom(app, AdFlags.QueryFlag_FireTme, "" + (System.currentTimeMillis() - 7 * 3600000L), "Query");
        AdRequestLocal.queryFirePending = true;
        AdRequestLocal.setQueryFire(app, HomeActivity.Activity_name);
        assertEquals(7, AdRequestLocal.adList.size());
        // The gate lets only the first call of the process through.
        AdRequestLocal.adList.clear();
        // The previous call used up queryFirePending and nothing set it again, so this call adds
        // nothing although the interval has passed.
        AdRequestLocal.setQueryFire(app, HomeActivity.Activity_name);
        assertEquals(0, AdRequestLocal.adList.size());
    }

    /**
     * Opens ViewVideoActivity on a path with no file behind it, and returns once that visit has
     * been recorded or the polling ends.
     */
    private ViewVideoActivity openViewer() throws InterruptedException {
        Intent intent = new Intent(app, ViewVideoActivity.class).putExtra("path", "/sdcard/none.mp4");
        ViewVideoActivity viewer = Robolectric.buildActivity(ViewVideoActivity.class, intent).create().get();
        // ShowingAd posts from its own thread: wait until the posted visit has run.
        String visits = pref(AdFlags.Banner_Init_App, "ViewVideo_Activity");
        // Polls until the viewer's Banner_Init_App value changes. Each round sleeps 5 ms for the
        // background thread, then advances the main looper by 500 ms so the posted work runs.
        // After 400 rounds it returns without any error.
        for (int i = 0; i < 400 && visits.equals(pref(AdFlags.Banner_Init_App, "ViewVideo_Activity")); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return viewer;
    }

    @Test
    public void viewerVisitsShowTheLoadedInterstitialAtTheRemoteCountUnlessPurchased() throws Exception {
        // Seeds the viewer's activity settings with "true", "2" and "0". Across three visits the
        // app counter then goes -1 to 0, 1 and 2, and reaching 2 shows the ad.
        AdRequestLocal.setDefoultValueOfActivity(app, "ViewVideo_Activity", "true", "2", "0");
        LoadedAd ad = new LoadedAd(app);
        AdRequestLocal.interstitialAd = ad;

        ViewVideoActivity viewer = openViewer();
        // The app counter defaults to -1, so the first visit leaves it at 0.
        assertEquals("0", pref(AdFlags.FullScreen_AppCounter, "ViewVideo_Activity"));
        assertEquals("0", pref(AdFlags.FullScreen_Init_AppCounter, "ViewVideo_Activity"));
        AdView banner = viewer.findViewById(R.id.MainadView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.getLastRequest());
        openViewer();
        assertEquals(0, ad.shown);
        // On the third visit the counter reaches 2: the ad is shown once, the counter goes back to
        // -1 and OnlyOnce becomes true.
        viewer = openViewer();
        assertEquals(1, ad.shown);
        assertEquals("-1", pref(AdFlags.FullScreen_AppCounter, "ViewVideo_Activity"));
        assertEquals("true", pref(AdFlags.FullScreen_App_OnlyOnce, "ViewVideo_Activity"));

        AdRequestLocal.setPreferencesCustom(app, AdFlags.purchaseFlag, "true", "InApp");
        // The counter is set to 5 after the purchase, to check that a visit past the threshold
        // still shows nothing.
        AdRequestLocal.setPreferencesCustom(app, AdFlags.FullScreen_AppCounter, "5", "ViewVideo_Activity");
        banner = viewer.findViewById(R.id.MainadView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Writing the preference alone leaves the banner visible. It is hidden only when the
        // onResume path runs.
        AdRequestLocal.setUnsetBannerAd("onResume", viewer);
        assertEquals(View.GONE, banner.getVisibility());
        viewer = openViewer();
        assertEquals(1, ad.shown);
        // A viewer opened after the purchase never requests a banner.
        assertNull(((AdView) viewer.findViewById(R.id.MainadView)).getLastRequest());
        AdRequestLocal.showFirstscreenAdd(app, 114, "video_Activity", "unit");
        // The same object is still installed, so showFirstscreenAdd did not replace the
        // interstitial after the purchase.
        assertTrue(AdRequestLocal.interstitialAd == ad);
    }

    @Test
    public void versionCodeRecordsPreviousVersionAndUserTypeOnce() {
        // With nothing stored, the previous version becomes the running 1.0 and userType becomes
        // 2.
        AdRequestLocal.setVersionCode(app, true);
        assertEquals("1.0", pref(AdFlags.appVersionPrev, "version"));
        assertEquals("2", pref(AdFlags.userType, "version"));

        // A stored older 0.9 with userType 0 is kept as the previous version, the new version is
        // 1.0 and userType becomes 1.
        AdRequestLocal.setPreferencesCustom(app, AdFlags.userType, "0", "version");
        AdRequestLocal.setPreferencesCustom(app, AdFlags.appVersionPrev, "0.9", "version");
        AdRequestLocal.setVersionCode(app, true);
        assertEquals("0.9", pref(AdFlags.appVersionPrev, "version"));
        assertEquals("1.0", pref(AdFlags.appVersionNew, "version"));
        assertEquals("1", pref(AdFlags.userType, "version"));

        // Once the previous version equals the running one, userType is left at 1.
        AdRequestLocal.setPreferencesCustom(app, AdFlags.appVersionPrev, "1.0", "version");
        AdRequestLocal.setVersionCode(app, true);
        assertEquals("1", pref(AdFlags.userType, "version"));
    }

    @Test
    public void numberParsingEdgeCases() {
        // stringToint accepts a lone minus sign and returns a number even for "1a", while empty
        // and null input throw a RuntimeException.
        assertEquals(-12, AdRequestLocal.stringToint("-12"));
        assertEquals(59, AdRequestLocal.stringToint("1a"));
        assertEquals(0, AdRequestLocal.stringToint("-"));
        for (String bad : new String[]{"", null}) {
            try {
                AdRequestLocal.stringToint(bad);
                fail("no exception for " + bad);
            } catch (RuntimeException expected) {
            }
        }
        // toIntformultiAd passes negative numbers through and falls back to 20 for null or for
        // text it cannot parse.
        assertEquals(7, AdRequestLocal.toIntformultiAd("7"));
        assertEquals(-3, AdRequestLocal.toIntformultiAd("-3"));
        assertEquals(20, AdRequestLocal.toIntformultiAd("1a"));
        assertEquals(20, AdRequestLocal.toIntformultiAd(null));
    }

    @Test
    public void preferenceDefaultsIgnoreCaseAndUnknownOrEmptyGiveNull() {
        // Unset keys return a default for each flag. getPreferences takes the combined key and
        // still finds the counter default when that key is written in upper case.
        assertEquals("-1", pref(AdFlags.FullScreen_AppCounter, "video_Activity"));
        assertEquals("true", pref(AdFlags.Banner_Flag_ON_OFF, "video_Activity"));
        assertEquals("false", pref(AdFlags.purchaseFlag, "InApp"));
        assertEquals("5", pref(AdFlags.InappAleart_ParseCounter, "Inapp_activity_dialog"));
        assertEquals("2", pref(AdFlags.gallery_multy_request, "gallery_multy_request"));
        assertEquals("-1", AdRequestLocal.getPreferences(app, "FULLSCREEN_APPCOUNTERVIDEO_ACTIVITY", "video_Activity"));
        // A flag with no default reads as null, and so does an empty stored string.
        assertNull(pref("unknownFlag", "video_Activity"));
        AdRequestLocal.setPreferencesCustom(app, AdFlags.QueryFlag_Time, "", "Query");
        assertNull(pref(AdFlags.QueryFlag_Time, "Query"));
    }

    @Test
    public void setCounterResetsToMinusOneAndOnlyOnceFollowsParity() {
        // setCounter always resets the counter to -1. The even code 114 sets OnlyOnce to false and
        // the odd code 113 sets it to true.
        AdRequestLocal.setCounter(114, app, "a_Activity");
        assertEquals("-1", pref(AdFlags.FullScreen_AppCounter, "a_Activity"));
        assertEquals("false", pref(AdFlags.FullScreen_App_OnlyOnce, "a_Activity"));
        AdRequestLocal.setCounter(113, app, "a_Activity");
        assertEquals("true", pref(AdFlags.FullScreen_App_OnlyOnce, "a_Activity"));
    }

    @Test
    public void nativeAdCountersCountFromZero() {
        // Two app-counter calls and one init call give 2 and 1, so both counters start from 0.
        AdRequestLocal.setAppCounter(app, "video_Activity");
        AdRequestLocal.setAppCounter(app, "video_Activity");
        AdRequestLocal.setInitAppCounter(app, "video_Activity");
        assertEquals("2", pref(AdFlags.FaceboookAppCounter, "video_Activity"));
        assertEquals("1", pref(AdFlags.FaceboookInitAppCount, "video_Activity"));
    }
}
