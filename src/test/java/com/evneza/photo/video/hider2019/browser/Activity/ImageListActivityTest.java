/*
 * Tests saving photos chosen in the image list into the vault's image folder. open builds a JSON
 * array of href entries and hands it to the front tab's JsBridge as the page script would. It then
 * taps the detected-photos button and builds ImageListActivity from the intent that click started.
 * Saving runs on a worker while a ProgressDialog and a notification show progress, so tests poll
 * with await. Files come from a FileServer that tearDown stops. Files added with 4096 keep the
 * first photo in progress long enough for a cancel to act.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.FileServer;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class ImageListActivityTest extends BrowserTestBase {
    private FileServer server;
    private File imageDir;

    @Before
    public void setUp() throws Exception {
        server = new FileServer();
        // The folder is built from the root and image directory strings, which is where the saved
        // photos are looked for.
        imageDir = new File(browser.getFilesDir(), browser.getString(R.string.root_directory)
                + "/" + browser.getString(R.string.image_directory));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void selectedPhotosAreSavedIntoTheVaultsImageFolder() throws Exception {
        byte[] a = FileServer.bytes(100);
        byte[] c = FileServer.bytes(300);
        ImageListActivity list = open(server.add("a.jpg", a), server.add("b.png", FileServer.bytes(200)), server.add("c.jpg", c));
        // Toggling positions 0 and 2 picks a.jpg and c.jpg and skips b.png.
        toggle(list, 0);
        toggle(list, 2);
        shadowOf(list).clickMenuItem(R.id.downloadSelected);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        await(() -> !dialog.isShowing());
        assertEquals("Photos saved", ShadowToast.getTextOfLatestToast());
        File[] saved = imageDir.listFiles();
        // Sorting the listing fixes the order that the byte checks below rely on.
        Arrays.sort(saved);
        assertEquals(2, saved.length);
        assertArrayEquals(a, Files.readAllBytes(saved[0].toPath()));
        assertArrayEquals(c, Files.readAllBytes(saved[1].toPath()));
    }

    @Test
    public void aPhotoThatFailsIsNotReportedAsSaved() throws Exception {
        byte[] a = FileServer.bytes(100);
        String url = server.add("a.jpg", a);
        // The second URL names a file the server does not have, so one save out of two fails.
        ImageListActivity list = open(url, url.replace("a.jpg", "gone.jpg"));
        shadowOf(list).clickMenuItem(R.id.selectAll);
        shadowOf(list).clickMenuItem(R.id.downloadSelected);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

        await(() -> !dialog.isShowing());
        // The toast reports one failure out of two, and only the good photo is kept.
        assertEquals("Download Failed (1/2)", ShadowToast.getTextOfLatestToast());
        File[] saved = imageDir.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(a, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void cancelFromTheDialogStopsSaving() throws Exception {
        // Select all picks both files. The cancel must act while the large first photo is still in
        // progress, so nothing is kept.
        ImageListActivity list = open(server.add("big.jpg", FileServer.bytes(8192), 4096), server.add("d.jpg", FileServer.bytes(10)));
        shadowOf(list).clickMenuItem(R.id.selectAll);
        shadowOf(list).clickMenuItem(R.id.downloadSelected);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        NotificationManager manager = awaitFirstPhotoStarted();

        // The dialog's positive button acts as its cancel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the notification goes when the worker has stopped
        await(() -> shadowOf(manager).size() == 0);
        assertEquals(0, imageDir.list().length);
        // No success toast may follow a cancel.
        assertNotEquals("Photos saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelFromTheNotificationStopsSaving() throws Exception {
        ImageListActivity list = open(server.add("big.jpg", FileServer.bytes(8192), 4096));
        toggle(list, 0);
        shadowOf(list).clickMenuItem(R.id.downloadSelected);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        NotificationManager manager = awaitFirstPhotoStarted();
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Cancel", notification.actions[0].title.toString());

        // Sending the notification's Cancel intent stops the worker, closes the dialog and removes
        // the notification.
        notification.actions[0].actionIntent.send();
        await(() -> !dialog.isShowing());
        assertEquals(0, imageDir.list().length);
        assertEquals(0, shadowOf(manager).size());
    }

    /** Waits until the worker shows it has started the first photo. */
    private NotificationManager awaitFirstPhotoStarted() throws Exception {
        NotificationManager manager = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        // The text reads "Downloading Photos (1/" followed by the total once the first photo
        // starts; the total is left open.
        await(() -> String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT)).startsWith("Downloading Photos (1/"));
        return manager;
    }

    /** The page's detection hands the images to the browser, then the photo list opens. */
    private ImageListActivity open(String... urls) {
        StringBuilder json = new StringBuilder("[");
        // Each URL becomes an href object. A comma goes before all but the first, because a length
        // of 1 means only "[" has been written so far.
        for (String url : urls) json.append(json.length() > 1 ? "," : "").append("{\"href\":\"").append(url).append("\"}");
        BrowserFragment.JsBridge bridge = (BrowserFragment.JsBridge) shadowOf(BrowserFragment.currentInstance.webView)
                .getJavascriptInterface("AndroidInterface");
        bridge.fetchJSONusingJavaScript(json.append("]").toString());
        browser.findViewById(R.id.LLDetectedPhotos).performClick();
        // The list activity is built from the intent the click started, so it gets the images as
        // the browser passed them on.
        return Robolectric.buildActivity(ImageListActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
    }

    private static void toggle(ImageListActivity list, int position) {
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // Idles so the grid's holders are bound before one is looked up.
        shadowOf(getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkBox1).performClick();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 seconds and idles the main looper each round, so dialog,
        // toast and notification updates run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
