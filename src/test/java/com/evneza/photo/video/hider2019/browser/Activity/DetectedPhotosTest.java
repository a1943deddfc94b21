/*
 * Checks that images found by the page script are counted in the photo counter and passed to the
 * image list for each tab. openAndScrape loads a page, confirms that the injected script ran as
 * the last load, and feeds PageHost.scrape's result into the tab's JsBridge as the page would.
 * listed then opens the list activity from the started intent and counts its rows. The second tab
 * shows that URLs already found in an earlier tab are not listed again.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.PageHost;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 8: the photos the page script finds are counted and listed for the front tab. */
public class DetectedPhotosTest extends BrowserTestBase {

    /** Opens the page in the front tab and runs the script the browser injects into it. */
    private void openAndScrape(String url) throws Exception {
        browser.searchOrOpen(url, true);
        String html = host.load(tab());
        // The injected script is loaded as a URL that calls back through AndroidInterface. Its
        // being the last load shows that injection came after the page.
        assertTrue(shadowOf(tab()).getLastLoadedUrl().contains("AndroidInterface.fetchJSONusingJavaScript"));
        BrowserFragment.JsBridge bridge = (BrowserFragment.JsBridge) shadowOf(tab()).getJavascriptInterface("AndroidInterface");
        // idle(0) runs the counter update that is posted to the main looper.
        bridge.fetchJSONusingJavaScript(PageHost.scrape(tab(), html));
        idle(0);
    }

    private int listed() {
        click(R.id.LLDetectedPhotos);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void photosOnThePageAreCountedAndListedForTheFrontTab() throws Exception {
        String one = host.page("one.jpg", "", "");
        String page = host.page("a.html", "Photos", "<img src=\"" + one + "\"><img src=\"two.png\">"
                + "<a href=\"" + host.page("b.html", "B", "") + "\">b</a>");
        openAndScrape(page);
        // Both img sources and the anchor's href are counted, which gives 3.
        assertEquals("3", MainActivity.photoCounterView.getText().toString());
        assertEquals(3, listed());

        // FLTab and then FLNewTab open a fresh front tab for the second page.
        click(R.id.FLTab);
        click(R.id.FLNewTab);
        // Of this page's two images only three.gif is new.
        openAndScrape(host.page("c.html", "More", "<img src=\"" + one + "\"><img src=\"three.gif\">"));
        // one.jpg was already found in the first tab
        assertEquals(1, listed());
    }
}
