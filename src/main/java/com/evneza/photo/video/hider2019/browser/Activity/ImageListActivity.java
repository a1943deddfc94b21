/*
 * Shows the images found on the current browser tab in a three-column selectable grid and saves
 * the chosen ones into app-private storage. onCreate takes its item list from
 * BrowserFragment.currentInstance, so that fragment instance must exist before this screen opens.
 * The options menu either toggles selection on the adapter or starts DownloadTask. DownloadTask
 * reads selectedUrls on a pool thread, while its UI-thread callbacks drive a progress dialog and
 * an ongoing notification, both held in activity fields. The static cancelRequested flag is set
 * from the dialog button, polled between and during downloads, and reset when a run starts and
 * when it ends.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.adapter.ImageGridAdapter;
import com.evneza.photo.video.hider2019.browser.adapter.ItemSpacingDecoration;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageListActivity extends AppCompatActivity  implements
        ImageGridAdapter.ItemClickListener, ImageGridAdapter.ItemLongClickListener{
    /**
     * URLs chosen for download. The download menu item replaces this with the adapter's selection,
     * and DownloadTask reads it from its worker thread.
     */
    ArrayList<String> selectedUrls = new ArrayList<>();
    RecyclerView recyclerView;
    TextView loadingText;
    private ImageGridAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_pictures);

        // The title is copied into a span so its colour can be set. It is dark grey by default,
        // and night mode adds a later span that overrides it; the result is applied only at
        // setTitle below, after both branches.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#252525")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        selectedUrls.clear();

        loadingText = (TextView) findViewById(R.id.tvLoading);

        // Setting the status bar colour needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared, and setStatusBarColor exists only from API 21, hence the
        // version check.
        if (BrowserPrefs.isNightMode(getApplicationContext())){
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#7793AE")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.night_back);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.night_toolbar_bg)));
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21)
            {
                window.setStatusBarColor(this.getResources().getColor(R.color.night_status_bar));
            }
            loadingText.setTextColor(getResources().getColor(R.color.night_text));

            findViewById(R.id.FLMain).setBackgroundColor(Color.parseColor("#000000"));

        }
        getSupportActionBar().setTitle(text);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(5));

        // The adapter is built on the live item list of the current browser tab, which is the same
        // list updateEmptyView checks.
        adapter = new ImageGridAdapter(this,  BrowserFragment.currentInstance.getCurrentTabItems(),false);
        adapter.updateSelection(-1, View.VISIBLE);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        updateEmptyView();
    }

    /**
     * Hides the loading label when the tab has at least one item and otherwise shows a hint. It is
     * called only from onCreate, so the label does not change while the screen stays open.
     */
    private void updateEmptyView() {
        if (BrowserFragment.currentInstance.getCurrentTabItems().size() > 0) {
            loadingText.setVisibility(View.GONE);
        } else {
            loadingText.setText("No Images Detected. Scroll page to detect ");
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_list, menu);
        // Night mode swaps the two menu icons for their dark variants.
        if(BrowserPrefs.isNightMode(getApplicationContext())){
            menu.findItem(R.id.selectAll).setIcon(ContextCompat.getDrawable(this,  R.drawable.night_select_dark));
            menu.findItem(R.id.downloadSelected).setIcon(ContextCompat.getDrawable(this,  R.drawable.night_download));
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.downloadSelected:
                // The selection is read at tap time, and an empty selection only shows a toast and
                // starts nothing.
                selectedUrls = adapter.getSelectedItems();
                if (selectedUrls.size() == 0){
                    Toast.makeText(this, "No Photos Selected", Toast.LENGTH_LONG).show();
                }else {
                    if (BrowserPrefs.isNightMode(getApplicationContext())) {
                        progressDialog = new ProgressDialog(this, R.style.NightModeProgressDialogInNight);
                    }else {
                        progressDialog = new ProgressDialog(this, R.style.NightModeProgressDialog);
                    }
                    // With 3 selected URLs the dialog starts as "Downloading Photos (0/3)", and
                    // onProgressUpdate rewrites the count from there.
                    progressDialog.setMessage("Downloading Photos (0/" + selectedUrls.size() + ")");
                    // Back presses and outside taps are ignored. The Cancel button only raises the
                    // flag, and the worker acts on it at its next check.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelRequested = true;
                        }
                    });
                    progressDialog.show();
                    // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
                    // of queuing behind them on the default serial executor.
                    new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.selectAll:
                adapter.toggleSelectAll();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    // Set by the dialog's cancel button to stop the running download.
    public static volatile boolean cancelRequested = false;
    ProgressDialog progressDialog;

    /**
     * Notification state is created in onPreExecute and reused by onProgressUpdate and
     * onPostExecute. It belongs to the activity, not the task, so each new run replaces it.
     */
    Notification notification ;
    NotificationManager notificationManager;
    int notificationId ;
    NotificationCompat.Builder notificationBuilder;

    /**
     * Takes no parameters, because the URLs come from selectedUrls. Progress values are 1-based
     * item indexes, and the String result is always null.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * totalCount is fixed in onPreExecute; failedCount grows by one for each URL whose
         * download throws.
         */
        int totalCount = 0;
        int failedCount = 0;


        @Override
        protected void onPreExecute() {
            totalCount = selectedUrls.size();
            // The current time cast to int gives the per-run notification id, so separate runs
            // normally post separate notifications.
            notificationId = (int) System.currentTimeMillis();
            notificationBuilder = new NotificationCompat.Builder(ImageListActivity.this);
            notificationBuilder.setTicker("Saving")
                    .setSmallIcon(R.drawable.image_download)
                    .setContentTitle("Browser")
                    .setContentText("Downloading Photos (0/" + totalCount + ")")
                    .setOngoing(true)
                    .setAutoCancel(false);

            notification = notificationBuilder.build();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
            // Reset before the worker starts, so a cancel tapped as soon as the dialog shows holds.
            cancelRequested = false;

            // A one-shot broadcast limited to this package is added as a Cancel action. The
            // notification posted above was built before this call, so the action first appears
            // when onProgressUpdate rebuilds the builder.
            Intent notificationCancelIntent = new Intent("applock.fingerprint.USER_ACTION").setPackage(getPackageName());
            PendingIntent pi = PendingIntent.getBroadcast(ImageListActivity.this.getApplicationContext(),
                    365215, notificationCancelIntent, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.addAction(R.drawable.ic_close_black_24dp, "Cancel", pi);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Because the flag is static, it is shared by every instance of this screen.
            String dir = getString(R.string.image_directory);
            // The loop stops before the next item once cancelRequested is set. publishProgress
            // reports the item about to start, so with 3 URLs the dialog shows 1/3, 2/3 and 3/3 as
            // each one begins.
            for (int i = 0; i < selectedUrls.size() && !cancelRequested ; i++) {
                publishProgress(i + 1);
                File file = null;
                InputStream input = null;
                OutputStream output = null;
                try {
                    String imageURL = selectedUrls.get(i);
                    // The target is <files>/<root_directory>/<image_directory>/ in app-private
                    // storage. It is recomputed for each item and created on first use.
                    String rootPath = getFilesDir().getAbsolutePath() +  File.separator + getString(R.string.root_directory) + File.separator+ dir + File.separator;
                    Log.e("browserDownloading", "Path=========| " + rootPath);
                    Log.e("browserDownloading", "Path Dir Status=========| " + new File(rootPath).exists());

                    if (!new File(rootPath).exists()) {
                        new File(rootPath).mkdirs();
                        Log.e("browserDownloading", "Path Dir Make New=========| " + new File(rootPath).exists());
                    }

                    // The name is the current time in milliseconds followed by "file.jpg",
                    // whatever the image format. It is fresh on each pass, so the exists check
                    // normally lets the download go ahead.
                    String savingPath = rootPath+System.currentTimeMillis()+"file.jpg";
                    Log.e("yyyyyyy", "Saving PATH=========| " + savingPath);

                    file =new File(savingPath);

                    if (!file.exists()){
                        URL url = new URL(imageURL);
                        // This connection is not read. The bytes come from the separate stream
                        // that url.openStream() opens below.
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // A cancel seen here returns at once and skips the remaining items; no
                        // file has been created yet, so nothing is left behind.
                        if (cancelRequested) return null;
                        input = new BufferedInputStream(url.openStream(), 8192);
                        output = new FileOutputStream(file);

                        byte data[] = new byte[1024];
                        int count;
                        // Copies 1 KB per read. On cancel, the partial file is deleted and the
                        // copy stops, and the same flag then ends the outer loop.
                        while ((count = input.read(data)) != -1) {
                            if (!cancelRequested) {
                                output.write(data, 0, count);
                            }else {
                                try {
                                    file.delete();
                                }catch (Exception ignore){
                                }
                                break;
                            }
                        }

                        output.flush();
                        output.close();
                        input.close();
                    }
                } catch (Exception e) {
                    // A failed URL is logged and counted, its partial file is dropped, and the loop
                    // moves on to the next item instead of ending the batch.
                    failedCount++;
                    if (file != null) {
                        file.delete();
                    }
                    Log.e("yyyyyyy", "Exceptions-----------------| " + e.getMessage());
                } finally {
                    // Closes any stream left open when an exception skipped the closes above.
                    // Closing a stream that is already closed has no effect here.
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    } catch (Exception ignore) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            try {
                // Each UI update has its own try, so a failure in the dialog update does not stop
                // the notification update.
                progressDialog.setMessage("Downloading Photos (" + progress[0] + "/" + totalCount + ")");
            }catch (Exception ignore){
            }

            try {
                // The notification bar uses the URL count as its maximum and the 1-based index as
                // its value, so the third of 5 items shows 3/5.
                notificationBuilder
                        .setProgress(selectedUrls.size(), progress[0], false);
                notificationBuilder.setContentText("Downloading Photos (" + progress[0] + "/" + totalCount + ")");
                notificationManager.notify(notificationId, notificationBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String imageURL) {
            try {
                // The result toast appears only when the run was not cancelled, and counts the
                // photos that failed. All steps share one try, so an exception skips the steps
                // after it.
                if (!cancelRequested){
                    // For example, with 5 URLs and 2 failures the toast reads "Download Failed
                    // (2/5)", and with no failures it reads "Photos saved".
                    Toast.makeText(getApplicationContext(), failedCount == 0 ? "Photos saved"
                            : "Download Failed (" + failedCount + "/" + totalCount + ")", Toast.LENGTH_SHORT).show();
                }
                cancelRequested = false;
                notificationManager.cancel(notificationId);
                progressDialog.dismiss();
                adapter.clearSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Item clicks and long clicks are registered with the adapter, but both handlers are empty
     * here.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    protected void onDestroy() {
        // The adapter's selection is cleared before the activity is torn down.
        adapter.clearSelection();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
