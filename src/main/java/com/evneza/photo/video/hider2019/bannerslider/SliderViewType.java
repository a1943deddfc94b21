/*
 * Each type carries an int for adapters that key view types by number; IMAGE is 0.
 */
package com.evneza.photo.video.hider2019.bannerslider;

/**
 * The slide view types SliderPagerAdapter builds.
 */
public enum SliderViewType {
    IMAGE(0);

    private final int value;

    SliderViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
