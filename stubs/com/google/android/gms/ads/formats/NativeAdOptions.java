/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.formats.NativeAdOptions
 * and its Builder: options of a native ad request. Nothing is requested here.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
