/*
 * Static helpers that keep browser settings in SharedPreferences, plus a few formatting and
 * display utilities. Each setting lives in its own preferences file under one fixed key. Its
 * setter commits synchronously and its getter supplies a default when the key is unset. Boolean
 * setters share the static prefs and prefsEditor fields and overwrite both on every call, while
 * setTransparency uses a local editor. The public static ints and the overlay color table are
 * shared state that this class declares but does not assign.
 */
package com.evneza.photo.video.hider2019.browser.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Patterns;

import java.text.DecimalFormat;

public class BrowserPrefs {
    /**
     * Holds the editor from the most recent boolean setter call.
     */
    static SharedPreferences.Editor prefsEditor;
    /**
     * Always two decimal places, so 1.5 prints as "1.50".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * These start at 0 and are not assigned anywhere in this class.
     */
    public static int selectedIndex;
    public static int currentIndex;
    public static int screenWidth;
    public static int screenHeight;
    public static int completeThreshold;

    /**
     * Black at rising alpha, from #00000000 up to #CC000000. In the middle stretch, entries repeat
     * in pairs, so neighboring indices there give the same shade.
     */
    public static String[] alphaOverlayColors = {"#00000000", "#03000000", "#05000000", "#08000000", "#0A000000", "#0D000000", "#0F000000", "#12000000", "#14000000", "#17000000", "#1A000000", "#1C000000", "#1F000000", "#21000000", "#24000000", "#26000000", "#29000000", "#2B000000", "#2E000000", "#30000000", "#33000000", "#36000000", "#38000000", "#3B000000", "#3D000000", "#40000000", "#42000000", "#45000000", "#47000000", "#4A000000", "#4D000000", "#4F000000", "#52000000", "#54000000", "#57000000", "#59000000", "#5C000000", "#5E000000", "#61000000", "#63000000", "#66000000", "#69000000", "#6B000000", "#6E000000", "#70000000", "#73000000", "#75000000", "#78000000", "#7A000000", "#7D000000", "#80000000", "#82000000", "#82000000", "#85000000", "#85000000", "#87000000", "#87000000", "#8A000000", "#8A000000", "#8C000000", "#8C000000", "#8F000000", "#8F000000", "#91000000", "#91000000", "#94000000", "#94000000", "#96000000", "#96000000", "#99000000", "#99000000", "#9C000000", "#9C000000", "#9E000000", "#9E000000", "#A1000000", "#A1000000", "#A3000000", "#A3000000", "#A6000000", "#A6000000", "#A8000000", "#A8000000", "#AB000000", "#AB000000", "#AD000000", "#AD000000", "#B0000000", "#B0000000", "#B3000000", "#B3000000", "#B5000000", "#B8000000", "#BA000000", "#BD000000", "#BF000000", "#C2000000", "#C4000000", "#C7000000", "#C9000000", "#CC000000"};

    static SharedPreferences prefs;

    public static void setNightMode(Context context, Boolean state) {
        prefs = context.getSharedPreferences("Night_Mode", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("Key", state);
        // commit writes before returning, and its boolean result is ignored.
        prefsEditor.commit();
    }

    public static Boolean isNightMode(Context context) {
        // Reads without touching the shared static fields. An unset key reads as false.
        return Boolean.valueOf(context.getSharedPreferences("Night_Mode", Context.MODE_PRIVATE).getBoolean("Key", false));
    }

    public static void setHistoryClear(Context context, Boolean state) {
        prefs = context.getSharedPreferences("History_Clear_Name", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("History_Clear_Key", state);
        prefsEditor.commit();
    }

    public static Boolean isHistoryClear(Context context) {
        return Boolean.valueOf(context.getSharedPreferences("History_Clear_Name", Context.MODE_PRIVATE).getBoolean("History_Clear_Key", false));
    }

    public static void setRemaining(Context context, Boolean state) {
        prefs = context.getSharedPreferences("Remaining_Name", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The getter reads the same "Ramaining_Key" spelling. Renaming it in only one place would
        // make stored values unreadable.
        prefsEditor.putBoolean("Ramaining_Key", state);
        prefsEditor.commit();
    }

    public static Boolean isRemaining(Context context) {
        return Boolean.valueOf(context.getSharedPreferences("Remaining_Name", Context.MODE_PRIVATE).getBoolean("Ramaining_Key", false));
    }

    public static void setIncognitoMode(Context context, Boolean state) {
        prefs = context.getSharedPreferences("Incognito_Mode", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("IncognitoKey", state);
        prefsEditor.commit();
    }

    public static Boolean isIncognitoMode(Context context) {
        return Boolean.valueOf(context.getSharedPreferences("Incognito_Mode", Context.MODE_PRIVATE).getBoolean("IncognitoKey", false));
    }

    public static void setTransparency(Context context, int state) {
        SharedPreferences.Editor edit = context.getSharedPreferences("Night_Mode_Transparency", Context.MODE_PRIVATE).edit();
        edit.putInt("Transparency_Key", state);
        edit.commit();
    }

    public static int getTransparency(Context context) {
        // Returns 50 until setTransparency has been called.
        return context.getSharedPreferences("Night_Mode_Transparency", Context.MODE_PRIVATE).getInt("Transparency_Key", 50);
    }

    public static Typeface loadTypeface(Context context) {
        // Creates a new Typeface from the tf.ttf asset on every call.
        return Typeface.createFromAsset(context.getAssets(), "tf.ttf");
    }


    /**
     * Divides by 1048576 (2^20), so the figures are in mebibytes. For example, 5242880 and
     * 10485760 give "5.00M/10.00M". Int parameters cap each size just under 2 GiB.
     */
    public static String formatSizes(int freeSpaceInBytes, int totalSpaceInBytes) {
        return new StringBuilder(String.valueOf(decimalFormat.format(((float) freeSpaceInBytes) / 1048576.0f))).append("M/").append(decimalFormat.format(((float) totalSpaceInBytes) / 1048576.0f)).append("M").toString();
    }

    public static float dpToPixels(float dip, Context ctx) {
        // Scales by densityDpi / 160. For example, 8 dp on a 480 dpi screen gives 3 * 8 = 24
        // pixels.
        return (((float) ctx.getResources().getDisplayMetrics().densityDpi) / 160.0f) * dip;
    }

    public static boolean isValidUrl(String text) {
        // matches() requires the whole string to fit the WEB_URL pattern, so surrounding text
        // makes it false.
        return Patterns.WEB_URL.matcher(text).matches();
    }
}
