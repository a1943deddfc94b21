/*
 * Holds app-wide static state and one helper: a shared pending-file list, two typefaces, three
 * intent action strings, a table mapping package names to colors, and launchApp, which opens
 * another installed app through its launcher intent. Every field is public and static, so any
 * caller reads and replaces the same values.
 */
package com.evneza.photo.video.hider2019;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AppUtils {

    /**
     * A single list shared by all callers because it is static; it starts empty.
     */
    public static ArrayList<File> pendingFiles = new ArrayList<>();
    /**
     * Both typefaces start null and stay null until some caller assigns them, so readers must
     * handle null.
     */
    public static Typeface primaryTypeface = null;
    public static Typeface secondaryTypeface = null;
    public static String refreshListAction = "applock.secret.refreshList";
    public static String stopSelfAction = "applock.secret.stopself";
    public static String removeAppAction = "com.secret.vault.removeapp";

    /**
     * An insertion-ordered map from package name to a fully opaque ARGB color (top byte 0xFF), so
     * iteration returns entries in the order they are put. The anonymous subclass fills the map in
     * its instance initializer, which is why it declares a serialVersionUID.
     */
    public static LinkedHashMap<String, Integer> appColors = new LinkedHashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
        put("com.whatsapp", 0xFF30B844);
        put("com.facebook.katana", 0xFF3B5998);
        put("com.tencent.mm", 0xFF00D20D);
        put("com.facebook.orca", 0xFF0084FF);
        put("com.viber.voip", 0xFF8F5DB7);
        put("jp.naver.line.android", 0xFF00c300);
        put("com.imo.android.imoim", 0xFF1F59AE);
        put("com.google.android.apps.messaging", 0xFF00ABF7);
        put("com.instagram.android", 0xFFE1306C);
        put("com.snapchat.android", 0xFFFFFC00);
        put("com.twitter.android", 0xFF55ACEE);
        put("org.telegram.messenger", 0xFF0088CC);
        put("com.skype.raider", 0xFF00ADED);
        put("com.bsb.hike", 0xFF3DB1FB);
        put("com.nimbuzz", 0xFFFF9C1C);
        put("com.tinder", 0xFFF16464);
        put("com.bbm", 0xFF414141);
    }};

    /**
     * Returns true only when the package has a launch intent and startActivity does not throw
     * ActivityNotFoundException. A package with no launch intent returns false with no message.
     * The exception case also returns false, but shows a long toast first.
     */
    public static boolean launchApp(Context context, PackageManager mPackageManager, String appPackage) {

        boolean appLaunched = false;
        Intent mIntent = mPackageManager.getLaunchIntentForPackage(appPackage);

        if (mIntent != null) {
            try {
                context.startActivity(mIntent);
                appLaunched = true;
            } catch (ActivityNotFoundException err) {
                Toast t = Toast.makeText(context, "Applications Not Found",
                        Toast.LENGTH_LONG);
                t.show();
            }
        }
        return appLaunched;
    }
}
