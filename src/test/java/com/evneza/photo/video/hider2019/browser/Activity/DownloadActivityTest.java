/*
 * Tests the download flow end to end. A request is queued through DownloadActivity.DownloadTask or
 * the long-press menu, the started service intent is captured and run as a DownloadService against
 * a local FileServer, and rows are then read back from both lists. TaskFragment2 shows the running
 * list held in the static DownloadActivity.downloadList, and TaskFragment shows the finished list.
 * Rows written with record seed these lists before the activity is built. Transfers run on a
 * worker thread named by the task id, so tests poll with await and count down server.release
 * before joining a worker. tearDown unregisters the receiver and stops the server.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.OpenableColumns;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.BrowserTestBase;
import com.evneza.photo.video.hider2019.browser.FileServer;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;
import com.evneza.photo.video.hider2019.browser.fragment.TaskFragment;
import com.evneza.photo.video.hider2019.browser.fragment.TaskFragment2;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;
import com.evneza.photo.video.hider2019.browser.service.DownloadReceiver;
import com.evneza.photo.video.hider2019.browser.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class DownloadActivityTest extends BrowserTestBase {
    private FileServer server;
    private String saveDir;

    @Before
    public void setUp() throws Exception {
        server = new FileServer();
        // Files are saved under lockerVault/Downloads in the app's files dir, and the tests seed
        // and read files there directly.
        saveDir = browser.getFilesDir().getAbsolutePath() + "/lockerVault/Downloads";
    }

    @After
    public void tearDown() {
        // Unregisters DownloadReceiver from the activity context so the next test starts without
        // it.
        DownloadReceiver.unregister(browser);
        server.stop();
    }

    @Test
    public void savedVideoFromTheLongPressMenuIsDownloadedAndMovesToDownloads() throws Exception {
        byte[] body = FileServer.bytes(30000);
        String url = server.add("clip.mp4", body);
        WebView web = BrowserFragment.currentInstance.webView;
        // Fakes a long press on a link to the video URL, so the web view's context menu offers the
        // save item.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        web.createContextMenu(menu);
        assertEquals("Save video", menu.findItem(541).getTitle().toString());
        // 541 is the id of the save item, and performing it starts the service.
        menu.performIdentifierAction(541, 0);
        // The intent is kept and run later, so the row can be checked before any bytes arrive.
        Intent started = awaitStartedService();

        browser.findViewById(R.id.FLDownload).performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        View row = row(TaskFragment2.instance.recyclerView, 0);
        // Before the service runs, the row reads Connecting, and the 30000-byte total already
        // shows as 0.03M with 0.00M done.
        assertEquals("Connecting", text(row, R.id.TVStatus));
        assertEquals("0.00M/0.03M", text(row, R.id.TVDownloadPerSize));
        runService(started);
        // An empty running list means that the task finished and moved to the finished list.
        await(() -> DownloadActivity.downloadList.isEmpty());

        assertEquals(1, TaskFragment.instance.downloads.size());
        assertEquals("clip.mp4", TaskFragment.instance.downloads.get(0).getLocalPath());
        selectTab(downloads, 1);
        assertEquals("Open", text(row(TaskFragment.instance.downloadList, 0), R.id.BTNDownload));
        // The saved file must match the served body byte for byte.
        assertArrayEquals(body, Files.readAllBytes(new File(saveDir, "clip.mp4").toPath()));
    }

    @Test
    public void pausedDownloadResumesWithARangeFromTheKeptBytes() throws Exception {
        byte[] body = FileServer.bytes(8192);
        // The 4096 third argument holds the transfer partway, which the pause below relies on.
        String url = server.add("song.mp3", body, 4096);
        Intent started = queue(url);
        Robolectric.buildActivity(DownloadActivity.class).setup();
        runService(started);
        Thread worker = worker();
        View row = row(TaskFragment2.instance.recyclerView, 0);
        await(() -> "Downloading".equals(text(row, R.id.TVStatus)));

        // Tapping the button on a downloading row pauses it, and the task's state becomes 3.
        row.findViewById(R.id.BTNDownload).performClick();
        assertEquals(3, DownloadActivity.downloadList.get(0).getState());
        // Android's stack ends the blocked read with "thread interrupted"; the JVM's only sets
        // the flag, so the server ends the response here to stand in for the cut connection.
        assertTrue(worker.isInterrupted());
        // Ending the held response lets the worker leave its read and exit. The 4096 bytes already
        // written stay on disk.
        server.release.countDown();
        worker.join(10000);
        assertEquals(4096, new File(saveDir, "song.mp3").length());

        // A second tap starts the service again. Its request must ask for bytes from 4096 on, so
        // the kept part is extended and not written again.
        row.findViewById(R.id.BTNDownload).performClick();
        runService(shadowOf(browser).getNextStartedService());
        await(() -> DownloadActivity.downloadList.isEmpty());
        assertEquals("bytes=4096-", server.ranges.get(server.ranges.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(new File(saveDir, "song.mp3").toPath()));
    }

    @Test
    public void cancelOneAndClearingAListEndsOnlyThatListsDownloads() throws Exception {
        // One live download with a held transfer, plus two database rows. The state-4 row appears
        // in the finished list and the state-3 row in the running list, next to the live task.
        runService(queue(server.add("big.mp4", FileServer.bytes(8192), 4096)));
        BrowserDatabase db = BrowserDatabase.getInstance(browser);
        db.insertDownload(record(11, "old.jpg", 4));
        db.insertDownload(record(12, "later.mp3", 3));
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(2, DownloadActivity.downloadList.size());
        Thread worker = worker();

        // btnplay on the second running row removes only that queued task from the list and the
        // database. The live task keeps going.
        row(TaskFragment2.instance.recyclerView, 1).findViewById(R.id.btnplay).performClick();
        assertEquals(1, DownloadActivity.downloadList.size());
        assertEquals(1, db.getDownloads(true).size());

        selectTab(downloads, 1);
        // Clearing the finished tab empties that list and its database rows, but the running
        // worker must not be interrupted.
        clearCurrentList(downloads);
        assertTrue(TaskFragment.instance.downloads.isEmpty());
        assertTrue(db.getDownloads(false).isEmpty());
        assertFalse(worker.isInterrupted());
        assertEquals(1, DownloadActivity.downloadList.size());

        selectTab(downloads, 0);
        // Clearing the running tab cancels the live task. Its worker is interrupted and renamed to
        // end with CANCLE.
        clearCurrentList(downloads);
        assertTrue(DownloadActivity.downloadList.isEmpty());
        assertTrue(db.getDownloads(true).isEmpty());
        assertTrue(worker.isInterrupted());
        assertTrue(worker.getName().endsWith("CANCLE"));
        // The held response is ended so the cancelled worker can exit before the next test.
        server.release.countDown();
        worker.join(10000);
    }

    @Test
    public void notificationCancelsEndTheServiceForegroundAndThenTheirDownload() throws Exception {
        DownloadService service = runService(queue(server.add("big.mp4", FileServer.bytes(8192), 4096)));
        Robolectric.buildActivity(DownloadActivity.class).setup();
        View row = row(TaskFragment2.instance.recyclerView, 0);
        await(() -> "Downloading".equals(text(row, R.id.TVStatus)));

        // The first action of the service's foreground notification is its own cancel.
        PendingIntent serviceCancel = shadowOf(service).getLastForegroundNotification().actions[0].actionIntent;
        // on Android an explicit component would bring it to no receiver
        assertNull(shadowOf(serviceCancel).getSavedIntent().getComponent());
        // That cancel only takes the service out of the foreground; the task stays listed.
        serviceCancel.send();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(1, DownloadActivity.downloadList.size());

        // Each task also has its own notification keyed by its download id. Its Cancel action ends
        // the download and removes that notification and the database row.
        int id = DownloadActivity.downloadList.get(0).getDownloadId();
        NotificationManager manager = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Cancel", shadowOf(manager).getNotification(id).actions[0].title.toString());
        shadowOf(manager).getNotification(id).actions[0].actionIntent.send();
        await(() -> DownloadActivity.downloadList.isEmpty());
        assertNull(shadowOf(manager).getNotification(id));
        assertTrue(BrowserDatabase.getInstance(browser).getDownloads(true).isEmpty());
    }

    @Test
    public void aDownloadFinishingOffScreenStillMovesToDownloads() throws Exception {
        BrowserDatabase db = BrowserDatabase.getInstance(browser);
        // Eight waiting rows come first, so the new task sits at position 8 with no bound holder
        // on screen.
        for (int i = 0; i < 8; i++) db.insertDownload(record(40 + i, "waiting" + i + ".mp3", 3));
        Intent started = queue(server.add("last.mp4", FileServer.bytes(100)));
        Robolectric.buildActivity(DownloadActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertNull(TaskFragment2.instance.recyclerView.findViewHolderForAdapterPosition(8));

        runService(started);
        // The task leaves the running list even though its row was never on screen, and it heads
        // the finished list.
        await(() -> DownloadActivity.downloadList.size() == 8);
        assertEquals("last.mp4", TaskFragment.instance.downloads.get(0).getLocalPath());
    }

    @Test
    public void downloadsWithNoLengthOrAnIgnoredRangeEndWithTheWholeFile() throws Exception {
        // With sendLength off the server sends no length, so the service has to read until the
        // stream ends.
        server.sendLength = false;
        byte[] body = FileServer.bytes(3000);
        Intent live = queue(server.add("live.mp3", body));
        // the page server answers the Range for the kept bytes with the whole body
        File kept = new File(saveDir, "page.mp4");
        // Ten bytes kept on disk make the page download ask for a Range.
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), FileServer.bytes(10));
        Intent page = queue(host.page("page.mp4", "Page", ""));
        Robolectric.buildActivity(DownloadActivity.class).setup();

        // Both downloads run on the one service, and once both have ended it leaves the
        // foreground.
        DownloadService service = runService(live);
        runService(page);
        await(() -> DownloadActivity.downloadList.isEmpty());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertArrayEquals(body, Files.readAllBytes(new File(saveDir, "live.mp3").toPath()));
        // The kept ten bytes are replaced by the full page, not appended to.
        assertEquals("<html><head><title>Page</title></head><body></body></html>",
                new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aRowBoundWhileConnectingGetsItsButtonBack() throws Exception {
        BrowserDatabase db = BrowserDatabase.getInstance(browser);
        // The state-7 row at the top has a disabled button, and twelve state-3 rows below it make
        // the list scroll and reuse holders.
        db.insertDownload(record(59, "slow.mp3", 7));
        for (int i = 0; i < 12; i++) db.insertDownload(record(60 + i, "paused" + i + ".mp3", 3));
        Intent started = queue(server.add("gone.mp4", FileServer.bytes(100)));
        Robolectric.buildActivity(DownloadActivity.class).setup();
        RecyclerView list = TaskFragment2.instance.recyclerView;
        assertFalse(row(list, 0).findViewById(R.id.BTNDownload).isEnabled());

        // the connecting row's holder is bound again for paused rows
        for (int step = 0; step < 30; step++) {
            // Scrolling recycles holders. Any paused row bound into the disabled holder must show
            // its button enabled again.
            list.scrollBy(0, 100);
            for (int i = 1; i < 13; i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null) assertTrue(holder.itemView.findViewById(R.id.BTNDownload).isEnabled());
            }
        }
        // The queued task is row 13, after the 13 seeded rows.
        View last = row(list, 13);
        // a connection that fails shows Try Again, which can be tapped
        server.stop();
        // With the server stopped the connection fails, so the row reads Failed and its button is
        // enabled again.
        runService(started);
        await(() -> "Failed".equals(text(last, R.id.TVStatus)));
        assertTrue(last.findViewById(R.id.BTNDownload).isEnabled());
    }

    @Test
    public void openingAFinishedDownloadViewsItThroughTheFileProvider() throws Exception {
        byte[] body = FileServer.bytes(500);
        File file = new File(saveDir, "tune.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        BrowserDatabase.getInstance(browser).insertDownload(record(21, "tune.mp3", 4));
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        selectTab(downloads, 1);

        row(TaskFragment.instance.downloadList, 0).findViewById(R.id.BTNDownload).performClick();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        // The viewer is given read permission on the content uri, so it can open the app's private
        // file.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        assertEquals("applock.fingerprint.VidPlayerActivity", uri.getAuthority());
        // the provider finds the file behind the uri
        try (Cursor found = browser.getContentResolver().query(uri, null, null, null, null)) {
            // The provider reports the file's name and its byte size for the uri.
            assertTrue(found.moveToFirst());
            assertEquals("tune.mp3", found.getString(found.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(body.length, found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /**
     * Builds a database row for seeding. A state-4 row is marked as 100 downloaded and any other
     * state as 0.
     */
    private DownloadTask record(int id, String name, int state) {
        DownloadTask task = new DownloadTask();
        task.setTitle("http://127.0.0.1/" + name);
        task.setLocalPath(name);
        task.setSaveDir(saveDir);
        task.setDownloadId(id);
        task.setDownloaded(state == 4 ? 100 : 0);
        task.setSizeText("");
        task.setSpeedText("");
        task.setState(state);
        return task;
    }

    private Intent queue(String url) throws Exception {
        // Runs the activity's async task with the URL and folder. The service start appears later,
        // so it is polled for and not read at once.
        new DownloadActivity.DownloadTask().execute(url, saveDir);
        return awaitStartedService();
    }

    private Intent awaitStartedService() throws Exception {
        final Intent[] started = new Intent[1];
        // The one-element array lets the lambda pass the intent out. getNextStartedService
        // consumes each intent, so the first non-null result is the one kept.
        await(() -> (started[0] = shadowOf(browser).getNextStartedService()) != null);
        return started[0];
    }

    /** Starts the service with a copy of the intent, as another process would receive it. */
    private static DownloadService runService(Intent intent) {
        // Writing the intent to a Parcel and reading it back gives the service only what survives
        // parcelling.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The extras hold the app's DownloadTask, so its class loader is set for reading them
        // back.
        copy.setExtrasClassLoader(DownloadTask.class.getClassLoader());
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(DownloadService.class, copy).create().startCommand(0, 1).get();
    }

    /** The service's thread for the first task, named by its id. */
    private static Thread worker() {
        // Only the first running task is looked up. Null comes back if no thread has that name
        // yet.
        String id = String.valueOf(DownloadActivity.downloadList.get(0).getDownloadId());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(id)) return thread;
        }
        return null;
    }

    private void selectTab(DownloadActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
        // Idles so that the selected tab's fragment is in place before its list is read.
        shadowOf(getMainLooper()).idle();
    }

    private void clearCurrentList(DownloadActivity activity) {
        activity.findViewById(R.id.BTNClearH).performClick();
        // rlExit is the clear dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlExit).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so that pending layout binds holders. An off-screen position has no holder
        // and fails the assertion.
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 seconds and idles the main looper each round so posted UI
        // updates land. Running out of time fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
