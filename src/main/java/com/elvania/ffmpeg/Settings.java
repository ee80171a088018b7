/*
 * Stores and reads one integer success flag in the private "AddAudioVideo" SharedPreferences file,
 * reached through a lazily created shared instance.
 */
package com.elvania.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private String ADDAUDIO_TEXT_SETTINGS = "AddAudioVideo";
    private String Successflag="Successflag";
    private String FailedFlag="FailedFlag";

    /**
     * Created by the first getSettings call; later calls ignore their context argument.
     */
    private static Settings settings;

    public Settings(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(ADDAUDIO_TEXT_SETTINGS,
                Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public static Settings getSettings( Context context) {
        if (settings == null) {
            settings = new Settings(context);
        }
        return settings;
    }

    /**
     * Returns 0 when the flag has never been written.
     */
    public int getSuccessFlagVideo() {
        return appSharedPrefs.getInt(Successflag, 0);
    }

    public void SetSuccessFlagVideo(int flag) {
        // commit writes to disk synchronously on the calling thread; the boolean it returns is
        // ignored.
        prefsEditor.putInt(Successflag, flag).commit();
    }


}
