/*
 * Shows a vault screen for either pictures or videos, with a local group and a Google Drive group
 * that each show a file count and a thumbnail of the latest file. The Intent's Type extra picks
 * the directory, and the group clicks open the matching local or cloud list activity. Drive access
 * runs setupCloudCredential, then refreshCloudFiles, then either the account chooser or
 * DriveSyncTask, which lists app-data files on a background thread, fills cloudImages or
 * cloudVideos, and on success stores the account and CloudStatus in default SharedPreferences.
 * onResume recounts local files, redraws thumbnails and re-syncs once CloudStatus is set. A native
 * ad area loads from Facebook Audience Network or AdMob as AdsConfig selects, with at most one
 * switch to the other network on failure.
 */
package com.evneza.photo.video.hider2019;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.evneza.photo.video.hider2019.bannerslider.Slider;
import com.evneza.photo.video.hider2019.picker.model.Image;
import com.evneza.photo.video.hider2019.taptarget.TapTargetBuilder;
import com.evneza.photo.video.hider2019.taptarget.TapTargetView;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Plain support-library activity; every callback and listener here runs on the main thread except
 * DriveSyncTask.fetchDriveFiles, which writes the cloud lists and count from a pool thread.
 */
public class VaultActivity extends android.support.v7.app.AppCompatActivity {

    public static String statusMessage = "";

    public static String errorMessage = "";

    /**
     * Label for the local group; its text is set from the Type extra in onCreate.
     */
    TextView localAlbumNameView;
    /**
     * directoryName and mainDirectory receive the same resource string; directoryName builds the
     * local path in onResume, while mainDirectory picks the image or video branch everywhere else.
     */
    String directoryName, mediaType, mainDirectory;

    /**
     * Default shared preferences hold the Drive state (CloudStatus, CloudEmail), the tap-target
     * flag, the interstitial counter and the upload allowance.
     */
    SharedPreferences preferences;
    /**
     * One editor is reused for every write in the class, and each group of puts is followed by a
     * synchronous commit.
     */
    SharedPreferences.Editor preferencesEditor;
    Toolbar toolbar;
    private com.facebook.ads.NativeAd fbNativeAd;
    private com.facebook.ads.AdChoicesView fbNativeAdView;
    private LinearLayout adChoicesContainer;
    private LinearLayout nativeAdUnitView;
    private LottieAnimationView lottieView;
    /**
     * Shared by the Facebook onError and AdMob onAdFailedToLoad handlers, so whichever fails first
     * hands over to the other network once and a second failure ends the chain.
     */
    private boolean adFallbackTried;
    /**
     * DRIVE_APPDATA limits the credential to the app's hidden app-data folder on Drive, which is
     * what StorageHelper.listAppDataFiles is given through driveService.
     */
    private static final String[] DRIVE_SCOPES = {DriveScopes.DRIVE_APPDATA};
    private ImageView firstCloudImage, firstLocalImage;
    /**
     * Both statics are assigned this activity in onCreate, which exposes the current screen to
     * code outside the class.
     */
    public static VaultActivity instance;
    public static VaultActivity activeInstance;
    /**
     * Set only when an AdMob ad has loaded; displayFacebookAds and onDestroy destroy it when it is
     * non-null.
     */
    UnifiedNativeAdView admobNativeAdView;
    RelativeLayout googleAdsLayout;
    RelativeLayout adsCustomizationView;
    RelativeLayout fbAdView;
    LinearLayout facebookNativeAdContainer;

    /**
     * Rebuilt on every sync run in fetchDriveFiles from driveCredential.
     */
    public Drive driveService;
    /**
     * Built in setupCloudCredential, or in refreshCloudFiles before the account chooser; the
     * chooser result fills in its account name.
     */
    public com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential driveCredential;
    LinearLayout driveGroup, localGroup;
    TextView cloudCountView;
    TextView localCountView;
    TextView cloudAlbumNameView;
    /**
     * Written by the sync thread and read by the drive group click, which passes them to the list
     * screens only while the refresh animation is hidden.
     */
    ArrayList<MediaItem> cloudImages = new ArrayList<>();
    ArrayList<MediaItem> cloudVideos = new ArrayList<>();
    /**
     * Size of whichever cloud list the last sync filled; shown in cloudCountView by
     * onSyncComplete.
     */
    int cloudFileCount = 0;
    /**
     * Starts as an empty string so the equalsIgnoreCase checks in onCreate work when the Type
     * extra is absent.
     */
    String mediaTypeExtra = "";
    int unusedCounter = 0;
    boolean secretFlag = false;
    String lastMessage = "";
    private ArrayList<Image> images = new ArrayList<>();
    boolean supportsKitKatOrLater = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.e("migrateError", "VaultActivity called-------------------| ");
        // Window features have to be requested before any content is added, so the no-title
        // feature and the fullscreen flags come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);
        // instance and activeInstance are both pointed at this activity before any listener or ad
        // callback can run.
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        activeInstance = this;
        cloudAlbumNameView = (TextView) findViewById(R.id.tvAlbumName);
        localAlbumNameView = (TextView) findViewById(R.id.tvAlbumNameLocal);
        firstCloudImage = (ImageView) findViewById(R.id.ivFirstCloudFile);
        firstLocalImage = (ImageView) findViewById(R.id.ivFirstLocalFile);
        Log.e("migrateError", "----------------------| 1111111111111111111 ");
        // Runs before lottieView, the groups and the count views are looked up; its listener calls
        // setupCloudCredential only on a later tap, after onCreate has finished assigning them.
        showDriveTapTarget();
        Log.e("migrateError", "----------------------| 2222222222222222222 ");
        lottieView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        lottieView.setVisibility(View.GONE);
        driveGroup = (LinearLayout) findViewById(R.id.driveGroup);
        localGroup = (LinearLayout) findViewById(R.id.LocalGroup);
        cloudCountView = (TextView) findViewById(R.id.CloudCount);
        localCountView = (TextView) findViewById(R.id.LocalCount);
        // supportsKitKatOrLater is true on API 19 and newer, false below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            supportsKitKatOrLater = true;
        } else {
            supportsKitKatOrLater = false;
        }
        // Callers are expected to pass Type as Image or Video, in any letter case.
        if (getIntent().hasExtra("Type")) {
            mediaTypeExtra = getIntent().getStringExtra("Type");
        }
        // Any other Type value leaves directoryName and mainDirectory null and the labels unset,
        // and the click handlers, onResume and the sync task all call mainDirectory.equals.
        if (mediaTypeExtra.equalsIgnoreCase("Image")) {
            directoryName = getString(R.string.image_directory);
            mainDirectory = getString(R.string.image_directory);
            mediaType = "image";
            cloudAlbumNameView.setText("Cloud Pictures");
            localAlbumNameView.setText("Local Pictures");

        } else if (mediaTypeExtra.equalsIgnoreCase("Video")) {
            directoryName = getString(R.string.video_directory);
            mainDirectory = getString(R.string.video_directory);
            mediaType = "video";
            cloudAlbumNameView.setText("Cloud Videos");
            localAlbumNameView.setText("Local Videos");
        }
        // With CloudStatus set the click opens the cloud list for the current media type; without
        // it the click starts the account permission and credential flow.
        driveGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("CloudStatus", false)) {
                    if (mainDirectory.equals(getResources().getString(R.string.image_directory))) {
                        // lottieView being visible marks a sync in flight, since refreshCloudFiles
                        // shows it and onSyncComplete hides it, so the user gets a wait message
                        // instead of a half-filled list.
                        if (lottieView != null && lottieView.getVisibility() == View.VISIBLE) {
                            Toast.makeText(VaultActivity.this, "Please wait a moments..We fetching your data from drive", Toast.LENGTH_SHORT).show();
                        } else if (lottieView != null && lottieView.getVisibility() == View.GONE) {
                            Intent intent = new Intent(getApplicationContext(), BasePictureActivity.class);
                            // The ArrayList goes in through the Serializable putExtra overload, so
                            // every MediaItem in it must be serializable when the Intent is
                            // marshalled.
                            intent.putExtra("driveList", cloudImages);
                            startActivity(intent);
                        }
                    } else if (mainDirectory.equals(getResources().getString(R.string.video_directory))) {
                        if (lottieView != null && lottieView.getVisibility() == View.VISIBLE) {
                            Toast.makeText(VaultActivity.this, "Please wait a moments..We fetching your data from drive", Toast.LENGTH_SHORT).show();
                        } else if (lottieView != null && lottieView.getVisibility() == View.GONE) {
                            Intent intent = new Intent(getApplicationContext(), BaseVideoActivity.class);
                            intent.putExtra("driveList", cloudVideos);
                            startActivity(intent);
                        }

                    }
                } else {
                    // Request code 6; when GET_ACCOUNTS is already granted, requestPermission
                    // calls setupCloudCredential directly.
                    requestPermission(android.Manifest.permission.GET_ACCOUNTS, 6);
                }
            }
        });

        // Opens the local list activity for the current media type; this path needs no account or
        // network.
        localGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainDirectory.equals(getResources().getString(R.string.image_directory))) {
                    Intent intent = new Intent(getApplicationContext(), LocalPicturesActivity.class);
                    startActivity(intent);
                } else if (mainDirectory.equals(getResources().getString(R.string.video_directory))) {
                    Intent intent = new Intent(getApplicationContext(), LocalVideosActivity.class);
                    startActivity(intent);
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar shows the raw Type extra, for example "Image", and is empty when the extra
        // is absent.
        toolbar.setTitle(mediaTypeExtra);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        Slider.init(new BannerSlideContext(this));
        // Only informs the user; the Drive sync has its own network check in refreshCloudFiles.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(findViewById(R.id.mainView), "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
        // Bumps the local interstitial counter on each creation of this screen; for example a
        // stored 4 becomes 5, and a missing key starts from the interstitial_count_default
        // resource, so the first write is that value plus one.
        try {
            // parseInt throws if the resource is not a number; the empty catch then leaves the
            // stored counter unchanged.
            int currentCounter = preferences.getInt(StorageHelper.interstitialLocalCounterKey,
                    Integer.parseInt(getString(R.string.interstial_count_default)));
            Log.e("interstial", " ****** Now currentCounter------------------- " + currentCounter);
            currentCounter = currentCounter + 1;
            // Storing Local Interstitial Counter Value in preference manager sharedprefrences
            preferencesEditor.putInt(StorageHelper.interstitialLocalCounterKey, currentCounter);
            preferencesEditor.commit();
            Log.e("interstial", "****** Updated currentCounter--------------- " + currentCounter);
        } catch (Exception e) {

        }
        adsCustomizationView = (RelativeLayout) findViewById(R.id.adsCustomizationView);
        facebookNativeAdContainer = (LinearLayout) findViewById(R.id.facebook_native_ad_container);
        nativeAdUnitView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_unit_temp, facebookNativeAdContainer, false);
        nativeAdUnitView.setVisibility(View.GONE);
        facebookNativeAdContainer.addView(nativeAdUnitView);
        adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        adChoicesContainer.setVisibility(View.GONE);
        googleAdsLayout = (RelativeLayout) findViewById(R.id.googleAdsLayout);
        googleAdsLayout.setVisibility(View.GONE);
        fbAdView = (RelativeLayout) findViewById(R.id.fbAdView);
        // No ad is requested when PreferenceHelper.getFlag returns true; the ad containers keep
        // their layout state apart from the hiding done above.
        if (!PreferenceHelper.getFlag(this)) {
            if (AdsConfig.isLargeBannerAdsEnabled(this)) {
                // Network id 1 loads Facebook and 2 loads AdMob; any other id also falls through
                // to AdMob.
                int typeAd = AdsConfig.toNetworkId(AdsConfig.getLargeBannerPriority1(this));
                if (typeAd == 1) {
                    Log.e("checkup", "========typeAd   FACEBOOK-------------- " + typeAd);
                    try {
                        displayFacebookAds();
                    } catch (Exception e) {

                    }
                } else if (typeAd == 2) {
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + typeAd);
                    try {
                        displayAdmobAds();
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        displayAdmobAds();
                    } catch (Exception e) {

                    }
                }

            } else {
                // With large banners turned off, both ad containers are hidden and nothing is
                // loaded.
                googleAdsLayout.setVisibility(View.GONE);
                facebookNativeAdContainer.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Local files live under the app's private files directory, in root_directory followed
            // by directoryName.
            File localDirectory = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory)
                    + File.separator + directoryName);
            // listFiles returns null when the directory does not exist yet, which is shown as (0);
            // otherwise every entry is counted, so three files show as (3).
            if (localDirectory.listFiles() != null) {
                localCountView.setText("(" + String.valueOf(localDirectory.listFiles().length) + ")");
            } else if (localDirectory.listFiles() == null) {
                localCountView.setText("(" + String.valueOf(0) + ")");
            }
        } catch (Exception localEx) {

        }

        try {
            // Once Drive has been linked, each resume rebuilds the credential with the saved
            // account and runs a full sync through refreshCloudFiles.
            if (preferences.getBoolean("CloudStatus", false)) {
                setupCloudCredential();
            }
        } catch (Exception e) {

        }


        try {
            // Resets both thumbnails to the empty placeholder first, so a count of zero or a
            // failed load below still shows the image or video placeholder.
            if (mainDirectory.equals(getResources().getString(R.string.image_directory))) {
                firstCloudImage.setBackgroundResource(R.drawable.no_image);
                firstLocalImage.setBackgroundResource(R.drawable.no_image);
            } else if (mainDirectory.equals(getResources().getString(R.string.video_directory))) {
                firstCloudImage.setBackgroundResource(R.drawable.no_video);
                firstLocalImage.setBackgroundResource(R.drawable.no_video);
            }
        } catch (Exception e) {

        }


        if (mainDirectory.equals(getResources().getString(R.string.image_directory))) {
            try {

                if (firstCloudImage != null) {
                    try {
                        if (StorageHelper.countCloudImages(this) != 0) {
                            // Loads the latest cloud image path with the placeholder shown while
                            // it loads and on error; failures from StorageHelper calls are only
                            // logged.
                            GlideApp.with(this)
                                    .load(StorageHelper.latestCloudImagePath(this))
                                    .centerCrop()
                                    .placeholder(R.drawable.no_image)
                                    .error(R.drawable.no_image)
                                    .into(firstCloudImage);
                            Log.e("value", "1-----------| " + StorageHelper.latestCloudImagePath(this));
                        } else {
                            firstCloudImage.setBackgroundResource(R.drawable.no_image);
                        }
                    } catch (Exception exeption) {
                        Log.e("value", "1S-----------| " + exeption.getMessage());
                    }
                }
            } catch (Exception e) {

            }
            try {
                if (firstCloudImage != null) {
                    try {
                        // The local thumbnail is scaled to 160 by 130 pixels before the center
                        // crop.
                        if (StorageHelper.countImages(this) != 0) {
                            GlideApp.with(this)
                                    .load(StorageHelper.latestImagePath(this))
                                    .override(160, 130)
                                    .centerCrop()
                                    .error(R.drawable.no_image)
                                    .into(firstLocalImage);
                            Log.e("value", "2-----------| " + StorageHelper.latestImagePath(this));
                        } else {
                            firstLocalImage.setBackgroundResource(R.drawable.no_image);
                        }
                    } catch (Exception exeption) {
                        Log.e("value", "2S-----------| " + exeption.getMessage());
                    }

                }
            } catch (Exception e) {

            }

        } else if (mainDirectory.equals(getResources().getString(R.string.video_directory))) {

            try {
                if (firstCloudImage != null) {
                    try {
                        if (StorageHelper.countCloudVideos(this) != 0) {

                            // Clears Glide's in-memory cache before the cloud video load, so the
                            // thumbnail is decoded again instead of being served from memory.
                            Glide.get(this).clearMemory();
                            // asBitmap lets Glide decode a still frame from the video file, so the
                            // latest cloud video shows as an image.
                            GlideApp.with(this)
                                    .asBitmap()
                                    .load(StorageHelper.latestCloudVideoPath(this))
                                    .centerCrop()
                                    .override(160, 130)
                                    .placeholder(R.drawable.no_video)
                                    .error(R.drawable.no_video)
                                    .into(firstCloudImage);
                            Log.e("value", "3-----------| " + StorageHelper.latestCloudVideoPath(this));
                        } else {
                            firstCloudImage.setBackgroundResource(R.drawable.no_video);
                        }
                    } catch (Exception exeption) {
                        Log.e("value", "3S-----------| " + exeption.getMessage());
                    }

                    try {
                        // Local videos use the same frame decoding and 160 by 130 size as the
                        // cloud one.
                        if (StorageHelper.countVideos(this) != 0) {
                            GlideApp.with(this)
                                    .asBitmap()
                                    .load(StorageHelper.latestVideoPath(this))
                                    .centerCrop()
                                    .override(160, 130)
                                    .placeholder(R.drawable.no_video)
                                    .error(R.drawable.no_video)
                                    .into(firstLocalImage);
                            Log.e("value", "4-----------| " + StorageHelper.latestVideoPath(this));
                        } else {
                            firstLocalImage.setBackgroundResource(R.drawable.no_video);
                        }
                    } catch (Exception exeption) {
                        Log.e("value", "4S-----------| " + exeption.getMessage());
                    }


                }
            } catch (Exception e) {

            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1001 is the account chooser, 1002 is the Play Services prompt, 1003 is
        // the Drive consent screen and 6 is the account permission code.
        switch (requestCode) {
            // The chooser result carries the picked account name in
            // AccountManager.KEY_ACCOUNT_NAME; a cancel or missing name leaves the credential
            // untouched.
            case 1001:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getExtras() != null) {
                            final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                            Log.e("accounty", "accountName---------/ " + accountName);
                            if (accountName != null) {
                                // With an account now set, the next refreshCloudFiles passes its
                                // account check and goes on to the network check and the sync.
                                driveCredential.setSelectedAccountName(accountName);
                                Log.e("accounty", "setSelectedAccountName---------/ " + accountName);
                                Log.e("accounty", "mCredential--------------------/ " + driveCredential);
                                refreshCloudFiles();

                            }
                        }
                    }
                } catch (Exception e) {

                }

                break;
            // Anything but RESULT_OK only shows a toast; nothing is retried.
            case 1002:
                try {
                    if (resultCode != RESULT_OK) {
                        Toast.makeText(this, "Please install Google Play Services on your device and relaunch this app.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }

                break;
            // After the user grants Drive consent the sync is started directly, without showing
            // the refresh animation that refreshCloudFiles would show.
            case 1003:
                try {
                    if (resultCode == RESULT_OK) {
                        Log.e("accounty", "RESULT_OK 1111111--------/ ");
                        new DriveSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        Log.e("accounty", "RESULT_OK 2222222--------/ ");
                    }
                } catch (Exception e) {

                }

                break;
            // Only logs the name of each account AccountManager returns; no state changes.
            case 6:
                try {
                    AccountManager mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
                    Account[] accounts = mAccountManager.getAccounts();
                    for (int i = 0; i < accounts.length; i++) {
                        Log.e("Account--------------------------|| " + i, "" + accounts[i].name);
                    }
                } catch (Exception e) {

                }

                break;
        }
    }

    /**
     * Both the rationale branch and the plain branch send the same permission request; when the
     * permission is not yet granted this method only asks, and setupCloudCredential is not called
     * here.
     */
    private void requestPermission(String permission, Integer requestCode) {
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }
        } else {
            setupCloudCredential();
        }
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state,
     * and false when there is no ConnectivityManager, no list or no connected entry.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
            if (netInfoArray != null) {
                for (int i = 0; i < netInfoArray.length; i++) {
                    Log.w("INTERNET:", String.valueOf(i));
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.w("INTERNET:", "connected!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds driveCredential for the app-data scope with exponential back-off on retries, then
     * hands over to refreshCloudFiles.
     */
    public void setupCloudCredential() {
        Log.e("migrateError", "setupUserCloud----------------------| 3333333333333333 ");
        // Before Drive is linked the credential has no account, so refreshCloudFiles will open the
        // account chooser.
        if (!preferences.getBoolean("CloudStatus", false)) {
            driveCredential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                    this, Arrays.asList(DRIVE_SCOPES))
                    .setBackOff(new com.google.api.client.util.ExponentialBackOff());
            Log.e("migrateError", "mCredential----------------------11 | " + driveCredential);
        } else {
            // After linking, the account saved as CloudEmail by onSyncComplete is reused, so no
            // chooser is shown.
            driveCredential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                    this, Arrays.asList(DRIVE_SCOPES))
                    .setSelectedAccountName(preferences.getString("CloudEmail", ""))
                    .setBackOff(new com.google.api.client.util.ExponentialBackOff());
            Log.e("migrateError", "mCredential----------------------22 | " + driveCredential);
        }
        refreshCloudFiles();
    }

    /**
     * Checks run in a fixed order: Play Services, then a selected account, then connectivity; only
     * when all three pass is a sync started.
     */
    public void refreshCloudFiles() {
        // Without Play Services the flow stops here after StorageHelper.checkGooglePlayServices.
        if (!StorageHelper.isGooglePlayServicesAvailable(this)) {
            StorageHelper.checkGooglePlayServices(this);
        } else if (driveCredential.getSelectedAccountName() == null) {
            Log.e("migrateError", "getSelectedAccountName----------------------| " + preferences.getString("CloudEmail", ""));
            try {
                // A fresh credential is built before the chooser, and the chosen name is applied
                // to it in onActivityResult under code 1001.
                driveCredential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                        this, Arrays.asList(DRIVE_SCOPES))
                        .setBackOff(new com.google.api.client.util.ExponentialBackOff());
                startActivityForResult(driveCredential.newChooseAccountIntent(), 1001);
            } catch (Exception e) {
            }
        } else if (!isNetworkAvailable(getApplicationContext())) {
            // No sync runs offline; the user has to trigger the flow again.
            Toast.makeText(this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
        } else {
            // The looping cloud_refresh animation also serves as the busy flag read by the drive
            // group click.
            lottieView.setAnimation("cloud_refresh.json");
            lottieView.setVisibility(View.VISIBLE);
            lottieView.loop(true);
            lottieView.playAnimation();
            Log.e("migrateError", "## Calling getAccessFile()----------------------");
            // Runs on the shared pool executor instead of AsyncTask's default serial one; the
            // empty String array becomes the params array passed to doInBackground.
            new DriveSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Raw AsyncTask whose background step lists Drive files and builds MediaItem lists;
     * onPostExecute reports "done" or "error" back on the main thread.
     */
    private class DriveSyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Builds the Drive client, lists app-data files, updates the upload allowance, then fills
         * cloudImages or cloudVideos for the current mainDirectory; it returns "done", or "error"
         * after any Throwable.
         */
        protected String fetchDriveFiles(String... params) {
            try {
                Log.e("migrateError", "## 11111111111111111111111111111111111");
                // The transport and JSON factory come from the Google API client libraries and are
                // combined with driveCredential for request authorization.
                HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
                final com.google.api.client.json.jackson2.JacksonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
                Log.e("migrateError", "## 22222222222222222222222222222222222");
                // The root URL comes from the drive_root_url resource and the application name
                // from app_name.
                driveService = new Drive.Builder(transport, jsonFactory, driveCredential)
                        .setRootUrl(getString(R.string.drive_root_url))
                        .setApplicationName(VaultActivity.this
                                .getResources()
                                .getString(R.string.app_name))
                        .build();
                Log.e("migrateError", "mService  mService  mService----------------------| " + driveService);
                List<String> fileInfo = new ArrayList<String>();
                Log.e("migrateError", "fileInfo--------------- " + fileInfo);
                // The listing can be null or empty; both cases are handled in each media branch
                // below.
                List<com.google.api.services.drive.model.File> result = StorageHelper.listAppDataFiles(driveService);
                Log.e("migrateError", "CurrentMainDir------------/ " + mainDirectory);
                // saveCloudUsage is wrapped separately so that any exception it lets out cannot
                // stop the list building below.
                try {
                    saveCloudUsage(result);
                } catch (Exception e) {

                }

                // Image branch: cloud files are matched to local files in the private image
                // directory by name.
                if (mainDirectory.equals(getResources().getString(R.string.image_directory))) {
                    File localDirectory = new File(getFilesDir().getAbsolutePath()
                            + File.separator + getString(R.string.root_directory)
                            + File.separator + getString(R.string.image_directory));
                    File localFiles[] = localDirectory.listFiles();
                    // A folder not made yet lists as null and counts as empty.
                    if (localFiles == null) localFiles = new File[0];
                    // finalFiles receives the local files when there are any.
                    List<File> finalFiles = new ArrayList<>();
                    if (localFiles.length > 0) {
                        finalFiles.addAll(Arrays.asList(localFiles));
                    }
                    // Maps each local file name to its absolute path, so a cloud file can be
                    // linked to a local copy with the same name.
                    HashMap<String, String> map = new HashMap<String, String>();
                    List<String> nametitle = new ArrayList<String>();
                    for (File file : localFiles) {
                        map.put(file.getName(), file.getAbsolutePath());
                        nametitle.add(file.getName());
                    }

                    // A null or empty listing skips the loop, leaving cloudImages as the previous
                    // run left it; the count below then reflects those older entries.
                    if (result != null && result.size() > 0) {
                        // Cleared before refilling, so repeated syncs with files do not append
                        // duplicates.
                        cloudImages.clear();
                        for (int i = 0; i < result.size(); i++) {
                            Log.e("accounty", " YYYYY NAME------------/ " + result.get(i).getMimeType());
                            // Substring match on the MIME type, so "image/jpeg" and "image/png"
                            // both pass; a file with no MIME type throws here and the whole run
                            // returns "error".
                            if (result.get(i).getMimeType().contains("image")) {
                                fileInfo.add(String.format("%s (%s)\n", result.get(i).getName(), result.get(i).getId()));
                                // The setters receive Drive fields as follows: path gets the Drive
                                // name, name the Drive id, mimeType the size as text, thumbPath
                                // the MIME type and selected the trashed flag; code that reads
                                // these items depends on this layout.
                                MediaItem item = new MediaItem();
                                item.setPath(result.get(i).getName());
                                item.setName(result.get(i).getId());
                                item.setMimeType(String.valueOf(result.get(i).getSize()));
                                item.setThumbPath(result.get(i).getMimeType());
                                item.setSelected(result.get(i).getTrashed());
                                Log.e("accounty", "NAME------------/ " + result.get(i).getName());
                                Log.e("accounty", "ID--------------/ " + result.get(i).getId());
                                Log.e("accounty", "SIZE------------/ " + result.get(i).getSize());
                                Log.e("accounty", "MIME------------/ " + result.get(i).getMimeType());
                                Log.e("accounty", "Trashed---------/ " + result.get(i).getTrashed());
                                // A cloud file whose name matches a local file is marked favorite
                                // and its title holds that local absolute path; otherwise favorite
                                // is false and the title is empty.
                                if (nametitle.contains(result.get(i).getName())) {
                                    item.setFavorite(true);
                                    item.setTitle(map.get(result.get(i).getName()));
                                } else {
                                    item.setFavorite(false);
                                    item.setTitle("");
                                }
                                cloudImages.add(item);
                                Log.e("accounty", "##################################################");
                            }
                        }
                    }
                    // cloudFileCount is set from the list size even when the listing was empty.
                    cloudFileCount = cloudImages.size();
                }
                // Video branch: the same steps as the image branch, using the video directory and
                // MIME types containing "video".
                if (mainDirectory.equals(getResources().getString(R.string.video_directory))) {
                    File localDirectory = new File(getFilesDir().getAbsolutePath() + File.separator +
                            getString(R.string.root_directory) + File.separator +
                            getString(R.string.video_directory));
                    File localFiles[] = localDirectory.listFiles();
                    // A missing local directory counts as having no files.
                    if (localFiles == null) localFiles = new File[0];
                    List<File> finalFiles = new ArrayList<>();

                    HashMap<String, String> map = new HashMap<String, String>();
                    List<String> nametitle = new ArrayList<String>();
                    if (localFiles.length > 0) {

                        finalFiles.addAll(Arrays.asList(localFiles));
                        for (File file : localFiles) {
                            map.put(file.getName(), file.getAbsolutePath());
                            nametitle.add(file.getName());
                        }

                    }

                    // As with images, the video list is cleared and rebuilt only when the listing
                    // has entries.
                    if (result != null && result.size() > 0) {
                        cloudVideos.clear();

                        for (int i = 0; i < result.size(); i++) {
                            Log.e("videoAccounty", " XXXX NAME------------/ " + result.get(i).getMimeType());
                            // Matches for example "video/mp4"; entries of other types are skipped,
                            // so they never reach cloudVideos.
                            if (result.get(i).getMimeType().contains("video")) {
                                fileInfo.add(String.format("%s (%s)\n", result.get(i).getName(), result.get(i).getId()));
                                MediaItem item = new MediaItem();
                                item.setPath(result.get(i).getName());
                                item.setName(result.get(i).getId());
                                item.setMimeType(String.valueOf(result.get(i).getSize()));
                                item.setThumbPath(result.get(i).getMimeType());
                                item.setSelected(result.get(i).getTrashed());
                                Log.e("videoAccounty", " V NAME------------/ " + result.get(i).getName());
                                Log.e("videoAccounty", " V ID--------------/ " + result.get(i).getId());
                                Log.e("videoAccounty", " V SIZE------------/ " + result.get(i).getSize());
                                Log.e("videoAccounty", " V MIME------------/ " + result.get(i).getMimeType());
                                Log.e("videoAccounty", " V Trashed---------/ " + result.get(i).getTrashed());
                                if (nametitle.contains(result.get(i).getName())) {
                                    item.setFavorite(true);
                                    item.setTitle(map.get(result.get(i).getName()));
                                } else {
                                    item.setFavorite(false);
                                    item.setTitle("");
                                }
                                cloudVideos.add(item);
                                Log.e("videoAccounty", "##################################################");
                            }
                        }
                        Log.e("Secret", "EXXXXXXXIIIIIIIITTTTTTTT" + secretFlag);

                    }
                    // Count of matched video entries, shown later by onSyncComplete.
                    cloudFileCount = cloudVideos.size();
                }
                return "done";
            } catch (Throwable e) {
                Log.e("migrateError", "EEEEEEEEEEEEESSS ---------/ " + e.getMessage());
                // Play Services problems reported by the credential become the library's error
                // dialog, built from the connection status code and shown through runOnUiThread.
                if (e instanceof com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException) {
                    // A dialog can only be shown on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    StorageHelper.showGooglePlayErrorDialog(VaultActivity.this
                            ,
                            ((com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException) e).getConnectionStatusCode());
                        }
                    });
                } else if (e instanceof com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) {
                    // A recoverable auth failure carries the consent Intent; its result comes back
                    // under 1003, which restarts the sync.
                    startActivityForResult(((com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) e).getIntent(),
                            1003);
                }
                // On "error", onSyncComplete changes nothing, so the animation and the saved Drive
                // state stay as they were.
                return "error";
            }
        }

        /**
         * AsyncTask calls this on the main thread, which makes it the point where views may be
         * touched.
         */
        @Override
        protected void onPostExecute(Object toParse) {
            onSyncComplete((String) toParse);
        }

        /**
         * Only the exact result "done" saves the Drive state and updates the views.
         */
        protected void onSyncComplete(String result) {
            if (!result.equals("error") && result.equals("done")) {
                // Storing the selected account as CloudEmail with CloudStatus true makes later
                // resumes and drive clicks skip the chooser.
                preferencesEditor.putString("CloudEmail", driveCredential.getSelectedAccountName());
                preferencesEditor.putBoolean("CloudStatus", true);
                // Setting driveAuthenticatedKey makes saveCloudUsage skip its recalculation of the
                // allowance for non-empty listings on later syncs.
                preferencesEditor.putBoolean(StorageHelper.driveAuthenticatedKey, true);
                preferencesEditor.commit();
                cloudCountView.setText("(" + String.valueOf(cloudFileCount) + ")");
                // Stopping and hiding the animation clears the busy state, so the drive group
                // click opens the list again.
                lottieView.cancelAnimation();
                lottieView.clearAnimation();
                lottieView.setVisibility(View.GONE);
            }
        }

        /**
         * The runtime type of params is the String array given to executeOnExecutor, so the cast
         * to String[] holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDriveFiles((String[]) params);
        }

        /**
         * Same cast pattern as doInBackground; onSyncProgress does nothing.
         */
        @Override
        protected void onProgressUpdate(Object[] values) {
            onSyncProgress((String[]) values);
        }

        protected void onSyncProgress(String... progress) {
        }
    }

    /**
     * Shows a one-time spotlight on the cloud album label that offers Drive integration; tapping
     * it starts the same credential flow as the drive group.
     */
    public void showDriveTapTarget() {
        try {
            // tapTagetDone is written on tap, cancel and dismiss, so the spotlight shows again
            // only if none of them ran.
            if (!preferences.getBoolean("tapTagetDone", false)) {

                SpannableString content = new SpannableString("Tap here to enable google drive integration [Free service] in this app for Cloud backup of your Pictures and Videos");
                // The white span covers the whole description, from index 0 to its length.
                content.setSpan(new ForegroundColorSpan(Color.WHITE), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Anchored on tvAlbumName, the cloud album label; a cancelable target lets the
                // user dismiss it outside the circle.
                TapTargetView.showFor(this,
                        TapTargetBuilder.forView(findViewById(R.id.tvAlbumName),
                                "Enable Drive Integration",
                                content)
                                .drawShadow(false)
                                .cancelable(true)
                                .outerCircleColor(R.color.colorOverlay)
                                .titleTextDimen(R.dimen.title_text_size)
                                .titleTextColor(R.color.white)
                                .targetCircleColor(R.color.solid_two)
                                .descriptionTextColor(R.color.white)
                                .tintTarget(false),
                        new TapTargetView.TapTargetViewListener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);
                                // The credential flow starts before the flag is saved; both happen
                                // in this one callback.
                                setupCloudCredential();
                                preferencesEditor.putBoolean("tapTagetDone", true);
                                preferencesEditor.commit();
                            }

                            @Override
                            public void onTargetCancel(TapTargetView view) {
                                super.onTargetCancel(view);
                                preferencesEditor.putBoolean("tapTagetDone", true);
                                preferencesEditor.commit();
                            }

                            @Override
                            public void onTargetDismissed(TapTargetView view, boolean b) {
                                Log.d("TapTargetViewSample", "You dismissed me :(");
                                preferencesEditor.putBoolean("tapTagetDone", true);
                                preferencesEditor.commit();
                            }
                        });

            }
        } catch (Exception e) {

        }

    }

    /**
     * Recomputes the upload allowance stored as text under StorageHelper.defaultUploadedKey from
     * the total size of the listed Drive files and the stored purchase plan; any exception resets
     * it to the cloud_limit_in_mb resource.
     */
    public void saveCloudUsage(List<com.google.api.services.drive.model.File> inPutfiles) {
        /***
         * File Length
         */
        try {
            // A null listing matches neither branch and only reaches the final commit.
            if (inPutfiles != null && inPutfiles.size() > 0) {
                // The size-based recalculation runs only while driveAuthenticatedKey is false,
                // meaning before the first sync that ended with "done".
                if (!preferences.getBoolean(StorageHelper.driveAuthenticatedKey, false)) {
                    if (inPutfiles.size() > 0) {
                        long lenghtBytes = 0;
                        // Sums the byte sizes of every listed file, of any type; a file without a
                        // size fails the unboxing and lands in the catch.
                        for (int i = 0; i < inPutfiles.size(); i++) {
                            lenghtBytes = lenghtBytes + inPutfiles.get(i).getSize();
                            Log.e("SizeAbstractionProblem", "calculated + lenghtBytes------| " + lenghtBytes);
                        }
                        // Bytes to megabytes in two divisions by 1024; for example 2,097,152 plus
                        // 1,048,576 bytes gives 3,145,728 bytes, which is 3072.0 KB and 3.0 MB.
                        double lenghtInKB = lenghtBytes / 1024.0;
                        Log.e("SizeAbstractionProblem", "END with lenghtInKB-----------------| " + lenghtInKB);
                        double lengthInMB = lenghtInKB / 1024;
                        Log.e("SizeAbstractionProblem", "END with lengthInMB-----------------| " + lengthInMB);
                        // This branch runs when a purchase plan other than no_purchase is stored.
                        if (!preferences.getString(StorageHelper.purchasePlanKey, getResources().getString(R.string.no_purchase))
                                .equals(getResources().getString(R.string.no_purchase))) {
                            // The stored limit is text; a value that does not parse as an int
                            // throws and the catch writes the resource default instead.
                            int CloudLimitDefault = Integer.parseInt(preferences.getString(StorageHelper.defaultUploadedKey,
                                    getResources().getString(R.string.cloud_limit_in_mb)));
                            Log.e("SizeAbstractionProblem", "But CloudLimitDefault already is-----------------| " + CloudLimitDefault);
                            // The limit is raised only when usage goes past it; at or below the
                            // limit nothing is written here.
                            if (lengthInMB > CloudLimitDefault) {
                                Log.e("SizeAbstractionProblem", "lengthInMB================  " + lengthInMB);
                                // Math.round returns a long that is cast to int; for example 150.4
                                // MB against a limit of 100 rounds to 150, and the
                                // cloud_limit_in_mb resource value is added to that before saving.
                                int roundFigerValue = (int) Math.round(lengthInMB) + Integer.parseInt(getString(R.string.cloud_limit_in_mb));
                                Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                                preferencesEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(roundFigerValue));
                                preferencesEditor.commit();
                                Log.e("SizeAbstractionProblem", "Now default base------| " + String.valueOf(roundFigerValue));
                            }
                        } else {
                            // Rounds total usage to whole megabytes; for example 300.6 MB becomes
                            // 301.
                            int roundFigerValue = (int) Math.round(lengthInMB);
                            {
                                String plan = preferences.getString(StorageHelper.purchasePlanKey,
                                        getResources().getString(R.string.no_purchase));
                                // Each plan SKU maps to a fixed allowance of 1024, 3072, 5120,
                                // 7168 or 10240 MB, and the rounded usage is subtracted from it.
                                if (plan.equals(getResources().getString(R.string.plan_1_sku))) {
                                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + lengthInMB);
                                    // For example 301 MB used under plan_1_sku stores 1024 minus
                                    // 301, which is 723.
                                    roundFigerValue = 1024 - roundFigerValue;
                                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                                    preferencesEditor.putString(StorageHelper.defaultUploadedKey,
                                            String.valueOf(roundFigerValue));
                                    preferencesEditor.commit();
                                } else if (plan.equals(getResources().getString(R.string.plan_2_sku))) {
                                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + lengthInMB);
                                    roundFigerValue = 3072 - roundFigerValue;
                                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                                    preferencesEditor.putString(StorageHelper.defaultUploadedKey,
                                            String.valueOf(roundFigerValue));
                                    preferencesEditor.commit();
                                } else if (plan.equals(getResources().getString(R.string.plan_3_sku))) {
                                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + lengthInMB);
                                    roundFigerValue = 5120 - roundFigerValue;
                                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                                    preferencesEditor.putString(StorageHelper.defaultUploadedKey,
                                            String.valueOf(roundFigerValue));
                                    preferencesEditor.commit();
                                } else if (plan.equals(getResources().getString(R.string.plan_4_sku))) {
                                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + lengthInMB);
                                    roundFigerValue = 7168 - roundFigerValue;
                                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                                    preferencesEditor.putString(StorageHelper.defaultUploadedKey,
                                            String.valueOf(roundFigerValue));
                                    preferencesEditor.commit();
                                } else if (plan.equals(getResources().getString(R.string.plan_5_sku))) {
                                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + lengthInMB);
                                    roundFigerValue = 10240 - roundFigerValue;
                                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                                    preferencesEditor.putString(StorageHelper.defaultUploadedKey,
                                            String.valueOf(roundFigerValue));
                                    preferencesEditor.commit();
                                }
                            }
                        }
                    }

                }
            } else if (inPutfiles != null && inPutfiles.size() == 0) {

                // An empty listing means nothing is used, so the full allowance of the stored plan
                // is written, for example 5120 for plan_3_sku; no_purchase or any unknown plan
                // writes nothing.
                String plan = preferences.getString(StorageHelper.purchasePlanKey,
                        getResources().getString(R.string.no_purchase));
                if (plan.equals(getResources().getString(R.string.plan_1_sku))) {
                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + 0.00);
                    int roundFigerValue = 1024;
                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                    preferencesEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(roundFigerValue));
                    preferencesEditor.commit();
                } else if (plan.equals(getResources().getString(R.string.plan_2_sku))) {
                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + 0.00);
                    int roundFigerValue = 3072;
                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                    preferencesEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(roundFigerValue));
                    preferencesEditor.commit();
                } else if (plan.equals(getResources().getString(R.string.plan_3_sku))) {
                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + 0.00);
                    int roundFigerValue = 5120;
                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                    preferencesEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(roundFigerValue));
                    preferencesEditor.commit();
                } else if (plan.equals(getResources().getString(R.string.plan_4_sku))) {
                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + 0.00);
                    int roundFigerValue = 7168;
                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                    preferencesEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(roundFigerValue));
                    preferencesEditor.commit();
                } else if (plan.equals(getResources().getString(R.string.plan_5_sku))) {
                    Log.e("SizeAbstractionProblem", "lengthInMB================  " + 0.00);
                    int roundFigerValue = 10240;
                    Log.e("SizeAbstractionProblem", "roundFigerValue===========  " + roundFigerValue);
                    preferencesEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(roundFigerValue));
                    preferencesEditor.commit();
                }

            }
            // Commits whatever the branches above queued; when no branch wrote anything it has
            // nothing to save.
            preferencesEditor.commit();
        } catch (Exception e) {
            // Falls back to the resource default as the stored allowance whenever anything above
            // throws.
            preferencesEditor.putString(StorageHelper.defaultUploadedKey, getString(R.string.cloud_limit_in_mb));
            preferencesEditor.commit();
            Log.e("SizeAbstractionProblem", "sizeAbstraction Exeptions------| " + e);

        }
    }

    /**
     * Fills the inflated Facebook native ad layout with the loaded ad's text and registers its
     * icon, media and button for clicks; any exception, such as a missing view id, is swallowed
     * and leaves the layout partly filled.
     */
    public static void bindFacebookAd(com.facebook.ads.NativeAd fbNativeAd, View adUnit, Context context) {
        try {
            // Create native UI using the ad metadata.
            com.facebook.ads.AdIconView nativeAdIcon = (com.facebook.ads.AdIconView) adUnit.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) adUnit.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = (TextView) adUnit.findViewById(R.id.native_ad_body);

            // The media listener only logs playback events; it has no effect on layout or state.
            com.facebook.ads.MediaView nativeAdMedia = (MediaView) adUnit.findViewById(R.id.native_ad_media);
            // Set MediaViewListener to receive callbacks
            nativeAdMedia.setListener(new com.facebook.ads.MediaViewListener() {
                @Override
                public void onVolumeChange(MediaView view, float v) {
                    Log.e("FBAds", "MediaViewEvent: Volume-----------" + v);
                }

                @Override
                public void onPause(MediaView view) {
                    Log.e("FBAds", "MediaViewEvent: Paused----------------");
                }

                @Override
                public void onPlay(MediaView view) {
                    Log.e("FBAds", "MediaViewEvent: Play---------------");
                }

                @Override
                public void onFullscreenBackground(MediaView view) {
                    Log.e("FBAds", "MediaViewEvent: FullscreenBackground---------------");
                }

                @Override
                public void onFullscreenForeground(MediaView view) {
                    Log.e("FBAds", "MediaViewEvent: FullscreenForeground---------------");
                }

                @Override
                public void onExitFullscreen(MediaView view) {
                    Log.e("FBAds", "MediaViewEvent: ExitFullscreen---------------");
                }

                @Override
                public void onEnterFullscreen(MediaView view) {
                    Log.e("FBAds", "MediaViewEvent: EnterFullscreen---------------");
                }

                @Override
                public void onComplete(MediaView view) {
                    Log.e("FBAds", "MediaViewEvent: Completed---------------");
                }
            });
            // Social context, call-to-action and sponsored label texts all come from the loaded
            // ad.
            TextView nativeAdSocialContext = (TextView) adUnit.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = (Button) adUnit.findViewById(R.id.native_ad_call_to_action);
            // Set the Text.
            nativeAdSocialContext.setText(fbNativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
            // INVISIBLE instead of GONE keeps the button's space, so the layout does not shift
            // when an ad has no call to action.
            nativeAdCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
            nativeAdBody.setText(fbNativeAd.getAdBodyText());
            TextView sponsoredLabel = (TextView) adUnit.findViewById(R.id.native_ad_sponsored_label);
            sponsoredLabel.setText(fbNativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            // Only the icon, media view and call-to-action button are passed to the SDK as
            // clickable; title and body are not.
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);

            // Registration ties impressions and clicks to adUnit, with nativeAdMedia and
            // nativeAdIcon as the media and icon views.
            fbNativeAd.registerViewForInteraction(adUnit, nativeAdMedia, nativeAdIcon, clickableViews);

            // Tags each view with its native component role for the SDK.
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_ICON);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_TITLE);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdBody, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_BODY);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        } catch (Exception e) {

        }


    }

    /**
     * Shows the Facebook container and hides the AdMob one before the load starts, so the area
     * stays blank until the ad arrives. The placement id comes from the
     * KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE preference and falls back to the vault resource.
     */
    public void displayFacebookAds() {
        try {
            Log.e("checkup", "========displayFacebookAds()-------------- ");
            Log.e("checkup", "========FacebooknativeAdContainer--------- " + facebookNativeAdContainer);
            if (facebookNativeAdContainer != null) {
                // Destroys any loaded AdMob view before switching the area over to Facebook.
                if (admobNativeAdView != null) {
                    admobNativeAdView.destroy();
                }
                facebookNativeAdContainer.setVisibility(View.VISIBLE);
                googleAdsLayout.setVisibility(View.GONE);
                fbAdView.setVisibility(View.VISIBLE);
                nativeAdUnitView.setVisibility(View.VISIBLE);
                // The AdChoices container is looked up again by id before being shown.
                adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                adChoicesContainer.setVisibility(View.VISIBLE);

                // A new NativeAd is created on each call, so a load started by an earlier call is
                // no longer fbNativeAd when it arrives.
                fbNativeAd = new com.facebook.ads.NativeAd(VaultActivity.this,
                        preferences.getString("KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE",
                                getResources().getString(R.string.KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE)));
                fbNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                        Log.e("checkup", "-----onError-------------| " + error.getErrorMessage());
                        // A Facebook error hands over to AdMob, and an AdMob failure hands back to
                        // Facebook, once, so two failing networks stop there.
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            displayAdmobAds();
                        }

                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                        Log.e("checkup", "========FacebookNativeAd onAdLoaded-------------- " + ad);
                        // Callbacks for an ad that has since been replaced or destroyed are
                        // ignored by checking the field against the loaded ad.
                        if (fbNativeAd == null) {
                            return;
                        }
                        if (fbNativeAd != ad) {
                            return;
                        }
                        if (nativeAdUnitView == null) {
                            return;
                        }
                        // Clears any earlier registration before bindFacebookAd registers the
                        // views again.
                        fbNativeAd.unregisterView();

                        // The AdChoicesView is created once and inserted at index 0 of the
                        // container, above the ad unit; later loads reuse it.
                        if (fbNativeAdView == null) {
                            if (facebookNativeAdContainer != null) {
                                if (fbNativeAd != null) {
                                    try {
                                        fbNativeAdView = new com.facebook.ads.AdChoicesView(VaultActivity.this, fbNativeAd, true);
                                        facebookNativeAdContainer.addView(fbNativeAdView, 0);
                                        Log.e("checkup", "========FacebookNativeAd FacebooknativeAdContainer.addView-------------- ");

                                    } catch (Exception e) {
                                        Log.e("checkup", "========FacebookNativeAd viewError-------------- " + e.getMessage());
                                    }

                                }
                            }
                        }
                        bindFacebookAd(fbNativeAd, nativeAdUnitView, VaultActivity.this);
                        // The touch listener only logs which part was pressed; returning false
                        // leaves the event to the SDK's own click handling.
                        fbNativeAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    int id = view.getId();
                                    if (id == R.id.native_ad_call_to_action) {
                                        Log.e("checkup", "-----Call to action button clicked----------");
                                    } else if (id == R.id.native_ad_media) {
                                        Log.e("checkup", "-----Main image clicked----------");
                                    } else {
                                        Log.e("checkup", "-----Other ad component clicked----------");
                                    }
                                }

                                return false;
                            }
                        });
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        Log.e("checkup", "-----Ad Clicked-----------");
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                        Log.e("checkup", "-----Ad onLoggingImpression-----------");
                    }

                    @Override
                    public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                        if (fbNativeAd == ad) {
                            Log.e("checkup", "-----Ad onMediaDownloaded-----------");
                        }
                    }
                });
                // Loading is asynchronous; results arrive through the listener set above.
                fbNativeAd.loadAd();

            } else {
                Log.e("checkup", "========FacebooknativeAdContainer null--------- " + facebookNativeAdContainer);
            }
        } catch (Exception e) {

        }


    }

    /**
     * Mirrors displayFacebookAds for AdMob: it hides the Facebook views, loads a unified native
     * ad and falls back to Facebook on failure, unless a fallback was already tried. The placement
     * id comes from the KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE preference and falls back to
     * the vault resource.
     */
    public void displayAdmobAds() {
        try {
            // Nothing happens when googleAdsLayout was not found in the layout.
            if (googleAdsLayout != null) {
                // Destroys any Facebook ad before the area switches to AdMob.
                if (fbNativeAd != null) {
                    fbNativeAd.destroy();
                }
                facebookNativeAdContainer.setVisibility(View.GONE);
                googleAdsLayout.setVisibility(View.VISIBLE);
                fbAdView.setVisibility(View.GONE);
                Log.e("WhatsError", "AdsUtils.KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE---------------- | " + preferences.getString("KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE", ""));
                // The ad unit id comes from the preference, with the string resource as the
                // fallback.
                com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(
                        VaultActivity.this,
                        preferences.getString("KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE",
                                getString(R.string.KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE)));

                builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout =
                                (FrameLayout) findViewById(R.id.fl_adplaceholder);

                        // A fresh ad view is inflated for every loaded ad and kept in
                        // admobNativeAdView, so onDestroy or displayFacebookAds can destroy it.
                        admobNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_admob_medium, null);
                        populateAdmobAdView(unifiedNativeAd, admobNativeAdView);
                        // Removing the old children first leaves a single ad view in the
                        // placeholder.
                        frameLayout.removeAllViews();
                        frameLayout.addView(admobNativeAdView);
                    }

                });
                // Video ads start muted.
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
                        // Hands over to Facebook only when no switch between networks has happened
                        // yet.
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            displayFacebookAds();
                        }
                    }
                }).build();
                // An AdRequest with default settings.
                adLoader.loadAd(new AdRequest.Builder()
                        .build());
            }
        } catch (Exception e) {

        }


    }

    @Override
    protected void onDestroy() {
        // Releases the AdMob view and the Facebook ad before the activity is torn down.
        if (admobNativeAdView != null) {
            admobNativeAdView.destroy();
        }

        if (admobNativeAdView != null) {
            admobNativeAdView.destroy();
        }
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Binds a loaded AdMob native ad to the inflated view: media, headline, body and
     * call-to-action are always set, while icon, price, store, rating and advertiser are hidden
     * when the ad lacks them, and setNativeAd comes last, after the views are registered and
     * filled.
     */
    private void populateAdmobAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd,
                                     UnifiedNativeAdView adView) {
        // Get the video controller for the ad.
        com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // The media view is registered only for ads with video content; otherwise it is hidden.
        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
        } else {
            mediaView.setVisibility(View.GONE);
            nativeAd.getImages();
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Each asset view is registered with the ad view by id before its content is set.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE, which removes its space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, store, rating and advertiser use INVISIBLE when absent, so they keep their place
        // in the layout.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating comes as a Double and is set on the RatingBar as a float.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the populated view with the ad.
        adView.setNativeAd(nativeAd);
    }
}
