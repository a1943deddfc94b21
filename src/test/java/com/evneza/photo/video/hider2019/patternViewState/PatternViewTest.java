package com.evneza.photo.video.hider2019.patternViewState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.evneza.photo.video.hider2019.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the plain Application: these classes need nothing of MyApplication's start-up
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class PatternViewTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.LockTheme);

    /** The set-pattern screen's five grids, as {view id, columns, rows}. */
    private static final int[][] GRIDS = {
            {R.id.patternView1, 3, 3}, {R.id.patternView2, 3, 4}, {R.id.patternView3, 4, 4},
            {R.id.patternView4, 5, 4}, {R.id.patternView5, 5, 5}};

    @Test
    public void patternDrawnOnEachGridGivesTheStringTheLockCompares() {
        View setPatternScreen = LayoutInflater.from(context).inflate(R.layout.layout_set_pattern, null);
        for (int[] grid : GRIDS) {
            // drawn where it is set (the grid from the layout) ...
            PatternView set = setPatternScreen.findViewById(grid[0]);
            // ... and on the lock screen, whose view takes the saved grid size
            PatternView lock = LayoutInflater.from(context).inflate(R.layout.layout_pattern_lock, null).findViewById(R.id.patternView1);
            lock.setGridSize(grid[1], grid[2]);

            int[][] dots = {{0, 0}, {0, 1}, {1, 1}, {grid[2] - 1, grid[1] - 1}};
            String drawn = draw(set, grid[1], grid[2], dots);
            assertTrue(drawn, drawn.length() > 23);
            assertEquals(drawn, draw(lock, grid[1], grid[2], dots));

            // three dots are too short for the check
            assertFalse(draw(set, grid[1], grid[2], new int[][]{{0, 0}, {0, 1}, {1, 1}}).length() > 23);
        }
    }

    /** Lays the view out, drags a finger through the dots' centres and returns the string reported. */
    private static String draw(PatternView view, int columns, int rows, int[][] dots) {
        view.setVisibility(View.VISIBLE);
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        float cellWidth = view.getWidth() / (float) columns, cellHeight = view.getHeight() / (float) rows;
        final String[] reported = {null};
        view.setOnPatternDetectedListener(() -> reported[0] = view.getPatternString());
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (dots[i][1] + 0.5f) * cellWidth, (dots[i][0] + 0.5f) * cellHeight, 0));
        }
        int[] last = dots[dots.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + dots.length, MotionEvent.ACTION_UP, (last[1] + 0.5f) * cellWidth, (last[0] + 0.5f) * cellHeight, 0));
        return reported[0];
    }
}
