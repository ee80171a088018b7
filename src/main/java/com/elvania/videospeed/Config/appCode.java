/*
 * Static helpers for the video screens. They open VideoSpeedActivity with a file path, read ad
 * flags and counters from local preferences, and bind a Facebook NativeAd to an inflated layout.
 * Each flag getter and its matching counter getter pass an AdFlags key and a shared preference
 * group name to AdRequestLocal.getPreferencesCustom. The stored value is then converted with
 * toBoolean or toIntformultiAd. The two showfacebookAds methods return false whatever list and
 * context they are given.
 */
package com.elvania.videospeed.Config;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.Activity.VideoSpeedActivity;
import com.elvania.videospeed.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class appCode {
    public static void selectOnevideo(String filepath,int Checker, Context con) {
        // A null path shows a long toast and does not launch anything.
        if (filepath != null) {
            Intent i = new Intent(con, VideoSpeedActivity.class);
            i.putExtra("path", filepath);
            con.startActivity(i);
        } else {
            Toast.makeText(con, "Its seems problem occur with this video file,please select another video", Toast.LENGTH_LONG).show();
        }
    }
    public static void selectOnevideobyCamera(String filepath, Context con) {
        // Launches with whatever path it is given, without the null check that selectOnevideo
        // makes.
        Intent i = new Intent(con, VideoSpeedActivity.class);
        i.putExtra("path", filepath);
        con.startActivity(i);
    }

    public static boolean getmultflagforgallarySearch(Context context) {
        // Reads from the same "gallery_multy_ads_search" group as the counter getter below, using
        // a different AdFlags key.
        return AdRequestLocal
                .toBoolean(AdRequestLocal.getPreferencesCustom(context, AdFlags.galleryMultyAdsSearch, "gallery_multy_ads_search"));
    }

    public static int getmultflagCountforgallarySearch(Context context) {
        return AdRequestLocal
                .toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterSearch, "gallery_multy_ads_search"));
    }
    public static boolean getmultflagforgallary(Context context) {
        return AdRequestLocal
                .toBoolean(AdRequestLocal.getPreferencesCustom(context, AdFlags.galleryMultyAds, "gallery_multy_ads"));
    }

    public static int getmultflagCountforgallary(Context context) {
        return AdRequestLocal
                .toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounter, "gallery_multy_ads"));
    }

    public static boolean getmultflagforgallaryInside(Context context) {
        return AdRequestLocal
                .toBoolean(AdRequestLocal.getPreferencesCustom(context, AdFlags.galleryMultyAdsInside, "gallery_multy_ads_inside"));
    }

    public static int getmultflagCountforgallaryInside(Context context) {
        return AdRequestLocal
                .toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterInside, "gallery_multy_ads_inside"));
    }

    /**
     * Despite the Outside name, this pair reads the Output keys in the "gallery_multy_ads_output"
     * group.
     */
    public static boolean getmultflagforgallaryOutside(Context context) {
        return AdRequestLocal
                .toBoolean(AdRequestLocal.getPreferencesCustom(context, AdFlags.galleryMultyAdsOutput, "gallery_multy_ads_output"));
    }

    public static int getmultflagCountforgallaryOutside(Context context) {
        return AdRequestLocal
                .toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterOutput, "gallery_multy_ads_output"));
    }

    public static boolean showfacebookAdsInputGallaryoutside(ArrayList mmlist, Context context) {
        return false;
    }


    public static boolean showfacebookAdsInputGallaryinside(ArrayList mmlist, Context context) {
        return false;
    }

    public static int adRequestCount(Context context) {
        // The preference is read and converted twice, once for the log line and once for the
        // return value.
        Log.e("adRequestCount", "adRequestCount: " + AdRequestLocal.toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.gallery_multy_request, "gallery_multy_request")));

        return AdRequestLocal.toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.gallery_multy_request, "gallery_multy_request"));
    }

    public static int adRequestCountInside(Context context) {
        Log.e("adRequestCount", "adRequestCount: " + AdRequestLocal.toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.gallery_multy_request_inside, "gallery_multy_request_inside")));

        return AdRequestLocal.toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.gallery_multy_request_inside, "gallery_multy_request_inside"));
    }

    public static int adRequestCountOutput(Context context) {
        Log.e("adRequestCount", "adRequestCount: " + AdRequestLocal.toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.gallery_multy_request_output, "gallery_multy_request_output")));

        return AdRequestLocal.toIntformultiAd(AdRequestLocal.getPreferencesCustom(context, AdFlags.gallery_multy_request_output, "gallery_multy_request_output"));
    }

    public static View inflateAd_new(NativeAd ad, View adView, Context context) {
        // Each call adds a new AdChoicesView to the container, so binding the same adView twice
        // leaves two of them.
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
        adChoicesContainer.addView(adChoicesView);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.nativeAdSocialContext);
        TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);


        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE hides the button but keeps its space, so the layout does not shift when an ad
        // has no call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());


        // Only the call-to-action button is registered as clickable; the media and icon views are
        // passed so the SDK fills them with the ad's content.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        ad.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
        return adView;
    }
}
