/*
 * Stands in for Facebook core 4.40.0's com.facebook.appevents.AppEventsLogger (see FacebookSdk for
 * why the served one cannot run here): app events are written to the platform's log, not sent.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * Does nothing here; the SDK starts logging app activation and sessions from it.
     */
    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d("AppEventsLogger", eventName);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d("AppEventsLogger", eventName + " " + valueToSum + " " + parameters);
    }
}
