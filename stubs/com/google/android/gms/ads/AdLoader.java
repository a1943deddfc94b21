/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.AdLoader and its
 * Builder. No network: loadAd answers onUnifiedNativeAdLoaded on the main thread, after loadAd
 * returns, with an ad of empty content, so the app's bind path runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Keeps only the listener given to forUnifiedNativeAd; every loadAd call posts a fresh ad to it,
 * whatever request is passed, and nothing ever tells the app that a load failed.
 */
public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdLoadedListener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdLoadedListener) {
        this.unifiedNativeAdLoadedListener = unifiedNativeAdLoadedListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unifiedNativeAdLoadedListener != null) {
                    unifiedNativeAdLoadedListener.onUnifiedNativeAdLoaded(new EmptyUnifiedNativeAd());
                }
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdLoadedListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        /**
         * The AdListener is dropped here, unlike the SDK, which calls it on load events such as
         * onAdFailedToLoad.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(unifiedNativeAdLoadedListener);
        }
    }

    private static final class EmptyUnifiedNativeAd extends UnifiedNativeAd {
        private final VideoController videoController = new VideoController();

        @Override
        public String getHeadline() {
            return "";
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public String getBody() {
            return "";
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public String getCallToAction() {
            return "";
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }
    }
}
