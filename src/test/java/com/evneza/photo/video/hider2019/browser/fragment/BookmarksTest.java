/*
 * Checks bookmarks from two sides. One is the toolbar's bookmark button, which adds the current
 * page and asks before removing it. The other is the home grid, whose list of DownloadItems starts
 * with seven defaults and an Add More tile. Helpers read the grid's titles, fetch a laid-out tile
 * and get the resource the bookmark button's drawable was built from. Each change is checked in
 * both the grid and BrowserDatabase.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.model.DownloadItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 4: bookmark the page and remove it; the home grid, its defaults, open, delete, Add More. */
public class BookmarksTest extends BrowserTestBase {

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads titles from the fragment's list, not from the views, so tiles that are off screen
        // count too.
        for (DownloadItem item : HomeFragment.instance.bookmarks) names.add(item.title);
        return names;
    }

    private RecyclerView.ViewHolder tile(int position) {
        RecyclerView grid = HomeFragment.instance.rootView.findViewById(R.id.RVPostList);
        // Gives the grid a layout pass; a tile that is not laid out has no view holder, and the
        // lookup returns null.
        idle(100);
        return grid.findViewHolderForAdapterPosition(position);
    }

    private int bookmarkIcon() {
        // Robolectric records the drawable resource an image was created from, which tells the
        // pressed icon from the unpressed one.
        return shadowOf(browser.bookmarkButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void currentPageIsBookmarkedAndRemoved() throws Exception {
        String url = host.page("a.html", "Kittens", "");
        browser.searchOrOpen(url, true);
        // load gives the tab its title, Kittens, which the grid then shows.
        host.load(tab());
        BrowserDatabase db = BrowserDatabase.getInstance(browser);

        click(R.id.FLBookmark);
        assertTrue(db.hasBookmark(url));
        assertTrue(names().contains("Kittens"));
        assertEquals(R.drawable.bookmark_pressed, bookmarkIcon());

        click(R.id.FLBookmark);
        // Removing asks first; here rlExit is the button that confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove from bookmarks?", ((TextView) dialog.findViewById(R.id.tv_dialogText)).getText().toString());
        dialog.findViewById(R.id.rlExit).performClick();
        assertFalse(db.hasBookmark(url));
        assertFalse(names().contains("Kittens"));
        assertEquals(R.drawable.bookmark_unpress, bookmarkIcon());
    }

    @Test
    public void homeGridHasTheDefaultsAndAddMoreAddsOpensAndLongPressDeletes() throws Exception {
        assertEquals(8, HomeFragment.instance.adapter.getItemCount());
        assertEquals(List.of("Google", "Bing", "Facebook", "DuckDuckGo", "Yahoo", "ASK.com", "AOL", "Add More"), names());
        assertEquals("Google", ((TextView) tile(0).itemView.findViewById(R.id.tvName)).getText().toString());

        tile(7).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing OK with both fields empty gets a toast and adds nothing.
        dialog.findViewById(R.id.rlOk).performClick();
        assertEquals("please enter Title", ShadowToast.getTextOfLatestToast());
        assertEquals(8, names().size());

        String url = host.page("k.html", "Kittens", "");
        tile(7).itemView.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etTitle)).setText("Kittens");
        ((EditText) dialog.findViewById(R.id.etUrl)).setText(url);
        dialog.findViewById(R.id.rlOk).performClick();
        // The new bookmark goes in before the Add More tile, which moves from 7 to 8.
        assertEquals(7, names().indexOf("Kittens"));
        assertEquals("Add More", names().get(8));
        assertTrue(BrowserDatabase.getInstance(browser).hasBookmark(url));

        tile(7).itemView.performClick();
        // Tapping a bookmark tile loads its URL in the front tab.
        assertEquals(url, shadowOf(tab()).getLastLoadedUrl());

        tile(7).itemView.performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete bookmark?", ((TextView) dialog.findViewById(R.id.tv_dialogText)).getText().toString());
        // rlExit confirms again, dropping both the tile and the stored row.
        dialog.findViewById(R.id.rlExit).performClick();
        assertFalse(names().contains("Kittens"));
        assertFalse(BrowserDatabase.getInstance(browser).hasBookmark(url));

        // the add tile offers no delete
        tile(names().size() - 1).itemView.performLongClick();
        // No new dialog opened, so the latest is still the delete dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
