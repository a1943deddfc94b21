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
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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

/**
 * Issue 10's jobs, each from the screen the home grid's Hide Photo or Hide Video opens (VaultActivity
 * with the "Type" extra MainActivity gives it). The host's media store holds the test's own photos
 * and videos; the background tasks run at once and the main thread is then idled.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestMediaStore store;
    private File camera, hiddenImages, hiddenVideos;

    @Before
    public void setUp() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store = TestMediaStore.install();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM");
        camera.mkdirs();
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
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void vaultShowsTheAlbumsAndTheirCounts() throws IOException {
        write(new File(hiddenImages, "x.jpg"));
        write(new File(hiddenImages, "y.jpg"));
        Activity vault = openVault("Image");

        assertEquals("Cloud Pictures", text(vault, R.id.tvAlbumName));
        assertEquals("Local Pictures", text(vault, R.id.tvAlbumNameLocal));
        assertEquals("(2)", text(vault, R.id.LocalCount));
    }

    @Test
    public void hidePhotosCopiesThePickedOnesIntoTheVaultAndTakesOutTheOriginals() {
        Activity screen = openLocalAlbum("Image", LocalPicturesActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_no_files).getVisibility());

        screen.findViewById(R.id.fab).performClick();
        pickInPicker(screen, "a.jpg", "b.jpg");

        assertEquals(Arrays.asList("a.jpg", "b.jpg"), names(hiddenImages));
        assertFalse(new File(camera, "a.jpg").exists());
        assertFalse(store.paths().contains(new File(camera, "a.jpg").getAbsolutePath()));
        assertTrue(store.paths().contains(new File(camera, "c.jpg").getAbsolutePath()));
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.lout_no_files).getVisibility());
    }

    @Test
    public void hideVideosCopiesThePickedOnesIntoTheVault() {
        Activity screen = openLocalAlbum("Video", LocalVideosActivity.class);

        screen.findViewById(R.id.fab).performClick();
        pickInPicker(screen, "v2.mp4");

        assertEquals(Arrays.asList("v2.mp4"), names(hiddenVideos));
        assertFalse(new File(camera, "v2.mp4").exists());
        assertEquals(1, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void hiddenPhotoIsViewedSwipedAndUnhidden() throws IOException {
        write(new File(hiddenImages, "x.jpg"));
        write(new File(hiddenImages, "y.jpg"));
        Activity screen = openLocalAlbum("Image", LocalPicturesActivity.class);
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        Intent viewIntent = shadowOf(screen).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, viewIntent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        String shown = hiddenImages.listFiles()[1].getName();
        shadowOf(viewer).clickMenuItem(R.id.menu_unhide);
        idle();

        File unhidden = new File(Environment.getExternalStorageDirectory(), "lockerVault/Images/" + shown);
        assertTrue(unhidden.exists());
        assertEquals(1, hiddenImages.listFiles().length);
    }

    @Test
    public void hiddenVideoSheetPlaysAndUnhidesIt() throws IOException {
        write(new File(hiddenVideos, "w.mp4"));
        Activity screen = openLocalAlbum("Video", LocalVideosActivity.class);
        GridView grid = (GridView) screen.findViewById(R.id.gridview);

        grid.performItemClick(null, 0, 0);
        chooseInSheet(R.id.menu_open);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(hiddenVideos, "w.mp4").getAbsolutePath(), play.getStringExtra("videoPath"));
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup();

        grid.performItemClick(null, 0, 0);
        chooseInSheet(R.id.menu_unhide);
        idle();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "lockerVault/Videos/w.mp4").exists());
        assertEquals(0, hiddenVideos.listFiles().length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_no_files).getVisibility());
    }

    @Test
    public void longPressSelectsSeveralToUnhide() throws IOException {
        for (String name : new String[]{"x.jpg", "y.jpg", "z.jpg"}) {
            write(new File(hiddenImages, name));
        }
        LocalPicturesActivity screen = (LocalPicturesActivity) openLocalAlbum("Image", LocalPicturesActivity.class);
        File[] listed = hiddenImages.listFiles();
        GridView grid = (GridView) screen.findViewById(R.id.gridview);

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 2, 2);
        assertEquals("2 selected", screen.actionMode.getTitle().toString());
        screen.actionMode.getMenu().performIdentifierAction(R.id.menu_unhide, 0);
        idle();

        File out = new File(Environment.getExternalStorageDirectory(), "lockerVault/Images");
        assertEquals(names(new File[]{listed[0], listed[2]}), names(out));
        assertEquals(Arrays.asList(listed[1].getName()), names(hiddenImages));
        List<String> scanned = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                scanned.add(broadcast.getData().getPath());
            }
        }
        assertTrue(scanned.contains(new File(out, listed[0].getName()).getAbsolutePath()));
    }

    @Test
    public void longPressSelectionIsSharedAndDeleted() throws IOException {
        for (String name : new String[]{"x.jpg", "y.jpg"}) {
            write(new File(hiddenImages, name));
        }
        LocalPicturesActivity screen = (LocalPicturesActivity) openLocalAlbum("Image", LocalPicturesActivity.class);
        GridView grid = (GridView) screen.findViewById(R.id.gridview);

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        screen.actionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 1, 1);
        screen.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);

        assertEquals(0, hiddenImages.listFiles().length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_no_files).getVisibility());
    }

    /** The vault screen as the home grid opens it. */
    private Activity openVault(String type) {
        Intent intent = new Intent(app, VaultActivity.class).putExtra("Type", type);
        return Robolectric.buildActivity(VaultActivity.class, intent).setup().get();
    }

    /** The vault's local album: its group tapped on the vault screen. */
    private <T extends Activity> Activity openLocalAlbum(String type, Class<T> screenClass) {
        Activity vault = openVault(type);
        vault.findViewById(R.id.LocalGroup).performClick();
        Intent intent = shadowOf(vault).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screenClass, intent).setup().get();
    }

    /** Picks the named files in the picker the screen started, and hands the result back. */
    private void pickInPicker(Activity screen, String... names) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.picker_grid);
        grid.performItemClick(null, 0, 0);   // the DCIM folder
        for (String name : names) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((Image) grid.getAdapter().getItem(i)).getPath().endsWith("/" + name)) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        shadowOf(picker).clickMenuItem(R.id.picker_done);
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private void chooseInSheet(int itemId) {
        idle();
        com.cocosw.bottomsheet.BottomSheet sheet = (com.cocosw.bottomsheet.BottomSheet) ShadowDialog.getLatestDialog();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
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
        java.util.Collections.sort(names);
        return names;
    }
}
