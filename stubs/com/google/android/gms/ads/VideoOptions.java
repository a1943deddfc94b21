/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.VideoOptions and its
 * Builder: how a native ad's video starts. Nothing plays here.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
