/*
 * Stands in for google-api-client-android 1.25.0's UserRecoverableAuthIOException, whose served
 * class (same name, in that jar; this one comes first) wraps a Google Play services exception:
 * an auth failure the user can fix. The cloud screens catch it from a Drive call and start its
 * intent so the user can grant access. The stand-in GoogleAccountCredential never throws it.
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
