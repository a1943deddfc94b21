/*
 * A callback for a change of the current slide, given its position.
 */
package com.evneza.photo.video.hider2019.bannerslider.listener;

public interface OnSlideChangeListener {
    void onSlideChanged(final int currentPosition);
}
