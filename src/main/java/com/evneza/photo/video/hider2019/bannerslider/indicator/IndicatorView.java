/*
 * The base for slider page indicators: a square ImageView with a horizontal margin on each side,
 * centred vertically in a LinearLayout. Selection is shown by scaling the view to 110% around its
 * centre, either animated over 150 ms or applied at once. The view's own selected flag makes sure
 * each change scales the view only once.
 */
package com.evneza.photo.video.hider2019.bannerslider.indicator;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evneza.photo.video.hider2019.R;

public abstract class IndicatorView extends ImageView {

    private int indicatorSize;
    private boolean animateChanges;
    private boolean selected = false;

    public IndicatorView(Context context, int indicatorSize, boolean animateChanges) {
        super(context);
        this.indicatorSize = indicatorSize;
        this.animateChanges = animateChanges;
        setupLayout();
    }

    private void setupLayout() {
        // A size of 0 means use the default dimension resource.
        if (indicatorSize == 0) {
            indicatorSize = (int) getResources().getDimension(R.dimen.default_indicator_size);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        int indicatorMargins = getResources().getDimensionPixelSize(R.dimen.default_indicator_margins);
        params.gravity=android.view.Gravity.CENTER_VERTICAL;
        params.setMargins(indicatorMargins, 0, indicatorMargins, 0);
        setLayoutParams(params);
    }

    public void setIndicatorSelected(boolean selected) {
        // Nothing happens when the state is unchanged, so repeated calls neither restart nor stack
        // the scaling.
        if (this.selected != selected) {
            if (animateChanges) {
                if (selected) animateSelect();
                else animateDeselect();
            } else {
                // A duration of 0 applies the end scale at once, and setFillAfter keeps it.
                if (selected) scaleUp(0);
                else scaleDown(0);
            }
            this.selected = selected;
        }
    }

    private void animateSelect() {
        scaleUp(150);
    }

    private void scaleUp(int duration) {
        // The pivot at 0.5 of its own size is the view's centre. Fill-after keeps the view at 1.1
        // once the animation ends.
        Animation scaleAnimation = new ScaleAnimation(1, 1.1F, 1, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        startAnimation(scaleAnimation);
    }

    private void animateDeselect() {
        scaleDown(150);
    }

    private void scaleDown(int duration) {
        Animation scaleAnimation = new ScaleAnimation(1.1F, 1, 1.1F, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        startAnimation(scaleAnimation);
    }

    /**
     * This only affects later selection changes.
     */
    public void setMustAnimateChange(boolean animateChanges) {
        this.animateChanges = animateChanges;
    }
}
