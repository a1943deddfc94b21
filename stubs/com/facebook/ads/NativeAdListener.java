/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.NativeAdListener: the
 * callbacks of a native or native banner ad.
 */
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
