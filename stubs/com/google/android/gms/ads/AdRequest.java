/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.AdRequest and its
 * Builder: an ad request, which here carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
