/*
 * Runs each requested download on its own background thread while the service stays in the
 * foreground. onStartCommand posts the shared foreground notification, starts a DownloadThread for
 * the task in the DownloadInfo extra and registers stopReceiver for STOP_ACTION. The thread
 * fetches the URL over HTTP into the task's save folder and about once a second pushes progress to
 * a per-download notification, to a local broadcast read by DownloadReceiver, and to
 * BrowserDatabase. A STOP_ACTION broadcast carrying Download_Id reaches cancelDownload, which
 * renames and interrupts the matching thread; if the thread then ends on its interrupted path, it
 * deletes its file. States used are 7 connecting, 2 downloading, 3 paused, 4 complete and 6
 * failed.
 */
package com.evneza.photo.video.hider2019.browser.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.DownloadActivity;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Iterator;

/**
 * Foreground service that runs each download on its own DownloadThread. A task's download id
 * serves throughout as thread name, per-download notification id, Download_Id extra and
 * database key.
 */
public class DownloadService extends Service {
    /**
     * The shared foreground notification, rebuilt on every start command and reposted by the
     * download threads on each progress tick.
     */
    Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // This Cancel intent carries no Download_Id, so stopReceiver sees the default -20 and only
        // removes the foreground state without cancelling any download.
        Intent intentCancel = new Intent();
        intentCancel.setAction("STOP_ACTION");

        PendingIntent pIntent =
                PendingIntent.getBroadcast(this, 0, intentCancel, 0);

        notification = new NotificationCompat.Builder(getApplicationContext())
                .setTicker("Download Task Running")
                .setContentTitle("Browser")
                .setPriority(Notification.PRIORITY_MIN)
                .setContentText("Download Task Running").setSmallIcon(R.drawable.notification_circle)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(R.drawable.downloads_cancel,
                        "Cancel", pIntent))
                .build();

        // The foreground notification uses the fixed id 1001, apart from the per-download
        // notifications, which use download ids.
        startForeground(1001, notification);
        // After a START_STICKY restart the system can deliver a null intent; the resulting
        // NullPointerException is swallowed and no thread is started.
        try {
            DownloadTask info = (DownloadTask) intent.getSerializableExtra("DownloadInfo");
            DownloadThread thread = new DownloadThread(getApplicationContext(), info);
            // The thread name is the download id as text; cancelDownload finds the thread by
            // comparing against exactly this string.
            thread.setName(String.valueOf(info.getDownloadId()));
            thread.start();
        } catch (NullPointerException e) {
        }

        IntentFilter filter = new IntentFilter("STOP_ACTION");
        registerReceiver(stopReceiver, filter);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    /**
     * Searches every live thread in the process, since threads are tracked only by name. The
     * rename happens before interrupt() so that the thread's catch block sees "CANCLE" in its
     * name. After that, the database row and the download's notification are removed and a global
     * NOTIFY_ACTION broadcast reports the id.
     */
    public void cancelDownload(int downloadId) {
        Iterator allThreadsIterator = Thread.getAllStackTraces().keySet().iterator();
        while (allThreadsIterator.hasNext()) {
            Thread thread = (Thread) allThreadsIterator.next();
            if (thread.getName().equals(String.valueOf(downloadId))) {
                thread.setName(thread.getName() + "CANCLE");
                thread.interrupt();
            }
        }
        BrowserDatabase.getInstance(getApplicationContext()).deleteDownload(downloadId);
        NotificationManagerCompat.from(getApplicationContext()).cancel(downloadId);
        Intent intent = new Intent("NOTIFY_ACTION");
        intent.putExtra("Download_Id", downloadId);
        sendBroadcast(intent);
    }

    /**
     * Registered on the service context in onStartCommand. It is reached from both the shared
     * notification's Cancel action and each download's own Cancel action.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.e("123456", "onReceive");
            String action = intent.getAction();
            if (action.equals("STOP_ACTION")) {
                Log.e("123456", "onReceive: Stop action");
                // The foreground state is dropped on every STOP_ACTION, whether or not a download
                // id came with it.
                stopForeground(true);
                try {
                    int download_id = intent.getIntExtra("Download_Id", -20);
                    if (download_id != -20) {
                        cancelDownload(download_id);
                    }
                } catch (Exception e) {
                }

            }
        }
    };

    /**
     * Downloads one task into its save folder (getSaveDir()). It resumes from any existing file
     * and reports state through notifications, local broadcasts and the database.
     */
    class DownloadThread extends Thread {
        /**
         * The context is the application context passed in by onStartCommand.
         */
        Context context;
        private DownloadTask task;
        private final DecimalFormat sizeFormat = new DecimalFormat("0.00");
        private android.support.v4.content.LocalBroadcastManager broadcastManager;
        public NotificationManagerCompat notificationManager;
        /**
         * Created in showStartNotification and replaced in showFailed; the progress, pause and
         * complete methods reuse it, so showStartNotification must run first, as run() does.
         */
        NotificationCompat.Builder notificationBuilder;

        DownloadThread(Context context, DownloadTask info) {
            task = info;
            this.context = context;
            broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
            notificationManager = NotificationManagerCompat.from(context);
        }

        @Override
        public void run() {
            showStartNotification();
            HttpURLConnection connection = null;
            // downloadedSize is the file length in bytes, readSize the length at the previous
            // tick, progress a percentage, and size the last size text, which the pause path
            // reuses.
            int downloadedSize = 0;
            long readSize = 0;
            OutputStream output = null;
            InputStream input = null;
            File file = null;
            long notifyTime = 0L;
            long progress = 0L;
            String size ="";
            Log.e("progress", "connecting");
            task.setState(7);
            sendInfoBroadcast(task);
            try {
                // The task title is used both as the request URL and as the notification title.
                URL url = new URL(task.getTitle());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(3000);
                connection.setRequestMethod("GET");
                String directoryVideo = getString(R.string.video_directory);
                String PathRoot = task.getSaveDir();
                Log.e("makePathVideo", "directory 1111111111-------------------| " + PathRoot);
                if (!new File(PathRoot).exists()) {
                    new File(PathRoot).mkdirs();
                    Log.e("makePathVideo", "Make new  directory-------------------| " + PathRoot);

                }
                File videoDir = new File(PathRoot);
                File target = new File(videoDir.getAbsolutePath() + "/" + task.getLocalPath());
                // Rejects local names that would resolve outside the save folder: "../x.mp4"
                // canonicalises to the parent directory and fails the prefix test. The appended
                // separator stops a sibling such as "/dl2/x" from passing for "/dl". The
                // IOException then reaches the catch with file still null, so the task is shown as
                // failed.
                if (!target.getCanonicalPath().startsWith(videoDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + task.getLocalPath());
                }
                file = target;

                // resume a partial download from the current file length
                if (file.exists()) {
                    downloadedSize = (int) file.length();
                    // The Range header asks only for the remaining bytes. The stream below
                    // continues the same file, unless the server ignores the Range and answers 200
                    // with the whole body, which rewrites the file from the start.
                    connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                }
                Log.e("makePathVideo", "----------------file 22222-------------------| " + file.getAbsolutePath());
                // getResponseCode() sends the request, so the Range header has to be set before
                // this line. Any code other than 200, such as 206 Partial Content, opens the file
                // in append mode.
                output = new FileOutputStream(file, connection.getResponseCode() != HttpURLConnection.HTTP_OK);
                input = new BufferedInputStream(connection.getInputStream());
                Boolean pastFirstTick = false;
                // Reads in 1 KiB chunks.
                byte[] buffer = new byte[1024];
                Log.e("progress", "connecting");
                int readBytes;
                while ((readBytes = input.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, readBytes);
                    // The tick clock starts at the first chunk received, not at connection time.
                    if (notifyTime == 0) {
                        notifyTime = System.currentTimeMillis();
                    }
                    long time = System.currentTimeMillis();
                    if (time - notifyTime > 1000) {
                        // Progress is measured from the file length on disk. Speed is the growth
                        // since the previous tick divided by 1024, so with ticks about one second
                        // apart it is KiB per second: 3,145,728 bytes now against 2,097,152 before
                        // gives 1024. With a total of 10,485,760, progress is 100 * 3,145,728 /
                        // 10,485,760 = 30, computed in long arithmetic.
                        downloadedSize = (int) file.length();
                        long speed = (downloadedSize - readSize) / 1024;
                        // With an unknown total of 0, progress keeps its earlier value instead of
                        // dividing by zero.
                        if (task.getTotalSize() != 0) {
                            progress = 100L * downloadedSize / task.getTotalSize();
                        }
                        // Reposts the shared foreground notification on each tick.
                        startForeground(1001, notification);
                        // The first tick only sets the flag. readSize is still 0 then, so a speed from it
                        // would count every byte already in the file, resumed ones included.
                        if (pastFirstTick) {
                            size = formatSize(downloadedSize, task.getTotalSize());
                            updateProgress((int) progress, size, String.valueOf(speed) + "/kbps");
                            Log.e("progress", String.valueOf(progress));
                        } else {
                            pastFirstTick = true;
                        }
                        // readSize and notifyTime move forward on every tick, including the first
                        // one that reports nothing.
                        readSize = downloadedSize;
                        notifyTime = time;
                    }
                }
                output.close();
                input.close();
                connection.disconnect();
                // Completion requires the file length to equal the expected total, or no known
                // total. A stream that ends at another length is handled below as a cut connection:
                // paused when the thread was interrupted, failed otherwise.
                if (file.length() == task.getTotalSize() || task.getTotalSize() <= 0) {
                    showCompleteNotification();
                    Log.e("progress", "Complate");
                    stopForeground(true);
                    return;
                }
                // isInterrupted() reads the flag set by cancelDownload's interrupt(); the exact
                // message "thread interrupted" is what the catch block tests for.
                throw new IOException(isInterrupted() ? "thread interrupted" : "unexpected end of stream");
            } catch (IOException e) {
                e.printStackTrace();
                e.getMessage();
                // A file that already has the full expected length counts as complete even on an
                // exception. Other messages lead to failed. A null message or "thread interrupted"
                // leads to paused; if cancelDownload renamed this thread, for example "42" to
                // "42CANCLE", the file is then also deleted.
                if (file != null && file.length() == task.getTotalSize()) {
                    showCompleteNotification();
                    Log.e("progress", "Complate");
                } else if (e.getMessage() != null && !e.getMessage().equals("thread interrupted")) {
                    showFailed();
                } else {
                    Log.e("progress", "pause" + String.valueOf(progress));
                    showPaused((int) progress, size);
                    if(Thread.currentThread().getName().contains("CANCLE")){
                        if (file != null) {
                            file.delete();
                        }
                        // Removes the paused notification that showPaused has just posted.
                        notificationManager.cancel(task.getDownloadId());
                    }
                }
                try {
                    Log.e("messeage", e.getMessage());
                } catch (NullPointerException ignored) {
                }
            } catch (Exception e) {
                stopForeground(true);
                e.printStackTrace();
                Log.e("progress", "Failed");
                showFailed();
                return;
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                if (connection != null) connection.disconnect();
            }
            // Reached only after the IOException path, since the other paths return earlier.
            stopForeground(true);
        }

        /**
         * Converts bytes to MiB with two decimals: 3,145,728 and 10,485,760 give "3.00M/10.00M".
         */
        private String formatSize(long downloaded, long totalSize) {
            return sizeFormat.format(downloaded / (1024.0f * 1024)) + "M/" + sizeFormat.format(totalSize / (1024.0f * 1024)) + "M";
        }

        /**
         * Each state change is saved through BrowserDatabase's updateDownload, keyed by the task's
         * download id.
         */
        private void saveInfo(DownloadTask task) {
            BrowserDatabase.getInstance(getApplicationContext()).updateDownload(task);
        }

        /**
         * Posts the first notification in state 7, with an indeterminate bar and a tap action that
         * opens DownloadActivity. The Cancel action is added after that post, so it first appears
         * on the next post. Its request code is the download id, which gives each download its own
         * PendingIntent, and FLAG_ONE_SHOT lets it fire once.
         */
        private void showStartNotification() {
            task.setState(7);
            Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder
                    .setContentTitle(task.getTitle())
                    .setSmallIcon(R.drawable.image_download)
                    .setProgress(100, 0, true)
                    .setContentText("Connecting")
                    .setContentIntent(pIntent)
                    .setSubText("0.00/0 MB")
                    .setTicker("Start download " + task.getTitle());
            postNotification();
            sendInfoBroadcast(task);
            saveInfo(task);

            Intent broadCast = new Intent();
            broadCast.putExtra("Download_Id", task.getDownloadId());
            broadCast.setAction("STOP_ACTION");
            PendingIntent action = PendingIntent.getBroadcast(getApplicationContext(), task.getDownloadId(), broadCast, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.addAction(R.drawable.ic_close_black_24dp, "Cancel", action);

        }

        /**
         * Clearing mActions removes the Cancel button, and setProgress(0, 0, false) hides the bar.
         * Progress is stored as 100 so the list row shows a full bar.
         */
        private void showCompleteNotification() {
            task.setSpeedText("");
            task.setSizeText("");
            task.setState(4);
            task.setDownloaded(100);
            notificationBuilder
                    .setContentText("Download Complete");
            notificationBuilder.mActions.clear();
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setSmallIcon(R.drawable.downloads_tick);
            notificationBuilder
                    .setTicker(task.getTitle() + " download Complete")
                    .setSubText("");
            postNotification();
            sendInfoBroadcast(task);
            saveInfo(task);
        }

        /**
         * Each progress tick moves the task to state 2 and updates the notification, the list and
         * the database together.
         */
        private void updateProgress(int progress, String size, String speed) {
            task.setSizeText(size);
            task.setSpeedText(speed);
            task.setDownloaded(progress);
            task.setState(2);
            notificationBuilder
                    .setProgress(100, progress, false);
            notificationBuilder.setContentText(DownloadTask.LABEL_DOWNLOADING + "    " + progress + "%" + "    " + speed);
            notificationBuilder.setSubText(size);
            notificationBuilder.setTicker("");
            postNotification();
            sendInfoBroadcast(task);
            saveInfo(task);

        }

        /**
         * The builder is reused, so the paused notification keeps the Cancel action added at
         * start.
         */
        private void showPaused(int Progress, String size) {
            task.setState(3);
            task.setDownloaded(Progress);
            task.setSizeText(size);
            notificationBuilder
                    .setProgress(100, Progress, false);
            notificationBuilder.setContentText(DownloadTask.LABEL_PAUSED + "    " + Progress + "%");
            notificationBuilder.setSubText(size);
            postNotification();
            sendInfoBroadcast(task);
            saveInfo(task);
        }

        /**
         * Starts a fresh builder, so the failed notification has no Cancel action and no progress
         * bar.
         */
        private void showFailed() {
            task.setState(6);
            Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder
                    .setContentTitle(task.getTitle())
                    .setSmallIcon(R.drawable.image_download)
                    .setProgress(0, 0, false)
                    .setContentText(DownloadTask.LABEL_FAILED)
                    .setContentIntent(pIntent)
                    .setTicker("Fail download " + task.getTitle());
            postNotification();
            sendInfoBroadcast(task);
            saveInfo(task);
        }

        /**
         * Using the download id as the notification id keeps one notification per download,
         * updated in place.
         */
        private void postNotification() {
            notificationManager.notify(task.getDownloadId(), notificationBuilder.build());
        }

        /**
         * Every state goes out under the LABEL_DOWNLOADING action, which is the only action
         * DownloadReceiver registers for.
         */
        public void sendInfoBroadcast(DownloadTask info) {
            Intent intent = new Intent();
            intent.setAction(DownloadTask.LABEL_DOWNLOADING);
            intent.putExtra("object of info", info);
            broadcastManager.sendBroadcast(intent);
        }

    }
}
