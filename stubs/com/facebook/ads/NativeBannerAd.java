/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.NativeBannerAd: a native ad
 * with an icon and no media. Loads as NativeAdBase says; the registered views take no ad clicks.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
    }
}
