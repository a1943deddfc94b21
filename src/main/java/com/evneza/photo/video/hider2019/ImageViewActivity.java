/*
 * Shows the pictures in one folder of the app's private storage in a swipeable full-screen pager,
 * and lets the user share, delete or copy out the one on screen. onCreate lists the folder once
 * into files, and every later action reads files[currentPosition]. For the cloud folder it also
 * builds a Google Drive client and takes a list of MediaItem entries from the launching intent, so
 * a delete can remove both the local copy and the Drive file. Each background task shows its own
 * ProgressDialog in the shared progressDialog field, then relists the folder and rebuilds the
 * pager so the index and toolbar title follow the new file set.
 */
package com.evneza.photo.video.hider2019;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.api.client.http.HttpTransport;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.evneza.photo.video.hider2019.adapter.ImagePagerAdapter;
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

public class ImageViewActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Folder name passed in the "directory" extra, relative to the root directory inside
     * getFilesDir(). It is also compared against the cloud folder name to choose between the cloud
     * and local branches.
     */
    String directory;
    File currentDir;
    /**
     * Snapshot from listFiles(), in whatever order the file system returns. It is replaced after
     * every delete or unhide so that it matches what the pager shows.
     */
    File[] files;
    ImagePagerAdapter adapter;
    ViewPager pager;
    /**
     * Index into files of the picture on screen. It is kept in step with the pager by
     * onPageSelected and clamped after each relist.
     */
    int currentPosition = 0;
    Toolbar toolbar;
    /**
     * One dialog field shared by all three tasks; each task's onPreExecute replaces it and its
     * onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    public Drive driveService;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Filled only for the cloud folder. The cloud delete reads it at the pager's index, so it must
     * line up by position with files.
     */
    ArrayList<MediaItem> cloudData=new ArrayList<>();

    /**
     * OAuth scopes requested for the Drive credential: app data, app-created files and full Drive.
     */
    private static final String[] SCOPES = {DriveScopes.DRIVE_APPDATA, DriveScopes.DRIVE_FILE, DriveScopes.DRIVE};
    public com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which is why the window flags come ahead of
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();


        // The account comes from the "CloudEmail" preference, or an empty name if none is stored.
        // Exponential back-off makes the credential retry failed token requests with growing
        // delays.
        credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(this, Arrays.asList(SCOPES))
                .setSelectedAccountName(prefs.getString("CloudEmail", ""))
                .setBackOff(new com.google.api.client.util.ExponentialBackOff());

        Log.e("migrateError", "mCredential----------------------22 | " + credential);


        HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
        com.google.api.client.json.jackson2.JacksonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
        // The Drive client sends its requests through the credential above. Its root URL comes
        // from a string resource.
        driveService = new Drive.Builder(transport, jsonFactory, credential)
                .setRootUrl(getString(R.string.drive_root_url))
                .setApplicationName(getResources().getString(R.string.app_name))
                .build();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Shows the back arrow; a tap on it arrives as android.R.id.home in onOptionsItemSelected
        // and closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        directory = getIntent().getStringExtra("directory");

        Log.e("CurrentDirForImages", "-------------- "+directory);
        currentPosition = getIntent().getIntExtra("CurrentPosition", 0);
        // The path is getFilesDir()/root_directory/directory, built the same way in each place the
        // folder is relisted.
        currentDir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + directory);
        // Returns null if the folder does not exist or cannot be read; files.length further down
        // assumes it does exist.
        files = currentDir.listFiles();
        if(directory.equals(getString(R.string.image_directory_cloud))) {
            cloudData = (ArrayList<MediaItem>) getIntent().getSerializableExtra("dataFile");
            Log.e("CurrentDirForImages", "dataCloud 1-------------- "+cloudData);
            if(cloudData!=null && cloudData.size()>0){
                Log.e("CurrentDirForImages", "dataCloud.size() 1-------------- "+cloudData.size());
            }
            Log.e("CurrentDirForImages", "dataCloud.size() mCurrentPosition-------------- "+currentPosition);

            // The intent's list is reversed in place, so index 0 becomes its last entry before any
            // index is used for a delete.
            Collections.reverse(cloudData);
        }
        // The title is 1-based: starting at position 2 of 5 files shows "3/5".
        getSupportActionBar().setTitle((currentPosition+1)+"/"+files.length);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new ImagePagerAdapter(this, files);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);
        // Only onPageSelected does any work. It keeps currentPosition, and so every menu action,
        // pointing at the picture the user swiped to.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                toolbar.setTitle((currentPosition+1) + "/" + (files.length));
                Log.e("finalPostionChanged", "----------------| " + currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                           int positionOffsetPixels) {
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception inside the switch is swallowed, and the method then falls through to
        // super.onOptionsItemSelected.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.menu_share:


                    Uri uri;
                    try {
                        // The authority is the package name plus ".provider", so a FileProvider
                        // must be declared with that authority for the URI to be built. The MIME
                        // type then comes from the content resolver for that URI.
                        uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", files[currentPosition]);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType(getContentResolver().getType(uri));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        try {
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, "No application found to open this file.", Toast.LENGTH_LONG).show();

                        }
                        return true;
                    } catch (Exception e) {
                        // Any failure building the URI or the intent reports the item as not
                        // handled instead of crashing.
                        return false;
                    }

                case R.id.menu_delete:

                    // Cloud pictures are deleted only after confirmation and only with a network
                    // connection, since the Drive file is removed too. Local pictures are deleted
                    // at once with no prompt.
                    if (directory.equals(getString(R.string.image_directory_cloud))) {
                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar).create();
                        alertDialog.setTitle("Delete");
                        alertDialog.setMessage("Are you sure you want to delete selected cloud Pictures ?");

                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (NetworkUtils.isNetworkAvailable(ImageViewActivity.this)) {

                                    Log.e("crashes", "position--------| " + currentPosition);
                                    try {
                                        Log.e("crashes", "positionDelete--------| " + pager.getCurrentItem());
                                        // This block only reads and logs the Drive id and local
                                        // path, and any exception in it is ignored. The task below
                                        // makes its own lookup by the pager's current index.
                                        if(cloudData!=null && cloudData.size()>0) {
                                            Log.e("crashes", "dataCloud--------| " + cloudData);

                                            String id = cloudData.get(currentPosition).getName();
                                            String fullPath = cloudData.get(currentPosition).getTitle();

                                            Log.e("crashes", "id---------------| " + id);
                                            Log.e("crashes", "Path-------------| " + fullPath);
                                        }
                                    } catch (Exception e) {

                                    }

                                    // The item is taken at pager.getCurrentItem(), not
                                    // currentPosition; both normally match because onPageSelected
                                    // updates the field.
                                    DeleteImageTask task = new DeleteImageTask(cloudData.get(pager.getCurrentItem()));
                                    task.execute();

                                } else {
                                    Toast.makeText(ImageViewActivity.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        return true;
                    } else {
                        try {
                            // The return value of delete() is ignored; the relist below decides
                            // what the pager shows, so a failed delete just shows the same file
                            // again.
                            files[currentPosition].delete();

                            currentDir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + directory);
                            files = currentDir.listFiles();
                            if (files.length > 0) {
                                // Clamps the index after the list shrinks: deleting position 4 of
                                // 5 leaves 4 files, min(4, 3) = 3, and the title reads "4/4".
                                currentPosition = Math.min(currentPosition, files.length - 1);
                                toolbar.setTitle((currentPosition + 1) + "/" + (files.length));


                                // The old page views are cleared before a new adapter replaces the
                                // old one, so pages built for the previous array are not kept.
                                pager.removeAllViews();
                                adapter = new ImagePagerAdapter(this, files);
                                pager.setAdapter(adapter);
                                pager.setCurrentItem(currentPosition);
                            } else {
                                // Nothing left to show, so the screen closes.
                                finish();
                            }

                        } catch (Exception e) {

                        }
                        return true;
                    }


                case R.id.menu_unhide:
                    // Cloud pictures are copied out and kept; local pictures are moved out, their
                    // private copy deleted after the copy.
                    if (directory.equals(getString(R.string.image_directory_cloud))) {
                        CloudSaveTask saveTask = new CloudSaveTask();
                        saveTask.execute(files[currentPosition].getAbsolutePath());
                    } else {
                        UnhideImageTask task = new UnhideImageTask();
                        task.execute(files[currentPosition].getAbsolutePath());
                    }
                    return true;
            }
        } catch (Exception e) {

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves one picture from private storage to root_directory/image_directory on external
     * storage, then relists the folder. It takes the absolute source path as its only argument.
     */
    private class UnhideImageTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Horizontal style with max 100, so the numbers sent through publishProgress act as
            // percentages.
            progressDialog = new ProgressDialog(ImageViewActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Unhide image");
            progressDialog.setMessage("Unhiding image. Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            String sourceFile = f_url[0];
            // The destination folder ends with a separator, so the file name is simply appended to
            // it.
            String destDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + getString(R.string.image_directory) + File.separator;
            // Splits the path at its last "/": "/a/b/pic.jpg" gives name "pic.jpg" and folder
            // "/a/b/"; joined again they make the same path.
            String sourceFileName = sourceFile.substring(sourceFile.lastIndexOf("/") + 1);
            String sourcePath = sourceFile.substring(0, sourceFile.lastIndexOf("/") + 1);

            InputStream in = null;
            OutputStream out = null;
            try {
                File dir = new File(destDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                long total = 0;
                File file = new File(f_url[0]);
                // The size read before copying is the divisor for the percentage. For an empty
                // file the first read returns -1, so the loop never divides by zero.
                total = file.length();
                in = new FileInputStream(sourcePath + sourceFileName);
                // A file of the same name already in the destination is overwritten.
                out = new FileOutputStream(destDir + sourceFileName);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len1;
                long total1 = 0;
                while ((len1 = in.read(buf)) != -1) {
                    total1 += len1;
                    // The multiply is done in long before dividing, so large files do not
                    // overflow: 1024 of 2048 bytes gives 1024*100/2048 = 50.
                    int progress = (int) (total1 * 100 / total);
                    publishProgress("" + progress);
                    out.write(buf, 0, len1);
                }
                in.close();
                out.flush();
                out.close();
                // The private copy is deleted only after both streams closed normally; any
                // exception jumps past this line and leaves the source in place.
                new File(sourcePath + sourceFileName).delete();

                // Asks the media scanner to index the new file so gallery apps can find it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destDir + sourceFileName))));
            } catch (FileNotFoundException fnfe) {
                Log.e("tag", fnfe.getMessage());
            } catch (Exception e) {
                Log.e("tag", String.valueOf(e.getMessage()));
            } finally {
                // A failed read or write leaves the streams open; they are closed here either way.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            // Progress arrives as a String and is parsed back to an int here on the UI thread.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                // Dismissal is guarded and wrapped in try, since the dialog may already be gone or
                // the window detached by the time the task ends.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            }

            try {
                // Same relist and clamp as the local delete, so the pager stops showing the file
                // that was moved out.
                currentDir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + directory);
                files = currentDir.listFiles();
                if (files.length > 0) {
                    currentPosition = Math.min(currentPosition, files.length - 1);
                    toolbar.setTitle((currentPosition + 1) + "/" + (files.length));


                    pager.removeAllViews();
                    adapter = new ImagePagerAdapter(ImageViewActivity.this, files);
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(currentPosition);
                } else {
                    finish();
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Copies a cloud folder picture to root_directory/image_directory_cloud on external storage
     * without deleting the private copy. The copy and progress logic matches UnhideImageTask, but
     * the destination differs and nothing is relisted afterwards.
     */
    private class CloudSaveTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ImageViewActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Unhiding image. Please wait...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... f_url) {
            String sourceFile = f_url[0];
            String destDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + getString(R.string.image_directory_cloud) + File.separator;
            String sourceFileName = sourceFile.substring(sourceFile.lastIndexOf("/") + 1);
            String sourcePath = sourceFile.substring(0, sourceFile.lastIndexOf("/") + 1);

            InputStream in = null;
            OutputStream out = null;
            try {
                File dir = new File(destDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                long total = 0;
                File file = new File(f_url[0]);
                total = file.length();
                in = new FileInputStream(sourcePath + sourceFileName);
                out = new FileOutputStream(destDir + sourceFileName);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len1;
                long total1 = 0;
                while ((len1 = in.read(buf)) != -1) {
                    total1 += len1;
                    int progress = (int) (total1 * 100 / total);
                    publishProgress("" + progress);
                    out.write(buf, 0, len1);
                }
                in.close();
                out.flush();
                out.close();

                // Indexes the copy for the gallery; the source stays, so the pager needs no
                // refresh.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destDir + sourceFileName))));
            } catch (FileNotFoundException fnfe) {
                Log.e("tag", fnfe.getMessage());
            } catch (Exception e) {
                Log.e("tag", String.valueOf(e.getMessage()));
            } finally {
                // A failed read or write leaves the streams open; they are closed here either way.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            if (progressDialog != null)
                progressDialog.dismiss();
            // The toast is shown after every run; doInBackground always returns null, so no
            // success or failure reaches this method.
            Toast.makeText(ImageViewActivity.this, "Picture saved in gallery", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Deletes one cloud picture: first the local file at the item's title path, then the Drive
     * file whose id is the item's name. It then refreshes the cloud list and this pager.
     */
    private class DeleteImageTask extends AsyncTask<String, String, String> {


        /**
         * The MediaItem is fixed when the task is built, so the item deleted is the one chosen
         * when the user confirmed, even if the pager moves meanwhile.
         */
        MediaItem item;

        public DeleteImageTask(MediaItem item) {
            super();
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ImageViewActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Deleting " + item.getPath());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            //Delete File
            try {
                // A failure here is only logged, and the Drive delete below still runs.
                if (new File(item.getTitle()).exists())
                    new File(item.getTitle()).delete();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                Log.e("download", "FILE Exceptions-------------- " + e.getMessage());
            }

            try {
                // A synchronous Drive API call, which is why it runs in doInBackground. An
                // IOException makes the task return "failed", but onPostExecute does not look at
                // the result.
                driveService.files().delete(item.getName()).execute();
            } catch (IOException e) {
                Log.e("Error: ", e.getMessage());
                Log.e("download", "FILE Exceptions-------------- " + e.getMessage());
                return "failed";
            }

            return "Done";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }


        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            }

            try {
                // CloudPicturesFragment exposes a static instance; if one exists it reloads its
                // Drive listing so the deleted picture leaves that list too.
                if (CloudPicturesFragment.instance != null)
                    CloudPicturesFragment.instance.loadDriveFiles();
            } catch (Exception e) {
            }

            // The deleted item leaves cloudData too, so it keeps indexing the same files as the
            // pager.
            cloudData.remove(item);

            try {
                // The private folder is relisted and the index clamped the same way as after a
                // local delete; an empty folder closes the screen.
                currentDir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + directory);
                files = currentDir.listFiles();
                if (files.length > 0) {
                    currentPosition = Math.min(currentPosition, files.length - 1);
                    toolbar.setTitle((currentPosition + 1) + "/" + (files.length));


                    pager.removeAllViews();
                    adapter = new ImagePagerAdapter(ImageViewActivity.this, files);
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(currentPosition);
                } else {
                    finish();
                }
            } catch (Exception e) {

            }
        }

    }

}
