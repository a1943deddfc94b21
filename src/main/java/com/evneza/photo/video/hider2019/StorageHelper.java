/*
 * Static helpers and process-wide state for media files kept under the app's files directory and
 * for their cloud quota. totalUploadedKey holds uploaded bytes as a decimal string and
 * defaultUploadedKey a limit in megabytes. countUpload adds to them, and hasCloudSpaceFor and
 * getRemainingCloudSpaceMb read them back. The count, latest and list methods build
 * filesDir/root_directory/folder from string resources and inspect its entries. Other methods
 * check Google Play services and page through a Drive appDataFolder listing.
 */
package com.evneza.photo.video.hider2019;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageHelper {

    /**
     * Process-wide activity flags set and cleared by callers; isAnyFlagSet is true while any of
     * the four is on.
     */
    public static boolean pictureDownloadSyncing;
    public static boolean driveSyncing;
    public static boolean cloudSyncing;
    public static boolean uploadingFlag;

    /**
     * Key names for values in default SharedPreferences; of these, only totalUploadedKey and
     * defaultUploadedKey are read in this class.
     */
    public static String purchasePlanKey = "key_purchase_plan_id";
    public static String purchaseNoAdsKey = "key_purchase_no_ads_status";

    public static String driveSpaceTotalKey = "drive_space_total";
    public static String driveFreeSizeKey = "drive_free_size_in_kbs";

    public static String defaultUploadedKey = "default_uploaded";
    public static String totalUploadedKey = "total_uploaded";
    public static String picturesUploadedKey = "pictures_uploaded";
    public static String videosUploadedKey = "videos_uploaded";
    public static String remainUploadedKey = "remain_uploaded";
    public static String enableMultipleKey = "enableMultipleIntegration";

    public static String userComesFirstKey = "if_user_comes_first";

    public static String credentialMailKey = "credential_mail";
    public static String emailsCodeKey = "emailsCode";
    public static String needExtendDefaultKey = "need_extend_default_abstarction";
    public static String needExtendDefaultValuesKey = "need_extend_default_abstarction_values";

    public static ArrayList<Object> items = new ArrayList<>();
    public static String driveAuthenticatedKey = "drive_user_authenticated";
    public static String interstitialAllowsKey = "interstial_allows";

    public static String interstitialServerCounterKey = "interstial_counter_server";
    public static String interstitialLocalCounterKey = "interstial_counter_local";

    public static ArrayList<String> pendingPaths = new ArrayList<>();
    public static ArrayList<String> pendingNames = new ArrayList<>();

    private static final String[] driveScopes = {
            DriveScopes.DRIVE_APPDATA
    };

    /**
     * 0 is ConnectionResult.SUCCESS, so this is true only when services are installed and usable
     * as they are.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0;
    }

    public static void checkGooglePlayServices(Activity activity) {
        final com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        final int statusCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        // Success and statuses the user cannot resolve show no dialog.
        if (googleApiAvailability.isUserResolvableError(statusCode))
            showGooglePlayErrorDialog(activity, statusCode);
    }

    public static void showGooglePlayErrorDialog(Activity activity, int errorCode) {
        // 1002 is passed as the request code the dialog uses when it starts the resolving
        // activity.
        com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 1002).show();
    }

    /**
     * Example: 52428800 stored bytes is 50 MB. With a 100 MB limit, 50 MB remain, so 30 and 50
     * return true and 60 returns false. Any parse failure, such as a non-numeric stored value,
     * returns false.
     */
    public static boolean hasCloudSpaceFor(Context context, double mbs) {
        try {
            SharedPreferences preferences = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);

            long cloudSizeLong = Long.parseLong(preferences.getString(StorageHelper.totalUploadedKey, "0"));
            // Bytes become megabytes by dividing by 1024 twice.
            double cloudSize = (double) cloudSizeLong / 1024 / 1024;

            // The limit is in whole megabytes; the string resource supplies it when none has been
            // stored.
            int defaultLimitMbInt = Integer.parseInt(preferences.getString(StorageHelper.defaultUploadedKey, context.getResources().getString(R.string.cloud_limit_in_mb)));
            double defaultLimitMb = (double) defaultLimitMbInt;

            return !(mbs > (defaultLimitMb - cloudSize));
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Same arithmetic as hasCloudSpaceFor but without the try, so a non-numeric stored value
     * throws NumberFormatException to the caller. The result turns negative once uploads exceed
     * the limit.
     */
    public static double getRemainingCloudSpaceMb(Context context) {
        SharedPreferences preferences = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);

        double cloudSize = (double) Long.parseLong(preferences.getString(StorageHelper.totalUploadedKey, "0"));
        double defaultLimitMb = (double) Integer.parseInt(preferences.getString(StorageHelper.defaultUploadedKey, context.getString(R.string.cloud_limit_in_mb)));
        double remainingUploadedMb = defaultLimitMb - (double) (cloudSize / 1024 / 1024);

        String mbs = String.valueOf(remainingUploadedMb);
        // Long decimals are cut to their first 8 characters rather than rounded: 1022.123456789
        // becomes 1022.123, while 1022.5 passes unchanged.
        if (mbs.length() >= 9) {
            mbs = String.valueOf(remainingUploadedMb).substring(0, 8);
        }

        return Double.parseDouble(mbs);

    }

    /**
     * Counts an uploaded file against the quota: its bytes are added to totalUploadedKey and one
     * to countKey (picturesUploadedKey or videosUploadedKey).
     */
    public static synchronized void countUpload(Context context, File file, String countKey) {
        SharedPreferences preferences = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The read-modify-write is synchronized on the class, so concurrent calls in this process
        // do not lose an increment. apply updates the in-memory values at once and writes to disk
        // later. A missing file has length 0 and so only adds to the count.
        long total = Long.parseLong(preferences.getString(totalUploadedKey, "0")) + file.length();
        preferences.edit().putString(totalUploadedKey, String.valueOf(total))
                .putInt(countKey, preferences.getInt(countKey, 0) + 1).apply();
    }

    public static boolean isAnyFlagSet() {
        return pictureDownloadSyncing || driveSyncing || cloudSyncing || uploadingFlag;
    }


    /**
     * Counts the entries in the image_directory_cloud folder, subfolders included. A missing or
     * unreadable folder, or any exception, gives 0.
     */
    public static int countCloudImages(Activity activity) {
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.image_directory_cloud));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                    return file.listFiles().length;
            }
        } catch (Exception ignored) {

        }

        return 0;
    }

    /**
     * Same count for the image_directory folder.
     */
    public static int countImages(Activity activity) {
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.image_directory));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                    return file.listFiles().length;
            }
        } catch (Exception ignored) {

        }

        return 0;
    }

    /**
     * Same count for the video_directory folder.
     */
    public static int countVideos(Activity activity) {
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.video_directory));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                    return file.listFiles().length;
            }
        } catch (Exception ignored) {

        }

        return 0;
    }

    /**
     * Same count for the video_directory_cloud folder.
     */
    public static int countCloudVideos(Activity activity) {
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.video_directory_cloud));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                    return file.listFiles().length;
            }
        } catch (Exception ignored) {

        }

        return 0;
    }

    /**
     * Returns the last entry in the order listFiles gives. The folder must hold at least one
     * entry: when it is missing or empty the list stays empty, and latest.get(-1) throws
     * IndexOutOfBoundsException.
     */
    public static String latestCloudImagePath(Activity activity) {
        ArrayList<File> latest = new ArrayList<>();
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.image_directory_cloud));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                   Collections.addAll(latest, file.listFiles());
            }
        } catch (Exception ignored) {

        }

        return latest.get(latest.size() - 1).getAbsolutePath();
    }

    /**
     * Same as latestCloudImagePath for image_directory, with the same non-empty precondition.
     */
    public static String latestImagePath(Activity activity) {
        ArrayList<File> latest = new ArrayList<>();
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.image_directory));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                   Collections.addAll(latest, file.listFiles());
            }
        } catch (Exception ignored) {

        }

        return latest.get(latest.size() - 1).getAbsolutePath();
    }

    /**
     * Same as latestCloudImagePath for video_directory, with the same non-empty precondition.
     */
    public static String latestVideoPath(Activity activity) {
        ArrayList<File> latest = new ArrayList<>();
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.video_directory));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                    Collections.addAll(latest, file.listFiles());
            }
        } catch (Exception ignored) {

        }

        return latest.get(latest.size() - 1).getAbsolutePath();
    }

    /**
     * Same as latestCloudImagePath for video_directory_cloud, with the same non-empty
     * precondition.
     */
    public static String latestCloudVideoPath(Activity activity) {
        ArrayList<File> latest = new ArrayList<>();
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.video_directory_cloud));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                    Collections.addAll(latest, file.listFiles());

            }
        } catch (Exception ignored) {

        }

        return latest.get(latest.size() - 1).getAbsolutePath();
    }

    /**
     * Unlike the latest methods, a missing or unreadable folder gives an empty list instead of an
     * exception.
     */
    public static ArrayList<File> listCloudImages(Activity activity) {
        ArrayList<File> latest = new ArrayList<>();
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator +
                    activity.getString(R.string.root_directory)
                    + File.separator + activity.getString(R.string.image_directory_cloud));
            if (file.exists()) {
                if (file.listFiles() != null && file.listFiles().length > 0)
                    Collections.addAll(latest, file.listFiles());

            }
        } catch (Exception ignored) {

        }

        return latest;
    }

    /**
     * Collects every file in the Drive appDataFolder space, 50 per request. Only the id, name,
     * size, mimeType and trashed fields are kept, plus the page token. An IOException from any
     * request propagates and discards the pages already read.
     */
    public static List<com.google.api.services.drive.model.File> listAppDataFiles(Drive drive) throws IOException {
        List<com.google.api.services.drive.model.File> files = new ArrayList<>();
        String pageToken = null;
        // Example: 120 files take three requests returning 50, 50 and 20; the first request sends
        // a null token.
        do {
            FileList result = drive.files().list()
                    .setSpaces("appDataFolder")
                    .setPageSize(50)
                    .setPageToken(pageToken)
                    .setFields("nextPageToken, files(id, name, size, mimeType, trashed)")
                    .execute();
            // A null nextPageToken marks the last page and ends the loop.
            pageToken = result.getNextPageToken();
            files.addAll(result.getFiles());
        } while (pageToken != null);

        return files;
    }

}
