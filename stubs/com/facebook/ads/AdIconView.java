/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.AdIconView: the view of a
 * native ad's icon. Empty, as the stand-in ads have no icon.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdIconView extends MediaView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
