/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.RewardedVideoAdListener: the
 * callbacks of a rewarded video ad.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
