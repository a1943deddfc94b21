/*
 * Initialises app-wide services when the process starts: it sets Glide's view tag ID, keeps a
 * static reference to the application, logs activation events through the Facebook SDK and starts
 * a Flurry session. Each SDK setup is wrapped in its own try block, so a failure in one does not
 * stop the other or crash startup.
 */
package com.evneza.photo.video.hider2019;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Glide stores its request on views under this resource ID.
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);

        instance = this;

        try {
            com.facebook.FacebookSdk.setIsDebugEnabled(true);
            com.facebook.appevents.AppEventsLogger.activateApp(this);
            com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(this);
            logger.logEvent("fb_mobile_activate_app");
            logger.logEvent("Active User");
        } catch (RuntimeException e) {

        }

        try {
            // A session resumes if the app returns within 10000 ms, and uncaught exceptions are
            // reported through Flurry.
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10000L)
                    .withLogLevel(2)
                    .build(this, "YOUR_API_KEY");
        } catch (Exception e) {

        }

    }
}
