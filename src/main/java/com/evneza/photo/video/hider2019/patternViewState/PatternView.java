/*
 * Touches drive all state: ACTION_DOWN clears and starts drawing, every move point goes through
 * touch, and ACTION_UP stops drawing and notifies the listener. pattern keeps the joined dots in
 * order as {row, column} pairs, and selected marks the same cells so no dot joins twice. onDraw
 * paints from both: lines between joined dots, a trailing line to the finger while drawing, every
 * dot, and a ring around each joined one. All of it is sized from the smaller cell side.
 */
package com.evneza.photo.video.hider2019.patternViewState;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.evneza.photo.video.hider2019.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of dots both lock screens draw on. The grid has patternColumns x patternRows dots
 * (layout attributes, or setGridSize), each in an equal cell of the view. A finger drawn across
 * the dots joins them in order; lifting it reports the pattern to the listener, and the pattern
 * stays drawn until clearPattern or the next touch. Each joined dot adds six characters,
 * "(row, column)", to getPatternString, so four dots are the fewest that pass the callers'
 * length check (more than 23 characters).
 */
public class PatternView extends View {

    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    /**
     * Both sizes must stay positive, because the cell sizes and the measured height divide by
     * them.
     */
    private int columns = 3;
    private int rows = 3;
    private final List<int[]> pattern = new ArrayList<>();
    /**
     * Indexed [row][column] and rebuilt whenever the grid changes or the pattern clears, so its
     * shape always matches the grid.
     */
    private boolean[][] selected;
    private boolean drawing;
    private float touchX, touchY;
    private boolean tactileFeedbackEnabled = true;
    private OnPatternDetectedListener listener;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PatternView);
            columns = a.getInt(R.styleable.PatternView_patternColumns, columns);
            rows = a.getInt(R.styleable.PatternView_patternRows, rows);
            a.recycle();
        }
        selected = new boolean[rows][columns];
        dotPaint.setColor(Color.WHITE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // selected must match the new size, so it and the pattern start over; requestLayout is
        // needed because the height depends on rows over columns.
        selected = new boolean[rows][columns];
        pattern.clear();
        requestLayout();
        invalidate();
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setPathColor(int color) {
        pathPaint.setColor(color);
        invalidate();
    }

    public void setDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (int[] dot : pattern) {
            // Each dot adds six characters only while its row and column are single digits: 0,0
            // then 1,1 then 2,2 then 2,1 gives "(0, 0)(1, 1)(2, 2)(2, 1)", 24 characters.
            sb.append('(').append(dot[0]).append(", ").append(dot[1]).append(')');
        }
        return sb.toString();
    }

    public void clearPattern() {
        pattern.clear();
        selected = new boolean[rows][columns];
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height follows the grid's shape from the width: a view 300 px wide with 3 columns and 4
        // rows asks for 300 * 4 / 3 = 400 px, which the height spec may still limit.
        setMeasuredDimension(width, resolveSize(width * rows / columns, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                touch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    // Moves arrive batched; walking the historical points in order keeps a fast
                    // swipe from skipping dots between samples.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        touch(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    touch(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    touch(event.getX(), event.getY());
                    drawing = false;
                    invalidate();
                    // A gesture that joined no dot ends without telling the listener.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Joins the dot under (x, y), and a dot lying straight between it and the last one. */
    private void touch(float x, float y) {
        touchX = x;
        touchY = y;
        float cellWidth = getWidth() / (float) columns;
        float cellHeight = getHeight() / (float) rows;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        // A dot joins only once, and only when the point lies within 0.35 of the smaller cell side
        // from its centre. In 100 px cells a point 30 px from the centre joins and one 40 px away
        // does not, so passing near cell corners joins nothing.
        if (column >= 0 && column < columns && row >= 0 && row < rows && !selected[row][column]
                && Math.hypot(x - (column + 0.5f) * cellWidth, y - (row + 0.5f) * cellHeight) < 0.35f * Math.min(cellWidth, cellHeight)) {
            if (!pattern.isEmpty()) {
                int[] last = pattern.get(pattern.size() - 1);
                int dr = row - last[0], dc = column - last[1];
                // The gcd finds the grid points lying exactly on the segment from the last dot:
                // (0,0) to (2,2) has gcd 2, so (1,1) joins first, while (0,0) to (1,2) has gcd 1
                // and adds nothing.
                int steps = gcd(Math.abs(dr), Math.abs(dc));
                for (int i = 1; i < steps; i++) {
                    join(last[0] + dr / steps * i, last[1] + dc / steps * i);
                }
            }
            join(row, column);
        }
        invalidate();
    }

    private void join(int row, int column) {
        // Needed for the dots filled in between, which may already be joined; touch checks only
        // its own target.
        if (selected[row][column]) {
            return;
        }
        selected[row][column] = true;
        pattern.add(new int[]{row, column});
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    private static int gcd(int a, int b) {
        // Takes non-negative inputs; gcd(0, n) is n, so a move along one row or one column still
        // finds the dots between.
        return b == 0 ? a : gcd(b, a % b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) columns;
        float cellHeight = getHeight() / (float) rows;
        float unit = Math.min(cellWidth, cellHeight);
        // Widths scale with the smaller cell side: a 100 px cell gives a 6 px path and 3 px rings.
        pathPaint.setStrokeWidth(unit * 0.06f);
        circlePaint.setStrokeWidth(unit * 0.03f);
        for (int i = 1; i < pattern.size(); i++) {
            int[] a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine((a[1] + 0.5f) * cellWidth, (a[0] + 0.5f) * cellHeight,
                    (b[1] + 0.5f) * cellWidth, (b[0] + 0.5f) * cellHeight, pathPaint);
        }
        if (drawing && !pattern.isEmpty()) {
            int[] last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last[1] + 0.5f) * cellWidth, (last[0] + 0.5f) * cellHeight, touchX, touchY, pathPaint);
        }
        // Dots are drawn after the lines, so they sit on top: a radius of 0.08 of the unit, and
        // 0.3 for the ring around a joined dot, which is 8 px and 30 px in a 100 px cell.
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                float cx = (column + 0.5f) * cellWidth, cy = (row + 0.5f) * cellHeight;
                canvas.drawCircle(cx, cy, unit * 0.08f, dotPaint);
                if (selected[row][column]) {
                    canvas.drawCircle(cx, cy, unit * 0.3f, circlePaint);
                }
            }
        }
    }
}
