// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdsManager): a batch loader that never loads,
// so it is never loaded and hands out no ads; tests may subclass it.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
