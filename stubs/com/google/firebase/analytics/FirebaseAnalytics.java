/*
 * Stands in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (firebase-core 16.0.x,
 * not served on Maven Central): the analytics client. Nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
