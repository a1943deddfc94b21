package com.evneza.photo.video.hider2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/** The Drive sync against the local Drive of stubs/localserver, with the host's account. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private static final String ACCOUNT = "me@example.com";
    private static File serverData;
    private final List<Runnable> background = new ArrayList<>();
    private Context context;

    @BeforeClass
    public static void startServer() throws IOException {
        serverData = Files.createTempDirectory("cloudsync").toFile();
        LocalServer.start(LocalServer.PORT, serverData);
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(context)).addAccount(new Account(ACCOUNT, "com.google"));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("CloudEmail", ACCOUNT).putBoolean("CloudStatus", true).commit();
        // background work runs when the test says so
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    @After
    public void tearDown() throws IOException {
        StorageHelper.driveSyncing = false;
        StorageHelper.uploadingFlag = false;
        StorageHelper.pendingPaths.clear();
        Drive drive = drive();
        for (com.google.api.services.drive.model.File f : StorageHelper.listAppDataFiles(drive)) {
            drive.files().delete(f.getId()).execute();
        }
    }

    @Test
    public void uploadServiceSendsEachPictureWhileItsNotificationCountsThemAndStopsTheNotifier() throws IOException {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(picture("a.jpg"));
        items.add(picture("b.jpg"));
        ServiceController<SyncServicePicturesUpload> upload = Robolectric.buildService(SyncServicePicturesUpload.class,
                new Intent(context, SyncServicePicturesUpload.class).putExtra("fromCloudFiles", items)).create().startCommand(0, 1);
        // a reload of the cloud tab starts no second upload while this one runs
        assertTrue(StorageHelper.driveSyncing);
        ServiceController<MyNotiServiceProcesses> notifier = Robolectric.buildService(MyNotiServiceProcesses.class,
                new Intent(context, MyNotiServiceProcesses.class).putExtra("what", "pictureupload").putExtra("times", 1)).create().startCommand(0, 1);

        runBackground();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Notification progress = shadowOf(notifications).getNotification(12);
        assertEquals("Uploading Pictures (2/2)", progress.extras.getString(Notification.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(names("a.jpg", "b.jpg"), driveNames());
        assertTrue(shadowOf(notifier.get()).isStoppedBySelf());
        assertTrue(shadowOf(upload.get()).isStoppedBySelf());
        assertFalse(StorageHelper.driveSyncing);
    }

    @Test
    public void deleteOfSelectedCloudPicturesRemovesEachFileAndItsDriveCopyThoughSomeWereNeverUploaded() throws IOException {
        File folder = cloudFolder(R.string.image_directory_cloud);
        upload(write(folder, "a.jpg"), "image/jpeg");
        write(folder, "b.jpg");
        write(folder, "c.jpg");
        Robolectric.buildActivity(BasePictureActivity.class).setup();
        runBackground();
        shadowOf(Looper.getMainLooper()).idle();

        CloudPicturesFragment fragment = CloudPicturesFragment.instance;
        GridView grid = fragment.gridView;
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
        }
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runBackground();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, folder.list().length);
        assertEquals(names(), driveNames());
    }

    @Test
    public void uploadIconOfACloudVideoSendsItToDrive() throws IOException {
        write(cloudFolder(R.string.video_directory_cloud), "v.mp4");
        Robolectric.buildActivity(BaseVideoActivity.class).setup();
        runBackground();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = PhoneVideosFragment.instance.gridView;
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.upload).performClick();
        runBackground();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(names("v.mp4"), driveNames());
    }

    private File cloudFolder(int directory) {
        File folder = new File(context.getFilesDir(), context.getString(R.string.root_directory) + "/" + context.getString(directory));
        folder.mkdirs();
        return folder;
    }

    private static File write(File folder, String name) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    private void upload(File file, String type) throws IOException {
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
        metadata.setName(file.getName());
        metadata.setParents(Collections.singletonList("appDataFolder"));
        drive().files().create(metadata, new FileContent(type, file)).execute();
    }

    private MediaItem picture(String name) throws IOException {
        File file = write(context.getFilesDir(), name);
        MediaItem item = new MediaItem();
        item.setPath(name);
        item.setName("");
        item.setMimeType(String.valueOf(file.length()));
        item.setTitle(file.getAbsolutePath());
        item.setLocked(false);
        return item;
    }

    /** Runs the queued background work; what it posts back waits for the main looper. */
    private void runBackground() {
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
    }

    private Drive drive() {
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(),
                GoogleAccountCredential.usingOAuth2(context, Collections.singletonList("")).setSelectedAccountName(ACCOUNT))
                .setRootUrl(context.getString(R.string.drive_root_url)).build();
    }

    private List<String> driveNames() throws IOException {
        List<String> names = new ArrayList<>();
        for (com.google.api.services.drive.model.File f : StorageHelper.listAppDataFiles(drive())) {
            names.add(f.getName());
        }
        Collections.sort(names);
        return names;
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, names);
        return list;
    }
}
