/*
 * Decides when to show AdMob interstitials, banners and in-app or rating prompts, and keeps every
 * setting and counter as a string in the default SharedPreferences. Each is stored under a flag
 * name with a screen or group name appended. Remote settings come from the Firebase Realtime
 * Database: setQueryFire gates setQueryFireTime, which may call setAdsFlagsUsingParseFirebase to
 * fill adList, and setAdsFlagsUsingParse maps each record by its numeric id onto those keys. A
 * screen visit goes through ShowingAd, which posts updateUI to myHandler; updateUI counts the
 * visit in checkAddFlag, runs ShowAd and adsDisplayFlag, and may load a banner. An interstitial
 * can appear only after showFirstscreenAdd has built and loaded the static interstitialAd. Static
 * fields share the current banner view, the record list and two one-shot gates.
 */
package com.elvania.Network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elvania.videospeed.Activity.HomeActivity;
import com.elvania.videospeed.Activity.ViewVideoActivity;
import com.elvania.videospeed.InAppActivity;
import com.elvania.videospeed.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AdRequestLocal {
    /**
     * One interstitial shared by every screen. It stays null until showFirstscreenAdd builds it,
     * which is why each display check tests for null and isLoaded before calling show.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Holds the task that ShowingAd builds, doTask posts and updateUI removes from myHandler;
     * being static, only the most recently built task is reachable.
     */
    public static Runnable updateRunnable;
    /**
     * Last banner view handed to either show_bannerAdd overload; setUnsetBannerAd pauses, resumes
     * or destroys whatever view is stored here.
     */
    static AdView adView;
    /**
     * Remote ad records from the latest Firebase snapshot; the listener clears it before
     * refilling, and setAdsFlagsUsingParse reads it.
     */
    public static List<FirebaseRequest> adList=new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that first initialises this class,
     * so updateUI runs on that thread and not on ShowingAd's worker thread.
     */
    public static Handler myHandler=new Handler();
    /**
     * Starts true, so the first setQueryFire call in a process runs the fetch-time check;
     * setQueryFire then clears it.
     */
    public static boolean queryFirePending=true;

    /**
     * Decides whether the loaded interstitial is shown for one screen visit, using values that
     * ShowAd or the load listener read out of preferences. Apart from the special value 1000, the
     * ad needs the flag on, the visit counter at or above the remote counter, and the init counter
     * at or above the remote init counter. Example: flag true, counts 3 and 3, inits 5 and 2 take
     * the second branch and show if an ad is loaded.
     */
    public static void adsDisplayFlag(boolean flagOn, int activitynamecounter, int parsecounter, int Init_openAppCounter, int Init_parseCounter,boolean onlyOnce, Context context,int act_id,String activityname)
    {

        String facebook_add_Aftertime_status= getPreferencesCustom(context, AdFlags.show_interstitial_ads_time_flag,"interstitial_time");
        boolean show_add_aftertime=toBoolean(facebook_add_Aftertime_status);
        String facabooktimecounter=getPreferencesCustom(context,AdFlags.show_interstitial_ads_time,"interstitial_time");
        int facebook_add_time_ms=stringToint(facabooktimecounter);
        Log.e("Ads","adsDisplayFlag 1 b=="+flagOn+" activityname=="+activityname+" act_id=="+act_id+" appCount=="+activitynamecounter+" parseCount=="+parsecounter+" appInit=="+Init_openAppCounter+" parseInit=="+Init_parseCounter);
        // When the visit counter is exactly 1000 and the init counters pass, this branch is taken
        // even if onlyOnce is false, and then nothing shows, because the else-if below is never
        // evaluated.
        if(flagOn&&activitynamecounter==1000&&Init_openAppCounter>=Init_parseCounter)
        {

            if(onlyOnce) {
                Log.e("Ads","adsDisplayFlag 2");
                if (interstitialAd != null && interstitialAd.isLoaded()) {

                    Log.e("Ads","adsDisplayFlag 3");
                    interstitialAd.show();
                    // After a show, setCounter resets the visit counter to -1 and stores onlyOnce
                    // from the parity of act_id; act_id 4 here is even and stores false.
                    setCounter(act_id, context, activityname);
                }

            }

        }else if(flagOn&&activitynamecounter>=parsecounter&&Init_openAppCounter>=Init_parseCounter)
        {
            Log.e("Ads","adsDisplayFlag 4");
            if (interstitialAd != null&&interstitialAd.isLoaded()) {
                Log.e("Ads","adsDisplayFlag 5");
                interstitialAd.show();
                // This branch passes act_id-1, flipping the parity: act_id 4 becomes 3, which is
                // odd and stores onlyOnce true, while act_id 5 becomes 4 and stores false.
                setCounter(act_id-1, context, activityname);
            }
        }


    }

    /**
     * Both branches reset the visit counter to -1, so the next checkAddFlag raises it to 0. With a
     * remote counter of 3, ShowAd can show again on the fourth visit after this one. Parity only
     * chooses the stored onlyOnce value: even ids store false, odd ids store true.
     */
    public static void setCounter(int activityid,Context mContext,String activityname)
    {
        if (activityid%2==0)
        {

            setPreferencesCustom(mContext, AdFlags.FullScreen_AppCounter, "-1",activityname);
            setPreferencesCustom(mContext, AdFlags.FullScreen_App_OnlyOnce, "false",activityname);
        } else {

            setPreferencesCustom(mContext, AdFlags.FullScreen_AppCounter, "-1",activityname);
            setPreferencesCustom(mContext, AdFlags.FullScreen_App_OnlyOnce, "true",activityname);
        }
    }

    /**
     * Decides whether to refetch remote ad settings. When the query switch stored under "Query" is
     * off, which is the default, every call fetches; when it is on, a fetch starts only once the
     * time since the last recorded fetch reaches the stored interval in hours.
     */
    public static void setQueryFireTime(Context context,String[] Activity_names)
    {

        // Both stored values default to "0" in getPreferences, so before any fetch diff equals the
        // current epoch time and any interval is met. Long.parseLong throws if a stored value is
        // not a plain number.
        long oldfiretime=Long.parseLong(getPreferencesCustom(context, AdFlags.QueryFlag_FireTme,"Query"));
        long currenttime=System.currentTimeMillis();

        long timediffrenceHr=Long.parseLong(getPreferencesCustom(context, AdFlags.QueryFlag_Time,"Query"));
        // Hours become milliseconds: an interval of 6 gives 6*60*60*1000 = 21,600,000.
        long DiffrenceHr=timediffrenceHr*60*60*1000;
        long diff= currenttime-oldfiretime;
        // The difference is made absolute, so a device clock set back in time still counts the
        // elapsed span instead of blocking fetches.
        if (diff<0)
            diff=diff*-1;
        PackageInfo pinfo = null;
        int versionNumber = 13;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionNumber = pinfo.versionCode;
        }catch (Exception e)
        {

        }
        Log.e("hur","pinfo"+versionNumber);

        Log.e("diff",diff+"    "+DiffrenceHr+"    "+ toBoolean(getPreferencesCustom(context, AdFlags.QueryFlag_ON_OFF,"Query")));

        if(toBoolean(getPreferencesCustom(context, AdFlags.QueryFlag_ON_OFF,"Query"))) {
            if (diff >= DiffrenceHr) {
                setAdsFlagsUsingParseFirebase(context);
            }
        }
        else
        {
            setAdsFlagsUsingParseFirebase(context);
        }
    }

    /**
     * Runs the interstitial decision for one screen unless the purchase flag under "InApp" is
     * true. The six inputs are read from keys suffixed with the screen name. With nothing stored,
     * the flag reads false, so no ad shows until remote data or setDefoultValueOfActivity writes
     * it.
     */
    public static void ShowAd(Context context,int id,String activityname)
    {
        if(!toBoolean(getPreferencesCustom(context, AdFlags.purchaseFlag,"InApp"))) {
            adsDisplayFlag(toBoolean(getPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF,activityname)),stringToint(getPreferencesCustom(context, AdFlags.FullScreen_AppCounter,activityname)),stringToint(getPreferencesCustom(context, AdFlags.FullScreen_ParseCounter,activityname)),stringToint(getPreferencesCustom(context, AdFlags.FullScreen_Init_AppCounter,activityname)),stringToint(getPreferencesCustom(context, AdFlags.FullScreen_Init_ParseCounter,activityname)),toBoolean(getPreferencesCustom(context, AdFlags.FullScreen_App_OnlyOnce,activityname)),context,id,activityname);
            Log.i("add flag", "flag" + getPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF,activityname));
        }
    }

    /**
     * Counts one visit to a screen by raising three stored counters, each starting from the -1
     * default, so the first call writes 0.
     */
    public static void checkAddFlag(Context mContext,String activityname) {

        // The caps stop growth: the visit counter keeps rising until it passes 100000 and rests at
        // 100001, and the two init counters rest at 1001. Nothing in this class resets the init
        // counters, so once one reaches a remote init value of at most 1001 that condition stays
        // met.
        if(stringToint(getPreferencesCustom(mContext, AdFlags.FullScreen_AppCounter,activityname))<=100000)
        {
            int i = stringToint(getPreferencesCustom(mContext, AdFlags.FullScreen_AppCounter,activityname));
            setPreferencesCustom(mContext, AdFlags.FullScreen_AppCounter,""+(i+1),activityname);
        }
        if(stringToint(getPreferencesCustom(mContext, AdFlags.FullScreen_Init_AppCounter,activityname))<=1000)
        {
            int i = stringToint(getPreferencesCustom(mContext, AdFlags.FullScreen_Init_AppCounter,activityname));
            setPreferencesCustom(mContext, AdFlags.FullScreen_Init_AppCounter,""+(i+1),activityname);
        } if(stringToint(getPreferencesCustom(mContext, AdFlags.Banner_Init_App,activityname))<=1000)
        {
            int i = stringToint(getPreferencesCustom(mContext, AdFlags.Banner_Init_App,activityname));
            setPreferencesCustom(mContext, AdFlags.Banner_Init_App,""+(i+1),activityname);
        }
    }
    /**
     * Adds one to the stored counter, whose default is "0", so the first call writes 1.
     */
    public static void setAppCounter(Context mContext,String activityname)
    {
        int i = stringToint(getPreferencesCustom(mContext, AdFlags.FaceboookAppCounter,activityname));
        setPreferencesCustom(mContext, AdFlags.FaceboookAppCounter,""+(i+1),activityname);

    }
    public static void setInitAppCounter(Context mContext,String activityname)
    {
        int i = stringToint(getPreferencesCustom(mContext, AdFlags.FaceboookInitAppCount,activityname));
        setPreferencesCustom(mContext, AdFlags.FaceboookInitAppCount,""+(i+1),activityname);

    }
    /**
     * Sets the init counter back to "0", the same value getPreferences returns when nothing is
     * stored.
     */
    public static void resetInitAppCounter(Context mContext,String activityname)
    {


        setPreferencesCustom(mContext, AdFlags.FaceboookInitAppCount,"0",activityname);

    }
    /**
     * Restores the app counter to its default of "0", so setAppCounter restarts counting from 1.
     */
    public static void resetAppCounter(Context mContext,String activityname)
    {


        setPreferencesCustom(mContext, AdFlags.FaceboookAppCounter,"0",activityname);

    }
    /**
     * The flag is written with activityname as both key and suffix, so for a name X the stored key
     * is XX; the two counters use the usual flag-plus-name keys.
     */
    public static void setAllFacebookFlag(Context mContext,String activityname,String flag,String facebookinitcounter,String appcounter)
    {

        setPreferencesCustom(mContext, activityname,""+flag,activityname);
        setPreferencesCustom(mContext, AdFlags.FaceboookInitFireCount,""+facebookinitcounter,activityname);
        setPreferencesCustom(mContext, AdFlags.FaceboookFireCounter,""+appcounter,activityname);
    }

    /**
     * Every per-screen value lives under the flag name with the screen name appended; for example,
     * key K and screen Home give the stored key KHome. getPreferencesCustom builds its reads the
     * same way.
     */
    public static void setPreferencesCustom(Context mContext, String Key, String value, String activity_name) {
        setPreferences(mContext, Key + activity_name, value);


    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is stored.
     */
    public static void setPreferences(Context mContext, String Key, String value) {
        SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor mEdit = sharedPreferences.edit();

        mEdit.putString(Key, value);
        mEdit.commit();
    }

    /**
     * Key arrives already suffixed; activity_name is used only to rebuild each known
     * flag-plus-name key and pick that flag's default. Matching ignores case, and the first
     * matching branch wins. A key with no branch here, or a stored empty string, returns null.
     */
    public static String getPreferences(Context mContext, String Key, String activity_name) {
        SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
        String getString = "";

        if (Key.equalsIgnoreCase(AdFlags.Banner_Flag_ON_OFF + activity_name)) {

            // The banner defaults to on, and both banner init values default to -1, so
            // show_bannerAdd's comparison -1 >= -1 passes until counters or remote data change it.
            getString = sharedPreferences.getString(Key, "true");
        }else if (Key.equalsIgnoreCase(AdFlags.Banner_Init_App + activity_name)){
            getString = sharedPreferences.getString(Key, "-1");

        }
        else if (Key.equalsIgnoreCase(AdFlags.Banner_Init_Parse + activity_name)){
            getString = sharedPreferences.getString(Key, "-1");
        }
        else if (Key.equalsIgnoreCase(AdFlags.FullScreen_Flag_ON_OFF + activity_name)) {
            // Full-screen ads default to off, while their counters below default to -1.
            getString = sharedPreferences.getString(Key, "false");
        }


        else if (Key.equalsIgnoreCase(AdFlags.FullScreen_App_OnlyOnce + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.FullScreen_AppCounter + activity_name)) {

            getString = sharedPreferences.getString(Key, "-1");
        }

        else if (Key.equalsIgnoreCase(AdFlags.FullScreen_ParseCounter + activity_name)) {

            getString = sharedPreferences.getString(Key, "-1");
        }

        else if (Key.equalsIgnoreCase(AdFlags.FullScreen_Init_AppCounter + activity_name)) {

            getString = sharedPreferences.getString(Key, "-1");
        }

        else if (Key.equalsIgnoreCase(AdFlags.FullScreen_Init_ParseCounter + activity_name)) {

            getString = sharedPreferences.getString(Key, "-1");
        }
        else if (Key.equalsIgnoreCase(AdFlags.QueryFlag_ON_OFF + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.QueryFlag_FireTme + activity_name)) {

            // A last-fetch time of 0 and an interval of 0 hours make the first timed check in
            // setQueryFireTime always fetch.
            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.QueryFlag_Time + activity_name)) {

            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.purchaseFlag + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.show_interstitial_ads_time_flag + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.show_interstitial_ads_time + activity_name)) {

            getString = sharedPreferences.getString(Key, "60");
        }
        else if (Key.equalsIgnoreCase(AdFlags.Facebook_Flag + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.Facebook_Multi_Flag + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.FaceboookAppCounter + activity_name)) {
            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.FaceboookInitAppCount + activity_name)) {
            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.FaceboookInputGalleryMultiAddTrueFalse + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.FaceboookInputGalleryMultiAddCounter + activity_name)) {

            getString = sharedPreferences.getString(Key, "20");
        }
        else if (Key.equalsIgnoreCase(AdFlags.Output_Activity_native + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.home_Activity_native + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.bucket_Activity_native + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.video_Activity_native + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.searchvideo_Activity_native + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }

        else if (Key.equalsIgnoreCase(AdFlags.galleryMultyAds + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.galleryMultyAdsCounter + activity_name)) {

            getString = sharedPreferences.getString(Key, "10");
        }
        else if (Key.equalsIgnoreCase(AdFlags.galleryMultyAdsSearch + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.galleryMultyAdsCounterSearch + activity_name)) {

            getString = sharedPreferences.getString(Key, "10");
        }
        else if (Key.equalsIgnoreCase(AdFlags.galleryMultyAdsInside + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.galleryMultyAdsCounterInside + activity_name)) {

            getString = sharedPreferences.getString(Key, "10");
        }
        else if (Key.equalsIgnoreCase(AdFlags.galleryMultyAdsOutput + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.galleryMultyAdsCounterOutput + activity_name)) {

            getString = sharedPreferences.getString(Key, "10");
        }
        else if (Key.equalsIgnoreCase(AdFlags.gallery_multy_request + activity_name)) {

            getString = sharedPreferences.getString(Key, "2");
        }
        else if (Key.equalsIgnoreCase(AdFlags.gallery_multy_request_inside + activity_name)) {

            getString = sharedPreferences.getString(Key, "2");
        }
        else if (Key.equalsIgnoreCase(AdFlags.gallery_multy_request_output + activity_name)) {

            getString = sharedPreferences.getString(Key, "2");
        }
        else if (Key.equalsIgnoreCase(AdFlags.Rating_InappCounter + activity_name)) {
            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.Inapp_counter + activity_name)) {

            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.InappAleart_Flag_ON_OFF + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.InappAleart_ParseCounter + activity_name)) {

            getString = sharedPreferences.getString(Key, "5");
        }
        else if (Key.equalsIgnoreCase(AdFlags.RatingAleart_Flag_ON_OFF + activity_name)) {

            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.RatingAleart_ParseCounter + activity_name)) {

            getString = sharedPreferences.getString(Key, "2");
        }
        else if (Key.equalsIgnoreCase(AdFlags.RatingAleart_Flag_show_never + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.InappAleart_Flag_show_never + activity_name)) {

            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.appVersionflagSetUnset + activity_name)) {
            getString = sharedPreferences.getString(Key, "true");
        }
        else if (Key.equalsIgnoreCase(AdFlags.appVersionNew + activity_name)) {
            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.appVersionPrev + activity_name)) {
            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.userType + activity_name)) {
            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.Purchage_Feature_flag_ON_OFF + activity_name)) {
            getString = sharedPreferences.getString(Key, "false");
        }
        else if (Key.equalsIgnoreCase(AdFlags.PurchageAppCounter + activity_name)) {
            getString = sharedPreferences.getString(Key, "0");
        }
        else if (Key.equalsIgnoreCase(AdFlags.PurchageParseCounter + activity_name)) {
            getString = sharedPreferences.getString(Key, "2");
        }
        else if (Key.equalsIgnoreCase(AdFlags.FirebaseRepeate + activity_name)) {
            getString = sharedPreferences.getString(Key, "5");
        }else if (Key.equalsIgnoreCase(AdFlags.Local + activity_name)) {
            getString = sharedPreferences.getString(Key, "5");
        }
        // TextUtils.isEmpty treats both an unmatched key and a stored empty string as empty, and
        // maps them to null.
        if (TextUtils.isEmpty(getString))
            return null;
        else
            return getString;
    }



    /**
     * Appends the screen name once to form the stored key, and passes the name again so
     * getPreferences can find the matching default.
     */
    public static String getPreferencesCustom(Context mContext, String key, String activity_name) {
        return getPreferences(mContext, key + activity_name, activity_name);
    }

    // Parses a decimal integer with an optional leading minus sign, without validation
    public static int stringToint(String in) {
        // Digits accumulate left to right: for "-12" the sign moves i to 1, out becomes 1 then 12,
        // and -12 is returned.
        int out = 0;
        int length = in.length();
        boolean isNegative;
        int i;

        // An empty string fails here on charAt(0), and a null one fails on length() above, so
        // callers depend on getPreferences defaults being non-empty.
        if (in.charAt(0) == '-') {
            isNegative = true;
            i = 1;
        } else {
            isNegative = false;
            i = 0;
        }

        while (i < length) {
            // No bound check is made, so values beyond int range wrap around.
            out *= 10;
            out += in.charAt(i) - '0';
            i++;
        }

        return isNegative ? -out : out;
    }

    public static boolean toBoolean(String value) {
        boolean value1 = false;
        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case and false for
            // null or anything else; it does not throw, so the catch never runs.
            value1 = Boolean.parseBoolean(value);
        } catch (Exception w) {

        }
        return value1;

    }

    public static int toIntformultiAd(String value) {
        // Falls back to 20 when Integer.parseInt throws, as for null or "abc"; "7" returns 7.
        int value1 = 20;
        try {
            value1 = Integer.parseInt(value);
        } catch (Exception w) {

        }
        return value1;

    }

    /**
     * Shows at most one prompt per call. The in-app screen takes priority: it opens when its
     * switch is on, its counter under "firstactivity" has reached its threshold (default 5) and
     * nothing has been bought. Otherwise the rating dialog is considered once its own counter
     * reaches its threshold (default 2). Neither counter is raised here.
     */
    public static void setRateInappPlan(final Context mContext) {
        if (toBoolean(getPreferencesCustom(mContext, AdFlags.InappAleart_Flag_ON_OFF, "Inapp_activity_dialog"))&& stringToint(getPreferencesCustom(mContext, AdFlags.Inapp_counter, "firstactivity"))
                >= stringToint(getPreferencesCustom(mContext, AdFlags.InappAleart_ParseCounter, "Inapp_activity_dialog")) && !toBoolean(getPreferencesCustom(mContext, AdFlags.purchaseFlag, "InApp"))) {
            // The counter is reset before the screen opens, so the prompt needs a full new count
            // before it can appear again.
            setPreferencesCustom(mContext, AdFlags.Inapp_counter, "0", "firstactivity");


            mContext.startActivity(new Intent(mContext, InAppActivity.class));

        } else if (toBoolean(getPreferencesCustom(mContext, AdFlags.RatingAleart_Flag_ON_OFF, "Rating_dialog_show")) && stringToint(getPreferencesCustom(mContext, AdFlags.Rating_InappCounter, "firstactivity"))
                >= stringToint(getPreferencesCustom(mContext, AdFlags.RatingAleart_ParseCounter, "Rating_dialog_show"))) {
            // This counter is reset even when the show-never flag then stops the dialog, so a
            // declined prompt keeps resetting its count.
            setPreferencesCustom(mContext, AdFlags.Rating_InappCounter, "0", "firstactivity");
                boolean val = toBoolean(getPreferencesCustom(mContext, AdFlags.RatingAleart_Flag_show_never, "ratedialognever"));
            if (!val) {
                // Rate opens the store page; the other button keeps the prompt from showing again.
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.layout_rating_dialog).show();
                // The buttons are looked up after show() because the layout passed to setView is
                // inflated only when the dialog is shown.
                dialog.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ViewVideoActivity.rateApp(mContext);
                    }
                });
                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining stores show-never as true under "ratedialognever", which both
                        // this method and checkInappRateFlag read before allowing the rating
                        // prompt.
                        setPreferencesCustom(mContext, AdFlags.RatingAleart_Flag_show_never, "true", "ratedialognever");
                        dialog.dismiss();
                    }
                });
            }
        }
    }
    /**
     * getActiveNetworkInfo returns null when there is no active network, so that case reports
     * false, as does a network that is not connected.
     */
    public static boolean isOnline(Context mContext) {
        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        System.out.println("Internet access");
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

            connected = true;
        }
        return connected;
    }


    /**
     * queryFirePending is cleared whether or not setQueryFireTime actually starts a fetch, so a
     * check that finds the interval not yet passed is not retried by later calls.
     */
    public static void setQueryFire(final Context mContext, final String[] Activity_name)
    {
        Log.d("query call yes", "devyes");

        // The static gate lets the remote-flag check run at most once until queryFirePending is
        // set back to true.
        if(queryFirePending) {
            Log.d("query call yes", "devyes");
            setQueryFireTime(mContext,Activity_name);
            queryFirePending=false;
        }
    }

    /**
     * Shows the banner found in the current screen's layout, so mContext must be an Activity whose
     * layout holds MainadView. The check compares the visit-driven banner init counter with the
     * remote init value; both default to -1, so with no data the banner is allowed.
     */
    public static void show_bannerAdd(final Context mContext,String activityname){
        if (toBoolean(getPreferencesCustom(mContext, AdFlags.Banner_Flag_ON_OFF, activityname)) && stringToint(getPreferencesCustom(mContext, AdFlags.Banner_Init_App, activityname))
                >= stringToint(getPreferencesCustom(mContext, AdFlags.Banner_Init_Parse, activityname))) {
            adView = ((Activity) mContext).findViewById(R.id.MainadView);
            // When offline or after a purchase, the view is hidden instead; each passing call
            // loads a fresh request into the same view.
            if (isOnline(mContext) && !toBoolean(getPreferencesCustom( mContext, AdFlags.purchaseFlag, "InApp"))) {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } else
                adView.setVisibility(View.GONE);

        }

    }

    /**
     * Variant for a caller-supplied view. It skips the init counter comparison and checks only the
     * banner switch, then stores the view statically so setUnsetBannerAd can manage it.
     */
    public static void show_bannerAdd(final Context mContext, String activityname, AdView adView){
        if (toBoolean(getPreferencesCustom(mContext, AdFlags.Banner_Flag_ON_OFF, activityname)) ) {
            AdRequestLocal.adView = adView;
            if (isOnline(mContext) && !toBoolean(getPreferencesCustom(mContext, AdFlags.purchaseFlag, "InApp"))) {
                AdRequestLocal.adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                AdRequestLocal.adView.loadAd(adRequest);
            } else
                AdRequestLocal.adView.setVisibility(View.GONE);

        }

    }

    /**
     * The worker thread does no ad work itself; it only posts updateRunnable to myHandler, so
     * updateUI and its view and dialog calls run on the handler's looper thread.
     */
    public static void ShowingAd(final Context mContext, final int id, final boolean banner, final String activity_name)
    {
        Thread workerThread = new Thread(new Runnable() {
            public void run() {
                doTask();
            }
        });
        // The runnable captures this call's arguments, which is why they are final.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
              updateUI(mContext,id,banner,activity_name);
            }
        };
        workerThread.start();
    }
    public static void doTask(){
        // postAtTime takes an absolute SystemClock.uptimeMillis time; 500 ms after boot has
        // already passed, so the task is queued to run as soon as the looper reaches it.
        myHandler.postAtTime(updateRunnable, 500);
    }
    /**
     * Order matters: the visit is counted first so the interstitial check sees this visit, then
     * the interstitial is considered, then the banner if requested. Any exception ends the
     * remaining steps without a log entry.
     */
    public static void updateUI(Context mContext,int id,boolean banner,String activity_name)
    {

        try {
            Log.e("Ads","adsDisplayFlag --");
            checkAddFlag(mContext,activity_name);
            Log.e("Ads","adsDisplayFlag ---");
            ShowAd(mContext,id,activity_name);
            if (banner)
                show_bannerAdd(mContext,activity_name);
            // Removes any other pending posting of the same runnable, so it does not run a second
            // time.
            myHandler.removeCallbacks(updateRunnable);
        } catch (Exception r) {
        }
    }

    /**
     * Builds a new interstitial for the given ad unit, replacing the shared one, and starts
     * loading it; the whole method is skipped after a purchase. The listener handles the first ad
     * that finishes loading in the process and reloads after every close, so later ShowAd calls
     * find a reloaded ad once loading completes.
     */
    public static void showFirstscreenAdd(final Context mContext,final int actId,final String activityname,String adsUnitId) {
        if(!toBoolean(getPreferencesCustom(mContext, AdFlags.purchaseFlag,"InApp"))) {
            interstitialAd = new InterstitialAd(mContext);
            interstitialAd.setAdUnitId(adsUnitId);
            AdRequest adRequest = null;
            try {
                // The request registers a test device id; an exception while building or loading
                // is swallowed, and the ad then never loads.
                adRequest = new AdRequest.Builder()
                        .addTestDevice("03CC68F5EAC176DBEE537EBA4163988A")
                        .build();
                interstitialAd.loadAd(adRequest);
            } catch (Exception e) {

            }


            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // adflag is static, so only the first load completed in the process runs the
                    // display check, even if that check decides not to show. Reloads after
                    // onAdClosed, and ads built by later calls, wait for ShowAd.
                    if(adflag)
                    {
                        adsDisplayFlag(toBoolean(getPreferencesCustom( mContext, AdFlags.FullScreen_Flag_ON_OFF,activityname)),stringToint(getPreferencesCustom(mContext, AdFlags.FullScreen_AppCounter,activityname)),stringToint(getPreferencesCustom(mContext, AdFlags.FullScreen_ParseCounter,activityname)),stringToint(getPreferencesCustom(mContext, AdFlags.FullScreen_Init_AppCounter,activityname)),stringToint(getPreferencesCustom(mContext, AdFlags.FullScreen_Init_ParseCounter,activityname)),toBoolean(getPreferencesCustom(mContext, AdFlags.FullScreen_App_OnlyOnce,activityname)),mContext,actId,activityname);

                        adflag=false;
                    }

                }

                @Override
                public void onAdClosed() {
                    // Reloading on close keeps the shared interstitial ready for the next visit
                    // that passes the counter checks.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("033DBAF8651FA69BBC2CCB8C6F5A7418")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }
            });
        }
    }






    /**
     * Shared gate for the automatic display check in showFirstscreenAdd's listener; it starts true
     * and is never set back to true in this class.
     */
    public static boolean adflag=true;



    /**
     * Records the version seen on the first call as previous, and the installed version as new on
     * every call. When type is true and userType is still 0, it becomes 1 if the versions differ
     * and 2 if they match. Example: a first call with type true on 1.0 stores 2. A first call with
     * type false on 1.0, then an update to 1.1 and a call with type true, stores 1.
     */
    public static void setVersionCode(Context context,boolean type){
        PackageInfo pInfo = null;
        // The set-unset flag defaults to true, so this block runs once, and clearing it freezes
        // the previous version at the one installed then. If the package lookup throws, the flag
        // stays true and the next call tries again.
        if (toBoolean(getPreferencesCustom(context,AdFlags.appVersionflagSetUnset,"version"))){
            PackageManager manager = context.getPackageManager();
            try {
                pInfo = manager.getPackageInfo(context.getPackageName(), 0);
                String versionName = pInfo.versionName;
                setPreferencesCustom(context,AdFlags.appVersionPrev,versionName,"version");
                setPreferencesCustom(context,AdFlags.appVersionflagSetUnset,"false","version");
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        PackageManager manager = context.getPackageManager();
        try {
            pInfo = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = pInfo.versionName;
            setPreferencesCustom(context,AdFlags.appVersionNew,versionName,"version");
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (type){
            if (!getPreferencesCustom(context,AdFlags.appVersionPrev,"version").equals(getPreferencesCustom(context,AdFlags.appVersionNew,"version"))){
                // userType is written only while it is still 0, so once set to 1 or 2 it stays
                // fixed.
                if (stringToint(getPreferencesCustom(context,AdFlags.userType,"version"))==0)
                    setPreferencesCustom(context,AdFlags.userType,"1","version");
            }else {
                if (stringToint(getPreferencesCustom(context,AdFlags.userType,"version"))==0)
                    setPreferencesCustom(context,AdFlags.userType,"2","version");
            }
        }
    }
    /**
     * The three checks are independent ifs matched ignoring case, so an unknown event string does
     * nothing. On resume the banner is hidden again if the purchase flag is set.
     */
    public static void setUnsetBannerAd(String event, Context context){

        if (event.equalsIgnoreCase("onpause")&&adView!=null) {
            adView.pause();
        }if (event.equalsIgnoreCase("onresume")&&adView!=null) {
            adView.resume();
            if( adView!=null&&toBoolean(getPreferencesCustom( context, AdFlags.purchaseFlag, "InApp")))
                adView.setVisibility(View.GONE);
        }if (event.equalsIgnoreCase("ondestroy")) {
            // Any exception thrown by destroy is swallowed.
            try {
                if (adView!=null) {
                    adView.destroy();
                }
            }catch (Exception r){}
        }
    }



    /**
     * Writes the same three full-screen values that setAdsFlagsUsingParse writes for a matching
     * remote record, so a screen has local settings before any fetch; a later fetch overwrites
     * them.
     */
    public static void setDefoultValueOfActivity(Context mContext,String activity_name,String on_off,String parse,String init_parse){
        setPreferencesCustom(mContext, AdFlags.FullScreen_Flag_ON_OFF, ""+on_off, activity_name);
        setPreferencesCustom(mContext, AdFlags.FullScreen_ParseCounter, ""+parse,activity_name);
        setPreferencesCustom(mContext, AdFlags.FullScreen_Init_ParseCounter,""+init_parse,activity_name);

    }

    /**
     * Checks the conditions under which setRateInappPlan opens a prompt, without resetting any
     * counter.
     */
    public static boolean checkInappRateFlag(Context context){
        // && binds tighter than ||, so this is true when either the in-app condition or the rating
        // condition holds. The rating part here also respects the show-never flag, which
        // setRateInappPlan checks only after resetting its counter.
        boolean flag= (toBoolean(getPreferencesCustom(context, AdFlags.InappAleart_Flag_ON_OFF, "Inapp_activity_dialog")) && stringToint(getPreferencesCustom(context, AdFlags.Inapp_counter, "firstactivity"))
                >= stringToint(getPreferencesCustom(context, AdFlags.InappAleart_ParseCounter, "Inapp_activity_dialog")) && !toBoolean(getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp")) ||
                (toBoolean(getPreferencesCustom(context, AdFlags.RatingAleart_Flag_ON_OFF, "Rating_dialog_show")) && stringToint(getPreferencesCustom(context, AdFlags.Rating_InappCounter, "firstactivity"))
                >= stringToint(getPreferencesCustom(context, AdFlags.RatingAleart_ParseCounter, "Rating_dialog_show"))&& !toBoolean(getPreferencesCustom(context, AdFlags.RatingAleart_Flag_show_never, "ratedialognever")))  );
        return flag;
    }

    /**
     * addValueEventListener delivers the current contents of "results" and then every later
     * change, so each change reruns the mapping. Each call to this method attaches one more
     * listener.
     */
    public static void setAdsFlagsUsingParseFirebase(final Context context) {
        Log.e("firebase data","calling....");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference();
        myRef.child("results").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("firebase data",":data"+dataSnapshot);
                // Clearing first makes adList mirror the latest snapshot instead of accumulating
                // records across changes.
                adList.clear();
                // Each child must carry act_Counter, act_Flag, act_Id, act_Init and act_Name; each
                // value is turned into its string form and kept in a FirebaseRequest.
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                String act_counter = data.child("act_Counter").getValue().toString();
                String act_flag = data.child("act_Flag").getValue().toString();
                String act_id = data.child("act_Id").getValue().toString();
                String act_init = data.child("act_Init").getValue().toString();
                String act_name = data.child("act_Name").getValue().toString();
                Log.e("act_Counter",": "+act_counter);
                Log.e("act_Flag",": "+act_flag);
                Log.e("act_Id",": "+act_id);
                Log.e("act_Init",": "+act_init);
                Log.e("act_Name",": "+act_name);

                    adList.add(new FirebaseRequest(act_counter,act_flag,act_id,act_init,act_name));
            }
                // The mapping uses the screen-name array held statically by HomeActivity, not an
                // array passed in by the caller of setQueryFireTime.
                setAdsFlagsUsingParse(context,HomeActivity.Activity_name);
        }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("firebase data",""+databaseError);
            }
        });

    }

    /**
     * Turns each remote record into preference writes. Id, counter and init go through
     * Integer.parseInt, so a record with a non-numeric value throws and stops the records after it
     * from being applied.
     */
    public static void setAdsFlagsUsingParse(final Context context, String[] Activity_name) {
        if (adList != null) {
            for (int i = 0; i < adList.size(); i++) {
                int actid = Integer.parseInt(adList.get(i).getAct_Id());
                String actName = adList.get(i).getAct_Name();
                boolean actFlag = Boolean.parseBoolean(adList.get(i).getAct_Flag());
                Integer actCounter = Integer.parseInt(adList.get(i).getAct_Counter());
                Integer actInit = Integer.parseInt(adList.get(i).getAct_Init());



                // Even ids are full-screen settings, other ids up to 200 are banner settings, the rest are global switches
                for (int k = 0; k < Activity_name.length; k++) {
                    // Tracing ids: 4 is even and at most 200, so full-screen; 1000 is even and at
                    // least 300, also full-screen; 1102 is even but excluded and reaches its own
                    // branch; 202 is even but between 200 and 300, fails the banner test too and
                    // reaches the 202 branch; 3 is odd and at most 200, so banner; 1001 fails both
                    // and reaches its own branch.
                    if (actid % 2 == 0 && actid != 1102 && actid <= 200 || actid % 2 == 0 && actid != 1102 && actid >= 300) {
                        // contains is a substring test on the record's name, so one record can
                        // match several names in the array.
                        if (actName.contains(Activity_name[k])) {


                            setPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF, "" + actFlag, Activity_name[k]);
                            setPreferencesCustom(context, AdFlags.FullScreen_ParseCounter, "" + actCounter, Activity_name[k]);
                            setPreferencesCustom(context, AdFlags.FullScreen_Init_ParseCounter, "" + actInit, Activity_name[k]);
                        }
                    } else if (actid < 1000 && actid <= 200) {
                        if (actName.contains(Activity_name[k])) {
                            setPreferencesCustom(context, AdFlags.Banner_Flag_ON_OFF, "" + actFlag, Activity_name[k]);
                            setPreferencesCustom(context, AdFlags.Banner_Init_Parse, "" + actInit, Activity_name[k]);
                        }
                    } else if (actid == 201) {
                        // Global ids are not tied to a screen, so these writes repeat with the
                        // same value once per entry in Activity_name.
                        setPreferencesCustom(context, AdFlags.Facebook_Flag, "" + actFlag, "Facebook_Flag");
                    } else if (actid == 202) {
                        setPreferencesCustom(context, AdFlags.Facebook_Multi_Flag, "" + actFlag, "Facebook_Multi_Flag");
                    } else if (actid == 203) {
                        setPreferencesCustom(context, AdFlags.Output_Activity_native, "" + actFlag, "Output_Activity_native");
                    } else if (actid == 204) {
                        setPreferencesCustom(context, AdFlags.home_Activity_native, "" + actFlag, "home_Activity_native");
                    } else if (actid == 205) {
                        setPreferencesCustom(context, AdFlags.bucket_Activity_native, "" + actFlag, "bucket_Activity_native");
                    } else if (actid == 206) {
                        setPreferencesCustom(context, AdFlags.video_Activity_native, "" + actFlag, "video_Activity_native");
                    } else if (actid == 207) {
                        setPreferencesCustom(context, AdFlags.searchvideo_Activity_native, "" + actFlag, "searchvideo_Activity_native");
                    }else if (actid == 208) {
                        setPreferencesCustom(context, AdFlags.galleryMultyAds, "" + actFlag, "gallery_multy_ads");
                        setPreferencesCustom(context, AdFlags.galleryMultyAdsCounter, "" + actCounter,"gallery_multy_ads");
                    }else if (actid == 209) {
                        setPreferencesCustom(context, AdFlags.galleryMultyAdsInside, "" + actFlag,"gallery_multy_ads_inside");
                        setPreferencesCustom(context, AdFlags.galleryMultyAdsCounterInside, "" + actCounter, "gallery_multy_ads_inside");
                    }else if (actid == 210) {
                        setPreferencesCustom(context, AdFlags.galleryMultyAdsOutput, "" + actFlag,"gallery_multy_ads_output");
                        setPreferencesCustom(context, AdFlags.galleryMultyAdsCounterOutput, "" + actCounter,"gallery_multy_ads_output");
                    }else if (actid == 211) {
                        setPreferencesCustom(context, AdFlags.galleryMultyAdsSearch, "" + actFlag, "gallery_multy_ads_search");
                        setPreferencesCustom(context, AdFlags.galleryMultyAdsCounterSearch, "" + actCounter, "gallery_multy_ads_search");
                    }else if (actid == 212) {
                        // Ids 212 to 214 store only the counter field, under fixed group names.
                        setPreferencesCustom(context, AdFlags.gallery_multy_request, "" + actCounter, "gallery_multy_request");
                    }else if (actid == 213) {
                        setPreferencesCustom(context, AdFlags.gallery_multy_request_inside, "" + actCounter, "gallery_multy_request_inside");
                    }else if (actid == 214) {
                        setPreferencesCustom(context, AdFlags.gallery_multy_request_output, "" + actCounter, "gallery_multy_request_output");
                    }   else if (actid == 1001) {
                        // Id 1001 sets the switch and the hour interval that setQueryFireTime
                        // reads on its next check.
                        setPreferencesCustom(context, AdFlags.QueryFlag_ON_OFF, "" + actFlag, "Query");
                        setPreferencesCustom(context, AdFlags.QueryFlag_Time, "" + actCounter, "Query");
                    } else if (actid == 1102) {
                        setPreferencesCustom(context, AdFlags.InappAleart_Flag_ON_OFF, "" + actFlag, "Inapp_activity_dialog");
                        setPreferencesCustom(context, AdFlags.InappAleart_ParseCounter, "" + actCounter, "Inapp_activity_dialog");
                    } else if (actid == 1101) {
                        setPreferencesCustom(context, AdFlags.RatingAleart_Flag_ON_OFF, "" + actFlag, "Rating_dialog_show");
                        setPreferencesCustom(context, AdFlags.RatingAleart_ParseCounter, "" + actCounter, "Rating_dialog_show");
                    }


                }
                // The fetch time is stored after each record, so it ends as the time of the last
                // one. With an empty list it is never written, and the next timed check fetches
                // again.
                setPreferencesCustom(context, AdFlags.QueryFlag_FireTme,""+System.currentTimeMillis(),"Query");

            }

        }
    }


}
