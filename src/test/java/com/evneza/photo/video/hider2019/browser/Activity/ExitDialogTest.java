/*
 * Checks the exit dialog shown when back is pressed on the home page, and how its two checkboxes
 * are kept. visitAndGoHome opens one page, returns home and reports the history size, so each test
 * can see whether history was kept or cleared. After "don't remind" is chosen, a newly built
 * activity exits on back straight away without a new dialog and applies the saved history choice.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: back on the home page asks to exit; "clear history" and "don't remind" are kept. */
public class ExitDialogTest extends BrowserTestBase {

    private int visitAndGoHome(String name) throws Exception {
        browser.searchOrOpen(host.page(name, "Page", ""), true);
        host.load(tab());
        click(R.id.FLHomec);
        idle(300);
        // The count is read from the database, so it spans activity instances.
        return BrowserDatabase.getInstance(browser).getHistory().size();
    }

    @Test
    public void backOnHomeAsksToExitThenExitsWithoutAskingAndClearsHistory() throws Exception {
        assertEquals(1, visitAndGoHome("a.html"));
        browser.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping each row toggles its checkbox, so both end up checked.
        dialog.findViewById(R.id.flHistory).performClick();
        dialog.findViewById(R.id.flReminded).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.clrHistory)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.clrReminded)).isChecked());
        // Exit finishes the activity, and because the history box is checked it empties history at
        // once.
        dialog.findViewById(R.id.rlExit).performClick();
        assertTrue(browser.isFinishing());
        assertEquals(0, BrowserDatabase.getInstance(browser).getHistory().size());

        // A new activity instance has to read the kept choices.
        browser = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        assertEquals(1, visitAndGoHome("b.html"));
        browser.onBackPressed();
        // The latest dialog is still the old one, so no new dialog was shown. The activity still
        // finishes and history is cleared again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(browser.isFinishing());
        assertEquals(0, BrowserDatabase.getInstance(browser).getHistory().size());
    }

    @Test
    public void cancelKeepsTheBrowserOpen() throws Exception {
        // Back on the new activity's home page asks at once, even with no history.
        browser.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rlCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void rememberedExitWithoutClearingExitsAndKeepsHistory() throws Exception {
        assertEquals(1, visitAndGoHome("a.html"));
        browser.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.flReminded).performClick();
        dialog.findViewById(R.id.rlExit).performClick();
        assertTrue(browser.isFinishing());

        browser = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // History was not cleared, so the second visit makes two entries, and the remembered exit
        // keeps both of them.
        assertEquals(2, visitAndGoHome("b.html"));
        browser.onBackPressed();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(browser.isFinishing());
        assertEquals(2, BrowserDatabase.getInstance(browser).getHistory().size());
    }
}
