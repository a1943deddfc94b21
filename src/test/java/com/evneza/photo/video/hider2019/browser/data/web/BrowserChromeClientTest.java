/*
 * Drives the front tab's WebChromeClient through the custom-view calls that a page's full-screen
 * video makes. onShowCustomView must put the view in videoLayout, hide the top and bottom bars and
 * set the window's full-screen flag. onHideCustomView must undo each of these and tell the page
 * through its callback.
 */
package com.evneza.photo.video.hider2019.browser.data.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;

import org.junit.Test;

/** A page's video in full screen: the bars give way to the video, and come back after it. */
public class BrowserChromeClientTest extends BrowserTestBase {

    private boolean fullscreen() {
        // Tests the FLAG_FULLSCREEN bit among the window's layout flags.
        return (browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void pageVideoTakesTheScreenUntilThePageLeavesFullScreen() {
        WebChromeClient chrome = shadowOf(tab()).getWebChromeClient();
        ViewGroup videoLayout = browser.findViewById(R.id.videoLayout);
        View video = new View(browser);
        // An array, so that the lambda, which can capture only effectively final locals, can still
        // record the call.
        boolean[] hidden = {false};

        // The lambda serves as the CustomViewCallback, and hidden[0] shows whether hiding reached
        // it.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, videoLayout.getChildAt(0));
        assertTrue(shown(videoLayout));
        assertFalse(shown(browser.bottomBar));
        assertFalse(shown(browser.findViewById(R.id.LLTopBar)));
        assertTrue(fullscreen());

        chrome.onHideCustomView();
        assertEquals(0, videoLayout.getChildCount());
        assertFalse(shown(videoLayout));
        assertTrue(hidden[0]);
        assertTrue(shown(browser.bottomBar));
        assertTrue(shown(browser.findViewById(R.id.LLTopBar)));
        assertFalse(fullscreen());
    }
}
