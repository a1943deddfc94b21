/*
 * Supplies slides: subclasses report how many exist and fill a holder for a slide index.
 */
package com.evneza.photo.video.hider2019.bannerslider.adapter;

import com.evneza.photo.video.hider2019.bannerslider.viewholder.SliderViewHolder;

public abstract class SliderAdapter {

    public abstract int getCount();

    public abstract void bindView(int position, SliderViewHolder holder);
}
