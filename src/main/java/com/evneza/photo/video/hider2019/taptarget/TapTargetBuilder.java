package com.evneza.photo.video.hider2019.taptarget;

import android.view.View;

/**
 * What a one-time hint points at and how it looks; TapTargetView.showFor draws it. Colours and
 * the title size are resource ids; a colour left unset keeps TapTargetView's default.
 */
public class TapTargetBuilder {

    final View view;
    final CharSequence title;
    final CharSequence description;
    boolean drawShadow = true;
    boolean cancelable = true;
    boolean tintTarget = true;
    int outerCircleColor;
    int targetCircleColor;
    int titleTextColor;
    int descriptionTextColor;
    int titleTextDimen;

    private TapTargetBuilder(View view, CharSequence title, CharSequence description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTargetBuilder forView(View view, CharSequence title, CharSequence description) {
        return new TapTargetBuilder(view, title, description);
    }

    public TapTargetBuilder drawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        return this;
    }

    /** Whether a tap outside the outer circle, or Back, cancels the hint. */
    public TapTargetBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether the target view is drawn tinted with the title colour inside its circle. */
    public TapTargetBuilder tintTarget(boolean tintTarget) {
        this.tintTarget = tintTarget;
        return this;
    }

    public TapTargetBuilder outerCircleColor(int colorRes) {
        this.outerCircleColor = colorRes;
        return this;
    }

    public TapTargetBuilder targetCircleColor(int colorRes) {
        this.targetCircleColor = colorRes;
        return this;
    }

    public TapTargetBuilder titleTextColor(int colorRes) {
        this.titleTextColor = colorRes;
        return this;
    }

    public TapTargetBuilder descriptionTextColor(int colorRes) {
        this.descriptionTextColor = colorRes;
        return this;
    }

    public TapTargetBuilder titleTextDimen(int dimenRes) {
        this.titleTextDimen = dimenRes;
        return this;
    }
}
