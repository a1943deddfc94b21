/*
 * Tests the BrowserDatabase store directly. Each test builds it on Robolectric's application,
 * which Robolectric renews per test, so rows never carry over between tests. One test covers
 * inserting, listing, finding and deleting bookmarks, one covers the history list and its rule of
 * one row per URL, and one checks that download sizes past the int range survive a round trip.
 */
package com.evneza.photo.video.hider2019.browser.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evneza.photo.video.hider2019.browser.model.DownloadItem;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;
import com.evneza.photo.video.hider2019.browser.model.TitledUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserDatabaseTest {

    @Test
    public void bookmarksAreKeptListedAndDeleted() {
        BrowserDatabase db = new BrowserDatabase(RuntimeEnvironment.getApplication());
        // A kept bookmark gives a nonzero result, here 42, and a rejected one gives 0.
        assertEquals(42, db.insertBookmark("Example", "http://example.test/", "/icons/e.png", 42));
        assertTrue(db.insertBookmark("Other", "http://other.test/", null, 0) != 0);
        // the url is unique: a second insert fails
        assertEquals(0, db.insertBookmark("Again", "http://example.test/", null, 7));

        // Rows come back in insert order, so Example is first.
        ArrayList<DownloadItem> bookmarks = db.getBookmarks();
        assertEquals(2, bookmarks.size());
        DownloadItem first = bookmarks.get(0);
        assertEquals("Example", first.title);
        assertEquals("http://example.test/", first.getUrl());
        assertEquals("/icons/e.png", first.getIconPath());
        assertEquals(42, first.getColor());
        assertTrue(db.hasBookmark("http://example.test/"));

        // Delete returns the removed row's icon path, and null when no row had that url.
        assertEquals("/icons/e.png", db.deleteBookmark("http://example.test/"));
        assertFalse(db.hasBookmark("http://example.test/"));
        assertNull(db.deleteBookmark("http://example.test/"));
        assertEquals(1, db.getBookmarks().size());
    }

    @Test
    public void historyIsKeptOncePerUrlDeletedAndCleared() {
        BrowserDatabase db = new BrowserDatabase(RuntimeEnvironment.getApplication());
        db.insertHistory("A", "http://a.test/");
        db.insertHistory("B", "http://b.test/");
        db.insertHistory("A again", "http://a.test/");

        ArrayList<TitledUrl> history = db.getHistory();
        // Three inserts leave two rows, because a.test is kept once.
        assertEquals(2, history.size());
        // a revisited url moves to the end with its new title
        assertEquals("http://a.test/", history.get(1).url);
        assertEquals("A again", history.get(1).title);
        // a page without a title is not stored, and the caller hears so
        assertFalse(db.insertHistory(null, "http://c.test/"));

        // deleteHistory reports whether a row went; a second call finds none and gives false.
        assertTrue(db.deleteHistory("http://b.test/"));
        assertFalse(db.deleteHistory("http://b.test/"));
        assertEquals(1, db.getHistory().size());

        assertTrue(db.clearHistory());
        assertTrue(db.getHistory().isEmpty());
    }

    @Test
    public void downloadsOver2GbAreListedWithTheRest() {
        BrowserDatabase db = new BrowserDatabase(RuntimeEnvironment.getApplication());
        // 3000000000 is past Integer.MAX_VALUE (2147483647), so it cannot fit in an int; 1000 is
        // an ordinary size beside it.
        for (long size : new long[]{3000000000L, 1000}) {
            DownloadTask task = new DownloadTask();
            task.setTitle("http://127.0.0.1/" + size);
            task.setLocalPath(size + ".mp4");
            task.setSaveDir("/tmp");
            task.setSizeText("");
            task.setSpeedText("");
            task.setTotalSize(size);
            task.setState(4);
            db.insertDownload(task);
        }
        // Both rows come back from getDownloads(false), the large one first with its size intact
        // as a long.
        ArrayList<DownloadTask> done = db.getDownloads(false);
        assertEquals(2, done.size());
        assertEquals(3000000000L, done.get(0).getTotalSize());
    }
}
