/*
 * Reads and writes app settings in a private SharedPreferences file named by VIDEO_TEXT_SETTINGS,
 * through one shared instance that getSettings creates. Only the view type can be written here;
 * the other getters read keys for ad switches, ad counters and a request counter, each falling
 * back to a fixed default when its key is absent.
 */
package com.elvania.videospeed.Models;

import android.content.Context;
import android.content.SharedPreferences;

public class MyGetterSetter {

    private static MyGetterSetter settings;

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private String VIDEO_TEXT_SETTINGS = "videosettings";

    private String viewType = "viewType";
    private String galleryMultyAds = "galleryMultyAds";
    private String galleryMultyAdsCounter = "galleryMultyAdsCounter";
    private String galleryMultyAdsInside = "galleryMultyAdsInside";
    private String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";

    private String outputMultyAds = "outputMultyAds";
    private String outputMultyAdsCounter = "outputMultyAdsCounter";
    private String fbRequestCounter = "fbRequestCounter";


    public MyGetterSetter(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Creates the instance on the first call, using that call's Context; later calls return the
     * same instance and ignore the Context they pass.
     */
    public static MyGetterSetter getSettings(Context context) {
        if (settings == null) {
            settings = new MyGetterSetter(context);
        }
        return settings;
    }

    public void setViewType(int Type) {
        // Uses the editor made in the constructor, and commit writes the value to storage before
        // returning.
        prefsEditor.putInt(this.viewType, Type).commit();
    }

    public int getViewType() {
        // Returns 1 until setViewType has stored another value.
        return appSharedPrefs.getInt(viewType, 1);
    }


    public boolean get_Multy_ads() {
        return appSharedPrefs.getBoolean(galleryMultyAds, true);
    }


    public int get_Multy_ads_counter_parse() {
        return appSharedPrefs.getInt(galleryMultyAdsCounter, 10);
    }


    public boolean  get_Multy_ads_Inside() {
        return (appSharedPrefs.getBoolean(galleryMultyAdsInside, true));
    }


    public int get_Multy_ads_counter_parse_Inside() {
        return appSharedPrefs.getInt(galleryMultyAdsCounterInside, 20);
    }

    public int get_Fb_request_Counter() {
        return appSharedPrefs.getInt(fbRequestCounter, 5);
    }

}
