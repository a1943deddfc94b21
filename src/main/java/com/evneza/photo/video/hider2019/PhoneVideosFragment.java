/*
 * Shows the videos kept in the app's private cloud folder in a grid, compares them with the files
 * in the Google Drive app-data area, and starts upload or download services to bring the two sides
 * together. onCreateView wires up the views, the banner ad and the listeners. It then either
 * builds the grid from local files alone (offline) or runs DriveFetchTask, whose handleResult
 * refills files and starts SyncServiceVideosUpload for local videos missing from Drive, or
 * SyncServiceVideoDownload for Drive videos when the local folder is empty. A long press opens a
 * contextual action mode whose menu runs UnhideTask, DeleteTask or another fetch, and both tasks
 * end by starting a fresh DriveFetchTask. The files list is shared by the grid adapter, both tasks
 * and the service extras, and positions in the adapter's selection index straight into it.
 */
package com.evneza.photo.video.hider2019;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.evneza.photo.video.hider2019.adapter.CloudVideoAdapter;
import com.evneza.photo.video.hider2019.picker.model.Image;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhoneVideosFragment extends android.support.v4.app.Fragment {
    /**
     * Holds the fragment whose view was created most recently, since onCreateView assigns it each
     * time a view is built.
     */
    public static PhoneVideosFragment instance;
    /**
     * Both credential branches in onCreateView pass this same list to
     * GoogleAccountCredential.usingOAuth2, so the chosen account is asked for all three Drive
     * scopes.
     */
    private static final String[] driveScopes = {DriveScopes.DRIVE_APPDATA, DriveScopes.DRIVE_FILE, DriveScopes.DRIVE};
    /**
     * Holds the same literal id that createNotificationChannel registers.
     */
    public static String channelId = "test_channel_01";
    View rootView;
    /**
     * Default shared preferences, read for the cloud account flag and email and for the ad unit
     * keys, each with a fallback value.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    GridView gridView;
    /**
     * Backs the grid. handleResult refills it on the UI thread and passes this same list to the
     * adapter and to the upload service.
     */
    ArrayList<MediaItemDetails> files = new ArrayList<>();
    /**
     * Filled only when the local cloud folder is empty. It holds one entry per Drive video, and
     * handleResult hands it to the download service.
     */
    ArrayList<MediaItemDetails> cloudDownloadList = new ArrayList<>();
    /**
     * Used only to build the titles and messages of the delete and unhide progress dialogs.
     */
    String folderName = "Cloud Videos";
    CloudVideoAdapter adapter;
    boolean isKitKatOrLater = false;
    RelativeLayout noFilesView;
    /**
     * Stays null while no selection mode is open. The grid's click listener uses this to choose
     * between playing a video and toggling its selection.
     */
    android.support.v7.view.ActionMode actionMode;
    RelativeLayout noFilesLayout;
    FloatingActionButton fab;
    /**
     * Shared by DeleteTask and UnhideTask. Each task creates a new dialog in onPreExecute and
     * dismisses it when it finishes, so two tasks running at once would overwrite each other's
     * reference.
     */
    ProgressDialog progressDialog;
    View statusDialogView;
    Dialog statusDialog;
    View syncDialogView;
    Dialog syncDialog;
    NotificationManager notificationManager;
    ArrayList<File> existingFiles = new ArrayList<>();
    RelativeLayout adsContainer;
    RelativeLayout googleAdsLayout;
    UnifiedNativeAdView admobAdView;
    RelativeLayout facebookAdsLayout;
    private com.facebook.ads.NativeBannerAd facebookNativeAd;
    private RelativeLayout nativeBannerContainer;
    private LinearLayout nativeBannerView;
    private com.facebook.ads.AdChoicesView facebookAdChoices;
    private RelativeLayout adChoicesContainer;
    /**
     * Becomes true the first time a loaded banner view is added to its container, so later loads
     * only rebind the ad and do not add the view again.
     */
    private boolean facebookAdLoaded;
    /**
     * Reset by displayAds. The first failure on either ad network sets it and tries the other
     * network, so each displayAds allows at most one fallback.
     */
    private boolean adFallbackTried;

    private ArrayList<Image> selectedImages = new ArrayList<>();

    /**
     * Rebuilt at the start of every fetchFiles call. DeleteTask uses whichever client the latest
     * fetch built.
     */
    public Drive driveService;
    /**
     * Built in onCreateView before any fetch. An account name is set on it only when the
     * CloudStatus preference is true.
     */
    public com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential driveCredential;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Drives the contextual bar opened by toggleSelection. Its three menu actions all act on the
     * adapter's current selection or on the whole list.
     */
    private android.support.v7.view.ActionMode.Callback actionModeCallback = new android.support.v7.view.ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu_phone_video, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was left unchanged, so the menu
            // inflated in onCreateActionMode is shown as it is.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final android.support.v7.view.ActionMode mode, MenuItem item) {


            switch (item.getItemId()) {

                case R.id.menu_unhide:
                    // The selection is taken before mode.finish(), because finishing runs
                    // onDestroyActionMode, which calls adapter.clearSelection().
                    SparseBooleanArray selected = adapter.getSelectedItems();
                    new UnhideTask(selected).execute();
                    mode.finish();
                    clearActionMode();
                    return true;


                case R.id.menu_sync:
                    // Leaves the action mode and the selection as they are and reruns the fetch.
                    // The fetch replaces the adapter, so the old selection is no longer shown in
                    // the grid.
                    startSync();
                    return true;


                case R.id.menu_delete:

                    // Nothing is deleted until the user confirms. The network check happens only
                    // after confirmation, because each selected item may also need a Drive delete.
                    android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar).create();
                    dialog.setTitle("Delete");
                    dialog.setMessage("Are you sure you want to delete selected cloud Videos ?");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Without a connection only a toast is shown. The action mode stays
                            // open and the selection is kept.
                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                SparseBooleanArray selected = adapter.getSelectedItems();
                                new DeleteTask(selected).execute();
                                mode.finish();
                                clearActionMode();
                            } else {
                                Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // Clears the selection and drops the mode reference, so the next long press starts a
            // new action mode instead of reusing the finished one.
            adapter.clearSelection();
            clearActionMode();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before anything else, so the static reference points at this fragment even if a
        // later step in this method throws.
        instance = this;
        rootView = inflater.inflate(R.layout.fragment_phone_videos, container, false);


        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        noFilesLayout = (RelativeLayout) rootView.findViewById(R.id.lout_no_files);
        // Hidden until a load decides between the empty view and the grid.
        noFilesLayout.setVisibility(View.GONE);
        isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        adsContainer = (RelativeLayout) rootView.findViewById(R.id.parentAdsContainer);
        googleAdsLayout = (RelativeLayout) rootView.findViewById(R.id.googleAdsLayout);
        googleAdsLayout.setVisibility(View.GONE);
        facebookAdsLayout = (RelativeLayout) rootView.findViewById(R.id.facebookAdsLayout);
        facebookAdsLayout.setVisibility(View.GONE);
        // The network is checked against BaseVideoActivity.instance as the context. Offline, no ad
        // is requested and both ad layouts stay hidden.
        if (NetworkUtils.isNetworkAvailable(BaseVideoActivity.instance)) {
            displayAds();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While any StorageHelper sync flag is set, the picker is not opened, so the
                // folder cannot change in the middle of a sync.
                if (StorageHelper.isAnyFlagSet()) {
                    Toast.makeText(getActivity(), "Sync running, please wait....", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Any exception from opening the picker is swallowed and the tap does nothing.
                try {
                    BaseVideoActivity.instance.openVideoPicker();
                } catch (Exception e) {
                }


            }
        });


        gridView = (GridView) rootView.findViewById(R.id.gridview);
        noFilesView = (RelativeLayout) rootView.findViewById(R.id.lout_no_files);
        // Offline path: the grid is built from local files only, and every item is marked as not
        // yet in Drive, because Drive cannot be asked.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (BaseVideoActivity.instance != null) {
                BaseVideoActivity.instance.showNoInternetMessage();
            }
            refreshLocalList();
        } else {

            // Online but a sync is still running: nothing is loaded, and the grid stays empty
            // until reloadFiles or startSync runs another fetch.
            if (StorageHelper.isAnyFlagSet()) {
                Toast.makeText(getActivity(), "Wait till sync finish", Toast.LENGTH_SHORT).show();
            } else {
                // When CloudStatus is false the credential has no account selected. When it is
                // true the account comes from CloudEmail, which defaults to an empty string if
                // missing.
                if (!prefs.getBoolean("CloudStatus", false)) {
                    driveCredential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(getActivity(), Arrays.asList(driveScopes)).setBackOff(new com.google.api.client.util.ExponentialBackOff());
                    Log.e("migrateError", "mCredential----------------------11 | " + driveCredential);
                } else {
                    driveCredential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(getActivity(), Arrays.asList(driveScopes)).setSelectedAccountName(prefs.getString("CloudEmail", "")).setBackOff(new com.google.api.client.util.ExponentialBackOff());
                    Log.e("migrateError", "mCredential----------------------22 | " + driveCredential);
                }

                // The thread-pool executor runs this fetch in parallel with other AsyncTasks
                // instead of queuing it behind them on the default serial executor.
                new DriveFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so no item click follows it, whether or
                // not the selection changed.
                if (StorageHelper.isAnyFlagSet()) {
                    Toast.makeText(getActivity(), "Sync process is running! Wait...", Toast.LENGTH_SHORT).show();
                    return true;
                }
                toggleSelection(position);


                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no action mode open, a tap plays the video. title holds the local absolute
                // path, for example /data/.../cloud/a.mp4, and the player starts only if that file
                // still exists.
                if (actionMode == null) {
                    try {

                        File file = new File(files.get(position).getTitle());
                        if (file.exists()) {
                            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                            intent.putExtra("videoPath", files.get(position).getTitle());
                            getActivity().startActivity(intent);
                        }

                    } catch (Exception e) {
                    }
                } else {

                    // Inside an action mode, a tap toggles the item like a long press does, and it
                    // is blocked the same way while a sync runs.
                    if (StorageHelper.isAnyFlagSet()) {
                        Toast.makeText(getActivity(), "Sync process is running! Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    toggleSelection(position);
                }
            }
        });


        return rootView;
    }


    /**
     * Runs a fresh fetch without checking the network first, unlike startSync.
     */
    public void reloadFiles() {
        new DriveFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showSyncDialog() {
        // A new view and a new dialog are built on every call, with button1 and cancel both
        // dismissing it. Any failure, such as a detached fragment, is swallowed and no dialog
        // appears.
        try {
            // custom dialog
            LayoutInflater phoneInflater = getLayoutInflater();
            syncDialogView = phoneInflater.inflate(R.layout.layout_sync_running, null);
            syncDialog = new Dialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            syncDialog.setCancelable(true);
            if (!syncDialog.isShowing()) {

                RelativeLayout button1 = (RelativeLayout) syncDialogView.findViewById(R.id.button1);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        syncDialog.dismiss();
                    }
                });

                syncDialog.setContentView(syncDialogView);
                syncDialog.setCancelable(true);
                syncDialog.show();
                syncDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        syncDialog.dismiss();
                    }
                });

            }
        } catch (Exception e) {
        }

    }

    /**
     * The action mode is started on the first selection. When the count returns to zero, the
     * mode's finish() is called. The title tracks the count, e.g. "3 selected".
     */
    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;
        // The mode is started through BaseVideoActivity.instance, and the returned mode is kept so
        // later toggles only update its title.
        if (hasCheckedItems && actionMode == null)
            actionMode = BaseVideoActivity.instance.startSupportActionMode(actionModeCallback);
        else if (!hasCheckedItems && actionMode != null)
            actionMode.finish();
        if (actionMode != null)
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
    }

    public void clearActionMode() {
        // Only drops the reference and does not finish the mode. Callers that need the bar closed
        // call mode.finish() themselves first.
        if (actionMode != null) {
            actionMode = null;
        }
    }

    /**
     * Returns the Drive file names in list order, keeping duplicates. An empty list gives an empty
     * result. fetchFiles uses it to test by name whether a local file already has a Drive copy.
     */
    public ArrayList<String> getFileNames(List<com.google.api.services.drive.model.File> files) {
        ArrayList<String> namesList = new ArrayList<>();
        if (files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                namesList.add(files.get(i).getName());
            }
        }

        return namesList;
    }

    /**
     * Lists the entries directly inside filesDir/root_directory/video_directory_cloud, not
     * recursing and in whatever order listFiles gives. mkdir creates only the last level, so if
     * its parent is missing nothing is created and an empty list is returned.
     */
    public ArrayList<java.io.File> getExistingFiles() {
        ArrayList<File> list = new ArrayList<>();
        File rootDirectory = new File(getActivity().getFilesDir().getAbsolutePath() + java.io.File.separator + getString(R.string.root_directory)
                + java.io.File.separator + getString(R.string.video_directory_cloud));
        if (!rootDirectory.exists()) {
            rootDirectory.mkdir();
        }
        // listFiles returns null when the directory cannot be read. That case and an empty folder
        // both give an empty list.
        if (rootDirectory.listFiles() != null && rootDirectory.listFiles().length > 0) {
            Collections.addAll(list, rootDirectory.listFiles());
            return list;
        } else {
            return list;
        }
    }


    /**
     * Reconciles local and Drive state. fetchFiles runs on a pool thread and writes only
     * listedFiles, cloudDownloadList and driveService, then handleResult applies the outcome on
     * the UI thread. Each instance has its own listedFiles, but cloudDownloadList is a fragment
     * field shared by every fetch.
     */
    public class DriveFetchTask extends AsyncTask<String, String, String> {
        // Built on the pool thread; files, which the grid's adapter holds, changes only in
        // handleResult on the UI thread.
        ArrayList<MediaItemDetails> listedFiles = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchFiles(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            updateProgress(strings);
        }

        /**
         * Takes one of two branches. If the local folder has files, it makes one entry per local
         * file and marks whether Drive has a file with the same name. If the folder is empty, it
         * queues every Drive video for download. It returns "done" on success and "error" after
         * any Throwable.
         */
        protected String fetchFiles(String... strings) {
            try {
                HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
                com.google.api.client.json.jackson2.JacksonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
                // A new client is built from the credential chosen in onCreateView. Its root URL
                // comes from a string resource instead of the library default.
                driveService = new com.google.api.services.drive.Drive.Builder(transport, jsonFactory, driveCredential)
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .setRootUrl(getString(R.string.drive_root_url))
                        .build();


                // The download list is cleared at the start of every fetch and rebuilt from
                // scratch; the grid's list is rebuilt into listedFiles.
                cloudDownloadList.clear();


                // These Drive entries supply name, id, MIME type and size, the only fields read
                // below.
                List<com.google.api.services.drive.model.File> listFiles = StorageHelper.listAppDataFiles(driveService);
                ArrayList<java.io.File> existingFilesList = getExistingFiles();
                Log.e("errorTrace", "existFilesList             22---------/ " + existingFilesList.size());
                // If two Drive files share a name, the later one's id wins, so a local file maps
                // to only one of them.
                HashMap<String, String> driveFileIdList = mapNameToId(listFiles);
                Log.e("errorTrace", "driveFileIdList             22---------/ " + driveFileIdList.size());
                ArrayList<String> driveFilesNameList = getFileNames(listFiles);
                Log.e("errorTrace", "existFilesList         22---------/ " + existingFilesList.size());
                // Local branch: the Drive list is used only to set locked and the id. Drive files
                // with no local copy are ignored on this path.
                if (existingFilesList != null && existingFilesList.size() > 0) {
                    for (int x = 0; x < existingFilesList.size(); x++) {
                        Log.e("errorTrace", "existFilesList.get(x).getName()--------//// " + existingFilesList.get(x).getName());
                        MediaItemDetails mediaItemDetails = new MediaItemDetails();
                        mediaItemDetails.setPath(existingFilesList.get(x).getName());
                        mediaItemDetails.setName("");
                        mediaItemDetails.setMimeType(String.valueOf(existingFilesList.get(x).length()));
                        mediaItemDetails.setThumbPath("video/*");
                        mediaItemDetails.setSelected(false);
                        // Example: local a.mp4 and Drive a.mp4 give locked=true with name set to
                        // that Drive id. Local b.mp4 with no Drive match gives locked=false and
                        // name "", so it counts toward the upload size and DeleteTask skips the
                        // Drive call for it.
                        if (driveFilesNameList.contains(existingFilesList.get(x).getName())) {
                            mediaItemDetails.setLocked(true);
                        } else {
                            mediaItemDetails.setLocked(false);
                        }
                        try {
                            if (driveFileIdList.containsKey(existingFilesList.get(x).getName())) {
                                mediaItemDetails.setName(driveFileIdList.get(existingFilesList.get(x).getName()));
                            }
                        } catch (Exception e) {
                        }

                        // Local entries are marked favorite=true and hidden=false. title holds the
                        // absolute path, which playback, delete and unhide all read.
                        mediaItemDetails.setFavorite(true);
                        mediaItemDetails.setTitle(existingFilesList.get(x).getAbsolutePath());
                        mediaItemDetails.setHidden(false);
                        listedFiles.add(mediaItemDetails);
                    }
                } else {
                    Log.e("errorTrace", "files.size()-------//// " + listFiles.size());
                    // Only Drive files whose MIME type contains "video" are queued. A file with a
                    // null MIME type throws, and the catch turns the whole fetch into "error".
                    if (listFiles != null && listFiles.size() > 0) {
                        for (int x = 0; x < listFiles.size(); x++) {
                            if (listFiles.get(x).getMimeType().contains("video")) {
                                MediaItemDetails mediaItemDetails = new MediaItemDetails();
                                // For download entries, path is the Drive name, name is the Drive
                                // id, mimeType is the Drive size as text ("null" if Drive gave no
                                // size), title is empty, and both locked and hidden are true.
                                mediaItemDetails.setPath(listFiles.get(x).getName());
                                mediaItemDetails.setName(listFiles.get(x).getId());
                                mediaItemDetails.setMimeType(String.valueOf(listFiles.get(x).getSize()));
                                mediaItemDetails.setThumbPath("video/*");
                                mediaItemDetails.setSelected(false);
                                mediaItemDetails.setFavorite(false);
                                mediaItemDetails.setTitle("");
                                mediaItemDetails.setLocked(true);
                                mediaItemDetails.setHidden(true);
                                cloudDownloadList.add(mediaItemDetails);
                            }
                        }
                    }
                }
                Log.e("errorTrace", "PhoneVideosFragment.reference.processAgain returns done-------------");
                // In the download branch listedFiles stays empty, so handleResult shows the empty
                // view and then starts the download.
                return "done";
            } catch (Throwable errors) {
                // For the first exception type, its getConnectionStatusCode() value goes to
                // StorageHelper.showGooglePlayErrorDialog. For the second, the Intent it carries
                // is launched with request code 1003, so its result returns under that code. Any
                // other Throwable just yields "error".
                if (errors instanceof com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException) {
                    // The status code is read here on the pool thread, and the dialog is posted to
                    // the UI thread because it touches views.
                    final int statusCode = ((com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException) errors).getConnectionStatusCode();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StorageHelper.showGooglePlayErrorDialog(getActivity(), statusCode);
                        }
                    });
                } else if (errors instanceof com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) {
                    startActivityForResult(((com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) errors).getIntent(), 1003);
                }
            }
            Log.e("errorTrace", "PhoneVideosFragment.reference.processAgain returns errors-------------");
            // Every Throwable ends here, whether handled above or not. handleResult ignores
            // anything other than "done", so the grid and the services are left as they were.
            return "error";
        }

        /**
         * Applies only a "done" result. It replaces files with this task's listedFiles and builds
         * a new adapter, so any earlier selection is lost. It then decides on an upload, or on a
         * download when the list came back empty.
         */
        protected void handleResult(String result) {

            if (result.equals("done")) {
                files.clear();
                files.addAll(listedFiles);
                if (files.size() > 0) {
                    noFilesLayout.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // Reverses the order the folder listing gave, for example [a, b, c] is shown
                    // as [c, b, a]. Selection positions and the list sent to the upload service
                    // both use this reversed order.
                    Collections.reverse(files);
                    adapter = new CloudVideoAdapter(getActivity(), getActivity(), files);
                    gridView.setAdapter(adapter);
                    try {
                        // Skipped while an upload is already running, so a refresh during an
                        // upload neither measures sizes again nor starts a second upload.
                        if (!StorageHelper.uploadingFlag) {
                            boolean showDialog = false;
                            long lenghtOfFile = 0;
                            // sum the sizes of local videos not yet present in the cloud
                            for (int i = 0; i < files.size(); i++) {
                                if (!files.get(i).isLocked()) {
                                    // This works only because the local branch stored
                                    // File.length() in mimeType. Example: unlocked files of
                                    // 3145728 and 2097152 bytes give 5242880 bytes.
                                    lenghtOfFile = lenghtOfFile + Long.parseLong(files.get(i).getMimeType());
                                    Log.e("pcapcia", "--------- + lenghtOfFile--------------| " + lenghtOfFile);
                                    showDialog = true;
                                }
                            }
                            Log.e("pcapcia", "--------lenghtOfFile Total--------------| " + lenghtOfFile);

                            double lengthOfFileKB, lengthOfFileMB;

                            // Two divisions by 1024 turn bytes into binary megabytes: 5242880
                            // bytes becomes 5120.0 KB, then 5.0 MB.
                            lengthOfFileKB = (double) lenghtOfFile / 1024;
                            Log.e("pcapcia", "--------lengthOfFileKB--------------| " + lengthOfFileKB);

                            lengthOfFileMB = (double) lengthOfFileKB / 1024;
                            Log.e("pcapcia", "--------lengthOfFileMB--------------| " + lengthOfFileMB);

                            // With enough cloud space, the upload may start. Without it, the size
                            // dialog shows the needed and remaining MB, and nothing is uploaded.
                            if (StorageHelper.hasCloudSpaceFor(getActivity(), lengthOfFileMB)) {
                                Log.e("pcapcia", "||--------needDialog--------------| " + showDialog);
                                // showDialog is true only if at least one entry is unlocked. When
                                // every local file already has a Drive copy, no dialog appears and
                                // no service starts.
                                if (!StorageHelper.uploadingFlag && showDialog) {
                                    showSyncDialog();
                                    // From Android O the notification channel is created before
                                    // the services start. A second service gets
                                    // "what"="videoupload" and "times"=1. Older versions start
                                    // only the upload service.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        Log.e("OreoServices", "------------- its OREO OS-------------------");
                                        Log.e("OreoServices", "------------- Creating Channel------------------");
                                        createNotificationChannel();
                                        Intent yourService = new Intent(getActivity(), SyncServiceVideosUpload.class);
                                        // The whole list goes into the extra, locked entries
                                        // included, so the upload service receives every local
                                        // item along with its locked flag.
                                        yourService.putExtra("fromCloudFiles", files);
                                        getActivity().startService(yourService);
                                        Log.e("OreoServices", "-------------MyNotiServiceProcesses start-----------------");
                                        Intent yourServiceT = new Intent(getActivity(), MyNotiServiceProcesses.class);
                                        yourServiceT.putExtra("what", "videoupload");
                                        yourServiceT.putExtra("times", 1);
                                        getActivity().startService(yourServiceT);
                                    } else {
                                        Intent yourService = new Intent(getActivity(), SyncServiceVideosUpload.class);
                                        yourService.putExtra("fromCloudFiles", files);
                                        getActivity().startService(yourService);
                                    }
                                }
                            } else {

                                // Reads the remaining space with the activity as a Context and
                                // passes it with the needed MB to the dialog.
                                showSizeDialog(lengthOfFileMB, StorageHelper.getRemainingCloudSpaceMb((Context) getActivity()));

                            }
                        }
                    } catch (Exception e) {
                    }


                } else {
                    // An empty result always shows the empty view. A download starts only if this
                    // fetch queued Drive videos, and any exception while starting it is swallowed.
                    noFilesLayout.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    if (cloudDownloadList.size() > 0) {
                        try {
                            showSyncDialog();
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                Log.e("OreoServices", "------------- its OREO OS-------------------");
                                Log.e("OreoServices", "------------- Creating Channel------------------");
                                // As with uploads, from Android O the channel is created first and
                                // a second service is started with "what"="videodownload" and
                                // "times"=1.
                                createNotificationChannel();
                                Intent yourService = new Intent(getActivity(), SyncServiceVideoDownload.class);
                                yourService.putExtra("fromCloudFiles", cloudDownloadList);
                                getActivity().startService(yourService);
                                Log.e("OreoServices", "-------------MyNotiServiceProcesses start-----------------");
                                Intent yourServiceT = new Intent(getActivity(), MyNotiServiceProcesses.class);
                                yourServiceT.putExtra("what", "videodownload");
                                yourServiceT.putExtra("times", 1);
                                getActivity().startService(yourServiceT);
                            } else {
                                Intent yourService = new Intent(getActivity(), SyncServiceVideoDownload.class);
                                yourService.putExtra("fromCloudFiles", cloudDownloadList);
                                getActivity().startService(yourService);
                            }

                        } catch (Exception e) {
                        }
                    }
                }

            }
        }

        /**
         * Left empty, since fetchFiles never calls publishProgress.
         */
        protected void updateProgress(String... strings) {

        }

    }

    public void startSync() {
        // A fetch starts only with a connection. Any exception from starting the task is
        // swallowed, and offline a toast is shown instead.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            try {
                new DriveFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a new dialog each time it is called. button1 only closes it. button2 closes it and
     * asks BaseVideoActivity, if one exists, to request a reward ad.
     */
    public void showSizeDialog(double needSpace, double remainingSpace) {

        LayoutInflater phoneInflater = getLayoutInflater();
        statusDialogView = phoneInflater.inflate(R.layout.layout_status_size, null);
        statusDialog = new Dialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        if (!statusDialog.isShowing()) {


            TextView restrictionDesc2 = (TextView) statusDialogView.findViewById(R.id.text1);
            TextView restrictionDesc1 = (TextView) statusDialogView.findViewById(R.id.text2);
            // The doubles are printed unrounded through String.valueOf. For example 5.0 shows as
            // "5.0 MB" and 1.953125 as "1.953125 MB".
            restrictionDesc2.setText(getString(R.string.restriction_desc2) + " " + String.valueOf(needSpace) + " MB");
            restrictionDesc1.setText(getString(R.string.restriction_desc1) + " " + String.valueOf(remainingSpace) + " MB");


            RelativeLayout button1 = (RelativeLayout) statusDialogView.findViewById(R.id.button1);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                }
            });
            RelativeLayout button2 = (RelativeLayout) statusDialogView.findViewById(R.id.button2);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                    if (BaseVideoActivity.instance != null) {
                        BaseVideoActivity.instance.requestRewardAd();
                    }

                }
            });

            statusDialog.setContentView(statusDialogView);
            statusDialog.setCancelable(true);
            statusDialog.show();
            statusDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    statusDialog.dismiss();
                }
            });
        }
    }


    /**
     * Offline version of the local branch of fetchFiles. Every entry is unlocked with an empty
     * Drive id, the order is not reversed, and no service is started.
     */
    public void refreshLocalList() {
        files.clear();
        ArrayList<java.io.File> existingFilesList = getExistingFiles();
        if (existingFilesList != null && existingFilesList.size() > 0) {
            for (int x = 0; x < existingFilesList.size(); x++) {
                MediaItemDetails mediaItemDetails = new MediaItemDetails();
                mediaItemDetails.setPath(existingFilesList.get(x).getName());
                mediaItemDetails.setName("");
                mediaItemDetails.setMimeType(String.valueOf(existingFilesList.get(x).length()));
                mediaItemDetails.setThumbPath("video/*");
                mediaItemDetails.setSelected(false);
                mediaItemDetails.setFavorite(true);
                mediaItemDetails.setTitle(existingFilesList.get(x).getAbsolutePath());
                mediaItemDetails.setLocked(false);
                mediaItemDetails.setHidden(false);
                files.add(mediaItemDetails);
            }
        } else {

            Log.e("errorTrace", "else 2  ---------/ " + files.size());
        }

        // The adapter is rebuilt only when there are files. With none, the empty view is shown and
        // the old adapter is left on the hidden grid.
        if (files.size() > 0) {
            noFilesLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            adapter = new CloudVideoAdapter(getActivity(), getActivity(), files);
            gridView.setAdapter(adapter);
        } else {
            noFilesLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }


    /**
     * Maps each Drive file name to its id. An empty list gives an empty map, and a later duplicate
     * name overwrites the earlier id.
     */
    public HashMap<String, String> mapNameToId(List<com.google.api.services.drive.model.File> filesTemp) {
        HashMap<String, String> fileNames = new HashMap<String, String>();
        if (filesTemp.size() > 0) {
            for (int i = 0; i < filesTemp.size(); i++) {
                fileNames.put(filesTemp.get(i).getName(), filesTemp.get(i).getId());
            }
        }

        return fileNames;
    }

    /**
     * Deletes each selected video locally and, when it has a Drive id, in Drive too. The selection
     * positions index into files, which this task never changes, so they stay valid for the whole
     * loop.
     */
    private class DeleteTask extends AsyncTask<String, String, String> {
        SparseBooleanArray selectedPositions;

        public DeleteTask(SparseBooleanArray selected) {
            this.selectedPositions = selected;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //setting the progress dialog
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onDeleteFinished dismisses it. No progress
            // is published, so it shows only the message.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Deleting " + folderName);
            progressDialog.setMessage("Deleting " + folderName + ". Please wait...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            return deleteFiles(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onDeleteFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            updateProgress(strings);
        }

        protected String deleteFiles(String... strings) {
            // Stays "Done" unless a Drive delete throws IOException. Any other exception ends the
            // loop early and the current result is returned. onDeleteFinished does not read the
            // result.
            String result = "Done";
            try {
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    // The local copy is removed before the Drive delete. If the Drive call throws
                    // IOException, the task's result becomes "failed" and the later selections
                    // are still deleted.
                    java.io.File deleteFile = new java.io.File(files.get(selectedPositions.keyAt(i)).getTitle());
                    if (deleteFile.exists()) {
                        // The boolean result of delete() is not checked. A file that cannot be
                        // removed still moves on to the Drive step.
                        deleteFile.delete();
                    }
                    try {
                        // The Drive id is read from the name field. Entries with no Drive copy
                        // have no id and are skipped.
                        if (!files.get(selectedPositions.keyAt(i)).getName().isEmpty())
                        driveService.files().delete(files.get(selectedPositions.keyAt(i)).getName()).execute();
                    } catch (IOException e) {
                        // The Drive error is only logged, and the loop goes on to the next
                        // position.
                        Log.e("Error: ", String.valueOf(e.getMessage()));
                        Log.e("download", "FILE Exceptions-------------- " + e.getMessage());
                        result = "failed";
                    }
                }
            } catch (Exception e) {

            }
            return result;
        }

        protected void updateProgress(String... strings) {
            super.onProgressUpdate(strings);
        }

        protected void onDeleteFinished(String result) {
            // On the UI thread: the dialog is dismissed, the selection is cleared, and a fresh
            // fetch rebuilds files from what is left locally and in Drive.
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }

            try {
                new DriveFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Copies each selected video out of the private folder into root_directory/video_directory on
     * external storage and asks the media scanner to index each copy. The private copies are left
     * in place.
     */
    private class UnhideTask extends AsyncTask<String, String, String> {
        SparseBooleanArray selectedPositions;

        public UnhideTask(SparseBooleanArray selected) {
            this.selectedPositions = selected;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //setting the progress dialog
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            // The maximum of 100 matches the percentages published by the copy loop. The bar goes
            // back toward zero for each new file.
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Unhide " + folderName);
            progressDialog.setMessage("Unhiding " + folderName + ". Please wait...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            return restoreFiles(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onRestoreFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            updateProgress(strings);
        }

        protected String restoreFiles(String... strings) {


            for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                // title holds the absolute local path, and the output path is rebuilt in full for
                // every selected item.
                String inputPath = files.get(selectedPositions.keyAt(i)).getTitle();
                String outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + getString(R.string.root_directory)
                        + java.io.File.separator + getString(R.string.video_directory) + java.io.File.separator;
                // Splits at the last '/'. For example, /data/x/cloud/a.mp4 gives inputFilename
                // a.mp4 and inputPath /data/x/cloud/.
                String inputFilename = inputPath.substring(inputPath.lastIndexOf("/") + 1);
                //remove filename from input Path
                inputPath = inputPath.substring(0, inputPath.lastIndexOf("/") + 1);

                try {
                    java.io.File rootDirectory = new java.io.File(outputDir);
                    if (!rootDirectory.exists()) {
                        // mkdirs also creates any missing parent folders of the target path.
                        rootDirectory.mkdirs();
                    }
                    //create streams
                    long filesize = new java.io.File(files.get(selectedPositions.keyAt(i)).getTitle()).length();
                    // A file with the same name already in the output folder is overwritten.
                    InputStream is = new FileInputStream(inputPath + inputFilename);
                    OutputStream os = new FileOutputStream(outputDir + inputFilename);

                    // copy bytes to the output file
                    byte[] buffer = new byte[1024];
                    long total = 0;

                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        total += length;
                        // The percentage is reported after each chunk of up to 1024 bytes.
                        // total*100 is computed as a long, so large files do not overflow an int.
                        // Example: a 4096-byte file reports 25, 50, 75 and 100.
                        publishProgress("" + (int) ((total * 100) / filesize));
                        os.write(buffer, 0, length);
                    }
                    // close all the streams
                    os.flush();
                    os.close();
                    is.close();
                    // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE for the copy lets gallery apps
                    // list it.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new java.io.File(outputDir + inputFilename))));
                } catch (FileNotFoundException e) {
                    Log.e("tag", e.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }


            }

            // onRestoreFinished does not use the result.
            return null;
        }

        protected void updateProgress(String... strings) {
            super.onProgressUpdate(strings);
            try {
                // strings[0] is the percentage text built in restoreFiles. Parse failures, or a
                // missing dialog, are ignored.
                progressDialog.setProgress(Integer.parseInt(strings[0]));
            } catch (Exception e) {
            }
        }

        protected void onRestoreFinished(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }

            //Toast message when videos are unhidden
            Toast.makeText(getActivity(), "Video(s) restored in Gallery", Toast.LENGTH_SHORT).show();


            try {
                // A fresh fetch rebuilds the grid after the copies.
                new DriveFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
            }


        }
    }

    /**
     * When PreferenceHelper.getFlag is true, the whole ad container is hidden. Otherwise the first
     * of the three banner priorities that is not "disable" is passed to showAdByType. When all
     * three are "disable", nothing is loaded.
     */
    public void displayAds() {

        Log.e("typeAd", " displayingAds() priorityWise------------- ");
        adFallbackTried = false;
        if (!PreferenceHelper.getFlag(BaseVideoActivity.instance)) {
            String AdPriorityString = AdsConfig.getSmallBannerPriority1(BaseVideoActivity.instance);
            Log.e("typeAd", "AdPriorityString------------- " + AdPriorityString);
            if (!AdPriorityString.equals("disable")) {
                showAdByType(AdPriorityString);
            } else {
                //2nd Priority here
                String AdPriorityString2 = AdsConfig.getSmallBannerPriority2(BaseVideoActivity.instance);
                if (!AdPriorityString2.equals("disable")) {
                    showAdByType(AdPriorityString2);
                } else {
                    String AdPriorityString3 = AdsConfig.getSmallBannerPriority3(BaseVideoActivity.instance);
                    if (!AdPriorityString3.equals("disable")) {
                        showAdByType(AdPriorityString3);
                    }
                }
            }
        } else {
            adsContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the title, social context, sponsored label and call-to-action views from the loaded
     * ad. It then registers the view with the icon view and only the call-to-action button as
     * clickable. A missing call to action leaves the button INVISIBLE, so it keeps its space.
     */
    private void bindFacebookAd(com.facebook.ads.NativeBannerAd facebookNativeAd, View adView, Context fragmentActivity) {
        try {
            TextView adTitle;
            TextView adSocialContext;
            TextView sponsoredLabel;
            AdIconView adIconView;
            Button nativeAdCallToAction;

            adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            adSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
            adIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
            nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);


            nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(
                    facebookNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adTitle.setText(facebookNativeAd.getAdvertiserName());
            adSocialContext.setText(facebookNativeAd.getAdSocialContext());
            sponsoredLabel.setText(facebookNativeAd.getSponsoredTranslation());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);
            facebookNativeAd.registerViewForInteraction(adView, adIconView, clickableViews);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the Facebook layout and destroys any earlier ad. It then inflates a new banner view
     * and loads a new NativeBannerAd, whose unit id comes from preferences with the string
     * resource as fallback. Binding happens later in onAdLoaded.
     */
    public void loadFacebookAd() {
        try {
            googleAdsLayout.setVisibility(View.GONE);
            facebookAdsLayout.setVisibility(View.VISIBLE);
            // The old ad is destroyed before the reference is replaced. onAdLoaded compares the ad
            // it receives with facebookNativeAd, so a late callback from an older ad is ignored.
            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
            }

            nativeBannerContainer =
                    (RelativeLayout) rootView.findViewById(R.id.native_banner_ad_container);
            nativeBannerView = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.native_banner_ad_unit_primary_background, nativeBannerContainer, false);
            adChoicesContainer =
                    (RelativeLayout) nativeBannerView.findViewById(R.id.ad_choices_container);


            facebookNativeAd = new com.facebook.ads.NativeBannerAd(
                    BaseVideoActivity.instance, prefs.getString("KEY_FB_NATIVE_PHONE_VIDEO_FRAGMENT", getString(R.string.KEY_FB_NATIVE_PHONE_VIDEO_FRAGMENT)));
            com.facebook.ads.NativeAdListener nativeAdListener = new com.facebook.ads.NativeAdListener() {

                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad nativeBannerAd) {
                    // Native ad finished downloading all assets
                    Log.e("typeAd", "========facebook onMediaDownloaded---------------- " + nativeBannerAd);
                }

                @Override
                public void onError(com.facebook.ads.Ad ad,
                              com.facebook.ads.AdError adError) {
                    // Native ad failed to load
                    Log.e("typeAd", "========facebook onError---------------- " + adError.getErrorMessage());
                    // A Facebook failure falls back to AdMob, and an AdMob failure falls back to
                    // Facebook, once per displayAds, so two failing networks stop there.
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadAdmobAd();
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    try {
                        // Native ad is loaded and ready to be displayed
                        Log.e("typeAd", "========facebook onAdLoaded---------------- ");
                        // ignore an ad that is no longer the current one
                        if (facebookNativeAd == null || facebookNativeAd != ad) {
                            return;
                        }
                        // The banner view is added to its container only on the first successful
                        // load, so the container never receives it twice.
                        if (!facebookAdLoaded) {
                            facebookAdLoaded = true;
                            nativeBannerContainer.addView(nativeBannerView);
                        }
                        // Any earlier registration is removed before the ad is bound and
                        // registered again.
                        facebookNativeAd.unregisterView();
                        // The AdChoices view is created and added at index 0 of its container only
                        // once for the lifetime of the fragment.
                        if (facebookAdChoices == null) {
                            facebookAdChoices = new com.facebook.ads.AdChoicesView(BaseVideoActivity.instance, facebookNativeAd, true);
                            adChoicesContainer.addView(facebookAdChoices, 0);
                        }
                        bindFacebookAd(facebookNativeAd, nativeBannerView, BaseVideoActivity.instance);
                        facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    int viewId = view.getId();
                                }

                                // Returning false leaves the touch unconsumed, so the ad's own
                                // click handling still runs.
                                return false;
                            }
                        });
                    } catch (Exception me) {
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }


            };
            // Set the listeners
            facebookNativeAd.setAdListener(nativeAdListener);
            // MediaCacheFlag.ALL caches all of the ad's media before onAdLoaded is called.
            facebookNativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);
        } catch (Exception e) {

        }

    }

    /**
     * Shows the AdMob layout and hides the Facebook one. It builds a loader for a unified native
     * ad, whose unit id comes from preferences with the resource as fallback, and falls back to
     * Facebook once on failure.
     */
    public void loadAdmobAd() {
        try {
            googleAdsLayout.setVisibility(View.VISIBLE);
            facebookAdsLayout.setVisibility(View.GONE);


            Log.e("WhatsError", "AdsUtils.KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT---------------- | " + prefs.getString("KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT", ""));

            com.google.android.gms.ads.AdLoader.Builder adLoaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(BaseVideoActivity.instance, prefs.getString("KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT", getString(R.string.KEY_ADMOB_NATIVE_PHONE_VIDEO_FRAGMENT)));
            adLoaderBuilder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                    FrameLayout frameLayout =
                            (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);


                    Log.e("WhatsError", "111111111111----------------adView   | ");
                    admobAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob_small, null);
                    Log.e("WhatsError", "222222222222----------------adView   | " + admobAdView);
                    bindAdmobAd(unifiedNativeAd, admobAdView);
                    // Clears the placeholder before adding the new view, so only the latest loaded
                    // ad is shown.
                    frameLayout.removeAllViews();
                    frameLayout.addView(admobAdView);
                }

            });

            // Video assets in the native ad start muted.
            com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder().setStartMuted(true).build();

            com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            adLoaderBuilder.withNativeAdOptions(adOptions);

            com.google.android.gms.ads.AdLoader adLoader = adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // fall back to the Facebook ad
                    Log.e("GOOGLETest", "adId----- onAdFailedToLoad---errorCode-----| " + errorCode);
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadFacebookAd();
                    }
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {

        }

    }


    /**
     * Registers each asset view with the UnifiedNativeAdView, then fills it. A missing icon hides
     * its view with GONE, while a missing advertiser uses INVISIBLE and keeps its space.
     * setNativeAd runs last, after every asset view is set.
     */
    private void bindAdmobAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeUnifiedAdData, UnifiedNativeAdView unifiedNativeAdView) {

        // The end-of-video callback only calls the superclass method and adds no behavior.
        nativeUnifiedAdData.getVideoController().setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Set other ad assets.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeUnifiedAdData.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeUnifiedAdData.getBody());

        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeUnifiedAdData.getCallToAction());

        if (nativeUnifiedAdData.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeUnifiedAdData.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeUnifiedAdData.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeUnifiedAdData.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        unifiedNativeAdView.setNativeAd(nativeUnifiedAdData);
    }

    /**
     * "fan" loads the Facebook ad, and "admob" or any other value loads AdMob. Nothing loads
     * unless small-banner ads are enabled and a connection exists. An exception from the Facebook
     * load is logged, and any other exception is swallowed.
     */
    public void showAdByType(String adType) {

        try {
            boolean adsEnabled = AdsConfig.isSmallBannerAdsEnabled(BaseVideoActivity.instance);
            if (adsEnabled && NetworkUtils.isNetworkAvailable(BaseVideoActivity.instance)) {
                if (adType.equals("fan")) {
                    Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + adType);
                    try {
                        loadFacebookAd();
                    } catch (Exception e) {
                        Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                    }
                } else if (adType.equals("admob")) {
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + adType);
                    loadAdmobAd();
                } else {
                    loadAdmobAd();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Called only on Android O and later, before the sync services start. It registers a channel
     * of minimum importance with no sound or vibration. Registering an id that already exists does
     * not create a second channel. Failures are logged and ignored.
     */
    private void createNotificationChannel() {
        try {
            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.channel_name_upload_picture);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_MIN;
            // Uses the same id as the channelId field, so notifications posted to that id use this
            // channel's settings.
            NotificationChannel mChannel = new NotificationChannel("test_channel_01", name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            mChannel.setSound(null, null);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(false);
            mChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(mChannel);
            Log.e("OreoServices", "------------- Channel Created successfully-----------------");
        } catch (Exception e) {
            Log.e("OreoServices", "------------- Creating Channel Exceptions------------------" + e.getMessage());
        }
    }

}
