/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.NativeAdBase, with its
 * MediaCacheFlag and NativeComponentTag: what native and native banner ads share. No network: a
 * load answers through the listener, on the main thread after loadAd returns, as loaded with
 * empty content (empty texts, no call to action), so the app's bind path runs.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        // The tag tells the SDK's reporting what a view shows; nothing reports here.
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }

    private NativeAdListener adListener;
    private boolean destroyed;

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    /**
     * Only keeps a pending onAdLoaded from firing; the SDK's destroy also releases the ad.
     */
    public void destroy() {
        destroyed = true;
    }

    /**
     * Does nothing here; the SDK detaches the views registered for interaction.
     */
    public void unregisterView() {
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }
}
