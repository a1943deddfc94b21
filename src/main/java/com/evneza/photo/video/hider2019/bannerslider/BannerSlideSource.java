package com.evneza.photo.video.hider2019.bannerslider;

/**
 * What Slider.init takes: the source the slides are loaded with (BannerSlideContext carries the
 * Context).
 */
public interface BannerSlideSource {
}
