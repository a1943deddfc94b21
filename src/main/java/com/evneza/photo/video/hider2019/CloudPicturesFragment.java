/*
 * Shows the app's cloud picture folder as a grid, keeps it in step with the Drive app-data folder
 * and hosts a small native ad banner. When the device is online, opening the fragment builds an
 * OAuth credential and runs DriveSyncTask. That task lists Drive on a pool thread and marks each
 * local file that has a Drive copy. Back on the UI thread it rebuilds cloudFiles and the adapter,
 * then starts an upload service for local-only files, or a download service when the folder is
 * empty but Drive holds images; offline, only local files are listed. Grid taps and long-presses
 * drive a selection action mode whose menu starts RestoreTask, DeleteTask or a new sync, and both
 * tasks end by running DriveSyncTask again. cloudFiles is the list that the adapter, the click
 * handlers and both tasks index by grid position.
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
import com.evneza.photo.video.hider2019.adapter.CloudPicturesAdapter;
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

public class CloudPicturesFragment extends android.support.v4.app.Fragment {
    /**
     * OAuth scopes handed to GoogleAccountCredential.usingOAuth2 in onCreateView; the Drive client
     * built in DriveSyncTask uses whatever access the user grants for these.
     */
    private static final String[] driveScopes = {DriveScopes.DRIVE_APPDATA, DriveScopes.DRIVE_FILE, DriveScopes.DRIVE};
    /**
     * Set to the newest fragment each time onCreateView runs, so it always points at the last view
     * created, not necessarily one that is still on screen.
     */
    public static CloudPicturesFragment instance;

    /**
     * Has the same value as the literal id used in createNotificationChannel.
     */
    public static String channelId = "test_channel_01";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ProgressDialog syncProgressDialog;
    GridView gridView;
    CloudPicturesAdapter adapter;
    RelativeLayout noFilesView;
    RelativeLayout noFilesLayout;

    public Drive driveService;
    FloatingActionButton syncFab;
    ProgressDialog progressDialog;

    View statusDialogView;
    Dialog statusDialog;

    View syncRunningView;
    Dialog syncRunningDialog;

    android.support.v7.view.ActionMode actionMode;

    NotificationManager notificationManager;

    View rootView;
    /**
     * Backing list for the grid adapter. Grid positions, selection keys and the RestoreTask and
     * DeleteTask loops all index into it, so its order must match what the adapter shows. It is
     * refilled by loadLocalFiles or onDriveListFinished.
     */
    ArrayList<MediaItem> cloudFiles = new ArrayList<>();
    /**
     * Drive images to fetch. It is filled only when the local cloud folder has no files, and it is
     * then sent to the download service in onDriveListFinished.
     */
    ArrayList<MediaItem> driveDownloadFiles = new ArrayList<>();

    String folderLabel = "Cloud Pictures";

    /**
     * Built in onCreateView only when the device is online; DriveSyncTask passes it to the Drive
     * client builder.
     */
    public com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;
    boolean kitKatOrLater = false;

    private ArrayList<Image> images = new ArrayList<>();
    public boolean refreshPending = false;

    ///////// Ads ----------
    UnifiedNativeAdView adView;
    private LinearLayout nativeBannerAdView;
    private com.facebook.ads.NativeBannerAd fbNativeAd;
    /**
     * Becomes true once the Facebook banner view has been attached to its container, so later
     * loads do not add it a second time.
     */
    private boolean fbAdAdded;
    /**
     * Reset by displayAds; each provider's failure handler checks and sets it, so one displayAds
     * call tries at most one fallback provider.
     */
    private boolean adFallbackTried;
    /**
     * Created on the first Facebook load and reused after that, so only one AdChoices view is ever
     * added to adChoicesContainer.
     */
    private com.facebook.ads.AdChoicesView fbAdChoicesView;
    private RelativeLayout nativeBannerAdContainer;
    private RelativeLayout adChoicesContainer;
    RelativeLayout adsContainer;
    RelativeLayout googleAdsLayout;
    RelativeLayout facebookAdsLayout;
    ArrayList<File> localFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static reference is taken before any other setup, so other classes can reach this
        // fragment as soon as its view starts being built.
        instance = this;
        syncProgressDialog = new ProgressDialog(getActivity());
        syncProgressDialog.setMessage("Sync in process, please wait.....");
        syncProgressDialog.setCancelable(true);
        syncProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        rootView = inflater.inflate(R.layout.fragment_phone_pictures, container, false);
        syncFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        noFilesLayout = (RelativeLayout) rootView.findViewById(R.id.lout_no_files);
        // Hidden until loadLocalFiles or onDriveListFinished decides whether there is anything to
        // show.
        noFilesLayout.setVisibility(View.GONE);

        kitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;


        ///////// Ads related -------
        adsContainer = (RelativeLayout) rootView.findViewById(R.id.parentAdsContainer);
        googleAdsLayout = (RelativeLayout) rootView.findViewById(R.id.googleAdsLayout);
        googleAdsLayout.setVisibility(View.GONE);
        facebookAdsLayout = (RelativeLayout) rootView.findViewById(R.id.facebookAdsLayout);
        facebookAdsLayout.setVisibility(View.GONE);


        // Ads are requested only when a network is present; the check and the ad calls use the
        // activity's static instance rather than getActivity().
        if (NetworkUtils.isNetworkAvailable(BasePictureActivity.instance)) {
            displayAds();
        }

        syncFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While StorageHelper reports a running sync flag, the picker is not opened and a
                // toast explains why; exceptions from openPicker are dropped.
                if (StorageHelper.isAnyFlagSet()) {
                    Toast.makeText(getActivity(), "Sync running, please wait....", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        BasePictureActivity.instance.openPicker();
                    } catch (Exception ex) {
                    }
                }

            }
        });

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        noFilesView = (RelativeLayout) rootView.findViewById(R.id.lout_no_files);


        // Offline path: no credential is built and no Drive listing happens, so loadLocalFiles
        // marks every item as not locked and no upload or download service is started.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (BasePictureActivity.instance != null) {
                BasePictureActivity.instance.showNoInternetSnackbar();
            }
            loadLocalFiles();

        } else {
            // The CloudStatus preference picks the credential form. False gives a credential with
            // no account selected; true selects the account saved under CloudEmail. Either way the
            // next statement starts the first DriveSyncTask on the thread pool.
            if (!prefs.getBoolean("CloudStatus", false)) {
                credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                        getActivity(), Arrays.asList(driveScopes))
                        .setBackOff(new com.google.api.client.util.ExponentialBackOff());

                Log.e("migrateError", "mCredential----------------------11 | " + credential);

            } else {
                credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                        getActivity(), Arrays.asList(driveScopes))
                        .setSelectedAccountName(prefs.getString("CloudEmail", ""))

                        .setBackOff(new com.google.api.client.util.ExponentialBackOff());
                Log.e("migrateError", "mCredential----------------------22 | " + credential);

            }

            /////// Initial-call .......
            new DriveSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Long-press is how selection starts. While a sync flag is set it only shows a toast and
        // changes nothing.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (StorageHelper.isAnyFlagSet()) {
                    Toast.makeText(getActivity(), "Sync process is running! Wait...", Toast.LENGTH_SHORT).show();

                } else {
                    toggleItemSelection(position);

                }


                // Returning true consumes the long-press so the short-click listener does not also
                // fire for the same touch.
                return true;
            }
        });

        // Outside action mode a tap opens the viewer; inside action mode it toggles that item's
        // selection, subject to the same sync-flag block as long-press.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (actionMode == null) {

                    // Fetched only to find the tapped file's index in StorageHelper's listing,
                    // which the viewer receives as its start position.
                    ArrayList<File> existFilesList = StorageHelper.listCloudImages(getActivity());

                    // Every item that loadLocalFiles and fetchDriveFiles put into cloudFiles has
                    // favorite set, so in practice any tapped item opens.
                    if (cloudFiles.get(position).favorite) {

                        // Stays 0 when no listed file's path equals the item's title (its absolute
                        // path), so the viewer then opens at the first picture.
                        int currentPosition = 0;

                        for (int x = 0; x < existFilesList.size(); x++) {
                            if (existFilesList.get(x).getPath().equals(cloudFiles.get(position).title)) {
                                currentPosition = x;
                                break;
                            }
                        }

                        // The viewer gets the start index, the cloud directory name and the whole
                        // cloudFiles list as extras.
                        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                        intent.putExtra("CurrentPosition", currentPosition);
                        intent.putExtra("directory", getString(R.string.image_directory_cloud));
                        intent.putExtra("dataFile", cloudFiles);
                        startActivity(intent);
                    }
                } else {

                    if (StorageHelper.isAnyFlagSet()) {
                        Toast.makeText(getActivity(), "Sync process is running! Wait...", Toast.LENGTH_SHORT).show();

                    } else {
                        toggleItemSelection(position);

                    }
                }

            }
        });
        return rootView;
    }

    /**
     * Menu callback for the selection mode started by toggleItemSelection; every action reads the
     * selected positions from the adapter.
     */
    private android.support.v7.view.ActionMode.Callback actionModeCallback = new android.support.v7.view.ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu_phone_picture, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final android.support.v7.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_unhide: {

                    // RestoreTask takes the selection now; finishing the mode afterwards triggers
                    // onDestroyActionMode, which clears the adapter's selection.
                    SparseBooleanArray pos = adapter.getSelectedItems();
                    RestoreTask rTask = new RestoreTask(pos);
                    rTask.execute();

                    mode.finish();

                    clearActionMode();
                    return true;
                }
                case R.id.menu_delete: {
                    android.support.v7.app.AlertDialog deleteBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar)
                            .create();
                    deleteBuilder.setTitle("Delete");
                    deleteBuilder.setMessage("Are you sure you want to delete selected cloud Pictures ?");

                    // Deletion also removes Drive copies, so it runs only with a network. Offline
                    // it shows a toast and leaves both the selection and the action mode open.
                    deleteBuilder.setButton(DialogInterface.BUTTON_POSITIVE, "DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                SparseBooleanArray pos = adapter.getSelectedItems();
                                DeleteTask dTask = new DeleteTask(pos);
                                dTask.execute();

                                mode.finish();
                                clearActionMode();
                            } else {
                                Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    deleteBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The dialog is shown and true is returned at once; the delete only happens
                    // later if DELETE is pressed.
                    deleteBuilder.show();

                    return true;
                }
                // Starts a fresh DriveSyncTask through syncWithDrive, which checks the network
                // first; the action mode stays open.
                case R.id.menu_sync: {
                    syncWithDrive();
                    return true;
                }

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // Runs whenever the mode ends, from the menu or from the back gesture. It clears the
            // selection and drops the mode reference so the next selection starts a new mode.
            adapter.clearSelection();
            clearActionMode();
        }
    };

    /**
     * Network-checked entry point for a resync; any exception from starting the task is dropped.
     */
    public void syncWithDrive() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            try {
                new DriveSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
            }
        } else {
            Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a sync with no network check or exception handling.
     */
    public void loadDriveFiles() {
        new DriveSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keeps the action mode in step with the selection count. For example, the first toggle gives
     * count 1, starts the mode and sets the title to "1 selected". Unselecting the last item gives
     * count 0 and finishes the mode.
     */
    private void toggleItemSelection(int position) {
        adapter.toggleSelection(position);
        final boolean isInSelectionMode = adapter.getSelectedCount() > 0;

        // A mode is started only when none exists, so further toggles just update the title of the
        // current one.
        if (isInSelectionMode && actionMode == null) {
            actionMode = BasePictureActivity.instance.startSupportActionMode(actionModeCallback);
        } else if (!isInSelectionMode && actionMode != null) {
            actionMode.finish();
        }
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
        }
    }

    public void clearActionMode() {
        if (actionMode != null) {
            actionMode = null;
        }

    }

    /**
     * Maps each file name in the local cloud folder to its absolute path; names are unique within
     * one directory, so no entry is overwritten.
     */
    public HashMap<String, String> getLocalCloudFileMap() {
        HashMap<String, String> localFileMap = new HashMap<>();

        // File.mkdir creates only the last path part, so this succeeds only when the root
        // directory already exists.
        File file = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + getString(R.string.image_directory_cloud));
        if (!file.exists()) {
            file.mkdir();

        }
        // listFiles returns null when the path is not a directory or cannot be read; both that and
        // an empty folder give an empty map.
        if (file.listFiles() != null && file.listFiles().length > 0) {
            File[] cloudFilesArray = file.listFiles();
            for (int x = 0; x < cloudFilesArray.length; x++) {
                localFileMap.put(cloudFilesArray[x].getName(), cloudFilesArray[x].getAbsolutePath());
            }
        }
        return localFileMap;
    }

    /**
     * Same folder as getLocalCloudFileMap, returned as File objects in whatever order listFiles
     * gives, which is not guaranteed to be sorted.
     */
    public ArrayList<File> getLocalCloudFiles() {
        ArrayList<File> cloudFileList = new ArrayList<>();

        File file = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + getString(R.string.image_directory_cloud));
        if (!file.exists()) {
            file.mkdir();

        }
        if (file.listFiles() != null && file.listFiles().length > 0) {
            Collections.addAll(cloudFileList, file.listFiles());
        }
        return cloudFileList;
    }

    /**
     * Names in Drive listing order; duplicates are kept. fetchDriveFiles uses this list only to
     * test membership.
     */
    public ArrayList<String> getDriveFileNames(List<com.google.api.services.drive.model.File> files) {
        ArrayList<String> driveFileNameList = new ArrayList<>();

        if (files.size() > 0) {
            for (int x = 0; x < files.size(); x++) {
                driveFileNameList.add(files.get(x).getName());
            }

        }

        return driveFileNameList;
    }

    /**
     * The dialog and its view are rebuilt on every call, and all failures inside are silently
     * dropped.
     */
    public void showStorageLimitDialog(double lengthMb, double remainingSpaceMb) {
        try {
            statusDialogView = getLayoutInflater().inflate(R.layout.layout_status_size, null);
            statusDialog = new Dialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);

            if (!statusDialog.isShowing()) {

                TextView txt1 = (TextView) statusDialogView.findViewById(R.id.text1);
                TextView txt2 = (TextView) statusDialogView.findViewById(R.id.text2);

                // Both sizes are shown as raw doubles with a "MB" suffix, for example 3.0 MB, with
                // no rounding.
                txt1.setText(getString(R.string.restriction_desc2) + " " + String.valueOf(lengthMb) + " MB");
                txt2.setText(getString(R.string.restriction_desc1) + " " + String.valueOf(remainingSpaceMb) + " MB");
                RelativeLayout btnOk = (RelativeLayout) statusDialogView.findViewById(R.id.button1);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusDialog.dismiss();
                    }
                });

                RelativeLayout btnUpgrade = (RelativeLayout) statusDialogView.findViewById(R.id.button2);
                btnUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusDialog.dismiss();
                        try {
                            if (BasePictureActivity.instance != null) {
                                // The second button closes the dialog and asks the activity to
                                // retry showing an ad; any failure is ignored.
                                BasePictureActivity.instance.retryShowAd();
                            }
                        } catch (Exception ex) {
                        }

                    }
                });
                statusDialog.setContentView(statusDialogView);
                statusDialog.setCancelable(true);
                statusDialog.show();

                // Cancel (back or outside touch, since the dialog is cancelable) also dismisses
                // it.
                statusDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        statusDialog.dismiss();
                    }
                });

            }

        } catch (Exception ex) {
        }

    }

    /**
     * Informational dialog shown just before a sync service is started; it has only an OK button
     * and can also be cancelled.
     */
    public void showSyncRunningDialog() {
        try {
            syncRunningView = getLayoutInflater().inflate(R.layout.layout_sync_running, null);
            syncRunningDialog = new Dialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);

            syncRunningDialog.setCancelable(true);
            if (!syncRunningDialog.isShowing()) {
                RelativeLayout btnOk = (RelativeLayout) syncRunningView.findViewById(R.id.button1);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        syncRunningDialog.dismiss();
                    }
                });

                syncRunningDialog.setContentView(syncRunningView);
                syncRunningDialog.setCancelable(true);
                syncRunningDialog.show();

                syncRunningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        syncRunningDialog.dismiss();
                    }
                });

            }
        } catch (Exception ex) {
        }

    }

    /**
     * Offline listing: fills cloudFiles from the local cloud folder without asking Drive, so every
     * item gets locked false and an empty Drive id.
     */
    public void loadLocalFiles() {
        // Cleared first so repeated calls do not add duplicates; the adapter is recreated below,
        // so the old adapter's list is not reused.
        cloudFiles.clear();
        ArrayList<File> existFilesList = getLocalCloudFiles();

        if (existFilesList != null && existFilesList.size() > 0) {
            for (int x = 0; x < existFilesList.size(); x++) {
                Log.e("errorTrace", "existFilesList.get(x).getName()--------//// " + existFilesList.get(x).getName());

                MediaItem mediaItem = new MediaItem();
                // The MediaItem fields are used differently from their names: path holds the file
                // name and mimeType holds the byte size as a decimal string. title holds the
                // absolute path, and name later holds the Drive file id.
                mediaItem.setPath(existFilesList.get(x).getName());
                mediaItem.setName("");
                // onDriveListFinished reads this string back with Long.parseLong to total the
                // bytes to upload.
                mediaItem.setMimeType(String.valueOf(existFilesList.get(x).length()));
                mediaItem.setThumbPath("image/*");
                mediaItem.setSelected(false);
                mediaItem.setFavorite(true);
                mediaItem.setTitle(existFilesList.get(x).getAbsolutePath());
                mediaItem.setLocked(false);
                mediaItem.setHidden(false);

                cloudFiles.add(mediaItem);
            }

        } else {
            Log.e("errorTrace", "else 2  ---------/ " + cloudFiles.size());
        }

        // An empty folder shows the no-files layout and hides the grid; the old adapter stays
        // attached to the hidden grid.
        if (cloudFiles.size() > 0) {
            noFilesLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            adapter = new CloudPicturesAdapter(getActivity(), getActivity(), cloudFiles);
            gridView.setAdapter(adapter);

        } else {
            noFilesLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

    }

    /**
     * Maps each Drive file name to its id; when two Drive files share a name, the one listed later
     * wins.
     */
    public HashMap<String, String> getDriveFileIdMap(List<com.google.api.services.drive.model.File> files) {
        HashMap<String, String> driveFileIdMap = new HashMap<>();
        if (files.size() > 0) {
            for (int x = 0; x < files.size(); x++) {
                driveFileIdMap.put(files.get(x).getName(), files.get(x).getId());
            }

        }

        return driveFileIdMap;
    }


    ///////////////////////////// ADS CODE ------------------

    public void displayAds() {
        // Picks the small-banner provider from up to three configured priorities; the first one
        // that is not "disable" is loaded. For example, priority 1 "disable" and priority 2 "fan"
        // load Facebook; all three disabled load nothing.
        Log.e("typeAd", " displayingAds() priorityWise------------- ");
        adFallbackTried = false;
        // When PreferenceHelper's flag is set, no ad is requested and the whole ad container is
        // hidden.
        if (!PreferenceHelper.getFlag(BasePictureActivity.instance)) {

            String AdPriorityString = AdsConfig.getSmallBannerPriority1(BasePictureActivity.instance);
            Log.e("typeAd", "AdPriorityString------------- " + AdPriorityString);


            if (!AdPriorityString.equals("disable")) {
                loadAdByProvider(AdPriorityString);
            } else {
                String priority2 = AdsConfig.getSmallBannerPriority2(BasePictureActivity.instance);
                if (!priority2.equals("disable")) {
                    loadAdByProvider(priority2);
                } else {
                    String priority3 = AdsConfig.getSmallBannerPriority3(BasePictureActivity.instance);
                    if (!priority3.equals("disable")) {
                        loadAdByProvider(priority3);
                    }
                }
            }

        } else {
            adsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the inflated Facebook banner with the ad's text and call to action, then registers it;
     * only the call-to-action button is passed as clickable.
     */
    private void bindFacebookAdView(com.facebook.ads.NativeBannerAd ad, View adView, Context context) {
        try {
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

            nativeAdCallToAction.setText(ad.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not
            // shift when there is no call to action.
            nativeAdCallToAction.setVisibility(
                    ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(ad.getAdvertiserName());
            nativeAdSocialContext.setText(ad.getAdSocialContext());
            sponsoredLabel.setText(ad.getSponsoredTranslation());

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);

            ad.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
        } catch (Exception exc) {
        }

    }

    /**
     * Shows the Facebook layout, hides the Google one and replaces any earlier Facebook ad object
     * before loading a new one. The placement id comes from preferences, falling back to the
     * string resource.
     */
    public void loadFacebookAd() {
        try {
            googleAdsLayout.setVisibility(View.GONE);
            facebookAdsLayout.setVisibility(View.VISIBLE);

            // The earlier ad is destroyed before being replaced, so its listener no longer drives
            // this view.
            if (fbNativeAd != null) {
                fbNativeAd.destroy();
            }

            nativeBannerAdContainer = (RelativeLayout) rootView.findViewById(R.id.native_banner_ad_container);
            // A new banner view is inflated on every call without being attached yet; onAdLoaded
            // attaches it.
            nativeBannerAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_banner_ad_unit_primary_background, nativeBannerAdContainer, false);

            adChoicesContainer = (RelativeLayout) nativeBannerAdView.findViewById(R.id.ad_choices_container);

            fbNativeAd = new com.facebook.ads.NativeBannerAd(BasePictureActivity.instance, prefs.getString("KEY_FB_NATIVE_PHONE_PICTURES_FRAGMENT", getString(R.string.KEY_FB_NATIVE_PHONE_PICTURES_FRAGMENT)));

            com.facebook.ads.NativeAdListener eventListener = new com.facebook.ads.NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                    Log.e("typeAd", "========facebook onMediaDownloaded---------------- " + ad);

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                    try {

                        Log.e("typeAd", "========facebook onError---------------- " + error.getErrorMessage());
                        // If Facebook fails, AdMob is tried once.
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            loadAdmobAd();
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.e("typeAd", "========facebook onAdLoaded---------------- ");

                    // Ignores callbacks that belong to an ad object other than the current
                    // fbNativeAd, for example one replaced by a later load.
                    if (fbNativeAd == null || fbNativeAd != ad) {
                        return;

                    }

                    if (!fbAdAdded) {
                        fbAdAdded = true;
                        nativeBannerAdContainer.addView(nativeBannerAdView);
                    }
                    // Unregisters earlier bindings before bindFacebookAdView registers the view
                    // again.
                    fbNativeAd.unregisterView();

                    if (fbAdChoicesView == null) {
                        fbAdChoicesView = new com.facebook.ads.AdChoicesView(BasePictureActivity.instance, fbNativeAd, true);
                        adChoicesContainer.addView(fbAdChoicesView, 0);
                    }

                    bindFacebookAdView(fbNativeAd, nativeBannerAdView, BasePictureActivity.instance);

                    // The listener returns false, so touches still reach the ad's own click
                    // handling.
                    fbNativeAd.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                view.getId();
                            }
                            return false;
                        }
                    });

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }
            };

            fbNativeAd.setAdListener(eventListener);
            fbNativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);

        } catch (Exception ex) {
        }
    }

    /**
     * Shows the Google layout, hides the Facebook one and requests one unified native ad using the
     * placement id from preferences or the string resource.
     */
    public void loadAdmobAd() {
        try {
            googleAdsLayout.setVisibility(View.VISIBLE);
            facebookAdsLayout.setVisibility(View.GONE);

            Log.e("WhatsError", "AdsUtils.KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT---------------- | " + prefs.getString("KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT", ""));
            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(BasePictureActivity.instance, prefs.getString("KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT", getString(R.string.KEY_ADMOB_NATIVE_PHONE_PICTURES_FRAGMENT)));
            builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {

                    try {
                        FrameLayout frameLayout =
                                (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);

                        // A new ad view is inflated and filled for each loaded ad; removeAllViews
                        // makes it replace any earlier ad in the placeholder.
                        adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob_small, null);
                        populateAdmobView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    } catch (Exception ex) {
                    }

                }
            });

            // Video assets start muted.
            com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Log.e("GOOGLETest", "adId----- onAdFailedToLoad---errorCode-----| " + errorCode);
                    // If AdMob fails, Facebook is tried once.
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadFacebookAd();
                    }
                }
            }).build();
            // The request is asynchronous; the loaded and failed callbacks above handle the
            // result, and any exception while building it is dropped.
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception ex) {
        }
    }

    /**
     * Assigns each asset view to the UnifiedNativeAdView and fills it. setNativeAd comes last so
     * the SDK ties the ad to the views already assigned.
     */
    private void populateAdmobView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        nativeAd.getVideoController().setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // When nativeAd.getIcon() is null, the icon view is removed from the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // When nativeAd.getAdvertiser() is null, the advertiser view is made invisible but keeps its space.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    /**
     * Loads the named provider only when small banners are enabled and a network is present. "fan"
     * selects Facebook; "admob" and every other value select AdMob.
     */
    public void loadAdByProvider(String type) {
        if (AdsConfig.isSmallBannerAdsEnabled(BasePictureActivity.instance)) {
            if (NetworkUtils.isNetworkAvailable(BasePictureActivity.instance)) {
                if (type.equals("fan")) {
                    Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + type);
                    try {
                        loadFacebookAd();
                    } catch (Exception ex) {
                        Log.e("typeAd", "========facebookAdsExceptions------------- " + ex.getMessage());
                    }
                } else if (type.equals("admob")) {
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + type);
                    try {
                        loadAdmobAd();
                    } catch (Exception ex) {
                    }
                } else {
                    try {
                        loadAdmobAd();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }


    /**
     * NotificationChannel exists only from API 26, and both callers check Build.VERSION.SDK_INT >=
     * O first. The channel has minimum importance, no sound and no vibration; creating it again
     * with the same id does not make a second channel.
     */
    private void createNotificationChannel() {
        try {

            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = getString(R.string.channel_name_upload_picture);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel("test_channel_01", name, importance);
            channel.setDescription(description);
            channel.setShowBadge(true);
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(false);
            channel.setImportance(NotificationManager.IMPORTANCE_MIN);

            notificationManager.createNotificationChannel(channel);

            Log.e("OreoServices", "------------- Channel Created successfully-----------------");

        } catch (Exception ex) {
            Log.e("OreoServices", "------------- Creating Channel Exceptions------------------" + ex.getMessage());
        }

    }

    /**
     * One sync pass: lists the Drive app-data folder off the UI thread, matches it with the local
     * cloud folder, and on the UI thread refreshes the grid. It then starts either the upload or
     * the download service.
     */
    public class DriveSyncTask extends AsyncTask<String, String, String> {
        // Built on the pool thread; cloudFiles, which the grid's adapter holds, changes only in
        // onDriveListFinished on the UI thread.
        ArrayList<MediaItem> listedFiles = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // The string parameters are passed on but fetchDriveFiles does not read them.
            return fetchDriveFiles(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDriveListFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onProgress(values);
        }

        /**
         * Builds the Drive client, lists app-data files and builds listedFiles or
         * driveDownloadFiles; returns "done" on success and "error" on any Throwable.
         */
        protected String fetchDriveFiles(String... params) {
            try {
                Log.e("whatHappen", "Exceution Starts-------------- ");
                HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
                com.google.api.client.json.jackson2.JacksonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();

                // Stored in the fragment field because DeleteTask uses this same client for remote
                // deletes.
                driveService = new Drive.Builder(
                        transport, jsonFactory, credential)
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .setRootUrl(getString(R.string.drive_root_url))
                        .build();

                // If the listing throws, onDriveListFinished leaves cloudFiles and the grid
                // unchanged because the result is not "done".
                List<com.google.api.services.drive.model.File> driveList = StorageHelper.listAppDataFiles(driveService);
                // Example: local files a.jpg and b.jpg with a.jpg on Drive as id X. a.jpg gets
                // locked true and name X; b.jpg keeps locked false and name "", so it counts
                // toward the upload total.
                HashMap<String, String> driveFileIdMap = getDriveFileIdMap(driveList);

                ArrayList<File> existFilesList = getLocalCloudFiles();
                getLocalCloudFileMap();

                Log.e("errorTrace", "existFilesList             22---------/ " + driveList.size());
                ArrayList<String> driveFilesNameList = getDriveFileNames(driveList);
                Log.e("errorTrace", "driveFilesNameList         22---------/ " + driveList.size());

                // With any local file present, only local files are listed and Drive-only files
                // are ignored. With an empty local folder, listedFiles stays empty and Drive
                // images go to driveDownloadFiles instead.
                if (existFilesList != null && existFilesList.size() > 0) {
                    for (int x = 0; x < existFilesList.size(); x++) {
                        Log.e("errorTrace", "existFilesList.get(x).getName()--------//// " + existFilesList.get(x).getName());

                        MediaItem mediaItem = new MediaItem();
                                mediaItem.setPath(existFilesList.get(x).getName());
                                mediaItem.setName("");
                                mediaItem.setMimeType(String.valueOf(existFilesList.get(x).length()));
                                mediaItem.setThumbPath("image/*");
                                mediaItem.setSelected(false);
                                mediaItem.setFavorite(true);
                                mediaItem.setTitle(existFilesList.get(x).getAbsolutePath());

                        // A local file counts as synced only by exact name match with a Drive
                        // file; content is not compared.
                        if (driveFilesNameList.contains(existFilesList.get(x).getName())) {
                            mediaItem.setLocked(true);
                        } else {
                            mediaItem.setLocked(false);
                        }
                        try {
                            if (driveFileIdMap.containsKey(existFilesList.get(x).getName())) {
                                mediaItem.setName(driveFileIdMap.get(existFilesList.get(x).getName()));
                            }
                        } catch (Exception ex) {
                        }
                                mediaItem.setHidden(false);
                                Log.e("pcapcia", "---------++++-------------| " + existFilesList.get(x).getName());

                                listedFiles.add(mediaItem);
                    }

                } else {
                    Log.e("errorTrace", "else 2  ---------/ " + listedFiles.size());
                    // Only Drive entries whose MIME type contains "image" are queued; name holds
                    // the Drive id and mimeType the Drive size, and hidden and locked are both
                    // true.
                    if(driveList != null && driveList.size() > 0){
                        // Cleared only when Drive returned entries, right before it is refilled.
                        driveDownloadFiles.clear();
                        for(int x=0; x<driveList.size(); x++){
                            if(driveList.get(x).getMimeType().contains("image")){
                                MediaItem mediaItem = new MediaItem();
                                mediaItem.setPath(driveList.get(x).getName());
                                mediaItem.setName(driveList.get(x).getId());
                                mediaItem.setMimeType(String.valueOf(driveList.get(x).getSize()));
                                mediaItem.setThumbPath("image/*");
                                mediaItem.setSelected(false);
                                mediaItem.setFavorite(false);
                                mediaItem.setTitle("");
                                mediaItem.setLocked(true);
                                mediaItem.setHidden(true);

                                driveDownloadFiles.add(mediaItem);
                            }
                        }
                    }
                }
                Log.e("errorTrace", "driveList.size() ---------/ " + listedFiles.size());

                return "done";
            } catch (Throwable e) {
                // A Play Services availability error shows its dialog on the UI thread; the task
                // still returns "error", so the grid stays as it was.
                if (e instanceof com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException) {
                    final com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException unavailableException = (com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException) e;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StorageHelper.showGooglePlayErrorDialog(getActivity(), unavailableException.getConnectionStatusCode());
                        }
                    });
                } else if (e instanceof com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) {
                    Log.e("errorTrace", "11C Authorization requesting------ ");
                    com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException authException = (com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) e;
                    // Opens the consent screen from the exception with request code 1003; the
                    // listing is not retried here.
                    startActivityForResult(authException.getIntent(),
                            1003);
                } else {
                    Log.e("errorTrace", "22 errorTrace--- " + e);
                    Log.e("errorTrace", "22 errorTrace--- " + e.getMessage());
                }

            }
            return "error";
        }


        protected void onProgress(String... progress) {

        }


        /**
         * Runs on the UI thread. Only a "done" result replaces cloudFiles and the adapter, and
         * then either one service is started or the storage limit dialog is shown.
         */
        protected void onDriveListFinished(String result) {
            if (result.equals("done")) {
                cloudFiles.clear();
                cloudFiles.addAll(listedFiles);
                Log.e("pcapcia", "---------inside getAccessFile() driveList.size() 000--------------| " + cloudFiles.size());
                if (cloudFiles.size() > 0) {
                    noFilesLayout.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);

                    // The grid shows items in reverse listing order; selection positions refer to
                    // this reversed list, which RestoreTask and DeleteTask also index.
                    Collections.reverse(cloudFiles);
                    CloudPicturesFragment.this.adapter = new CloudPicturesAdapter(getActivity(), getActivity(), cloudFiles);
                    gridView.setAdapter(CloudPicturesFragment.this.adapter);

                    long lenghtOfFile = 0;
                    try {
                        // When StorageHelper reports a Drive sync in progress, the grid is
                        // refreshed but no size check or service start happens.
                        if(StorageHelper.driveSyncing){
                            return;
                        }
                        boolean needDialog = false;
                        for (int x = 0; x < cloudFiles.size(); x++) {

                            // Only unlocked items, which are local files with no matching Drive
                            // name, are counted; needDialog records that at least one such item
                            // exists.
                            if (!cloudFiles.get(x).isLocked()) {
                                // mimeType holds the byte size as text; a non-numeric value throws
                                // and lands in the outer catch, which logs it and skips the
                                // upload.
                                long sameArray = Long.parseLong(cloudFiles.get(x).getMimeType());
                                lenghtOfFile = lenghtOfFile + sameArray;
                                Log.e("pcapcia","--------- + lenghtOfFile--------------| " + lenghtOfFile);
                                needDialog = true;

                            }

                        }

                        Log.e("pcapcia","--------lenghtOfFile Total--------------| " + lenghtOfFile);

                        // Dividing by 1024.0 keeps the fraction. Example: three unsynced files of
                        // 1,048,576 bytes each total 3,145,728 bytes, which is 3072.0 KB and 3.0
                        // MB.
                        double lengthOfFileKB = lenghtOfFile / 1024.0;

                        Log.e("pcapcia","--------lengthOfFileKB--------------| " + lengthOfFileKB);

                        double lengthOfFileMB = lengthOfFileKB / 1024;

                        Log.e("pcapcia","--------lengthOfFileMB--------------| " + lengthOfFileMB);

                        // When StorageHelper says the cloud space cannot hold this many MB, the
                        // limit dialog shows the needed and remaining sizes and no upload starts.
                        if (!StorageHelper.hasCloudSpaceFor(getActivity(), lengthOfFileMB)) {
                            showStorageLimitDialog(lengthOfFileMB, StorageHelper.getRemainingCloudSpaceMb(getActivity()));
                            return;
                        }
                        // Failures while starting the services are ignored without logging
                        try {
                            Log.e("pcapcia","--------SyncServicePicturesUpload start-----------------");

                            Log.e("pcapcia","//--------needDialog--------------| " + needDialog);

                            // Upload starts only when something is unsynced. On Android O and
                            // later the channel is created first, then the upload service and a
                            // notification service with "pictureupload" and times 1; earlier
                            // versions start only the upload service.
                            if (needDialog) {
                                showSyncRunningDialog();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Log.e("OreoServices", "------------- its OREO OS-------------------");
                                    Log.e("OreoServices", "------------- Creating Channel------------------");
                                    createNotificationChannel();
                                    Log.e("OreoServices", "-------------SyncServicePictureDownload start-----------------");
                                    Intent intent = new Intent(getActivity(), SyncServicePicturesUpload.class);
                                    // The full cloudFiles list is sent, including items already on
                                    // Drive, each carrying its locked flag.
                                    intent.putExtra("fromCloudFiles", cloudFiles);
                                    getActivity().startService(intent);

                                    Log.e("OreoServices", "-------------MyNotiServiceProcesses start-----------------");
                                    Intent intentServiceNoti = new Intent(getActivity(), MyNotiServiceProcesses.class);
                                    intentServiceNoti.putExtra("what", "pictureupload");
                                    intentServiceNoti.putExtra("times", 1);
                                    getActivity().startService(intentServiceNoti);
                                } else {
                                    Intent intent = new Intent(getActivity(), SyncServicePicturesUpload.class);
                                    intent.putExtra("fromCloudFiles", cloudFiles);
                                    getActivity().startService(intent);
                                }
                            }
                        } catch (Exception ex) {
                        }

                    } catch (Exception ex) {
                        Log.e("pcapcia","--------ts Exceptions--------------| " + ex.getMessage());
                    }

                } else {
                    // Reached when the local folder was empty. If Drive images were queued, the
                    // running dialog is shown and the download service is started, plus the
                    // notification service on Android O and later.
                    noFilesLayout.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);

                    if(driveDownloadFiles.size() > 0){
                        showSyncRunningDialog();
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Log.e("OreoServices", "------------- its OREO OS-------------------");
                                Log.e("OreoServices", "------------- Creating Channel------------------");
                                createNotificationChannel();
                                Log.e("OreoServices", "-------------SyncServicePictureDownload start-----------------");
                                Intent intent = new Intent(getActivity(), SyncServicePictureDownload.class);
                                intent.putExtra("fromCloudFiles", driveDownloadFiles);
                                getActivity().startService(intent);

                                Log.e("OreoServices", "-------------MyNotiServiceProcesses start-----------------");
                                Intent intentServiceNoti = new Intent(getActivity(), MyNotiServiceProcesses.class);
                                intentServiceNoti.putExtra("what", "picturedownload");
                                intentServiceNoti.putExtra("times", 1);
                                getActivity().startService(intentServiceNoti);
                            } else {
                                Intent intent = new Intent(getActivity(), SyncServicePictureDownload.class);
                                intent.putExtra("fromCloudFiles", driveDownloadFiles);
                                getActivity().startService(intent);
                            }


                        }catch (Exception ex){}
                    }

                }

            }
        }


    }

    /**
     * Copies the selected cloud pictures into the public image directory on external storage with
     * a percentage progress dialog. It asks the media scanner to index each copy and then runs a
     * new sync.
     */
    private class RestoreTask extends AsyncTask<String, String, String> {
        /**
         * Holds the adapter's selection object as it was passed in; its keys are positions in
         * cloudFiles.
         */
        SparseBooleanArray selectedPositions;

        public RestoreTask(SparseBooleanArray selectedPosition) {
            selectedPositions = selectedPosition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is a fragment field shared with DeleteTask, so whichever task started
            // last owns it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Unhide " + folderLabel);
            progressDialog.setMessage("Unhiding " + folderLabel + ". Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return restoreFiles(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onRestoreFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onRestoreProgress(values);
        }

        protected String restoreFiles(String... params) {
            String path_to = "";
            String real_name = "";
            String folder = "";
            // Walks the selection keys from the highest down; each key is a grid position used to
            // read the item from cloudFiles.
            for (int x = selectedPositions.size() - 1; x >= 0; x--) {

                // title holds the absolute local path set by the listing code.
                path_to = cloudFiles.get(selectedPositions.keyAt(x)).getTitle();
                folder = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + getString(R.string.root_directory)
                        + File.separator + getString(R.string.image_directory)
                        + File.separator;
                // Splits the path at the last slash. For example, "/a/b/c.jpg" gives real_name
                // "c.jpg" and path_to "/a/b/", which are joined again to open the source.
                real_name = path_to.substring(path_to.lastIndexOf("/") + 1);
                path_to = path_to.substring(0, path_to.lastIndexOf("/") + 1);

                try {
                    File dir = new File(folder);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File f = new File(cloudFiles.get(selectedPositions.keyAt(x)).getTitle());
                    // The source size is the denominator for the progress percentage of this one
                    // file.
                    long total = f.length();

                    InputStream in = new FileInputStream(path_to + real_name);
                    OutputStream out = new FileOutputStream(folder + real_name);

                    byte[] buf = new byte[1024];
                    int len;
                    long progress = 0;
                    while ((len = in.read(buf)) != -1) {
                        progress += len;
                        // The percentage is per file, so the bar restarts for each selected
                        // picture. Example: total 2048 bytes, the first 1024-byte read gives
                        // progress 1024 and publishes "50".
                        publishProgress("" + (int) ((progress * 100) / total));
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    // Asks the media scanner to index the new copy so gallery apps can list it;
                    // the file in the cloud folder is not removed.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(folder + real_name))));

                } catch (FileNotFoundException fnf) {
                    Log.e("tag", fnf.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }

            }
            // The result is ignored by onRestoreFinished.
            return null;
        }

        protected void onRestoreProgress(String... progress) {
            super.onProgressUpdate(progress);

            // Each published value is a whole-number percent string made in restoreFiles.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        protected void onRestoreFinished(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Toast.makeText(getActivity(), "Picture(s) restored in Gallery", Toast.LENGTH_SHORT).show();
            try {
                // The new sync pass rebuilds cloudFiles and the grid after the restore.
                new DriveSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Deletes each selected picture from the local cloud folder and, when it has a Drive id, from
     * Drive too, then clears the selection and runs a new sync.
     */
    private class DeleteTask extends AsyncTask<String, String, String> {
        SparseBooleanArray selectedPositions;

        public DeleteTask(SparseBooleanArray selectedPosition) {
            selectedPositions = selectedPosition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Deleting " + folderLabel);
            progressDialog.setMessage("Deleting " + folderLabel + ". Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return deleteFiles(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDeleteFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onDeleteProgress(values);
        }

        protected String deleteFiles(String... params) {
            String result = "Done";
            try {
                // Positions are read from cloudFiles without removing items, so the indices stay
                // valid for the whole loop.
                for (int x = selectedPositions.size() - 1; x >= 0; x--) {

                    // title is the absolute local path; a missing local file is skipped and the
                    // Drive delete is still attempted.
                    File f = new File(cloudFiles.get(selectedPositions.keyAt(x)).getTitle());
                    if (f.exists()) {
                        f.delete();
                    }

                    // Delete the file from Drive as well
                    try {
                        try {
                            // name holds the Drive id only for files matched on Drive; an empty
                            // name means there is no remote copy to delete.
                            if (!cloudFiles.get(selectedPositions.keyAt(x)).getName().isEmpty())
                            driveService.files().delete(cloudFiles.get(selectedPositions.keyAt(x)).getName()).execute();

                        } catch (IOException ioex) {
                            Log.e("Error: ", String.valueOf(ioex.getMessage()));
                            Log.e("download", "FILE Exceptions-------------- " + ioex.getMessage());
                            // An IOException on one item is remembered and the remaining
                            // selections are still deleted. The "failed" result is not checked
                            // afterwards.
                            result = "failed";
                        }

                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }
            return result;
        }

        /**
         * Nothing publishes progress in this task, so this only forwards to the base method.
         */
        protected void onDeleteProgress(String... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onDeleteFinished(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception ex) {
            }
            try {
                // Selection and adapter refresh happen before the resync rebuilds the list, and
                // failures here are ignored.
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
            try {
                // The new sync rebuilds cloudFiles from disk and Drive, so deleted items drop out
                // of the grid.
                new DriveSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
            }
        }
    }

}
