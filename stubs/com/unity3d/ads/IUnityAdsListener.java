/*
 * Stands in for Unity Ads 2.x's com.unity3d.ads.IUnityAdsListener: the callbacks of the SDK's
 * placements.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
