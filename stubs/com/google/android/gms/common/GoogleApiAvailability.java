/*
 * Stands in for Google Play services' com.google.android.gms.common.GoogleApiAvailability
 * (play-services-base 16.0.1): whether the device's Play services can be used, which the vault
 * asks before its cloud tile reaches Drive. They always are here (status 0,
 * ConnectionResult.SUCCESS); for another status the error dialog that the app shows says so.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    // As the served class: missing (1), out of date (2), disabled (3) or invalid (9) Play
    // services can be put right by the user.
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ").")
                .create();
    }
}
