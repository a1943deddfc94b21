/*
 * A view holder whose view must be an ImageView, which is exposed as imageView for the bind code
 * to fill.
 */
package com.evneza.photo.video.hider2019.bannerslider.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class SliderViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public SliderViewHolder(View view) {
        super(view);
        imageView = (ImageView) view;
    }
}
