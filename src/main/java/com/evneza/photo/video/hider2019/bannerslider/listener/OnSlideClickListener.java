/*
 * A callback for a tap on a slide, given its slide index.
 */
package com.evneza.photo.video.hider2019.bannerslider.listener;

public interface OnSlideClickListener {
    void onSlideClick(final int currentPosition);
}
