/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.VideoController and
 * its VideoLifecycleCallbacks: the video of a native ad. The stand-in ads have none.
 */
package com.google.android.gms.ads;

public final class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
