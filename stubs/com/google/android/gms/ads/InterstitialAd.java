// Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd): a full-screen ad that never loads by itself;
// loadAd does nothing, and isLoaded() stays false unless a subclass says otherwise.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
