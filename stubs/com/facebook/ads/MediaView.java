/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.MediaView: the view a native
 * ad's image or video plays in. The stand-in ads have no media, so it stays empty and its
 * listener is never called.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
    }
}
