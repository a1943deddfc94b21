/*
 * Hosts a two-tab video screen, copies videos picked in a video picker into an app-private folder
 * on a background task, and runs a chain of rewarded-video ad providers whose rewards raise a
 * stored upload allowance. The picker result arrives in onActivityResult, which starts
 * HideVideosTask; that task streams each file, reports percent progress to a horizontal dialog,
 * and on finishing asks the phone-videos fragment to reload. The ad path starts at
 * showRewardAdByPriority, which picks the Facebook or Google loader from configured priorities.
 * The loaders share loadingDialog, prefs and prefsEditor with their callbacks, which dismiss the
 * dialog, show the ad and the freemium dialog, and write the enlarged limit.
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
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.evneza.photo.video.hider2019.picker.activity.VideoPicker;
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

/**
 * Activity behind the cloud-videos layout; its public ad and dialog methods are the entry points
 * other screens use through the static instance.
 */
public class BaseVideoActivity extends AppCompatActivity {
    /**
     * Set to the newest created activity in onCreate, so the static handle always points at the
     * last one built.
     */
    public static BaseVideoActivity instance = null;
    private ViewPager viewPager;
    /**
     * Passed to the picker as the preselection and replaced by its result; the same list object is
     * handed to HideVideosTask, which clears it when done.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Created fresh by each HideVideosTask run and shared by its pre-execute, progress and finish
     * steps.
     */
    ProgressDialog hideProgressDialog;
    SharedPreferences prefs;
    /**
     * One editor reused by both reward callbacks; their changes are only persisted by the commit
     * each of them calls.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Built here for the Facebook path, but loadGoogleRewardAd replaces it with a new dialog each
     * time, so callbacks always act on the most recent one.
     */
    public ProgressDialog loadingDialog;
    View freemiumView;
    /**
     * Rebuilt by every showFreemiumDialog call; the click and cancel listeners dismiss whichever
     * dialog this field holds at that moment.
     */
    public Dialog driveDialog;
    private TabLayout tabLayout;
    private com.facebook.ads.RewardedVideoAd facebookRewardAd;
    /**
     * A single Google rewarded instance fetched once in onCreate; each Google load reuses it and
     * sets a new listener.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd googleRewardAd;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Window features must be requested before any content is added, so this and the
        // fullscreen flags come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cloud_videos);
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        loadingDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading video...");

        // Obtained once per activity; loadGoogleRewardAd relies on this being non-null before it
        // loads.
        googleRewardAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(BaseVideoActivity.this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Videos");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Turns on the toolbar's up arrow, whose clicks arrive as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linking the tabs after the adapter is set lets them read their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button; the superclass call still runs
        // afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Tab order follows addFragment order: position 0 is the videos fragment, position 1 the ads
     * fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        CloudPagerAdapter adapter = new CloudPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PhoneVideosFragment(), "CLOUD VIDEOS");
        adapter.addFragment(new AdsFragment(), "ADS");
        viewPager.setAdapter(adapter);
    }


    /**
     * Opens the picker in multi-select folder mode, capped at 20 items and preselecting the
     * current list; its result comes back to onActivityResult under request code 2000.
     */
    public void openVideoPicker() {
        VideoPicker.with(this).setFolderMode(true).setFolderTitle("Folder")
                .setImageTitle("Tap to select")
                .setMultipleMode()
                .setShowCamera(false).setMaxSize(20).setSelectedImages(selectedImages)
                .start(2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 matches the code passed to start in openVideoPicker; other codes and cancelled or
        // empty results are ignored.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    // The picker returns its list under the "selectedImages" extra; any failure
                    // reading it or starting the task is swallowed, so nothing is copied.
                    selectedImages = data.getParcelableArrayListExtra("selectedImages");
                    // the task casts its raw parameters to String[], so pass a String array
                    new HideVideosTask(selectedImages).execute(new String[0]);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Raw AsyncTask whose Object callbacks cast and forward to the typed methods below, so the
     * copy runs off the main thread and the dialog updates on it.
     */
    private class HideVideosTask extends AsyncTask {
        private ArrayList<Image> images = new ArrayList<>();

        public HideVideosTask(ArrayList<Image> selected) {
            // Keeps a reference to the caller's list rather than a copy, which is why clearing
            // here also clears selectedImages.
            images = selected;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A determinate 0 to 100 bar that cannot be cancelled, so the user waits until
            // onHideFinished dismisses it.
            hideProgressDialog = new ProgressDialog(BaseVideoActivity.this);
            hideProgressDialog.setIndeterminate(false);
            hideProgressDialog.setMax(100);
            hideProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            hideProgressDialog.setCancelable(false);
            hideProgressDialog.setTitle("Hide Videos");
            hideProgressDialog.setMessage("Hiding Videos. Please wait...");
            hideProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast only succeeds because execute is handed a String array; any other argument
            // type would fail here.
            return hideVideos((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // hideVideos always returns null, so the finish step gets a null string.
            onHideFinished((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        /**
         * Copies each picked file in turn into the private folder; a failure on one file is logged
         * and the loop moves on to the next.
         */
        protected String hideVideos(String... params) {
            int count = images.size();
            for (int i = 0; i < count; i++) {
                String file_path = images.get(i).getPath();
                // Target is <app files dir>/<root_directory>/<video_directory_cloud>/, built again
                // for every file.
                String destinationPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator +
                        getString(R.string.root_directory) + File.separator + getString(R.string.video_directory_cloud) + File.separator;
                // Splits at the last slash: "/sdcard/DCIM/a.mp4" gives name "a.mp4" and parent
                // "/sdcard/DCIM/"; with no slash the name is the whole path and the parent is
                // empty.
                String imageName = file_path.substring(file_path.lastIndexOf("/") + 1);
                String parentDirectoryPath = file_path.substring(0, file_path.lastIndexOf("/") + 1);

                try {

                    File file = new File(destinationPath);
                    // mkdirs creates any missing parent folders too; its result is not checked, so
                    // a failure shows up later as the output stream throwing.
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Used only as the divisor for the percent; an empty file never enters the
                    // read loop, so it is copied without dividing.
                    long fileSize = new File(images.get(i).getPath()).length();
                    InputStream in = new FileInputStream(parentDirectoryPath + imageName);
                    OutputStream out = new FileOutputStream(destinationPath + imageName);
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        total += length;
                        // Percent of this file alone, e.g. 512000 of 1024000 bytes gives
                        // (512000*100)/1024000 = 50; it restarts near 0 for each new file.
                        publishProgress(new String[]{"" + (int) ((total * 100) / fileSize)});
                        out.write(buffer, 0, length);
                    }
                    // Flushing and closing before the scan means the copy is complete on disk when
                    // the scan runs.
                    out.flush();
                    out.close();
                    in.close();
                    // Scans the source path, not the copy, so the media index refreshes the picked
                    // file's entry.
                    MediaScanUtils.scanFile(getApplicationContext(), Uri.fromFile(new File(parentDirectoryPath + imageName)));
                } catch (FileNotFoundException e) {
                    Log.e("tag", e.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
            }
            // No summary is produced; success or failure per file is only visible in the log.
            return null;
        }

        /**
         * Turns the published string back into an int, e.g. "50" sets the bar to half.
         */
        protected void updateProgress(String... progress) {
            super.onProgressUpdate(progress);
            hideProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Runs on the main thread after the loop: it dismisses the bar, empties the lists and
         * refreshes the list fragment.
         */
        protected void onHideFinished(String result) {
            super.onPostExecute(result);
            try {
                if (hideProgressDialog != null)
                    hideProgressDialog.dismiss();
            } catch (Exception e) {
            }
            // Both lists are the same object, so the next picker opening starts with no
            // preselection.
            images.clear();
            selectedImages.clear();
            try {
                // The reload only happens if the fragment has published its static instance;
                // otherwise the finish is silent.
                if (PhoneVideosFragment.instance != null)
                    PhoneVideosFragment.instance.reloadFiles();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Keeps fragments and titles in two parallel lists, so index i in each always describes the
     * same page.
     */
    class CloudPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public CloudPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment, so each page reuses the instance created in
            // setupViewPager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Must be called before setAdapter; the pair is appended so its index becomes its tab
         * position.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }


    /**
     * Needs a view with id mainView in the current layout to anchor the snackbar.
     */
    public void showNoInternetMessage() {
        Snackbar.make(findViewById(R.id.mainView), "No Internet Connection ! Unable to sync", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Entry point for other screens; it just runs the same priority chain as the freemium dialog's
     * second button.
     */
    public void requestRewardAd() {
        showRewardAdByPriority();
    }

    /**
     * Builds a fresh view and dialog on each call; the finishedValidity argument does not change
     * what is shown.
     */
    public void showFreemiumDialog(boolean finishedValidity) {
        try {
            freemiumView = getLayoutInflater().inflate(R.layout.layout_freemium_drive, null);

            driveDialog = new Dialog(BaseVideoActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            if (!driveDialog.isShowing()) {
                ((RelativeLayout) freemiumView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        driveDialog.dismiss();
                    }
                });
                ((RelativeLayout) freemiumView.findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        driveDialog.dismiss();
                        // Closes the dialog first, then starts another ad load through the
                        // priority chain.
                        showRewardAdByPriority();
                    }
                });
                driveDialog.setContentView(freemiumView);
                driveDialog.setCancelable(true);
                driveDialog.show();
                // Added after show; with setCancelable(true), back or an outside tap cancels and
                // this listener dismisses the dialog.
                driveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        driveDialog.dismiss();
                    }
                });

            }
        } catch (Exception e) {
        }
    }


    /**
     * Reads up to three configured priorities in order and uses the first that is not "disable":
     * "fan" loads the Facebook ad, and "admob" or any other value loads the Google ad.
     */
    public void showRewardAdByPriority() {
        try {
            String AdPriorityString = AdsConfig.getRewardPriority1(this);
            Log.e("videoStatus", "AdPriorityString------------- " + AdPriorityString);


            // Only a "disable" first priority lets the second and third be read; every exception
            // in the chain is swallowed.
            if (!AdPriorityString.equals("disable")) {
                if (AdPriorityString.equals("fan")) {
                    Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString);
                    try {
                        loadFacebookRewardAd();
                    } catch (Exception e) {
                        Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                    }
                }
                else if (AdPriorityString.equals("admob")) {
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString);
                    loadGoogleRewardAd();
                } else {
                    Log.e("typeAd", "========typeAd   MOPUB---------------- " + AdPriorityString);
                    loadGoogleRewardAd();
                }

            } else {

                // Second priority, consulted only when the first is "disable".
                String AdPriorityString2 = AdsConfig.getRewardPriority2(this);

                if (!AdPriorityString2.equals("disable")) {
                    if (AdPriorityString2.equals("fan")) {
                        Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString2);
                        try {
                            loadFacebookRewardAd();
                        } catch (Exception e) {
                            Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                        }
                    }
                    else if (AdPriorityString2.equals("admob")) {
                        Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString2);
                        loadGoogleRewardAd();
                    } else {
                        Log.e("typeAd", "========typeAd   MOPUB---------------- " + AdPriorityString2);
                        loadGoogleRewardAd();
                    }


                } else {
                    // Last fallback; if it is also "disable", no ad is loaded and nothing is shown
                    // to the user.
                    String AdPriorityString3 = AdsConfig.getRewardPriority3(this);
                    if (!AdPriorityString3.equals("disable")) {
                        if (AdPriorityString3.equals("fan")) {

                            Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString3);
                            try {
                                loadFacebookRewardAd();
                            } catch (Exception e) {
                                Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                            }

                        }
                        else if (AdPriorityString3.equals("admob")) {
                            Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString3);
                            loadGoogleRewardAd();
                        } else {
                            loadGoogleRewardAd();
                        }


                    }
                }


            }
        } catch (Exception e) {
        }
    }


    /**
     * Shows the loading dialog, replaces any earlier Facebook ad, loads a new one and attaches the
     * listener that shows it when ready and grants the reward.
     */
    public void loadFacebookRewardAd() {
        try {

            Log.e("typeAd", "========typeAd FACEBOOK DRIVE DisplyRewardedVideosFacebook------------- ");
            if (loadingDialog != null)
                loadingDialog.show();
            // Destroying and clearing the previous ad keeps only one live Facebook ad and stops
            // its callbacks touching this field.
            if (facebookRewardAd != null) {
                facebookRewardAd.destroy();
                facebookRewardAd = null;
            }

            // The placement id comes from the "facebook_raward_id" preference, falling back to the
            // KEY_FB_REWARD string resource.
            facebookRewardAd = new com.facebook.ads.RewardedVideoAd(BaseVideoActivity.this, prefs.getString("facebook_raward_id", getString(R.string.KEY_FB_REWARD)));
            facebookRewardAd.loadAd(false);
            RewardData rewardData = new RewardData("YOUR_USER_ID", "YOUR_REWARD");
            facebookRewardAd.setRewardData(rewardData);
            facebookRewardAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    try {
                        // Adds the cloud_limit_extends resource to the stored allowance, which
                        // defaults to cloud_limit_in_mb when not yet stored.
                        String oldPref = prefs.getString(StorageHelper.defaultUploadedKey, BaseVideoActivity.this.getString(R.string.cloud_limit_in_mb));
                        Log.e("remainSizeToUpload", "UploadSizeAllows----------------------| " + oldPref);
                        Log.e("remainSizeToUpload", "           getString(R.string.cloud_limit_extends)----------------------| " + BaseVideoActivity.this.getString(R.string.cloud_limit_extends));
                        Log.e("remainSizeToUpload", "           Integer.parseInt(getString(R.string.cloud_limit_extends)----------------------| " + Integer.parseInt(BaseVideoActivity.this.getString(R.string.cloud_limit_extends)));
                        // Both values are parsed as ints, e.g. "500" plus "100" stores "600"; a
                        // non-numeric value throws, is swallowed, and nothing is saved.
                        int moreAvailable = (Integer.parseInt(oldPref) + Integer.parseInt(BaseVideoActivity.this.getString(R.string.cloud_limit_extends)));
                        Log.e("remainSizeToUpload", "UploadSizeAllows extended" + String.valueOf(Integer.parseInt(BaseVideoActivity.this.getString(R.string.cloud_limit_extends)) + "MB ----------------------| " + moreAvailable));
                        prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(moreAvailable));
                        Log.e("remainSizeToUpload", "UploadSizeAllows now ----------------------| " + String.valueOf(moreAvailable));
                        // Marks that a reward has been granted; the freemium dialog calls read
                        // this flag later.
                        prefsEditor.putBoolean("rewardSetup_drive", true);
                        // commit writes synchronously, so the new limit is stored before the
                        // callback returns.
                        prefsEditor.commit();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Tells the user, then drops the failed ad so the next request starts clean,
                    // and closes the spinner if it is open.
                    Toast.makeText(BaseVideoActivity.this, "Video Loading Failed ! Try again", Toast.LENGTH_SHORT).show();
                    try {
                        if (facebookRewardAd != null) {
                            facebookRewardAd.destroy();
                            facebookRewardAd = null;
                        }
                        if (loadingDialog != null)
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The null check skips showing when onError or a newer load has already
                    // cleared the field.
                    try {
                        if (facebookRewardAd != null) {
                            if (loadingDialog != null)
                                if (loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            facebookRewardAd.show();
                            // The freemium dialog opens right after the ad is asked to show.
                            showFreemiumDialog(prefs.getBoolean("rewardSetup_drive", false));
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRewardedVideoClosed() {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } catch (Exception e) {


        }
    }


    /**
     * Loads into the shared Google instance using the "admob_raward_id" preference, falling back
     * to the KEY_ADMOB_REWARD resource.
     */
    private void loadAdmobRewardAd() {
        googleRewardAd
                .loadAd(prefs.getString("admob_raward_id", getResources().getString(R.string.KEY_ADMOB_REWARD))
                        , new AdRequest.Builder().build());
        Log.e("typeAd", "------------mGoogleRewardedVideoAdDrive | loadRewardedVideoAdDrive-----------");
    }

    /**
     * Replaces loadingDialog with a new non-cancelable spinner, starts the load, then sets a
     * listener that shows the ad or reports failure.
     */
    public void loadGoogleRewardAd() {
        try {
            Log.e("typeAd", "-------------DisplayRewardedVideosDriveGoogle()-----------");
            loadingDialog = new ProgressDialog(BaseVideoActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("Loading video...");
            loadingDialog.show();
            loadAdmobRewardAd();
            Log.e("typeAd", "------------mGoogleRewardedVideoAdDrive |||| loadRewardedVideoAdDrive-----------");
            googleRewardAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    try {
                        Log.e("typeAd", "------------onRewardedVideoAdLoaded 1-----------");
                        if (googleRewardAd != null) {
                            // The ad is shown only when the SDK reports it ready; the spinner is
                            // closed first so it does not sit over the ad.
                            if (googleRewardAd.isLoaded()) {
                                if (loadingDialog != null)
                                    if (loadingDialog.isShowing())
                                        loadingDialog.dismiss();
                                googleRewardAd.show();
                                showFreemiumDialog(prefs.getBoolean("rewardSetup_drive", false));
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e("typeAd", "onRewardedVideoAdOpened---------/ ");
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
                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                    try {
                        // Same update as the Facebook reward: stored allowance plus
                        // cloud_limit_extends, saved as a string along with the reward flag.
                        String oldPref = prefs.getString(StorageHelper.defaultUploadedKey, BaseVideoActivity.this.getString(R.string.cloud_limit_in_mb));
                        Log.e("remainSizeToUpload", "UploadSizeAllows----------------------| " + oldPref);
                        Log.e("remainSizeToUpload", "           getString(R.string.cloud_limit_extends)----------------------| " + BaseVideoActivity.this.getString(R.string.cloud_limit_extends));
                        Log.e("remainSizeToUpload", "           Integer.parseInt(getString(R.string.cloud_limit_extends)----------------------| " + Integer.parseInt(BaseVideoActivity.this.getString(R.string.cloud_limit_extends)));
                        int moreAvailable = (Integer.parseInt(oldPref) + Integer.parseInt(BaseVideoActivity.this.getString(R.string.cloud_limit_extends)));
                        Log.e("remainSizeToUpload", "UploadSizeAllows extended" + String.valueOf(Integer.parseInt(BaseVideoActivity.this.getString(R.string.cloud_limit_extends)) + "MB ----------------------| " + moreAvailable));
                        prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(moreAvailable));
                        Log.e("remainSizeToUpload", "UploadSizeAllows now ----------------------| " + String.valueOf(moreAvailable));
                        prefsEditor.putBoolean("rewardSetup_drive", true);
                        prefsEditor.commit();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // Leaving the app to follow the ad tears down the shared Google ad instance.
                    Log.e("premium", "onRewardedVideoAdLeftApplication---------/ ");
                    try {
                        if (googleRewardAd != null) {

                            googleRewardAd.destroy(BaseVideoActivity.this);
                            googleRewardAd.destroy();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Shows the failure, closes the spinner, then destroys the shared instance;
                    // the int argument carries the SDK's error code and is not used.
                    Toast.makeText(BaseVideoActivity.this, "Video Loading Failed ! Try again", Toast.LENGTH_SHORT).show();
                    try {
                        if (loadingDialog != null)
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        if (googleRewardAd != null) {

                            googleRewardAd.destroy(BaseVideoActivity.this);
                            googleRewardAd.destroy();
                        }
                    } catch (Exception e) {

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
