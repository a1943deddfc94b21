/*
 * Stands in for google-api-client-android 1.25.0's UserRecoverableAuthIOException, whose served
 * class (same name, in that jar; this one comes first) wraps a Google Play services exception:
 * an auth failure the user can fix through the activity its intent starts. The stand-in
 * GoogleAccountCredential never throws it; a test may.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(Intent intent) {
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }
}
