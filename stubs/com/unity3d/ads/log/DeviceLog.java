/*
 * Stands in for Unity Ads 2.x's com.unity3d.ads.log.DeviceLog: the SDK's log, written to the
 * platform's log.
 */
package com.unity3d.ads.log;

import android.util.Log;

public class DeviceLog {
    private DeviceLog() {
    }

    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
