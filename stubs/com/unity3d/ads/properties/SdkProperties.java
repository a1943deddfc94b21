/*
 * Stands in for Unity Ads 2.x's com.unity3d.ads.properties.SdkProperties: whether the SDK is
 * initialised, set by the stand-in UnityAds.initialize.
 */
package com.unity3d.ads.properties;

public class SdkProperties {
    private static boolean initialized;

    private SdkProperties() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        SdkProperties.initialized = initialized;
    }
}
