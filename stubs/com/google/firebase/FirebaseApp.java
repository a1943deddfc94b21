/*
 * Stands in for Firebase's com.google.firebase.FirebaseApp (firebase-core 16.0.x, not served on
 * Maven Central): starting Firebase. No project settings and no network here, so there is
 * nothing to start.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
