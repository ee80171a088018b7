// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): an ad request, built by its Builder; holds nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
