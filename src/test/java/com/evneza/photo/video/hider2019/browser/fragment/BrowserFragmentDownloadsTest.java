/*
 * Drives the browser fragment's media handling under Robolectric against a local FileServer: taps
 * on media links, videos detected on a served page, and a link click reported through the page's
 * JavaScript bridge. Every test works on the one WebView taken from
 * BrowserFragment.currentInstance in setUp. Outcomes are read back through Robolectric shadows:
 * the latest toast, the latest dialog, the WebView's last loaded URL and the activity's next
 * started service. Each check that depends on work queued on the main thread comes after an idle
 * of the main looper.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.FileServer;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class BrowserFragmentDownloadsTest extends BrowserTestBase {
    /**
     * Serves each test's pages and media locally; server.add stores the bytes under a name and
     * returns the URL they are served at, which the tests then load, report and compare against.
     */
    private FileServer server;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = new FileServer();
        // JUnit runs the base class's @Before methods before this one, so this picks up the
        // fragment instance that exists once the base setup has run.
        web = BrowserFragment.currentInstance.webView;
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, since each setUp makes a new server.
        server.stop();
    }

    @Test
    public void tappingAMediaLinkOffersPlayOrSaysItIsRunningOrDone() {
        BrowserDatabase db = BrowserDatabase.getInstance(browser);
        // Two saved download records; the assertions below pair state 4 with the completed toast
        // and state 2 with the running toast, so each tapped name has to find its own record.
        db.insertDownload(record(31, "done.mp3", 4));
        db.insertDownload(record(32, "run.jpg", 2));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The records' titles carry no port, so these tapped URLs never equal them in full; the
        // URLs are only passed to the client and never fetched by the test.
        String base = "http://127.0.0.1:9/";

        // A true result from shouldOverrideUrlLoading tells the WebView that the app handles the
        // URL itself, so the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "done.mp3"));
        assertEquals("Download Complate", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, base + "run.jpg");
        assertEquals("Download Running", ShadowToast.getTextOfLatestToast());

        // clip.mp4 has no record, so instead of a toast the tap opens the choice dialog whose list
        // the next lines read.
        client.shouldOverrideUrlLoading(web, base + "clip.mp4");
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
        assertEquals("Play video", choice(choices, 0));
        assertEquals("Save video", choice(choices, 1));
        // Choosing position 0, Play video, is expected to load the tapped URL into the same
        // WebView.
        choices.performItemClick(null, 0, 0);
        assertEquals(base + "clip.mp4", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void detectedVideoIsListedPlayedAndDownloaded() throws Exception {
        // A 1000-byte and a 10-byte file; the page names them in this order, which is the order
        // the detected list is checked in.
        String video = server.add("movie.mp4", FileServer.bytes(1000));
        String trailer = server.add("trailer.webm", FileServer.bytes(10));
        web.loadUrl(server.add("page.html", "<video src=movie.mp4><video src=trailer.webm>".getBytes()));
        // the page script hands the page's sources to the browser
        ((BrowserFragment.JsBridge) shadowOf(web).getJavascriptInterface("AndroidInterface"))
                .fetchJSONusingJavaScript("[{\"href\":\"" + video + "\"},{\"href\":\"" + trailer + "\"}]");
        // Runs any work the bridge call left queued on the main thread before the counter and the
        // button are read.
        shadowOf(getMainLooper()).idle();
        // Both hrefs were reported, so the video counter is expected to read 2.
        assertEquals("2", MainActivity.videoCounterView.getText().toString());
        assertTrue(shown(BrowserFragment.currentInstance.downloadsButton));

        // Opens the list from the downloads button, selects movie.mp4 and plays it from the dialog
        // that the selection leaves showing.
        Dialog dialog = selectDetectedVideo(R.id.FBDownloads, "movie.mp4");
        dialog.findViewById(R.id.rlPlay).performClick();
        // Fragment transactions commit asynchronously; without this the player fragment would not
        // yet be found in its container.
        browser.getFragmentManager().executePendingTransactions();
        Fragment player = browser.getFragmentManager().findFragmentById(R.id.RLOtherFragment);
        assertTrue(player instanceof VideoFragment);
        VideoView videoView = player.getView().findViewById(R.id.videoView);
        // The player has to be pointed at the served URL itself.
        assertEquals(video, shadowOf(videoView).getVideoURIString());

        // The same list, opened this time from the detected-videos layout; its download action
        // leads to the choice dialog, where position 1 is Save video.
        selectDetectedVideo(R.id.LLDetectedVideos, "movie.mp4").findViewById(R.id.rlDownload).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
        assertEquals("Save video", choice(choices, 1));
        choices.performItemClick(null, 1, 1);
        Intent started = null;
        // Polls for up to 10,000 ms, idling the main looper and sleeping 20 ms each round, since
        // the service start may follow work that is not finished when the click returns; if none
        // comes, started stays null and the next line throws NullPointerException.
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            started = shadowOf(browser).getNextStartedService();
        }
        // The service is expected to receive a DownloadTask under the DownloadInfo extra whose
        // title is the video's URL.
        assertEquals(video, ((DownloadTask) started.getSerializableExtra("DownloadInfo")).getTitle());
    }

    @Test
    public void aLinkClickReportedFromTheScriptThreadRescansThePageOnTheMainThread() throws Exception {
        web.loadUrl(server.add("page.html", "<a href=clip.mp4>clip</a>".getBytes()));
        BrowserFragment.JsBridge bridge = (BrowserFragment.JsBridge) shadowOf(web).getJavascriptInterface("AndroidInterface");
        // Calls the bridge from another thread, as the page's script would, and joins it so the
        // call has returned before the main looper runs what it queued.
        Thread script = new Thread(() -> bridge.fetchJSONusingJavaScript("Clicked"));
        script.start();
        script.join();
        shadowOf(getMainLooper()).idle();
        idle(1000);
        // The rescan shows as a load whose URL calls fetchJSONusingJavaScript through
        // AndroidInterface.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("AndroidInterface.fetchJSONusingJavaScript"));
    }

    /** Opens the detected-videos dialog with this view, checks it lists both videos, selects the first. */
    private Dialog selectDetectedVideo(int opener, String name) {
        browser.findViewById(opener).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView videos = dialog.findViewById(R.id.RVVideoList);
        // Lets queued layout work run; findViewHolderForAdapterPosition returns null for a row
        // that is not laid out, and the row lookup below would then throw.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, videos.getAdapter().getItemCount());
        // Position 0 has to be movie.mp4, the first video on the page.
        View row = videos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.TVFileName)).getText().toString());
        // The click goes to the row's MainLL rather than the row itself; the same dialog is
        // returned so the caller can press its actions.
        row.findViewById(R.id.MainLL).performClick();
        return dialog;
    }

    private static String choice(ListView choices, int position) {
        // A null convertView makes the adapter build a fresh row, so the text read is whatever the
        // adapter puts at that position, whether or not the list has been laid out.
        View item = choices.getAdapter().getView(position, null, choices);
        return ((TextView) item.findViewById(R.id.textView1)).getText().toString();
    }

    /**
     * Builds a saved download whose title is an address without a port, with the bare name as
     * local path, /tmp as save folder and empty size and speed texts; only the id, name and state
     * vary.
     */
    private static DownloadTask record(int id, String name, int state) {
        DownloadTask task = new DownloadTask();
        task.setTitle("http://127.0.0.1/" + name);
        task.setLocalPath(name);
        task.setSaveDir("/tmp");
        task.setDownloadId(id);
        task.setSizeText("");
        task.setSpeedText("");
        task.setState(state);
        return task;
    }
}
