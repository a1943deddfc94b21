/*
 * Downloads pictures from Google Drive into an app-private folder. onStartCommand reads a list of
 * MediaItem from the intent extra "fromCloudFiles" and keeps in pendingFiles only the items whose
 * path is not already a file name in that folder. If any are left, it sets
 * StorageHelper.pictureDownloadSyncing, builds a Drive client for the account stored under
 * "CloudEmail", and starts a DownloadTask. The task saves each item under its path, using the
 * item's name as the Drive file id, and counts each finished file in progress. It reports progress
 * through a notification, either through publishProgress before Android O or through
 * updateProgressNotification on O and later. When it finishes, it clears the flag and asks
 * CloudPicturesFragment to reload.
 */
package com.evneza.photo.video.hider2019;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * A started, unbound service (onBind returns null), whose latest started object is also exposed
 * through the static instance field.
 */
public class SyncServicePictureDownload extends Service {
    public GoogleAccountCredential credential;
    public Drive driveService;
     private NotificationManager progressNotificationManager;
    private Notification.Builder progressBuilder;
    /**
     * OAuth scopes handed to GoogleAccountCredential.usingOAuth2 when the credential is built in
     * onStartCommand.
     */
    private static final String[] driveScopes = {
            "https://www.googleapis.com/auth/drive.appdata",
            "https://www.googleapis.com/auth/drive.file",
            "https://www.googleapis.com/auth/drive"
    };

    /**
     * Notifications built with Notification.Builder(Context, String) on Android O and later are
     * posted to the channel with this id.
     */
    public static String channelId = "test_channel_01";

    SharedPreferences preferences;

    /**
     * The DownloadTask receives this same list object, not a copy, and updateProgressNotification
     * uses its size as the total, so it must not change while a run is active.
     */
    ArrayList<MediaItem> pendingFiles = new ArrayList<>();
    /**
     * Replaced by the intent extra on every start that has a network; it is null when the extra is
     * absent, which the size check below handles.
     */
    ArrayList<MediaItem> cloudFiles = new ArrayList<>();
    /**
     * Set to 0 when a run starts and incremented after each completed download.
     */
    public int progress = 0;

    public static SyncServicePictureDownload instance;

    public Notification syncNotification;

    // Notification state used on Android O and later
    Notification oreoNotification;
    NotificationManager oreoNotificationManager;
    /**
     * Only showSyncNotification sets this to true, after posting a notification; until then
     * updateProgressNotification only logs.
     */
    boolean oreoNotificationUpdatesFlag = false;
    /**
     * showSyncNotification posts under this id and then increments it, so progress updates use the
     * next id. For example, a first post uses 22 and later updates use 23.
     */
    int notificationId = 22;


    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the network check, so the static reference points at this service even on
        // offline starts.
        instance = this;

        boolean connected = NetworkUtils.isNetworkAvailable(this);
        try {
            // When offline, the service stops before Android O; on every version the flag is
            // cleared so a later start can begin a run.
            if (!connected) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    stopForeground(true);
                    stopSelf();
                }
                StorageHelper.pictureDownloadSyncing = false;

            } else {
                // On a START_STICKY restart the system passes a null intent, so this call throws
                // and the empty catch below ends the command without a run.
                cloudFiles = (ArrayList<MediaItem>) intent.getSerializableExtra("fromCloudFiles");

                Log.e("dataTag", "-------------driveListPictures-------------------" + pendingFiles);

                // A start command that arrives while a run is going on (pictureDownloadSyncing set)
                // queues nothing; a new run starts from an empty list.
                if (cloudFiles != null && cloudFiles.size() > 0 && !StorageHelper.pictureDownloadSyncing) {
                    // The list and counter are reset only here, and only when no run is active, so
                    // the counts shown in notifications start from zero for each run.
                    pendingFiles.clear();
                    progress = 0;
                    listLocalFiles();
                    // Keys are the bare names of entries directly inside the cloud image folder.
                    HashMap<String, String> existingFiles = getExistingFiles();

                    for (int i = 0; i < cloudFiles.size(); i++) {
                        // An item is skipped when its path equals a local file name. For example,
                        // cloud path "a.jpg" with a local "a.jpg" already present adds nothing.
                        if (!existingFiles.containsKey(cloudFiles.get(i).getPath())) {
                            pendingFiles.add(cloudFiles.get(i));
                        }
                    }

                    // When every item already exists, no flag, notification or Drive client is set
                    // up and the command simply returns.
                    if (pendingFiles.size() > 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        Log.e("dataTag", "-------------driveListPictures size-------------------" + pendingFiles.size());

                            syncNotification = new Notification.Builder(this)
                                    .setTicker("Sync pictures")
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setContentText("Sync Pictures from Drive....")
                                    .setSmallIcon(R.drawable.ic_d)
                                    .setOngoing(false)
                                    .setAutoCancel(true)
                                    .setPriority(Notification.PRIORITY_MIN)
                                    .build();

                            // Before O the service becomes foreground under id 2613, which is
                            // separate from the progress notification id 2622 used by
                            // DownloadTask.
                            startForeground(2613, syncNotification);

                        }
                        // Set before the task starts, so any start command that arrives mid-run
                        // fails the check above and queues nothing.
                        StorageHelper.pictureDownloadSyncing = true;
                        preferences = PreferenceManager.getDefaultSharedPreferences(this);

                        // Initialize credentials
                        credential = GoogleAccountCredential.usingOAuth2(this, Arrays.asList(driveScopes))
                                .setSelectedAccountName(preferences.getString("CloudEmail", "")).setBackOff(new ExponentialBackOff());
                        Log.e("migrateError", "mCredential----------------------22" + " | " + credential);

                        // Initialize Drive API
                        HttpTransport transport = AndroidHttp.newCompatibleTransport();
                        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                        // The client's root URL comes from a string resource rather than the
                        // library default.
                        this.driveService = new Drive.Builder(transport, jsonFactory, this.credential)
                                .setRootUrl(getString(R.string.drive_root_url))
                                .setApplicationName(this.getResources().getString(R.string.app_name)).build();

                        // Credential and driveService must be assigned before this call, because
                        // the task's worker thread reads driveService for every file.
                        startSync();

                    }

                } else {
                    Log.e("dataTag", "-------------No need to sync user drive-------------------");
                }

            }
        }catch (Exception e){
        }

        // START_STICKY lets the system recreate the service after it is killed, and the recreated
        // service receives a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void startSync() {
        executeDownload();
    }

    public void executeDownload() {
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queueing behind them. onStartCommand starts no second task while one runs.
            new DownloadTask(pendingFiles).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Notification.Builder(Context, String) exists only from API 26, so this path is for Android O
     * and later. It posts the notification, makes the service foreground under the same id, and
     * then moves notificationId on by one.
     */
    public void showSyncNotification(String text) {
        try {
            oreoNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Log.e("OreoServices", "makenoti ----------------------" + oreoNotificationManager);
            Bitmap largeIcon = null;
            try {
                // If decoding throws or yields null, the else branch builds the same notification
                // without a large icon.
                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_round);
            } catch (Exception e) {
            }
            if (largeIcon != null) {
                oreoNotification = new Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.ic_launcher_round)
                        .setChannelId(channelId)
                        .setContentTitle("Sync...")
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.dd)
                        .setBadgeIconType(R.drawable.dd)
                        .setNumber(1)
                        .setLargeIcon(largeIcon)
                        .build();
                oreoNotificationManager.notify(notificationId, oreoNotification);
                startForeground(notificationId, oreoNotification);
                notificationId++;
            } else {
                oreoNotification = new Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.ic_launcher_round)
                        .setChannelId(channelId)
                        .setContentTitle("Sync...")
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.dd)
                        .setBadgeIconType(R.drawable.dd)
                        .setNumber(1)
                        .build();
                oreoNotificationManager.notify(notificationId, oreoNotification);
                startForeground(notificationId, oreoNotification);
                notificationId++;
            }
            // Reached only when both notify and startForeground returned without throwing.
            oreoNotificationUpdatesFlag = true;
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the task's worker thread for Android O and later. For example, with count 3 and 10
     * pending files it shows "Downloading Pictures (3/10)" with the bar at 3 of 10.
     */
    public void updateProgressNotification(int count) {
        try {
            if (oreoNotificationUpdatesFlag) {
                Log.e("processPictures", "Oreo Before progress Setttt-----------------------------------------   " + progress);
                try {
                    oreoNotification = new Notification.Builder(getApplicationContext(), channelId)
                            .setContentTitle("Downloading Pictures..")
                            .setContentText("Downloading Pictures (" + String.valueOf(count) + "/" + pendingFiles.size() + ")")
                            .setProgress(pendingFiles.size(), count, false)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.dd)
                            .setBadgeIconType(R.drawable.dd)
                            .setNumber(1)
                            .build();
                    oreoNotificationManager.notify(notificationId, oreoNotification);
                    startForeground(notificationId, oreoNotification);
                    Log.e("processPictures", "Oreo Progressing as-----------------------------------------   " + progress);
                } catch (Exception e) {
                    Log.e("processPictures", "Oreo notificationError----------------------------------   " + e.getMessage());
                }
            } else {
                Log.e("processPictures", "oreoNotificationUpdatesFlag--------------------------------   " + oreoNotificationUpdatesFlag);
            }
        } catch (Exception e) {
        }
    }


    class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * The service's pendingFiles list itself, read on the worker and main threads.
         */
        ArrayList<MediaItem> pictures;

        public DownloadTask(ArrayList<MediaItem> pictures) {
            this.pictures = pictures;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                // Before O this posts notification 2622 with an empty bar; its text already reads
                // "1/n" because it names the file about to be fetched.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    progressNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    progressBuilder = new Notification.Builder(SyncServicePictureDownload.this);
                    progressBuilder.setTicker("Sync Pictures...")
                            .setProgress(pictures.size(), 0, false)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText("Downloading Pictures (1/" + pictures.size() + ")")
                            .setSmallIcon(R.drawable.ic_d)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setAutoCancel(true);
                    progressNotificationManager.notify(2622, progressBuilder.build());
                }



            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // Files download one at a time, in list order, on the pool thread.
                for (int i = 0; i < pictures.size(); i++) {

                    String fileId = pictures.get(i).getName();

                    Log.e("processPictures", "FILE ID------------ " + fileId);

                    // Items go into a flat folder where each item's path becomes the local file
                    // name, which is the same name that getExistingFiles later matches against.
                    String pathToDownload = getFilesDir().getAbsolutePath() + File.separator + getResources().getString(R.string.root_directory) + File.separator + getResources().getString(R.string.image_directory_cloud) + "/" + pictures.get(i).getPath();

                    File downloadDirectory = new File(getFilesDir().getAbsolutePath() + File.separator + getResources().getString(R.string.root_directory) + File.separator + getResources().getString(R.string.image_directory_cloud));
                    // Canonical paths resolve ".." segments, so a path such as
                    // "../../shared_prefs/x.xml" lands outside the folder and is skipped. A
                    // skipped item never raises progress, so the final count can end below the
                    // total.
                    if (!isInsideDirectory(downloadDirectory, new File(pathToDownload))) {
                        Log.e("processPictures", "FILE path outside download directory------------ " + pathToDownload);
                        continue;
                    }


                    Log.e("processPictures", "FILE pathToDownload------------ " + pathToDownload);


                    // Opening the stream creates or truncates the file. If the path names a
                    // missing subfolder, it throws, the outer catch returns "failed", and no later
                    // items are attempted.
                    FileOutputStream outputStream = new FileOutputStream(pathToDownload);

                    Log.e("processPictures", "FILE outputStream-------------- " + outputStream);


                    // Streams the Drive file's content into the local file. Any exception here
                    // deletes the partial file, skips all remaining items and returns "failed".
                    try {
                        driveService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
                    } catch (Exception e) {
                        // Left under its name, the file would count as downloaded on the next sync.
                        new File(pathToDownload).delete();
                        throw e;
                    } finally {
                        // The stream is closed even when the file has just been deleted.
                        outputStream.close();
                    }
                    Log.e("processPictures", "--------------  MAY be Done------------------- ");


                    File downloadFile = new File(pathToDownload);

                    Log.e("processPictures", " downloadFile------------------- " + downloadFile.getPath());
                    Log.e("processPictures", " downloadFile------------------- " + downloadFile.length());


                    // Counts only files whose download returned normally, and is read by both
                    // notification paths.
                    progress++;

                    Log.e("processPictures", "progressPIC######################| " + progress);


                    // On O and later the notification is posted straight from this worker thread.
                    // Before O, publishProgress hands the count to onProgressUpdate on the main
                    // thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        updateProgressNotification(progress);
                    }else{
                        publishProgress(String.valueOf(progress));
                    }



                }

                // Returned even if some items were skipped by the directory check.
                return "success";
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                Log.e("download", "FILE Exceptions-------------- " + e.getMessage());

                return "failed";
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Log.e("processPictures", "progress######################| " + Integer.parseInt(values[0]));
                    // The count arrives as a string and is parsed back into a number for both the
                    // bar and the text.
                    progressBuilder.setProgress(pictures.size(), Integer.parseInt(values[0]), false)
                            .setContentText("Downloading Pictures (" + Integer.parseInt(values[0]) + "/" + pictures.size() + ")");
                    progressNotificationManager.notify(2622, progressBuilder.build());

                }


            } catch (Exception e) {
            }

        }

        /**
         * Runs on the main thread after doInBackground returns either "success" or "failed".
         */
        @Override
        protected void onPostExecute(String type) {
            super.onPostExecute(type);

            try {
                // Before O a failure replaces the progress text and stops the service. On every
                // version the flag is cleared and the picture list is reloaded, so a new start can
                // retry the missing files.
                if (type.equals("failed")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    progressBuilder.setContentText("Picture Sync Failed")
                            .setContentText("Picture sync failed due to drive service problem! Try again")
                            .setProgress(0, 0, false);
                    progressNotificationManager.notify(2622, progressBuilder.build());

                    stopForeground(true);
                    stopSelf();
                }

                    StorageHelper.pictureDownloadSyncing = false;

                    if (CloudPicturesFragment.instance != null) {
                        CloudPicturesFragment.instance.loadDriveFiles();
                    }


                } else if (type.equals("success")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    progressBuilder.setContentText("Upload complete")
                            .setContentText("Pictures saved in Phone.")
                            .setProgress(0, 0, false);
                    progressNotificationManager.notify(2622, progressBuilder.build());

                        Log.e("processPictures", "SUCCESS######################|  Pictures saved in Phone.");
                        stopForeground(true);
                        stopSelf();
                    }

                    // Cleared before the fragment reload, so a sync triggered by that reload is
                    // not ignored.
                    StorageHelper.pictureDownloadSyncing = false;

                    try {
                        if (CloudPicturesFragment.instance != null) {
                            CloudPicturesFragment.instance.loadDriveFiles();
                        }
                    } catch (Exception e) {
                    }

                    // On success, the MyNotiServiceProcesses service is also stopped if its static
                    // instance is set.
                    try {
                        if (MyNotiServiceProcesses.instance != null) {
                            MyNotiServiceProcesses.instance.stopSelf();
                            MyNotiServiceProcesses.instance.stopForeground(true);
                        }
                    } catch (Exception e) {
                    }

                    // Stops this service on every Android version after a successful run,
                    // including O and later.
                    stopSelf();
                    stopForeground(true);

                }

            } catch (Exception e) {
            }

        }
    }



    /**
     * The trailing separator keeps a sibling folder from matching. For example, a base of /x/cloud
     * does not accept /x/cloud2/a.jpg. A target equal to the base itself also fails. An
     * IOException from canonicalizing aborts the whole run as "failed".
     */
    private boolean isInsideDirectory(File directory, File file) throws IOException {
        String basePath = directory.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Maps each entry's name to its absolute path; onStartCommand uses only the keys.
     */
    public HashMap<String, String> getExistingFiles() {
        HashMap<String, String> existingFiles = new HashMap<>();

        File existingImages = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + getString(R.string.image_directory_cloud));

        if (!existingImages.exists()) {
            // mkdir creates only the last folder. If the root folder is also missing, creation
            // fails, listFiles returns null, and an empty map comes back.
            existingImages.mkdir();

        }

        if (existingImages.listFiles() != null && existingImages.listFiles().length > 0) {

            File[] files = existingImages.listFiles();

            for (int i = 0; i < files.length; i++) {

                File file = files[i];

                // Subfolders are added too, by name, just like files.
                existingFiles.put(file.getName(), file.getAbsolutePath());
            }

            return existingFiles;

        } else {
            return existingFiles;
        }

    }


    /**
     * Creates the cloud image folder when it is absent, then returns its entries as File objects,
     * or an empty list when there are none.
     */
    public ArrayList<File> listLocalFiles() {
        ArrayList<File> existingFiles = new ArrayList<>();

        File existingImages = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + getString(R.string.image_directory_cloud));


        if (!existingImages.exists()) {
            existingImages.mkdir();
        }

        if (existingImages.listFiles() != null && existingImages.listFiles().length > 0) {

            Collections.addAll(existingFiles, existingImages.listFiles());

            return existingFiles;

        } else {
            return existingFiles;
        }

    }

}
