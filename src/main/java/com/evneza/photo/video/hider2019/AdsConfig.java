/*
 * Pulls advertising settings from remote JSON endpoints and stores them in the app's default
 * SharedPreferences. The endpoint URLs come from string resources. Static helpers read the stored
 * values back and fall back to fixed defaults. Each nested loader is an AsyncTask: doInBackground
 * calls fetchUrlContent, which sends a GET and passes the body to readStream; the loader parses
 * the text with org.json and writes fields under preference keys, and onPostExecute then runs on
 * the UI thread. The static getters read the same key strings the loaders write, so a key renamed
 * in a loader must be renamed in its getter too. Every loader returns "done" whether or not the
 * fetch or parse worked, so callers cannot tell a failed refresh from a good one and simply see
 * the older or default values.
 */
package com.evneza.photo.video.hider2019;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every field, method and nested class is static, so the class serves
 * only as a grouping for the fetch helpers, the loaders and the preference readers.
 */
public class AdsConfig {
    /**
     * Process-wide mutable flags that start at these values each time the class is loaded; they
     * are separate from the switches the loaders persist to preferences, and nothing in this class
     * changes them after initialisation.
     */
    public static boolean adsLoaded=false;
    public static boolean showSmallBannerAds=true;
    public static boolean showLargeBannerAds=true;
    public static boolean showInterstitialAds=true;
    public static boolean showRewardAds=true;
    public static boolean showNativeAds=true;

    /**
     * Returns the whole response body as text, or null when any exception is thrown along the way:
     * a malformed URL, a protocol error, an I/O failure or anything else. On HttpURLConnection an
     * error status such as 404 or 500 makes getInputStream throw, so that case also yields null.
     * Callers test for null to detect a failed fetch. An empty body comes back as an empty string
     * instead, which then fails JSON parsing in the loaders.
     */
    public static String fetchUrlContent(String mUrl) {

        String jsonStr = null;
        HttpURLConnection urlConnection;
        URL url;

        try {

            // new URL throws MalformedURLException when the string has no recognised protocol, so
            // a bad resource value ends in the first catch and a null return.
            url = new URL(mUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            // GET is also HttpURLConnection's default; a ProtocolException from this call is
            // caught below.
            urlConnection.setRequestMethod("GET");

            // getInputStream performs the request and blocks until the response arrives, so this
            // method must run off the UI thread; the loaders call it from doInBackground. On the
            // main thread Android raises NetworkOnMainThreadException, which the generic catch
            // would turn into a null return.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            // readStream closes the stream itself in its finally block, so no separate close is
            // needed here.
            jsonStr = readStream(in);

        } catch (MalformedURLException e) {
            Log.e("json", "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e("json", "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e("json", "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e("json", "Exception: " + e.getMessage());
        }

        // Stays null unless the connection produced an input stream and readStream was reached.
        return jsonStr;
    }



    /**
     * Reads the stream line by line and rejoins the lines with '\n', so line breaks are normalised
     * and a non-empty body always ends in a newline. For example, a body of "{}" yields "{}\n",
     * which JSONObject still parses because trailing whitespace is allowed. An empty stream gives
     * "". If reading fails part way, the stack trace is printed and the text read so far is
     * returned. That partial text usually fails JSON parsing in the loader rather than surfacing
     * as an error here.
     */
    public static String readStream(InputStream is) {

        // InputStreamReader without a charset decodes with the platform default, which is UTF-8 on
        // Android.
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;

        try {
            while ((line = r.readLine()) != null) {
                total.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the underlying stream in finally releases it on both the normal and the
                // failure path.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total.toString();
    }

    /**
     * Fetches per-screen ad unit ids for two networks from one endpoint and stores each id under
     * its own preference key. Like any AsyncTask, an instance can be executed only once, and a
     * second execute throws IllegalStateException, so each refresh needs a new loader. The editor
     * made in the constructor collects every write of the task.
     */
    public static class AdIdsLoader extends AsyncTask<String, Void, String> {
        public Activity activity;
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        /**
         * All puts in loadAdIds go into this one editor, and its pending changes reach storage
         * only through its commit calls.
         */
        public AdIdsLoader(Activity _activity) {
            activity = _activity;
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            editor = prefs.edit();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the params given to execute are forwarded, but loadAdIds
            // does not read them.
            return loadAdIds(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns.
            handleAdIdsResult(result);
        }

        /**
         * Expects a JSON object holding an "admob" object and a "fan" object, each with the same
         * set of fields, and copies every field into preferences. getString throws JSONException
         * for a missing key, which skips every later field. Puts made since the last commit are
         * then never written, because the editor is not committed again. For example, if "admob"
         * lacks "main_activity_big_native", the ids up to "phone_videosfragment_native" were
         * committed at the first boundary and nothing after them is saved, including the whole
         * "fan" node.
         */
        protected String loadAdIds(String... arg0) {
            // The endpoint URL is a string resource, so pointing at another server means changing
            // that resource, not this code.
            String jsonStr = fetchUrlContent(activity.getString(R.string.service_ads_ids_new));
            Log.e("wellMorning", "=======jsonStr===========|  " + jsonStr);

            // null means the fetch itself failed; then no preference is touched and existing
            // values stay as they are.
            if (jsonStr != null) {
                try {
                    // Throws JSONException for empty or non-object text, and the catch below only
                    // logs it.
                    JSONObject jobj = new JSONObject(jsonStr);

                    // Getting Admob JSON Node
                    JSONObject jobj_admob = jobj.getJSONObject("admob");

                    // Preference keys are spelled independently of the JSON field names, so
                    // readers must use the key passed to putString, not the JSON name.
                    String KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY = jobj_admob.getString("pin_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY-----------------------------|  " + KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY);
                    editor.putString("KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY", KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY);

                    String KEY_ADMOB_NATIVE_PATTERN_ACTIVITY = jobj_admob.getString("pattern_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_PATTERN_ACTIVITY-----------------------------|  " + KEY_ADMOB_NATIVE_PATTERN_ACTIVITY);
                    editor.putString("KEY_ADMOB_NATIVE_PATTERN_ACTIVITY", KEY_ADMOB_NATIVE_PATTERN_ACTIVITY);

                    String KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY = jobj_admob.getString("setting_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY-----------------------------|  " + "KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY");
                    editor.putString("KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY", KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY);

                    String KEY_ADMOB_NATIVE_CLOUD_DATA_ACTIVITY = jobj_admob.getString("clouddata_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_CLOUD_DATA_ACTIVITY-----------------------------|  " + KEY_ADMOB_NATIVE_CLOUD_DATA_ACTIVITY);
                    editor.putString("KEY_ADMOB_NATIVE_CLOUD_DATA_ACTIVITY", KEY_ADMOB_NATIVE_CLOUD_DATA_ACTIVITY);

                    String KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY = jobj_admob.getString("localpicture_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY-----------------------------|  " + KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY);
                    editor.putString("KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY", KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY);

                    String KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY = jobj_admob.getString("cloudpicture_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY-----------------------------|  " + KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY);
                    editor.putString("KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY", KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY);

                    String KEY_ADMOB_NATIVE_IMAGE_VIEW_ACTIVITY = jobj_admob.getString("imageview_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_IMAGE_VIEW_ACTIVITY-----------------------------|  " + KEY_ADMOB_NATIVE_IMAGE_VIEW_ACTIVITY);
                    editor.putString("KEY_ADMOB_NATIVE_IMAGE_VIEW_ACTIVITY", KEY_ADMOB_NATIVE_IMAGE_VIEW_ACTIVITY);

                    String KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY = jobj_admob.getString("videoplay_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY-----------------------------|  " + KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY);
                    editor.putString("KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY", KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY);

                    String KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT_ID = jobj_admob.getString("phone_picturesfragment_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT_ID-----------------------------|  " + KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT_ID);
                    // The preference key drops the _ID suffix that the local variable carries, so
                    // readers must ask for "KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT".
                    editor.putString("KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT", KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT_ID);

                    String KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT_ID = jobj_admob.getString("phone_videosfragment_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT_ID-----------------------------|  " + KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT_ID);
                    editor.putString("KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT", KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT_ID);
                    // First commit boundary: everything put so far is written synchronously before
                    // later fields are parsed, so a parse failure further down cannot undo these
                    // ids. commit blocks on disk I/O, which is acceptable here because this runs
                    // on the worker thread.
                    editor.commit();

                    String KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE = jobj_admob.getString("main_activity_big_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE-----------------------------|  " + KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE);
                    editor.putString("KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE", KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE);

                    String KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE = jobj_admob.getString("vault_activity_big_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE-----------------------------|  " + KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE);
                    editor.putString("KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE", KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE);

                    String KEY_ADMOB_NATIVE_ADS_FRAGMENT_ID = jobj_admob.getString("ads_fragment_big_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_ADS_FRAGMENT_ID-----------------------------|  " + KEY_ADMOB_NATIVE_ADS_FRAGMENT_ID);
                    editor.putString("KEY_ADMOB_NATIVE_ADS_FRAGMENT", KEY_ADMOB_NATIVE_ADS_FRAGMENT_ID);
                    // Second boundary: a missing "interstitial" or "rewarded" field still keeps
                    // the three big-native ids stored above.
                    editor.commit();

                    // The interstitial and rewarded ids go to lower-case keys
                    // ("admob_interstial_id", "admob_raward_id") rather than the KEY_ADMOB_ style;
                    // readers must match these spellings exactly.
                    String KEY_ADMOB_INTERSTIAL_ID = jobj_admob.getString("interstitial");
                    Log.e("wellMorning", "KEY_ADMOB_INTERSTIAL_ID-----------------------------|  " + KEY_ADMOB_INTERSTIAL_ID);
                    editor.putString("admob_interstial_id", KEY_ADMOB_INTERSTIAL_ID);

                    String KEY_ADMOB_REWARD_ID = jobj_admob.getString("rewarded");
                    Log.e("wellMorning", "KEY_ADMOB_REWARD_ID-----------------------------|  " + KEY_ADMOB_REWARD_ID);
                    editor.putString("admob_raward_id", KEY_ADMOB_REWARD_ID);
                    // Ends the "admob" half; from here on, a missing "fan" node or field still
                    // leaves every "admob" value saved.
                    editor.commit();

                    // Getting  fan JSON Node
                    JSONObject jobj_fan = jobj.getJSONObject("fan");

                    // The "fan" node is read with the same field names as "admob" and stored under
                    // matching KEY_FB_ keys, so both networks' ids for each screen are kept side
                    // by side.
                    String KEY_FB_NATIVE_PASSCODE_ACTIVITY = jobj_fan.getString("pin_activity_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_PASSCODE_ACTIVITY-----------------------------|  " + KEY_FB_NATIVE_PASSCODE_ACTIVITY);
                    editor.putString("KEY_FB_NATIVE_PASSCODE_ACTIVITY", KEY_FB_NATIVE_PASSCODE_ACTIVITY);

                    String KEY_FB_NATIVE_PATTERN_ACTIVITY = jobj_fan.getString("pattern_activity_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_PATTERN_ACTIVITY-----------------------------|  " + KEY_FB_NATIVE_PATTERN_ACTIVITY);
                    editor.putString("KEY_FB_NATIVE_PATTERN_ACTIVITY", KEY_FB_NATIVE_PATTERN_ACTIVITY);

                    String KEY_FB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY = jobj_fan.getString("setting_activity_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY-----------------------------|  " + "KEY_FB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY");
                    editor.putString("KEY_FB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY", KEY_FB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY);

                    String KEY_FB_NATIVE_CLOUD_DATA_ACTIVITY = jobj_fan.getString("clouddata_activity_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_CLOUD_DATA_ACTIVITY-----------------------------|  " + KEY_FB_NATIVE_CLOUD_DATA_ACTIVITY);
                    editor.putString("KEY_FB_NATIVE_CLOUD_DATA_ACTIVITY", KEY_FB_NATIVE_CLOUD_DATA_ACTIVITY);

                    String KEY_FB_NATIVE_LOCAL_PICTURE_ACTIVITY = jobj_fan.getString("localpicture_activity_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_LOCAL_PICTURE_ACTIVITY-----------------------------|  " + KEY_FB_NATIVE_LOCAL_PICTURE_ACTIVITY);
                    editor.putString("KEY_FB_NATIVE_LOCAL_PICTURE_ACTIVITY", KEY_FB_NATIVE_LOCAL_PICTURE_ACTIVITY);

                    String KEY_FB_NATIVE_LOCAL_VIDEO_ACTIVITY = jobj_fan.getString("cloudpicture_activity_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_LOCAL_VIDEO_ACTIVITY-----------------------------|  " + KEY_FB_NATIVE_LOCAL_VIDEO_ACTIVITY);
                    editor.putString("KEY_FB_NATIVE_LOCAL_VIDEO_ACTIVITY", KEY_FB_NATIVE_LOCAL_VIDEO_ACTIVITY);

                    String KEY_FB_NATIVE_IMAGE_VIEW_ACTIVITY = jobj_fan.getString("imageview_activity_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_IMAGE_VIEW_ACTIVITY-----------------------------|  " + KEY_FB_NATIVE_IMAGE_VIEW_ACTIVITY);
                    editor.putString("KEY_FB_NATIVE_IMAGE_VIEW_ACTIVITY", KEY_FB_NATIVE_IMAGE_VIEW_ACTIVITY);

                    String KEY_FB_NATIVE_VIDEO_PLAY_ACTIVITY = jobj_fan.getString("videoplay_activity_native");
                    Log.e("wellMorning", "KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY-----------------------------|  " + KEY_FB_NATIVE_VIDEO_PLAY_ACTIVITY);
                    editor.putString("KEY_FB_NATIVE_VIDEO_PLAY_ACTIVITY", KEY_FB_NATIVE_VIDEO_PLAY_ACTIVITY);

                    String KEY_FB_NATIVE_PHONE_PICTURES_FRAGMENT_ID = jobj_fan.getString("phone_picturesfragment_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_PHONE_PICTURES_FRAGMENT_ID-----------------------------|  " + KEY_FB_NATIVE_PHONE_PICTURES_FRAGMENT_ID);
                    editor.putString("KEY_FB_NATIVE_PHONE_PICTURES_FRAGMENT", KEY_FB_NATIVE_PHONE_PICTURES_FRAGMENT_ID);

                    String KEY_FB_NATIVE_PHONE_VIDEO_FRAGMENT_ID = jobj_fan.getString("phone_videosfragment_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_PHONE_VIDEO_FRAGMENT_ID-----------------------------|  " + KEY_FB_NATIVE_PHONE_VIDEO_FRAGMENT_ID);
                    editor.putString("KEY_FB_NATIVE_PHONE_VIDEO_FRAGMENT", KEY_FB_NATIVE_PHONE_VIDEO_FRAGMENT_ID);
                    // The "fan" half uses the same commit boundaries as the "admob" half, so a
                    // failure inside it keeps the fan ids committed up to the last boundary
                    // passed.
                    editor.commit();

                    String KEY_FB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE = jobj_fan.getString("main_activity_big_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE-----------------------------|  " + KEY_FB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE);
                    editor.putString("KEY_FB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE", KEY_FB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE);

                    String KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE = jobj_fan.getString("vault_activity_big_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE-----------------------------|  " + KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE);
                    editor.putString("KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE", KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE);

                    String KEY_FB_NATIVE_ADS_FRAGMENT_ID = jobj_fan.getString("ads_fragment_big_native");
                    Log.e("wellMorning", "KEY_FB_NATIVE_ADS_FRAGMENT_ID-----------------------------|  " + KEY_FB_NATIVE_ADS_FRAGMENT_ID);
                    editor.putString("KEY_FB_NATIVE_ADS_FRAGMENT", KEY_FB_NATIVE_ADS_FRAGMENT_ID);
                    editor.commit();

                    String KEY_FB_INTERSTIAL_ID = jobj_fan.getString("interstitial");
                    Log.e("wellMorning", "KEY_FB_INTERSTIAL_ID-----------------------------|  " + KEY_FB_INTERSTIAL_ID);
                    editor.putString("facebook_interstial_id", KEY_FB_INTERSTIAL_ID);

                    String KEY_FB_REWARD_ID = jobj_fan.getString("rewarded");
                    Log.e("wellMorning", "KEY_FB_REWARD_ID-----------------------------|  " + KEY_FB_REWARD_ID);
                    editor.putString("facebook_raward_id", KEY_FB_REWARD_ID);

                    // Final commit; reaching it means every field of both nodes was present.
                    editor.commit();


                } catch (JSONException e) {
                    Log.e("wellMorning", "Json parsing error----------------------     " + e.getMessage());
                }
            } else {
                Log.e("wellMorning", "Couldn't get json from server.......");
            }


            // Returned on every path, success or failure, so "done" says nothing about whether
            // anything was saved.
            return "done";
        }

        /**
         * Called from onPostExecute on the UI thread; the result is always "done" here, so the
         * only effect is the log line.
         */
        protected void handleAdIdsResult(String result) {
            super.onPostExecute(result);

            try {

                if (result.equals("done")) {
                    Log.e("wellMorning", "_______________________________done_____________________________________");
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Fetches whether small banners are enabled and their network order (four priority names),
     * then asks the screen that started the fetch to show ads with the new settings. The source
     * string names that screen. Only "pin", "pattern" and "cloudDataActivity" trigger a callback;
     * any other value just stores the settings.
     */
    public static class SmallBannerAdsLoader extends AsyncTask<String, Void, String> {
        public Activity activity;
        /**
         * Set once in the constructor, logged when the fetch starts, and compared in
         * handleSmallBannerResult to pick which screen to notify.
         */
        String source;
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        public SmallBannerAdsLoader(Activity _activity, String from) {
            activity = _activity;
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            editor = prefs.edit();
            source = from;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Worker thread; the params are passed on but loadSmallBannerAds does not read them.
            return loadSmallBannerAds(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSmallBannerResult(result);
        }

        protected String loadSmallBannerAds(String... arg0) {
            Log.e("adsStatus", "=======fromWhere===========|  " + source);
            String jsonStr = fetchUrlContent(activity.getString(R.string.service_smallbanner_ads_url));
            Log.e("adsStatus", "=======jsonStr===========|  " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonStr);
                    JSONObject jobj_ads = jobj.getJSONObject("ads");
                    // getBoolean throws when "status" is missing or not a boolean, which skips
                    // every priority as well. A response without a status therefore leaves every
                    // small-banner setting unchanged.
                    boolean adsStatus = jobj_ads.getBoolean("status");
                    Log.e("adsStatus", "=======adsStatus   " + adsStatus);
                    // Read back by isSmallBannerAdsEnabled, which returns true while this key has
                    // never been written.
                    editor.putBoolean("small_banner_ads_Status_from_server", adsStatus);
                    editor.commit();

                    // Each priority is committed on its own. If, say, "priority3" is missing, the
                    // new priority1 and priority2 are kept, while priority3 and priority4 keep
                    // their earlier values or the getters' "fan" default.
                    String smallBannerPriority1 = jobj_ads.getString("priority1");
                    Log.e("adsStatus", "=======priority1   " + smallBannerPriority1);
                    editor.putString("ads_priority_1_small_banner", smallBannerPriority1);
                    editor.commit();

                    String smallBannerPriority2 = jobj_ads.getString("priority2");
                    Log.e("adsStatus", "=======priority2   " + smallBannerPriority2);
                    editor.putString("ads_priority_2_small_banner", smallBannerPriority2);
                    editor.commit();

                    String smallBannerPriority3 = jobj_ads.getString("priority3");
                    Log.e("adsStatus", "=======priority3   " + smallBannerPriority3);
                    editor.putString("ads_priority_3_small_banner", smallBannerPriority3);
                    editor.commit();

                    String smallBannerPriority4 = jobj_ads.getString("priority4");
                    Log.e("adsStatus", "=======priority4   " + smallBannerPriority4);
                    editor.putString("ads_priority_4_small_banner", smallBannerPriority4);
                    editor.commit();


                } catch (JSONException e) {
                    Log.e("json", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("json", "Couldn't get json from server.");
            }


            // Always "done", so the screen callback runs even when the fetch failed, and the
            // screen then works from older or default settings.
            return "done";
        }

        /**
         * Runs on the UI thread, so the screen methods it calls run there too. Each screen is
         * reached through its static instance field and skipped when that field is null. Any
         * exception from the comparisons or from the screen method is swallowed by the empty
         * catch, so a failure there produces no log.
         */
        protected void handleSmallBannerResult(String result) {
            super.onPostExecute(result);

            try {

                if (result.equals("done")) {

                    // Comparison is exact and case-sensitive; a null source throws here, the catch
                    // absorbs it, and no screen is notified.
                    if (source.equals("pin")) {
                        if (PasscodeActivity.instance != null) {
                            PasscodeActivity.instance.loadAds();
                        }
                    } else if (source.equals("pattern")) {
                        if (PatternLockActivity.instance != null) {
                            PatternLockActivity.instance.displayAds();
                        }
                    } else if (source.equals("cloudDataActivity")) {
                        if (CloudDataActivity.instance != null) {
                            CloudDataActivity.instance.displayAds();
                        }
                    }

                }
            } catch (Exception e) {

            }
        }


    }

    /**
     * Fetches the large-banner switch, a count and three priority names and stores them; unlike
     * the small-banner loader it takes no source and calls no screen method.
     */
    public static class LargeBannerAdsLoader extends AsyncTask<String, Void, String> {
        Activity activity;
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        public LargeBannerAdsLoader(Activity _activity) {
            activity = _activity;
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            editor = prefs.edit();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return loadLargeBannerAds(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLargeBannerResult(result);
        }

        /**
         * Fields are read in the order status, count, priority1 to priority3, each committed right
         * after it is read. A missing field keeps everything before it and leaves everything after
         * it at the old value.
         */
        protected String loadLargeBannerAds(String... arg0) {
            String jsonStr = fetchUrlContent(activity.getString(R.string.service_bigbanner_ads_url));
            Log.e("adsStatus", "=======jsonStr===========|  " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonStr);
                    JSONObject jobj_ads = jobj.getJSONObject("ads");
                    boolean adsStatus = jobj_ads.getBoolean("status");
                    Log.e("adsStatus", "=======adsStatus   " + adsStatus);
                    editor.putBoolean("large_banner_ads_Status_from_server", adsStatus);
                    editor.commit();

                    // getInt throws JSONException when "count" is absent or cannot be read as a
                    // number, which stops the parse before any priority is stored.
                    int counter = jobj_ads.getInt("count");
                    Log.e("adsStatus", "=========count   " + counter);
                    // "ads_count" is also written by InterstitialAdsLoader from its own endpoint,
                    // so the stored value is whichever loader committed last. For example, a
                    // large-banner count of 3 is replaced if an interstitial response with count 5
                    // is committed afterwards.
                    editor.putInt("ads_count", counter);
                    editor.commit();

                    String largeBannerPriority1 = jobj_ads.getString("priority1");
                    Log.e("adsStatus", "=======priority1   " + largeBannerPriority1);
                    editor.putString("ads_priority_1_large_banner", largeBannerPriority1);
                    editor.commit();

                    String largeBannerPriority2 = jobj_ads.getString("priority2");
                    Log.e("adsStatus", "=======priority2   " + largeBannerPriority2);
                    editor.putString("ads_priority_2_large_banner", largeBannerPriority2);
                    editor.commit();

                    String largeBannerPriority3 = jobj_ads.getString("priority3");
                    Log.e("adsStatus", "=======priority3   " + largeBannerPriority3);
                    editor.putString("ads_priority_3_large_banner", largeBannerPriority3);
                    editor.commit();


                } catch (JSONException e) {
                    Log.e("json", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("json", "Couldn't get json from server.");
            }


            return "done";
        }

        /**
         * Runs on the UI thread and always receives the constant "done".
         */
        protected void handleLargeBannerResult(String result) {
            super.onPostExecute(result);

            if (result.equals("done")) {
                MainActivity mainActivity = MainActivity.currentInstance;
            }
        }


    }

    /**
     * Fetches four priority names for rewarded ads. Unlike the other loaders it reads no status
     * and no count, so among the stored keys there is no server switch for this ad type.
     */
    public static class RewardAdsLoader extends AsyncTask<String, Void, String> {
        Activity activity;
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        public RewardAdsLoader(Activity _activity) {
            activity = _activity;
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            editor = prefs.edit();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return loadRewardAds(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleRewardResult(result);
        }

        /**
         * A missing "ads" object stores nothing. A missing priorityN keeps the priorities
         * committed before it and leaves the later ones unchanged.
         */
        protected String loadRewardAds(String... arg0) {
            String jsonStr = fetchUrlContent(activity.getString(R.string.service_reward_video_ads_url));
            Log.e("adsStatus", "=======jsonStr===========|  " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonStr);
                    JSONObject jobj_ads = jobj.getJSONObject("ads");

                    String rewardPriority1 = jobj_ads.getString("priority1");
                    Log.e("adsStatus", "=======priority1   " + rewardPriority1);
                    editor.putString("ads_priority_1_reward", rewardPriority1);
                    editor.commit();

                    String rewardPriority2 = jobj_ads.getString("priority2");
                    Log.e("adsStatus", "=======priority2   " + rewardPriority2);
                    editor.putString("ads_priority_2_reward", rewardPriority2);
                    editor.commit();

                    String rewardPriority3 = jobj_ads.getString("priority3");
                    Log.e("adsStatus", "=======priority3   " + rewardPriority3);
                    editor.putString("ads_priority_3_reward", rewardPriority3);
                    editor.commit();

                    String rewardPriority4 = jobj_ads.getString("priority4");
                    Log.e("adsStatus", "=======priority4   " + rewardPriority4);
                    editor.putString("ads_priority_4_reward", rewardPriority4);
                    editor.commit();

                } catch (JSONException e) {
                    Log.e("json", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("json", "Couldn't get json from server.");
            }


            return "done";
        }

        /**
         * Runs on the UI thread with the constant "done".
         */
        protected void handleRewardResult(String result) {
            super.onPostExecute(result);

            if (result.equals("done")) {

            }
        }


    }

    /**
     * Fetches the interstitial switch, a count and four priority names from its own endpoint,
     * storing each field with its own commit as the banner loaders do.
     */
    public static class InterstitialAdsLoader extends AsyncTask<String, Void, String> {
        Activity activity;
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        public InterstitialAdsLoader(Activity _activity) {
            activity = _activity;
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            editor = prefs.edit();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return loadInterstitialAds(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleInterstitialResult(result);
        }

        protected String loadInterstitialAds(String... arg0) {
            String jsonStr = fetchUrlContent(activity.getString(R.string.service_interstial_ads_url));
            Log.e("adsStatus", "=======jsonStr===========|  " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonStr);
                    JSONObject jobj_ads = jobj.getJSONObject("ads");
                    // A missing or non-boolean "status" aborts the parse before anything from this
                    // response is stored.
                    boolean adsStatus = jobj_ads.getBoolean("status");
                    Log.e("adsStatus", "=======adsStatus   " + adsStatus);
                    editor.putBoolean("interstial_ads_Status_from_server", adsStatus);
                    editor.commit();

                    // The same count is written twice: to the "ads_count" key shared with
                    // LargeBannerAdsLoader, and to the key named by
                    // StorageHelper.interstitialServerCounterKey, which no other loader here
                    // writes. That second copy keeps the interstitial value even after a
                    // large-banner fetch overwrites "ads_count".
                    int counter = jobj_ads.getInt("count");
                    Log.e("adsStatus", "=========** count   " + counter);
                    editor.putInt("ads_count", counter);
                    editor.commit();

                    editor.putInt(StorageHelper.interstitialServerCounterKey, counter);
                    editor.commit();


                    // Same per-field rule: a missing "priority2", for instance, keeps the new
                    // status, count and priority1 and leaves priorities 2 to 4 at their earlier
                    // values.
                    String interstialPriority1 = jobj_ads.getString("priority1");
                    Log.e("adsStatus", "=======priority1   " + interstialPriority1);
                    editor.putString("ads_priority_1_interstial", interstialPriority1);
                    editor.commit();

                    String interstialPriority2 = jobj_ads.getString("priority2");
                    Log.e("adsStatus", "=======priority2   " + interstialPriority2);
                    editor.putString("ads_priority_2_interstial", interstialPriority2);
                    editor.commit();

                    String interstialPriority3 = jobj_ads.getString("priority3");
                    Log.e("adsStatus", "=======priority3   " + interstialPriority3);
                    editor.putString("ads_priority_3_interstial", interstialPriority3);
                    editor.commit();

                    String interstialPriority4 = jobj_ads.getString("priority4");
                    Log.e("adsStatus", "=======priority4   " + interstialPriority4);
                    editor.putString("ads_priority_4_interstial", interstialPriority4);
                    editor.commit();

                } catch (JSONException e) {
                    Log.e("json", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("json", "Couldn't get json from server.");
            }


            return "done";
        }

        protected void handleInterstitialResult(String result) {
            super.onPostExecute(result);

            if (result.equals("done")) {

            }
        }


    }

    /**
     * Returns the stored small-banner switch, defaulting to true, so ads count as enabled until a
     * fetch has stored false.
     */
    public static boolean isSmallBannerAdsEnabled(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        boolean adsStatus= prefs.getBoolean("small_banner_ads_Status_from_server",true);

        return adsStatus;
    }
    /**
     * Same rule for the large-banner switch: true until a fetch has stored another value.
     */
    public static boolean isLargeBannerAdsEnabled(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        boolean adsStatus= prefs.getBoolean("large_banner_ads_Status_from_server",true);

        return adsStatus;
    }

    /**
     * Each priority getter returns the network name the matching loader stored for that slot, or
     * "fan" when the key was never written. Before any successful fetch, every getter here
     * therefore resolves to "fan".
     */
    public static String getSmallBannerPriority1(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_1_small_banner","fan");

        return priority;
    }
    public static String getLargeBannerPriority1(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_1_large_banner","fan");

        return priority;
    }

    public static String getRewardPriority1(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_1_reward","fan");

        return priority;
    }

    public static String getInterstitialPriority1(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_1_interstial","fan");

        return priority;
    }

    public static String getSmallBannerPriority2(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_2_small_banner","fan");

        return priority;
    }

    public static String getInterstitialPriority2(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_2_interstial","fan");

        return priority;
    }

    public static String getRewardPriority2(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_2_reward","fan");

        return priority;
    }

    public static String getSmallBannerPriority3(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_3_small_banner","fan");

        return priority;
    }

    /**
     * Takes a Context rather than an Activity, so any Context can be passed, such as an
     * application context; the default preferences file is the same either way.
     */
    public static String getSmallBannerPriority4(Context activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_4_small_banner","fan");

        return priority;
    }

    public static String getInterstitialPriority3(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_3_interstial","fan");

        return priority;
    }

    public static String getRewardPriority3(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        String priority= prefs.getString("ads_priority_3_reward","fan");

        return priority;
    }

    // 1 = fan, 2 = admob, 3 = mopub, 4 = any other network
    public static int toNetworkId(String adsNetworkTitle){
        // A null title maps like "fan", so an unset value resolves to the default network rather
        // than to the catch-all code. Comparisons are exact: "admob" gives 2, but "Admob" or "
        // admob" gives 4.
        if(adsNetworkTitle==null || adsNetworkTitle.equals("fan")){
            return 1;
        }else if(adsNetworkTitle.equals("admob")){
            return 2;
        }else if(adsNetworkTitle.equals("mopub")){
            return 3;
        }

        // Every unmatched name gets this code, so at this point an unknown network name from the
        // server cannot be told apart from a misspelled one.
        return 4;
    }

}
