/*
 * Stands in for AdMob's (play-services-ads 17.x) com.google.android.gms.ads.formats.MediaView: the
 * view a native ad's image or video plays in. Empty here.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
