/*
 * Runs as an Android service that uploads picture files, one at a time, to the Drive app data
 * folder when a start command carries a list of media items and the network is up. onStartCommand
 * moves the unlocked items into pendingFiles, builds a Drive client from the account name stored
 * in the default shared preferences, and hands pendingFiles to a background AsyncTask. For each
 * item, the task lists its path in StorageHelper.pendingPaths while it uploads and raises
 * uploadedCount afterwards. Progress shows in a legacy notification below Android O and in a
 * channel notification from O on. StorageHelper.driveSyncing is the shared flag that stops a
 * second run from starting; the task's result handler clears it and asks CloudPicturesFragment to
 * reload.
 */
package com.evneza.photo.video.hider2019;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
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
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SyncServicePicturesUpload extends Service{

    /**
     * Built anew on each run that has files to upload and passed to the Drive client; its account
     * name is read from preferences.
     */
    public GoogleAccountCredential credential;
    SharedPreferences preferences;
    /**
     * Static reference to the service, set in both onCreate and onStartCommand.
     */
    public static SyncServicePicturesUpload instance;
    /**
     * OAuth scopes requested for the credential, covering app-data, per-file and full Drive
     * access.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/drive.appdata",
            "https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive" };
    public Drive driveService;
    NotificationManager notificationManager;
    /**
     * Set only in onPreExecute and only below Android O; updateProgress and handleResult read it
     * and legacyBuilder under the same version check, so reads stay on the path where they were
     * set.
     */
    private NotificationManager legacyNotificationManager;
    private Notification.Builder legacyBuilder;
    /**
     * Channel id passed to every notification builder used from Android O on.
     */
    public static String channelId = "test_channel_01";
    /**
     * Set only after showNotification posts; until then updateProgressNotification logs instead of
     * posting.
     */
    boolean notificationShown = false;
    Notification notification;
    public Notification foregroundNotification;
    /**
     * Emptied when a new run starts; a start command that arrives while a run is going on
     * (driveSyncing set) queues nothing.
     */
    ArrayList<MediaItem> pendingFiles = new ArrayList<>();
    /**
     * Holds the raw list from the last start command's "fromCloudFiles" extra, locked items
     * included; only pendingFiles is uploaded.
     */
    ArrayList<MediaItem> cloudFiles = new ArrayList<>();
    /**
     * Set to 0 when a run starts and raised after each file, so with 3 files the published values
     * are 1, 2 and 3.
     */
    public int uploadedCount= 0;

    /**
     * Shared by showNotification and updateProgressNotification; showNotification raises it after
     * posting, so with the start value 11 the first notice posts as 11 and later progress updates
     * post as 12.
     */
    int notificationId = 11;
    @Override
    public void onCreate() {
        super.onCreate();
        instance= this;


        Log.e("OreoServices","reference reference reference reference reference---------"+instance);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance= this;
        // The network check decides the whole call: without a connection nothing is uploaded and
        // the shared sync state is reset.
        boolean connection=NetworkUtils.isNetworkAvailable(SyncServicePicturesUpload.this);
        try {
            if (!connection) {
                // The service is stopped here only below O; from O on it keeps running, but the
                // flags are still reset.
                if(Build.VERSION.SDK_INT< Build.VERSION_CODES.O){
                    stopForeground(true);
                    stopSelf();
                }
                // Resetting driveSyncing lets the next start command begin a run; clearing
                // pendingPaths drops the paths of any upload that was under way.
                StorageHelper.driveSyncing = false;
                StorageHelper.pendingPaths.clear();
            }
            else {


                // A missing extra gives null, which the check below treats as nothing to sync.
                cloudFiles = (ArrayList<MediaItem>) intent.getSerializableExtra("fromCloudFiles");
                Log.e("dataTag", "-------------driveListPictures-------------------" + pendingFiles);

                // Guards the shared list and counter so that only one run uses pendingFiles and
                // uploadedCount at a time.
                if (cloudFiles != null && cloudFiles.size() > 0 && !StorageHelper.driveSyncing) {
                    pendingFiles.clear();
                    uploadedCount = 0;

                    // Locked items are skipped; with three items of which one is locked,
                    // pendingFiles holds two and the notifications count to 2.
                    for (int i = 0; i < cloudFiles.size(); i++) {

                        if (!cloudFiles.get(i).isLocked())
                            pendingFiles.add(cloudFiles.get(i));
                    }

                    if (pendingFiles.size() > 0) {

                        // Below O the service goes foreground here with id 241, separate from the
                        // progress notice id 242 that the task posts.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                            Log.e("dataTag", "-------------driveListPictures size-------------------" + pendingFiles.size());
                            Notification.Builder builder = new Notification.Builder(this)
                                    .setTicker("Sync pictures")
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setContentText("Sync Pictures to drive....")
                                    .setSmallIcon(R.drawable.ic_u)
                                    .setOngoing(false)
                                    .setAutoCancel(true)
                                    .setPriority(Notification.PRIORITY_MIN);
                            foregroundNotification = builder.build();
                            startForeground(241, foregroundNotification);



                        }
                        // Set before the task starts so a command arriving mid-upload is refused;
                        // it is cleared only in handleResult or on a start with no network.
                        StorageHelper.driveSyncing = true;
                        preferences = PreferenceManager.getDefaultSharedPreferences(SyncServicePicturesUpload.this);

                        // The account name comes from the "CloudEmail" preference, an empty string
                        // if unset; exponential back-off is set on the credential.
                        credential = GoogleAccountCredential.usingOAuth2(
                                this, Arrays.asList(SCOPES))
                                .setSelectedAccountName(preferences.getString("CloudEmail", ""))
                                .setBackOff(new ExponentialBackOff());

                        Log.e("migrateError","mCredential----------------------22 | "+credential);
                        HttpTransport transport = AndroidHttp.newCompatibleTransport();
                        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                        // The root URL comes from a string resource rather than the library
                        // default.
                        driveService = new Drive.Builder(transport, jsonFactory, credential)
                                .setRootUrl(getString(R.string.drive_root_url))
                                .setApplicationName(getResources().getString(R.string.app_name)).build();

                        // Reached only when at least one unlocked item is pending.
                        startUpload();
                    }
                } else {

                    Log.e("dataTag", "-------------No need to sync user drive-------------------");

                }
            }
        } catch (Exception e){

        }

        // START_STICKY asks the system to restart the service if it is killed while started.
        return START_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    public void startUpload(){
        executeUpload();
    }
    /**
     * The task receives pendingFiles itself, not a copy, so files.size() in the task and
     * pendingFiles.size() in the O notifications give the same count.
     */
    public void executeUpload(){
        // doInBackground casts its parameters to String[]
        new DriveUploadTask(pendingFiles).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Raw AsyncTask: doInBackground, onProgressUpdate and onPostExecute hand off to typed helpers,
     * casting parameters to String arrays and the result to String.
     */
    class DriveUploadTask extends AsyncTask{

        ArrayList<MediaItem> files;
        public DriveUploadTask(ArrayList<MediaItem> files) {

            this.files=files;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Below O the progress notice 242 starts at 0 of files.size() with the text
                // "(1/n)", e.g. "(1/4)" for four pictures.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    legacyNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    legacyBuilder = new Notification.Builder(SyncServicePicturesUpload.this);
                        legacyBuilder.setTicker("Sync Pictures...")
                                .setProgress(files.size(), 0, false)
                                .setContentTitle(getResources().getString(R.string.app_name))
                                .setContentText("Uploading Pictures (1/" + files.size() + ")")
                                .setSmallIcon(R.drawable.ic_u)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true);
                        legacyNotificationManager.notify(242, legacyBuilder.build());
                }
            }catch (Exception e){
            }
        }



        @Override
        protected Object doInBackground(Object[] objects) {
            return uploadFiles((String[])objects);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {

            // Runs on the main thread for each publishProgress call, which happens only below O.
            updateProgress((String[])values);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String)o);
        }

        protected String uploadFiles(String... params) {
            try {

                for (int i = 0; i < files.size(); i++) {
                    // The local file is taken from the item's title, not its path; its name
                    // becomes the Drive file name.
                    File file=new File(files.get(i).getTitle());
                    Log.e("testingImage","NAME------------------ "+file.getName());
                    Log.e("testingImage","--------------------------------------------------------------");
                    // The path stays in pendingPaths while its upload is under way and is removed
                    // after the count is raised; on failure it stays until handleResult clears the
                    // list.
                    StorageHelper.pendingPaths.add(files.get(i).getPath());
                    com.google.api.services.drive.model.File content = new com.google.api.services.drive.model.File();
                    content.setName(file.getName());
                    content.setMimeType("image/jpeg");

                    String filePath = file.getAbsolutePath();

                    java.io.File fileContent = new java.io.File(filePath);
                    FileContent mediaContent = new FileContent(
                            "image/jpeg",fileContent);

                    // appDataFolder is Drive's hidden per-app folder, so these uploads do not
                    // appear in the user's normal Drive listing.
                    content.setParents(Collections.singletonList("appDataFolder"));
                    try {


                        com.google.api.services.drive.model.File newFile=null;
                        if(driveService!= null) {
                            // setFields("id") limits the response to the new file's id.
                            newFile=driveService.files().create(content, mediaContent).setFields("id").execute();
                            // Recorded under picturesUploadedKey only after create returns; if
                            // driveService is null, nothing is uploaded or recorded, yet the item
                            // is still counted below.
                            StorageHelper.countUpload(SyncServicePicturesUpload.this, fileContent, StorageHelper.picturesUploadedKey);
                        }

                    } catch (IOException e) {
                        // A file that Drive did not take ends the run with "failed", as any other
                        // exception does.
                        e.printStackTrace();
                        return "failed";
                    }


                  uploadedCount = uploadedCount + 1;
                    Log.e("processPictures", "progressPIC######################| " + uploadedCount);
                    // From O on the notification is rebuilt directly on this worker thread; below
                    // O the count goes through publishProgress to the main thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        updateProgressNotification(uploadedCount);
                             }
                    else {
                        publishProgress(new String[]{String.valueOf(uploadedCount)});
                    }
                    StorageHelper.pendingPaths.remove(files.get(i).getPath());
                    Log.e("UploadingResult", "file Uploaded as file--------| " +file.getName() );
                    Log.e("UploadingResult", "||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||" );

                }

                // Reached only when every item's create call has returned.
                return "success";

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                Log.e("download","FILE Exceptions-------------- "+e.getMessage());
                return "failed";
            }
        }

        /**
         * Parses the count from values[0]; with 2 of 5 done, the bar shows 2 of 5 and the text
         * reads "Uploading Pictures (2/5)".
         */
        protected void updateProgress(String... values) {
            super.onProgressUpdate(values);
            try {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Log.e("processPictures", "progress######################| " + Integer.parseInt(values[0]));
                    legacyBuilder.setProgress(files.size(), Integer.parseInt(values[0]), false)
                            .setContentText("Uploading Pictures (" + Integer.parseInt(values[0]) + "/" + files.size() + ")");
                    legacyNotificationManager.notify(242, legacyBuilder.build());
                }
            }catch (Exception e)
            {}
        }

        /**
         * uploadFiles returns only "failed" or "success", so exactly one branch runs.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);

            // Below O the notice is updated and the service stopped; on every version the sync
            // flag and pending paths are reset so a new start command can run, and the cloud list
            // screen reloads if its fragment exists.
            if (result.equals("failed")) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // The second setContentText replaces the first, so the longer message is the
                    // one shown.
                    legacyBuilder.setContentText("Picture Sync Failed")
                            .setContentText("Picture sync failed due to drive service problem! Try again")
                            .setProgress(0, 0, false);
                    legacyNotificationManager.notify(242, legacyBuilder.build());
                    stopForeground(true);
                    stopSelf();
                }
                StorageHelper.driveSyncing = false;
                StorageHelper.pendingPaths.clear();
                try {
                    if(CloudPicturesFragment.instance != null) {
                        CloudPicturesFragment.instance.loadDriveFiles();
                    }
                }catch(Exception w){

                }

            } else if (result.equals("success")) {
                // Each uploaded path was already removed in the loop, so pendingPaths is not
                // cleared in this branch; only the flag is reset.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    legacyBuilder.setContentText("Upload complete")
                            .setContentText("Pictures saved in Drive.")
                            .setProgress(0, 0, false);
                    legacyNotificationManager.notify(242, legacyBuilder.build());
                    Log.e("processPictures", "SUCCESS######################| " + " Pictures saved in Drive.");
                    Log.e("whatHappen", "SUCCESS######################| " + " Pictures saved in Drive.");

                    stopForeground(true);
                    stopSelf();

                }

                StorageHelper.driveSyncing = false;

                try{
                    if(CloudPicturesFragment.instance != null) {
                        Log.e("whatHappen", "processAgain Called from Service--------------- ");
                        CloudPicturesFragment.instance.loadDriveFiles();
                    }
                }catch(Exception w){}


                try {
                    // Also stops MyNotiServiceProcesses if its static instance is set; each call
                    // is guarded so that an error there does not skip the steps below.
                    if(MyNotiServiceProcesses.instance != null) {

                        MyNotiServiceProcesses.instance.stopSelf();
                        MyNotiServiceProcesses.instance.stopForeground(true);
                    }

                }catch (Exception s)
                {}


                // This stop covers O and newer, where the version branch above did not stop the
                // service.
                try {
                    stopSelf();
                    stopForeground(true);

                }catch (Exception v)
                {}
            }
        }

    }


    /**
     * The builder that takes a channel id needs API 26, the O level. The notice is posted and made
     * the foreground notification under the current notificationId, which is then raised.
     */
    public void showNotification(String message) {
        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Log.e("OreoServices", "makenoti ----------------------" + notificationManager);
            Bitmap icon = null;
            try {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_round);
            } catch (Exception e) {

            }
            // The two branches differ only in that the first sets the decoded large icon and the
            // second a zero-progress bar sized to pendingFiles.
            if (icon != null) {

                notification = new Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.ic_launcher_round)
                        .setChannelId(channelId)
                        .setContentTitle("Sync...")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.uu)
                        .setBadgeIconType(R.drawable.uu)
                        .setNumber(1)
                        .setLargeIcon(icon)
                        .build();

                notificationManager.notify(notificationId, notification);
                startForeground(notificationId, notification);
                notificationId++;
            } else {
                notification = new Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.ic_launcher_round)
                        .setChannelId(channelId)
                        .setContentTitle("Sync...")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.uu)
                        .setBadgeIconType(R.drawable.uu)
                        .setNumber(1)
                        .setProgress(pendingFiles.size(), 0, false)
                        .build();


                notificationManager.notify(notificationId, notification);
                startForeground(notificationId, notification);
                notificationId++;

            }
            // Reached only if posting succeeded; an exception leaves the flag false.
            notificationShown = true;
        } catch (Exception w) {
        }
    }

    public void updateProgressNotification(int progress) {
        // Only showNotification sets notificationShown, so without that call progress is only logged.
        if (notificationShown) {
            Log.e("processPictures", "Oreo Before progress Setttt-----------------------------------------   " + uploadedCount);
            try {
                // Built fresh each time and posted under the same id, so each update replaces the
                // last; 3 of 4 done shows "Uploading Pictures (3/4)".
                notification = new Notification.Builder(getApplicationContext(), channelId)
                        .setContentTitle("Uploading Pictures..")
                        .setContentText("Uploading Pictures (" +String.valueOf(progress) + "/" + pendingFiles.size() + ")")
                        .setProgress(pendingFiles.size(), progress, false)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.uu)
                        .setBadgeIconType(R.drawable.uu)
                        .setNumber(1)
                        .build();


                notificationManager.notify(notificationId, notification);
                // Calling startForeground with this id makes the progress notice the foreground
                // notification.
                startForeground(notificationId, notification);

                Log.e("processPictures", "Oreo Progressing as-----------------------------------------   " + uploadedCount);
            } catch (Exception e) {
                Log.e("processPictures", "Oreo notificationError----------------------------------   " + e.getMessage());
            }
        } else {
            Log.e("processPictures", "oreoNotificationUpdatesFlag--------------------------------   " + notificationShown);
        }
    }


}
