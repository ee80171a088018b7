/*
 * Checks three native-ad helpers with hand-made ad objects built on the stubbed ad classes.
 * UnifiedAdsManager keeps a static list and a read position that a clean empties but does not
 * reset. config.showfacebookAdsInputGallery refills a caller's list from a Facebook
 * NativeAdsManager and reports whether ads can be shown. appCode.inflateAd_new binds one Facebook
 * ad into an inflated native_ad_unit view. The Facebook ads override only what the code reads, and
 * registerViewForInteraction leaves the clickable views in the unit's tag so the test can read
 * them back.
 */
package com.elvania.videospeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.videospeed.Config.appCode;
import com.elvania.videospeed.Config.config;
import com.elvania.videospeed.Models.MyGetterSetter;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Native ads in lists. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A Google unified ad that answers only its headline. Tests compare these by reference, so the
     * headline just tells them apart.
     */
    private static UnifiedNativeAd unified(final String headline) {
        return new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return headline;
            }
        };
    }

    @Test
    public void unifiedAdsRotateAndCleanKeepsThePosition() {
        // UnifiedAdsManager is used through static calls, so its list can hold ads from earlier
        // tests. Cleaning first makes the null on an empty list certain.
        UnifiedAdsManager.cleanAdList();
        assertNull(UnifiedAdsManager.getNextNativeAd());
        UnifiedNativeAd d = unified("d");
        UnifiedAdsManager.addNativeAd(d);
        assertSame(d, UnifiedAdsManager.getNextNativeAd());
        UnifiedAdsManager.cleanAdList();
        UnifiedNativeAd a = unified("a"), b = unified("b"), c = unified("c");
        UnifiedAdsManager.addNativeAd(a);
        UnifiedAdsManager.addNativeAd(b);
        UnifiedAdsManager.addNativeAd(c);
        // The position survives the clean: rotation goes on after index 0.
        assertSame(b, UnifiedAdsManager.getNextNativeAd());
        assertSame(c, UnifiedAdsManager.getNextNativeAd());
        // After c at index 2 the next call wraps to index 0. Traced from a position of 0, the
        // rotation runs b, c, a, b.
        assertSame(a, UnifiedAdsManager.getNextNativeAd());
        assertSame(b, UnifiedAdsManager.getNextNativeAd());
        UnifiedAdsManager.cleanAdList();
        // An empty list gives null whatever the remembered position is.
        assertNull(UnifiedAdsManager.getNextNativeAd());
    }

    /** A loaded Facebook ad with these texts; a null call to action means it has none. */
    private NativeAd ad(final String title, final String callToAction) {
        // A Facebook ad whose texts come from the arguments. Its body is the title plus " body",
        // which the inflate test checks.
        return new NativeAd(app, "placement") {
            @Override
            public String getAdvertiserName() {
                return title;
            }

            @Override
            public String getAdBodyText() {
                return title + " body";
            }

            @Override
            public boolean hasCallToAction() {
                return callToAction != null;
            }

            @Override
            public String getAdCallToAction() {
                return callToAction;
            }

            @Override
            public String getSponsoredTranslation() {
                return "Sponsored";
            }

            @Override
            public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
                // Stores the clickable views in the root view's tag, so a test can see which views
                // the code registered.
                view.setTag(clickableViews);
            }
        };
    }

    /**
     * A manager that hands out the given ads in order and then null. It reports isLoaded as told.
     * The null context and the count passed to the stub constructor are not used.
     */
    private static NativeAdsManager manager(final boolean loaded, final NativeAd... ads) {
        final Iterator<NativeAd> next = Arrays.asList(ads).iterator();
        return new NativeAdsManager(null, "placement", ads.length) {
            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public NativeAd nextNativeAd() {
                return next.hasNext() ? next.next() : null;
            }
        };
    }

    @Test
    public void galleryAdsSkipThoseWithoutCallToActionAndNeedSizeAndAds() {
        MyGetterSetter settings = MyGetterSetter.getSettings(app);
        NativeAd install = ad("A", "Install"), none = ad("B", null), open = ad("C", "Open");
        List<NativeAd> list = new ArrayList<>(Arrays.asList(ad("old", "Go")));
        // The list starts with one stale ad. With size 3 and a loaded manager of A, B and C, the
        // call returns true and the list becomes [A, C]. The stale ad is dropped, and B is skipped
        // because it has no call to action.
        assertTrue(config.showfacebookAdsInputGallery(3, settings, list, app, manager(true, install, none, open)));
        assertEquals(Arrays.asList(install, open), list);
        // A size of 0 with a null manager returns false, and the list is not cleared: the next
        // check still finds 2 ads.
        assertFalse(config.showfacebookAdsInputGallery(0, settings, list, app, null));
        // A manager that is not loaded still gives true, and the list keeps its 2 earlier ads
        // untouched.
        assertTrue(config.showfacebookAdsInputGallery(1, settings, list, app, manager(false, install)));
        assertEquals(2, list.size());
        // A loaded manager with no ads left clears the list and returns false.
        assertFalse(config.showfacebookAdsInputGallery(3, settings, list, app, manager(true)));
        assertEquals(0, list.size());
    }

    @Test
    public void inflateAdFillsTheAdUnitViews() {
        // No app code inflates native_ad_unit, so its id is not pinned to R.java's: look it up.
        int layout = app.getResources().getIdentifier("native_ad_unit", "layout", app.getPackageName());
        View unit = LayoutInflater.from(app).inflate(layout, null);
        NativeAd install = ad("Acme", "Install");
        // The method fills and returns the same view it was given. It does not inflate a new one.
        assertSame(unit, appCode.inflateAd_new(install, unit, app));
        assertEquals("Acme", ((TextView) unit.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Acme body", ((TextView) unit.findViewById(R.id.nativeAdBody)).getText().toString());
        assertEquals("Sponsored", ((TextView) unit.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        Button action = unit.findViewById(R.id.nativeAdCallToAction);
        assertEquals("Install", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        LinearLayout choices = unit.findViewById(R.id.ad_choices_container);
        // An AdChoicesView is added as the first child of the choices container.
        assertTrue(choices.getChildAt(0) instanceof AdChoicesView);
        // Only the call-to-action button is registered as clickable. The title and body are not.
        assertEquals(Arrays.asList((View) action), unit.getTag());

        appCode.inflateAd_new(ad("Nobody", null), unit, app);
        // Without a call to action the button is made INVISIBLE, so it keeps its layout space.
        assertEquals(View.INVISIBLE, action.getVisibility());
    }
}
