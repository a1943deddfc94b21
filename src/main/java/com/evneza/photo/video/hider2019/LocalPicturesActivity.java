/*
 * Shows the image files kept in a folder under the app's internal files directory as a grid, and
 * moves images into and out of that folder. Images returned by the picker, or a single content
 * URI, start an AsyncTask that copies each file in behind a horizontal progress dialog. A long
 * press starts an action mode whose menu deletes or shares the selected files, or copies them out
 * to external storage and deletes the internal copies. Each task ends the way onResume does: it
 * lists the folder again, binds a fresh FileGridAdapter to the new array and toggles the
 * empty-state layout. A small native ad is loaded from Facebook or AdMob by a configured priority,
 * with one fallback to the other network on failure.
 */
package com.evneza.photo.video.hider2019;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evneza.photo.video.hider2019.adapter.FileGridAdapter;
import com.evneza.photo.video.hider2019.picker.activity.ImagePicker;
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

public class LocalPicturesActivity extends android.support.v7.app.AppCompatActivity {

    //progressBAr=====================================================================
    ProgressDialog progressDialog;
    RelativeLayout noFilesLayout;
    /**
     * unhideDirectory reads the same string resource as imageDirectory, so unhidden files go to a
     * folder of the same name under external storage. mediaType is fixed to "image" here; it is
     * passed to every FileGridAdapter and picks the share MIME type.
     */
    String imageDirectory,unhideDirectory,mediaType;
    /**
     * Rebuilt from the same three parts in onCreate, onResume, the delete branch and each
     * onTaskFinished. These must agree with the outPath the copy tasks write to, or new files
     * would not appear in the grid.
     */
    File hiddenDir;
    //View===========================================================================
    String title="Local Pictures";
    Toolbar toolbar;
    FloatingActionButton fab;
    GridView gridView;
    FileGridAdapter adapter;
    /**
     * The listing the grid is built from. Adapter positions and the keys of the adapter's
     * SparseBooleanArray selection are indexes into this array, so it is replaced only together
     * with a new adapter.
     */
    File[] files;
    int clickedPosition=0;
    /**
     * Assigned the newest instance in onCreate, giving other code a static way to reach this
     * screen.
     */
    public static LocalPicturesActivity current;
    /**
     * Non-null while the selection action mode is up. The item click listener tests it to choose
     * between opening the viewer and toggling a selection.
     */
    android.support.v7.view.ActionMode actionMode;
    boolean pendingFlag=false;
    String pendingText="";
    /**
     * The latest picker result. It is passed back to the picker as its preselection and handed by
     * reference to HideSelectedTask, which empties it when the copy ends.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();
    boolean isKitKatOrLater =false;
    TextView cloudCount;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    //new Ads===================
    private RelativeLayout adChoicesContainer;
    private RelativeLayout nativeBannerContainer;
    private LinearLayout nativeBannerView;
    private com.facebook.ads.NativeBannerAd fbNativeAd;
    private com.facebook.ads.AdChoicesView adChoicesView;
    /**
     * Keeps the inflated banner from being added to its container a second time if onAdLoaded
     * fires again.
     */
    private boolean nativeBannerAdded;
    /**
     * Shared by both networks' failure callbacks, so a failure switches to the other network at
     * most once. For example, if AdMob fails, Facebook is tried; if Facebook then fails too,
     * nothing more is requested.
     */
    private boolean adFallbackTried;

    /**
     * Kept so onDestroy can release the AdMob view; it stays null until an AdMob ad loads.
     */
    UnifiedNativeAdView admobAdView;
    RelativeLayout adsContainer;
    RelativeLayout googleAdsLayout,facebookAdsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because window features must be requested before any content view is
        // installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_local_pictures);
        current = this;
        // Default shared preferences hold the ad unit ids read by both ad loaders. When a key is
        // absent, each loader falls back to a string resource.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();

        cloudCount=(TextView)findViewById(R.id.CloudCount);
        isKitKatOrLater =Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT;
        adsContainer=(RelativeLayout)findViewById(R.id.parentAdsContainer);
        googleAdsLayout=(RelativeLayout)findViewById(R.id.googleAdsLayout);
        // Both provider layouts start hidden. Only the loader that actually runs makes its own
        // layout visible, so with no ad requested neither shows.
        googleAdsLayout.setVisibility(View.GONE);

        facebookAdsLayout=(RelativeLayout)findViewById(R.id.facebookAdsLayout);
        facebookAdsLayout.setVisibility(View.GONE);

        // Ads are attempted only when a network is available at creation. loadAdByType checks the
        // network again, together with the small-banner switch.
        if (NetworkUtils.isNetworkAvailable(LocalPicturesActivity.this)) {
            showAds();
        }
        imageDirectory=getString(R.string.image_directory);
        unhideDirectory=getString(R.string.image_directory);
        mediaType=("image");
        //toolbar=============================================================================
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar ( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        //view=================================================================================
        fab = (FloatingActionButton) findViewById( R.id.fab);
        gridView = (GridView)findViewById(R.id.gridview);
        noFilesLayout=(RelativeLayout)findViewById(R.id.lout_no_files);
        //filesObject============================================================================
        hiddenDir = new File(getFilesDir().getAbsolutePath()+File.separator+getString(R.string.root_directory)+File.separator+imageDirectory);

        // The grid position of a file is its index in this array. listFiles gives no guaranteed
        // order, so positions are only meaningful against the same array the adapter was built
        // from.
        files=hiddenDir.listFiles();
        adapter = new FileGridAdapter(LocalPicturesActivity.this,files,mediaType);
        gridView.setAdapter(adapter);
        // A long press always toggles selection; the first selected item is what starts the action
        // mode.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Here you can do something when items get selected/unselected
                toggleSelection(position);
                return true;
            }
        });

        // The empty-state layout is shown exactly when the listing has no entries; the same check
        // follows every later re-listing.
        if(files.length<=0){
            noFilesLayout.setVisibility(View.VISIBLE);
        }else noFilesLayout.setVisibility(View.GONE);
        // Without an action mode, a tap opens ImageViewActivity at the tapped index and passes the
        // image directory string resource with it. While an action mode is open, a tap only
        // toggles that item's selection.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(actionMode==null){
                    clickedPosition=position;
                    Intent intent=new Intent(LocalPicturesActivity.this,ImageViewActivity.class);
                    intent.putExtra("CurrentPosition",clickedPosition);
                    intent.putExtra("directory",getString(R.string.image_directory));
                    startActivity(intent);
                }else {
                    // Here you can do something when items get selected/unselected
                    toggleSelection(position);

                }
            }
        });
        // The floating button opens the picker; the result arrives in onActivityResult under
        // request code 2000.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Both ad objects are released here. Either may be null when no ad was requested or none
        // finished loading, hence the checks.
        super.onDestroy();
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
        if (admobAdView != null) {
            admobAdView.destroy();
        }
        if (admobAdView != null) {
            admobAdView.destroy();
        }
    }



    /**
     * Drives the action mode from the adapter's selection count. The first checked item starts the
     * mode, and unchecking the last one finishes it. Finishing calls back into
     * onDestroyActionMode, which nulls actionMode, so the title step then does nothing. Otherwise
     * the title is refreshed, e.g. three checked items show "3 selected".
     */
    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;

        if (hasCheckedItems && actionMode == null)
            // there are some selected items, start the actionMode
            actionMode = startSupportActionMode(actionModeCallback);
        else if (!hasCheckedItems && actionMode != null)
            // there no selected items, finish the actionMode
            actionMode.finish();

        if (actionMode != null)
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
    }
    /**
     * Drops only the reference. The mode itself ends through mode.finish() in the callback, and
     * the next selection then starts a fresh mode.
     */
    public void clearActionMode() {
        if (actionMode != null)
            actionMode = null;
    }
    private android.support.v7.view.ActionMode.Callback actionModeCallback = new android.support.v7.view.ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_menu_image, menu);
            return true;
        }
        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so nothing is
            // refreshed here.
            return false;
        }
        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_unhide:
                    // The selection is read and handed to the task before mode.finish() runs
                    // onDestroyActionMode, which clears the adapter's selection. UnhideTask also
                    // captures the current files array when it is constructed here.
                    SparseBooleanArray checkedItemPositions = adapter.getSelectedItems();
                    new UnhideTask(checkedItemPositions).execute();
                    mode.finish();
                    clearActionMode();
                    return true;
                case R.id.menu_delete:
                    SparseBooleanArray checkedItemPositionsDelete = adapter.getSelectedItems();
                    // Each key is an index into files, which stays the same array throughout this
                    // loop, so every checked file is reached whatever the order. If a delete
                    // fails, the file stays on disk and shows up again in the re-listing below.
                    for (int i = (checkedItemPositionsDelete.size() - 1); i >= 0; i--) {
                        files[checkedItemPositionsDelete.keyAt(i)].delete();
                    }
                    // After deleting, the folder is listed again and a new adapter is bound, so
                    // positions match the remaining files.
                    hiddenDir = new File(getFilesDir().getAbsolutePath()+File.separator+getString(R.string.root_directory)+File.separator+imageDirectory);

                    files = hiddenDir.listFiles();
                    adapter = new FileGridAdapter(LocalPicturesActivity.this,files,mediaType);
                    gridView.setAdapter(adapter);
                    if(files.length<=0){
                        noFilesLayout.setVisibility(View.VISIBLE);
                    }else noFilesLayout.setVisibility(View.GONE);
                    mode.finish();
                    clearActionMode();

                    return true;
                case R.id.menu_share:

                    //===============
                    ArrayList<Uri> shareUris= new ArrayList<Uri>();
                    // Each selected file becomes a content URI through FileProvider under the
                    // authority packageName + ".provider". That lets the receiving app read a file
                    // that lives in this app's internal storage.
                    SparseBooleanArray checkedItemPositionsShare = adapter.getSelectedItems();

                    for (int i = (checkedItemPositionsShare.size() - 1); i >= 0; i--) {
                        Uri bmpUri = FileProvider.getUriForFile(
                                LocalPicturesActivity.this.getApplicationContext(),
                                LocalPicturesActivity.this.getApplicationContext().getPackageName() + ".provider",
                                files[checkedItemPositionsShare.keyAt(i)]
                        );
                        shareUris.add(bmpUri);
                    }
                    Intent shareIntentImage = new Intent();
                    shareIntentImage.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntentImage.putExtra(Intent.EXTRA_SUBJECT,
                            "Shared from " +
                                    getString(R.string.app_name) +
                                    " android app.");
                    if(mediaType.equalsIgnoreCase("image"))
                          shareIntentImage.setType("image/*");
                    else if(mediaType.equalsIgnoreCase("video"))
                        shareIntentImage.setType("video/*");
                    else if(mediaType.equalsIgnoreCase("audio"))
                        shareIntentImage.setType("audio/*");
                    else shareIntentImage.setType("*/*");
                    shareIntentImage.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                    startActivity(shareIntentImage);
                    //==============

                    mode.finish();
                    clearActionMode();

                    return true;

                default:
                    clearActionMode();
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // Runs however the mode ends, including the back gesture and each menu branch's
            // mode.finish(), so the adapter's checkmarks are cleared in this one place.
            adapter.clearSelection();
            clearActionMode();
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected( item);
        }
    }


    /**
     * Lists the folder again each time the screen comes back to the foreground, e.g. after
     * ImageViewActivity or the picker closes, so changes made elsewhere appear. Because this
     * replaces files and adapter, UnhideTask keeps its own reference to the array the selection
     * was made on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        hiddenDir = new File(getFilesDir().getAbsolutePath()+File.separator+getString(R.string.root_directory)+File.separator+imageDirectory);
        // Both log lines print the folder being listed; the second one below also reports how many
        // entries were found.
        Log.e("yyyyyyy","directoryPath -----------------| "+hiddenDir.getAbsolutePath());

        Log.e("LocationPath","directoryPath -----------------| "+hiddenDir.getAbsolutePath());

        files=hiddenDir.listFiles();
        Log.e("LocationPath","files Lenght-------------------| "+files.length);
        adapter = new FileGridAdapter(LocalPicturesActivity.this,files,mediaType);
        gridView.setAdapter(adapter);
        if(files.length<=0){
            noFilesLayout.setVisibility(View.VISIBLE);
        }else noFilesLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results from Acttivities
        switch (requestCode) {

            // Result of openImagePicker, which starts the picker with this same code.
            case 2000:
                try {

                    if (resultCode == RESULT_OK && data != null) {
                        // 2000 is the request code that openImagePicker passes to the picker. Any
                        // exception here is swallowed and leaves the grid as it was.
                        selectedImages = data.getParcelableArrayListExtra("selectedImages");
                        // The task receives the same list object that selectedImages now holds, so
                        // clearing it in the task also empties the field.
                        new HideSelectedTask(selectedImages).execute();
                    }
                } catch (Exception e) {
                }

                break;
            // A single content URI. From KitKat on, read and write access is persisted and the
            // bytes are copied through the content resolver. Before KitKat, the URI is turned into
            // a file path and copied as a file.
            case 2001:
                try {
                    if (resultCode == RESULT_OK && data != null) {
                        Uri mImageUri = data.getData();


                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            // Grants this app's own package read and write access to the URI
                            // before asking for the persistable form below.
                            grantUriPermission(getPackageName(), mImageUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // takePersistableUriPermission throws a SecurityException when the
                            // provider did not offer persistable access. The catch below absorbs
                            // it, so in that case no copy task starts.
                            getContentResolver().takePersistableUriPermission(mImageUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            new HideUriTask().execute(mImageUri);

                       }else {
                           // Pre-KitKat path: getPathFromUri falls back to the URI's path part
                           // when the MediaStore query yields no row.
                           String path = getPathFromUri(mImageUri);
                           new HidePathTask().execute(path);
                       }
                    }
                } catch (Exception e) {
                }

                break;
            default:

                break;
        }
    }

    /**
     * Resolves a URI to a filesystem path through the MediaStore DATA column of the first row.
     * When the query returns no cursor or no rows, the URI's own path part is returned instead.
     * That path part is a real file path only for file URIs.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor;
        // From Jelly Bean on, the overload taking a CancellationSignal is used, with null for no
        // cancellation; earlier releases use the five-argument query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cursor = getContentResolver().query(uri, null, null, null, null, null);
        }else {
            cursor = getContentResolver().query(uri, null, null, null, null);
        }
        if (cursor != null &&cursor.moveToFirst()) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } else {
            return uri.getPath();
        }
    }
    /**
     * Opens the picker in folder mode for up to 20 images, with a camera option and "Camera" as
     * its image directory. What selectedImages holds is preselected. Request code 2000 routes the
     * result to HideSelectedTask.
     */
    public void openImagePicker() {

            ImagePicker.create(this)
                    .folderMode(true)
                    .folderTitle( "Folder")
                    .imageTitle( "Tap to select")
                    .multi()
                    .limit(20)
                    .showCamera( true)
                    .imageDirectory("Camera")
                    .origin(selectedImages)
                    .start(2000);

    }

    /**
     * Copies the single content URI given to execute into the hidden folder. Every path through
     * copyFromUri returns null, so the String result only signals that the work ended.
     */
    private class HideUriTask extends AsyncTask<Uri, Object, String> {
        @Override
        protected String doInBackground(Uri... uris) {

            return copyFromUri(uris);
        }



        @Override
        protected void onProgressUpdate(Object... values) {

            // publishProgress is called with a String[], and a varargs Object... parameter
            // receives that same array, so this cast to String[] holds.
            updateProgress((String[]) values);

        }

        @Override
        protected void onPostExecute(String s) {
            onTaskFinished(s);
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A determinate 0-to-100 dialog that cannot be cancelled, so the screen stays blocked
            // until the copy ends. It replaces the shared progressDialog field, which
            // onTaskFinished later dismisses.
            progressDialog = new ProgressDialog(LocalPicturesActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Hide File");
            progressDialog.setMessage("Hiding Please wait...");
            progressDialog.show();
        }

        /**
         * Streams the URI's bytes into the hidden folder under the name taken from the resolved
         * path, publishing a percentage per 1 KB chunk. A failure at any step is logged or ignored
         * and still returns null, so the caller cannot tell success from failure.
         */
        protected String copyFromUri(Uri... params) {
            InputStream inStream=null;
            OutputStream outStream = null;
            Uri sourceUri = params[0];

            try {
                // If the provider cannot open the URI, inStream stays null and the read loop below
                // throws; that exception is caught and logged.
                inStream = getContentResolver().openInputStream(sourceUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Same folder as hiddenDir, with a trailing separator so the file name can be appended
            // directly.
            String outPath = getApplicationContext().getFilesDir().getAbsolutePath()+ File.separator+getString(R.string.root_directory)+File.separator+imageDirectory+ File.separator;

            // Below KitKat nothing is copied and the method only closes the stream.
            // onActivityResult sends only KitKat and later here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Cursor cursor = getContentResolver().query(sourceUri,
                        null, null, null, null,null);
                long fileSize=0;
                String fileName = null;
                try {
                    if (cursor != null && cursor.moveToFirst()) {

                        // The name is the last path segment of what UriPathUtils resolves, e.g.
                        // "/a/b/IMG_1.jpg" becomes "IMG_1.jpg". If resolution yields null,
                        // fileName stays null and the copy is skipped.
                        fileName = UriPathUtils.getPath(getApplicationContext(), sourceUri);

                        if (fileName != null) {
                            fileName=fileName.substring(fileName.lastIndexOf("/") + 1);
                        }

                        // The size comes from the provider's OpenableColumns.SIZE column and is
                        // the divisor for the progress percentage; a null column leaves it at 0.
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        if (!cursor.isNull(sizeIndex)) {
                            fileSize = Long.parseLong(cursor.getString(sizeIndex));
                        }
                    }
                } finally {
                    // The cursor is closed whether or not a row was found, before any copying
                    // starts.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                long total=0;

                if(fileName!=null) {
                    File folder = new File(outPath);
                    // mkdirs creates root_directory and imageDirectory together when the first
                    // image is hidden.
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    try {
                        // FileOutputStream truncates an existing file, so a hidden file of the
                        // same name is overwritten.
                        outStream = new FileOutputStream(outPath+fileName);
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = inStream.read(buffer)) != -1) {
                            total+=count;
                            // The percentage is computed in long so total*100 cannot overflow for
                            // large files. For example, with fileSize 4096 and four full 1024-byte
                            // reads, the dialog gets 25, 50, 75 and 100.
                            publishProgress(new String[]{""+ (int)((total*100)/fileSize)});
                            outStream.write(buffer, 0, count);
                        }
                        outStream.flush();
                        outStream.close();
                        inStream.close();
                        // Asks the media scanner to re-examine the source URI after it has been
                        // copied in.
                        MediaScanUtils.scanFile(getApplicationContext(), sourceUri);
                        return null;

                    } catch (FileNotFoundException e) {
                        Log.e("tag", "" + e.getMessage());
                    } catch (Exception e) {
                        Log.e("tag", "" + e.getMessage());

                    }
                }

            }

            // Without a resolved name, or after a failed copy, the stream opened above is still
            // open.
            try {
                // Closes the input stream on the paths that return early or fail; a close error is
                // ignored.
                if (inStream != null) inStream.close();
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Reached through onProgressUpdate on the UI thread. It parses the single String
         * percentage back to an int for the dialog, whose maximum is 100.
         */
        protected void updateProgress(String... progress) {

            super.onProgressUpdate(progress);
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        /**
         * Dismisses the dialog if it is still showing, then lists the folder again and rebinds the
         * grid. Each step has its own catch, so an error in dismissing does not stop the grid from
         * refreshing.
         */
        protected void onTaskFinished(String result) {

            super.onPostExecute(result);
            try {
                if (progressDialog != null &&progressDialog.isShowing() ){
                    progressDialog.dismiss();
                }
            }catch (Exception e){}
            try{
                hiddenDir = new File(getFilesDir().getAbsolutePath()+File.separator+getString(R.string.root_directory)+File.separator+imageDirectory);

                files=hiddenDir.listFiles();
                adapter = new FileGridAdapter(LocalPicturesActivity.this,files,mediaType);
                gridView.setAdapter(adapter);
                if(files.length<=0){
                    noFilesLayout.setVisibility(View.VISIBLE);
                }else noFilesLayout.setVisibility(View.GONE);
            }catch (Exception e){}
        }
    }
    /**
     * Copies one file, given by its filesystem path, into the hidden folder; used for pre-KitKat
     * results whose URI was turned into a path.
     */
    private class HidePathTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... strings) {

            return copyFile(strings);
        }



        @Override
        protected void onProgressUpdate(Object... values) {

            updateProgress((String[])values);

        }

        @Override
        protected void onPostExecute(String s) {
            onTaskFinished(s);
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LocalPicturesActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Hide "+title);
            progressDialog.setMessage("Hiding "+title+". Please wait...");
            progressDialog.show();
        }

        /**
         * Splits the input at its last slash into folder and name, e.g. "/x/DCIM/a.jpg" gives
         * "/x/DCIM/" and "a.jpg". It reopens the joined path and writes the same name under
         * outPath. Any exception is logged and the method still returns null.
         */
        protected String copyFile(String... params) {
            InputStream fIn;
            OutputStream fOut;

            String inPath=params[0];
            String outPath = getApplicationContext().getFilesDir().getAbsolutePath()+ File.separator+getString(R.string.root_directory)+File.separator+imageDirectory+ File.separator;
            String fileName = inPath.substring(inPath.lastIndexOf("/") + 1);
            String filePath = inPath.substring(0,inPath.lastIndexOf("/") + 1);

            try {
                File folder = new File(outPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // File.length() of the source gives the divisor for the progress percentage; it
                // reads the same path that is opened on the next line.
                long fileSize =new File(params[0]).length();
                fIn = new FileInputStream(filePath+fileName);
                fOut = new FileOutputStream(outPath+fileName);
                byte[] buf = new byte[1024];
                int len;
                long total=0;
                while ((len = fIn.read(buf)) != -1) {
                    total+=len;
                    publishProgress(new String[]{""+ (int)((total*100)/fileSize)});
                    fOut.write(buf, 0, len);
                }
                fOut.flush();
                fOut.close();
                fIn.close();

                // The scan request points at the source file, not at the hidden copy.
                MediaScanUtils.scanFile(getApplicationContext(), Uri.fromFile(new File(filePath+fileName)));
                return null;
            } catch (FileNotFoundException e) {
                Log.e("tag", e.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());

            }
            return null;
        }

        protected void updateProgress(String... progress) {

            super.onProgressUpdate(progress);
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        protected void onTaskFinished(String result) {

            super.onPostExecute(result);
            try {
                if (progressDialog != null &&progressDialog.isShowing() ){
                    progressDialog.dismiss();
                }
            }catch (Exception e){}
            try{
                hiddenDir = new File(getFilesDir().getAbsolutePath()+File.separator+getString(R.string.root_directory)+File.separator+imageDirectory);

                files=hiddenDir.listFiles();
                adapter = new FileGridAdapter(LocalPicturesActivity.this,files,mediaType);
                gridView.setAdapter(adapter);
                if(files.length<=0){
                    noFilesLayout.setVisibility(View.VISIBLE);
                }else noFilesLayout.setVisibility(View.GONE);
            }catch (Exception e){}
        }
    }
    /**
     * Copies every image from a picker result into the hidden folder, one after another, under a
     * single progress dialog.
     */
    private class HideSelectedTask extends AsyncTask<String, Object, String> {
        /**
         * Shadows the activity's field of the same name; the constructor replaces it with the list
         * passed in.
         */
        private ArrayList<Image> selectedImages = new ArrayList<Image>();

        @Override
        protected String doInBackground(String... strings) {

            return copySelectedImages(strings);
        }



        @Override
        protected void onProgressUpdate(Object... values) {

            updateProgress((String[])values);

        }

        @Override
        protected void onPostExecute(String s) {
            onTaskFinished(s);
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LocalPicturesActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Hide "+title);
            progressDialog.setMessage("Hiding "+title+". Please wait...");
            progressDialog.show();
        }
        /**
         * Called from onActivityResult with the list just stored in the activity's selectedImages,
         * so both names refer to one list.
         */
        public HideSelectedTask( ArrayList<Image> images) {
            selectedImages=images;
        }
        /**
         * A failure on one image is logged and the loop continues with the next, so one bad path
         * does not stop the batch. The progress counter restarts for each image, so the bar climbs
         * to 100 once per file.
         */
        protected String copySelectedImages(String... params) {
            for (int x = 0; x < selectedImages.size(); x++){

                InputStream fIn;
                OutputStream fOut;

                String inPath=selectedImages.get(x).getPath();
                String outPath = getApplicationContext().getFilesDir().getAbsolutePath()+ File.separator+getString(R.string.root_directory)+File.separator+imageDirectory+ File.separator;
                // Only the file name is kept, so two picked images with the same name from
                // different folders end up as one hidden file, the later copy replacing the
                // earlier.
                String fileName = inPath.substring(inPath.lastIndexOf("/") + 1);
                String filePath = inPath.substring(0,inPath.lastIndexOf("/") + 1);

                try {
                    File folder = new File(outPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    long fileSize =new File(selectedImages.get(x).getPath()).length();
                    fIn = new FileInputStream(filePath+fileName);
                    fOut = new FileOutputStream(outPath+fileName);
                    byte[] buf = new byte[1024];
                    int len;
                    long total=0;
                    while ((len = fIn.read(buf)) != -1) {
                        total+=len;
                        publishProgress(new String[]{""+ (int)((total*100)/fileSize)});
                        fOut.write(buf, 0, len);
                    }
                    fOut.flush();
                    fOut.close();
                    fIn.close();

                    // As in HidePathTask, the scan request points at the source file.
                    MediaScanUtils.scanFile(getApplicationContext(), Uri.fromFile(new File(filePath+fileName)));
                } catch (FileNotFoundException e) {
                    Log.e("tag", e.getMessage());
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
         * Besides the usual dismiss and re-listing, it empties the picked list, so the next
         * openImagePicker call starts with nothing preselected.
         */
        protected void onTaskFinished(String result) {

            super.onPostExecute(result);
            try {
                if (progressDialog != null &&progressDialog.isShowing() ){
                    progressDialog.dismiss();
                }
            }catch (Exception e){}
            try{
                // Both clear calls reach the same list instance when the task was built from
                // onActivityResult; the second is then already empty.
                selectedImages.clear();
                LocalPicturesActivity.this.selectedImages.clear();
                hiddenDir = new File(getFilesDir().getAbsolutePath()+File.separator+getString(R.string.root_directory)+File.separator+imageDirectory);

                files=hiddenDir.listFiles();
                adapter = new FileGridAdapter(LocalPicturesActivity.this,files,mediaType);
                gridView.setAdapter(adapter);
                if(files.length<=0){
                    noFilesLayout.setVisibility(View.VISIBLE);
                }else noFilesLayout.setVisibility(View.GONE);
            }catch (Exception e){}
        }
    }
    /**
     * Moves the selected hidden files back to a folder on external storage, one after another,
     * under a single progress dialog.
     */
    private class UnhideTask extends AsyncTask<String, Object, String> {
        /**
         * Position-keyed selection taken from the adapter when Unhide was tapped; only its keys
         * are read.
         */
        SparseBooleanArray checkedPositions;
        // The listing the selection was made on; onResume may list the folder again meanwhile.
        final File[] listedFiles = files;
        @Override
        protected String doInBackground(String... strings) {

            return unhideFiles(strings);
        }



        @Override
        protected void onProgressUpdate(Object... values) {

            updateProgress((String[])values);

        }

        @Override
        protected void onPostExecute(String s) {
            onTaskFinished(s);
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LocalPicturesActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Unhide "+title);
            progressDialog.setMessage("Unhiding "+title+". Please wait...");
            progressDialog.show();
        }
        /**
         * Runs on the UI thread during onActionItemClicked, which is also when the listedFiles
         * initializer captures the current files array.
         */
        public UnhideTask( SparseBooleanArray array) {
            checkedPositions=array;
        }
        /**
         * Moves each selected file by copying it to external storage and then deleting the
         * internal copy. It walks the selection from its last key to its first, and a failure on
         * one file is logged before moving to the next.
         */
        protected String unhideFiles(String... params) {
            for (int x = (checkedPositions.size() - 1); x >= 0; x--) {

                InputStream fIn;
                OutputStream fOut;

                // Positions index the files array as it was listed when the selection was made,
                // kept in listedFiles, so a re-listing while this loop runs does not move them.
                String fullPath=listedFiles[checkedPositions.keyAt(x)].getAbsolutePath();
                // External storage root, then root_directory, then unhideDirectory, which holds
                // the same value as imageDirectory.
                String outPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+getString(R.string.root_directory)+File.separator+unhideDirectory+ File.separator;


                String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                String filePath = fullPath.substring(0,fullPath.lastIndexOf("/") + 1);

                try {
                    File folder = new File(outPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // Size of the internal file, used as the divisor for the per-file percentage.
                    long fileSize =listedFiles[checkedPositions.keyAt(x)].length();
                    fIn = new FileInputStream(filePath+fileName);
                    fOut = new FileOutputStream(outPath+fileName);
                    byte[] buf = new byte[1024];
                    int len;
                    long total=0;
                    while ((len = fIn.read(buf)) != -1) {
                        total+=len;
                        publishProgress(new String[]{""+ (int)((total*100)/fileSize)});
                        fOut.write(buf, 0, len);
                    }
                    fOut.flush();
                    fOut.close();
                    fIn.close();
                    // The internal copy is deleted only once the copy has finished without an
                    // exception. A failed copy jumps to the catch and keeps the hidden file.
                    new File(filePath+fileName).delete();
                    // The scanner broadcast names the restored external file, so media apps can
                    // pick it up.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(outPath+fileName))));
                } catch (FileNotFoundException e) {
                    Log.e("tag", e.getMessage());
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
         * Same ending as the hide tasks: dismiss the dialog, then list the internal folder again
         * so unhidden files disappear from the grid.
         */
        protected void onTaskFinished(String result) {

            super.onPostExecute(result);
            try {
                if (progressDialog != null &&progressDialog.isShowing() ){
                    progressDialog.dismiss();
                }
            }catch (Exception e){}
            try{
                hiddenDir = new File(getFilesDir().getAbsolutePath()+File.separator+getString(R.string.root_directory)+File.separator+imageDirectory);

                files=hiddenDir.listFiles();
                adapter = new FileGridAdapter(LocalPicturesActivity.this,files,mediaType);
                gridView.setAdapter(adapter);
                if(files.length<=0){
                    noFilesLayout.setVisibility(View.VISIBLE);
                }else noFilesLayout.setVisibility(View.GONE);
            }catch (Exception e){}
        }
    }



    /**
     * Fills the Facebook native banner's text views and call-to-action button from the loaded ad
     * and registers the view for interaction. Any lookup or binding error is swallowed, which
     * leaves the banner partly filled.
     */
    private void populateFbAdView(com.facebook.ads.NativeBannerAd nativeAd, View adView,Context context) {
        TextView nativeAdTitle;
        TextView nativeAdSocialContext;
        TextView sponsoredLabel;
        AdIconView nativeAdIconView;
        Button nativeAdCallToAction;

        try {
            nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            nativeAdSocialContext=(TextView)adView.findViewById(R.id.native_ad_social_context);
            sponsoredLabel=(TextView)adView.findViewById(R.id.native_ad_sponsored_label);
            nativeAdIconView=(AdIconView)adView.findViewById(R.id.native_icon_view);

            nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space in the banner layout when the ad
            // has no call to action.
            nativeAdCallToAction.setVisibility(
                    nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);
            // Only the call-to-action button is registered as clickable; the icon view is passed
            // so the library can draw the ad's icon into it.
            nativeAd.registerViewForInteraction(adView,nativeAdIconView, clickableViews);
        }catch (Exception e){}
    }
    /**
     * Shows the Facebook layout, hides the AdMob one and requests a new native banner. The
     * placement id is read from preferences, with a string resource as fallback. Any exception
     * during setup is swallowed.
     */
    public void loadFacebookAd() {
        try {
            googleAdsLayout.setVisibility(View.GONE);
            facebookAdsLayout.setVisibility(View.VISIBLE);

            // A previous banner ad is destroyed before its field is replaced, so only one Facebook
            // ad is held at a time.
            if (fbNativeAd != null) {
                fbNativeAd.destroy();
            }



            nativeBannerContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
            // Inflated without attaching; onAdLoaded adds it to the container, and only once.
            nativeBannerView =(LinearLayout) getLayoutInflater().inflate(R.layout.native_banner_ad_unit_primary_background,
                    nativeBannerContainer, false);
            adChoicesContainer = (RelativeLayout) nativeBannerView.findViewById(R.id.ad_choices_container);
            fbNativeAd = new com.facebook.ads.NativeBannerAd(LocalPicturesActivity.this,
                    preferences.getString("KEY_FB_NATIVE_LOCAL_PICTURE_ACTIVITY", getString(R.string.KEY_FB_NATIVE_LOCAL_PICTURE_ACTIVITY)));

            fbNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    try {
                        Log.e("typeAd",  "========facebook onError---------------- "+error.getErrorMessage());
                        // A Facebook error falls back to AdMob only if no fallback has happened
                        // yet in either direction.
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            loadAdmobAd();
                        }
                    }catch (Exception e){}
                }

                // Stale callbacks are dropped by comparing against the current ad. The shared view
                // is unregistered from any earlier ad before populateFbAdView registers it again
                // for this one, and the AdChoices view is created only on the first load.
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.e("typeAd",  "========facebook onAdLoaded---------------- ");
                    if (fbNativeAd == null || fbNativeAd != ad) {
                        // Ignore callbacks for an ad that is no longer the current one
                        return;
                    }

                    // Add the Native Ad View to your ad container
                    if (!nativeBannerAdded) {
                        // Set before addView so a repeated load never adds the same view twice.
                        nativeBannerAdded = true;
                        nativeBannerContainer.addView(nativeBannerView);
                    }
                    // Unregister last ad
                    fbNativeAd.unregisterView();

                    // Add the AdChoices view once
                    if (adChoicesView == null) {
                        adChoicesView = new com.facebook.ads.AdChoicesView(
                                LocalPicturesActivity.this, fbNativeAd, true);
                        adChoicesContainer.addView(adChoicesView, 0);
                    }

                    // Attach the Native Ad to the Native Ad View
                    populateFbAdView(fbNativeAd, nativeBannerView,LocalPicturesActivity.this);

                    // The listener always returns false, so touches still reach the ad's own click
                    // handling.
                    fbNativeAd.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    switch (view.getId()) {
                                        case R.id.native_ad_call_to_action:

                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    break;
                            }
                            return false;
                        }
                    });
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                    Log.e("typeAd",  "========facebook onMediaDownloaded---------------- "+ad);
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            // Request an ad
            fbNativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);
        }catch (Exception e){}
    }
    /**
     * Shows the AdMob layout, hides the Facebook one and builds an AdLoader for a unified native
     * ad. The unit id is read from preferences, with a string resource as fallback. Any exception
     * during setup is swallowed.
     */
    public void loadAdmobAd(){
        try {
            googleAdsLayout.setVisibility(View.VISIBLE);
            facebookAdsLayout.setVisibility(View.GONE);
            Log.e("WhatsError"
                    ,  "AdsUtils.KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY---------------- | "+
                            preferences.getString("KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY", ""));


            // The unit id is logged just above from the same preference key, with an empty-string
            // default there.
            com.google.android.gms.ads.AdLoader.Builder adLoader = new com.google.android.gms.ads.AdLoader.Builder(this,
                    preferences.getString("KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY",getResources().
                            getString(R.string.KEY_ADMOB_NATIVE_LOCAL_PICTURE_ACTIVITY)));

            adLoader.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {


                    // Each loaded ad is inflated into a fresh small layout and replaces whatever
                    // the placeholder held.
                    FrameLayout frameLayout =
                            findViewById(R.id.fl_adplaceholder);
                    Log.e("WhatsError"
                            ,  "111111111111----------------adView   | ");
                    admobAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob_small, null);
                    Log.e("WhatsError"
                            ,  "222222222222----------------adView   | "+admobAdView);
                    populateAdmobAdView(nativeAd, admobAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(admobAdView);
                }

            });

            // Video assets in the native ad start muted.
            com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            adLoader.withNativeAdOptions(adOptions);

            com.google.android.gms.ads.AdLoader loader = adLoader.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Fall back to the Facebook ad

                    Log.e("GOOGLETest"
                            ,  "adId----- onAdFailedToLoad---errorCode-----| "+errorCode);

                    // An AdMob failure falls back to the Facebook ad, once.
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadFacebookAd();
                    }
                }
            }).build();

            // A default request; the result arrives in the unified-ad listener or in
            // onAdFailedToLoad.
            loader.loadAd(new AdRequest.Builder().build());
        }catch (Exception e){}
    }

    /**
     * Loads nothing unless small banner ads are enabled in AdsConfig and a network is available.
     * "fan" selects Facebook, and both "admob" and any other value select AdMob.
     */
    public void loadAdByType(String type){
        if(AdsConfig.isSmallBannerAdsEnabled(LocalPicturesActivity.this) && NetworkUtils.isNetworkAvailable(LocalPicturesActivity.this)) {
            if(type.equals("fan")){
                Log.e("typeAd",  "========typeAd   FACEBOOK-------------- "+type);

                try{
                    loadFacebookAd();
                }catch (Exception e){
                    Log.e("typeAd",  "========facebookAdsExceptions------------- "+e.getMessage());

                }

            }else if(type.equals("admob")){
                Log.e("typeAd",  "========typeAd   GOOGLE---------------- "+type);
                try {

                   loadAdmobAd();

                }catch (Exception e){}

            }else {
                try {

                    loadAdmobAd();

                }catch (Exception e){}

            }

        }
    }
    /**
     * Walks three configured priorities and loads the first one that is not "disable". For
     * example, priority 1 "disable" and priority 2 "fan" loads Facebook and never reads priority
     * 3. If all three are "disable", no ad loads and both provider layouts stay hidden.
     */
    public void showAds(){
        Log.e("typeAd",  " displayingAds() priorityWise------------- ");
        // When PreferenceHelper's flag is set, no priority is read and the whole ad container is
        // hidden.
        if(!PreferenceHelper.getFlag(LocalPicturesActivity.this)) {
            String AdPriorityString = AdsConfig.getSmallBannerPriority1(LocalPicturesActivity.this);
            Log.e("typeAd",  "AdPriorityString------------- "+AdPriorityString);
            if (!AdPriorityString.equals("disable")) {
                loadAdByType(AdPriorityString);

            } else {

                AdPriorityString= AdsConfig.getSmallBannerPriority2(LocalPicturesActivity.this);
                if (!AdPriorityString.equals("disable")) {
                    loadAdByType(AdPriorityString);

                } else {
                    AdPriorityString= AdsConfig.getSmallBannerPriority3(LocalPicturesActivity.this);
                    if (!AdPriorityString.equals("disable")) {
                        loadAdByType(AdPriorityString);
                    }

                }

            }
        } else {
            adsContainer.setVisibility(View.GONE);
        }

    }
    /**
     * Binds a loaded AdMob ad to the small unified layout. Asset views are registered with the ad
     * view first, their contents filled next, and setNativeAd is called last.
     */
    private void populateAdmobAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd,
                                     UnifiedNativeAdView adView) {

        // The callback only calls through to the base class when a video ends.
        nativeAd.getVideoController().setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }

        });
        // The asset views must be registered before the getters below are used; an unregistered
        // getter returns null and the cast-and-set would fail.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Icon and advertiser may be missing, so check them before showing
        if (nativeAd.getIcon() == null) {
            // GONE removes the icon's space, whereas the advertiser line below uses INVISIBLE and
            // keeps its space.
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

        // Hands the ad to the view once its assets are bound, so the registered asset views are
        // tied to this ad.
        adView.setNativeAd(nativeAd);

    }
}
