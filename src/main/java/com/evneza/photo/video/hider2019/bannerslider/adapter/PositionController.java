/*
 * Converts between slide indices in a SliderAdapter and item positions in a SliderPagerAdapter,
 * which in infinite mode holds one extra item at each end. toRealPosition and getNextPosition read
 * the pager adapter's count, so setAdapter must be called before either is used.
 */
package com.evneza.photo.video.hider2019.bannerslider.adapter;

import android.util.Log;

public class PositionController {

    private boolean infinite;
    private SliderAdapter sliderAdapter;
    private SliderPagerAdapter adapter;

    public PositionController(SliderAdapter sliderAdapter, boolean infinite) {
        this.sliderAdapter = sliderAdapter;
        this.infinite = infinite;
    }

    /**
     * In infinite mode with 3 slides the pager holds 5 items: item 0 maps to slide 2 (5-3), item 4
     * maps to slide 0, and items 1 to 3 map to slides 0 to 2.
     */
    public int toRealPosition(int position) {
        if (infinite) {
            if (position == 0)
                return adapter.getItemCount()-3;
            else if (position == adapter.getItemCount()-1)
                return 0;
            else
                return position-1;
        } else
            return position;
    }

    public int toAdapterPosition(int position) {
        if(!infinite){
            return position;
        } else {
            // Checked against the slide count, so with 3 slides only 0 to 2 map to items 1 to 3.
            if (position >= 0 && position < sliderAdapter.getCount()) {
                return position + 1;
            }else {
                Log.e("PositionController", "setSelectedSlide: Invalid Item Position");
                return 1;
            }
        }
    }

    public int getFirstPosition() {
        return 0;
    }

    public int getLastPosition(){
        return sliderAdapter.getCount()-1;
    }

    public void setAdapter(SliderPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getNextPosition(int position) {
        // In infinite mode item 3 of 5 steps to the trailing mirror at 4, and item 4 wraps to 1.
        if (position < adapter.getItemCount() - 1) {
            return (position + 1);
        } else {
            return infinite ? 1 : 0;
        }
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }
}
