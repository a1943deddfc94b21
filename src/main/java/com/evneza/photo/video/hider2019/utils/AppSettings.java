package com.evneza.photo.video.hider2019.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The lock's own settings: the passcode, the fingerprint flag (a switch on the lock screen
 * settings) and the security question with its answer. They live in the default shared
 * preferences, beside the settings the settings screen writes. An unset value reads as null.
 */
public class AppSettings {

    public static final String KEY_PASSCODE = "passcode";
    public static final String KEY_FINGERPRINT = "fingerprintUse";
    public static final String KEY_SECURITY_QUESTION = "securityQuestion";
    public static final String KEY_SECURITY_ANSWER = "securityAnswer";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPasscode(Context context) {
        return prefs(context).getString(KEY_PASSCODE, null);
    }

    public static void savePasscode(Context context, String passcode) {
        prefs(context).edit().putString(KEY_PASSCODE, passcode).commit();
    }

    public static boolean isPasscodeEnabled(Context context) {
        return getPasscode(context) != null;
    }

    public static boolean isFingerprintEnabled(Context context) {
        return prefs(context).getBoolean(KEY_FINGERPRINT, false);
    }

    public static String getSecurityQuestion(Context context) {
        return prefs(context).getString(KEY_SECURITY_QUESTION, null);
    }

    public static String getSecurityAnswer(Context context) {
        return prefs(context).getString(KEY_SECURITY_ANSWER, null);
    }

    public static void saveSecurityQuestion(Context context, String question, String answer) {
        prefs(context).edit().putString(KEY_SECURITY_QUESTION, question).putString(KEY_SECURITY_ANSWER, answer).commit();
    }
}
