/*
 * Checks the photo and video pickers end to end under Robolectric. setUp fills a TestMediaStore
 * with four photos and two videos written to a DCIM folder. Each test starts a picker through the
 * app's builder from a plain host Activity, drives its grid with item clicks and reads back the
 * result intent. startPicker turns the host's recorded start-for-result into a running
 * ImagePickerActivity, tap finds grid items by absolute path, and assertPicked compares the
 * returned paths in order.
 */
package com.evneza.photo.video.hider2019.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.TestMediaStore;
import com.evneza.photo.video.hider2019.picker.activity.ImagePicker;
import com.evneza.photo.video.hider2019.picker.activity.VideoPicker;
import com.evneza.photo.video.hider2019.picker.activity.ImagePickerActivity;
import com.evneza.photo.video.hider2019.picker.model.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * The Robolectric application; its external files directory holds the test media.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TestMediaStore store;
    private File camera;

    @Before
    public void setUp() throws IOException {
        // A new store per test, filled by the loop below with each file it writes.
        store = TestMediaStore.install();
        camera = new File(app.getExternalFilesDir(null), "DCIM");
        camera.mkdirs();
        // Each file holds its own name as bytes, so no two are equal; the .jpg files are added as
        // images and the rest as videos.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.mp4", "f.mp4"}) {
            File file = new File(camera, name);
            FileOutputStream out = new FileOutputStream(file);
            out.write(name.getBytes());
            out.close();
            if (name.endsWith(".jpg")) {
                store.addImage(file);
            } else {
                store.addVideo(file);
            }
        }
        // Granted before any picker starts, so the pickers run with read access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void photoPickerReturnsExactlyThePickedPhotosWithinItsLimit() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ArrayList<Image> origin = new ArrayList<>();
        // a.jpg comes in already picked through origin and counts toward the limit: with b and c
        // picked the count reaches 3, and the tap on d is refused.
        origin.add(new Image(1, "a.jpg", path("a.jpg")));
        // LocalPicturesActivity's call, with a limit of 3
        ImagePicker.create(host).folderMode(true).folderTitle("Folder").imageTitle("Tap to select")
                .multi().limit(3).showCamera(true).imageDirectory("Camera").origin(origin).start(2000);
        // Robolectric only records the start-for-result that the builder makes; startPicker turns
        // it into a running picker.
        Activity picker = startPicker(host, 2000);
        GridView grid = (GridView) picker.findViewById(R.id.picker_grid);

        // folder mode shows the one folder, which holds the four photos and none of the videos
        assertEquals(1, grid.getAdapter().getCount());
        // In folder mode item 0 compares equal to the directory's name.
        assertEquals("DCIM", grid.getAdapter().getItem(0));
        grid.performItemClick(null, 0, 0);
        // Opening the folder lists its four photos; the two videos stay out of the photo picker.
        assertEquals(4, grid.getAdapter().getCount());

        tap(grid, "b.jpg");
        tap(grid, "c.jpg");
        tap(grid, "d.jpg");   // a fourth one is over the limit: refused
        // The expected toast is the app's limit string formatted with 3.
        assertEquals(app.getString(R.string.picker_limit_reached, 3), ShadowToast.getTextOfLatestToast());
        tap(grid, "c.jpg");   // a second tap unpicks
        shadowOf(picker).clickMenuItem(R.id.picker_done);

        // The result keeps the order a, b: the preselected photo first, then the taps, with c
        // dropped by its second tap.
        assertPicked(picker, "a.jpg", "b.jpg");
    }

    @Test
    public void videoPickerListsOnlyVideos() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // LocalVideosActivity's call
        VideoPicker.with(host).setFolderMode(true).setFolderTitle("Folder").setImageTitle("Tap to select")
                .setMultipleMode().setShowCamera(false).setMaxSize(20).setSelectedImages(new ArrayList<Image>()).start(2000);
        Activity picker = startPicker(host, 2000);
        GridView grid = (GridView) picker.findViewById(R.id.picker_grid);
        // Opens the first folder without checking the folder count.
        grid.performItemClick(null, 0, 0);

        // Only the two videos are listed.
        assertEquals(2, grid.getAdapter().getCount());
        tap(grid, "f.mp4");
        shadowOf(picker).clickMenuItem(R.id.picker_done);

        assertPicked(picker, "f.mp4");
    }

    private String path(String name) {
        return new File(camera, name).getAbsolutePath();
    }

    private Activity startPicker(Activity host, int requestCode) {
        // Takes the next recorded start-for-result, checks its request code and target class, and
        // builds the picker from that same intent so it sees the builder's settings.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(ImagePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume so its views and menu exist.
        return Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
    }

    private void tap(GridView grid, String name) {
        // Items are matched by absolute path, the form the pickers' Image entries carry; a name
        // that is not listed fails with AssertionError.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Image) grid.getAdapter().getItem(i)).getPath().equals(path(name))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private void assertPicked(Activity picker, String... names) {
        // The picker has to finish with RESULT_OK and a selectedImages list.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<Image> picked = result.getParcelableArrayListExtra("selectedImages");
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : picked) {
            paths.add(image.getPath());
        }
        ArrayList<String> expected = new ArrayList<>();
        for (String name : names) {
            expected.add(path(name));
        }
        // The lists are compared in order, so both the pick order and the count matter.
        assertEquals(expected, paths);
    }
}
