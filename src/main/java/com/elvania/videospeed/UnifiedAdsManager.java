/*
 * Keeps one process-wide list of native ads and hands them out in turn; cleanAdList destroys each
 * ad and drops the list, so getNextNativeAd returns null until addNativeAd runs again.
 */
package com.elvania.videospeed;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class UnifiedAdsManager {

    private static List<UnifiedNativeAd> mNativeAds;
    private static int adItemNumber = -1;

    public static UnifiedNativeAd getNextNativeAd() {
        if (mNativeAds == null || mNativeAds.size() < 1) {
            return null;
        }
        // The index starts at -1, so the first call returns the first ad; with three ads it goes
        // 0, 1, 2, 0.
        adItemNumber += 1;
        if (adItemNumber >= mNativeAds.size()) {
            adItemNumber = 0;
        }
        return mNativeAds.get(adItemNumber);
    }

    public static void addNativeAd(UnifiedNativeAd nativeAd) {
        if (mNativeAds == null) {
            mNativeAds = new ArrayList<>();
        }
        mNativeAds.add(nativeAd);
    }

    public static void cleanAdList() {

        if (mNativeAds != null) {
            for (UnifiedNativeAd nativeAd : mNativeAds) {
                nativeAd.destroy();
            }
            mNativeAds = null;
        }
    }
}
