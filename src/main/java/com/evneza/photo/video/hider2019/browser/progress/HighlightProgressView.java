/*
 * Draws a thin progress bar: a gradient-filled body that ends in a slanted, rounded head, with a
 * highlight drawable sweeping across the head. setProgress scales a 0–100 value to a 0–10000
 * target and posts messages to a main-looper handler. Message 1000 steps the displayed progress
 * toward the target, while message 1001 makes it creep forward on its own, more slowly as it nears
 * 9000. onDraw converts the displayed progress to pixels for drawProgress, and onSizeChanged
 * derives the head width, slant and creep step from the view width. Visibility of the bar and its
 * buttons is read from and written to the static BrowserFragment.currentInstance.
 */
package com.evneza.photo.video.hider2019.browser.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;

public class HighlightProgressView extends View {
    public Canvas currentCanvas;
    /**
     * Equals 100 times setProgress's 0–100 range. onDraw and onSizeChanged use it as the full-bar
     * denominator, and it is static, so every instance shares it.
     */
    public static int maxProgress = 10000;
    Handler postHandler;
    /** 进度高亮滑动插值器 */
    private Interpolator highlightInterpolator;
    /** 进度高亮透明度渐变插值器 */
    private Interpolator alphaInterpolator;

    /** 当前进度缩放100倍 */
    private int displayProgress = 0;

    /** 绘制进度线，渐变颜色填充 */
    private Paint fillPaint;
    /** 绘制进度条矩形及描边 */
    private Paint strokePaint;
    /**
     * Picked by night mode in initView. They are the two gradient end colors, and startColor is
     * also the stroke and body color.
     */
    private int startColor;
    private int endColor;


    /** 进度头部半圆弧的外接矩形 */
    private RectF arcRect;
    /** 进度条轮廓路径 */
    private Path progressPath;

    /** View的总高度 */
    private int barHeight;

    /** 自动增长进度的步长 */
    private int animationStep = 0;
    /** 动画显示进度条更新频次（毫秒） */
    private static final int FRAME_DELAY = 100;

    /** 驱动进度动画 */
    private Handler animationHandler = new Handler(Looper.getMainLooper()) {
        // Handles two message codes: 1000 moves toward the target and 1001 grows progress on its
        // own.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000: { // 向目标进度推进
                    // Once the target is reached nothing is rescheduled, so this chain stays idle
                    // until setProgress posts again.
                    if (displayProgress >= targetProgress)
                        break;
                    displayProgress += 80;
                    // Replacing any pending 1001 pauses self-growth while real steps are arriving.
                    // It resumes 100 ms after the last step.
                    removeMessages(1001);
                    sendEmptyMessageDelayed(1001, 100);
                    // Reposts every FRAME_DELAY/4 = 25 ms, so 80 units per step is 3200 units, or
                    // 32% of the bar, per second. The >= check lets progress pass the target by up
                    // to 79 units.
                    sendEmptyMessageDelayed(1000, FRAME_DELAY / 4);
                    invalidate();
                    break;
                }
                case 1001: {// 未到目标时自动增长进度，越接近末尾越慢
                    // Self-growth stops at 9000 and ignores the target. With a 360 dp width,
                    // animationStep is 10000/360/3 = 9, giving steps of 72 below 3000, 36 up to
                    // 6000, 18 up to 7000 and 9 up to 9000.
                    if (displayProgress < 9000) {
                        double iStep = animationStep * 8;
                        if (displayProgress > 7000) {
                            iStep = animationStep;
                        } else if (displayProgress > 6000) {
                            iStep = animationStep * 2;
                        } else if (displayProgress > 3000) {
                            iStep = animationStep * 4;
                        }

                        // Repeats every FRAME_DELAY - 40 = 60 ms.
                        sendEmptyMessageDelayed(1001, FRAME_DELAY - 40);
                        // The compound assignment narrows the double step back to int.
                        displayProgress += iStep;
                        invalidate();
                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };
    /** 目标进度 */
    private int targetProgress = 0;

    /** 记录开始绘画高亮的开始时刻 */
    private long highlightStartTime = -1;
    /** 进度头部斜边的水平偏移 */
    private int slant;
    private Drawable highlightDrawable;
    private int arrowWidth;

    public HighlightProgressView(Context context) {
        super(context);
        /** 进度高亮滑动插值器 */
        this.highlightInterpolator = new DecelerateInterpolator(1);
        /** 进度高亮透明度渐变插值器 */
        this.alphaInterpolator = new Interpolator() {
            public float getInterpolation(float input) {
                // A parabola that is 0 at both ends and 1 at the midpoint, so the highlight fades
                // in and then out. For example, an input of 0.25 gives 1 - 4·0.0625 = 0.75.
                return 1 - 4 * (input - 0.5f) * (input - 0.5f);
            }
        };
        // Fixes the view height used by onMeasure; at density 2 this is 8 px.
        this.barHeight = DisplayUtils.dpToPx(4);
        initView();
    }

    private void initView() {
        if (!BrowserPrefs.isNightMode(this.getContext())){
            this.startColor = getResources().getColor(R.color.start_gradiant);
        }else {
            this.startColor = getResources().getColor(R.color.dolphin_green_color);
        }
        if (!BrowserPrefs.isNightMode(this.getContext())){
            this.endColor = getResources().getColor(R.color.text_brown_light);
        }else {
            this.endColor = getResources().getColor(R.color.colorPrimary);
        }

        // The default style is FILL, which drawProgress switches to STROKE only while outlining
        // the path.
        this.strokePaint = new Paint();
        strokePaint.setColor(startColor);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(1);

        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.progressPath = new Path();
        this.arcRect = new RectF();

        // Bounds sit at the origin at intrinsic size; drawHighlight places the drawable by
        // translating the canvas.
        this.highlightDrawable = getResources().getDrawable(R.drawable.progress_bar_highlight);
        highlightDrawable.setBounds(0, 0, highlightDrawable.getIntrinsicWidth(), highlightDrawable.getIntrinsicHeight());

        DisplayUtils.setSoftwareLayer(this);
        postHandler = new Handler();
    }

    /** Sets the progress of the progress bar in range [0, 100]. */
    public void setProgress(int progress) {
        // Scales to the 0–10000 range, so 45 becomes 4500.
        progress = progress * 100;
        if (targetProgress != progress) {
            // A backward move snaps the displayed progress immediately; only forward moves are
            // animated.
            if (progress < targetProgress) {
                // 左退
                displayProgress = progress;
            }
            targetProgress = progress;
        }
        // Posting only when nothing is pending keeps repeated calls from stacking parallel message
        // chains.
        if (!animationHandler.hasMessages(1000)) {
            animationHandler.sendEmptyMessage(1000);
        }
        if (!animationHandler.hasMessages(1001)) {
            animationHandler.sendEmptyMessageDelayed(1001, FRAME_DELAY);
        }
    }

    /** Returns the target progress, scaled by 100. */
    public int getProgress() {
        // Returns the target, which can run ahead of what is currently drawn.
        return targetProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is always barHeight whatever the spec asks; only the width is resolved.
        setMeasuredDimension(
                resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only while the fragment's progress container is visible.
        if (BrowserFragment.currentInstance.progressContainer.getVisibility() == VISIBLE){
           this.currentCanvas = canvas;
           // For example, a width of 1080 with displayProgress 4500 gives 486 px.
           int progressByPx = this.getWidth() * displayProgress / maxProgress;
           drawProgress( canvas, progressByPx, getHeight());
           // Requesting another frame on every draw keeps the highlight animating even when
           // progress is unchanged.
           invalidate();
       }



    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero dp width would divide by zero, so a fixed step of 12 is used instead.
        if (DisplayUtils.pxToDp(w) == 0) {
            animationStep = 12;
        } else {
            animationStep = maxProgress / DisplayUtils.pxToDp(w) / 3;
        }
        // At w = 1080 the head is 270 px wide with a slant of 90 px.
        this.arrowWidth = w / 4;
        this.slant = this.arrowWidth / 3;
    }

    private void drawProgress(Canvas canvas, int progressByPx, int height) {
        // 进度到达阈值时隐藏进度条
        if (progressByPx >= BrowserPrefs.completeThreshold){
            BrowserFragment.currentInstance.progressContainer.setVisibility(View.GONE);
            BrowserFragment.currentInstance.refreshButton.setVisibility(VISIBLE);
            BrowserFragment.currentInstance.stopButton.setVisibility(GONE);
        }
        if (BrowserFragment.currentInstance.progressValue < 101){
            // 透明色
          canvas.drawColor(Color.TRANSPARENT);
            Path path = this.progressPath;
            buildProgressPath(path, progressByPx, height);
            // The solid body ends where the head begins. The gradient covers only the head, and
            // CLAMP fills anything left of rectEnd with startColor.
            int rectEnd = progressByPx - arrowWidth;
            updateGradient(rectEnd, 0, progressByPx, 0);
            canvas.drawPath(path, this.fillPaint);
            if (rectEnd > 0) {
                this.strokePaint.setColor(startColor);
                // A rectangle inset 1.6 px top and bottom repaints the body in solid startColor
                // over the filled path.
                canvas.drawRect(0, 1.6F, rectEnd, height - 1.6F, this.strokePaint);
            }
            // The style is restored afterwards so later fills on this paint still fill.
            Style old = this.strokePaint.getStyle();
            this.strokePaint.setStyle(Style.STROKE);
            canvas.drawPath(path, this.strokePaint);
            this.strokePaint.setStyle(old);
            drawHighlight(canvas, rectEnd);
        }

        if (BrowserFragment.currentInstance.progressValue >= 100){
            canvas.drawColor(Color.TRANSPARENT);
            Path path = this.progressPath;
            buildProgressPath(path, progressByPx, height);
            int rectEnd = progressByPx - arrowWidth;
            updateGradient(rectEnd, 0, progressByPx, 0);
            canvas.drawPath(path, this.fillPaint);
            if (rectEnd > 0) {
                this.strokePaint.setColor(startColor);
                canvas.drawRect(0, 1.6F, rectEnd, height - 1.6F, this.strokePaint);
            }
            Style old = this.strokePaint.getStyle();
            this.strokePaint.setStyle(Style.STROKE);
            canvas.drawPath(path, this.strokePaint);
            this.strokePaint.setStyle(old);
            drawHighlight(canvas, rectEnd);

        }
    }

    /**
     * 构建进度path
     */
    private void buildProgressPath(Path path, int progressByPx, float height) {
        // Builds a body with a slanted top edge and a half-circle tip of diameter height ending at
        // progressByPx.
        RectF rect = this.arcRect;
        int arrowWidth = this.arrowWidth;
        int slant = this.slant;
        int rectEnd = progressByPx - arrowWidth;
        // When progress is shorter than the head, the shape starts off-screen at a negative x so
        // the head keeps its full form. With progressByPx 100 and arrowWidth 270, startX is -170.
        int startX = rectEnd > 0 ? 0 : rectEnd;
        float end = progressByPx;
        float arrToProgress = end - height / 2;
        // The arc runs from -90° through 180°, from the top to the bottom of this square, forming
        // the right-hand rounded tip.
        rect.set(end - height, 0.5F, end, height - 0.5F);
        path.reset();
        float left = startX;
        path.moveTo(left, 1);
        // The top edge runs flat to slantX and then slopes to the arc's top at end - height/2.
        float slantX = progressByPx - slant;
        path.lineTo(slantX, 1);
        path.lineTo(arrToProgress, 0.5F);
        path.addArc(rect, -90, 180);
        float bottom = height - 1;
        path.lineTo(slantX, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, 1);
    }

    /**
     * 更新Shader进度条
     */
    private void updateGradient(float x0, float y0, float x1, float y1) {
        // Because y0 equals y1, the gradient is horizontal. A new shader is built on every call.
        Shader range = new LinearGradient(x0, y0, x1, y1,
                new int[] { this.startColor, this.endColor },
                null, TileMode.CLAMP);
        this.fillPaint.setShader(range);
    }

    /**
     * 绘制高亮
     */
    private void drawHighlight(Canvas canvas, float rectEnd) {
        long drawingTime = getDrawingTime();
        // A value of -1 marks that no sweep has started yet, so the first draw starts one.
        if (this.highlightStartTime == -1) {
            this.highlightStartTime = drawingTime;
        }
        float time = drawingTime - this.highlightStartTime; // time是相对值
        // Each sweep lasts 750 ms. Moving the start 200 ms into the future makes time negative on
        // the next frames, which returns early and pauses about 200 ms between sweeps.
        if (time > 750) { // 最大750
            highlightStartTime = drawingTime + 200; // 下次进入时为负值，停顿200ms
            time = 750;
        } else if (time < 0){
            return;
        }

        // With arrowWidth 270 this is 202 px. The highlight slides across that width less
        // four-fifths of its own width.
        final int drawableWidth = this.arrowWidth * 3 / 4;
        final Drawable drawable = this.highlightDrawable;

        float offsetX = this.highlightInterpolator.getInterpolation(time / 750F)
                * (drawableWidth - drawable.getIntrinsicWidth() * 4 / 5);
        // Alpha peaks at 255 at 375 ms, the middle of the sweep.
        drawable.setAlpha((int) (this.alphaInterpolator
                .getInterpolation(time / 750F) * 255));
        canvas.save();
        // Starts a third of the way into the head region past rectEnd and centers the drawable
        // vertically.
        canvas.translate(offsetX + rectEnd + drawableWidth / 3,
                (getHeight() - drawable.getIntrinsicHeight()) / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
