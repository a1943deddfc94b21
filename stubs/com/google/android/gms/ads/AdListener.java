/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.AdListener: the
 * callbacks of a native ad load. The stand-in loads never fail, so onAdFailedToLoad stays
 * uncalled.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
