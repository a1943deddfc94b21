/*
 * Presents a SliderAdapter's slides to a RecyclerView, adding a copy of the last slide in front
 * and of the first slide at the end when infinite. It creates one ImageView per holder, hands
 * binding to the SliderAdapter with the position mapped to a slide index, and on a tap passes the
 * slide index from the PositionController to the click listener. The infinite flag here and the
 * one in PositionController are separate fields, so they must be set to the same value.
 */
package com.evneza.photo.video.hider2019.bannerslider.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evneza.photo.video.hider2019.bannerslider.SliderViewType;
import com.evneza.photo.video.hider2019.bannerslider.listener.OnSlideClickListener;
import com.evneza.photo.video.hider2019.bannerslider.viewholder.SliderViewHolder;

public class SliderPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SliderAdapter sliderAdapter;
    private boolean infinite;
    private ViewGroup.LayoutParams itemLayoutParams;
    private View.OnTouchListener touchListener;

    private OnSlideClickListener slideClickListener;
    private PositionController positionController;

    public SliderPagerAdapter(SliderAdapter sliderAdapter,
                              boolean infinite,
                              ViewGroup.LayoutParams itemLayoutParams,
                              View.OnTouchListener touchListener,
                              PositionController positionController) {
        this.sliderAdapter = sliderAdapter;
        this.itemLayoutParams = itemLayoutParams;
        this.infinite = infinite;
        this.touchListener = touchListener;
        this.positionController = positionController;
    }

    public void setOnSlideClickListener(OnSlideClickListener listener){
        slideClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With 3 slides the count is 3, or 5 when infinite.
        return sliderAdapter.getCount() + (infinite ? 2 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the IMAGE view type gets a holder. Its ImageView takes the layout params given to
        // the constructor and centre-crops its image.
        if (viewType == SliderViewType.IMAGE.getValue()) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(itemLayoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new SliderViewHolder(imageView);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (!infinite) {
            // The cast holds because every holder made here is a SliderViewHolder.
            sliderAdapter.bindView(position, (SliderViewHolder) holder);
        } else {
            // The extra leading and trailing items mirror the last and first slides
            if (position == 0) {
                sliderAdapter.bindView(positionController.getLastPosition(), (SliderViewHolder) holder);
            } else if (position == getItemCount() - 1) {
                sliderAdapter.bindView(positionController.getFirstPosition(), (SliderViewHolder) holder);
            } else {
                // Middle items are shifted down by one, so item 1 shows slide 0.
                sliderAdapter.bindView(position-1, (SliderViewHolder) holder);
            }
        }
        // The position is read with getAdapterPosition when the tap happens, not captured at bind
        // time, so it follows the item if it has moved since binding. Each bind replaces the
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(slideClickListener != null) {
                    slideClickListener.onSlideClick(positionController.toRealPosition(holder.getAdapterPosition()));
                }
            }
        });
        // One touch listener instance is shared by every item.
        holder.itemView.setOnTouchListener(touchListener);
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }
}
