/*
 * A page indicator drawn as a dash. It starts with the unselected dash drawable and is wider than
 * the base square. It swaps to the selected drawable when it is marked selected, and it keeps the
 * base class's scaling.
 */
package com.evneza.photo.video.hider2019.bannerslider.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.LinearLayout;

import com.evneza.photo.video.hider2019.R;

public class DashIndicator extends IndicatorView {

    public DashIndicator(Context context, int indicatorSize, boolean animateChanges) {
        super(context, indicatorSize, animateChanges);
        Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.indicator_dash_unselected, null);
        setImageDrawable(d);
        // The base constructor has already set LinearLayout params, so the cast holds. Only the
        // width is changed, and the height stays at the indicator size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.default_dash_indicator_width);
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setIndicatorSelected(boolean selected) {
        super.setIndicatorSelected(selected);
        // The drawable is swapped on every call, even when the selection is unchanged. The base
        // class scales the view only when the selection changes.
        if (selected) {
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.indicator_dash_selected, null);
            setImageDrawable(d);
        } else {
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.indicator_dash_unselected, null);
            setImageDrawable(d);
        }
    }
}
