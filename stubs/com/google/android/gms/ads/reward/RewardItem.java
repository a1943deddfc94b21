/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.reward.RewardItem:
 * what a rewarded video pays.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
