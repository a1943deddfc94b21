/*
 * Implements BannerSlideSource by holding the Context passed at construction in a public field.
 */
package com.evneza.photo.video.hider2019;

import android.content.Context;

import com.evneza.photo.video.hider2019.bannerslider.BannerSlideSource;

public class BannerSlideContext implements BannerSlideSource {

    public Context context;

    public BannerSlideContext(Context context) {
        this.context = context;
    }
}
