/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.formats.UnifiedNativeAd
 * and its OnUnifiedNativeAdLoadedListener: a native ad's assets. The stand-in AdLoader hands one
 * with empty texts and no icon, images, price, store, rating, advertiser or video.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract String getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    public abstract VideoController getVideoController();
}
