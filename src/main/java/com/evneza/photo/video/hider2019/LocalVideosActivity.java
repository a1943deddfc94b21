/*
 * Shows the videos kept in the app's private folder (files dir, then root_directory, then
 * video_directory) in a grid, and moves files into and out of that folder. A tap opens a bottom
 * sheet of actions for one file, a long press starts a multi-select action mode, and the floating
 * button opens the video picker, whose result comes back through onActivityResult. Hiding copies a
 * picked file into the private folder; unhiding copies a file out to external storage and deletes
 * the private copy. Each copy runs on an AsyncTask that drives the shared progressDialog field,
 * then relists the folder and rebuilds the adapter. A small native ad from Facebook or AdMob fills
 * the header, with at most one fallback between the two networks.
 */
package com.evneza.photo.video.hider2019;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evneza.photo.video.hider2019.adapter.FileGridAdapter;
import com.evneza.photo.video.hider2019.picker.activity.VideoPicker;
import com.evneza.photo.video.hider2019.picker.model.Image;
import com.evneza.photo.video.hider2019.utils.MediaScanUtils;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;
import com.evneza.photo.video.hider2019.utils.UriPathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalVideosActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate, like activeInstance; both are static, so each holds the most
     * recently created instance of this activity.
     */
    public static LocalVideosActivity instance;
    GridView gridView;
    FileGridAdapter videoAdapter;
    /**
     * The current listing of currentFolder. Grid positions, selection keys and selectedPosition
     * are all indexes into this array, so it is always replaced together with videoAdapter.
     */
    File[] videoFiles;
    File currentFolder;
    String folderName;
    /**
     * Passed to FileGridAdapter and used to pick the MIME type for multi-share; onCreate sets it
     * to "video".
     */
    String mediaType;
    /**
     * Folder name under root_directory on external storage where unhidden files are written;
     * onCreate reads it from the same string resource as folderName.
     */
    String unhideFolderName;
    /**
     * Shared by every task below. Each task's onPreExecute replaces it, and the progress and
     * completion callbacks use whichever dialog it holds at that moment.
     */
    ProgressDialog progressDialog;
    FloatingActionButton fab;
    ArrayList<MediaItem> videoItems = new ArrayList<>();
    RelativeLayout noFilesLayout;
    int lastSelection = 0;
    String pageTitle = "Local Videos";
    /**
     * The position tapped when the bottom sheet opened; the sheet listener runs later and reads it
     * to find the file.
     */
    int selectedPosition = 0;
    boolean isProcessing = false;
    String pendingTitle = "";
    /**
     * Images returned by the picker. The list is passed back to the picker as its preselection,
     * and it is handed to HideImagesTask, which empties it when the task is done.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();
    boolean isKitKatOrLater = false;
    Toolbar toolbar;
    /**
     * Non-null while the multi-select action mode runs; while it is set, taps toggle selection
     * instead of opening the bottom sheet.
     */
    ActionMode actionMode;
    private RelativeLayout adChoicesContainer;
    private RelativeLayout nativeBannerAdContainer;
    private LinearLayout nativeBannerAdView;
    private NativeBannerAd facebookNativeAd;
    private AdChoicesView adChoicesView;
    /**
     * Makes sure the Facebook unit is added to its container only on the first onAdLoaded.
     */
    private boolean fbAdAdded;
    /**
     * One flag for both networks. For example, if Facebook fails, the flag is set and AdMob loads;
     * if AdMob then fails too, the flag is already set and nothing more is requested.
     */
    private boolean adFallbackTried;

    public static LocalVideosActivity activeInstance;
    private ImageView firstCloudFileView;
    RelativeLayout adsContainer;
    RelativeLayout admobAdsLayout;
    RelativeLayout facebookAdsLayout;
    /**
     * Holds the ad unit ids read by the two ad loaders, with string resources as defaults.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Kept so onDestroy can destroy the AdMob native view.
     */
    UnifiedNativeAdView admobNativeAdView;

    /**
     * Sets up the toolbar, the grid with its tap and long-press handlers, the empty-state view and
     * the picker button, and starts an ad load when the network is available.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_local_videos);
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        activeInstance = this;
        firstCloudFileView = (ImageView) findViewById(R.id.ivFirstCloudFile);
        isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        adsContainer = (RelativeLayout)findViewById(R.id.parentAdsContainer);
        admobAdsLayout = (RelativeLayout)findViewById(R.id.googleAdsLayout);
        // Both ad layouts start hidden; the loader that runs later shows only the layout it uses.
        admobAdsLayout.setVisibility(View.GONE);
        facebookAdsLayout = (RelativeLayout)findViewById(R.id.facebookAdsLayout);
        facebookAdsLayout.setVisibility(View.GONE);
        // No ad is requested when offline; loadAdByType checks the network a second time before
        // loading.
        if(NetworkUtils.isNetworkAvailable(this)){
            showAdsByPriority();
        }

        // pageTitle feeds the toolbar and the texts of the progress dialogs; without a Type extra
        // it keeps its default.
        if (getIntent().hasExtra("Type")) {
            pageTitle = getIntent().getStringExtra("Type");
        }

        folderName = getString(R.string.video_directory);
        unhideFolderName = getString(R.string.video_directory);
        mediaType = "video";

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        fab = findViewById(R.id.fab);
        gridView = findViewById(R.id.gridview);
        noFilesLayout = findViewById(R.id.lout_no_files);
        // Private folder path: files dir, then root_directory, then folderName. Every refresh
        // below rebuilds this same path.
        currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
        videoFiles = currentFolder.listFiles();
        // The adapter is built from this same array, so grid positions match indexes into
        // videoFiles.
        videoAdapter = new FileGridAdapter(this, videoFiles, mediaType);
        gridView.setAdapter(videoAdapter);
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same touch.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                toggleItemSelection(position);
                return true;
            }
        });
        // The empty-state layout is shown only when the listing has no entries.
        if (videoFiles.length <= 0) {
            noFilesLayout.setVisibility(View.VISIBLE);
        } else {
            noFilesLayout.setVisibility(View.GONE);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // Outside selection mode a tap opens the bottom sheet for that file; inside
                // selection mode the tap toggles the item.
                if (actionMode == null) {
                    // Stored because the sheet listener runs after this method has returned.
                    selectedPosition = position;
                    new BottomSheet.Builder(LocalVideosActivity.this).title("Option").sheet(R.menu.action_menu_video).listener(new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // which is the id of the chosen item from action_menu_video, so it is
                            // compared with menu ids.
                            switch (which) {
                                case R.id.menu_delete:
                                    // Deletes the private file outright, then relists the folder
                                    // and rebuilds the adapter so positions match the new array.
                                    videoFiles[selectedPosition].delete();
                                    currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
                                    videoFiles = currentFolder.listFiles();
                                    videoAdapter = new FileGridAdapter(LocalVideosActivity.this, videoFiles, mediaType);
                                    gridView.setAdapter(videoAdapter);
                                    if (videoFiles.length <= 0) {
                                        noFilesLayout.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        noFilesLayout.setVisibility(View.GONE);
                                        return;
                                    }
                                case R.id.menu_open:
                                    try {
                                        // The player gets the absolute path in the videoPath
                                        // extra. A missing file, or any exception, just returns
                                        // with no message to the user.
                                        if (videoFiles[selectedPosition].exists()) {
                                            Intent intent = new Intent(LocalVideosActivity.this, VideoPlayActivity.class);
                                            intent.putExtra("videoPath", videoFiles[selectedPosition].getAbsolutePath());
                                            startActivity(intent);
                                            return;
                                        }
                                        return;
                                    } catch (Exception e) {
                                        return;
                                    }
                                case R.id.menu_share:
                                    // FileProvider gives other apps a content URI under the
                                    // authority "<package>.provider", and the MIME type is asked
                                    // from the content resolver for that URI.
                                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", videoFiles[selectedPosition]);
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setType(getContentResolver().getType(uri));
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    try {
                                        startActivity(shareIntent);
                                        return;
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(LocalVideosActivity.this, "No application found to open this file.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                case R.id.menu_unhide:
                                    // Unhides only this file; the task reads the absolute path
                                    // from its first parameter.
                                    new UnhideFileTask().execute(new String[]{videoFiles[selectedPosition].getAbsolutePath()});
                                    return;
                                default:
                                    return;
                            }
                        }
                    }).show();
                } else {
                    toggleItemSelection(position);
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openImagePicker();
            }
        });
    }

    /**
     * Toggles one grid position in the adapter and keeps the action mode in step with the count:
     * the first selected item starts the mode, and removing the last one finishes it. While the
     * mode is set, its title shows the count; three selected items give "3 selected".
     */
    private void toggleItemSelection(int position) {
        videoAdapter.toggleSelection(position);
        boolean hasSelection = videoAdapter.getSelectedCount() > 0;
        if (hasSelection && actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        } else if (!hasSelection && actionMode != null) {
            actionMode.finish();
        }
        if (actionMode != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(videoAdapter.getSelectedCount()));
            sb.append(" selected");
            actionMode.setTitle(sb.toString());
        }
    }

    /**
     * Callback for the multi-select mode. Each handled action ends the mode, and
     * onDestroyActionMode clears the adapter's selection and the actionMode field.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu comes from action_menu_image; its delete, share and unhide ids are the ones
            // handled below.
            mode.getMenuInflater().inflate(R.menu.action_menu_image, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing changes when the menu is prepared, so false tells the framework the menu was
            // not updated.
            return false;
        }

        @Override
        @SuppressLint("WrongConstant")
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Selection keys are grid positions and so indexes into videoFiles; the loop
                    // runs from the last key to the first.
                    SparseBooleanArray deleteSelection = videoAdapter.getSelectedItems();
                    for (int i = deleteSelection.size() - 1; i >= 0; i--) {
                        videoFiles[deleteSelection.keyAt(i)].delete();
                    }
                    // After deleting, the folder is relisted and a fresh adapter replaces the old
                    // one, which also drops the old selection.
                    currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
                    videoFiles = currentFolder.listFiles();
                    videoAdapter = new FileGridAdapter(LocalVideosActivity.this, videoFiles, mediaType);
                    gridView.setAdapter(videoAdapter);
                    if (videoFiles.length <= 0) {
                        noFilesLayout.setVisibility(View.VISIBLE);
                    } else {
                        noFilesLayout.setVisibility(View.GONE);
                    }
                    // mode.finish() leads to onDestroyActionMode; finishActionMode then makes sure
                    // the field is cleared.
                    mode.finish();
                    finishActionMode();
                    return true;
                case R.id.menu_share:
                    ArrayList<Uri> shareUris = new ArrayList<>();
                    SparseBooleanArray shareSelection = videoAdapter.getSelectedItems();
                    for (int i = shareSelection.size() - 1; i >= 0; i--) {
                        // Each selected file becomes a content URI through the same provider
                        // authority used for a single share.
                        shareUris.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", videoFiles[shareSelection.keyAt(i)]));
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared from " + getString(R.string.app_name) + " android app.");
                    if (mediaType.equalsIgnoreCase("image")) {
                        shareIntent.setType("image/*");
                    } else if (mediaType.equalsIgnoreCase("video")) {
                        shareIntent.setType("video/*");
                    } else if (mediaType.equalsIgnoreCase("audio")) {
                        shareIntent.setType("audio/*");
                    } else {
                        shareIntent.setType("*/*");
                    }
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                    startActivity(shareIntent);
                    mode.finish();
                    finishActionMode();
                    return true;
                case R.id.menu_unhide:
                    SparseBooleanArray unhideSelection = videoAdapter.getSelectedItems();
                    // The task gets the selection now; the mode ends at once while the copying
                    // continues in the background.
                    new UnhideSelectedTask(unhideSelection).execute(new String[0]);
                    mode.finish();
                    finishActionMode();
                    return true;
                default:
                    // Unknown ids are not handled, and returning false leaves them to the
                    // framework.
                    finishActionMode();
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            videoAdapter.clearSelection();
            finishActionMode();
        }
    };

    /**
     * Only forgets the action mode reference; the mode itself is ended by mode.finish() or by the
     * framework. With the field null, the next tap opens the bottom sheet again and the next long
     * press starts a new mode.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode = null;
        }
    }

    /**
     * The toolbar's home arrow closes the activity; other items get the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Relists the folder on every resume, so files changed while another screen was open show up.
     * This also runs right after onCreate, so the first listing is built twice.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        super.onResume();
        currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
        videoFiles = currentFolder.listFiles();
        videoAdapter = new FileGridAdapter(this, videoFiles, mediaType);
        gridView.setAdapter(videoAdapter);
        if (videoFiles.length <= 0) {
            noFilesLayout.setVisibility(View.VISIBLE);
        } else {
            noFilesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 2000 is the one openImagePicker passes to the picker and brings back a list of
     * Image objects; 2001 brings one URI in getData(). Both cases need RESULT_OK and non-null
     * data.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2000:
                if (resultCode == RESULT_OK && data != null) {

                    selectedImages =
                            data.getParcelableArrayListExtra("selectedImages");
                    // The picked list goes to HideImagesTask, which copies every entry. The
                    // execute array is empty because the task reads its own list.
                    new HideImagesTask(selectedImages).execute(new String[0]);

                }
                break;
            case 2001:
                if (resultCode == RESULT_OK && data != null) {

                    Uri uri=data.getData();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On KitKat and later, read and write grants are taken as persistable
                        // before the URI content is copied through the content resolver.
                        grantUriPermission(getPackageName(),uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);


                        new HideUriTask().execute(new Uri[]{uri});
                    }else {

                        // Before KitKat, the URI is turned into a file path through the DATA
                        // column, and the file is copied from that path.
                        String path = getPathFromUri(uri);

                        new HideFilesTask().execute(new String[]{path});
                    }

                }
            default:
                break;
        }
    }


    /**
     * Copies the content behind one URI into the private folder with a percentage dialog, then
     * refreshes the grid. The raw AsyncTask casts work because execute receives a Uri[] and
     * publishProgress a String[], so doInBackground and onProgressUpdate get those same arrays.
     */
    private class HideUriTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return hideFile((Uri[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // hideFile has one return, of null, so this cast is of a null String.
            onHideComplete((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // A horizontal bar from 0 to 100 that cannot be cancelled, so the user waits until the
            // copy ends.
            progressDialog = new ProgressDialog(LocalVideosActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Hide File");
            progressDialog.setMessage("Hiding Please wait...");
            progressDialog.show();
        }

        /**
         * Takes the file name from the UriPathUtils path and the byte size from
         * OpenableColumns.SIZE, then copies the content in 1024-byte chunks to the private folder
         * under that name. A null or empty cursor, or an unresolved name, means nothing is
         * written. The six-argument query is the Jelly Bean overload with a cancellation signal;
         * this task is started only from the KitKat branch of onActivityResult, so the version
         * check inside holds whenever it runs.
         */
        @SuppressLint("WrongConstant")
        protected String hideFile(Uri... params) {
            Cursor cursor;
            Uri myUri = params[0];
            InputStream inputStream;
            try {
                // When opening fails the stream stays null, and the read in the copy loop then
                // throws inside that loop's own try, where it is logged.
                inputStream = getContentResolver().openInputStream(myUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                inputStream = null;
            }
            String destinationPath = getApplicationContext().getFilesDir().getAbsolutePath()
                    + File.separator + getString(R.string.root_directory) + File.separator + folderName + File.separator;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String fileName;
                long fileSize;
                cursor = getContentResolver().query(myUri, null, null, null, null, null);
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {

                            fileName = UriPathUtils.getPath(getApplicationContext(), myUri);
                            if (fileName != null) {
                                // Keeps only the part after the last slash, so a path like
                                // /storage/x/clip.mp4 gives clip.mp4.
                                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                            }

                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            // A null size is stored as 0, which turns off the progress updates
                            // below.
                            fileSize = cursor.isNull(sizeIndex) ? 0 : Long.parseLong(cursor.getString(sizeIndex));

                        } else {
                            fileSize = 0;
                            fileName = null;
                        }
                    } else {
                        fileSize = 0;
                        fileName = null;
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (fileName != null) {
                    OutputStream outputStream;
                    File destFile = new File(destinationPath);
                    if (!destFile.exists()) {
                        // Creates the private folder tree on first use.
                        destFile.mkdirs();
                    }
                    try {
                        // A file already in the folder with the same name is overwritten.
                        outputStream = new FileOutputStream(destinationPath + fileName);

                        byte[] buffer = new byte[1024];
                        int length;
                        long totalRead = 0;
                        while ((length = inputStream.read(buffer)) != -1) {
                            totalRead += length;
                            // The size may be unknown; progress is only reported when it is known
                            if (fileSize > 0) {
                                // For a 4096-byte file, the first 1024-byte chunk posts
                                // 100*1024/4096 = 25. The 100L keeps the product in long
                                // arithmetic so large files do not overflow int.
                                publishProgress(new String[]{(int) (100L * totalRead / fileSize) + ""});
                            }
                            outputStream.write(buffer, 0, length);
                        }
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        // The scan is requested for the source URI, and only after the copy and
                        // the closes succeed.
                        MediaScanUtils.scanFile(getApplicationContext(),myUri);
                    } catch (FileNotFoundException ex) {
                        Log.e("tag", ex.getMessage() + "");
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage() + "");
                    }
                }
            }

            // Without a resolved name, or after a failed copy, the stream opened above is still
            // open.
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Runs on the UI thread with the string posted by publishProgress, parsed back to an int
         * for the bar.
         */
        protected void updateProgress(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Dismisses the dialog, then relists the folder so the new file appears. Exceptions in
         * either step are swallowed, so a failed refresh leaves the previous grid.
         */
        protected void onHideComplete(String result) {
            super.onPostExecute(result);

            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }

            try {
                currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
                videoFiles = currentFolder.listFiles();
                videoAdapter = new FileGridAdapter(LocalVideosActivity.this, videoFiles, mediaType);
                gridView.setAdapter(videoAdapter);

                if (videoFiles.length <= 0) {
                    noFilesLayout.setVisibility(View.VISIBLE);
                } else {
                    noFilesLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }



    /**
     * Copies one file, given by its absolute path, into the private folder with a percentage
     * dialog, then refreshes the grid. It is started with the path resolved in the pre-KitKat
     * branch of onActivityResult.
     */
    private class HideFilesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return hidePath((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onHideComplete((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LocalVideosActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Hide " + pageTitle);
            progressDialog.setMessage("Hiding " + pageTitle + ". Please wait...");
            progressDialog.show();
        }

        /**
         * Splits the source at its last slash into directory and name, and writes a file of that
         * name in the private folder. The source is only read here; this method makes no delete
         * call.
         */
        protected String hidePath(String... params) {
            String sourcePath = params[0];
            String destinationPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + getString(R.string.root_directory) + File.separator
                    + folderName + File.separator;
            String fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
            String actualPath = sourcePath.substring(0, sourcePath.lastIndexOf("/") + 1);
            InputStream inputStream;
            OutputStream outputStream;
            try {
                File destFile = new File(destinationPath);
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }
                // The size is read before opening. An empty file ends the loop below before any
                // division, so a zero total is never divided by.
                long total = new File(params[0]).length();
                inputStream = new FileInputStream(actualPath + fileName);
                outputStream = new FileOutputStream(destinationPath + fileName);

                byte[] buffer = new byte[1024];
                int length;
                long totalRead = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    totalRead += length;
                    // Integer percent of the bytes copied so far: a 3000-byte file reports 34
                    // after 1024 bytes, 68 after 2048 and 100 after 3000.
                    publishProgress(new String[]{(int) (100L * totalRead / total) + ""});
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // The scan is requested for the source file's URI once copying has finished.
                MediaScanUtils.scanFile(getApplicationContext(),Uri.fromFile(new File(actualPath + fileName)));
            } catch (FileNotFoundException ex) {
                Log.e("tag", ex.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }

            return null;
        }

        protected void updateProgress(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Dismisses only a dialog that is still showing. An exception while relisting is swallowed
         * and leaves the previous grid.
         */
        protected void onHideComplete(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
                videoFiles = currentFolder.listFiles();
                videoAdapter = new FileGridAdapter(LocalVideosActivity.this, videoFiles, mediaType);
                gridView.setAdapter(videoAdapter);

                if (videoFiles.length <= 0) {
                    noFilesLayout.setVisibility(View.VISIBLE);
                } else {
                    noFilesLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Copies every image picked in the picker into the private folder, one after another, with the
     * bar restarting at 0 for each file. It then empties the picked list and refreshes the grid.
     */
    private class HideImagesTask extends AsyncTask {
        /**
         * Replaced in the constructor by the list from onActivityResult, which is the same object
         * as selectedImages.
         */
        private ArrayList<Image> images = new ArrayList<>();

        @Override
        protected Object doInBackground(Object[] objects) {
            return hideImages((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onHideComplete((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        public HideImagesTask(ArrayList<Image> images) {
            this.images = images;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LocalVideosActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Hide " + pageTitle);
            progressDialog.setMessage("Hiding " + pageTitle + ". Please wait...");
            progressDialog.show();
        }

        /**
         * Copies each entry by its getPath() value to a file of the same name in the private
         * folder. A failure on one entry is logged and the loop moves on; with three picks, the
         * bar climbs to 100 three times.
         */
        protected String hideImages(String... params) {
            InputStream inputStream;
            OutputStream outputStream;
            int imgsize = images.size();
            for (int i = 0; i < imgsize; i++) {

                String sourcePath = images.get(i).getPath();
                String destinationPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                        + getString(R.string.root_directory) + File.separator
                        + folderName + File.separator;
                String fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                String actualPath = sourcePath.substring(0, sourcePath.lastIndexOf("/") + 1);
                try {
                    File destFile = new File(destinationPath);
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }
                    long total = new File(images.get(i).getPath()).length();
                    inputStream = new FileInputStream(actualPath + fileName);
                    outputStream = new FileOutputStream(destinationPath + fileName);

                    byte[] buffer = new byte[1024];
                    int length;
                    long totalRead = 0;
                    while ((length = inputStream.read(buffer)) != -1) {
                        totalRead += length;
                        publishProgress(new String[]{(int) (100L * totalRead / total) + ""});
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    MediaScanUtils.scanFile(getApplicationContext(),Uri.fromFile(new File(actualPath + fileName)));
                } catch (FileNotFoundException ex) {
                    Log.e("tag", ex.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
            }

            return null;
        }

        protected void updateProgress(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        protected void onHideComplete(String result) {
            super.onPostExecute(result);

            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // images and selectedImages refer to the same list here, so both calls empty it, and
            // the next picker launch starts with no preselection.
            images.clear();
            selectedImages.clear();

            // The folder is relisted after the dialog is dismissed, so every copied file shows in
            // the rebuilt grid.
            currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
            videoFiles = currentFolder.listFiles();
            videoAdapter = new FileGridAdapter(LocalVideosActivity.this, videoFiles, mediaType);
            gridView.setAdapter(videoAdapter);

            if (videoFiles.length <= 0) {
                noFilesLayout.setVisibility(View.VISIBLE);
            } else {
                noFilesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves every selected file from the private folder to external storage, under root_directory
     * and then unhideFolderName. Each file is copied, its private copy is deleted, and the media
     * scanner is told about the new file.
     */
    private class UnhideSelectedTask extends AsyncTask {
        /**
         * Maps grid positions to true for selected items; keyAt(i) gives the position to look up
         * in listedFiles.
         */
        SparseBooleanArray selection;
        // The listing the selection was made on; onResume may list the folder again meanwhile.
        final File[] listedFiles = videoFiles;

        @Override
        protected Object doInBackground(Object[] objects) {
            return unhideSelected((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUnhideComplete((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        public UnhideSelectedTask(SparseBooleanArray selection) {
            this.selection = selection;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LocalVideosActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Unhide " + pageTitle);
            progressDialog.setMessage("Unhiding " + pageTitle + ". Please wait...");
            progressDialog.show();
        }

        protected String unhideSelected(String... params) {
            InputStream inputStream;
            OutputStream outputStream;
            // Walks the keys from last to first. A failure on one file is logged and the rest
            // still run.
            for (int i = selection.size() - 1; i >= 0; i--) {

                String sourcePath = listedFiles[selection.keyAt(i)].getAbsolutePath();
                String destinationPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + getString(R.string.root_directory) + File.separator
                        + unhideFolderName + File.separator;
                String fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                String actualPath = sourcePath.substring(0, sourcePath.lastIndexOf("/") + 1);
                try {
                    File destFile = new File(destinationPath);
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }
                    long total = listedFiles[selection.keyAt(i)].length();
                    inputStream = new FileInputStream(actualPath + fileName);
                    outputStream = new FileOutputStream(destinationPath + fileName);

                    byte[] buffer = new byte[1024];
                    int length;
                    long totalRead = 0;
                    while ((length = inputStream.read(buffer)) != -1) {
                        totalRead += length;
                        publishProgress(new String[]{(int) (100L * totalRead / total) + ""});
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    // Deleted only after the copy and both closes succeed; any exception before
                    // this skips the delete, so that file stays in the private folder.
                    File hiddenFile = new File(actualPath + fileName);
                    hiddenFile.delete();
                    // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new
                    // public file so galleries can list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destinationPath + fileName))));
                } catch (FileNotFoundException ex) {
                    Log.e("tag", ex.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
            }
            return null;
        }

        protected void updateProgress(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Dismisses the dialog if it is showing and relists the private folder, so the unhidden
         * files leave the grid.
         */
        protected void onUnhideComplete(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
                videoFiles = currentFolder.listFiles();
                videoAdapter = new FileGridAdapter(LocalVideosActivity.this, videoFiles, mediaType);
                gridView.setAdapter(videoAdapter);

                if (videoFiles.length <= 0) {
                    noFilesLayout.setVisibility(View.VISIBLE);
                } else {
                    noFilesLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }




    /**
     * Does the same move as UnhideSelectedTask for the single path chosen in the bottom sheet:
     * copy to the external folder, delete the private file, request a media scan.
     */
    private class UnhideFileTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return unhideFile((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUnhideComplete((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LocalVideosActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Unhide " + pageTitle);
            progressDialog.setMessage("Unhiding " + pageTitle + ". Please wait...");
            progressDialog.show();
        }

        protected String unhideFile(String... params) {
            String sourcePath = params[0];
            String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + getString(R.string.root_directory) + File.separator
                    + unhideFolderName + File.separator;
            String fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
            String actualPath = sourcePath.substring(0, sourcePath.lastIndexOf("/") + 1);
            InputStream inputStream;
            OutputStream outputStream;
            try {
                File destFile = new File(destinationPath);
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }
                // The length is taken from the same path that is opened next, so the percentages
                // end at 100 when the last chunk is written.
                long total = new File(params[0]).length();
                inputStream = new FileInputStream(actualPath + fileName);
                outputStream = new FileOutputStream(destinationPath + fileName);

                byte[] buffer = new byte[1024];
                int length;
                long totalRead = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    totalRead += length;
                    publishProgress(new String[]{(int) (100L * totalRead / total) + ""});
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                File hiddenFile = new File(actualPath + fileName);
                // Reached only when the copy and both closes succeeded; otherwise the private file
                // is kept.
                hiddenFile.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destinationPath + fileName))));
            } catch (FileNotFoundException ex) {
                Log.e("tag", ex.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }

            return null;
        }

        protected void updateProgress(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Exceptions from dismissing the dialog or from relisting the folder are swallowed,
         * leaving the previous grid on failure.
         */
        protected void onUnhideComplete(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }

            try {
                currentFolder = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + folderName);
                videoFiles = currentFolder.listFiles();
                videoAdapter = new FileGridAdapter(LocalVideosActivity.this, videoFiles, mediaType);
                gridView.setAdapter(videoAdapter);

                if (videoFiles.length <= 0) {
                    noFilesLayout.setVisibility(View.VISIBLE);
                } else {
                    noFilesLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the DATA column of the first row the resolver gives for the URI, or the URI's own
     * path when the cursor is null or empty. On Jelly Bean and later it calls the query overload
     * that takes a cancellation signal, passed as null; older versions use the five-argument
     * query.
     */
    public String getPathFromUri(Uri contentUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
        }  else {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
        }

        return contentUri.getPath();
    }

    /**
     * Starts the video picker in folder mode with multiple selection, no camera and a limit of 20,
     * preselecting selectedImages. The result comes back to onActivityResult with request code
     * 2000.
     */
    public void openImagePicker() {
        VideoPicker.with(this).setFolderMode(true).setFolderTitle("Folder").setImageTitle("Tap to select").setMultipleMode().setShowCamera(false).setMaxSize(20).setSelectedImages(selectedImages).start(2000);
    }


    /**
     * Unless PreferenceHelper.getFlag returns true, tries the three configured priorities in order
     * and loads only the first one that is not "disable"; for "disable", "fan", "admob" only a
     * Facebook ad loads. With the flag set, the whole ad container is hidden and nothing is
     * requested. If all three are "disable", nothing loads.
     */
    public void showAdsByPriority() {

        Log.e("typeAd", " displayingAds() priorityWise------------- ");

        if (!PreferenceHelper.getFlag(this)) {

            String AdPriorityString = AdsConfig.getSmallBannerPriority1(this);
            Log.e("typeAd", "AdPriorityString------------- " + AdPriorityString);
            if (!AdPriorityString.equals("disable")) {
                loadAdByType(AdPriorityString);
            } else {
                String AdPriorityString2 = AdsConfig.getSmallBannerPriority2(this);
                if (!AdPriorityString2.equals("disable")) {
                    loadAdByType(AdPriorityString2);
                } else {
                    String AdPriorityString3 = AdsConfig.getSmallBannerPriority3(this);
                    if (!AdPriorityString3.equals("disable")) {
                        loadAdByType(AdPriorityString3);
                    }
                }
            }
        } else {
            adsContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the unit's title, social context, sponsored label and call-to-action from the ad, then
     * registers the unit with the icon view and with the button as its only clickable view. The
     * button is INVISIBLE, keeping its space, when the ad has no call to action. Any exception,
     * such as a missing view id, is swallowed and leaves the unit unbound.
     */
    @SuppressLint("WrongConstants")
    private void bindFacebookAdView(NativeBannerAd fbNAtiveAd, View adUnit, Context context) {
        try {
            TextView titleView = (TextView) adUnit.findViewById(R.id.native_ad_title);
            TextView socialContextView = (TextView) adUnit.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabelView = (TextView) adUnit.findViewById(R.id.native_ad_sponsored_label);
            AdIconView icon = adUnit.findViewById(R.id.native_icon_view);
            Button callToActionButton = (Button) adUnit.findViewById(R.id.native_ad_call_to_action);
            callToActionButton.setText(fbNAtiveAd.getAdCallToAction());
            callToActionButton.setVisibility(fbNAtiveAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            titleView.setText(fbNAtiveAd.getAdvertiserName());
            socialContextView.setText(fbNAtiveAd.getAdSocialContext());
            sponsoredLabelView.setText(fbNAtiveAd.getSponsoredTranslation());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(callToActionButton);
            fbNAtiveAd.registerViewForInteraction(adUnit, icon, clickableViews);
        } catch (Exception e) {
        }
    }

    /*Load Facebook Ad*/
    public void loadFacebookAd() {
        // Shows the Facebook layout, destroys any earlier banner ad and inflates a new unit;
        // onAdLoaded attaches the unit. The placement id comes from prefs, with the string
        // resource of the same name as default.
        try {
            admobAdsLayout.setVisibility(View.GONE);
            facebookAdsLayout.setVisibility(View.VISIBLE);

            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
            }

            nativeBannerAdContainer = (RelativeLayout)findViewById(R.id.native_banner_ad_container);

            // attachToRoot is false, so the unit joins the container only once an ad has loaded.
            nativeBannerAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_banner_ad_unit_primary_background, nativeBannerAdContainer, false);

            adChoicesContainer = (RelativeLayout) nativeBannerAdView.findViewById(R.id.ad_choices_container);

            facebookNativeAd = new NativeBannerAd(this, prefs.getString("KEY_FB_NATIVE_LOCAL_VIDEO_ACTIVITY", getString(R.string.KEY_FB_NATIVE_LOCAL_VIDEO_ACTIVITY)));
            NativeAdListener mAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("typeAd", "========facebook onMediaDownloaded---------------- " + ad);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("typeAd", "========facebook onError---------------- " + adError.getErrorMessage());
                    // A Facebook error falls back to AdMob, and an AdMob failure falls back here,
                    // once, so two failing networks stop there.
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadAdmobAd();
                    }
                }

                @Override
                public void onAdLoaded(final Ad ad) {
                    Log.e("typeAd", "========facebook onAdLoaded---------------- ");
                    // Ignores callbacks for an ad object that a newer load has since replaced.
                    if (facebookNativeAd != null && facebookNativeAd == ad) {
                        if (!fbAdAdded) {
                            fbAdAdded = true;
                            nativeBannerAdContainer.addView(nativeBannerAdView);
                        }

                        // Removes the earlier registration before the views are bound again.
                        facebookNativeAd.unregisterView();
                        // The AdChoicesView is created once and put first in its container.
                        if (adChoicesView == null) {
                            // Add the AdChoicesView
                            adChoicesView = new AdChoicesView(LocalVideosActivity.this, facebookNativeAd, true);
                            adChoicesContainer.addView(adChoicesView, 0);
                        }

                        // Bind the native banner ad to its views
                        bindFacebookAdView(facebookNativeAd, nativeBannerAdView, LocalVideosActivity.this);

                        // The listener returns false, so touches still reach the ad's own
                        // handlers.
                        facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        int id = view.getId();
                                        break;
                                }
                                return false;
                            }
                        });

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            facebookNativeAd.setAdListener(mAdListener);

            // MediaCacheFlag.ALL asks the SDK to cache the ad's media before reporting it loaded.
            facebookNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the AdMob layout and requests one unified native ad with the unit id from prefs, with
     * the string resource as default. On load, the small ad layout is inflated, filled by
     * populateAdmobView and made the only child of fl_adplaceholder. On failure, a Facebook load
     * may follow, once, through adFallbackTried.
     */
    public void loadAdmobAd() {
        try {
            admobAdsLayout.setVisibility(View.VISIBLE);
            facebookAdsLayout.setVisibility(View.GONE);

            Log.e("WhatsError", "AdsUtils.KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY---------------- | " + prefs.getString("KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY", ""));

            AdLoader.Builder builder = new AdLoader.Builder(LocalVideosActivity.this, prefs.getString("KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY", getString(R.string.KEY_ADMOB_NATIVE_LOCAL_VIDEO_ACTIVITY)));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    FrameLayout frameLayout =
                            findViewById(R.id.fl_adplaceholder);
                    Log.e("WhatsError", "111111111111----------------adView   | ");
                    admobNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified_admob_small, null);
                    Log.e("WhatsError", "222222222222----------------adView   | " + admobNativeAdView);
                    populateAdmobView(unifiedNativeAd, admobNativeAdView);
                    // Earlier ad views are removed so only the newest ad shows.
                    frameLayout.removeAllViews();
                    frameLayout.addView(admobNativeAdView);
                }

            });

            // Video assets in the ad start muted.
            VideoOptions videoOptions =
                    new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions =
                    new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error) {
                    Log.e("GOOGLETest", "adId----- onAdFailedToLoad---errorCode-----| " + error);
                    // An AdMob failure falls back to Facebook, once.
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
     * Registers each asset view with the UnifiedNativeAdView before filling it, and binds the ad
     * last with setNativeAd so the SDK can track clicks and impressions on those views. A missing
     * icon is GONE and gives up its space, while a missing advertiser is INVISIBLE and keeps its
     * space.
     */
    private void populateAdmobView(UnifiedNativeAd nativeAd,
                                   UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();
        // The end-of-video callback only calls the superclass, so the end of playback has no
        // effect here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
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

        // The icon and advertiser are hidden when the ad does not provide them.

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

    }



    /**
     * Maps a priority string to a network: "fan" loads Facebook, while "admob" and any other value
     * load AdMob. Nothing loads when AdsConfig reports small banners off or the network is
     * unavailable.
     */
    public void loadAdByType(String typename) {


        if (!AdsConfig.isSmallBannerAdsEnabled(this)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        if (typename.equals("fan")) {
            Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + typename);
            try {
                loadFacebookAd();
            } catch (Exception e) {
                Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
            }
        } else if (typename.equals("admob")) {
            Log.e("typeAd", "========typeAd   GOOGLE---------------- " + typename);
            try {
                loadAdmobAd();
            } catch (Exception e) {
            }
        } else {
            //Admob Default
            try {
                loadAdmobAd();
            } catch (Exception e) {
            }
        }

    }


    @Override
    protected void onDestroy() {
        // The field stays null until an AdMob ad has loaded, so only a shown AdMob view is
        // destroyed here.
        if (admobNativeAdView != null) {
            admobNativeAdView.destroy();
        }
        super.onDestroy();
    }
}
