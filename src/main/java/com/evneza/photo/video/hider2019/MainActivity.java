/*
 * Runs the home screen of a photo and video vault: a grid and a side drawer lead to the vault,
 * browser, cloud-data and settings screens, while the rest of the class offers rewarded videos,
 * shows ads and sells plans. Shared preferences hold all durable state, such as a visit counter
 * that stages onboarding across launches, the freemium reward expiry, the cloud upload limit in
 * MB, ad unit ids and interstitial counters. onCreate builds the views, checks billing ownership
 * and picks a native ad network; onResume restores or expires the freemium countdown and may
 * prompt for device admin. Rewarded videos from AdMob, Facebook Audience Network or Unity Ads are
 * chosen by configured priority and either add an hour of freemium time or raise the cloud limit.
 * Interstitials and native ads fall back from one network to another.
 */
package com.evneza.photo.video.hider2019;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.evneza.photo.video.hider2019.adapter.ImageGridAdapter;
import com.evneza.photo.video.hider2019.utils.AppSettings;
import com.evneza.photo.video.hider2019.utils.MyAdmin;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;
import com.evneza.photo.video.hider2019.utils.RateDialogHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.ads.misc.Utilities;
import com.unity3d.ads.properties.SdkProperties;
import com.unity3d.ads.webview.WebView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the billing library's handler, so onProductPurchased, onPurchaseHistoryRestored,
 * onBillingInitialized and onBillingError are called back by billingProcessor, which onCreate
 * builds with this activity as its handler.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler {
    /**
     * Set to the activity being created on every onCreate, so it refers to the most recent
     * instance, which may already be destroyed.
     */
    public static MainActivity currentInstance;
    /**
     * Preference key for a boolean that stays true until device admin is found active or the user
     * picks DON'T ASK ME in the second admin dialog; onCreate copies it into firstVisitPending.
     */
    public static String keyFirstVisit = "KEY_FIRST_VISIT";
    /**
     * Preference key for the onboarding stage, defaulting to 1. Stage 1 becomes 2 once the initial
     * password exists, stage 2 opens the email screen while no email is stored, stage 3 becomes 4,
     * and stage 4 triggers the autostart prompt; an active device admin resets it to 1.
     */
    public static String keyVisitCounter = "KEY_VISIT_COUNTER";
    /**
     * Static, so the ordinal passed to Unity mediation metadata keeps rising across activity
     * instances for the life of the process; each Unity show request takes the current value and
     * increments it.
     */
    private static int unityOrdinalCounter = 1;
    /**
     * Preference key for a boolean that gates the email, autostart and visit-counter steps; when
     * it is false after the first visit, onResume offers the password reset dialog instead.
     */
    public static String keyInitialPassword = "KEY_INITIAL_PASSWORD";
    RelativeLayout adsCustomizationView;
    RelativeLayout fbAdView;
    LinearLayout facebookNativeAdContainer;
    /**
     * Created and registered on each onResume below API 24; its listener finishes the activity
     * when a home press is reported.
     */
    HomeKeyWatcher homeKeyWatcher;
    /**
     * Starts as the no_purchase string and is replaced during the billing check in onCreate with
     * the SKU of a subscribed plan, then saved under StorageHelper.purchasePlanKey.
     */
    public String selectedPlanSku;
    com.anjlab.android.iab.v3.BillingProcessor billingProcessor;
    public Dialog freemiumDialog;
    public Dialog driveFreemiumDialog;
    TextView freemiumDriveStatus;
    View freemiumView;
    View driveFreemiumView;
    /**
     * Must be non-null before startCountdown runs; startCountdown cancels and replaces it because
     * a cancelled java.util.Timer cannot take new tasks.
     */
    Timer countdownTimer;
    TextView premiumDescription;
    TextView premiumTimerView;
    /**
     * Progress dialog for the hour-long freemium reward flow; freemiumLoadingDialog plays the same
     * role for the cloud-limit reward, and the Unity callbacks pick between the two with
     * adRequestSource.
     */
    public ProgressDialog loadingDialog;
    PreferenceHelper inAppPurchaseHelper;
    CardView driveFreemiumCard;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    /**
     * True from launchAdminRequest until onActivityResult receives a result that the billing
     * processor did not handle.
     */
    boolean adminRequestPending;
    Toolbar toolbar;
    GridView homeGrid;
    ImageGridAdapter homeAdapter;
    Intent vaultIntent;
    private LinearLayout adChoicesContainer;

    private LinearLayout nativeAdUnitContainer;
    private com.facebook.ads.NativeAd facebookNativeAd;
    private com.facebook.ads.AdChoicesView facebookAdChoicesView;
    /**
     * Shared by both native ad loaders: the first failure on either network flips it and tries the
     * other, and later failures do nothing, so at most one fallback happens per activity instance.
     */
    private boolean adFallbackTried;
    /**
     * Becomes true once the user answers the second admin dialog with either button, which stops
     * both admin dialogs from showing again in this instance even though only DON'T ASK ME is
     * written to preferences.
     */
    public boolean declinedAdminPrompt = false;
    private LottieAnimationView lottieAnimation;
    private FirebaseAnalytics firebaseAnalytics;
    File rootDirInternal;
    File imageDirInternal;
    File videoDirInternal;
    File rootDirExternal;
    File imageDirExternal;
    File videoDirExternal;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    public ProgressDialog freemiumLoadingDialog;
    /**
     * Read once in onCreate. Later writes go only to preferences, so a stage change takes effect
     * the next time the activity is created.
     */
    public int visitCounter;
    com.facebook.appevents.AppEventsLogger facebookAppEvents;
    /**
     * Snapshot of keyFirstVisit taken in onCreate; onResume checks device admin on every resume
     * while it stays true, even after the preference itself has been cleared.
     */
    boolean firstVisitPending;
    private final String unityGameId = "YOUR_UNITY_GAME_ID";
    /**
     * Empty until the Unity listener reports one of its known placements ready; the Unity show
     * calls and onResume pass this id to the SDK.
     */
    private String interstitialPlacementId = "";
    private String incentivizedPlacementId;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAdDrive;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAdFreemium;
    private com.facebook.ads.RewardedVideoAd facebookRewardedAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    UnifiedNativeAdView admobNativeAdView;
    android.support.v7.app.AlertDialog.Builder adminDialogBuilder;
    android.support.v7.app.AlertDialog.Builder adminSureDialogBuilder;
    android.support.v7.app.AlertDialog.Builder passwordDialogBuilder;
    android.support.v7.app.AlertDialog adminDialog;
    android.support.v7.app.AlertDialog adminSureDialog;
    android.support.v7.app.AlertDialog passwordDialog;
    com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    RelativeLayout googleAdsLayout;
    /**
     * Set to 1 when Unity reports a placement ready and to 0 in onCreate and onDestroy;
     * onUnityAdsFinish grants a reward only while it is 1.
     */
    public int unityAdsReadyState = 0;

    /**
     * Tells the Unity callbacks which reward to serve: "freemium" for the hour countdown, anything
     * else for the cloud limit. Only the two click listeners in onCreate set it; the watch buttons
     * inside the freemium dialogs leave its previous value.
     */
    String adRequestSource = "none";
    /**
     * requestStoragePermissions adds a label here when a permission is missing and no rationale is
     * due.
     */
    List<String> deniedPermissions = new ArrayList();
    /**
     * Names of permissions not yet granted, filled by requestPermissionIfMissing and sent together
     * in one request.
     */
    List<String> requiredPermissions = new ArrayList<String>();
    /**
     * Request code shared by requestStoragePermissions and onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1;
    boolean passcodeEnabled = true;

    /**
     * Parallel to menuIcons: index i gives the label and icon of grid cell i, and the grid click
     * switch in onCreate relies on the same order, so adding or moving an entry means changing all
     * three places.
     */
    private String[] menuLabels = {"Hide Photo", "Hide Video", "Browser", "Remove Ads", "Cloud Data", "Purchase Plan"};
    private Integer[] menuIcons = {
            R.drawable.ic_photo,
            R.drawable.ic_video,
            R.drawable.ic_browser,
            R.drawable.no_ads,
            R.drawable.ic_cloud,
            R.drawable.ic_purchase
    };
    private RateDialogHelper rateDialogHelper = new RateDialogHelper();

    /**
     * Builds the screen and starts background work in a fixed order: preferences first, since
     * nearly every later step reads them, then the billing check, ad loaders, freemium and drive
     * listeners, onboarding redirects, permissions and folders, native ads, the drawer and the
     * grid. The onboarding steps compare visitCounter, read at the top, against stages that
     * earlier launches wrote.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and the fullscreen flag must be set before any content is attached, so
        // they come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // prefsEditor is one long-lived editor; every method here puts values and then calls
        // commit, which writes synchronously on the calling thread.
        prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        visitCounter = prefs.getInt(keyVisitCounter, 1);
        firstVisitPending = prefs.getBoolean(keyFirstVisit, true);
        currentInstance = this;
        setContentView(R.layout.activity_main_2);

        freemiumDriveStatus = (TextView) findViewById(R.id.freemiumDriveStatus);
        driveFreemiumCard = (CardView) findViewById(R.id.driveFreemium);

        // The third argument registers this activity for purchase callbacks; the processor is
        // released in onDestroy.
        billingProcessor = new com.anjlab.android.iab.v3.BillingProcessor(this, null, this);

        // Logging failures are swallowed so analytics cannot stop the activity from starting.
        try {
            facebookAppEvents = com.facebook.appevents.AppEventsLogger.newLogger(this);
            facebookAppEvents.logEvent("fb_mobile_activate_app");
        } catch(Exception e) {

        }

        // Cleared so that a Unity finish callback cannot grant a reward until a placement has been
        // reported ready for this instance.
        unityAdsReadyState = 0;

        adsCustomizationView = (RelativeLayout) findViewById(R.id.adsCustomizationView);

        facebookNativeAdContainer = (LinearLayout) findViewById(R.id.facebook_native_ad_container);
        // Inflated with attachToRoot false and then added by hand, so the unit is a child of the
        // container but stays hidden until a native ad is requested.
        nativeAdUnitContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_unit_temp, facebookNativeAdContainer, false);
        nativeAdUnitContainer.setVisibility(View.GONE);
        facebookNativeAdContainer.addView(nativeAdUnitContainer);

        adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        adChoicesContainer.setVisibility(View.GONE);

        // Both native ad areas start hidden; showFacebookNativeAd or showAdmobNativeAd reveals one
        // of them later.
        googleAdsLayout = (RelativeLayout) findViewById(R.id.googleAdsLayout);
        googleAdsLayout.setVisibility(View.GONE);

        fbAdView = (RelativeLayout) findViewById(R.id.fbAdView);
        facebookNativeAdContainer.setVisibility(View.GONE);
        googleAdsLayout.setVisibility(View.GONE);

        // Default plan label, kept when no subscription is found or the billing check throws.
        selectedPlanSku = getResources().getString(R.string.no_purchase);
        // Ownership is checked against Google Play only while purchase_status is false. Each step
        // has its own try, so a failure in one does not skip the rest.
        if(!prefs.getBoolean("purchase_status",false)) {

            try {
                billingProcessor.loadOwnedPurchasesFromGoogle();
            } catch(Exception e) {
                Log.e("purchaseCheck", "rstorePurchase Exceptions----------| " + e.getMessage());
            }

            try {
                // Owning the no-ads product sets the PreferenceHelper flag that the ad code checks
                // before showing native ads and interstitials.
                if(billingProcessor.isPurchased(getResources().getString(R.string.sku_no_ads))) {
                    Log.e("purchaseCheck", "------------User already purchased plan is---------| " + getResources().getString(R.string.sku_no_ads));
                    new PreferenceHelper(this);
                    PreferenceHelper.setFlag(true);
                }
            } catch(Exception e) {

            }

            // Checks run from plan 1 to plan 5 and each match overwrites the previous one, so the
            // highest-numbered active plan wins: with plans 2 and 4 active, selectedPlanSku ends
            // as plan_4_sku.
            try {
                if(billingProcessor.isSubscribed(getResources().getString(R.string.plan_1_sku))) {
                    selectedPlanSku = getResources().getString(R.string.plan_1_sku);
                    Log.e("purchaseCheck", "------------bp.loadOwnedPurchasesFromGoogle DONE 1----------| " + selectedPlanSku);
                }
                if(billingProcessor.isSubscribed(getResources().getString(R.string.plan_2_sku))) {
                    selectedPlanSku = getResources().getString(R.string.plan_2_sku);
                    Log.e("purchaseCheck", "------------bp.loadOwnedPurchasesFromGoogle DONE 2----------| " + selectedPlanSku);
                }
                if(billingProcessor.isSubscribed(getResources().getString(R.string.plan_3_sku))) {
                    selectedPlanSku = getResources().getString(R.string.plan_3_sku);
                    Log.e("purchaseCheck", "------------bp.loadOwnedPurchasesFromGoogle DONE 3----------| " + selectedPlanSku);
                }
                if(billingProcessor.isSubscribed(getResources().getString(R.string.plan_4_sku))) {
                    selectedPlanSku = getResources().getString(R.string.plan_4_sku);
                    Log.e("purchaseCheck", "------------bp.loadOwnedPurchasesFromGoogle DONE 4----------| " + selectedPlanSku);
                }
                if(billingProcessor.isSubscribed(getResources().getString(R.string.plan_5_sku))) {
                    selectedPlanSku = getResources().getString(R.string.plan_5_sku);
                    Log.e("purchaseCheck", "------------bp.loadOwnedPurchasesFromGoogle DONE 5----------| " + selectedPlanSku);
                }
                // The plan is stored whether the checks succeeded or threw, so after this block
                // purchasePlanKey holds either a plan SKU found so far or the no_purchase default.
                prefsEditor.putString(StorageHelper.purchasePlanKey,selectedPlanSku);
                prefsEditor.commit();
            } catch(Exception e) {
                prefsEditor.putString(StorageHelper.purchasePlanKey,selectedPlanSku);
                prefsEditor.commit();
            }

        }

        // Used by the cloud-limit reward flows (showDriveRewardAd, showFacebookDriveReward,
        // showUnityDriveAd); it is not cancelable, so only ad callbacks close it.
        freemiumLoadingDialog = new ProgressDialog(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        freemiumLoadingDialog.setCancelable(false);
        freemiumLoadingDialog.setMessage("Loading video...");
        // Starts loading an AdMob interstitial now so one may be ready when a grid item is tapped.
        loadInterstitialAd();
        // Recording the source before asking for an ad lets the Unity callbacks grant extra cloud
        // space rather than freemium time.
        driveFreemiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adRequestSource = "driveFreemium";
                showRewardedAdForSource("driveFreemium");
            }
        });

        // Without a network the user only sees a snackbar and the three configuration loaders are
        // not started; the rest of setup still runs.
        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            String txt = "No Internet Connection";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.mainView), txt, Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            new AdsConfig.InterstitialAdsLoader(this).execute(new String[0]);
            new AdsConfig.LargeBannerAdsLoader(this).execute(new String[0]);
            // Fetches the server switch for interstitials in the background; see ControlAdsTask.
            new ControlAdsTask().execute(new String[0]);
        }

        // Runs before the firstWelcome block below, which gives the same text because the quota
        // display falls back to cloud_limit_in_mb when no limit is stored.
        refreshCloudQuotaDisplay();

        // On the very first launch the default cloud limit is stored as a string in MB; reward and
        // purchase code later add to or overwrite this value.
        if(prefs.getBoolean("firstWelcome",true)) {
            String _uploadLimitMb = getResources().getString(R.string.cloud_limit_in_mb);
            prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(_uploadLimitMb));
            prefsEditor.putBoolean("firstWelcome",false);
            prefsEditor.commit();
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Created before onResume so the first startCountdown call has a timer to cancel and
        // replace.
        countdownTimer = new Timer();
        // Not cancelable; the freemium reward callbacks dismiss it when an ad loads or fails.
        loadingDialog = new ProgressDialog(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading video...");

        // The timer text is both output and input: the countdown writes HH:MM:SS or "-----" here,
        // and the reward handlers parse it back to extend a running reward.
        premiumTimerView = (TextView) findViewById(R.id.premiumTimer);
        premiumDescription = (TextView) findViewById(R.id.preminumDescriptions);

        // Separate rewarded ad handles for the freemium and cloud-limit flows, each given its own
        // listener when the user asks for that reward.
        rewardedAdFreemium = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
        rewardedAdDrive = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);

        lottieAnimation = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        lottieAnimation.setAnimation("floral_loading_animation.json");
        lottieAnimation.loop(true);
        lottieAnimation.playAnimation();

        // A tap records the freemium source and requests a rewarded video that adds an hour of
        // freemium time.
        findViewById(R.id.preminumFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adRequestSource = "freemium";
                showRewardedAdForSource("freemium");
            }
        });
        // Opens the status dialog. Returning false leaves the long press unconsumed, so when the
        // finger lifts the platform can also deliver the tap handled above.
        findViewById(R.id.preminumFrame).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showFreemiumDialog(prefs.getBoolean("fremium_status",false));
                return false;
            }
        });

        // With no security question saved, the security question screen replaces this one only at
        // onboarding stage 3.
        if(AppSettings.getSecurityQuestion(getApplicationContext()) == null) {
            Log.e("defgCount", "----------------VALUE-------------- " + visitCounter);
            if(visitCounter != 2 && visitCounter == 3) {
                startActivity(new Intent(getApplicationContext(), SecurityQuestionActivity.class));
                finish();
            }
        }

        // Runs only while the stored email is shorter than two characters, that is empty or a
        // single character.
        if(prefs.getString("regEmail","").length() < 2) {

            // A zero delay still posts the runnable to the main looper, so it runs after onCreate
            // returns. Stage 1 is advanced to 2 for the next launch; at stage 2 the email screen
            // opens over this one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(prefs.getBoolean(keyInitialPassword,false)) {
                        if(visitCounter == 1) {
                            prefsEditor.putInt(keyVisitCounter, 2);
                            prefsEditor.commit();
                        } else if(visitCounter == 2) {
                            startActivity(new Intent(getApplicationContext(), SetEmailActivity.class));
                        }
                    }
                }
            }, 0L);

        }

        // Folders are attempted even while storage permission is still pending; creation under
        // external storage can fail until it is granted, and onResume calls ensureAppDirectories
        // again.
        requestStoragePermissions();
        ensureAppDirectories();

        com.google.firebase.FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        passcodeEnabled = AppSettings.isPasscodeEnabled(this);

        inAppPurchaseHelper = new PreferenceHelper(this);

        // Native ads are requested only without the no-ads flag, and only when large banner ads
        // are enabled and a network is present; otherwise both ad areas are hidden. Network id 1
        // picks Facebook; 2 and any other id pick AdMob.
        if(!PreferenceHelper.getFlag(this)) {
            if(AdsConfig.isLargeBannerAdsEnabled(this) && NetworkUtils.isNetworkAvailable(this)) {
                int typeAd = AdsConfig.toNetworkId(AdsConfig.getLargeBannerPriority1(this));
                if(typeAd == 1) {       // FACEBOOK = 1
                    Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + typeAd);
                    try {
                        showFacebookNativeAd();
                    } catch(Exception e) {

                    }
                } else if(typeAd == 2) { // GOOGLE = 2
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + typeAd);
                    try {
                        showAdmobNativeAd();
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        showAdmobNativeAd();
                    } catch (Exception e) {

                    }
                }
            } else {
                googleAdsLayout.setVisibility(View.GONE);
                facebookNativeAdContainer.setVisibility(View.GONE);
            }
        }

        // A second call replaces the interstitial instance created earlier in onCreate with a
        // fresh one.
        loadInterstitialAd();

        // Empty string when no email is registered, which leaves the header's email line blank.
        String email = prefs.getString("regEmail","");

        com.mikepenz.materialdrawer.model.interfaces.IProfile profile = new com.mikepenz.materialdrawer.model.ProfileDrawerItem()
                .withName(getString(R.string.app_name))
                .withEmail(email)
                .withIcon(R.drawable.ic_launcher_round)
                .withIdentifier(100L);

        // Passing savedInstanceState lets the header restore its state after the activity is
        // recreated.
        com.mikepenz.materialdrawer.AccountHeader headerResult = new com.mikepenz.materialdrawer.AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(R.color.white)
                .withCompactStyle(false)
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(profile)
                .withSavedInstance(savedInstanceState)
                .withTextColor(Color.parseColor("#254fd7"))
                .build();

        // Item identifiers 1 to 6 are what the click listener below switches on; none is
        // selectable, so the drawer keeps no highlighted item.
        new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withSliderBackgroundColor(Color.WHITE)
                .withSelectedItem(-1L)
                .addDrawerItems(
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem()
                                .withName(R.string.cloud_data)
                                .withIcon(R.drawable.ic_drive_black_nav)
                                .withIconColor(Color.parseColor("#254fd7"))
                                .withIdentifier(1L)
                                .withSelectable(false),

                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem()
                                .withName(R.string.navigation_setting)
                                .withIconColor(Color.parseColor("#254fd7"))
                                .withIcon(R.drawable.ic_settings_black_24dp)
                                .withIdentifier(2L)
                                .withSelectable(false),

                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem()
                                .withName(R.string.navigation_browser)
                                .withIconColor(Color.parseColor("#254fd7"))
                                .withIcon(R.drawable.detective)
                                .withIdentifier(3L)
                                .withSelectable(false),

                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem()
                                .withName(R.string.navigation_help)
                                .withIconColor(Color.parseColor("#254fd7"))
                                .withIcon(R.drawable.ic_help_black_24dp)
                                .withIdentifier(4L)
                                .withSelectable(false),

                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem()
                                .withName(R.string.navigation_rate)
                                .withIconColor(Color.parseColor("#254fd7"))
                                .withIcon(R.drawable.ic_star_black_24dp)
                                .withIdentifier(5L)
                                .withSelectable(false),

                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem()
                                .withName(R.string.navigation_recommend)
                                .withIconColor(Color.parseColor("#254fd7"))
                                .withIcon(R.drawable.ic_share_black_24dp)
                                .withIdentifier(6L)
                                .withSelectable(false)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {

                        // Identifiers: 1 cloud data, 2 lock screen settings, 3 browser, 4 help
                        // email, 5 rate on the store, 6 share. Any other identifier does nothing.
                        if (drawerItem != null) {
                            if (drawerItem.getIdentifier() == 2) {
                                Intent intent = new Intent(getApplicationContext(), LockscreenSettingsActivity.class);
                                startActivity(intent);
                            }
                            else if (drawerItem.getIdentifier() == 4) {
                                // The help mail subject carries the app version from the app's own
                                // package info, and the body adds getDeviceName() and the SDK
                                // level.
                                PackageManager manager = getApplicationContext().getPackageManager();
                                PackageInfo info = null;
                                try {
                                    info = manager.getPackageInfo(
                                            getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                String version = info.versionName;
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_SEND);
                                // The message/rfc822 type makes the chooser offer apps that handle
                                // email.
                                intent.setType("message/rfc822");
                                intent.putExtra(
                                        android.content.Intent.EXTRA_EMAIL,
                                        new String[]{getString(R.string.developer_email)});
                                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                        "Help " + version);
                                intent.putExtra(
                                        android.content.Intent.EXTRA_TEXT,
                                        "Application Version : "
                                                + version
                                                + "\nDevice : "
                                                + getDeviceName()
                                                + "\nSystemVersion : "
                                                + android.os.Build.VERSION.SDK_INT
                                                + "\n\nHow can we help you?\n\n");
                                startActivity(Intent.createChooser(intent,
                                        "Send Email"));

                            }
                            else if(drawerItem.getIdentifier() == 5) {
                                // The market: scheme opens a store app; when none can handle it,
                                // the ActivityNotFoundException falls back to the web listing.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                            } else if(drawerItem.getIdentifier() == 3) {
                                try {
                                    Intent intent = new Intent(getApplicationContext(), com.evneza.photo.video.hider2019.browser.Activity.MainActivity.class);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {

                                }
                            }
                            else if (drawerItem.getIdentifier() == 6) {
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + getResources().getString(R.string.app_name) + ", the free app for hide you photo,video and files. https://play.google.com/store/apps/details?id=" + getPackageName());
                                Intent shareIntent = Intent.createChooser(sharingIntent, "Share " + getResources().getString(R.string.app_name));
                                startActivity(shareIntent);
                            }
                            else if(drawerItem.getIdentifier() == 1) {
                                Intent intent = new Intent(getApplicationContext(), CloudDataActivity.class);
                                startActivity(intent);
                            }
                        }
                        // Returning false tells the drawer library the click was not consumed, so
                        // it goes on with its default handling, such as closing the drawer.
                        return false;
                    }
                })
                .withAccountHeader(headerResult)
                .withToolbar(toolbar)
                .build();

        // Grid cells come from menuLabels and menuIcons; the position alone decides the action, so
        // the switch below must follow their order.
        homeGrid = (GridView) findViewById(R.id.gridViewHome);
        homeAdapter = new ImageGridAdapter(getApplicationContext(), menuLabels, menuIcons);
        homeGrid.setAdapter(homeAdapter);
        homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The photo, video and cloud cells show an interstitial chosen by network priority
                // and then start the target screen; the browser cell starts without an ad.
                switch(position) {
                    case 0:
                        showInterstitialByPriority();
                        vaultIntent = new Intent(getApplicationContext(), VaultActivity.class);
                        vaultIntent.putExtra("Type", "Image");
                        startActivity(vaultIntent);
                        break;
                    case 1:
                        showInterstitialByPriority();
                        vaultIntent = new Intent(getApplicationContext(), VaultActivity.class);
                        vaultIntent.putExtra("Type", "Video");
                        startActivity(vaultIntent);
                        break;
                    case 2:
                        Intent intent = new Intent(getApplicationContext(), com.evneza.photo.video.hider2019.browser.Activity.MainActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        showInterstitialByPriority();
                        Intent intentCloudData = new Intent(MainActivity.this, CloudDataActivity.class);
                        startActivity(intentCloudData);
                        break;
                    // Starts the Play purchase flow for the no-ads product; the result arrives in
                    // onActivityResult and then onProductPurchased.
                    case 3:
                        try {
                            String sku = getString(R.string.sku_no_ads);
                            billingProcessor.purchase(MainActivity.this, sku);
                            Log.e("purchaseCheck", "------------Calling bp.purchase No Ads----------| ");
                        } catch(Exception e) {}
                        break;
                    // Opens a list of the five subscription plans with their store prices.
                    case 5:
                        showPlanSelectionDialog();
                        break;
                }
            }
        });

        // Stage 3 is moved to 4 in preferences only; the autostart check below still sees
        // visitCounter as 3, so the prompt waits for a later launch.
        try {
            if(prefs.getBoolean(keyInitialPassword,false)) {
                if(visitCounter == 3) {
                    prefsEditor.putInt(keyVisitCounter,4);
                    prefsEditor.commit();
                }
            }
        } catch(Exception exc) {
            Log.e("exc", String.valueOf(exc));
        }

        // At stage 4, devices from five listed manufacturers get the autostart prompt; devices
        // from any other manufacturer get nothing.
        try {
            if(prefs.getBoolean(keyInitialPassword,false)) {
                if(visitCounter == 4) {
                    String manufacturer = Build.MANUFACTURER;
                    Log.e("manufacturer","manufacturer= " + manufacturer);
                    if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                        promptAutostart(manufacturer);
                    } else if("oppo".equalsIgnoreCase(manufacturer)) {
                        promptAutostart(manufacturer);
                    } else if("vivo".equalsIgnoreCase(manufacturer)) {
                        promptAutostart(manufacturer);
                    } else if("Letv".equalsIgnoreCase(manufacturer)) {
                        promptAutostart(manufacturer);
                    } else if("Honor".equalsIgnoreCase(manufacturer)) {
                        promptAutostart(manufacturer);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("exc", String.valueOf(e));
        }

    }

    /**
     * Inflates the toolbar menu whose setting and share items onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    /**
     * Settings opens the lock screen settings screen and share sends a text with the store link;
     * any exception from the share chooser is swallowed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.setting:
                startActivity(new Intent(getApplicationContext(), LockscreenSettingsActivity.class));
                break;
            case R.id.share:
                try {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + getResources().getString(R.string.app_name) + ", the free app for hide you photo and video. https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sharingIntent, "Share " + getResources().getString(R.string.app_name)));
                } catch(Exception e) {

                }
                break;
        }
        // Every item, handled or not, still goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the first of two device admin dialogs only while keyFirstVisit is true, DON'T ASK ME
     * was never saved and the user has not answered the second dialog in this instance. ENABLE
     * launches the system admin request; DON'T ASK ME opens the confirmation dialog.
     */
    public void showAdminPrompt() {
        Log.e("Admini", "-------------openAdministartionDialog()------------");
        try {
            if (prefs.getBoolean(keyFirstVisit,true) && ! prefs.getBoolean("DONT_ASK_ME_PROTECTION",false) && ! declinedAdminPrompt) {
                adminDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                adminDialogBuilder.setTitle(R.string.title_administartion);
                // Not cancelable, so the user must pick a button; onPause dismisses it and a later
                // onResume can show it again.
                adminDialogBuilder.setMessage(R.string.admin_policy1).setCancelable(false).setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        launchAdminRequest();
                    }

                }).setNeutralButton("DON'T ASK ME", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        showAdminSureDialog();
                    }
                });
                adminDialog = adminDialogBuilder.create();
                adminDialog.setTitle(R.string.title_administartion);
                adminDialog.show();
            }
        } catch (Exception e) {
            Log.e("Admini", "dialogError-----------" + e.getMessage());
        }
    }

    /**
     * Second chance dialog. Either button sets declinedAdminPrompt, so neither dialog reappears in
     * this instance. Only DON'T ASK ME persists the choice and clears keyFirstVisit, so after
     * ENABLE NOW without granting admin, a later launch asks again.
     */
    public void showAdminSureDialog() {
        if (! declinedAdminPrompt) {
            adminSureDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            adminSureDialogBuilder.setTitle(R.string.title_administartion_sure);
            adminSureDialogBuilder.setMessage(R.string.admin_policy2).setCancelable(false).setPositiveButton("ENABLE NOW", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    declinedAdminPrompt = true;
                    launchAdminRequest();
                }

            }).setNeutralButton("DON'T ASK ME", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    declinedAdminPrompt = true;
                    // Two separate commits; the stored result is the same as one commit after both
                    // puts.
                    prefsEditor.putBoolean("DONT_ASK_ME_PROTECTION", true);
                    prefsEditor.commit();
                    prefsEditor.putBoolean(keyFirstVisit,false);
                    prefsEditor.commit();
                }
            });
            adminSureDialog = adminSureDialogBuilder.create();
            adminSureDialog.setTitle(R.string.title_administartion_sure);
            adminSureDialog.show();
        }
    }

    /**
     * Creates the app folder with image and video subfolders both in internal app storage and at
     * the external storage root. mkdir creates only one level, so each root must exist before its
     * children; a failed mkdir is silent and is retried on the next call.
     */
    private void ensureAppDirectories() {
        rootDirInternal = new File(getFilesDir(),
                getString(R.string.root_directory));
        if (!rootDirInternal.exists()) {
            rootDirInternal.mkdir();
        }
        imageDirInternal = new File(rootDirInternal,
                getString(R.string.image_directory));
        if (!imageDirInternal.exists()) {
            imageDirInternal.mkdir();
        }
        videoDirInternal = new File(rootDirInternal,
                getString(R.string.video_directory));
        if (!videoDirInternal.exists()) {
            videoDirInternal.mkdir();
        }

        // The external copies depend on WRITE_EXTERNAL_STORAGE; until it is granted these mkdir
        // calls fail without an error.
        rootDirExternal = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), getString(R.string.root_directory));
        if (!rootDirExternal.exists()) {
            rootDirExternal.mkdir();
        }
        imageDirExternal = new File(rootDirExternal,
                getString(R.string.image_directory));
        if (!imageDirExternal.exists()) {
            imageDirExternal.mkdir();
        }
        videoDirExternal = new File(rootDirExternal,
                getString(R.string.video_directory));
        if (!videoDirExternal.exists()) {
            videoDirExternal.mkdir();
        }
    }

    /**
     * Runs on every return to the screen: logs Unity readiness, recreates folders, reloads an
     * interstitial, restores or expires the freemium countdown, handles the device admin and
     * password reset prompts, refreshes the cloud quota and, below API 24, watches for home
     * presses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Readiness is queried only after the Unity SDK has been initialized by one of the
            // Unity show methods.
            if(SdkProperties.isInitialized()) {
                if (UnityAds.isReady(interstitialPlacementId)) {
                    Log.e("Unity3D", "interstitialPlacementId  is ready");
                }
                if (UnityAds.isReady(incentivizedPlacementId)) {
                    Log.e("Unity3D", "incentivizedPlacementId  is ready");
                }
            }
        } catch(Exception e) {

        }
        ensureAppDirectories();

        loadInterstitialAd();

        // rewardSetup means a freemium expiry is stored in rewardedTime. A past expiry clears the
        // reward; otherwise the countdown restarts from the stored time, so the reward survives
        // leaving and reopening the screen.
        if(prefs.getBoolean("rewardSetup",false)) {
            premiumDescription.setText(getResources().getString(R.string.description_enable_fremium));
            long timeInMillis = prefs.getLong("rewardedTime",0);
            // Example: rewardedTime 10:30:00 and now 10:45:00 clear the reward; with now at
            // 10:15:00 the countdown restarts and its first tick shows 00:15:00.
            if (System.currentTimeMillis() > timeInMillis) {
                prefsEditor.putBoolean("fremium_status", false);
                prefsEditor.putBoolean("rewardSetup", false);
                prefsEditor.commit();
                premiumTimerView.setText("-----");
                premiumDescription.setText(getResources().getString(R.string.description_disable_fremium));
            } else {
                // startCountdown ticks immediately, so the timer text is filled straight away.
                startCountdown(timeInMillis);
                prefsEditor.putBoolean("fremium_status", true);
                prefsEditor.putBoolean("rewardSetup", true);
                prefsEditor.commit();
            }
        } else {
            // Without a stored reward the freemium flag is forced off, so a value left from an
            // earlier run cannot keep it on.
            prefsEditor.putBoolean("fremium_status", false);
            prefsEditor.commit();
            premiumTimerView.setText("-----");
            premiumDescription.setText(getResources().getString(R.string.description_disable_fremium));
        }

        try {
            // While the launch-time snapshot says first visit, device admin state is checked on
            // every resume. An active admin marks the feature on, resets the onboarding stage to 1
            // and clears keyFirstVisit; an inactive one calls showAdminPrompt, whose own checks
            // decide whether a dialog appears.
            if (firstVisitPending) {
                devicePolicyManager = (DevicePolicyManager) getActivityContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                Log.e("Admini", "dvM-------------------------" + devicePolicyManager);
                adminComponent = new ComponentName(getActivityContext(), MyAdmin.class);
                Log.e("Admini", "cmpName-------------------------" + adminComponent);
                if (devicePolicyManager != null && devicePolicyManager.isAdminActive(adminComponent)) {
                    Log.e("Admini", "dvM 111111111111111------------------------");
                    prefsEditor.putBoolean("activateAdmin", true);
                    prefsEditor.commit();
                    Log.e("Admininstar", "222222222----------------------* ");
                    prefsEditor.putInt(keyVisitCounter, 1);
                    prefsEditor.commit();
                    prefsEditor.putBoolean(keyFirstVisit, false);
                    prefsEditor.commit();
                } else {
                    Log.e("Admini", "dvM 22222222222222------------------------");
                    prefsEditor.putBoolean("activateAdmin", false);
                    prefsEditor.commit();
                    showAdminPrompt();
                }
            } else {
                // After the first visit, a missing initial password triggers the reset dialog,
                // which appears at most once per instance.
                if(! prefs.getBoolean(keyInitialPassword,false)) {
                    showPasswordResetDialog();
                }
            }
            switch (visitCounter) {
                case 2:
                    break;

                case 3:
                    break;

                case 4:
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }

        try {
            refreshCloudQuotaDisplay();
        } catch(Exception e) {

        }

        try {
            // A new watcher is created and registered on each resume; its listener unregisters it
            // before finishing.
            if (android.os.Build.VERSION.SDK_INT <= 23) {
                // Only on API level 23 and below
                homeKeyWatcher = new HomeKeyWatcher(this);
                homeKeyWatcher.setListener(new HomeKeyWatcher.OnHomePressListener() {
                    @Override
                    public void onHomePressed() {
                        // Dismissing the password dialog fires its dismiss listener, which
                        // finishes this activity and any open passcode screen as well.
                        try{
                            if(passwordDialog != null && passwordDialog.isShowing()) {
                                passwordDialog.dismiss();
                            }
                            homeKeyWatcher.unregister();
                            finish();
                        } catch(Exception e) {}
                    }
                });
                homeKeyWatcher.register();
            }
        } catch(Exception e) {

        }
    }

    /**
     * Shows the autostart dialog two seconds after the call, only when the initial password exists
     * and Enable was never chosen. Enable saves autostart as 1, so the prompt never returns, and
     * opens the vendor settings; CANCEL keeps 0, so the next stage-4 launch asks again.
     */
    public void promptAutostart(final String manufacturer) {
        if(prefs.getBoolean(keyInitialPassword,false)) {
            if(prefs.getInt("autostart",0) == 0) {
                // The Handler is created on the main thread, so the dialog is built there too; any
                // failure while building or showing it is swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("manufacturer", "manufacturer1= " + manufacturer);
                            android.support.v7.app.AlertDialog.Builder autoStartDialogBuilder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this,
                                    android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                            autoStartDialogBuilder.setTitle(R.string.auto_start_title);
                            autoStartDialogBuilder.setMessage(R.string.auto_start_descriptions);
                            autoStartDialogBuilder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int arg1) {
                                    prefsEditor.putInt("autostart", 1);
                                    prefsEditor.commit();
                                    dialog.dismiss();
                                    openAutostartSettings(manufacturer);
                                }
                            });
                            autoStartDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.dismiss();
                                    prefsEditor.putInt("autostart", 0);
                                    prefsEditor.commit();
                                    prefsEditor.putInt(keyVisitCounter,4);
                                    prefsEditor.commit();
                                }
                            });
                            autoStartDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            autoStartDialogBuilder.show();
                        } catch (Exception e) {

                        }
                    }

                }, 2000);
            }
        }
    }

    /**
     * Points an explicit intent at the autostart settings screen known for the given manufacturer,
     * matched case-insensitively. The intent is started only when the package manager resolves it,
     * so a device without that screen gets nothing instead of an ActivityNotFoundException.
     */
    public void openAutostartSettings(String manufacturer) {
        try {
            Intent intent = new Intent();
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            // For a manufacturer not listed no component is set, and the same resolve check
            // decides whether anything starts.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exc", String.valueOf(e));
        }
    }

    /**
     * Creates a new AdMob interstitial and starts loading it, with the unit id taken from
     * preferences and the resource as fallback. Each call drops the previous instance, so a shown
     * ad can be followed by a fresh load.
     */
    private void loadInterstitialAd() {
        googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitialAd.setAdUnitId(prefs.getString("admob_interstial_id",getResources().getString(R.string.KEY_ADMOB_INTERSTIAL)));
        final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        googleInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds a readable device name for the help email. Example: manufacturer "acme" and model "X
     * 100" give "Acme X 100"; a model that already starts with the manufacturer, such as "acme x",
     * is used alone and becomes "Acme X". The prefix test is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves all other
     * characters as they are. Example: "big phone 2" gives "Big Phone 2"; digits are not letters,
     * so "2go" gives "2Go" because capitalizing waits for the first letter. Null or empty input is
     * returned unchanged.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {return s;}
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Adds WRITE_EXTERNAL_STORAGE to requiredPermissions when it is missing and asks for
     * everything collected in one request with permissionRequestCode. Both branches make the same
     * request, so deniedPermissions only records a label. Nothing is requested when the permission
     * is already granted.
     */
    private void requestStoragePermissions() {
        if (!requestPermissionIfMissing(requiredPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deniedPermissions.add("Write Storage");
        }
        if (requiredPermissions.size() > 0) {

            if (deniedPermissions.size() > 0) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, requiredPermissions.toArray(new String[requiredPermissions.size()]), permissionRequestCode);
            }
            else{
                android.support.v4.app.ActivityCompat.requestPermissions(this, requiredPermissions.toArray(new String[requiredPermissions.size()]), permissionRequestCode);
            }
        }
    }

    /**
     * Returns false only when the permission is not granted and the platform says no rationale is
     * due, as on a first request or after the user chose not to be asked again. A missing
     * permission is added to perms either way; a granted one returns true and adds nothing.
     */
    private boolean requestPermissionIfMissing(List<String> perms, String name) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, name) != PackageManager.PERMISSION_GRANTED) {
            perms.add(name);
            if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * super.onBackPressed() is not called, so back always opens the rate dialog and this method by
     * itself never finishes the activity.
     */
    @Override
    public void onBackPressed() {
        rateDialogHelper.showRateDialog(getActivityContext(),"Rate","Would you like to give rate this app before exit?",true);
    }

    /**
     * The map is seeded with storage as granted, so a result that lacks that permission, such as
     * an interrupted request with empty arrays, shows no toast; only an explicit denial in
     * grantResults overrides the seed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                final Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"Some Permission is Denied",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }
    }

    /**
     * adminComponent must already be set; onResume creates it on the same path that calls
     * showAdminPrompt. Request code 1 is the one onActivityResult checks.
     */
    private void launchAdminRequest() {
        adminRequestPending = true;
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.admin_policy));
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result the billing processor handled is a purchase; any other goes on
        if (billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Code 1 equals permissionRequestCode too, but permission results arrive in
        // onRequestPermissionsResult, so here it is the admin request. The result only records
        // whether admin was accepted; onResume re-checks isAdminActive on the next resume.
        adminRequestPending = false;
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                prefsEditor.putBoolean("activateAdmin", true);
                prefsEditor.commit();
                Log.e("Admininstar", "11111111----------------------* ");
            } else {
                prefsEditor.putBoolean("activateAdmin", false);
                prefsEditor.commit();
            }
        }
        // The superclass receives every result the billing processor did not take, after the admin
        // handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a fresh dialog on each call, so the isShowing() check is false and the body always
     * runs. The quota text is refreshed first; button1 just closes the dialog, while button2
     * closes it and requests another cloud-limit reward.
     */
    public void showFreemiumDriveDialog(boolean freemiumStatus) {
        driveFreemiumView = getLayoutInflater().inflate(R.layout.layout_freemium_drive, null);
        driveFreemiumDialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        if(!driveFreemiumDialog.isShowing()) {
            try {
                refreshCloudQuotaDisplay();
            } catch(Exception e) {

            }
            RelativeLayout btn1 = (RelativeLayout) driveFreemiumView.findViewById(R.id.button1);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driveFreemiumDialog.dismiss();
                }
            });
            RelativeLayout btn2 = (RelativeLayout) driveFreemiumView.findViewById(R.id.button2);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driveFreemiumDialog.dismiss();
                    showRewardedAdForSource("driveFreemium");
                }
            });

            driveFreemiumDialog.setContentView(driveFreemiumView);
            driveFreemiumDialog.setCancelable(true);
            driveFreemiumDialog.show();
            driveFreemiumDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    driveFreemiumDialog.dismiss();
                }
            });
        }

    }

    /**
     * Builds a fresh freemium status dialog. With freemiumStatus true the time line is shown and
     * countdown ticks fill it while the dialog is showing; false hides it. button2 closes the
     * dialog and requests a freemium reward without changing adRequestSource.
     */
    public void showFreemiumDialog(boolean freemiumStatus) {
        freemiumView = getLayoutInflater().inflate(R.layout.layout_freemium, null);
        freemiumDialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        if(!freemiumDialog.isShowing()) {
            TextView premiumStatus = (TextView) freemiumView.findViewById(R.id.tvStatus);
            if(freemiumStatus) {
                premiumStatus.setText("STATUS - Active");
                TextView tvStatusTime = (TextView) freemiumView.findViewById(R.id.tvStatusTime);
                tvStatusTime.setVisibility(View.VISIBLE);
            } else {
                premiumStatus.setText("STATUS - NonActive");
                TextView tvStatusTime = (TextView) freemiumView.findViewById(R.id.tvStatusTime);
                tvStatusTime.setVisibility(View.GONE);
            }

            RelativeLayout btn1 = (RelativeLayout) freemiumView.findViewById(R.id.button1);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    freemiumDialog.dismiss();
                }
            });
            RelativeLayout btn2 = (RelativeLayout) freemiumView.findViewById(R.id.button2);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    freemiumDialog.dismiss();
                    showRewardedAdForSource("freemium");
                }
            });

            freemiumDialog.setContentView(freemiumView);
            freemiumDialog.setCancelable(true);
            freemiumDialog.show();
            freemiumDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    freemiumDialog.dismiss();
                }
            });

        }
    }

    /**
     * Returns the time one hour from now in epoch milliseconds; adding to HOUR_OF_DAY carries into
     * the next day when needed.
     */
    public long getOneHourLaterMillis() {
        Calendar calendar = Calendar.getInstance();
        Date date1 = new Date();
        calendar.setTime(date1);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        long newTime = calendar.getTimeInMillis();
        return newTime;
    }

    /**
     * Computes a new freemium expiry as now plus one hour plus the time still left, given as
     * hours, minutes and seconds read from the timer text. Example: 00:45:10 left at 10:00:00
     * gives 11:45:10. A minutes value of 60 adds one hour instead, and a seconds value of 59 adds
     * one minute, so 00:20:59 left gives now plus 1 h 21 min.
     */
    public long computeRewardEndMillis(int PH, int PM, int PS) {
        Log.e("settings", "HHHHHH===========================/ " + PH);
        Log.e("settings", "MMMMMM===========================/ " + PM);
        Log.e("settings", "SSSSSS===========================/ " + PS);
        long result;
        // The format only serves the log lines below, and hh is the 12-hour clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss");
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        if(PH != 0) {
            calendar.add(Calendar.HOUR_OF_DAY, PH);
            Log.e("settings", "after adding PP hour----------------------/ " + simpleDateFormat.format(calendar.getTime()));
        }
        if(PM == 60) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            Log.e("settings", "after adding 1 hour----------------------/ " + simpleDateFormat.format(calendar.getTime()));
        } else {
            calendar.add(Calendar.MINUTE, PM);
            Log.e("settings", "after adding XX minutes----------------------/ " + simpleDateFormat.format(calendar.getTime()));
        }
        if(PS == 59) {
            calendar.add(Calendar.MINUTE, 1);
            Log.e("settings", "after adding 1 minutes----------------------/ " + simpleDateFormat.format(calendar.getTime()));
        } else {
            calendar.add(Calendar.SECOND, PS);
            Log.e("settings", "after adding YY seconds----------------------/ " + simpleDateFormat.format(calendar.getTime()));
        }
        result = calendar.getTimeInMillis();
        return result;
    }

    /**
     * Starts a one-second tick, the first one immediately, that updates the freemium title, timer
     * and description until expiryInMillis. Ticks run on the Timer's background thread and hand
     * all view and preference work to the UI thread. A running countdown is cancelled and replaced
     * by the new one.
     */
    public void startCountdown(long expiryInMillis) {
        if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Now and the expiry are captured once per tick on the timer thread, so the
                    // displayed text and the expiry test use the same difference.
                    long startTime = System.currentTimeMillis();
                    long expiryTime = expiryInMillis;
                    String difference = formatRemainingTime(expiryTime, startTime);
                    Log.e("settings", "Differences===============/ " + difference);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A tick with "00:00:01" or less left ends the reward, so a late
                            // tick that skips that second ends it too. onResume also clears an
                            // expired reward by comparing rewardedTime with the clock.
                            if (expiryTime - startTime < 2000) {
                                prefsEditor.putBoolean("rewardSetup", false);
                                prefsEditor.putBoolean("fremium_status", false);
                                prefsEditor.commit();
                                countdownTimer.cancel();
                                ((TextView) findViewById(R.id.preminumTitle)).setText(getString(R.string.fremium));
                                ((TextView) findViewById(R.id.premiumTimer)).setText("-----");
                                ((TextView) findViewById(R.id.preminumDescriptions)).setText(getResources().getString(R.string.description_disable_fremium));
                            } else {
                                // Each tick with time left commits fremium_status true, so any
                                // reader sees the reward as active until the final tick.
                                prefsEditor.putBoolean("fremium_status", true);
                                prefsEditor.commit();
                                ((TextView) findViewById(R.id.preminumTitle)).setText(getString(R.string.fremium_ts));
                                ((TextView) findViewById(R.id.premiumTimer)).setText(difference);
                                ((TextView) findViewById(R.id.preminumDescriptions)).setText(getResources().getString(R.string.description_enable_fremium));
                                // An open freemium status dialog mirrors the same remaining time.
                                try {
                                    if(freemiumView != null) {
                                        if(freemiumDialog != null && freemiumDialog.isShowing()) {
                                            TextView tvStatusTime = (TextView) freemiumView.findViewById(R.id.tvStatusTime);
                                            tvStatusTime.setVisibility(View.VISIBLE);
                                            tvStatusTime.setText(difference);
                                        }
                                    }
                                } catch(Exception e) {

                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000);
    }

    /**
     * Formats the gap between two epoch times as HH:MM:SS, padding each field to at least two
     * digits. Example: 3,725,000 ms is 1 h, 2 min and 5 s, giving "01:02:05". Hours are not capped
     * at 24, so 100 h prints "100:00:00", and a negative gap yields fields such as "-1".
     */
    public String formatRemainingTime(long expiryInMillis, long startTimeInMillis) {
        long diff = expiryInMillis - startTimeInMillis;
        int HH = (int) (  diff / (1000*60*60)          );
        int MM = (int) (  (diff/(1000*60)) % 60          );
        int SS = (int) (   (diff/1000) % 60       );
        String HHd = String.valueOf(HH);
        String MMd = String.valueOf(MM);
        String SSd = String.valueOf(SS);
        int len = String.valueOf(HH).length();
        if(len == 1) {
            HHd = "0" + String.valueOf(HH);
        }
        len = String.valueOf(MM).length();
        if(len == 1) {
            MMd = "0" + String.valueOf(MM);
        }

        len = String.valueOf(SS).length();
        if(len == 1) {
            SSd = "0" + String.valueOf(SS);
        }
        String formattedTime = HHd + ":" + MMd + ":" + SSd;
        return  formattedTime;
    }

    /**
     * Loads with the reward unit id from preferences, falling back to the resource id.
     */
    private void loadFreemiumRewardAd() {
        rewardedAdFreemium.loadAd(prefs.getString("admob_raward_id",getString(R.string.KEY_ADMOB_REWARD)), new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Shows the loading dialog, starts the load, then attaches the listener that shows the ad as
     * soon as it loads and grants freemium time on reward. A failed load dismisses the dialog,
     * shows a toast and destroys the handle.
     */
    public void showFreemiumRewardAd() {
        if(loadingDialog != null) {
            loadingDialog.show();
        }
        loadFreemiumRewardAd();
        rewardedAdFreemium.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if(rewardedAdFreemium != null) {
                    if(rewardedAdFreemium.isLoaded()) {
                        if(loadingDialog != null) {
                            if(loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        rewardedAdFreemium.show();
                        // The freemium dialog opens behind the video, reflecting whether a reward
                        // was already running.
                        showFreemiumDialog(prefs.getBoolean("rewardSetup",false));
                    }
                }
            }
            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("premium","onRewardedVideoAdOpened---------/ ");
            }
            @Override
            public void onRewardedVideoStarted() {
                Log.e("premium","onRewardedVideoStarted---------/ ");
            }
            @Override
            public void onRewardedVideoAdClosed() {
                Log.e("premium","onRewardedVideoAdClosed---------/ ");
            }
            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                Log.e("premium","onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
                // A running reward is extended: the remaining time is parsed from the timer text,
                // which must be in HH:MM:SS form such as "00:45:10" (digits at 0-1, 3-4 and 6-7),
                // and one more hour is added to it. Otherwise the expiry is set one hour from now.
                if(prefs.getBoolean("rewardSetup",false)) {
                    TextView ctd = (TextView) findViewById(R.id.premiumTimer);
                    String _CURRENTTIMER_ = (String) ctd.getText();
                    int PH = Integer.parseInt(_CURRENTTIMER_.substring(0,2));
                    int PM = Integer.parseInt(_CURRENTTIMER_.substring(3,5));
                    int PS = Integer.parseInt(_CURRENTTIMER_.substring(6,8));
                    try {
                        long newTime = computeRewardEndMillis(PH,PM,PS);
                        Log.e("settings", "newTime++++++++++++++++++++++++++++++++++++++++" + newTime);
                        prefsEditor.putLong("rewardedTime",newTime);
                        prefsEditor.putBoolean("rewardSetup",true);
                        prefsEditor.commit();
                        startCountdown(newTime);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // rewardedTime and the countdown each call getOneHourLaterMillis separately,
                    // so the two values can differ by a few milliseconds.
                    prefsEditor.putLong("rewardedTime",getOneHourLaterMillis());
                    prefsEditor.putBoolean("rewardSetup",true);
                    prefsEditor.commit();
                    startCountdown(getOneHourLaterMillis());
                }
            }
            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e("premium","onRewardedVideoAdLeftApplication---------/ ");
                // Leaving the app through the ad destroys the handle; the next request loads it
                // again.
                try {
                    if(rewardedAdFreemium != null) {
                        rewardedAdFreemium.destroy(MainActivity.this);
                        rewardedAdFreemium.destroy();
                    }
                } catch(Exception e) {}
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Toast.makeText(MainActivity.this,"Video Loading Failed ! Try again",Toast.LENGTH_SHORT).show();
                try {
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch(Exception e) {}
                try {
                    if(rewardedAdFreemium != null) {
                        rewardedAdFreemium.destroy(MainActivity.this);
                        rewardedAdFreemium.destroy();
                    }
                } catch(Exception e) {}

            }
            @Override
            public void onRewardedVideoCompleted() {

            }
        });

    }

    /**
     * Shows how much cloud space remains: the stored limit in MB minus the uploaded total
     * converted from bytes. Example: limit "100" and 52,428,800 bytes uploaded give 100 - 50.0 =
     * 50.0, shown as "50.0 MB ". Text of nine or more characters is cut to eight, so
     * 49.99999046325684 becomes "49.99999". An open drive dialog gets the same text.
     */
    public void refreshCloudQuotaDisplay() {
        String quotaLimit;

        // The uploaded total is stored as a string of bytes; a value that is not a long makes
        // parseLong throw NumberFormatException.
        long totalUploaded = Long.parseLong(prefs.getString(StorageHelper.totalUploadedKey,"0"));
        int totalPicturesUploaded = prefs.getInt(StorageHelper.picturesUploadedKey,0);
        int totalVideosUploaded = prefs.getInt(StorageHelper.videosUploadedKey,0);

        double bytes = totalUploaded;
        double kilobytes = (bytes / 1024);
        double megabytes = (kilobytes / 1024);

        if(String.valueOf(megabytes).length() >= 9) {
            quotaLimit = String.valueOf(megabytes).substring(0,8);
        }

        // The limit must be an integer string; purchases and rewards store it with String.valueOf
        // of an int, and anything else makes parseInt throw.
        double dataLimit = Integer.parseInt(prefs.getString(StorageHelper.defaultUploadedKey,getString(R.string.cloud_limit_in_mb)));
        double remainToUpload = dataLimit - megabytes;
        String quotaText = String.valueOf(remainToUpload);
        if(quotaText.length() >= 9) {
            quotaText = String.valueOf(remainToUpload).substring(0,8);
        }
        String dqRemain = quotaText + " MB ";
        ((TextView) findViewById(R.id.freemiumDriveStatus)).setText(dqRemain);

        if(driveFreemiumDialog != null && driveFreemiumDialog.isShowing()) {
            if(driveFreemiumView != null) {
                ((TextView) driveFreemiumView.findViewById(R.id.tvStatusAllow)).setText(dqRemain);
            }
        }
    }

    /**
     * Uses the same reward unit id as the freemium flow, but on its own handle.
     */
    private void loadDriveRewardAd() {
        rewardedAdDrive.loadAd(prefs.getString("admob_raward_id",getString(R.string.KEY_ADMOB_REWARD)), new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Same flow as showFreemiumRewardAd for the cloud-limit reward: shows freemiumLoadingDialog,
     * creating it first if it is null, loads the ad and shows it as soon as it loads. A reward
     * adds cloud_limit_extends MB to the stored limit.
     */
    public void showDriveRewardAd() {
        if(freemiumLoadingDialog != null) {
            freemiumLoadingDialog.show();
        } else {
            freemiumLoadingDialog = new ProgressDialog(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            freemiumLoadingDialog.setCancelable(false);
            freemiumLoadingDialog.setMessage("Loading video...");
            freemiumLoadingDialog.show();
        }
        loadDriveRewardAd();
        rewardedAdDrive.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                try {
                    if(rewardedAdDrive != null) {
                        if(rewardedAdDrive.isLoaded()) {
                            if(freemiumLoadingDialog != null) {
                                freemiumLoadingDialog.dismiss();
                            }
                            rewardedAdDrive.show();
                            showFreemiumDriveDialog(prefs.getBoolean("rewardSetup_drive",false));
                        }
                    }
                } catch(Exception e) {

                }
            }
            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("premium","onRewardedVideoAdOpened---------/ ");
            }
            @Override
            public void onRewardedVideoStarted() {
                Log.e("premium","onRewardedVideoStarted---------/ ");
            }
            @Override
            public void onRewardedVideoAdClosed() {
                Log.e("premium","onRewardedVideoAdClosed---------/ ");
            }
            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                // Example: a stored limit of "100" and an extension of "50" store "150", and the
                // display then shows 150 MB minus what has been uploaded. Any parse failure drops
                // the whole reward silently.
                try {
                    String UploadSizeAllows = prefs.getString(StorageHelper.defaultUploadedKey,getString(R.string.cloud_limit_in_mb));
                    Log.e("remainSizeToUpload", "UploadSizeAllows----------------------| " + UploadSizeAllows);
                    Log.e("remainSizeToUpload", "           getString(R.string.cloud_limit_extends)----------------------| " + getString(R.string.cloud_limit_extends) );
                    Log.e("remainSizeToUpload", "           Integer.parseInt(getString(R.string.cloud_limit_extends)----------------------| " + Integer.parseInt(getString(R.string.cloud_limit_extends)));
                    int newSize = Integer.parseInt(UploadSizeAllows) + Integer.parseInt(getString(R.string.cloud_limit_extends));
                    Log.e("remainSizeToUpload", "UploadSizeAllows extended" + String.valueOf(Integer.parseInt(getString(R.string.cloud_limit_extends)) + "MB ----------------------| " + newSize));
                    prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(newSize));
                    Log.e("remainSizeToUpload", "UploadSizeAllows now ----------------------| " + String.valueOf(newSize));
                    prefsEditor.putBoolean("rewardSetup_drive",true);
                    prefsEditor.commit();
                    refreshCloudQuotaDisplay();
                } catch(Exception e) {

                }
            }
            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e("premium","onRewardedVideoAdLeftApplication---------/ ");
                try {
                    if(rewardedAdDrive != null) {
                        rewardedAdDrive.destroy(MainActivity.this);
                        rewardedAdDrive.destroy();
                    }
                } catch(Exception e) {}
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Toast.makeText(MainActivity.this,"Video Loading Failed ! Try again",Toast.LENGTH_SHORT).show();
                try {
                    if(freemiumLoadingDialog != null) {
                        freemiumLoadingDialog.dismiss();
                    }
                } catch(Exception e) {}
                try {
                    if(rewardedAdDrive != null) {
                        rewardedAdDrive.destroy(MainActivity.this);
                        rewardedAdDrive.destroy();
                    }
                } catch(Exception e) {}
            }
            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    /**
     * A plan purchase replaces the cloud limit with a fixed size in MB rather than adding to it:
     * plans 1 to 5 store 1024, 3072, 5120, 7168 and 10240. This differs from the rewarded video,
     * which adds cloud_limit_extends to the current limit. The no-ads product sets the
     * PreferenceHelper flag that hides ads.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Stays empty for a product ID that matches none of the known SKUs, so the purchase event
        // then carries only its prefix.
        String descriptionInfo = "";
        try {
            if (productId.equals(getString(R.string.plan_1_sku))) {
                prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(1024));
                prefsEditor.commit();
                descriptionInfo = productId;
            }
            else if (productId.equals(getString(R.string.plan_2_sku))) {
                prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(3072));
                prefsEditor.commit();
                descriptionInfo = productId;
            }
            else if (productId.equals(getString(R.string.plan_3_sku))) {
                prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(5120));
                prefsEditor.commit();
                descriptionInfo = productId;
            }
            else if (productId.equals(getString(R.string.plan_4_sku))) {
                prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(7168));
                prefsEditor.commit();
                descriptionInfo = productId;
            }
            else if (productId.equals(getString(R.string.plan_5_sku))) {
                prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(10240));
                prefsEditor.commit();
                descriptionInfo = productId;
            }
            else if (productId.equals(getString(R.string.sku_no_ads))) {
                new PreferenceHelper(this);
                PreferenceHelper.setFlag(true);
                Log.e("purchaseCheck", "------------Purchased productId---------------| " + productId);
                Log.e("purchaseCheck", "------------Removed ads successfully----------| ");
                productId = getString(R.string.sku_no_ads);
                descriptionInfo = productId;
            }
        } catch(Exception e) {

        }
        // Every purchase callback logs a purchase event with value 0 and the product ID in its
        // description; logging failures are ignored.
        try {
            if(facebookAppEvents != null) {
                Bundle bundle = new Bundle();
                bundle.putString("fb_description", "User Purchsed - " + descriptionInfo);
                double val = 0;
                facebookAppEvents.logEvent("fb_mobile_purchase", val, bundle);
            }
        } catch(Exception e) {

        }
    }
    /**
     * Only logs what the billing library reports as owned; no stored state changes here.
     */
    @Override
    public void onPurchaseHistoryRestored() {
        try {
            if (billingProcessor.listOwnedProducts().size() != 0) {
                for (String sku : billingProcessor.listOwnedProducts()) {
                    Log.e("purchaseCheck", "-----Owned Managed Product------------" + sku);
                }
            } else {
                Log.e("purchaseCheck", "-----bp.listOwnedProducts().size()   0000000-----------");
            }

            if (billingProcessor.listOwnedSubscriptions().size() != 0) {
                for (String sku : billingProcessor.listOwnedSubscriptions()) {
                    Log.e("purchaseCheck", "-----Owned Subscription---------------" + sku);
                }
            } else {
                Log.e("purchaseCheck", "-----bp.listOwnedSubscriptions().size()   0000000-----------");
            }
        } catch(Exception e) {

        }
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    /**
     * Releases billing and the native ads held by this instance. Resetting unityAdsReadyState
     * keeps a later Unity finish callback from granting a reward through this instance.
     */
    @Override
    public void onDestroy() {
        unityAdsReadyState = 0;
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        if(admobNativeAdView != null) {
            admobNativeAdView.destroy();
        }
        if(facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds one row per plan whose store listing can be read, each as name, size in GB and price;
     * a plan whose lookup throws is left out. A tap at index 0 to 4 subscribes to plans 1 to 5 in
     * that order.
     */
    public void showPlanSelectionDialog() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String pricePlan1 = billingProcessor.getSubscriptionListingDetails(getString(R.string.plan_1_sku)).priceText;
            list.add("PLAN 1 [ 1 GB ] " + pricePlan1);
        } catch(Exception e) {

        }
        try {
            String pricePlan2 = billingProcessor.getSubscriptionListingDetails(getString(R.string.plan_2_sku)).priceText;
            list.add("PLAN 2 [ 3 GB ] " + pricePlan2);
        } catch(Exception e) {

        }
        try {
            String pricePlan3 = billingProcessor.getSubscriptionListingDetails(getString(R.string.plan_3_sku)).priceText;
            list.add("PLAN 3 [ 5 GB ] " + pricePlan3);
        } catch(Exception e) {

        }
        try {
            String pricePlan4 = billingProcessor.getSubscriptionListingDetails(getString(R.string.plan_4_sku)).priceText;
            list.add("PLAN 4 [ 7 GB ] " + pricePlan4);
        } catch(Exception e) {

        }
        try {
            String pricePlan5 = billingProcessor.getSubscriptionListingDetails(getString(R.string.plan_5_sku)).priceText;
            list.add("PLAN 5 [ 10 GB ] " + pricePlan5);
        } catch(Exception e) {

        }
        try {
            // Building and showing the dialog share one try, so any failure simply shows nothing.
            android.support.v7.app.AlertDialog.Builder twoEditBuilder = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
            twoEditBuilder.setTitle("Select Plan")
                    .setAdapter(new ArrayAdapter(this,
                                    android.R.layout.simple_list_item_1, list),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch(which) {
                                        case 0:
                                            billingProcessor.subscribe(MainActivity.this, getString(R.string.plan_1_sku));
                                            break;

                                        case 1:
                                            billingProcessor.subscribe(MainActivity.this, getString(R.string.plan_2_sku));
                                            break;

                                        case 2:
                                            billingProcessor.subscribe(MainActivity.this, getString(R.string.plan_3_sku));
                                            break;

                                        case 3:
                                            billingProcessor.subscribe(MainActivity.this, getString(R.string.plan_4_sku));
                                            break;

                                        case 4:
                                            billingProcessor.subscribe(MainActivity.this, getString(R.string.plan_5_sku));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
            twoEditBuilder.create();
            twoEditBuilder.show();
        } catch(Exception e) {

        }
    }

    /**
     * Downloads the interstitial control JSON off the main thread and stores its ads.status flag
     * under StorageHelper.interstitialAllowsKey, which both interstitial methods check before
     * showing anything. The result string, "done" or "failed", is passed on in onPostExecute.
     */
    public class ControlAdsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // onCreate passes a String[] to execute, so the Object[] received here is that same
            // array and the cast holds.
            return fetchControlAds((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleControlResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects JSON shaped like {"ads": {"status": true, "count": 3}}. status is committed
         * before count is read, so a reply without count still stores the flag but reports
         * "failed". A null download also reports "failed" and leaves the stored flag as it was.
         */
        protected String fetchControlAds(String... uri) {
            String responseString = downloadText(getString(R.string.control_interstial_ads_url));
            if(responseString != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseString);
                    JSONObject jObj = jsonObj.getJSONObject("ads");
                    boolean serverAds = jObj.getBoolean("status");
                    prefsEditor.putBoolean(StorageHelper.interstitialAllowsKey, serverAds);
                    prefsEditor.commit();
                    Log.e("ControlAds", "status-------------| " + serverAds);
                    Log.e("ControlAds", "count-------------| " + jObj.getInt("count"));
                    return "done";
                } catch(JSONException e) {
                    Log.e("ControlAds", "Json parsing error: " + e.getMessage());
                    return "failed";
                }
            } else {
                Log.e("ControlAds", "Couldn't get json from server.");
                return "failed";
            }
        }

        /**
         * Hands the result to AsyncTask's default onPostExecute.
         */
        protected void handleControlResult(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Plain GET of the given URL that returns the body as text, or null on any exception such as a
     * malformed URL or an I/O error; readStream closes the stream.
     */
    public String downloadText(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            return readStream(new BufferedInputStream(connection.getInputStream()));
        } catch (MalformedURLException e) {
            Log.e("json", "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e("json", "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e("json", "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e("json", "Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the stream line by line and ends every line with a newline, so a body holding the
     * lines "a" and "b" comes back with a newline after each, even if the source had none at the
     * end. A read error keeps the text read so far, and the stream is always closed.
     */
    private String readStream(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Chooses the network for a rewarded video by the three configured priorities: the first that
     * is not "disable" decides, with "fan" meaning Facebook, "admob" AdMob and "unity3d" Unity.
     * whatType "driveFreemium" requests the cloud-limit reward and "freemium" requests freemium
     * time.
     */
    public void showRewardedAdForSource(String whatType) {
        try {
            String AdPriorityString = AdsConfig.getRewardPriority1(MainActivity.this);
            Log.e("videoStatus", "AdPriorityString------------- " + AdPriorityString);
            if(! AdPriorityString.equals("disable")) {
                // The Facebook branch checks each source name exactly, so a whatType other than
                // the two known names shows nothing there; the AdMob and Unity branches treat
                // every other value as freemium.
                if(AdPriorityString.equals("fan")) {
                    Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString);
                    try {
                        if(whatType.equals("driveFreemium")) {
                            Log.e("typeAd", "========typeAd   FACEBOOK   whatType 1-------------- " + whatType);
                            showFacebookDriveReward();
                        }
                        if(whatType.equals("freemium")) {
                            Log.e("typeAd", "========typeAd   FACEBOOK   whatType 2-------------- " + whatType);
                            showFacebookFreemiumReward();
                        }
                    } catch (Exception e) {
                        Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                    }
                }
                else if(AdPriorityString.equals("admob")) {
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString);
                    try {
                        if(whatType.equals("driveFreemium")) {
                            showDriveRewardAd();
                        } else {
                            showFreemiumRewardAd();
                        }
                    } catch (Exception e) {

                    }
                }
                else if(AdPriorityString.equals("unity3d")) {
                    Log.e("typeAd", "========typeAd   UNITY 3D---------------- " + AdPriorityString);
                    if(whatType.equals("driveFreemium")) {
                        showUnityDriveAd();
                    } else {
                        showUnityFreemiumAd();
                    }
                } else {
                    // At the first priority an unrecognised network name falls back to AdMob; at
                    // the second and third priorities only the three known names do anything.
                    if (whatType.equals("driveFreemium")) {
                        showDriveRewardAd();
                    } else {
                        showFreemiumRewardAd();
                    }
                }
            } else {
                String AdPriorityString2 = AdsConfig.getRewardPriority2(MainActivity.this);
                if(! AdPriorityString2.equals("disable")) {
                    if(AdPriorityString2.equals("fan")) {
                        Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString2);
                        try {
                            if(whatType.equals("driveFreemium")) {
                                Log.e("typeAd", "========typeAd   FACEBOOK   whatType 1-------------- " + whatType);
                                showFacebookDriveReward();
                            }
                            if(whatType.equals("freemium")) {
                                Log.e("typeAd", "========typeAd   FACEBOOK   whatType 2-------------- " + whatType);
                                showFacebookFreemiumReward();
                            }
                        } catch (Exception e) {
                            Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                        }
                    }
                    if(AdPriorityString2.equals("admob")) {
                        Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString2);
                        try {
                            if(whatType.equals("driveFreemium")) {
                                showDriveRewardAd();
                            } else {
                                showFreemiumRewardAd();
                            }
                        } catch (Exception e) {

                        }
                    }
                    if(AdPriorityString2.equals("unity3d")) {
                        Log.e("typeAd", "========typeAd   UNITY 3D---------------- " + AdPriorityString2);
                        if(whatType.equals("driveFreemium")) {
                            showUnityDriveAd();
                        } else {
                            showUnityFreemiumAd();
                        }
                    }
                } else {
                    String AdPriorityString3 = AdsConfig.getRewardPriority3(MainActivity.this);
                    if(! AdPriorityString3.equals("disable")) {
                        if(AdPriorityString3.equals("fan")) {
                            Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString3);
                            try {
                                if(whatType.equals("driveFreemium")) {
                                    Log.e("typeAd", "========typeAd   FACEBOOK   whatType 1-------------- " + whatType);
                                    showFacebookDriveReward();
                                }
                                if(whatType.equals("freemium")) {
                                    Log.e("typeAd", "========typeAd   FACEBOOK   whatType 2-------------- " + whatType);
                                    showFacebookFreemiumReward();
                                }
                            } catch (Exception e) {
                                Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                            }
                        }
                        if(AdPriorityString3.equals("admob")) {
                            Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString);
                            try {
                                if(whatType.equals("driveFreemium")) {
                                    showDriveRewardAd();
                                } else {
                                    showFreemiumRewardAd();
                                }
                            } catch (Exception e) {

                            }
                        }
                        if(AdPriorityString3.equals("unity3d")) {
                            Log.e("typeAd", "========typeAd   UNITY 3D---------------- " + AdPriorityString3);
                            if(whatType.equals("driveFreemium")) {
                                showUnityDriveAd();
                            } else {
                                showUnityFreemiumAd();
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {

        }
    }

    /**
     * Replaces any previous Facebook rewarded ad, starts loading a new one and attaches the
     * listener. The ad is shown as soon as it loads, and a completed video extends or starts
     * freemium time the same way as the AdMob path.
     */
    public void showFacebookFreemiumReward() {
        Log.e("typeAd", "========typeAd FACEBOOK DRIVE DisplyRewardedVideosFacebook------------- ");
        if(loadingDialog != null) {
            loadingDialog.show();
        }
        // Destroying before creating leaves one Facebook rewarded instance at a time; the
        // cloud-limit flow uses the same field.
        if(facebookRewardedAd != null) {
            facebookRewardedAd.destroy();
            facebookRewardedAd = null;
        }
        facebookRewardedAd = new com.facebook.ads.RewardedVideoAd(this, prefs.getString("facebook_raward_id",getResources().getString(R.string.KEY_FB_REWARD)));
        facebookRewardedAd.loadAd(false);
        String extraDataCallBack = "YOUR_USER_ID";
        String extraData = "YOUR_REWARD";
        facebookRewardedAd.setRewardData(new com.facebook.ads.RewardData(extraDataCallBack, extraData));

        facebookRewardedAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // The timer text must be in HH:MM:SS form here, as in the AdMob path, for the
                // substrings to parse.
                if(prefs.getBoolean("rewardSetup",false)) {
                    TextView ctd = (TextView) findViewById(R.id.premiumTimer);
                    String _CURRENTTIMER_ = (String) ctd.getText();
                    int PH = Integer.parseInt(_CURRENTTIMER_.substring(0,2));
                    int PM = Integer.parseInt(_CURRENTTIMER_.substring(3,5));
                    int PS = Integer.parseInt(_CURRENTTIMER_.substring(6,8));
                    try {
                        long newTime = computeRewardEndMillis(PH,PM,PS);
                        Log.e("settings", "newTime++++++++++++++++++++++++++++++++++++++++" + newTime);
                        prefsEditor.putLong("rewardedTime",newTime);
                        prefsEditor.putBoolean("rewardSetup",true);
                        prefsEditor.commit();
                        startCountdown(newTime);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    prefsEditor.putLong("rewardedTime",getOneHourLaterMillis());
                    prefsEditor.putBoolean("rewardSetup",true);
                    prefsEditor.commit();
                    startCountdown(getOneHourLaterMillis());
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Toast.makeText(MainActivity.this,"Video Loading Failed ! Try again",Toast.LENGTH_SHORT).show();
                try {
                    if(facebookRewardedAd != null) {
                        facebookRewardedAd.destroy();
                        facebookRewardedAd = null;
                    }
                    if(loadingDialog != null) {
                        if(loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch(Exception e) {

                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if(facebookRewardedAd != null) {
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    facebookRewardedAd.show();
                    showFreemiumDialog(prefs.getBoolean("rewardSetup",false));
                }
            }

            @Override
            public void onRewardedVideoClosed() {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

    }

    /**
     * Facebook version of the cloud-limit reward: shares facebookRewardedAd with the freemium
     * flow, shows freemiumLoadingDialog while loading, and adds cloud_limit_extends MB to the
     * stored limit when the video completes.
     */
    public void showFacebookDriveReward() {
        Log.e("typeAd", "========typeAd FACEBOOK DRIVE DisplyRewardedVideosDriveFacebook------------- ");
        if(freemiumLoadingDialog != null) {
            freemiumLoadingDialog.show();
        }
        if(facebookRewardedAd != null) {
            facebookRewardedAd.destroy();
            facebookRewardedAd = null;
        }
        facebookRewardedAd = new com.facebook.ads.RewardedVideoAd(this, prefs.getString("facebook_raward_id",getResources().getString(R.string.KEY_FB_REWARD)));
        facebookRewardedAd.loadAd(false);
        String extraDataCallBack = "YOUR_USER_ID";
        String extraData = "YOUR_REWARD";
        facebookRewardedAd.setRewardData(new com.facebook.ads.RewardData(extraDataCallBack, extraData));
        Log.e("typeAd", "========typeAd FACEBOOK DRIVE facebookRewardedVideoAd-------------- " + facebookRewardedAd);

        facebookRewardedAd.setAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoCompleted() {
                try {
                    Log.e("premium","onRewarded! By Facebook audience network--------------");
                    String UploadSizeAllows = prefs.getString(StorageHelper.defaultUploadedKey,getString(R.string.cloud_limit_in_mb));
                    Log.e("remainSizeToUpload", "UploadSizeAllows----------------------| " + UploadSizeAllows);
                    Log.e("remainSizeToUpload", "           getString(R.string.cloud_limit_extends)----------------------| " + getString(R.string.cloud_limit_extends) );
                    Log.e("remainSizeToUpload", "           Integer.parseInt(getString(R.string.cloud_limit_extends)----------------------| " + Integer.parseInt(getString(R.string.cloud_limit_extends)));
                    int newSize = Integer.parseInt(UploadSizeAllows) + Integer.parseInt(getString(R.string.cloud_limit_extends));
                    Log.e("remainSizeToUpload", "UploadSizeAllows extended" + String.valueOf(Integer.parseInt(getString(R.string.cloud_limit_extends)) + "MB ----------------------| " + newSize));
                    prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(newSize));
                    Log.e("remainSizeToUpload", "UploadSizeAllows now ----------------------| " + String.valueOf(newSize));
                    prefsEditor.putBoolean("rewardSetup_drive",true);
                    prefsEditor.commit();
                    refreshCloudQuotaDisplay();
                } catch(Exception e) {

                }
            }

            @Override
            public void onRewardedVideoClosed() {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Toast.makeText(MainActivity.this,"Video Loading Failed ! Try again",Toast.LENGTH_SHORT).show();
                try {
                    if(freemiumLoadingDialog != null) {
                        if(freemiumLoadingDialog.isShowing()) {
                            freemiumLoadingDialog.dismiss();
                        }
                    }
                    if(facebookRewardedAd != null) {
                        facebookRewardedAd.destroy();
                        facebookRewardedAd = null;
                    }
                } catch(Exception e) {

                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if(facebookRewardedAd != null) {
                    if(freemiumLoadingDialog != null) {
                        if(freemiumLoadingDialog.isShowing()) {
                            freemiumLoadingDialog.dismiss();
                        }
                    }
                    facebookRewardedAd.show();
                    showFreemiumDriveDialog(prefs.getBoolean("rewardSetup_drive",false));
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

        });
    }

    /**
     * Unity version of the cloud-limit reward. Each call initializes the SDK with a new listener
     * and writes metadata; the ad shows only if the SDK is already ready at this moment. Which
     * reward a finished ad grants is decided by adRequestSource in the listener, not by this
     * method.
     */
    public void showUnityDriveAd() {
        if(freemiumLoadingDialog != null) {
            freemiumLoadingDialog.show();
        }
        if(prefs == null) {
            prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this);
        }
        try {
            UnityAdsListener listener = new UnityAdsListener();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Turns on WebView debugging for the Unity SDK's web views on KitKat and later,
                // the first level where the call exists.
                WebView.setWebContentsDebuggingEnabled(true);
            }
            UnityAds.setListener(listener);
            UnityAds.setDebugMode(true);
            // AdsConfig.showSmallBannerAds is passed as the SDK's test mode flag.
            UnityAds.initialize(this, unityGameId, listener, AdsConfig.showSmallBannerAds);
            MediationMetaData mediationMetaData = new MediationMetaData(this);
            mediationMetaData.setName("mediationPartner");
            mediationMetaData.setVersion("v12345");
            mediationMetaData.commit();
            MetaData metaData = new MetaData(this);
            metaData.set("test.debugOverlayEnabled", true);
            metaData.commit();
            Log.e("Unity3D", "displaying unity Interstial ad------------------");
            final PlayerMetaData playerMetaData = new PlayerMetaData(this);
            playerMetaData.setServerId("rikshot");
            playerMetaData.commit();
            final MediationMetaData ordinalMetaData = new MediationMetaData(this);
            // Takes the next ordinal from the static counter shared by both Unity methods.
            ordinalMetaData.setOrdinal(unityOrdinalCounter++);
            ordinalMetaData.commit();
            // isReady() with no argument checks the default placement, while show uses
            // interstitialPlacementId, which stays empty until the listener records a ready
            // placement.
            if(UnityAds.isReady())
                UnityAds.show(this,interstitialPlacementId);
        } catch(Exception e) {

        }
    }

    /**
     * Freemium twin of showUnityDriveAd; the only difference is the loading dialog it shows. The
     * reward granted still depends on adRequestSource in the listener.
     */
    public void showUnityFreemiumAd() {
        if(loadingDialog != null) {
            loadingDialog.show();
        }
        if(prefs == null) {
            prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this);
        }
        try {
            UnityAdsListener listener = new UnityAdsListener();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            UnityAds.setListener(listener);
            UnityAds.setDebugMode(true);
            UnityAds.initialize(this, unityGameId, listener, AdsConfig.showSmallBannerAds);
            MediationMetaData mediationMetaData = new MediationMetaData(this);
            mediationMetaData.setName("mediationPartner");
            mediationMetaData.setVersion("v12345");
            mediationMetaData.commit();
            MetaData metaData = new MetaData(this);
            metaData.set("test.debugOverlayEnabled", true);
            metaData.commit();
            Log.e("Unity3D", "displaying unity Interstial ad------------------");
            final PlayerMetaData playerMetaData = new PlayerMetaData(this);
            playerMetaData.setServerId("rikshot");
            playerMetaData.commit();
            final MediationMetaData ordinalMetaData = new MediationMetaData(this);
            ordinalMetaData.setOrdinal(unityOrdinalCounter++);
            ordinalMetaData.commit();
            if(UnityAds.isReady())
                UnityAds.show(this,interstitialPlacementId);
        } catch(Exception e) {

        }
    }

    /**
     * Shared by both Unity methods. The ready callback records a known placement id, marks Unity
     * ready and dismisses the loading dialog picked by adRequestSource; the finish callback grants
     * the matching reward.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(final String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);

            Utilities.runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("Unity3D","run()                             " + placementId);
                    // Only these five placement ids are stored; any other ready placement is
                    // logged but leaves interstitialPlacementId unchanged.
                    switch(placementId) {
                        case "video":
                            interstitialPlacementId = placementId;
                            break;

                        case "defaultVideoAndPictureZone":
                            interstitialPlacementId = placementId;
                            break;

                        case "rewardedVideo":
                            interstitialPlacementId = placementId;
                            break;

                        case "rewardedVideoZone":
                            interstitialPlacementId = placementId;
                            break;

                        case "incentivizedZone":
                            interstitialPlacementId = placementId;
                            break;

                        default:
                            break;
                    }
                }
            });

            Log.e("Unity3D","ready ad issssssss                           " + placementId);
            // Set at once on the callback's thread, while the placement id above is stored later
            // on the UI thread.
            unityAdsReadyState = 1;

            boolean whatType = adRequestSource.equals("freemium");
            try {
                if(whatType) {
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if(freemiumLoadingDialog != null && freemiumLoadingDialog.isShowing()) {
                        freemiumLoadingDialog.dismiss();
                    }
                }
            } catch(Exception e) {

            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.e("Unity3D","onUnityAdsStart---------------------- "+ placementId);
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsFinish(final String placementId, UnityAds.FinishState result) {
            // A "freemium" source grants an hour of freemium time or extends the running one; any
            // other source adds cloud_limit_extends MB to the cloud limit. Both need a ready
            // placement recorded for this instance.
            boolean whatType = adRequestSource.equals("freemium");
            if(whatType) {
                if(unityAdsReadyState == 1) {
                    Log.e("Unity3D", "onUnityAdsFinish---------------------- " + placementId);
                    DeviceLog.debug("onUnityAdsFinish: " + placementId + " - " + result);
                    if(prefs.getBoolean("rewardSetup",false)) {
                        TextView ctd = (TextView) findViewById(R.id.premiumTimer);
                        String _CURRENTTIMER_ = (String) ctd.getText();
                        // As in the other freemium handlers, the timer text must be in HH:MM:SS
                        // form for these substrings to parse.
                        int PH = Integer.parseInt(_CURRENTTIMER_.substring(0,2));
                        int PM = Integer.parseInt(_CURRENTTIMER_.substring(3,5));
                        int PS = Integer.parseInt(_CURRENTTIMER_.substring(6,8));
                        try {
                            long newTime = computeRewardEndMillis(PH,PM,PS);
                            Log.e("settings", "newTime++++++++++++++++++++++++++++++++++++++++" + newTime);
                            prefsEditor.putLong("rewardedTime",newTime);
                            prefsEditor.putBoolean("rewardSetup",true);
                            prefsEditor.commit();
                            startCountdown(newTime);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        prefsEditor.putLong("rewardedTime",getOneHourLaterMillis());
                        prefsEditor.putBoolean("rewardSetup",true);
                        prefsEditor.commit();
                        startCountdown(getOneHourLaterMillis());
                    }
                }
            } else {
                if(unityAdsReadyState == 1) {
                    try {
                        Log.e("premium","onRewarded! By Facebook audience network--------------");
                        String UploadSizeAllows = prefs.getString(StorageHelper.defaultUploadedKey,getString(R.string.cloud_limit_in_mb));
                        Log.e("remainSizeToUpload", "UploadSizeAllows----------------------| " + UploadSizeAllows);
                        Log.e("remainSizeToUpload", "           getString(R.string.cloud_limit_extends)----------------------| " + getString(R.string.cloud_limit_extends) );
                        Log.e("remainSizeToUpload", "           Integer.parseInt(getString(R.string.cloud_limit_extends)----------------------| " + Integer.parseInt(getString(R.string.cloud_limit_extends)));
                        int newSize = Integer.parseInt(UploadSizeAllows) + Integer.parseInt(getString(R.string.cloud_limit_extends));
                        Log.e("remainSizeToUpload", "UploadSizeAllows extended" + String.valueOf(Integer.parseInt(getString(R.string.cloud_limit_extends)) + "MB ----------------------| " + newSize));
                        prefsEditor.putString(StorageHelper.defaultUploadedKey, String.valueOf(newSize));
                        Log.e("remainSizeToUpload", "UploadSizeAllows now ----------------------| " + String.valueOf(newSize));
                        prefsEditor.putBoolean("rewardSetup_drive", true);
                        prefsEditor.commit();
                        refreshCloudQuotaDisplay();
                    } catch(Exception e) {

                    }
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // An error dismisses whichever loading dialog adRequestSource points to, and no reward
            // is granted.
            Toast.makeText(MainActivity.this,"Video Loading Failed ! Try again",Toast.LENGTH_SHORT).show();
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
            Log.e("Unity3D","onUnityAdsError error---------------------- "+ error.name());
            Log.e("Unity3D","onUnityAdsError message---------------------- "+ message);
            boolean whatType = adRequestSource.equals("freemium");
            try {
                if(whatType) {
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if(freemiumLoadingDialog != null && freemiumLoadingDialog.isShowing()) {
                        freemiumLoadingDialog.dismiss();
                    }
                }
            } catch(Exception e) {

            }
        }
    }

    /**
     * Fills a Facebook native ad layout with the advertiser name, body, social context, sponsored
     * label and call-to-action text, then registers the icon, media view and button as the
     * clickable parts. The button keeps its space but is hidden when the ad has no call-to-action.
     * A missing view or failed cast is swallowed, leaving the layout partly filled.
     */
    public static void bindFacebookNativeAd(com.facebook.ads.NativeAd nativeAd, View adView, Context context) {
        try {
            AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
            // Media events are only logged.
            nativeAdMedia.setListener(new com.facebook.ads.MediaViewListener() {
                @Override
                public void onVolumeChange(MediaView mediaView, float volume) {
                    Log.e("FBAds", "MediaViewEvent: Volume-----------"+volume);
                }

                @Override
                public void onPause(MediaView mediaView) {
                    Log.e("FBAds", "MediaViewEvent: Paused----------------");
                }

                @Override
                public void onPlay(MediaView mediaView) {
                    Log.e("FBAds", "MediaViewEvent: Play---------------");
                }

                @Override
                public void onFullscreenBackground(MediaView mediaView) {
                    Log.e("FBAds", "MediaViewEvent: FullscreenBackground---------------");
                }

                @Override
                public void onFullscreenForeground(MediaView mediaView) {
                    Log.e("FBAds", "MediaViewEvent: FullscreenForeground---------------");
                }

                @Override
                public void onExitFullscreen(MediaView mediaView) {
                    Log.e("FBAds", "MediaViewEvent: ExitFullscreen---------------");
                }

                @Override
                public void onEnterFullscreen(MediaView mediaView) {
                    Log.e("FBAds", "MediaViewEvent: EnterFullscreen---------------");
                }

                @Override
                public void onComplete(MediaView mediaView) {
                    Log.e("FBAds", "MediaViewEvent: Completed---------------");
                }
            });
            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            // The tags tell the SDK which view holds which ad component.
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_ICON);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_TITLE);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdBody, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_BODY);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        } catch(Exception e) {

        }
    }

    /**
     * Switches the ad area to the Facebook layout before loading. A load error falls back to the
     * AdMob native ad, and either network's failure falls back to the other only once.
     */
    public void showFacebookNativeAd() {
        try {
            Log.e("checkup", "========displayFacebookAds()-------------- ");
            Log.e("checkup", "========FacebooknativeAdContainer--------- " + facebookNativeAdContainer);
            if (facebookNativeAdContainer != null) {
                // Any AdMob native view is destroyed and its area hidden, so only one network's ad
                // is on screen.
                if(admobNativeAdView != null) {
                    admobNativeAdView.destroy();
                }
                facebookNativeAdContainer.setVisibility(View.VISIBLE);
                googleAdsLayout.setVisibility(View.GONE);
                fbAdView.setVisibility(View.VISIBLE);
                nativeAdUnitContainer.setVisibility(View.VISIBLE);
                adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                adChoicesContainer.setVisibility(View.VISIBLE);
                // Placement id from preferences, with the resource id as fallback.
                facebookNativeAd = new com.facebook.ads.NativeAd(this, prefs.getString("KEY_FB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE",getResources().getString(R.string.KEY_FB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE)));
                facebookNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                        Log.e("checkup", "-----onError-------------| " + error.getErrorMessage());
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            showAdmobNativeAd();
                        }
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        Log.e("checkup", "========FacebookNativeAd onAdLoaded-------------- " + ad);
                        // Ignores callbacks for an ad other than the current one, for example an
                        // older load that finished after a new request replaced facebookNativeAd.
                        if (facebookNativeAd == null || facebookNativeAd != ad) {
                            return;
                        }
                        if (nativeAdUnitContainer == null) {
                            return;
                        }

                        // Clears any earlier registration before the views are bound again.
                        facebookNativeAd.unregisterView();

                        // The AdChoices view is created once per instance and placed at index 0,
                        // ahead of the ad unit in the container.
                        if (facebookAdChoicesView == null) {
                            if(facebookNativeAdContainer != null) {
                                if(facebookNativeAd != null) {
                                    try {
                                        facebookAdChoicesView = new com.facebook.ads.AdChoicesView(MainActivity.this, facebookNativeAd, true);
                                        facebookNativeAdContainer.addView(facebookAdChoicesView, 0);
                                        Log.e("checkup", "========FacebookNativeAd FacebooknativeAdContainer.addView-------------- ");
                                    } catch(Exception e) {
                                        Log.e("checkup", "========FacebookNativeAd viewError-------------- "+ e.getMessage());
                                    }
                                }
                            }
                        }

                        bindFacebookNativeAd(facebookNativeAd, nativeAdUnitContainer, MainActivity.this);

                        // Touches are only logged; returning false lets them reach the ad views.
                        facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    switch (v.getId()) {
                                        case R.id.native_ad_call_to_action:
                                            Log.e("checkup", "-----Call to action button clicked----------");
                                            break;

                                        case R.id.native_ad_media:
                                            Log.e("checkup", "-----Main image clicked----------");
                                            break;

                                        default:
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
                        if (facebookNativeAd == ad) {
                            Log.e("checkup", "-----Ad onMediaDownloaded-----------");
                        }
                    }
                });
                facebookNativeAd.loadAd();
            } else {
                Log.e("checkup", "========FacebooknativeAdContainer null--------- " + facebookNativeAdContainer);
            }
        } catch(Exception e) {

        }
    }

    /**
     * Switches the ad area to AdMob: destroys any Facebook native ad, hides its container and
     * loads a unified native ad whose video starts muted. A loaded ad is inflated from
     * ad_unified_admob_medium and replaces whatever fl_adplaceholder held. A load failure tries
     * Facebook once, using the same fallback flag as the Facebook loader.
     */
    public void showAdmobNativeAd() {
        try {
            if(googleAdsLayout != null) {
                if(facebookNativeAd != null) {
                    facebookNativeAd.destroy();
                }
                facebookNativeAdContainer.setVisibility(View.GONE);
                googleAdsLayout.setVisibility(View.VISIBLE);
                fbAdView.setVisibility(View.GONE);
                Log.e("WhatsError", "AdsUtils.KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE---------------- | " + prefs.getString("KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE",""));
                com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, prefs.getString("KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE",getString(R.string.KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE)));
                builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                        admobNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_admob_medium, null);
                        populateAdmobAdView(unifiedNativeAd, admobNativeAdView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(admobNativeAdView);
                    }
                });
                com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                        .setStartMuted(true).build();
                builder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
                builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("GOOGLETest","adId----- onAdFailedToLoad---errorCode-----| " + errorCode);
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            showFacebookNativeAd();
                        }
                    }
                }).build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        } catch (Exception e) {

        }
    }


    /**
     * Does nothing once the no-ads flag is set. Otherwise the first of the three interstitial
     * priorities that is not "disable" names the network; with all three disabled no interstitial
     * is shown.
     */
    public void showInterstitialByPriority() {
        if(! PreferenceHelper.getFlag(this)) {
            String AdPriorityString = AdsConfig.getInterstitialPriority1(MainActivity.this);
            Log.e("interstial", "AdPriorityString**------------- " + AdPriorityString);
            if(! AdPriorityString.equals("disable")) {
                showInterstitialOfType(AdPriorityString);
            } else {
                String AdPriorityString2 = AdsConfig.getInterstitialPriority2(MainActivity.this);
                if (!AdPriorityString2.equals("disable")) {
                    showInterstitialOfType(AdPriorityString2);
                } else {
                    String AdPriorityString3 = AdsConfig.getInterstitialPriority3(MainActivity.this);
                    if (!AdPriorityString3.equals("disable")) {
                        showInterstitialOfType(AdPriorityString3);
                    }
                }
            }
        }
    }

    /**
     * Needs a network. "fan" uses Facebook; "admob", "startapp" and any other value use AdMob.
     */
    public void showInterstitialOfType(String AdPriorityString) {
        if(NetworkUtils.isNetworkAvailable(MainActivity.this)) {
            if (AdPriorityString.equals("fan")) {
                Log.e("interstial", "========typeAd   FACEBOOK-------------- " + AdPriorityString);
                try {
                    showFacebookInterstitial();
                } catch (Exception e) {

                }
            } else if (AdPriorityString.equals("admob")) {
                Log.e("interstial", "========typeAd   GOOGLE---------------- " + AdPriorityString);
                try {
                    showAdmobInterstitial();
                } catch (Exception e) {

                }
            } else if (AdPriorityString.equals("startapp")) {
                try {
                    showAdmobInterstitial();
                } catch (Exception e) {

                }
            } else {
                try {
                    showAdmobInterstitial();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Shows an AdMob interstitial only when the server flag allows it and the local counter equals
     * the server counter, with defaults interstial_count_default for local and 0 for server.
     * Example: local 3 and server 3 reset local to 0 and show the loaded ad two seconds later;
     * local 5 and server 3 only reset local to 0; local 1 and server 3 change nothing here.
     */
    public void showAdmobInterstitial() {
        try {
            if(prefs.getBoolean(StorageHelper.interstitialAllowsKey,false)) {
                Log.e("interstialGoogle", "Updated currentCounter YES ADS--------------- " + prefs.getBoolean(StorageHelper.interstitialAllowsKey,false));
                int savedCounter = prefs.getInt(StorageHelper.interstitialLocalCounterKey,Integer.parseInt(getString(R.string.interstial_count_default)) );
                Log.e("interstialGoogle", "currentCounter LOCAL--------------- " + savedCounter);
                int currentCounter = prefs.getInt(StorageHelper.interstitialServerCounterKey,0);
                Log.e("interstialGoogle", "currentCounter SERVER-------------- " + currentCounter);
                if(savedCounter == currentCounter) {
                    prefsEditor.putInt(StorageHelper.interstitialLocalCounterKey,0);
                    prefsEditor.commit();
                    // When the ad is not ready yet, a new AdMob load starts and a Facebook
                    // interstitial is loaded to show as soon as it arrives.
                    if (googleInterstitialAd != null) {
                        if (googleInterstitialAd.isLoaded()) {
                            Log.e("interstialGoogle", "mInterstitialAd.isLoaded()-------- ");
                            Log.e("interstialGoogle", "InAppPurchaseStatus--------------- " + PreferenceHelper.getFlag(this));
                            // The no-ads flag is checked again right before showing.
                            if(! PreferenceHelper.getFlag(this)) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        googleInterstitialAd.show();
                                    }
                                }, 2000);
                            }
                        } else {
                            Log.e("interstialGoogle", "-------- (mInterstitialAd is not loaded till) ------------------------");
                            loadInterstitialAd();
                            loadFacebookInterstitial();
                        }
                    } else {
                        Log.e("interstialGoogle", "-------- (mInterstitialAd == null) ------------------------");
                    }
                } else {
                    Log.e("interstialGoogle", "UnMatched Counter-------------- ");
                    if(savedCounter > currentCounter) {
                        prefsEditor.putInt(StorageHelper.interstitialLocalCounterKey,0);
                        prefsEditor.commit();
                    }
                }
            } else {
                Log.e("interstialGoogle", "Updated currentCounter NO ADS--------------- " + prefs.getBoolean(StorageHelper.interstitialAllowsKey,false));
            }
        } catch(Exception e) {

        }
    }

    /**
     * Uses the same server flag and counters as showAdmobInterstitial, but on a match builds and
     * loads a new Facebook interstitial with video cached that shows on load. An error, or an ad
     * not ready on load, falls back to an AdMob interstitial that is already loaded. A counter
     * mismatch leaves the local counter alone here.
     */
    public void showFacebookInterstitial() {
        try {
            if(prefs.getBoolean(StorageHelper.interstitialAllowsKey,false)) {
                Log.e("interstialFacebook", "Updated currentCounter YES ADS--------------- " + prefs.getBoolean(StorageHelper.interstitialAllowsKey,false));
                int savedCounter = prefs.getInt(StorageHelper.interstitialLocalCounterKey,Integer.parseInt(getString(R.string.interstial_count_default)) );
                Log.e("interstialFacebook", "currentCounter LOCAL--------------- " + savedCounter);
                int currentCounter = prefs.getInt(StorageHelper.interstitialServerCounterKey,0);
                Log.e("interstialFacebook", "currentCounter SERVER-------------- " + currentCounter);
                if(savedCounter == currentCounter) {
                    prefsEditor.putInt(StorageHelper.interstitialLocalCounterKey,0);
                    prefsEditor.commit();
                    facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, prefs.getString("facebook_interstial_id",getString(R.string.KEY_FB_INTERSTIAL)));
                    facebookInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {

                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                            Log.e("interstialFacebook", "----facebook interstial error-------| " + error.getErrorMessage());
                            showLoadedAdmobInterstitial();
                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                            if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                                Log.e("interstialFacebook", "----facebook interstitialAd shown-------------------| ");
                                facebookInterstitialAd.show();
                            } else {
                                Log.e("interstialFacebook", "----facebook interstial Ad not ready to show.-------| ");
                                showLoadedAdmobInterstitial();
                            }
                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {}

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {}

                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}

                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
                    });
                    facebookInterstitialAd.loadAd(EnumSet.of(com.facebook.ads.CacheFlag.VIDEO));
                }
            } else {
                Log.e("interstialFacebook", "Updated currentCounter NO ADS--------------- " + prefs.getBoolean(StorageHelper.interstitialAllowsKey,false));
            }
        } catch(Exception e) {

        }
    }

    /**
     * An AdMob interstitial is shown once, so a new load starts straight after showing it; when
     * none is loaded nothing happens.
     */
    public void showLoadedAdmobInterstitial() {
        if(googleInterstitialAd != null) {
            if (googleInterstitialAd.isLoaded()) {
                googleInterstitialAd.show();
                loadInterstitialAd();
            }
        }
    }

    /**
     * Loads a Facebook interstitial without any counter check and shows it as soon as it loads; an
     * error falls back to a loaded AdMob interstitial.
     */
    public void loadFacebookInterstitial() {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, prefs.getString("facebook_interstial_id",getString(R.string.KEY_FB_INTERSTIAL)));
        facebookInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Log.e("interstial", "----facebook interstial error-------| " + error.getErrorMessage());
                showLoadedAdmobInterstitial();
            }
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if(facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.show();
                }
            }
            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {}
            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {}
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
        });
        facebookInterstitialAd.loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Admin dialogs are dismissed whenever the screen pauses, including when the system admin
     * request opens; on resume the admin check runs again and may show the first dialog anew.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(adminDialog != null && adminDialog.isShowing()) {
                adminDialog.dismiss();
            }
        } catch(Exception e) {

        }
        try {
            if(adminSureDialog != null && adminSureDialog.isShowing()) {
                adminSureDialog.dismiss();
            }
        } catch(Exception e) {

        }
    }
    /**
     * Binds a unified AdMob native ad to its view. The media view is kept only for video content
     * and hidden otherwise. Price, store, rating and advertiser views become INVISIBLE when
     * missing, keeping their space, while a missing icon becomes GONE. setNativeAd comes last so
     * the ad is registered with the asset views assigned above.
     */
    private void populateAdmobAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd,
                                     UnifiedNativeAdView adView) {
        com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
        } else {
            mediaView.setVisibility(View.GONE);
            nativeAd.getImages();
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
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

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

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
        adView.setNativeAd(nativeAd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Guards showPasswordResetDialog so the dialog appears at most once per activity instance,
     * although onResume may call it on every resume.
     */
    boolean passwordResetShown = false;
    /**
     * Asks the user to set a new password. CHANGE NOW opens PasscodeActivity with the oyeSetFirst
     * extra and finishes this activity. Every way of closing the dialog, including CANCEL and
     * back, reaches the dismiss listener, which finishes this activity and any open
     * PasscodeActivity instance.
     */
    public void showPasswordResetDialog() {
        if(passwordResetShown == false) {
            passwordResetShown = true;
            passwordDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            passwordDialogBuilder.setTitle("Reset Password");
            passwordDialogBuilder.setMessage(getString(R.string.password_notice));
            passwordDialogBuilder.setCancelable(false)
                    .setPositiveButton("CHANGE NOW",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int arg1) {
                                    dialog.dismiss();
                                    Intent i = new Intent(getApplicationContext(),
                                            PasscodeActivity.class);
                                    i.putExtra("oyeSetFirst", true);
                                    startActivity(i);
                                    finish();
                                }

                    }).setNeutralButton("CANCEL",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                                finish();
                                if(PasscodeActivity.instance != null) {
                                    PasscodeActivity.instance.finish();
                                }
                            }}
                    );
            passwordDialog = passwordDialogBuilder.create();
            passwordDialog.setCancelable(true);
            passwordDialog.show();
            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                    if(PasscodeActivity.instance != null) {
                        PasscodeActivity.instance.finish();
                    }
                }
            });
        }
    }

    /**
     * Returns this activity as a plain Activity for the system service lookup and the rate dialog.
     */
    public Activity getActivityContext() {
        return MainActivity.this;
    }


}
