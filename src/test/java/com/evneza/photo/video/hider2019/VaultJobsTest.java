/*
 * End-to-end Robolectric tests of the vault screens. setUp writes three photos and two videos into
 * DCIM, registers them in TestMediaStore and creates the empty private vault folders. Each test
 * opens VaultActivity or a local album through the same intents the app records. It then acts
 * through clicks, menus, the picker and the bottom sheet, and checks the files on disk, the share
 * intents, the scan broadcasts and the grid counts. Robolectric does not launch started
 * activities, so the helpers build each one from the recorded intent and pass results back by
 * hand.
 */
package com.evneza.photo.video.hider2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evneza.photo.video.hider2019.picker.activity.ImagePickerActivity;
import com.evneza.photo.video.hider2019.picker.model.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The vault's jobs, each from the screen the home grid's Hide Photo or Hide Video opens (VaultActivity
 * with the "Type" extra MainActivity gives it). The host's media store holds the test's own photos
 * and videos; the background tasks run at once and the main thread is then idled.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestMediaStore store;
    private File camera, hiddenImages, hiddenVideos;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs inline on the calling thread, but the results still pass through the
        // main looper, hence the idle() after most actions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granting storage permissions lets the app's runtime checks pass without a permission
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store = TestMediaStore.install();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM");
        camera.mkdirs();
        // Registered in this order, these get _IDs 1 to 5: the three photos first, then the two
        // videos.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg", "v1.mp4", "v2.mp4"}) {
            File file = write(new File(camera, name));
            if (name.endsWith(".jpg")) {
                store.addImage(file);
            } else {
                store.addVideo(file);
            }
        }
        // the vault's folders, as the home screen makes them at its first start
        hiddenImages = new File(app.getFilesDir(), "lockerVault/Images");
        hiddenVideos = new File(app.getFilesDir(), "lockerVault/Videos");
        hiddenImages.mkdirs();
        hiddenVideos.mkdirs();
    }

    @After
    public void tearDown() {
        // Puts back the default executor, so the inline override does not carry into later tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void vaultShowsTheAlbumsTheirCountsAndTheLatestThumbnail() throws Exception {
        write(new File(hiddenImages, "x.jpg"));
        write(new File(hiddenImages, "y.jpg"));
        Activity vault = openVault("Image");

        assertEquals("Cloud Pictures", text(vault, R.id.tvAlbumName));
        assertEquals("Local Pictures", text(vault, R.id.tvAlbumNameLocal));
        // The two files written just before give the local count "(2)".
        assertEquals("(2)", text(vault, R.id.LocalCount));
        ImageView thumb = (ImageView) vault.findViewById(R.id.ivFirstLocalFile);
        // Glide decodes on its own threads and posts the result to the main thread. This loop
        // sleeps and idles up to 200 × 50 ms, about 10 s, until a drawable appears.
        for (int i = 0; i < 200 && thumb.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // a bitmap Glide loaded from the album, not the no_image art
        assertEquals(-1, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hidePhotosCopiesThePickedOnesIntoTheVaultAndScansTheOriginals() {
        Activity screen = openLocalAlbum("Image", LocalPicturesActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_no_files).getVisibility());

        screen.findViewById(R.id.fab).performClick();
        pickInPicker(screen, "a.jpg", "b.jpg");

        assertEquals(Arrays.asList("a.jpg", "b.jpg"), names(hiddenImages));
        // The originals stay in DCIM, so hiding copies rather than moves. Each original's path is
        // sent to the media scanner.
        assertTrue(new File(camera, "a.jpg").exists());
        assertTrue(scanned().contains(new File(camera, "a.jpg").getAbsolutePath()));
        // After the picker result is handled, the grid lists the two copies.
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.lout_no_files).getVisibility());
    }

    @Test
    public void hideVideosCopiesThePickedOnesIntoTheVault() {
        Activity screen = openLocalAlbum("Video", LocalVideosActivity.class);

        screen.findViewById(R.id.fab).performClick();
        pickInPicker(screen, "v2.mp4");

        assertEquals(Arrays.asList("v2.mp4"), names(hiddenVideos));
        assertTrue(scanned().contains(new File(camera, "v2.mp4").getAbsolutePath()));
        assertEquals(1, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void hiddenPhotoIsViewedSwipedSharedDeletedAndUnhidden() throws IOException {
        for (String name : new String[]{"x.jpg", "y.jpg", "z.jpg"}) {
            write(new File(hiddenImages, name));
        }
        Activity screen = openLocalAlbum("Image", LocalPicturesActivity.class);
        ((GridView) screen.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Intent viewIntent = shadowOf(screen).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, viewIntent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // The listing is taken as the pager's page order, so listed[1] is page 1, the page shown
        // after setCurrentItem(1).
        File[] listed = hiddenImages.listFiles();
        shadowOf(viewer).clickMenuItem(R.id.menu_share);
        assertSharedOne(shadowOf(viewer).getNextStartedActivity(), listed[1]);
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        assertFalse(listed[1].exists());
        // Three pages become two after the delete.
        assertEquals(2, pager.getAdapter().getCount());

        // The pager stays at position 1, which after the delete shows the second of the two files
        // left.
        String shown = hiddenImages.listFiles()[1].getName();
        shadowOf(viewer).clickMenuItem(R.id.menu_unhide);
        // Lets the unhide task's posted result run before the asserts.
        idle();

        // The file keeps its name under external storage's lockerVault/Images, and only one file
        // remains hidden.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "lockerVault/Images/" + shown).exists());
        assertEquals(1, hiddenImages.listFiles().length);
    }

    @Test
    public void deletingTheLastPageInTheViewerShowsAndSharesThePhotoLeft() throws IOException {
        write(new File(hiddenImages, "x.jpg"));
        write(new File(hiddenImages, "y.jpg"));
        Activity screen = openLocalAlbum("Image", LocalPicturesActivity.class);
        ((GridView) screen.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();

        shadowOf(viewer).clickMenuItem(R.id.menu_delete);

        assertEquals("1/1", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
        shadowOf(viewer).clickMenuItem(R.id.menu_share);
        assertSharedOne(shadowOf(viewer).getNextStartedActivity(), hiddenImages.listFiles()[0]);
    }

    @Test
    public void hiddenVideoSheetPlaysSharesDeletesAndUnhidesIt() throws IOException {
        write(new File(hiddenVideos, "u.mp4"));
        write(new File(hiddenVideos, "w.mp4"));
        Activity screen = openLocalAlbum("Video", LocalVideosActivity.class);
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // Grid position 0 is taken to be the first file in the listing.
        File first = hiddenVideos.listFiles()[0];

        grid.performItemClick(null, 0, 0);
        // A tap on a video opens a bottom sheet, and the action is then chosen from it by menu id.
        chooseInSheet(R.id.menu_open);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.simpleVideoView);
        // The player receives the hidden file's file Uri and starts playback at once.
        assertEquals(Uri.fromFile(first).toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        grid.performItemClick(null, 0, 0);
        chooseInSheet(R.id.menu_share);
        assertSharedOne(shadowOf(screen).getNextStartedActivity(), first);
        grid.performItemClick(null, 0, 0);
        chooseInSheet(R.id.menu_delete);
        assertFalse(first.exists());

        // One video is left after the delete. Its name is kept to check where the unhide puts it.
        String last = hiddenVideos.listFiles()[0].getName();
        grid.performItemClick(null, 0, 0);
        chooseInSheet(R.id.menu_unhide);

        assertTrue(new File(Environment.getExternalStorageDirectory(), "lockerVault/Videos/" + last).exists());
        assertEquals(0, hiddenVideos.listFiles().length);
        // With the album empty, the no-files layout shows again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_no_files).getVisibility());
    }

    @Test
    public void longPressSelectsSeveralToShareDeleteAndUnhide() throws IOException {
        // Four photos and four videos, so each album starts with four items.
        for (String name : new String[]{"w", "x", "y", "z"}) {
            write(new File(hiddenImages, name + ".jpg"));
            write(new File(hiddenVideos, name + ".mp4"));
        }
        LocalPicturesActivity pictures = (LocalPicturesActivity) openLocalAlbum("Image", LocalPicturesActivity.class);
        // The field is read through a Supplier, because a new action mode replaces it and each
        // read must get the current one.
        selectSeveral(pictures, () -> pictures.actionMode, hiddenImages, "Images");
        LocalVideosActivity videos = (LocalVideosActivity) openLocalAlbum("Video", LocalVideosActivity.class);
        selectSeveral(videos, () -> videos.actionMode, hiddenVideos, "Videos");
    }

    /** On one album: positions 0 and 2 shared, 1 deleted, then 0 and 2 of the three left unhidden. */
    private void selectSeveral(Activity screen, Supplier<ActionMode> mode, File dir, String outDir) {
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        File[] listed = dir.listFiles();
        // A long press at 0 starts the mode with 0 selected, and the tap on 2 adds it, giving "2
        // selected".
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 2, 2);
        assertEquals("2 selected", mode.get().getTitle().toString());
        mode.get().getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent share = shadowOf(screen).getNextStartedActivity();
        // Several files go out as one ACTION_SEND_MULTIPLE intent, with one Uri per file.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The test expects the share to have ended the earlier mode, so this long press starts one
        // that holds only position 1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        mode.get().getMenu().performIdentifierAction(R.id.menu_delete, 0);
        assertFalse(listed[1].exists());
        assertEquals(3, grid.getAdapter().getCount());

        // The listing is read again, so indexes 0 to 2 now point at the three files left.
        listed = dir.listFiles();
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 2, 2);
        mode.get().getMenu().performIdentifierAction(R.id.menu_unhide, 0);
        idle();

        File out = new File(Environment.getExternalStorageDirectory(), "lockerVault/" + outDir);
        // Positions 0 and 2 of the three are moved out, and position 1 stays in the vault.
        assertEquals(names(new File[]{listed[0], listed[2]}), names(out));
        assertEquals(Arrays.asList(listed[1].getName()), names(dir));
        assertTrue(scanned().contains(new File(out, listed[0].getName()).getAbsolutePath()));
    }

    /** A single-file share: ACTION_SEND with the file's content Uri. */
    private static void assertSharedOne(Intent share, File file) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the content Uri's last segment is checked, and it must equal the file's name.
        assertEquals(file.getName(), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
    }

    /** The paths the app asked the media scanner to scan. */
    private List<String> scanned() {
        List<String> paths = new ArrayList<>();
        // Robolectric records every broadcast sent. Only media-scan requests count, and each one's
        // data path is the file to scan.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                paths.add(broadcast.getData().getPath());
            }
        }
        return paths;
    }

    /** The vault screen as the home grid opens it. */
    private Activity openVault(String type) {
        Intent intent = new Intent(app, VaultActivity.class).putExtra("Type", type);
        return Robolectric.buildActivity(VaultActivity.class, intent).setup().get();
    }

    /** The vault's local album: its group tapped on the vault screen. */
    private <T extends Activity> Activity openLocalAlbum(String type, Class<T> screenClass) {
        Activity vault = openVault(type);
        // Tapping the local group only records the album's intent. The assert checks the class,
        // and the screen is then built from that intent.
        vault.findViewById(R.id.LocalGroup).performClick();
        Intent intent = shadowOf(vault).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screenClass, intent).setup().get();
    }

    /** Picks the named files in the picker the screen started, and hands the result back. */
    private void pickInPicker(Activity screen, String... names) {
        // The picker's intent is built as an activity. Its result goes back through receiveResult,
        // which matches the recorded intent to its request.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.picker_grid);
        // After this tap the same grid lists the folder's files, so the adapter is read again
        // inside the loops.
        grid.performItemClick(null, 0, 0);   // the DCIM folder
        for (String name : names) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Matching on "/" plus the name selects the exact file name, not just a suffix of
                // a longer one.
                if (((Image) grid.getAdapter().getItem(i)).getPath().endsWith("/" + name)) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        // Done sets the picker's result code and intent, which are then handed to the screen.
        shadowOf(picker).clickMenuItem(R.id.picker_done);
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private void chooseInSheet(int itemId) {
        // Idling first lets the sheet, shown through posted work, exist before getLatestDialog
        // reads it.
        idle();
        com.cocosw.bottomsheet.BottomSheet sheet = (com.cocosw.bottomsheet.BottomSheet) ShadowDialog.getLatestDialog();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // The item's id is passed as the click id. Only the first match is clicked, and if
                // no item matches, the AssertionError below is thrown.
                list.performItemClick(null, i, itemId);
                idle();
                return;
            }
        }
        throw new AssertionError("no such item in the sheet");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File write(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // Every test file holds 3000 zero bytes, so none of them is empty.
        out.write(new byte[3000]);
        out.close();
        return file;
    }

    private static List<String> names(File dir) {
        return names(dir.listFiles());
    }

    private static List<String> names(File[] files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        // Sorting makes the comparisons independent of the directory listing order.
        java.util.Collections.sort(names);
        return names;
    }
}
