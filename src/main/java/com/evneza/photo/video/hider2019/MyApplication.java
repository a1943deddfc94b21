package com.evneza.photo.video.hider2019;

import android.app.Application;
import android.content.Context;

import com.c.a.b;

/**
 * Holds a static reference to itself, assigned at startup.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        com.a.a.g.a.i.a(R.id.glide_tag);

        instance = this;

        // Analytics setup failures are caught, so app startup still completes.
        try {
            com.facebook.h.a(true);
            com.facebook.appevents.g.a(this);
            com.facebook.appevents.g logger = com.facebook.appevents.g.a((Context) this);
            logger.a("fb_mobile_activate_app");
            logger.a("Active User");
        } catch (RuntimeException e) {

        }

        // Setup failures here are swallowed so they do not stop the application from starting.
        try {
            new b.a_2()
                    .a(true)
                    .b(true)
                    .a(10000L)
                    .a(2)
                    .a(this, "YOUR_API_KEY");
        } catch (Exception e) {

        }

    }
}
