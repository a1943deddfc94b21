/*
 * Exercises the browser's history panel and incognito mode under Robolectric. Pages served by host
 * are visited, then the history list's order, row taps, deletion through a row's action button and
 * clearing are checked against both the list on screen and the rows in BrowserDatabase. The
 * helpers read the list from HistoryFragment.instance after an idle so its rows are laid out.
 * Every visit goes through browser.searchOrOpen and then host.load on the current tab.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: history recorded, opened, deleted, cleared; incognito records none. */
public class HistoryTest extends BrowserTestBase {

    /**
     * Opens the URL through searchOrOpen, then has host load the current tab, so the visit has
     * finished before any history is read.
     */
    private void visit(String url) throws Exception {
        browser.searchOrOpen(url, true);
        host.load(tab());
    }

    private RecyclerView list() {
        RecyclerView list = HistoryFragment.instance.rootView.findViewById(R.id.recyclerView);
        // Idles 100 ms after the lookup so pending binds and layout run before a caller reads the
        // adapter or the view holders.
        idle(100);
        return list;
    }

    private String url(int position) {
        // Reads the URL text of the row at this position; a row that is not laid out has no view
        // holder, and this throws NullPointerException.
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvUrl)).getText().toString();
    }

    private int stored() {
        // Counts the stored rows rather than the list, so the test can check that the database and
        // the adapter agree.
        return BrowserDatabase.getInstance(browser).getHistory().size();
    }

    @Test
    public void visitedPagesAreListedNewestFirstOpenedDeletedAndCleared() throws Exception {
        String a = host.page("a.html", "Page A", "");
        String b = host.page("b.html", "Page B", "");
        String c = host.page("c.html", "Page C", "");
        visit(a);
        visit(b);
        visit(c);

        // Opening the panel also shows a snackbar explaining how rows are removed.
        click(R.id.FLHistory);
        View snackbarText = browser.findViewById(R.id.snackbar_text);
        assertEquals("Swipe history card to remove history item", ((TextView) snackbarText).getText().toString());
        assertEquals(3, list().getAdapter().getItemCount());
        // Newest first: the last visit, c, sits at 0 and the first, a, at 2.
        assertEquals(c, url(0));
        assertEquals(a, url(2));

        // Tapping the oldest entry loads a into the current tab; after 300 ms the panel is
        // expected to be closed.
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(a, shadowOf(tab()).getLastLoadedUrl());
        idle(300);
        assertFalse(browser.historyOpen);

        click(R.id.FLHistory);
        // Position 1 is b, the middle visit, removed through its action icon.
        View removed = list().findViewHolderForAdapterPosition(1).itemView;
        removed.findViewById(R.id.ivAction).performClick();
        // a tap on the row while it is being removed opens nothing
        removed.performClick();
        // The last loaded URL is still a, so the tap on the removed b row loaded nothing; one list
        // row and one stored row are gone.
        assertEquals(a, shadowOf(tab()).getLastLoadedUrl());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(2, stored());

        // Clearing asks for confirmation; rlExit confirms, after which the list, the database and
        // the empty-state view all show no history.
        HistoryFragment.instance.rootView.findViewById(R.id.BTNClearH).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Clear history?", ((TextView) dialog.findViewById(R.id.tv_dialogText)).getText().toString());
        dialog.findViewById(R.id.rlExit).performClick();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(0, stored());
        assertTrue(shown(HistoryFragment.instance.rootView.findViewById(R.id.tvEmpty)));
        // With nothing stored, a second clear is expected to answer with a toast.
        HistoryFragment.instance.rootView.findViewById(R.id.BTNClearH).performClick();
        assertEquals("No History to clear", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incognitoRecordsNoHistoryAndItsDialogTurnsItOffClosingTheTabs() throws Exception {
        // Turning incognito on is checked through both the toast and the resource the button's
        // drawable was created from.
        click(R.id.FLIncognito);
        assertEquals("Incognito Browsing is on", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.incognito_on, shadowOf(((android.widget.ImageView) browser.findViewById(R.id.BTNIncognito)).getDrawable()).getCreatedFromResId());
        // A visit and a second tab while incognito; neither adds a stored history row.
        visit(host.page("a.html", "Secret", ""));
        click(R.id.FLTab);
        click(R.id.FLNewTab);
        assertEquals(0, stored());
        assertEquals(2, browser.browserTabs.size());

        // Tapping again while incognito is on opens a dialog; confirming with rlExit turns it off
        // and closes tabs until one remains, as the tab list and its count label show.
        click(R.id.FLIncognito);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rlExit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Incognito Browsing is off", ShadowToast.getTextOfLatestToast());
        assertEquals(1, browser.browserTabs.size());
        assertEquals("1", ((TextView) browser.findViewById(R.id.TVTabs)).getText().toString());

        // Once incognito is off, a visit is stored again.
        visit(host.page("b.html", "Open", ""));
        assertEquals(1, stored());
    }
}
