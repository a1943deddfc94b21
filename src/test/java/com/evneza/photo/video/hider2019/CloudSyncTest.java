/*
 * Drives the vault's screens and Drive sync services end to end against a local Drive server, then
 * checks which files are left in the app's cloud folders and on Drive. setUp starts the server,
 * registers the account and routes every AsyncTask into the background list, so nothing runs until
 * runBackground or settle drains it. settle alternates that queue with the main looper until both
 * are quiet, and runStartedServices plays back the services the app asked to start.
 * StorageHelper's static flags and queues outlive a test, so tearDown resets them before the next
 * one runs.
 */
package com.evneza.photo.video.hider2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.picker.model.Image;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/**
 * The cloud jobs against the local Drive of stubs/localserver, with the host's account. The
 * background work runs when a test says so; the services the app starts run as the platform would.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * The same name is added to the shadow AccountManager, stored as "CloudEmail" and picked as
     * the account of the test's own Drive client.
     */
    private static final String ACCOUNT = "me@example.com";
    /**
     * Filled by the overridden AsyncTask executor; tasks wait here in submission order until a
     * helper drains the list, which lets a test look at state while an upload is still mid-flight.
     */
    private final List<Runnable> background = new ArrayList<>();
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // another build's test may hold the port for a moment
        for (int tries = 0; ; tries++) {
            try {
                // Each run hands the server a new temporary directory.
                LocalServer.start(LocalServer.PORT, Files.createTempDirectory("cloudsync").toFile());
                break;
            } catch (BindException e) {
                if (tries == 100) throw e;
                Thread.sleep(100);
            }
        }
        context = RuntimeEnvironment.getApplication();
        // The account is typed com.google, so lookups by Google account type find it.
        shadowOf(AccountManager.get(context)).addAccount(new Account(ACCOUNT, "com.google"));
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the account and the cloud switch are in place before any
        // screen reads them.
        prefs.edit().putString("CloudEmail", ACCOUNT).putBoolean("CloudStatus", true).commit();
        // From here on, an executed AsyncTask only lands in background and never starts a thread
        // of its own.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        folder(R.string.image_directory);   // the vault's folders, as the home screen makes them
    }

    @After
    public void tearDown() {
        // The port is freed for the next test's setUp.
        LocalServer.stop();
        // These flags are static; one left true would make the next test's screens behave as if a
        // sync or upload were still running.
        StorageHelper.driveSyncing = StorageHelper.uploadingFlag = StorageHelper.pictureDownloadSyncing = StorageHelper.cloudSyncing = false;
        StorageHelper.pendingPaths.clear();
        StorageHelper.pendingNames.clear();
    }

    @Test
    public void cloudTileAsksForAccountsOpensTheChooserKeepsTheAccountAndShowsTheDriveCount() throws IOException {
        // With no account stored, the tile must go through the permission request and then the
        // chooser.
        prefs.edit().clear().commit();
        // One file placed on Drive beforehand is what the tile's count of "(1)" reflects.
        upload(write(context.getFilesDir(), "a.jpg"), "image/jpeg");
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class,
                new Intent(context, VaultActivity.class).putExtra("Type", "Image")).setup().get();
        View tile = vault.findViewById(R.id.driveGroup);

        // The first click only requests GET_ACCOUNTS; the second, after the grant, opens the
        // account chooser.
        tile.performClick();
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(vault).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        tile.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.intent.getComponent().getClassName());
        // The chooser's result carries the account name the way the real chooser returns it.
        shadowOf(vault).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        // The Drive count is fetched in the background, so the queue must drain before the count
        // text is read.
        settle();

        assertEquals(ACCOUNT, prefs.getString("CloudEmail", ""));
        assertTrue(prefs.getBoolean("CloudStatus", false));
        assertEquals("(1)", text(vault, R.id.CloudCount));
    }

    @Test
    public void pickedPicturesGoIntoTheCloudFolderAreUploadedAndMarked() throws Exception {
        pickIntoCloud(BasePictureActivity.class, "a.jpg", "b.jpg");

        assertEquals(names("a.jpg", "b.jpg"), names(folder(R.string.image_directory_cloud).list()));
        assertEquals(names("a.jpg", "b.jpg"), driveNames());
        // The first grid cell's upload icon is hidden once its file is on Drive.
        assertEquals(View.GONE, uploadIcon(CloudPicturesFragment.instance.gridView).getVisibility());
    }

    @Test
    public void pickedVideosGoIntoTheCloudFolderAreUploadedAndMarked() throws Exception {
        pickIntoCloud(BaseVideoActivity.class, "v.mp4");

        assertEquals(names("v.mp4"), names(folder(R.string.video_directory_cloud).list()));
        assertEquals(names("v.mp4"), driveNames());
        // Cloud videos are shown in PhoneVideosFragment's grid, so the video checks read that
        // grid.
        assertEquals(View.GONE, uploadIcon(PhoneVideosFragment.instance.gridView).getVisibility());
    }

    @Test
    public void withTheCloudFoldersEmptyTheSyncDownloadsTheDriveFilesBack() throws Exception {
        upload(write(context.getFilesDir(), "a.jpg"), "image/jpeg");
        upload(write(context.getFilesDir(), "v.mp4"), "video/mp4");
        // Turns on the global auto-sync switch that SyncUtils.isAutoSyncOn requires.
        ContentResolver.setMasterSyncAutomatically(true);

        // Opening each screen starts its download service, which runStartedServices then runs.
        open(BasePictureActivity.class);
        runStartedServices();
        open(BaseVideoActivity.class);
        runStartedServices();

        assertEquals(names("a.jpg"), names(folder(R.string.image_directory_cloud).list()));
        assertEquals(names("v.mp4"), names(folder(R.string.video_directory_cloud).list()));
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

        // Only the background queue runs here, so the notification still shows its in-progress
        // count of 2/2 before the posted completion stops the services.
        runBackground();
        assertEquals("Uploading Pictures (2/2)", notificationText(12));
        // Idling the main looper delivers what the finished upload posted back, including the
        // stops checked below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(names("a.jpg", "b.jpg"), driveNames());
        // the uploads count against the quota
        assertEquals("10", prefs.getString(StorageHelper.totalUploadedKey, ""));
        assertEquals(2, prefs.getInt(StorageHelper.picturesUploadedKey, 0));
        assertTrue(shadowOf(notifier.get()).isStoppedBySelf());
        assertTrue(shadowOf(upload.get()).isStoppedBySelf());
        assertFalse(StorageHelper.driveSyncing);
    }

    @Test
    public void anUploadStartedWhileOneRunsAddsNothingAndTheNextRunSendsOnlyItsOwnFiles() throws IOException {
        MediaItem a = picture("a.jpg");
        // The first start queues an upload of a.jpg.
        ServiceController<SyncServicePicturesUpload> upload = Robolectric.buildService(SyncServicePicturesUpload.class,
                sync(SyncServicePicturesUpload.class, a)).create().startCommand(0, 1);
        // A second start with the same a.jpg, made while the first upload is still queued, is
        // delivered to the same running service.
        upload.get().onStartCommand(sync(SyncServicePicturesUpload.class, a), 0, 2);
        settle();
        // After the first upload has finished, a new start with b.jpg alone is delivered.
        upload.get().onStartCommand(sync(SyncServicePicturesUpload.class, picture("b.jpg")), 0, 3);
        settle();

        // driveNames keeps duplicates, so this exact list shows a.jpg went up once and b.jpg once.
        assertEquals(names("a.jpg", "b.jpg"), driveNames());
    }

    @Test
    public void uploadsThatDriveCannotTakeEndAsFailedSoTheServicesStayOn() throws IOException {
        // With the server down, every Drive request fails.
        LocalServer.stop();
        MediaItemDetails video = new MediaItemDetails();
        // As in picture(): path holds the file name and title the absolute path.
        video.setPath("v.mp4");
        video.setTitle(write(context.getFilesDir(), "v.mp4").getAbsolutePath());
        ServiceController<SyncServicePicturesUpload> pictures = Robolectric.buildService(SyncServicePicturesUpload.class,
                sync(SyncServicePicturesUpload.class, picture("a.jpg"))).create().startCommand(0, 1);
        ServiceController<SyncServiceVideosUpload> videos = Robolectric.buildService(SyncServiceVideosUpload.class,
                sync(SyncServiceVideosUpload.class, video)).create().startCommand(0, 1);
        settle();

        // Neither service stops itself after a failed upload.
        assertFalse(shadowOf(pictures.get()).isStoppedBySelf());
        assertFalse(shadowOf(videos.get()).isStoppedBySelf());
    }

    @Test
    public void downloadsCutOffByTheNetworkLeaveNoFileThatWouldPassForDownloaded() {
        // With the server down, both downloads fail before any data arrives.
        LocalServer.stop();
        ContentResolver.setMasterSyncAutomatically(true);
        MediaItem picture = new MediaItem();
        picture.setName("pictureId");
        picture.setPath("a.jpg");
        MediaItemDetails video = new MediaItemDetails();
        video.setName("videoId");
        video.setPath("v.mp4");
        Robolectric.buildService(SyncServicePictureDownload.class, sync(SyncServicePictureDownload.class, picture)).create().startCommand(0, 1);
        Robolectric.buildService(SyncServiceVideoDownload.class, sync(SyncServiceVideoDownload.class, video)).create().startCommand(0, 1);
        settle();

        // No partial or empty file is left in either cloud folder.
        assertEquals(0, folder(R.string.image_directory_cloud).list().length);
        assertEquals(0, folder(R.string.video_directory_cloud).list().length);
    }

    @Test
    public void selectedCloudPicturesAreUnhiddenThenDeletedWithTheirDriveCopiesThoughSomeWereNeverUploaded() throws IOException {
        File folder = folder(R.string.image_directory_cloud);
        // Only a.jpg is put on Drive; b.jpg and c.jpg exist only locally.
        upload(write(folder, "a.jpg"), "image/jpeg");
        write(folder, "b.jpg");
        write(folder, "c.jpg");
        open(BasePictureActivity.class);
        CloudPicturesFragment fragment = CloudPicturesFragment.instance;

        selectAll(fragment.gridView);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_unhide, 0);
        settle();
        // Unhiding copies into lockerVault/Images on external storage, not into the app's own
        // files directory.
        assertEquals(names("a.jpg", "b.jpg", "c.jpg"),
                names(new File(Environment.getExternalStorageDirectory(), "lockerVault/Images").list()));

        selectAll(fragment.gridView);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        confirm();
        // The local folder and Drive are both empty afterwards, even though b.jpg and c.jpg had no
        // Drive copy to delete.
        assertEquals(0, folder.list().length);
        assertEquals(names(), driveNames());
    }

    @Test
    public void uploadIconOfACloudVideoSendsItToDrive() throws IOException {
        write(folder(R.string.video_directory_cloud), "v.mp4");
        open(BaseVideoActivity.class);

        uploadIcon(PhoneVideosFragment.instance.gridView).performClick();
        settle();

        assertEquals(names("v.mp4"), driveNames());
    }

    @Test
    public void overTheQuotaTheSizeDialogsRewardedAdRaisesTheLimit() throws IOException {
        // A limit of "0" makes the size dialog appear as soon as the cloud screen opens, and "fan"
        // selects which rewarded-ad network is tried.
        prefs.edit().putString(StorageHelper.defaultUploadedKey, "0").putString("ads_priority_1_reward", "fan").commit();
        write(folder(R.string.image_directory_cloud), "a.jpg");
        BasePictureActivity screen = open(BasePictureActivity.class);

        // button2 is the size dialog's button that leads to the rewarded ad.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        settle();

        assertTrue(screen.freemiumDialog.isShowing());
        // The rewarded ad raised the limit from "0" to "100", while the freemium dialog stays open
        // and nothing was uploaded.
        assertEquals("100", prefs.getString(StorageHelper.defaultUploadedKey, ""));
        assertEquals(names(), driveNames());
    }

    @Test
    public void cloudDataFromTheHomeGridShowsTheAccountTheSpaceLeftAndTheCloudCounts() throws IOException {
        write(folder(R.string.image_directory_cloud), "a.jpg");
        write(folder(R.string.image_directory_cloud), "b.jpg");
        write(folder(R.string.video_directory_cloud), "v.mp4");
        // The home screen starts activities as it is set up; those are cleared so the next started
        // activity is the one from the tile.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();

        ((GridView) home.findViewById(R.id.gridViewHome)).performItemClick(null, 4, 4);
        // The home grid's item at position 4 opens CloudDataActivity, which is built from the
        // intent the home screen started.
        Activity data = Robolectric.buildActivity(CloudDataActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals(ACCOUNT, text(data, R.id.cloudAccount));
        // The expected text comes from the same string resource the screen formats, so only the
        // arguments are under test.
        assertEquals(data.getString(R.string.cloud_space_left, "500.0", "500"), text(data, R.id.cloudQuota));
        assertEquals("2", text(data, R.id.cloudPicturesCount));
        assertEquals("1", text(data, R.id.cloudVideosCount));
    }

    @Test
    public void cloudPictureIsViewedAndDeletedThereFromDriveToo() throws IOException {
        File folder = folder(R.string.image_directory_cloud);
        upload(write(folder, "a.jpg"), "image/jpeg");
        Activity screen = open(BasePictureActivity.class);

        CloudPicturesFragment.instance.gridView.performItemClick(null, 0, 0);
        // The viewer's pager holds one page, the one cloud picture.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        confirm();

        assertEquals(0, folder.list().length);
        assertEquals(names(), driveNames());
        // With its only picture deleted, the viewer closes itself.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void tappedCloudVideoPlays() throws IOException {
        File video = write(folder(R.string.video_directory_cloud), "v.mp4");
        Activity screen = open(BaseVideoActivity.class);

        PhoneVideosFragment.instance.gridView.performItemClick(null, 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();

        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the cloud file's absolute path in the "videoPath" extra.
        assertEquals(video.getAbsolutePath(), play.getStringExtra("videoPath"));
        // Setting up the player checks that it starts from this intent without throwing.
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
    }

    @Test
    public void twoCloudPicturesDeletedInTurnInTheViewerGoHereAndFromDrive() throws IOException {
        File folder = folder(R.string.image_directory_cloud);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            upload(write(folder, name), "image/jpeg");
        }
        Activity screen = open(BasePictureActivity.class);
        // The survivor is taken to be the first name in the folder's listing, the grid's position
        // 0, since positions 1 and 2 are deleted.
        String kept = folder.list()[0];

        // the middle picture: the second page, then the third moves into its place
        CloudPicturesFragment.instance.gridView.performItemClick(null, 1, 1);
        // The intent is parceled first, so the viewer holds its own copies of the extras rather
        // than the objects the grid screen still uses.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, delivered(shadowOf(screen).getNextStartedActivity())).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        confirm();
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        confirm();

        assertEquals(names(kept), names(folder.list()));
        assertEquals(names(kept), driveNames());
    }

    @Test
    public void uploadIconsWhoseDriveUploadFailsLeaveThePictureAndTheVideoToUpload() throws IOException {
        write(folder(R.string.image_directory_cloud), "a.jpg");
        write(folder(R.string.video_directory_cloud), "v.mp4");
        open(BasePictureActivity.class);
        open(BaseVideoActivity.class);
        // The server stops only after both screens have loaded, so only the uploads fail.
        LocalServer.stop();

        for (GridView grid : new GridView[]{CloudPicturesFragment.instance.gridView, PhoneVideosFragment.instance.gridView}) {
            uploadIcon(grid).performClick();
            settle();
            // The icon stays visible after a failed upload, leaving the file offered for upload
            // again.
            assertEquals(View.VISIBLE, uploadIcon(grid).getVisibility());
        }
    }

    @Test
    public void whileAnUploadServiceRunsTheCloudGridsOfferNoUploadIcon() throws IOException {
        write(folder(R.string.image_directory_cloud), "a.jpg");
        write(folder(R.string.video_directory_cloud), "v.mp4");
        open(BasePictureActivity.class);
        open(BaseVideoActivity.class);
        // the upload the pictures screen started, begun and still running
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(SyncServicePicturesUpload.class, upload).create().startCommand(0, 1);

        assertEquals(View.GONE, uploadIcon(CloudPicturesFragment.instance.gridView).getVisibility());
        // Both grids hide the icon, including the videos grid, which this pictures upload does not
        // serve.
        assertEquals(View.GONE, uploadIcon(PhoneVideosFragment.instance.gridView).getVisibility());
    }

    @Test
    public void selectedCloudItemsWhoseDriveDeletesFailAreStillAllDeletedHere() throws IOException {
        File pictures = folder(R.string.image_directory_cloud);
        File videos = folder(R.string.video_directory_cloud);
        upload(write(pictures, "a.jpg"), "image/jpeg");
        upload(write(pictures, "b.jpg"), "image/jpeg");
        upload(write(videos, "v.mp4"), "video/mp4");
        upload(write(videos, "w.mp4"), "video/mp4");
        open(BasePictureActivity.class);
        open(BaseVideoActivity.class);
        // The server stops after the files are listed, so every Drive delete fails.
        LocalServer.stop();

        selectAll(CloudPicturesFragment.instance.gridView);
        CloudPicturesFragment.instance.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        confirm();
        selectAll(PhoneVideosFragment.instance.gridView);
        PhoneVideosFragment.instance.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        confirm();

        // Both local folders still end up empty despite the failed Drive deletes.
        assertEquals(0, pictures.list().length);
        assertEquals(0, videos.list().length);
    }

    /** Opens the screen, picks the files (written for the picker) and lets the uploads it starts run. */
    private void pickIntoCloud(Class<? extends Activity> screenClass, String... names) throws Exception {
        Activity screen = open(screenClass);
        // The fab starts the picker for a result, which is answered below.
        screen.findViewById(R.id.fab).performClick();
        ArrayList<Image> picked = new ArrayList<>();
        for (String name : names) {
            // Files are written under the external files directory, and the Image objects are
            // numbered 0, 1, ... in pick order.
            picked.add(new Image(picked.size(), name, write(context.getExternalFilesDir(null), name).getAbsolutePath()));
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedImages", picked));
        settle();
        runStartedServices();
    }

    private <T extends Activity> T open(Class<T> screenClass) {
        T screen = Robolectric.buildActivity(screenClass).setup().get();
        // settle runs whatever the screen queued on opening, such as listing its folder and Drive.
        settle();
        return screen;
    }

    /** Long-presses every item of the grid. */
    private static void selectAll(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid's own long-click listener is called for each position, just as a long press
            // on each item would.
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
        }
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The intent as the platform hands it to the screen it starts, its extras copied. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end, so it is rewound before the copy is
        // read back.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is no longer needed once the copy has been read.
        parcel.recycle();
        return copy;
    }

    private static View uploadIcon(GridView grid) {
        // A fresh view for position 0, built with no view to reuse, shows the adapter's state at
        // the moment of the call.
        return grid.getAdapter().getView(0, null, grid).findViewById(R.id.upload);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String notificationText(int id) {
        // Reads the text line of the notification posted under the given id through the shadow
        // NotificationManager.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id).extras.getString(Notification.EXTRA_TEXT);
    }

    private File folder(int directory) {
        // Paths are built the same way as the app's vault folders: the files directory, the root
        // directory string, then the given subfolder.
        File folder = new File(context.getFilesDir(), context.getString(R.string.root_directory) + "/" + context.getString(directory));
        // mkdirs ensures the folder exists, so the list() calls never return null.
        folder.mkdirs();
        return folder;
    }

    private static File write(File folder, String name) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name, so its size equals the name's length, e.g. 5 bytes for
            // "a.jpg".
            out.write(name.getBytes());
        }
        return file;
    }

    private void upload(File file, String type) throws IOException {
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
        metadata.setName(file.getName());
        // The file is put in Drive's appDataFolder, the space that listAppDataFiles reads back.
        metadata.setParents(Collections.singletonList("appDataFolder"));
        // The upload goes straight through the test's own client, without touching the app's
        // services or flags.
        drive().files().create(metadata, new FileContent(type, file)).execute();
    }

    private MediaItem picture(String name) throws IOException {
        File file = write(context.getFilesDir(), name);
        MediaItem item = new MediaItem();
        item.setPath(name);
        item.setName("");
        // The item carries the file's size as text in its mime-type field, "5" for "a.jpg".
        item.setMimeType(String.valueOf(file.length()));
        item.setTitle(file.getAbsolutePath());
        item.setLocked(false);
        return item;
    }

    /** The start of a sync service with these items. */
    private Intent sync(Class<? extends Service> service, Serializable... items) {
        // The varargs are copied into an ArrayList, a Serializable list the services receive as
        // "fromCloudFiles".
        return new Intent(context, service).putExtra("fromCloudFiles", new ArrayList<>(Arrays.asList(items)));
    }

    /** Runs the queued background work; what it posts back waits for the main looper. */
    private void runBackground() {
        while (!background.isEmpty()) {
            // Tasks run first in, first out, and a task queued while the loop runs is also run
            // before it ends.
            background.remove(0).run();
        }
    }

    /** Runs the background work and what it posts back until nothing is left. */
    private void settle() {
        do {
            runBackground();
            // Callbacks run on the main looper can queue new background work, so the loop repeats
            // until none is left.
            shadowOf(Looper.getMainLooper()).idle();
        } while (!background.isEmpty());
    }

    /** Runs the services the app started, in their order, as the platform would, and lets them finish. */
    private void runStartedServices() throws Exception {
        // The loop keeps polling, so a service started by another service is also created and
        // started once, in order.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        }
        // The services' queued background work and its callbacks run only here, after every
        // service has been started.
        settle();
    }

    private Drive drive() {
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(),
                GoogleAccountCredential.usingOAuth2(context, Collections.singletonList("")).setSelectedAccountName(ACCOUNT))
                .setRootUrl(context.getString(R.string.drive_root_url)).build();
    }

    private List<String> driveNames() throws IOException {
        List<String> names = new ArrayList<>();
        // Names are listed through the app's StorageHelper.listAppDataFiles, the same listing the
        // app itself relies on.
        for (com.google.api.services.drive.model.File f : StorageHelper.listAppDataFiles(drive())) {
            names.add(f.getName());
        }
        return names(names.toArray(new String[0]));
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, names);
        // Sorting makes comparisons ignore listing order while keeping duplicates, so an upload
        // made twice still shows up.
        Collections.sort(list);
        return list;
    }
}
