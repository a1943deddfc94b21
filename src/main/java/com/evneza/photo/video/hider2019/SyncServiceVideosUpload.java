/*
 * Uploads a list of local video items to the app-data folder of the user's Google Drive, running
 * as a started service. onStartCommand reads the list from the intent and keeps the items whose
 * isLocked() is false in pendingVideos. It then builds a Drive client from an OAuth2 credential
 * for the account name stored under "CloudEmail" and hands the list to UploadVideosTask on the
 * thread-pool executor. The task uploads the files one at a time and reports progress through a
 * notification: on Oreo and later it updates it straight from the worker thread, and on older
 * releases it goes through publishProgress. StorageHelper.uploadingFlag and
 * StorageHelper.pendingNames are shared outside this class: the flag blocks a second run while one
 * is going, and pendingNames holds the paths of files in flight. onPostExecute ends the run by
 * clearing the flag and asking PhoneVideosFragment to reload, and on success it also stops this
 * service.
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
import com.google.api.services.drive.DriveScopes;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SyncServiceVideosUpload  extends Service {

    /**
     * Channel passed to the Notification.Builder(context, channelId) constructor in
     * showSyncNotification and updateProgressNotification; no channel is created in this class.
     */
    public  static String channelId = "test_channel_01";
    /**
     * Assigned in onCreate so the running service can be reached through a static reference.
     */
    public  static SyncServiceVideosUpload instance;
    /**
     * Scopes handed to GoogleAccountCredential.usingOAuth2; DRIVE_APPDATA is the one that covers
     * the "appDataFolder" parent used for every upload.
     */
    private static final String[] driveScopes = {DriveScopes.DRIVE_APPDATA, DriveScopes.DRIVE_FILE,DriveScopes.DRIVE};

    /**
     * Built in onStartCommand just before startSync. If it is null, doInBackground skips the
     * create call for each file but still counts the file as done and advances the progress.
     */
    public Drive driveService;
    public GoogleAccountCredential credential;
    SharedPreferences prefs;
    public Notification foregroundNotification;
    /**
     * Gate for updateProgressNotification: it is only set after showSyncNotification has posted
     * its notification without throwing, and until then progress calls only log.
     */
    boolean notificationShown=false;


    /**
     * Unlocked items of the current run. The same list object is handed to UploadVideosTask, and
     * its size is the total shown in the Oreo progress text.
     */
    ArrayList<MediaItemDetails> pendingVideos=new ArrayList<>();
    /**
     * Whole list from the "fromCloudFiles" extra, locked items included; only used to fill
     * pendingVideos.
     */
    ArrayList<MediaItemDetails> cloudFiles=new ArrayList<>();
    /**
     * Set to 0 when a run starts and incremented once per file; a file that Drive refuses ends
     * the run before its increment.
     */
    public int uploadedCount=0;
    /**
     * Starts at 33. showSyncNotification posts under the current value and then increments it, so
     * each of its calls posts a separate notification. updateProgressNotification posts under the
     * current value without incrementing, so repeated progress posts replace one another.
     */
    int notificationId=33;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=SyncServiceVideosUpload.this;
    }

    NotificationManager notificationManager;
    Notification notification;
    private Notification.Builder progressBuilder;
    private NotificationManager legacyNotificationManager;


    /**
     * Posts a "Sync..." notification, makes it the foreground notification and sets
     * notificationShown. The two branches build the same notification and differ only in whether a
     * large icon is attached. Any exception leaves notificationShown false, so later progress
     * updates are skipped.
     */
    public void showSyncNotification(String notificationText) {
        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Log.e("OreoServices","makenoti ----------------------"+notificationManager);
            Bitmap largeIcon = null;
            try{
                // A decode failure is swallowed and leaves largeIcon null, which selects the
                // branch without setLargeIcon.
                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_round);
            }catch(Exception e){}

            if(largeIcon!=null) {
                // setSmallIcon is called twice on this builder; the later call wins, so
                // R.drawable.uu is the small icon that shows.
                notification = new Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.ic_launcher_round)
                        .setChannelId(channelId)
                        .setContentTitle("Sync...")
                        .setContentText(notificationText)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.uu)
                        .setBadgeIconType(R.drawable.uu)
                        .setNumber(1)
                        .setLargeIcon(largeIcon)
                        .build();

                notificationManager.notify(notificationId, notification);
                // Passing the ID just used to notify makes this same notification the one the
                // service runs in the foreground with; the increment after it gives the next call
                // a new ID.
                startForeground(notificationId, notification);
                notificationId++;
            }else{
                notification = new Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.ic_launcher_round)
                        .setChannelId(channelId)
                        .setContentTitle("Sync...")
                        .setContentText(notificationText)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.uu)
                        .setBadgeIconType(R.drawable.uu)
                        .setNumber(1)
                        .build();

                notificationManager.notify(notificationId, notification);
                startForeground(notificationId, notification);
                notificationId++;
            }
            //send flag to true to update notification
            notificationShown=true;
        }catch (Exception e){
        }
    }

    /**
     * Called from the worker thread on Oreo and later with the number of files finished so far. It
     * rebuilds the whole notification each time, with pendingVideos.size() as the maximum. For
     * example, a progressCount of 2 with 5 pending gives the text "Uploading Videos (2/5)" and a
     * bar at 2 of 5. It uses notificationManager, which only showSyncNotification assigns; if that
     * is null, the inner catch logs the error.
     */
    public void updateProgressNotification(int progressCount){
        try {
            if (notificationShown){
                Log.e("processVideos", "Oreo Before progress Setttt-----------------------------------------   " + uploadedCount);

                //update notification
                try{
                    notification = new Notification.Builder(getApplicationContext(), channelId)
                            .setContentTitle("Uploading Videos..")
                            .setContentText("Uploading Videos (" + String.valueOf(progressCount) + "/" + pendingVideos.size() + ")")
                            .setProgress(pendingVideos.size(), progressCount, false)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.uu)
                            .setBadgeIconType(R.drawable.uu)
                            .setNumber(1)
                            .build();

                    notificationManager.notify(notificationId, notification);
                    startForeground(notificationId, notification);
                    Log.e("processVideos", "Oreo Progressing as-----------------------------------------   " + uploadedCount);
                }catch (Exception e){
                    Log.e("processVideos", "Oreo notificationError----------------------------------   " + e.getMessage());
                }
            }else{
                Log.e("processVideos", "oreoNotificationUpdatesFlag--------------------------------   " + notificationShown);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked before anything else; when offline, no list is read and the shared upload state
        // is reset.
        boolean isConnected = NetworkUtils.isNetworkAvailable(SyncServiceVideosUpload.this);
        try{
            // Offline: below Oreo the service stops itself, while on Oreo and later it keeps
            // running. On every release the flag and pendingNames are cleared so a later start
            // command can begin a run.
            if (!isConnected) {
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    stopForeground(true);
                    stopSelf();
                }
                StorageHelper.uploadingFlag = false;
                StorageHelper.pendingNames.clear();
            }else{
                // The extra must be a serialized ArrayList of MediaItemDetails; a different type
                // throws ClassCastException, which the outer catch swallows.
                cloudFiles= (ArrayList<MediaItemDetails>) intent.getSerializableExtra("fromCloudFiles");

                Log.e("dataTag","-------------driveListVideos-------------------"+cloudFiles);

                // A start command that arrives while a run is going on (uploadingFlag set) queues
                // nothing; a new run starts from an empty list.
                if(cloudFiles!=null && cloudFiles.size()>0 && !StorageHelper.uploadingFlag) {
                    pendingVideos.clear();
                    uploadedCount=0;
                    // Copies only unlocked items. For example, 4 incoming items with 1 locked
                    // leave 3 in pendingVideos and a progress total of 3.
                    for (int i = 0; i < cloudFiles.size(); i++) {
                        if (!cloudFiles.get(i).isLocked()) {
                            pendingVideos.add(cloudFiles.get(i));
                        }
                    }

                    // If every item is locked, no run starts and uploadingFlag stays false.
                    if(pendingVideos.size()>0) {
                        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                            Log.e("dataTag","-------------driveListPictures size-------------------"+pendingVideos.size());

                            // Below Oreo the service runs in the foreground under ID 251, apart
                            // from the progress notification that the task posts under ID 252.
                            foregroundNotification = new Notification.Builder(SyncServiceVideosUpload.this)
                                    .setTicker("Sync videos")
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setContentText("Sync Videos to drive....")
                                    .setSmallIcon(R.drawable.ic_u)
                                    .setOngoing(false)
                                    .setAutoCancel(true)
                                    .setPriority(Notification.PRIORITY_MIN)
                                    .build();

                            SyncServiceVideosUpload.this.startForeground(251, foregroundNotification);
                        }
                        // Set before the task starts, so a start command arriving during the
                        // upload fails the check above and is ignored.
                        StorageHelper.uploadingFlag = true;
                        prefs = PreferenceManager.getDefaultSharedPreferences(SyncServiceVideosUpload.this);

                        // The account name comes from preferences, with "" when none is stored.
                        // ExponentialBackOff makes the credential retry token requests with
                        // growing delays.
                        credential = GoogleAccountCredential.usingOAuth2(SyncServiceVideosUpload.this, Arrays.asList(driveScopes))
                                .setSelectedAccountName(prefs.getString("CloudEmail",""))
                                .setBackOff(new ExponentialBackOff());

                        Log.e("migrateError","mCredential----------------------22 | "+credential);

                        HttpTransport transport = AndroidHttp.newCompatibleTransport();
                        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                        // The Drive client's root URL comes from a string resource rather than the
                        // library default.
                        driveService = new com.google.api.services.drive.Drive.Builder(transport, jsonFactory, credential)
                                .setRootUrl(getString(R.string.drive_root_url))
                                .setApplicationName(getResources().getString(R.string.app_name))
                                .build();

                        startSync();
                    }

                }else {
                    Log.e("dataTag","-------------No need to sync user drive-------------------");
                }
            }
        }catch (Exception e){}
        // START_STICKY on every path lets the system restart the service after killing it. A
        // restart with a null intent makes getSerializableExtra throw, and the catch above ends
        // that command with no effect.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void startSync(){
        startUploadTask();
    }
    /**
     * THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of queueing it
     * on the default serial executor.
     */
    public void startUploadTask(){
        new UploadVideosTask(pendingVideos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uploads its files in order on a background thread. It reports progress per file and returns
     * "success" or "failed" to onPostExecute, which resets the shared state.
     */
    class UploadVideosTask extends AsyncTask<String,String,String> {
        ArrayList<MediaItemDetails> files;
        /**
         * Keeps the list reference it is given; the service passes pendingVideos itself.
         */
        public UploadVideosTask(ArrayList<MediaItemDetails> files) {
            this.files=files;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // pre-Oreo progress notification
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    legacyNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    progressBuilder = new Notification.Builder(SyncServiceVideosUpload.this);
                    // The first setProgress(100, 0) is replaced by the setProgress(files.size(),
                    // 0) call below it. The text starts at "1/n" before any file has finished.
                    progressBuilder.setProgress(100, 0, false)
                            .setTicker("Sync Pictures...")
                            .setProgress(files.size(), 0, false)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText("Uploading Videos (1/" + files.size() + ")")
                            .setSmallIcon(R.drawable.ic_u)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setAutoCancel(true);
                    // Same ID 252 as onProgressUpdate and onPostExecute use, so each post replaces
                    // this notification.
                    legacyNotificationManager.notify(252, progressBuilder.build());
                }
            } catch (Exception e) {
            }
        }


        @Override
        protected String doInBackground(String... strings) {
            try {
                // An IOException from Drive is logged and ends the loop with "failed", as any other
                // exception does.
                for (int i = 0; i < files.size(); i++) {
                    // The item's title is used as a filesystem path, and getName keeps its last
                    // segment as the Drive file name; for example "/storage/x/clip.mp4" gives
                    // "clip.mp4".
                    java.io.File fileContent = new java.io.File(files.get(i).getTitle());
                    Log.e("testingImage", "NAME------------------ " + fileContent.getName());
                    Log.e("testingImage", "--------------------------------------------------------------");
                    StorageHelper.pendingNames.add(files.get(i).getPath());

                    com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                    fileMetadata.setName(fileContent.getName());
                    fileMetadata.setMimeType("video/*");
                    java.io.File realFile = new java.io.File(fileContent.getAbsolutePath());
                    FileContent mediaContent = new FileContent("video/*", realFile);
                    // The "appDataFolder" parent puts the upload in the app's hidden Drive space
                    // instead of the user's visible files.
                    fileMetadata.setParents(Collections.singletonList("appDataFolder"));
                    com.google.api.services.drive.model.File driveFile = null;
                    try {
                        if (driveService != null) {
                            // execute blocks this worker thread until the upload finishes;
                            // setFields("id") limits the response to the new file's ID.
                            driveFile = driveService.files().create(fileMetadata, mediaContent)
                                .setFields("id")
                                .execute();
                            // Recorded under videosUploadedKey only after create returns, so a
                            // failed upload is never counted.
                            StorageHelper.countUpload(SyncServiceVideosUpload.this, realFile, StorageHelper.videosUploadedKey);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "failed";
                    }
                    uploadedCount = uploadedCount + 1;
                    Log.e("processVideos", "progressVID######################| " + uploadedCount);
                    // On Oreo and later the notification is posted directly from this thread;
                    // older releases go through publishProgress so onProgressUpdate runs on the UI
                    // thread.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        updateProgressNotification(uploadedCount);
                    } else {
                        publishProgress(String.valueOf(uploadedCount));
                    }

                    StorageHelper.pendingNames.remove(files.get(i).getPath());
                    Log.e("UploadingResult", "file Uploaded as file--------| " + fileContent.getName());
                    Log.e("UploadingResult", "||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||");
                }

                // Reached only after every file was handled without an exception.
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
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    Log.e("processVideos", "progress######################| " + Integer.parseInt(values[0]));
                    progressBuilder.setProgress(files.size(), Integer.parseInt(values[0]), false)
                            .setContentText("Uploading Videos (" + Integer.parseInt(values[0]) + "/" + files.size() + ")");
                    legacyNotificationManager.notify(252, progressBuilder.build());
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("failed")){
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    // The second setContentText replaces the first. setProgress(0, 0, false)
                    // removes the bar from the final notification.
                    progressBuilder.setContentText("Videos Sync Failed")
                            .setContentText("Videos sync failed due to drive service problem! Try again")
                            .setProgress(0, 0, false);
                    legacyNotificationManager.notify(252, progressBuilder.build());
                    // Stopping here only happens below Oreo; on Oreo and later a failed run leaves
                    // the service running.
                    stopForeground(true);
                    stopSelf();
                }
                // Reset on every release so a new start command can begin a run, and the paths of
                // unsent files are dropped.
                StorageHelper.uploadingFlag = false;
                StorageHelper.pendingNames.clear();

                try {
                    // The fragment is reloaded only when its grid view and adapter already exist.
                    if(PhoneVideosFragment.instance!=null && PhoneVideosFragment.instance.gridView!=null && PhoneVideosFragment.instance.adapter!=null) {
                        PhoneVideosFragment.instance.reloadFiles();
                    }
                }catch (Exception e){}
            }else if (result.equals("success")){
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    progressBuilder.setContentText("Upload complete")
                            .setContentText("Videos saved in Drive.")
                            .setProgress(0, 0, false);
                    legacyNotificationManager.notify(252, progressBuilder.build());

                    Log.e("processVideos", "SUCCESS######################|  " + "Videos saved in Drive.");
                    // Below Oreo, the legacy notification is stopped here; the block further down
                    // stops the service again on every release.
                    stopForeground(true);
                    stopSelf();
                }
                // pendingNames needs no clearing on success because each uploaded path was removed
                // as it finished.
                StorageHelper.uploadingFlag = false;
                try{
                    if(PhoneVideosFragment.instance!=null){
                        PhoneVideosFragment.instance.reloadFiles();
                    }
                }catch (Exception e){}

                try{
                    // A successful run also stops the MyNotiServiceProcesses service, when one is
                    // running, along with this one.
                    if(MyNotiServiceProcesses.instance!=null){
                        MyNotiServiceProcesses.instance.stopSelf();
                        MyNotiServiceProcesses.instance.stopForeground(true);
                    }
                }catch (Exception e){}

                try{
                    SyncServiceVideosUpload.this.stopSelf();
                    SyncServiceVideosUpload.this.stopForeground(true);
                }catch (Exception e){}
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



}
