/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.RewardData: the user and
 * currency a rewarded video's server-side reward is for. Nothing is sent anywhere.
 */
package com.facebook.ads;

public class RewardData {
    public RewardData(String userId, String currency) {
    }
}
