// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.UnifiedNativeAd): a native ad and its loaded-callback.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    /** Frees the ad; the stand-in holds nothing. */
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
