/*
 * Reads and writes one boolean in the default shared preferences under
 * StorageHelper.purchaseNoAdsKey, keeping the preferences and editor in static fields that all
 * callers share.
 */
package com.evneza.photo.video.hider2019;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public PreferenceHelper(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public static boolean getFlag(Context context)
    {
        if(prefs == null)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            editor = prefs.edit();
        }
        return prefs.getBoolean(StorageHelper.purchaseNoAdsKey, false);
    }

    /**
     * Uses the static editor, which exists only after the constructor or getFlag has run; commit
     * writes synchronously and its result is ignored.
     */
    public static void setFlag(boolean flag)
    {
        editor.putBoolean(StorageHelper.purchaseNoAdsKey, flag);
        editor.commit();
    }


}
