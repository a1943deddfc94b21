/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.reward.RewardedVideoAd:
 * a rewarded video ad, had from MobileAds.getRewardedVideoAdInstance (which says how it answers).
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest adRequest);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void show();

    void destroy(Context context);

    void destroy();
}
