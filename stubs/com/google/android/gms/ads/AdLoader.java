// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdLoader): a native ad loader that delivers nothing by itself;
// loadAds only records the count, and the listener handed to the Builder can be read back to hand an ad in.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener;
    private int lastRequestCount;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener) {
        this.nativeAdLoadedListener = nativeAdLoadedListener;
    }

    public void loadAds(AdRequest request, int count) {
        lastRequestCount = count;
    }

    public int getLastRequestCount() {
        return lastRequestCount;
    }

    public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener getNativeAdLoadedListener() {
        return nativeAdLoadedListener;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdLoadedListener);
        }
    }
}
