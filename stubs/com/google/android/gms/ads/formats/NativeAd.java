/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.formats.NativeAd, of
 * which the app uses only the Image type that UnifiedNativeAd's icon and images have.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static abstract class Image {
        public abstract Drawable getDrawable();
    }
}
