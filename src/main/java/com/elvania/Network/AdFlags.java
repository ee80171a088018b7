/*
 * Holds the string keys for the ad, rating, purchase and version settings as public static fields,
 * so that screens and AdRequestLocal refer to the same stored values. The fields are static but
 * not final, so they are not compile-time constants. Each use reads the field at run time instead
 * of getting a copy inlined into the calling class. The class declares no methods and serves only
 * as a namespace for these names.
 */
package com.elvania.Network;

/**
 * Names of the ad, rating, purchase and version settings. AdRequestLocal stores each one in the
 * default SharedPreferences as the name followed by a suffix (an activity name or a group name).
 */
public class AdFlags {
    /**
     * Every value here is the same text as its field name, so a search for either one finds the
     * key. Changing a value, rather than a name, makes AdRequestLocal read and write a new
     * preference key. Anything already stored under the old text is then left behind unread.
     */
    public static String Banner_Flag_ON_OFF = "Banner_Flag_ON_OFF";
    public static String Banner_Init_App = "Banner_Init_App";
    public static String Banner_Init_Parse = "Banner_Init_Parse";
    /**
     * The Facebook keys below keep their spelling exactly as written. The stored key is the string
     * itself, so correcting a spelling would point to a different preference than the one already
     * saved on devices.
     */
    public static String Facebook_Flag = "Facebook_Flag";
    public static String Facebook_Multi_Flag = "Facebook_Multi_Flag";
    public static String FaceboookAppCounter = "FaceboookAppCounter";
    public static String FaceboookFireCounter = "FaceboookFireCounter";
    public static String FaceboookInitAppCount = "FaceboookInitAppCount";
    public static String FaceboookInitFireCount = "FaceboookInitFireCount";
    public static String FaceboookInputGalleryMultiAddCounter = "FaceboookInputGalleryMultiAddCounter";
    public static String FaceboookInputGalleryMultiAddTrueFalse = "FaceboookInputGalleryMultiAddTrueFalse";
    public static String FirebaseRepeate = "FirebaseRepeate";
    public static String FullScreen_AppCounter = "FullScreen_AppCounter";
    public static String FullScreen_App_OnlyOnce = "FullScreen_App_OnlyOnce";
    public static String FullScreen_Flag_ON_OFF = "FullScreen_Flag_ON_OFF";
    public static String FullScreen_Init_AppCounter = "FullScreen_Init_AppCounter";
    public static String FullScreen_Init_ParseCounter = "FullScreen_Init_ParseCounter";
    public static String FullScreen_ParseCounter = "FullScreen_ParseCounter";
    public static String InappAleart_Flag_ON_OFF = "InappAleart_Flag_ON_OFF";
    public static String InappAleart_Flag_show_never = "InappAleart_Flag_show_never";
    public static String InappAleart_ParseCounter = "InappAleart_ParseCounter";
    public static String Inapp_counter = "Inapp_counter";
    public static String Local = "Local";
    public static String Output_Activity_native = "Output_Activity_native";
    public static String PurchageAppCounter = "PurchageAppCounter";
    public static String PurchageParseCounter = "PurchageParseCounter";
    public static String Purchage_Feature_flag_ON_OFF = "Purchage_Feature_flag_ON_OFF";
    public static String QueryFlag_FireTme = "QueryFlag_FireTme";
    public static String QueryFlag_ON_OFF = "QueryFlag_ON_OFF";
    public static String QueryFlag_Time = "QueryFlag_Time";
    public static String RatingAleart_Flag_ON_OFF = "RatingAleart_Flag_ON_OFF";
    public static String RatingAleart_Flag_show_never = "RatingAleart_Flag_show_never";
    public static String RatingAleart_ParseCounter = "RatingAleart_ParseCounter";
    public static String Rating_InappCounter = "Rating_InappCounter";
    /**
     * The three appVersion keys form one group, and no screen here reads them directly. Any change
     * to their text carries the same risk as above: saved values under the old key are no longer
     * found.
     */
    public static String appVersionNew = "appVersionNew";
    public static String appVersionPrev = "appVersionPrev";
    public static String appVersionflagSetUnset = "appVersionflagSetUnset";
    /**
     * BucketActivity and SearchVideoActivity pass bucket_Activity_native and
     * searchvideo_Activity_native to VideoActivity.showAds beside a literal of the same text.
     * Editing a field's value without editing that literal makes the two arguments differ.
     */
    public static String bucket_Activity_native = "bucket_Activity_native";
    public static String galleryMultyAds = "galleryMultyAds";
    public static String galleryMultyAdsCounter = "galleryMultyAdsCounter";
    public static String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";
    public static String galleryMultyAdsCounterOutput = "galleryMultyAdsCounterOutput";
    public static String galleryMultyAdsCounterSearch = "galleryMultyAdsCounterSearch";
    public static String galleryMultyAdsInside = "galleryMultyAdsInside";
    public static String galleryMultyAdsOutput = "galleryMultyAdsOutput";
    public static String galleryMultyAdsSearch = "galleryMultyAdsSearch";
    public static String gallery_multy_request = "gallery_multy_request";
    public static String gallery_multy_request_inside = "gallery_multy_request_inside";
    public static String gallery_multy_request_output = "gallery_multy_request_output";
    public static String home_Activity_native = "home_Activity_native";
    public static String purchaseFlag = "purchaseFlag";
    public static String searchvideo_Activity_native = "searchvideo_Activity_native";
    public static String show_interstitial_ads_time = "show_interstitial_ads_time";
    public static String show_interstitial_ads_time_flag = "show_interstitial_ads_time_flag";
    public static String userType = "userType";
    public static String video_Activity_native = "video_Activity_native";
}
