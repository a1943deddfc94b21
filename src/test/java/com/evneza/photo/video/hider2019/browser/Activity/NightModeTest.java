/*
 * Checks night mode end to end: the toggle stores the flag, sends an invert filter to the front
 * tab as a script and colours the Night_Mode overlay, and a dialog sets the overlay's transparency
 * by slider. The test turns the mode on, sets and closes the dialog, finishes a page load, then
 * turns the mode off and checks that no new dialog opened.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: night mode on and off; the transparency dialog. */
public class NightModeTest extends BrowserTestBase {

    /**
     * Reads the overlay's colour; it assumes the view's background is a ColorDrawable and throws
     * ClassCastException otherwise.
     */
    private int overlay() {
        return ((ColorDrawable) browser.findViewById(R.id.Night_Mode).getBackground()).getColor();
    }

    @Test
    public void nightModeDarkensPagesAndItsDialogSetsTheOverlayThenTurnsOff() throws Exception {
        String url = host.page("a.html", "Page A", "");
        browser.searchOrOpen(url, true);
        host.load(tab());

        click(R.id.FLNight_Mode);
        assertEquals("Night Mode is on", ShadowToast.getTextOfLatestToast());
        assertTrue(BrowserPrefs.isNightMode(browser));
        assertTrue(shadowOf(tab()).getLastLoadedUrl().contains("filter:invert(1)"));
        // At the default transparency of 50 the overlay is black with alpha 0x80, half of 255.
        assertEquals(Color.parseColor("#80000000"), overlay());

        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar slider = dialog.findViewById(R.id.SBNightMode);
        assertEquals(50, slider.getProgress());
        // setProgress alone does not reach onStopTrackingTouch, so the test calls that listener
        // itself, as a finger lift would.
        slider.setProgress(80);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals("80%", ((TextView) dialog.findViewById(R.id.TVPercentage)).getText().toString());
        // Higher transparency gives a lighter overlay: 80 gives alpha 0x33, which is 51 of 255 or
        // 20 percent.
        assertEquals(Color.parseColor("#33000000"), overlay());
        assertEquals(80, BrowserPrefs.getTransparency(browser));
        dialog.findViewById(R.id.rlExit).performClick();
        assertFalse(dialog.isShowing());

        // a page finishing in night mode gets its body darkened
        shadowOf(tab()).getWebViewClient().onPageFinished(tab(), url);
        assertTrue(shadowOf(tab()).getLastLoadedUrl().contains("document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: black;')"));

        click(R.id.FLNight_Mode);
        assertEquals("Night Mode is off", ShadowToast.getTextOfLatestToast());
        assertFalse(BrowserPrefs.isNightMode(browser));
        assertTrue(shadowOf(tab()).getLastLoadedUrl().contains("filter:invert(0)"));
        assertEquals(Color.TRANSPARENT, overlay());
        // Turning the mode off opens no dialog, so the latest one is still the one from turning it
        // on.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
