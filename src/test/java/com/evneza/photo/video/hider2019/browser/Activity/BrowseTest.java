/*
 * Drives the main browser activity through the base class helpers to check URL entry, search
 * engines, back and forward, and the URL editor. Each test types into the search bar through type,
 * serves pages into the front tab with host.load and reads which fragment is shown through the
 * static HomeFragment.instance and BrowserFragment.currentInstance fields. Assertions after a
 * navigation follow an idle so that the fragment swap has run. The last test builds its own
 * activity so it can follow the face-down listener through pause and resume.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;
import com.evneza.photo.video.hider2019.browser.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: open, search, engines; back, forward, home; the URL editor. */
public class BrowseTest extends BrowserTestBase {

    /**
     * Opens the URL editor first so that searchField is the live input. The 300 ms idle lets the
     * submit and any fragment swap run before the caller asserts.
     */
    private void type(String text) {
        click(R.id.RLSearchBar);
        browser.searchField.setText(text);
        click(R.id.tvGo);
        idle(300);
    }

    @Test
    public void typedUrlOpensInTheFrontTabAndWordsAreSearchedWithTheChosenEngine() throws Exception {
        // host.page returns the URL of a served page with the given title and body.
        String url = host.page("a.html", "Page A", "hello");
        type(url);
        assertEquals(url, shadowOf(tab()).getLastLoadedUrl());
        assertFalse(shown(HomeFragment.instance.rootView));
        assertFalse(shown(browser.urlEditor));
        // The tab is shown and its title is copied into the search text only after host.load
        // delivers the page.
        host.load(tab());
        assertTrue(shown(tab()));
        assertEquals("Page A", BrowserFragment.currentInstance.searchText.getText().toString());

        // Plain words are not a URL, so they go to the default engine's search URL with the words
        // as the q parameter.
        type("kittens");
        assertEquals("https://www.google.com/search?q=kittens", shadowOf(tab()).getLastLoadedUrl());
        click(R.id.ivEngine);
        ListView engines = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
        // The picker lists six engines. Clicking position 3 selects the engine whose icon is
        // duckgo and closes the dialog, and later searches then use that engine's URL.
        assertEquals(6, engines.getAdapter().getCount());
        engines.performItemClick(null, 3, 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.duckgo, shadowOf(browser.engineIcon.getDrawable()).getCreatedFromResId());
        type("kittens");
        assertEquals("https://duckduckgo.com/?q=kittens", shadowOf(tab()).getLastLoadedUrl());

        // Blank input is refused with a toast and loads nothing, so the last loaded URL is still
        // the previous search.
        type("   ");
        assertEquals("Please enter keywords or URL", ShadowToast.getTextOfLatestToast());
        assertEquals("https://duckduckgo.com/?q=kittens", shadowOf(tab()).getLastLoadedUrl());
    }

    @Test
    public void backForwardAndHome() throws Exception {
        String a = host.page("a.html", "Page A", "");
        String b = host.page("b.html", "Page B", "");
        type(a);
        host.load(tab());
        // a link on page A
        WebViewClient client = shadowOf(tab()).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(tab(), b));
        host.load(tab());

        // Back and forward move within the tab's own history between a and b.
        click(R.id.BTNBack);
        assertEquals(a, tab().getUrl());
        click(R.id.BTNNext);
        assertEquals(b, tab().getUrl());
        // A second back from a leaves the page history, so the home fragment takes the screen.
        click(R.id.BTNBack);
        click(R.id.BTNBack);
        idle(300);
        assertTrue(shown(HomeFragment.instance.rootView));
        assertFalse(shown(BrowserFragment.currentInstance.rootView));

        // forward from home returns to the page without loading it again
        String loaded = shadowOf(tab()).getLastLoadedUrl();
        click(R.id.BTNNext);
        idle(300);
        assertTrue(shown(BrowserFragment.currentInstance.rootView));
        assertFalse(shown(HomeFragment.instance.rootView));
        assertEquals(loaded, shadowOf(tab()).getLastLoadedUrl());
        // FLHomec jumps straight from a page to the home fragment.
        click(R.id.FLHomec);
        idle(300);
        assertTrue(shown(HomeFragment.instance.rootView));
    }

    @Test
    public void urlEditorSuggestsVisitedPagesAsOneTypesAndHasWwwAndComKeys() throws Exception {
        String a = host.page("a.html", "Kittens", "");
        String b = host.page("b.html", "Puppies", "");
        type(a);
        host.load(tab());
        type(b);
        host.load(tab());
        // Two pages are visited and the browser returns home, so the editor's visited list holds
        // both entries.
        click(R.id.FLHomec);

        click(R.id.RLSearchBar);
        RecyclerView visited = browser.findViewById(R.id.recyclerVisited);
        idle(100);
        assertEquals(2, visited.getAdapter().getItemCount());
        // Filtering on "a.h" keeps only the entry whose URL contains that text.
        browser.searchField.setText("a.h");
        idle(100);
        assertEquals(1, visited.getAdapter().getItemCount());
        // Tapping a suggestion loads its URL and closes the editor.
        visited.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(a, shadowOf(tab()).getLastLoadedUrl());
        assertFalse(shown(browser.urlEditor));

        click(R.id.RLSearchBar);
        click(R.id.tvwww);
        browser.searchField.append("example");
        click(R.id.tvcom);
        click(R.id.tvslash);
        assertEquals("www.example.com/", browser.searchField.getText().toString());
        assertEquals(16, browser.searchField.getSelectionStart());
    }

    @Test
    public void faceDownSensorIsHeardOnlyWhileTheBrowserIsInFront() {
        // The preference is committed before the activity is built, so its setup reads faceDown as
        // on. An accelerometer is added so a listener has a sensor to register on.
        PreferenceManager.getDefaultSharedPreferences(browser).edit().putBoolean("faceDown", true).commit();
        SensorManager sensors = (SensorManager) browser.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shadowOf(sensors).hasListener(controller.get().faceDownListener));
        // Pausing unregisters the listener and resuming registers it again.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(controller.get().faceDownListener));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(controller.get().faceDownListener));
    }
}
