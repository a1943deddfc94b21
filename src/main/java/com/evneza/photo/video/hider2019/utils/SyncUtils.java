/*
 * Combines two checks, the device's global auto-sync switch and the NetworkUtils connectivity
 * test.
 */
package com.evneza.photo.video.hider2019.utils;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Whether a background Drive sync may run now.
 */
public class SyncUtils {

    /**
     * True when the device's auto-sync switch is on and a network is connected.
     */
    public static boolean isAutoSyncOn(Context context) {
        // && short-circuits, so with auto-sync off the network is never queried.
        return ContentResolver.getMasterSyncAutomatically() && NetworkUtils.isNetworkAvailable(context);
    }
}
