/*
 * Base for the browser tests. Before each test it starts a PageHost and a fully set-up
 * MainActivity under Robolectric, and after each test it stops the host. Helpers run the main
 * looper for a given time, click a view by id, and find the front tab's WebView, whose view id is
 * the current tab id.
 */
package com.evneza.photo.video.hider2019.browser;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Starts the browser with a fresh database and a page server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestBase {
    protected PageHost host;
    protected MainActivity browser;

    @Before
    public void startBrowser() throws Exception {
        host = new PageHost();
        // setup() takes the activity through create, start and resume; idle(0) then runs what
        // those steps posted.
        browser = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
    }

    @After
    public void stopHost() throws Exception {
        // Frees the host's port between tests.
        host.stop();
    }

    /** Runs what is due on the main thread after this many milliseconds. */
    protected static void idle(long millis) {
        // Advances the looper clock, so idle(0) runs only tasks that are already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void click(int id) {
        browser.findViewById(id).performClick();
        idle(0);
    }

    /** The front tab's page. */
    protected WebView tab() {
        // Returns null when no view in the container has that id.
        return BrowserFragment.currentInstance.webContainer.findViewById(browser.currentTabId);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
