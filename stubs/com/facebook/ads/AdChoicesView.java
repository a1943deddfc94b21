/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.AdChoicesView: the AdChoices
 * badge of a native ad. Here an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
