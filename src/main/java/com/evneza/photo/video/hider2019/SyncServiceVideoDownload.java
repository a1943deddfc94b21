/*
 * Downloads videos from Google Drive into an app-private cloud video folder, running as a started
 * Android service. onStartCommand reads a list of cloud items from the intent, drops those whose
 * path already names a file in that folder, builds a Drive client for the account kept in default
 * preferences, and hands the rest to DownloadTask on the thread-pool executor. The task writes
 * each file, reports a running count through a notification (a legacy builder below Android O,
 * updateProgressNotification from O on), then clears the shared StorageHelper.cloudSyncing flag,
 * asks PhoneVideosFragment to reload and stops the service. While that flag is set, a new start
 * command does not launch a second run.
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
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class SyncServiceVideoDownload extends Service
{
    /**
     * Set to the running service in onCreate, so other classes can reach it statically.
     */
    public static SyncServiceVideoDownload instance = null;
    /**
     * OAuth scopes handed to GoogleAccountCredential when the Drive client is built.
     */
    private static final String[] scopes = {"https://www.googleapis.com/auth/drive.appdata",
            "https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive"};
    public GoogleAccountCredential mCredential;
    public Drive driveService = null;
    boolean notificationShown =false;
    /**
     * Cloud items missing locally for the current run. DownloadTask gets this same list object
     * rather than a copy, and its size is the total shown in the Android O+ progress text. It is
     * cleared only when no run is active.
     */
    ArrayList<MediaItemDetails> filesToDownload = new ArrayList<>();
    /**
     * Replaced by the intent extra on every start command while auto sync is on; it may be null.
     */
    ArrayList<MediaItemDetails> cloudFiles = new ArrayList<>();
    public android.app.Notification foregroundNotification;
    /**
     * Channel passed to every Notification.Builder used from Android O on.
     */
    public static String channelId = "test_channel_01";
    NotificationManager notificationManager;
    Notification notification;
    private NotificationManager legacyNotificationManager;
    /**
     * Built once in onPreExecute and reused for every later update below Android O, so title and
     * icon carry over between updates.
     */
    private Notification.Builder progressBuilder;
    public int progressCount = 0;
    /**
     * Id for Android O+ notifications. showNotification posts under it and then increments it, so
     * later progress updates post under the next value.
     */
    int notificationId = 44;
    SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With auto sync off, the else branch clears the shared flag and, below Android O, stops
        // the service.
        boolean autoSyncOn = com.evneza.photo.video.hider2019.utils.SyncUtils.isAutoSyncOn(this);
        try {
            if (autoSyncOn) {
                // Under START_STICKY the system may restart the service with a null intent. This
                // call then throws, the outer catch swallows the exception, and the command does
                // nothing.
                cloudFiles=(ArrayList<MediaItemDetails>) intent.getSerializableExtra("fromCloudFiles");
                Log.e("dataTag","-------------driveListVideos-------------------"+cloudFiles);
                // A start command that arrives while a run is going on (cloudSyncing set) queues
                // nothing; a new run starts from an empty list.
                if(cloudFiles!=null&&cloudFiles.size()>0&&!StorageHelper.cloudSyncing)
                {
                    filesToDownload.clear();
                    progressCount=0;
                    getCloudDirectoryFiles();
                    // The map is keyed by bare file name, so an item counts as present only when
                    // getPath equals a name in the folder. For example, "clip.mp4" is skipped if
                    // the folder already holds clip.mp4.
                    HashMap<String,String> downloadedMap=getDownloadedFileMap();
                    // queue only the cloud files that are not already stored locally
                    for(int j=0;j<cloudFiles.size();j++)
                    {
                        if(!downloadedMap.containsKey(cloudFiles.get(j).getPath()))
                        {
                            filesToDownload.add(cloudFiles.get(j));
                        }
                    }
                    if(filesToDownload.size()>0)
                    {
                        // Below Android O the service goes foreground at once with a
                        // minimum-priority notification. From O on, no foreground notification is
                        // posted here.
                        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                            Log.e("dataTag", "-------------driveListPictures size-------------------" + filesToDownload.size());
                            foregroundNotification = new Notification.Builder(this)
                                    .setTicker("Sync videos")
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setContentText("Sync Videos from Drive....")
                                    .setSmallIcon(R.drawable.ic_d)
                                    .setOngoing(false)
                                    .setAutoCancel(true)
                                    .setPriority(Notification.PRIORITY_MIN)
                                    .build();
                            startForeground(25142, foregroundNotification);
                        }
                        // Set before the task starts, so a start command during the run falls into
                        // the "No need to sync" branch. It is cleared in onPostExecute or when
                        // auto sync is off.
                        StorageHelper.cloudSyncing=true;
                        prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        // The account name comes from the "CloudEmail" preference, defaulting to
                        // an empty string. Exponential back-off governs retries of the
                        // credential's token requests.
                        mCredential = GoogleAccountCredential.usingOAuth2(
                                this, Arrays.asList(scopes))
                                .setSelectedAccountName(prefs.getString("CloudEmail", ""))
                                .setBackOff(new ExponentialBackOff());
                        Log.e("migrateError", "mCredential----------------------22 | " + mCredential);
                        HttpTransport transport = AndroidHttp.newCompatibleTransport();
                        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                        // The root URL comes from a string resource instead of the library's
                        // default endpoint.
                        driveService = new Drive.Builder(
                                transport, jsonFactory, mCredential)
                                .setRootUrl(getString(R.string.drive_root_url))
                                .setApplicationName(getResources().getString(R.string.app_name))
                                .build();
                        startDownload();
                    }

                }
                else
                {
                    Log.e("dataTag","-------------No need to sync user drive-------------------");
                }

              }
            else
                {
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    stopForeground(true);
                    stopSelf();
                }
                StorageHelper.cloudSyncing=false;
            }

        } catch (Exception e) {
        }
        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // carries a null intent.
        return START_STICKY;
    }

    /**
     * Returns the entries of the cloud video folder, or an empty list. mkdir creates only the last
     * level, so if the root directory is missing the folder stays absent, listFiles returns null,
     * and the result is empty.
     */
    public ArrayList<File> getCloudDirectoryFiles() {
        ArrayList<File> file=new ArrayList<>();
        File mediaDirectory = new File(getFilesDir().getAbsolutePath()
                + File.separator + getString(R.string.root_directory) + File.separator + getString(R.string.video_directory_cloud));
        if (!mediaDirectory.exists())
            mediaDirectory.mkdir();
        if (mediaDirectory.listFiles() == null || mediaDirectory.listFiles().length == 0) {
            return file;
        } else {
            Collections.addAll(file, mediaDirectory.listFiles());
        }
        return file;
    }

    /**
     * Maps each entry name in the cloud video folder to its absolute path. onStartCommand uses
     * only the keys. The map is empty when the folder is empty or cannot be listed.
     */
    public HashMap<String,String> getDownloadedFileMap() {
        HashMap<String,String> map=new HashMap<>();
        File mediaDirectory = new File(getFilesDir().getAbsolutePath()
                + File.separator + getString(R.string.root_directory) + File.separator + getString(R.string.video_directory_cloud));
        if (!mediaDirectory.exists())
            mediaDirectory.mkdir();
        if (mediaDirectory.listFiles() != null && mediaDirectory.listFiles().length > 0) {
            File[] fileArray = mediaDirectory.listFiles();
            for (int i=0;i<fileArray.length;i++)
            {
                map.put(fileArray[i].getName(), fileArray[i].getAbsolutePath());
            }
        }
        return map;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
     * separator stops "/x/cloud" from matching "/x/cloudA/f". A target equal to the base fails: an
     * empty item path gives "base/", which canonicalises to "base" and lacks "base/" as a prefix.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
    public void startDownload() {
        startDownloadTask();
    }

    public void startDownloadTask()
    {
        // The executor runs doInBackground on a pool thread; onPreExecute, onProgressUpdate and
        // onPostExecute run on the main thread.
        DownloadTask downloadTask = new DownloadTask(filesToDownload);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class DownloadTask extends AsyncTask<String, String, String> {

        ArrayList<MediaItemDetails> files;

        public DownloadTask(ArrayList<MediaItemDetails> listFiles) {
            files = listFiles;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                // Below Android O, posts notification 25232 showing "1/N" and an empty bar before
                // any file is done; later updates reuse that id.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    legacyNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    progressBuilder = new Notification.Builder(SyncServiceVideoDownload.this);
                    progressBuilder
                            .setProgress(100, 0, false)
                            .setTicker("Sync Videos...")
                            .setProgress(files.size(), 0, false)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText("Downloading Videos (1/" + files.size() + ")")
                            .setSmallIcon(R.drawable.ic_d)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setAutoCancel(true);
                    legacyNotificationManager.notify(25232, progressBuilder.build());
                }
            }
            catch (Exception e)
            {}
        }
        @Override
        protected String doInBackground(String... uri) {
            try
            {
                for(int q=0;q<files.size();q++)
                {
                    // The item's name is used as the Drive file id; its path becomes the local
                    // file name.
                    String fileId=files.get(q).getName();
                    Log.e("processVideos","FILE ID------------ "+fileId);
                    String baseDirectory=getFilesDir().getAbsolutePath()
                            + File.separator + getResources().getString(R.string.root_directory) + File.separator + getResources().getString(R.string.video_directory_cloud);
                    String downloadPath=baseDirectory+"/"+files.get(q).getPath();
                    Log.e("processVideos","FILE pathToDownload------------ "+downloadPath);
                    // A skipped item does not raise progressCount, so a run can return "success"
                    // with a final count below files.size().
                    if(!isInsideDirectory(new File(baseDirectory), new File(downloadPath)))
                    {
                        Log.e("processVideos","FILE path outside download directory------------ "+downloadPath);
                        continue;
                    }
                    // Creates or truncates the target. It throws if the path names a missing
                    // subdirectory, which ends the loop as "failed".
                    FileOutputStream outputStream = new FileOutputStream(downloadPath);
                    Log.e("processVideos","FILE outputStream-------------- "+outputStream);
                    // Any exception here or earlier ends the whole loop with "failed". Files
                    // already written stay on disk, the partial one is deleted, and the remaining
                    // items are not tried.
                    try {
                        // Streams the file's media content from Drive straight into the local
                        // file.
                        driveService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
                    } catch (Exception e) {
                        // Left under its name, the file would count as downloaded on the next sync.
                        new File(downloadPath).delete();
                        throw e;
                    } finally {
                        // Runs on both paths, so the stream is closed whether the download
                        // succeeds or fails.
                        outputStream.close();
                    }
                    Log.e("processVideos","--------------  MAY be Done------------------- ");
                    File file=new File(downloadPath);
                    Log.e("processVideos"," downloadFile------------------- "+file.getPath());
                    Log.e("processVideos"," downloadFile------------------- "+file.length());
                    // progressCount is a field set to 0 when a run starts. It goes up once per
                    // finished file.
                    progressCount=progressCount+1;
                    Log.e("processVideos", "progressPIC######################| " + progressCount);
                    // From Android O on, the notification is updated straight from this pool
                    // thread. Below O, publishProgress carries the count to onProgressUpdate on
                    // the main thread.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                    {
                        updateProgressNotification(progressCount);
                    }
                    else
                    {
                        publishProgress(String.valueOf(progressCount));
                    }
                }
                return "success";
            }
            catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                Log.e("download","FILE Exceptions-------------- "+e.getMessage());
            }
            return "failed";
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            try{
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    // The count travels as a String and is parsed back here. A value of 3 with 7
                    // files shows "Downloading Videos (3/7)" and a bar at 3 of 7.
                    Log.e("processVideos", "progress######################| " + Integer.parseInt(progress[0]));
                    progressBuilder
                            .setProgress(files.size(), Integer.parseInt(progress[0]), false)
                            .setContentText("Downloading Videos (" + Integer.parseInt(progress[0]) + "/" + files.size() + ")");
                    legacyNotificationManager.notify(25232, progressBuilder.build());
                }
            }
            catch (Exception e)
            {}
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // doInBackground returns only "success" or "failed".
            if (result.equals("failed"))
            {
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    // Each setContentText replaces the previous text, so only the second message
                    // shows; setProgress(0, 0, false) removes the bar.
                    progressBuilder.setContentText("Videos Sync Failed")
                            .setContentText("Videos sync failed due to drive service problem! Try again")
                            .setProgress(0, 0, false);
                    legacyNotificationManager.notify(25232, progressBuilder.build());
                    stopForeground(true);
                    stopSelf();
                }
                // Cleared on both outcomes, so the next start command can begin a new run.
                StorageHelper.cloudSyncing=false;
                try
                {
                    // Reloads the videos screen if it is alive; any error there is swallowed so it
                    // cannot affect the service.
                    if(PhoneVideosFragment.instance!=null)
                    {
                        PhoneVideosFragment.instance.reloadFiles();
                    }
                }
                catch (Exception e)
                {}
            }
            else if (result.equals("success"))
            {
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    progressBuilder.setContentText("Download complete")
                            .setContentText("Videos saved in Phone.")
                            .setProgress(0, 0, false);
                    legacyNotificationManager.notify(25232, progressBuilder.build());
                    Log.e("processVideos", "SUCCESS######################|  Videos saved in Phone.");
                    stopForeground(true);
                    stopSelf();
                }
                StorageHelper.cloudSyncing=false;
                try
                {
                    if(PhoneVideosFragment.instance!=null)
                    {
                        Log.e("errorTrace", "PhoneVideosFragment.reference.processAgain starts--------------");
                        PhoneVideosFragment.instance.reloadFiles();
                    }
                }
                catch (Exception e)
                {}
                try
                {
                    // Also stops MyNotiServiceProcesses if that service is running.
                    if(MyNotiServiceProcesses.instance!=null)
                    {
                        MyNotiServiceProcesses.instance.stopSelf();
                        MyNotiServiceProcesses.instance.stopForeground(true);
                    }
                }
                catch (Exception e)
                {}
                // From Android O on, this is the only place the service stops itself; on the
                // failure path it keeps running.
                try{
                    stopSelf();
                    stopForeground(true);

                }
                catch (Exception e)
                {}
            }
        }
    }

    /**
     * Builds a channel notification, which needs Android O or later, posts it, and makes the
     * service foreground under the same id. The id then goes up by one, and notificationShown is
     * set so that updateProgressNotification will act.
     */
    public void showNotification(String message) {
        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Log.e("OreoServices", "makenoti ----------------------" + notificationManager);
            Bitmap bitImage = null;
            try {
                // If decoding throws or returns null, the else branch builds the same notification
                // without a large icon.
                bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_round);
            } catch (Exception e) {
            }
            if (bitImage != null) {
                notification = new Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.ic_launcher_round)
                        .setChannelId(channelId)
                        .setContentTitle("Sync...")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.dd)
                        .setBadgeIconType(R.drawable.dd)
                        .setNumber(1)
                        .setLargeIcon(bitImage)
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
                        .setSmallIcon(R.drawable.dd)
                        .setBadgeIconType(R.drawable.dd)
                        .setNumber(1)
                        .build();
                notificationManager.notify(notificationId, notification);
                startForeground(notificationId, notification);
                notificationId++;
            }
            notificationShown = true;
        } catch (Exception e) {
        }
    }
    /**
     * Does nothing until showNotification has set notificationShown, which also guarantees
     * notificationManager is set. Each call rebuilds the whole notification with
     * filesToDownload.size() as the total, so 3 of 7 reads "(3/7)" with a bar at 3. Calling
     * startForeground again keeps the service in the foreground under the updated notification.
     */
    public void updateProgressNotification(int progress)
    {
        try {
            if (notificationShown == true) {
                Log.e("processVideos", "Oreo Before progress Setttt-----------------------------------------   " + progress);
                try {
                    notification = new Notification.Builder(getApplicationContext(), channelId)
                            .setContentTitle("Downloading Videos..")
                            .setContentText("Downloading videos (" + String.valueOf(progress) + "/" + filesToDownload.size() + ")")
                            .setProgress(filesToDownload.size(), progress, false)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.dd)
                            .setBadgeIconType(R.drawable.dd)
                            .setNumber(1).build();
                    notificationManager.notify(notificationId, notification);
                    startForeground(notificationId, notification);
                    Log.e("processVideos", "Oreo Progressing as-----------------------------------------   " + progress);
                } catch (Exception e) {
                    Log.e("processVideos", "Oreo notificationError----------------------------------   " + e.getMessage());
                }
            } else {
                Log.e("processVideos", "oreoNotificationUpdatesFlag--------------------------------   " + notificationShown);
            }
        } catch (Exception e) {
        }
    }

}
