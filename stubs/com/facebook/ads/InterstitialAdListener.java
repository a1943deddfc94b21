/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.InterstitialAdListener: the
 * callbacks of an interstitial ad.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
