/*
 * Stands in for Unity Ads 2.x's com.unity3d.ads.UnityAds, with its FinishState and UnityAdsError.
 * No network: each initialize reports one placement, "rewardedVideo", ready through the listener
 * on the main thread, after initialize returns; show() of a ready placement reports it started and
 * finished (COMPLETED, watched to the end), then ready again for the next show. Showing a
 * placement that is not ready reports SHOW_ERROR.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.properties.SdkProperties;

public final class UnityAds {
    private static final String PLACEMENT_ID = "rewardedVideo";

    private static IUnityAdsListener listener;
    private static boolean ready;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        SdkProperties.setInitialized(true);
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (UnityAds.listener != null) {
                    UnityAds.listener.onUnityAdsReady(PLACEMENT_ID);
                }
            }
        });
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isReady(String placementId) {
        return ready && PLACEMENT_ID.equals(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement \"" + placementId + "\" is not ready");
                    }
                }
            });
            return;
        }
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
                ready = true;
                if (listener != null) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
