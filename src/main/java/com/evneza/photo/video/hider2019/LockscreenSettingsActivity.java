/*
 * Shows the lock screen preference screens under a toolbar and fills an ad slot above them with
 * either a Facebook native banner or an AdMob native ad. onCreate builds the UI, hides both ad
 * layouts and, when a network is available, calls loadAds. loadAds picks the first configured
 * network, which decides between the two loaders. Each loader makes its own layout visible and
 * hides the other's. Each loader's failure callback starts the other loader, and the shared
 * adFallbackTried flag limits this to a single switch per activity. Nested preference screens are
 * pushed as new fragments on the back stack through onPreferenceStartScreen.
 */
package com.evneza.photo.video.hider2019;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock screen settings screen hosting the preference fragment and a native ad.
 */
public class LockscreenSettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Default shared preferences. They supply the ad placement IDs, with string resources used as
     * defaults when a key is missing.
     */
    SharedPreferences prefs;

    Toolbar toolbar;
    /**
     * Holds the last AdMob view inflated by loadAdmobNativeAd so onDestroy can release it.
     */
    UnifiedNativeAdView admobNativeAdView;
    RelativeLayout adsContainer;
    RelativeLayout googleAdsLayout, facebookAdsLayout;
    private RelativeLayout adChoicesContainer;
    private RelativeLayout nativeBannerContainer;
    private LinearLayout nativeBannerAdView;


    /**
     * The Facebook ad currently loading or shown. It is replaced on each loadFacebookBannerAd call
     * and destroyed in onDestroy.
     */
    private com.facebook.ads.NativeBannerAd facebookNativeAd;
    private AdChoicesView adChoicesView;

    /**
     * Set once the inflated banner view has been added to its container, so a second onAdLoaded
     * does not add it again.
     */
    private boolean facebookAdAdded;
    /**
     * Shared by both failure callbacks. The first failure on either network flips it and starts
     * the other network, and later failures do nothing, which stops the two loaders from starting
     * each other in a loop.
     */
    private boolean adFallbackTried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before setContentView, because
        // requesting a feature after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen_settings);

        Log.e("nsdd", "--------LockscreenSettingsActivity--------");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_lockscreen_settings);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        // Get reference to the settings.
        prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this);


        adsContainer = findViewById(R.id.parentAdsContainer);
        googleAdsLayout = findViewById(R.id.googleAdsLayout);
        // Both ad layouts start hidden. Only the loader that actually runs makes its own layout
        // visible, so when no ad is requested the slot stays empty.
        googleAdsLayout.setVisibility(View.GONE);
        facebookAdsLayout = findViewById(R.id.facebookAdsLayout);
        facebookAdsLayout.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(this))
            loadAds();

        // On recreation the fragment manager restores the existing fragment by itself. Committing
        // again here would stack a second copy, so this runs only on a fresh start.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_lockscreen_preference_fragment");
            if (fragment == null) {
                fragment = new LockscreenPreferenceFragment();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment, "my_lockscreen_preference_fragment");
            transaction.commit();
        }
    }

    /**
     * Called when a nested PreferenceScreen is tapped. The screen's key is passed as
     * ARG_PREFERENCE_ROOT, so the new fragment inflates only that subtree. The transaction is
     * added to the back stack under the same key, so Back returns to the parent screen. Returning
     * true tells the caller the navigation was handled.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Instantiate the new Fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LockscreenPreferenceFragment fragment = new LockscreenPreferenceFragment();
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        fragment.setArguments(args);

        // Show the new Fragment and add it to the back stack.
        transaction.replace(R.id.content_frame, fragment, pref.getKey());
        transaction.addToBackStack(pref.getKey());
        transaction.commit();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar arrow finishes the whole activity instead of popping the back stack, so it
        // leaves from any nested screen at once.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the flag from PreferenceHelper is set, the whole ad container is hidden. Otherwise up
     * to three priority settings are tried in order, and the first that is not "disable" is passed
     * to loadAdByType. For example, priority 1 "disable" and priority 2 "fan" loads Facebook
     * without reading priority 3. If all three are "disable", nothing loads and both layouts stay
     * hidden. Any exception, including one from a null priority string, is caught and ignored.
     */
    public void loadAds() {

        try {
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
        } catch (Exception e) {

        }

    }

    /**
     * Copies the ad's text into the inflated banner template. Only the call-to-action button is
     * registered as clickable, with the icon view passed separately for the SDK to render.
     */
    private void bindFacebookAd(com.facebook.ads.NativeBannerAd mNativeAd, View mAdView, Context ctx) {
        try {
            TextView adTitleName = mAdView.findViewById(R.id.native_ad_title);
            TextView adSocialContext = mAdView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = mAdView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIcon = mAdView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = mAdView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not
            // shift when the ad has no call to action.
            nativeAdCallToAction.setVisibility(
                    mNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adTitleName.setText(mNativeAd.getAdvertiserName());

            adSocialContext.setText(mNativeAd.getAdSocialContext());

            sponsoredLabel.setText(mNativeAd.getSponsoredTranslation());

            // Register the CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);


            mNativeAd.registerViewForInteraction(mAdView, nativeAdIcon, clickableViews);
        } catch (Exception e) {

        }

    }

    /**
     * Any earlier Facebook ad is destroyed before a fresh template is inflated and a new ad is
     * created. The inflated view is not attached here; onAdLoaded attaches it once an ad arrives.
     */
    public void loadFacebookBannerAd() {

        try {
            googleAdsLayout.setVisibility(View.GONE);
            facebookAdsLayout.setVisibility(View.VISIBLE);
            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
            }
            nativeBannerContainer = findViewById(R.id.native_banner_ad_container);
            nativeBannerAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_banner_ad_unit_primary_background, nativeBannerContainer, false);
            adChoicesContainer = nativeBannerAdView.findViewById(R.id.ad_choices_container);

            // The placement ID comes from preferences, falling back to the string resource when
            // the key is missing.
            facebookNativeAd = new com.facebook.ads.NativeBannerAd(this, prefs.getString("KEY_FB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY", getString(R.string.KEY_FB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY)));
            facebookNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                    Log.e("typeAd", "========facebook onMediaDownloaded---------------- " + ad);
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    Log.e("typeAd", "========facebook onError---------------- " + adError.getErrorMessage());
                    // On error, the AdMob native ad is requested instead, once.
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadAdmobNativeAd();
                    }
                }

                // Callbacks for an ad other than the current facebookNativeAd are dropped, so a
                // late response from a replaced ad cannot bind into the view.
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.e("typeAd", "========facebook onAdLoaded---------------- ");
                    if (facebookNativeAd == null || facebookNativeAd != ad) {
                        return;
                    }
                    // Inflate Native Banner Ad into Container
                    if (!facebookAdAdded) {
                        facebookAdAdded = true;
                        nativeBannerContainer.addView(nativeBannerAdView);
                    }

                    // Clears any earlier interaction registration before bindFacebookAd registers
                    // the view again.
                    facebookNativeAd.unregisterView();

                    // The AdChoices view is created once and placed first in its container. Later
                    // loads reuse it instead of adding duplicates.
                    if (adChoicesView == null) {
                        adChoicesView = new AdChoicesView(LockscreenSettingsActivity.this, facebookNativeAd, true);
                        adChoicesContainer.addView(adChoicesView, 0);
                    }

                    // Render Native Banner Ad to the template
                    bindFacebookAd(facebookNativeAd, nativeBannerAdView, LockscreenSettingsActivity.this);

                    facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                v.getId();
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

            });

            // MediaCacheFlag.ALL asks the SDK to cache the ad's media before onAdLoaded fires.
            facebookNativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);

        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        // Both ad objects are released here, and either may still be null if its network was never
        // used.
        super.onDestroy();
        if (admobNativeAdView != null) {
            admobNativeAdView.destroy();
        }
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
    }

    /**
     * Requests one AdMob unified native ad, using a placement ID read from preferences with a
     * string resource as the default. Video assets start muted. A failure starts the Facebook
     * banner, unless a fallback has already happened.
     */
    public void loadAdmobNativeAd() {
        try {
            googleAdsLayout.setVisibility(View.VISIBLE);
            facebookAdsLayout.setVisibility(View.GONE);

            Log.e("WhatsError", "AdsUtils.KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY---------------- | " + prefs.getString("KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY", ""));
            AdLoader.Builder builder = new AdLoader.Builder(this, prefs.getString("KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY", getString(R.string.KEY_ADMOB_NATIVE_LOCK_SCREEN_SETTING_ACTIVITY)));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    Log.e("WhatsError", "111111111111----------------adView   | ");
                    admobNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob_small, null);
                    Log.e("WhatsError", "222222222222----------------adView   | " + admobNativeAdView);
                    populateAdmobView(unifiedNativeAd, admobNativeAdView);
                    // Old children of the placeholder are removed first, so a repeated load
                    // replaces the ad instead of stacking a second one.
                    frameLayout.removeAllViews();
                    frameLayout.addView(admobNativeAdView);
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("GOOGLETest", "adId----- onAdFailedToLoad---errorCode-----| " + errorCode);
                    // Failure falls back to the Facebook native banner, once.
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadFacebookBannerAd();
                    }
                }
            }).build();

             adLoader.loadAd(new AdRequest.Builder()
                             .build());
        } catch (Exception e) {

        }
    }

    /**
     * Asset views must be registered on the UnifiedNativeAdView before setNativeAd, which is
     * called last so the SDK links clicks and impressions to the views already assigned.
     */
    private void populateAdmobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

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

        // A missing icon collapses its view with GONE. A missing advertiser uses INVISIBLE, which
        // keeps the row's space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Does nothing unless small banners are enabled and a network is available. "fan" selects
     * Facebook, while "admob" and any other value select AdMob.
     */
    public void loadAdByType(String type) {

        if (AdsConfig.isSmallBannerAdsEnabled(this) && NetworkUtils.isNetworkAvailable(this)) {
            if (type.equals("fan")) {
                Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + type);
                try {
                    loadFacebookBannerAd();
                } catch (Exception e) {
                    Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
                }
            } else if (type.equals("admob")) {
                Log.e("typeAd", "========typeAd   GOOGLE---------------- " + type);
                try {
                    loadAdmobNativeAd();
                } catch (Exception e) {

                }
            } else {
                try {
                    loadAdmobNativeAd();
                } catch (Exception e) {

                }
            }
        }
    }


}
