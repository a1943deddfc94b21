package com.evneza.photo.video.hider2019.taptarget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A one-time hint laid over the whole window: a large outer circle around the target view, a
 * small circle on the target, and the title and description beside it. Tapping the target calls
 * onTargetClick; tapping outside the outer circle (or Back), when cancelable, calls
 * onTargetCancel. The listener's defaults dismiss the hint, which then calls onTargetDismissed.
 */
public class TapTargetView extends View {

    public static class TapTargetViewListener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }

        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
        }
    }

    private final TapTargetBuilder target;
    private final TapTargetViewListener listener;
    private final float density;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tintPaint = new Paint();
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY, targetRadius, outerRadius, textLeft, textTop;
    private StaticLayout titleLayout, descriptionLayout;
    private boolean dismissed;

    public static TapTargetView showFor(Activity activity, TapTargetBuilder target, TapTargetViewListener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView view = new TapTargetView(activity, target, listener != null ? listener : new TapTargetViewListener());
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private TapTargetView(Context context, TapTargetBuilder target, TapTargetViewListener listener) {
        super(context);
        this.target = target;
        this.listener = listener;
        density = getResources().getDisplayMetrics().density;
        outerPaint.setColor(color(target.outerCircleColor, 0xFF254FD7));
        outerPaint.setAlpha(245);
        if (target.drawShadow) {
            outerPaint.setShadowLayer(12 * density, 0, 4 * density, 0x66000000);
        }
        targetPaint.setColor(color(target.targetCircleColor, Color.WHITE));
        titlePaint.setColor(color(target.titleTextColor, Color.WHITE));
        titlePaint.setTextSize(target.titleTextDimen != 0 ? getResources().getDimension(target.titleTextDimen) : 20 * density);
        titlePaint.setFakeBoldText(true);
        descriptionPaint.setColor(color(target.descriptionTextColor, Color.WHITE));
        descriptionPaint.setTextSize(16 * density);
        tintPaint.setColorFilter(new PorterDuffColorFilter(titlePaint.getColor(), PorterDuff.Mode.SRC_IN));
        setFocusableInTouchMode(true);
    }

    private int color(int colorRes, int fallback) {
        return colorRes != 0 ? getResources().getColor(colorRes) : fallback;
    }

    public void dismiss(boolean userInitiated) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        listener.onTargetDismissed(this, userInitiated);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    /** Places the circles on the target and the text below it (above it in the lower half). */
    private void measureTarget() {
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.view.getLocationInWindow(at);
        centerX = at[0] - own[0] + target.view.getWidth() / 2f;
        centerY = at[1] - own[1] + target.view.getHeight() / 2f;
        targetRadius = Math.max(target.view.getWidth(), target.view.getHeight()) / 2f + 12 * density;
        float margin = 24 * density;
        int textWidth = (int) Math.max(1, Math.min(getWidth() - 2 * margin, 360 * density));
        titleLayout = new StaticLayout(target.title, titlePaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        descriptionLayout = new StaticLayout(target.description, descriptionPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        float textHeight = titleLayout.getHeight() + 8 * density + descriptionLayout.getHeight();
        textLeft = Math.max(margin, Math.min(centerX - textWidth / 2f, getWidth() - margin - textWidth));
        textTop = centerY < getHeight() / 2f ? centerY + targetRadius + margin : centerY - targetRadius - margin - textHeight;
        float dx = Math.max(Math.abs(textLeft - centerX), Math.abs(textLeft + textWidth - centerX));
        float dy = Math.max(Math.abs(textTop - centerY), Math.abs(textTop + textHeight - centerY));
        outerRadius = Math.max((float) Math.hypot(dx, dy) + margin, targetRadius + 2 * margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureTarget();
        canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
        canvas.drawCircle(centerX, centerY, targetRadius, targetPaint);
        int saved = canvas.save();
        canvas.translate(centerX - target.view.getWidth() / 2f, centerY - target.view.getHeight() / 2f);
        if (target.tintTarget) {
            canvas.saveLayer(0, 0, target.view.getWidth(), target.view.getHeight(), tintPaint);
        }
        target.view.draw(canvas);
        canvas.restoreToCount(saved);
        canvas.save();
        canvas.translate(textLeft, textTop);
        titleLayout.draw(canvas);
        canvas.translate(0, titleLayout.getHeight() + 8 * density);
        descriptionLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            measureTarget();
            double distance = Math.hypot(event.getX() - centerX, event.getY() - centerY);
            if (distance <= targetRadius) {
                listener.onTargetClick(this);
            } else if (distance > outerRadius && target.cancelable) {
                listener.onTargetCancel(this);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && target.cancelable) {
            listener.onTargetCancel(this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
