/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.MobileAds: SDK start
 * (nothing to start here) and the rewarded video ad. No network: a rewarded video load answers
 * onRewardedVideoAdLoaded on the main thread after loadAd returns (the app sets its listener just
 * after loadAd); show() reports the video opened, started, completed, the reward (an empty
 * RewardItem), then closed. Unlike the real SDK's one shared instance, each call returns a new
 * ad, so no listener outlives its screen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new LocalRewardedVideoAd();
    }

    private static final class LocalRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;
        private boolean destroyed;

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            destroyed = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    loaded = true;
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed || listener == null) {
                        return;
                    }
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "";
                        }

                        @Override
                        public int getAmount() {
                            return 0;
                        }
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void destroy(Context context) {
            destroy();
        }

        @Override
        public void destroy() {
            destroyed = true;
            loaded = false;
        }
    }
}
