/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.NativeAd: a native ad with
 * media. Loads as NativeAdBase says; the registered views take no ad clicks.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
    }
}
