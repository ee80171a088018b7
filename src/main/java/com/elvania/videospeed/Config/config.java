/*
 * Ad helpers for the gallery and output screens. The main one refills a caller-owned list of
 * native ads from a NativeAdsManager and reports whether any can be shown. The others read the
 * output-gallery ad flag and counter from MyGetterSetter settings, and hand ad display on
 * OutputActivity to AdRequestLocal.
 */
package com.elvania.videospeed.Config;

import android.content.Context;
import android.util.Log;

import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.Activity.OutputActivity;
import com.elvania.videospeed.Models.MyGetterSetter;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.List;

public class config {

    /**
     * Refills nativeAds with ads from the manager and reports whether any can be shown.
     */
    public static boolean showfacebookAdsInputGallery(int size, MyGetterSetter settings, List<NativeAd> nativeAds, Context context, NativeAdsManager nativeAdsManager) {
        Log.e("FBAudienceNetwork", "showfacebookAdsInputGallery: " + nativeAds.size());


        // The list is refilled only when the manager has finished loading, so callers must check
        // again after loading; any exception during the refill is ignored.
        if (nativeAdsManager != null) {
            try {
                if (nativeAdsManager.isLoaded()) {
                    if (nativeAds != null) {
                        nativeAds.clear();
                    }
                    // The counter from settings caps how many ads are requested; an ad with no
                    // call-to-action text is dropped, so with a counter of 3 and one such ad the
                    // list ends with 2.
                    for (int i = 0; i < settings.get_Fb_request_Counter(); i++) {
                        NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                        if (nativeAd != null && nativeAd.getAdCallToAction() != null) {
                            nativeAds.add(nativeAd);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // True only when at least one ad was collected and size is at least 1, so a list holding
        // ads with size 0 still returns false.
        return (nativeAds == null || nativeAds.size() < 1 || size < 1) ? false : true;
    }

    /**
     * Reads from the MyGetterSetter settings object rather than from AdRequestLocal preferences,
     * unlike the gallery getters in appCode.
     */
    public static boolean getmultflagforOutputgallary(Context context) {
        return MyGetterSetter.getSettings(context).get_Multy_ads_Inside();
    }

    public static int getmultflagCountforOutputgallary(Context context) {
        return MyGetterSetter.getSettings(context).get_Multy_ads_counter_parse_Inside();
    }

    public static void showBannerAndInterstitial(OutputActivity ac) {
        AdRequestLocal.ShowingAd(ac, 110, true, "Output_Activity");
    }

    public static void showMenu(Context mContext) {
    }
}
