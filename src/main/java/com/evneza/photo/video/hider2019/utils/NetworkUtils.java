/*
 * Reports whether the device is online from the connectivity service's active network; nothing is
 * cached, so each call asks again.
 */
package com.evneza.photo.video.hider2019.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The one connectivity check the screens and services use before loading ads or talking to Drive.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected. A missing service or no active network counts as
     * offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // isConnected must also hold, so a network that is present but still connecting counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
