/*
 * Hosts a two-tab pictures screen and runs two flows from it. The first copies picked images into
 * a private folder: openPicker starts the image picker with request code 2000. onActivityResult
 * hands the returned list to HidePicturesTask, which copies each file into images_cloud under the
 * app's files directory while a horizontal dialog shows progress, then asks CloudPicturesFragment
 * to reload. The second is rewarded ads: showRewardedAd walks up to three priority settings from
 * AdsConfig and loads a Facebook or AdMob rewarded video, and a granted reward adds a fixed number
 * to the upload limit kept in shared preferences. Both flows share the activity's dialog fields
 * and the preferences editor.
 */
package com.evneza.photo.video.hider2019;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.evneza.photo.video.hider2019.picker.activity.ImagePicker;
import com.evneza.photo.video.hider2019.picker.model.Image;
import com.evneza.photo.video.hider2019.utils.MediaScanUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BasePictureActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The editor is created once in onCreate and reused by both reward callbacks; their writes
     * reach storage only through editor.commit().
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Each onCreate overwrites this with the newest activity, so it exposes the current screen to
     * code that holds no reference to it.
     */
    public static BasePictureActivity instance;

    /**
     * Passed to the picker as its origin so earlier picks show as selected, replaced by the
     * picker's result list, and emptied in onPostExecute so the next pick starts with nothing
     * preselected.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this and the fullscreen
        // flags come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        instance = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cloud_pictures);
        // AdMob hands back its shared rewarded-video object for this activity; showAdmobRewardedAd
        // and its listener reuse this one reference.
        mAdmobRewardedVideo = MobileAds.getRewardedVideoAdInstance(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // This dialog serves the Facebook path as built here; showAdmobRewardedAd replaces the
        // field with a fresh dialog each time it runs.
        loadingDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading video...");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Pictures");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above,
        // so these calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter has to be attached before setupWithViewPager below, because the TabLayout
        // builds its tabs from the adapter's page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The order of addFragment calls fixes the tab order: position 0 is the cloud pictures page
     * and position 1 the ads page.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CloudPicturesFragment(), "CLOUD PICTURES");
        adapter.addFragment(new AdsFragment(), "ADS");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists that addFragment appends to together, so index i in both lists
     * describes the same tab.
     */
    class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Valid positions run from 0 to getCount() - 1; any other index throws
            // IndexOutOfBoundsException from the list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, so it acts like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 matches the code passed to start() in openPicker; a cancelled pick or a null intent
        // leaves the current selection alone.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            try {
                // The extra key must match the one the picker writes its result under; if the list
                // comes back null, size() throws, the empty catch swallows it, and no copy task
                // starts.
                selectedImages = data.getParcelableArrayListExtra("selectedImages");
                Log.e("errorTrace", "fetch selected Images onActivityResult-----------| " + selectedImages.size());
                // An AsyncTask runs only once, so each picker result gets a new task.
                new HidePicturesTask(selectedImages).execute();
            }catch (Exception e){
            }
        }
    }

    public void openPicker()
    {
        // Multi-select in folder view, capped at 20 images, with a camera tile; the result comes
        // back through onActivityResult under request code 2000.
        ImagePicker.create(this)
                .multi()
                .folderTitle("Folder")
                .imageTitle("Tap to select")
                .folderMode(true)
                .limit(20)
                .showCamera(true)
                .imageDirectory("Camera")
                .origin(selectedImages)
                .start(2000);
    }

    // Copies the selected images into the app's private cloud folder and reports progress.
    private class HidePicturesTask extends AsyncTask<String, String, String>
    {
        /**
         * When started from onActivityResult this is the same list object as selectedImages, so
         * the two clear() calls in onPostExecute empty one list.
         */
        private ArrayList<Image> images = new ArrayList<>();
        public HidePicturesTask(ArrayList<Image> list) {
            this.images = list;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A new dialog is stored in the activity field on each run so that onProgressUpdate
            // and onPostExecute, which run on the UI thread, can reach it.
            hideProgressDialog = new ProgressDialog(BasePictureActivity.this);
            hideProgressDialog.setIndeterminate(false);
            // The maximum is 100 because doInBackground publishes a percentage for the file being
            // copied.
            hideProgressDialog.setMax(100);
            hideProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            hideProgressDialog.setCancelable(false);
            hideProgressDialog.setTitle("Hide Pictures");
            hideProgressDialog.setMessage("Hiding Pictures. Please wait...");
            hideProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl)
        {
            // Progress is worked out per file, so the bar climbs from 0 to 100 again for every
            // image rather than across the whole batch.
            int count = images.size();
            for(int i = 0; i< count; i++)
            {
                String imagePath = images.get(i).getPath();
                // The same target folder is built on each pass: the files directory, then the
                // root_directory string resource, then images_cloud.
                String filesPath = getApplicationContext().getFilesDir().getAbsolutePath()
                        + File.separator
                        + getString(R.string.root_directory)
                        + File.separator
                        + "images_cloud"
                        + File.separator;

                // Splits at the last slash: "/sdcard/DCIM/Camera/a.jpg" gives fileName "a.jpg" and
                // originalPath "/sdcard/DCIM/Camera/". The copy keeps only the bare name, and
                // FileOutputStream truncates any existing file of that name.
                String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                String originalPath = imagePath.substring(0, imagePath.lastIndexOf("/") + 1);

                try
                {
                    File folder = new File(filesPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // fileSize is the divisor for the percentage; a zero-length file returns -1 on
                    // its first read, so the division never runs with 0.
                    long fileSize = new File(images.get(i).getPath()).length();
                    InputStream inputStream = new FileInputStream(originalPath + fileName);
                    OutputStream outputStream = new FileOutputStream(filesPath + fileName);

                    byte[] buffer = new byte[1024];
                    long total = 0;
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        total += length;
                        // total is a long, so total * 100 cannot overflow on large files. Example:
                        // fileSize 4096 gives 25 after the first 1024-byte chunk, then 50, 75, and
                        // 100. One update is published per chunk.
                        publishProgress("" + (int) ((total * 100) / fileSize));
                        outputStream.write(buffer, 0, length);
                    }

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    // The media scan is run on the source file's path once its copy has been
                    // written.
                    MediaScanUtils.scanFile(getApplicationContext(), Uri.fromFile(new File(originalPath + fileName)));
                } catch (FileNotFoundException e) {
                    Log.e("tag", e.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Runs on the UI thread and parses back the string that publishProgress sent from the
            // worker thread.
            hideProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused)
        {
            super.onPostExecute(unused);
            try {
                // Dismissing only a dialog that is still showing, with exceptions swallowed, lets
                // the task finish quietly if the window is already gone.
                if (hideProgressDialog != null && hideProgressDialog.isShowing()) {
                    hideProgressDialog.dismiss();
                }
            }catch (Exception e){
            }
            images.clear();
            selectedImages.clear();
            try {
                // The cloud list is reloaded through the fragment's static instance only when one
                // exists; otherwise the copy ends with no refresh.
                if (CloudPicturesFragment.instance != null) {
                    CloudPicturesFragment.instance.loadDriveFiles();
                }
            }catch (Exception e){
            }
        }
    }

    public void showNoInternetSnackbar()
    {
        // The snackbar anchors to R.id.mainView, so that view must exist in layout_cloud_pictures.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.mainView), "No Internet Connection ! Unable to sync", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Shown while a rewarded video loads and dismissed by the load and error callbacks of either
     * ad network.
     */
    public ProgressDialog loadingDialog;
    private RewardedVideoAd mAdmobRewardedVideo;
    /**
     * Holds at most one Facebook ad at a time; loadFacebookRewardedAd destroys any earlier one,
     * and onError sets it back to null.
     */
    private com.facebook.ads.RewardedVideoAd mFacebookRewardedVideo;
    View dialogView;
    public Dialog freemiumDialog;
    /**
     * Owned by HidePicturesTask: created in onPreExecute, updated in onProgressUpdate, and
     * dismissed in onPostExecute.
     */
    ProgressDialog hideProgressDialog;

    /**
     * Runs the whole priority chain again, so a retry can reach a different network if the
     * settings have changed.
     */
    public void retryShowAd() {
        showRewardedAd();
    }

    /**
     * A new dialog is inflated on each call. The first button only closes it; the second closes it
     * and starts another rewarded ad through showRewardedAd. Any exception while building it is
     * swallowed, so no dialog appears.
     */
    public void showFreemiumDialog(boolean freemiumStatus)
    {
        try {
            dialogView = getLayoutInflater().inflate(R.layout.layout_freemium_drive, null);
            freemiumDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            if (freemiumDialog != null && !freemiumDialog.isShowing()) {
                RelativeLayout but_v1 = dialogView.findViewById(R.id.button1);
                but_v1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        freemiumDialog.dismiss();
                    }
                });
                RelativeLayout but_v2 = dialogView.findViewById(R.id.button2);
                but_v2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        freemiumDialog.dismiss();
                        showRewardedAd();
                    }
                });
                freemiumDialog.setContentView(dialogView);
                freemiumDialog.setCancelable(true);
                freemiumDialog.show();
                // The cancel listener is attached after show(); a back press or an outside touch
                // cancels the dialog and dismisses it.
                freemiumDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        freemiumDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * The first priority not set to "disable" picks the network: "fan" loads a Facebook ad, and
     * any other value, "admob" included, shows an AdMob ad. If all three are "disable", no ad
     * runs. Example: priority 1 "disable" and priority 2 "fan" lead to loadFacebookRewardedAd. Any
     * exception ends the call with no ad and no message.
     */
    public void showRewardedAd() {
        try {
            String AdPriorityString = AdsConfig.getRewardPriority1(this);
            Log.e("videoStatus", "AdPriorityString------------- "+AdPriorityString);
            if (AdPriorityString.equals("disable")) {
                String AdPriorityString2 = AdsConfig.getRewardPriority2(this);
                if (AdPriorityString2.equals("disable")) {
                    String AdPriorityString3 = AdsConfig.getRewardPriority3(this);
                    if (AdPriorityString3.equals("disable")) {
                        return;
                    } else {
                        if (AdPriorityString3.equals("fan")) {
                            Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString3);
                            try {
                                loadFacebookRewardedAd();
                            } catch (Exception e) {
                                Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                            }
                        }
                        else if (AdPriorityString3.equals("admob")) {
                            Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString);
                            showAdmobRewardedAd();
                        } else {
                            Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString);
                            showAdmobRewardedAd();
                        }
                    }
                } else {
                    if (AdPriorityString2.equals("fan")) {
                        Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString2);
                        try {
                            loadFacebookRewardedAd();
                        } catch (Exception e) {
                            Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                        }
                    }
                    else if (AdPriorityString2.equals("admob")) {
                        Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString2);
                        showAdmobRewardedAd();
                    } else {
                        showAdmobRewardedAd();
                    }
                }
            } else {
                if (AdPriorityString.equals("fan")) {
                    Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString);
                    try {
                        loadFacebookRewardedAd();
                    } catch (Exception e) {
                        Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                    }
                }
                else if (AdPriorityString.equals("admob")) {
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString);
                    showAdmobRewardedAd();
                } else {
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString);
                    showAdmobRewardedAd();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the loading dialog, builds a Facebook rewarded ad whose placement id comes from the
     * "facebook_raward_id" preference (falling back to a string resource), starts the load, and
     * reacts through the listener.
     */
    public void loadFacebookRewardedAd() {
        try {
            Log.e("typeAd", "========typeAd FACEBOOK DRIVE DisplyRewardedVideosFacebook------------- ");
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // Only one Facebook ad object is kept: any earlier one gets destroy() and is dropped before
            // a new one is built.
            if (mFacebookRewardedVideo != null) {
                mFacebookRewardedVideo.destroy();
                mFacebookRewardedVideo = null;
            }
            mFacebookRewardedVideo = new com.facebook.ads.RewardedVideoAd(this, preferences.getString("facebook_raward_id", getString(R.string.KEY_FB_REWARD)));
            mFacebookRewardedVideo.loadAd(false);
            mFacebookRewardedVideo.setRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD"));
            mFacebookRewardedVideo.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoCompleted() {
                    try
                    {

                        try {
                            String UploadSizeAllows = preferences.getString(StorageHelper.defaultUploadedKey,getString(R.string.cloud_limit_in_mb));
                            Log.e("remainSizeToUpload", "UploadSizeAllows----------------------| "+UploadSizeAllows);
                            Log.e("remainSizeToUpload", "           getString(R.string.cloud_limit_extends)----------------------| "+getString(R.string.cloud_limit_extends));
                            Log.e("remainSizeToUpload", "           Integer.parseInt(getString(R.string.cloud_limit_extends)----------------------| "+Integer.parseInt(getString(R.string.cloud_limit_extends)));
                            int finalSize = ((Integer.parseInt(UploadSizeAllows)) + (Integer.parseInt(getString(R.string.cloud_limit_extends))));
                            Log.e("remainSizeToUpload", "UploadSizeAllows extended"+String.valueOf(Integer.parseInt(getString(R.string.cloud_limit_extends))+"MB ----------------------| "+finalSize));
                            editor.putString(StorageHelper.defaultUploadedKey, String.valueOf(finalSize));
                            Log.e("remainSizeToUpload", "UploadSizeAllows now ----------------------| "+ String.valueOf(finalSize));
                            // Marks that a reward has been granted; showFreemiumDialog callers
                            // read this flag with a default of false.
                            editor.putBoolean("rewardSetup_drive",true);
                            editor.commit();
                        }catch (Exception e)
                        {
                        }

                    }
                    catch (Exception e)
                    {
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                }

                @Override
                public void onAdLoaded(Ad facebookAd) {
                    try {
                        if(mFacebookRewardedVideo != null){
                            if(loadingDialog != null)
                            {
                                if( loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                            }
                            mFacebookRewardedVideo.show();
                            showFreemiumDialog(preferences.getBoolean("rewardSetup_drive", false));
                        }
                    }catch (Exception e)
                    {
                    }
                }
                @Override
                public void onAdClicked(Ad facebookAd) {
                }

                @Override
                public void onLoggingImpression(Ad facebookAd) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Toast.makeText(BasePictureActivity.this, "Video Loading Failed ! Try again", Toast.LENGTH_SHORT).show();
                    try
                    {
                        if(mFacebookRewardedVideo != null)
                        {
                            mFacebookRewardedVideo.destroy();
                            mFacebookRewardedVideo=null;
                        }
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Only showAdmobRewardedAd calls this; the placement id comes from the "admob_raward_id"
     * preference, falling back to the KEY_ADMOB_REWARD resource.
     */
    private void loadAdmobRewardedAd() {
        mAdmobRewardedVideo.loadAd(preferences.getString("admob_raward_id", this.getResources().getString(R.string.KEY_ADMOB_REWARD)),
                new AdRequest.Builder().build());
        Log.e("typeAd", "------------mGoogleRewardedVideoAdDrive | loadRewardedVideoAdDrive-----------");
    }

    public void showAdmobRewardedAd()
    {
        try {
            Log.e("typeAd", "-------------DisplayRewardedVideosDriveGoogle()-----------");
            // Replaces the loadingDialog field with a new dialog, so the Facebook callbacks
            // dismiss whichever dialog was built last.
            loadingDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("Loading video...");
            loadingDialog.show();
            // The load is started before the listener below is set.
            loadAdmobRewardedAd();
            Log.e("typeAd", "------------mGoogleRewardedVideoAdDrive |||| loadRewardedVideoAdDrive-----------");
            mAdmobRewardedVideo.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    try {
                        Log.e("typeAd", "------------onRewardedVideoAdLoaded 1-----------");
                        // The isLoaded check makes sure show() is called only when an ad is ready.
                        if (mAdmobRewardedVideo != null && mAdmobRewardedVideo.isLoaded())
                        {
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            mAdmobRewardedVideo.show();

                            showFreemiumDialog(preferences.getBoolean("rewardSetup_drive", false));
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    Toast.makeText(BasePictureActivity.this, "Video Loading Failed ! Try again", Toast.LENGTH_SHORT).show();
                    try {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (mAdmobRewardedVideo != null) {
                            mAdmobRewardedVideo.destroy(BasePictureActivity.this);
                            mAdmobRewardedVideo.destroy();
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e("typeAd", "onRewardedVideoAdOpened---------/ ");
                }

                // Uses the same sum as the Facebook completion callback: the stored limit plus
                // cloud_limit_extends, saved as a string along with the rewardSetup_drive flag.
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    try {
                        try {
                            String UploadSizeAllows = preferences.getString(StorageHelper.defaultUploadedKey,getString(R.string.cloud_limit_in_mb));
                            Log.e("remainSizeToUpload", "UploadSizeAllows----------------------| "+UploadSizeAllows);
                            Log.e("remainSizeToUpload", "           getString(R.string.cloud_limit_extends)----------------------| "+getString(R.string.cloud_limit_extends));
                            Log.e("remainSizeToUpload", "           Integer.parseInt(getString(R.string.cloud_limit_extends)----------------------| "+Integer.parseInt(getString(R.string.cloud_limit_extends)));
                            int finalSize = ((Integer.parseInt(UploadSizeAllows)) + (Integer.parseInt(getString(R.string.cloud_limit_extends))));
                            Log.e("remainSizeToUpload", "UploadSizeAllows extended"+String.valueOf(Integer.parseInt(getString(R.string.cloud_limit_extends))+"MB ----------------------| "+finalSize));
                            editor.putString(StorageHelper.defaultUploadedKey, String.valueOf(finalSize));
                            Log.e("remainSizeToUpload", "UploadSizeAllows now ----------------------| "+ String.valueOf(finalSize));
                            editor.putBoolean("rewardSetup_drive",true);
                            editor.commit();
                        }catch (Exception e)
                        {
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRewardedVideoStarted() {
                    Log.e("typeAd", "onRewardedVideoStarted---------/ ");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.e("typeAd", "onRewardedVideoAdClosed---------/ ");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.e("premium", "onRewardedVideoAdLeftApplication---------/ ");
                    try {
                        if (mAdmobRewardedVideo != null) {
                            mAdmobRewardedVideo.destroy(BasePictureActivity.this);
                            mAdmobRewardedVideo.destroy();
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
        } catch (Exception e) {
        }
    }
}
