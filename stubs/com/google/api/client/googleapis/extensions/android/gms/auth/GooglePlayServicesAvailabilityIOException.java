/*
 * Stands in for google-api-client-android 1.25.0's GooglePlayServicesAvailabilityIOException,
 * whose served class (same name, in that jar; this one comes first) wraps a Google Play services
 * exception: Play services missing or out of date, with its status code, which the cloud
 * screens hand to the Play services error dialog. The stand-in Play services are always
 * available, so nothing throws it here.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityIOException extends UserRecoverableAuthIOException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityIOException(int connectionStatusCode, Intent intent) {
        super(intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public final int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
