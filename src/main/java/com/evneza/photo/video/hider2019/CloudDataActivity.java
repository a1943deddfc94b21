/*
 * Views and click handlers are wired once in onCreate, while the cloud figures are rebuilt on
 * every onResume so they are current whenever the screen comes back to the front. The static
 * instance is how the loader reaches the live screen. It is set first thing in onCreate and
 * cleared in onDestroy only when it still points at this object. Each network's ad object is held
 * in a field so that a new load, and onDestroy, can destroy the previous one before it is
 * replaced.
 */
package com.evneza.photo.video.hider2019;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.utils.NetworkUtils;
import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * "Cloud Data" from the home screen: what the app keeps in Google Drive. It shows the Drive
 * account, the cloud space left of the limit, and how many pictures and videos the cloud holds;
 * each of these opens its cloud list (BasePictureActivity, BaseVideoActivity). A small banner ad
 * sits at the bottom: AdsConfig.SmallBannerAdsLoader, started here with "cloudDataActivity",
 * stores the small banner settings and then calls displayAds on the live instance.
 */
public class CloudDataActivity extends AppCompatActivity {

    /**
     * May be null at any time, since it is cleared when the screen is destroyed, so callers must
     * check it before calling displayAds.
     */
    public static CloudDataActivity instance;

    /**
     * Read for the Drive login state and email, the stored limit, and ad unit ids that override
     * the string resources.
     */
    SharedPreferences prefs;
    TextView accountView;
    TextView quotaView;
    TextView picturesCountView;
    TextView videosCountView;
    View parentAdsContainer;
    View facebookAdsLayout;
    View googleAdsLayout;
    /**
     * Besides being destroyed on reload and in onDestroy, this field is what onAdLoaded compares
     * against to ignore an ad that has been replaced.
     */
    private com.facebook.ads.NativeBannerAd facebookBannerAd;
    private UnifiedNativeAdView admobAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the loader below is started, so its callback can find this screen.
        instance = this;
        setContentView(R.layout.activity_cloud_data);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.cloud_data);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        accountView = (TextView) findViewById(R.id.cloudAccount);
        quotaView = (TextView) findViewById(R.id.cloudQuota);
        picturesCountView = (TextView) findViewById(R.id.cloudPicturesCount);
        videosCountView = (TextView) findViewById(R.id.cloudVideosCount);
        parentAdsContainer = findViewById(R.id.parentAdsContainer);
        facebookAdsLayout = findViewById(R.id.facebookAdsLayout);
        googleAdsLayout = findViewById(R.id.googleAdsLayout);

        findViewById(R.id.cloudPictures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), BasePictureActivity.class));
            }
        });
        findViewById(R.id.cloudVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), BaseVideoActivity.class));
            }
        });

        // Without a network connection no loader runs, so the ad area stays hidden.
        parentAdsContainer.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            new AdsConfig.SmallBannerAdsLoader(this, "cloudDataActivity").execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt here rather than in onCreate, so returning from the list screens shows current
        // counts and space.
        showCloudData();
    }

    /**
     * The account is the one VaultActivity signed in with ("CloudEmail" once "CloudStatus" is set).
     * The space is StorageHelper's remaining MB of the stored limit; the counts are the cloud
     * folders' files.
     */
    public void showCloudData() {
        // The email is shown only while CloudStatus is true; a stored email with the flag false is
        // ignored.
        if (prefs.getBoolean("CloudStatus", false)) {
            accountView.setText(prefs.getString("CloudEmail", ""));
        } else {
            accountView.setText(R.string.cloud_not_connected);
        }
        // The limit is shown as stored, a string, with the cloud_limit_in_mb resource as the
        // fallback when nothing is stored under that key.
        String limit = prefs.getString(StorageHelper.defaultUploadedKey, getString(R.string.cloud_limit_in_mb));
        // cloud_space_left takes the remaining MB as its first argument and the limit as its
        // second.
        quotaView.setText(getString(R.string.cloud_space_left, String.valueOf(StorageHelper.getRemainingCloudSpaceMb(this)), limit));
        picturesCountView.setText(String.valueOf(StorageHelper.countCloudImages(this)));
        videosCountView.setText(String.valueOf(StorageHelper.countCloudVideos(this)));
    }

    /**
     * Shows the small banner of the first network the priorities name that is not "disable",
     * unless ads are removed or small banners are off. Facebook falls back to AdMob when it fails;
     * when AdMob fails the ad area is hidden.
     */
    public void displayAds() {
        // Either condition hides the area before any network is chosen, so a true PreferenceHelper
        // flag wins over all priorities.
        if (PreferenceHelper.getFlag(this) || !AdsConfig.isSmallBannerAdsEnabled(this)) {
            parentAdsContainer.setVisibility(View.GONE);
            return;
        }
        // Priorities are tried in order: ("disable", "disable", p3) ends on p3, while three
        // "disable" values hide the area and load nothing.
        String priority = AdsConfig.getSmallBannerPriority1(this);
        if (priority.equals("disable")) {
            priority = AdsConfig.getSmallBannerPriority2(this);
        }
        if (priority.equals("disable")) {
            priority = AdsConfig.getSmallBannerPriority3(this);
        }
        if (priority.equals("disable")) {
            parentAdsContainer.setVisibility(View.GONE);
            return;
        }
        parentAdsContainer.setVisibility(View.VISIBLE);
        // Only network id 1 loads Facebook; every other id, whatever its name, goes to AdMob.
        if (AdsConfig.toNetworkId(priority) == 1) {
            loadFacebookAd();
        } else {
            loadAdmobAd();
        }
    }

    public void loadFacebookAd() {
        googleAdsLayout.setVisibility(View.GONE);
        facebookAdsLayout.setVisibility(View.VISIBLE);
        // The old ad is destroyed before the field is replaced, so repeated calls do not keep
        // several live ads.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        final ViewGroup container = (ViewGroup) findViewById(R.id.native_banner_ad_container);
        // The container is passed only for layout params (attach false); the view is added once an
        // ad loads.
        final View adView = getLayoutInflater().inflate(R.layout.native_banner_ad_unit_primary_background, container, false);
        facebookBannerAd = new com.facebook.ads.NativeBannerAd(this,
                prefs.getString("KEY_FB_NATIVE_CLOUD_DATA_ACTIVITY", getString(R.string.KEY_FB_NATIVE_CLOUD_DATA_ACTIVITY)));
        facebookBannerAd.setAdListener(new com.facebook.ads.NativeAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // The fallback also swaps which layout is visible, since loadAdmobAd shows the
                // Google layout and hides this one.
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // A late callback from an ad that a newer load has replaced is dropped here.
                if (facebookBannerAd != ad) {
                    return;
                }
                facebookBannerAd.unregisterView();
                ((TextView) adView.findViewById(R.id.native_ad_title)).setText(facebookBannerAd.getAdvertiserName());
                ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(facebookBannerAd.getAdSocialContext());
                ((TextView) adView.findViewById(R.id.native_ad_sponsored_label)).setText(facebookBannerAd.getSponsoredTranslation());
                Button callToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                callToAction.setText(facebookBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift for ads without a call to action.
                callToAction.setVisibility(facebookBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                ((ViewGroup) adView.findViewById(R.id.ad_choices_container)).addView(
                        new com.facebook.ads.AdChoicesView(CloudDataActivity.this, facebookBannerAd, true), 0);
                // Only the call-to-action button is passed as clickable; the icon view is passed
                // separately as the ad's icon.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(callToAction);
                facebookBannerAd.registerViewForInteraction(adView, (AdIconView) adView.findViewById(R.id.native_icon_view), clickableViews);
                // Clearing first means repeated loads replace the banner instead of stacking it.
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
            }
        });
        facebookBannerAd.loadAd();
    }

    public void loadAdmobAd() {
        // The layouts are switched at once, before the request returns, so a failed request still
        // ends with the Facebook layout hidden.
        googleAdsLayout.setVisibility(View.VISIBLE);
        facebookAdsLayout.setVisibility(View.GONE);
        new com.google.android.gms.ads.AdLoader.Builder(this,
                prefs.getString("KEY_ADMOB_NATIVE_CLOUD_DATA_ACTIVITY", getString(R.string.KEY_ADMOB_NATIVE_CLOUD_DATA_ACTIVITY)))
                .forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
                        if (admobAdView != null) {
                            admobAdView.destroy();
                        }
                        // Inflated without a parent; it is attached to the placeholder at the end,
                        // after the old view is removed.
                        admobAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob_small, null);
                        admobAdView.setHeadlineView(admobAdView.findViewById(R.id.ad_headline));
                        admobAdView.setBodyView(admobAdView.findViewById(R.id.ad_body));
                        admobAdView.setCallToActionView(admobAdView.findViewById(R.id.ad_call_to_action));
                        ((TextView) admobAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                        ((TextView) admobAdView.getBodyView()).setText(nativeAd.getBody());
                        ((Button) admobAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        admobAdView.setNativeAd(nativeAd);
                        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                        frameLayout.removeAllViews();
                        frameLayout.addView(admobAdView);
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        parentAdsContainer.setVisibility(View.GONE);
                    }
                })
                .build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of opening a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        if (admobAdView != null) {
            admobAdView.destroy();
        }
        // An older instance destroyed after a newer one was created must not clear the newer
        // reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
