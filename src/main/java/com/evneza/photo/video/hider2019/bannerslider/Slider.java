/*
 * One process-wide static slide source: it stays null until init is called, and each init replaces
 * the last.
 */
package com.evneza.photo.video.hider2019.bannerslider;

/**
 * Holds the slide source that the slides are loaded with; init is called once before any slider
 * shows.
 */
public class Slider {

    public static BannerSlideSource slideSource;

    public static void init(BannerSlideSource slideSource) {
        Slider.slideSource = slideSource;
    }
}
