/*
 * Each start command reads the sync name and the try count from the intent, then calls the
 * matching sync service's notification method through that service's static instance. When that
 * instance is still null, the same intent with its count raised by one is started again on a
 * Handler a second later. START_NOT_STICKY means the system does not recreate the service on its
 * own after the process is killed.
 */
package com.evneza.photo.video.hider2019;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by the cloud fragments on API 26 and later beside a sync service. "what" names the sync
 * (pictureupload, picturedownload, videoupload, videodownload); that service is asked to post its
 * channel notification, which lets its progress updates show. "times" counts the tries: while the
 * sync service has not started yet, the request is tried again a second later, up to 3 times, and
 * then this service stops. The sync service stops this one when it finishes.
 */
public class MyNotiServiceProcesses extends Service {
    /**
     * Set in onCreate and on every start, and cleared in onDestroy; the sync services reach this
     * service through it to stop it.
     */
    public static MyNotiServiceProcesses instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        instance = this;
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String what = intent.getStringExtra("what");
        // A missing "times" counts as the first try: 1 and 2 each schedule a retry, and 3 with the
        // service still missing stops this one, so there are at most two retries, about two
        // seconds apart.
        int times = intent.getIntExtra("times", 1);
        Log.e("OreoServices", "MyNotiServiceProcesses what----------------------" + what + " | " + times);
        boolean shown = true;
        // The name alone is not enough: the matching instance must also exist, otherwise control
        // falls to the retry below. An unknown name retries the same way, up to the same limit.
        if ("pictureupload".equals(what) && SyncServicePicturesUpload.instance != null) {
            SyncServicePicturesUpload.instance.showNotification("Uploading Pictures to Drive...");
        } else if ("picturedownload".equals(what) && SyncServicePictureDownload.instance != null) {
            SyncServicePictureDownload.instance.showSyncNotification("Downloading Pictures from Drive...");
        } else if ("videoupload".equals(what) && SyncServiceVideosUpload.instance != null) {
            SyncServiceVideosUpload.instance.showSyncNotification("Uploading Videos to Drive...");
        } else if ("videodownload".equals(what) && SyncServiceVideoDownload.instance != null) {
            SyncServiceVideoDownload.instance.showNotification("Downloading Videos from Drive...");
        } else {
            shown = false;
        }
        if (!shown && times < 3) {
            intent.putExtra("times", times + 1);
            // The Handler binds to the thread running onStartCommand, the main thread, so
            // startService runs there after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startService(intent);
                }
            }, 1000);
        } else if (!shown) {
            // When a notification was shown, the service keeps running until the sync service
            // stops it.
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
