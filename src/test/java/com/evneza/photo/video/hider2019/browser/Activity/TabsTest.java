/*
 * Drives the tab switcher. Helpers open a page or a video page in the front tab, add a tab through
 * the switcher and fetch a switcher row by list position. The tests check which tab is in front,
 * what is shown and the count in TVTabs. The switcher lists the newest tab first, so with tabs
 * opened as A then B the rows read B, A. Drags and swipes go through a TabSwipeCallback built on
 * the activity's adapter, making the same calls an ItemTouchHelper would.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.PageHost;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;
import com.evneza.photo.video.hider2019.browser.fragment.HomeFragment;
import com.evneza.photo.video.hider2019.browser.model.NamedValue;

import org.junit.Test;

/** Job 3: new tab, switch, close (button and swipe), reorder; the tab count. */
public class TabsTest extends BrowserTestBase {

    /**
     * Set by row() each time it shows the switcher.
     */
    private RecyclerView tabList;

    /** Opens url in the front tab and lets the host load it. */
    private void open(String url) throws Exception {
        browser.searchOrOpen(url, true);
        // Lets work that the browser posts within 300 ms run before the host loads the page.
        idle(300);
        host.load(tab());
    }

    /** Opens a page with a video in the front tab and runs the script the browser injects into it. */
    private void openVideoPage(String name) throws Exception {
        browser.searchOrOpen(host.page(name, name, "<video src=\"" + name + ".mp4\">"), true);
        // load returns the page's HTML, which scrape needs in order to find the video's src.
        String html = host.load(tab());
        ((BrowserFragment.JsBridge) shadowOf(tab()).getJavascriptInterface("AndroidInterface"))
                .fetchJSONusingJavaScript(PageHost.scrape(tab(), html));
        // The bridge gets the scraper's JSON as the page's script would hand it; idle(0) then runs
        // what the bridge posts to the main thread.
        idle(0);
    }

    private void newTab() {
        click(R.id.FLTab);
        click(R.id.FLNewTab);
        idle(300);
    }

    /** Shows the tab switcher and returns its row for the tab at this list position. */
    private RecyclerView.ViewHolder row(int position) {
        // Every call taps FLTab again, so the switcher is showing and its list is current.
        click(R.id.FLTab);
        tabList = browser.findViewById(R.id.RVTabList);
        // Gives the RecyclerView a layout pass; a row that is not yet laid out has no view holder,
        // and the lookup returns null.
        idle(100);
        return tabList.findViewHolderForAdapterPosition(position);
    }

    private String tabCount() {
        return ((TextView) browser.findViewById(R.id.TVTabs)).getText().toString();
    }

    @Test
    public void newTabThenSwitchBackToTheFirst() throws Exception {
        String a = host.page("a.html", "Page A", "");
        assertEquals("1", tabCount());
        open(a);
        int first = browser.currentTabId;

        newTab();
        assertEquals("2", tabCount());
        assertTrue(browser.currentTabId != first);
        // A new tab starts on the home page with the switcher closed.
        assertTrue(shown(HomeFragment.instance.rootView));
        assertFalse(shown(browser.findViewById(R.id.BLVTab)));

        // the newest tab is first in the list
        RecyclerView.ViewHolder firstTab = row(1);
        WebView firstWeb = BrowserFragment.currentInstance.webContainer.findViewById(first);
        assertEquals(firstWeb.getTitle(), ((TextView) firstTab.itemView.findViewById(R.id.TVTitle)).getText().toString());
        firstTab.itemView.findViewById(R.id.LLOpen).performClick();
        idle(300);
        assertEquals(first, browser.currentTabId);
        assertEquals(a, browser.searchField.getText().toString());
        assertTrue(shown(tab()));
        // browserTabs.get(0) is the newest tab, the one just left, and its page is now hidden.
        assertFalse(shown(BrowserFragment.currentInstance.webContainer.findViewById(browser.browserTabs.get(0).getPosition())));
        assertFalse(shown(browser.findViewById(R.id.BLVTab)));
    }

    @Test
    public void tabsCloseByButtonAndSwipeAndReorderByDrag() throws Exception {
        open(host.page("a.html", "Page A", ""));
        int first = browser.currentTabId;
        newTab();
        int second = browser.currentTabId;
        newTab();
        int third = browser.currentTabId;
        assertEquals("3", tabCount());

        // drag the newest tab below the second
        MainActivity.TabSwipeCallback callback = browser.new TabSwipeCallback(browser.tabAdapter);
        // With tabs opened as first, second, third, the list reads third, second, first; moving
        // row 0 to row 1 gives second, third, first.
        callback.onMove(tabList, row(0), row(1));
        assertEquals(second, browser.browserTabs.get(0).getPosition());
        assertEquals(third, browser.browserTabs.get(1).getPosition());

        // closing the front tab moves to its neighbour in the list
        WebView closed = tab();
        // The front tab, third, now sits at row 1; closing it brings second, the row above it, to
        // the front.
        row(1).itemView.findViewById(R.id.BTNClose).performClick();
        assertEquals("2", tabCount());
        assertTrue(shadowOf(closed).wasDestroyCalled());
        assertEquals(second, browser.currentTabId);

        WebView swiped = tab();
        // Row 0 is second, the front tab; the swipe destroys its WebView and detaches it, leaving
        // only first.
        callback.onSwiped(row(0), ItemTouchHelper.LEFT);
        assertEquals("1", tabCount());
        assertTrue(shadowOf(swiped).wasDestroyCalled());
        assertNull(swiped.getParent());
        assertEquals(first, browser.currentTabId);
        assertEquals(first, browser.browserTabs.get(0).getPosition());

        // swiping the last tab away leaves a fresh one on the home page
        callback.onSwiped(row(0), ItemTouchHelper.LEFT);
        // The fresh tab gets a new id, so the count stays 1 while currentTabId moves off first.
        idle(300);
        assertEquals("1", tabCount());
        assertTrue(browser.currentTabId != first);
        assertTrue(shown(HomeFragment.instance.rootView));
    }

    @Test
    public void closingTheFrontTabShowsTheNeighboursVideosAndDropsTheClosedTab() throws Exception {
        openVideoPage("a");
        int first = browser.currentTabId;
        newTab();
        openVideoPage("b");
        int second = browser.currentTabId;

        // the front tab is first in the list: its neighbour follows it
        WebView closed = tab();
        // The rows read b, a; closing b makes a current, and the videos found in a bring the
        // downloads button back.
        row(0).itemView.findViewById(R.id.BTNClose).performClick();
        assertEquals(first, browser.currentTabId);
        assertTrue(shown(BrowserFragment.currentInstance.downloadsButton));
        assertNull(closed.getParent());
        // No tab info keeps the closed tab's id.
        for (NamedValue info : browser.tabInfos) assertTrue(info.tabId != second);

        newTab();
        openVideoPage("c");
        // The rows read c, a; opening row 1 puts a in front while it stays last in the list.
        row(1).itemView.findViewById(R.id.LLOpen).performClick();
        // the front tab is last in the list: its neighbour precedes it
        row(1).itemView.findViewById(R.id.BTNClose).performClick();
        // a was the front tab and last in the list, so c, the row above it, comes to the front.
        assertTrue(browser.currentTabId != first);
        assertTrue(shown(BrowserFragment.currentInstance.downloadsButton));
        assertNull(BrowserFragment.currentInstance.webContainer.findViewById(first));
    }
}
