/*
 * Plays one local video, named by the "videoPath" intent extra, in a VideoView with a
 * MediaController, and closes itself when playback completes. When the network is up, it also
 * fills a small native ad slot. showAds takes the first of three configured priorities that is not
 * "disable", and showAdsByType loads either a Facebook native banner or an AdMob unified native ad
 * into that network's own layout. Each network's failure callback tries the other network once,
 * sharing adFallbackTried. onDestroy destroys the AdMob view if one was loaded.
 */
package com.evneza.photo.video.hider2019;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends AppCompatActivity {

    VideoView videoView;
    MediaController mediaController;
    private String videoPath;
    RelativeLayout adsContainer;
    RelativeLayout googleAdsLayout;
    RelativeLayout facebookAdsLayout;
    /**
     * Assigned when an AdMob ad loads, and destroyed in onDestroy to release the ad.
     */
    UnifiedNativeAdView admobNativeAdView;
    @Override
    protected void onDestroy() {
        if(admobNativeAdView!=null)
            admobNativeAdView.destroy();
        super.onDestroy();
    }
    private RelativeLayout adChoicesContainer;
    private RelativeLayout nativeBannerContainer;
    private LinearLayout nativeBannerAdView;
    private com.facebook.ads.NativeBannerAd facebookNativeAd;
    /**
     * Makes sure the Facebook banner view is added to its container only once, even if onAdLoaded
     * runs again.
     */
    private boolean facebookAdAdded;
    /**
     * Shared by both networks' failure callbacks, so only the first failure triggers a fallback
     * load.
     */
    private boolean adFallbackTried;
    /**
     * Created on the first Facebook load and kept, so later loads don't stack extra AdChoices
     * views.
     */
    private com.facebook.ads.AdChoicesView facebookAdChoicesView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(VideoPlayActivity.this);
        prefsEditor = prefs.edit();
        setContentView(R.layout.activity_videoplay);
        // A missing extra leaves videoPath null, and new File(null) then throws
        // NullPointerException.
        videoPath = getIntent().getStringExtra("videoPath");

        videoView = (VideoView) findViewById(R.id.simpleVideoView);

        adsContainer = (RelativeLayout) findViewById(R.id.parentAdsContainer);
        googleAdsLayout = (RelativeLayout) findViewById(R.id.googleAdsLayout);
        // Both ad layouts stay hidden until a loader shows one, so when offline, or when no ad
        // loads, no ad is shown.
        googleAdsLayout.setVisibility(View.GONE);
        facebookAdsLayout = (RelativeLayout) findViewById(R.id.facebookAdsLayout);
        facebookAdsLayout.setVisibility(View.GONE);

        boolean isConnected = NetworkUtils.isNetworkAvailable(VideoPlayActivity.this);
        if (isConnected) {
            showAds();
        }

        if(mediaController==null) {
            mediaController = new MediaController(this);
            // Anchoring to the VideoView places the playback controls over the video.
            mediaController.setAnchorView(videoView);
        }
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));


        // start can be called before the video is prepared; VideoView holds the request and begins
        // playback once it is ready.
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoPlayActivity.this.finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Oops An Error Occur While Playing Video!", Toast.LENGTH_LONG).show();
                // Returning false lets VideoView go on with its own error handling after the toast
                // is shown.
                return false;
            }
        });
    }

    /**
     * Tries priorities 1, 2 and 3 in order and loads only the first one that is not "disable". For
     * example, "disable", "fan", "admob" loads only the Facebook ad, and three "disable" values
     * load nothing. When PreferenceHelper.getFlag is true, the whole ad container is hidden
     * instead. Any exception is swallowed.
     */
    public void showAds(){
        try {
            Log.e("typeAd"," displayingAds() priorityWise------------- " );
            if (!PreferenceHelper.getFlag(VideoPlayActivity.this)) {
                String AdPriorityString=AdsConfig.getSmallBannerPriority1(VideoPlayActivity.this);
                Log.e("typeAd","AdPriorityString------------- " + AdPriorityString);

                if (!AdPriorityString.equals("disable")) {
                    showAdsByType(AdPriorityString);
                }else {
                    AdPriorityString=AdsConfig.getSmallBannerPriority2(VideoPlayActivity.this);
                    if (!AdPriorityString.equals("disable")) {
                        showAdsByType(AdPriorityString);
                    }else {
                        AdPriorityString=AdsConfig.getSmallBannerPriority3(VideoPlayActivity.this);
                        if (!AdPriorityString.equals("disable")) {
                            showAdsByType(AdPriorityString);
                        }
                    }
                }
            } else {
                adsContainer.setVisibility(View.GONE);
            }
        }catch(Exception ee){}
    }

    /**
     * Fills the banner's title, social context, sponsored label and call-to-action from the ad. It
     * then registers the view with the icon as the media view and the button as the only clickable
     * view. INVISIBLE keeps the button's space when the ad has no call to action.
     */
    private void populateFacebookAd(com.facebook.ads.NativeBannerAd nativeAd, View adView, Context context) {
        try {
            // Create native UI using the ad metadata.
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction()
                    ? View.VISIBLE
                    : View.INVISIBLE);
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Register the ad view with the call-to-action button as the clickable view.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
        }catch(Exception e){}
    }

    /**
     * Shows the Facebook layout and destroys any previous Facebook ad. It then inflates a fresh
     * banner layout and starts a load whose callbacks attach and fill that layout. Exceptions are
     * swallowed, leaving the Facebook layout visible but empty.
     */
    public void loadFacebookAd() {
            try {
                googleAdsLayout.setVisibility(View.GONE);
                facebookAdsLayout.setVisibility(View.VISIBLE);

                if (facebookNativeAd!=null) {
                    facebookNativeAd.destroy();
                }
                nativeBannerContainer=(RelativeLayout) findViewById(R.id.native_banner_ad_container);
                // Inflated against the container so it gets the container's layout params, but not
                // attached; onAdLoaded adds it once an ad arrives.
                nativeBannerAdView=(LinearLayout) getLayoutInflater().inflate(R.layout.native_banner_ad_unit_primary_background, nativeBannerContainer, false);
                adChoicesContainer=(RelativeLayout) nativeBannerAdView.findViewById(R.id.ad_choices_container);



                // Placement ID stored in preferences, falling back to the string resource when
                // none is stored.
                facebookNativeAd = new com.facebook.ads.NativeBannerAd(VideoPlayActivity.this, prefs.getString("KEY_FB_NATIVE_VIDEO_PLAY_ACTIVITY", getString(R.string.KEY_FB_NATIVE_VIDEO_PLAY_ACTIVITY)));
                facebookNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                        Log.e("typeAd","========facebook onMediaDownloaded---------------- " + ad);
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                        Log.e("typeAd","========facebook onError---------------- " +adError.getErrorMessage());
                        // The AdMob failure callback calls loadFacebookAd; only one fallback is
                        // tried, so two failing networks stop there.
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            loadAdmobAd();
                        }
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        Log.e("typeAd","========facebook onAdLoaded---------------- " );
                        // Ignores callbacks for an ad other than the current one, such as an older
                        // ad that has since been replaced.
                        if (facebookNativeAd == null || facebookNativeAd != ad) {
                            return;
                        }
                        // Inflate Native Ad into Container

                        if(!facebookAdAdded) {
                            facebookAdAdded = true;
                            nativeBannerContainer.addView(nativeBannerAdView);
                        }
                        // Clears any earlier registration before populateFacebookAd registers the
                        // view again.
                        facebookNativeAd.unregisterView();
                        if (facebookAdChoicesView==null) {
                            facebookAdChoicesView = new com.facebook.ads.AdChoicesView(VideoPlayActivity.this, facebookNativeAd, true);
                            // Index 0 puts the AdChoices view first in its container.
                            adChoicesContainer.addView(facebookAdChoicesView, 0);
                        }
                        populateFacebookAd(facebookNativeAd,nativeBannerAdView, VideoPlayActivity.this);
                        facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN:

                                        view.getId();

                                        break;
                                }
                                // Returning false leaves every touch to the ad's own handling.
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
                // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of the
                // load.
                facebookNativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);

            }catch(Exception facebookAdsExceptions){

            }

    }

    /**
     * Shows the AdMob layout and loads one unified native ad with video starting muted. On success
     * the ad replaces whatever is in the placeholder frame; on failure the Facebook loader is
     * tried if no fallback has run yet. Exceptions are swallowed.
     */
    public void loadAdmobAd() {
        try {
            googleAdsLayout.setVisibility(View.VISIBLE);
            facebookAdsLayout.setVisibility(View.GONE);
            Log.e("WhatsError","AdsUtils.KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY---------------- | " + prefs.getString("KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY", ""));

            // Ad unit ID stored in preferences, falling back to the string resource when none is
            // stored.
            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(VideoPlayActivity.this, prefs.getString("KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY", getString(R.string.KEY_ADMOB_NATIVE_VIDEO_PLAY_ACTIVITY)));

            builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                    FrameLayout frameLayout =
                            findViewById(R.id.fl_adplaceholder);
                    Log.e("WhatsError","111111111111----------------adView   | " );
                    // Inflated without a parent; it is attached below, after removeAllViews, so
                    // only the newest ad is shown.
                    admobNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified_admob_small, null);
                    Log.e("WhatsError","222222222222----------------adView   | " + admobNativeAdView);
                    populateAdmobAd(unifiedNativeAd, admobNativeAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(admobNativeAdView);
                }
            });

            com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            // Applies the muted-start video setting to ads loaded through this builder.
            builder.withNativeAdOptions(adOptions);

            com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("GOOGLETest","adId----- onAdFailedToLoad---errorCode-----| " +errorCode);
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadFacebookAd();
                    }
                }
            }).build();
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adLoader.loadAd(adRequestBuilder.build());
        } catch (Exception batmanAdmobNativeAdExceptions) {
        }
    }
    /**
     * Registers each asset view with the ad view, fills the text assets, and hides the icon or
     * advertiser when the ad lacks them. setNativeAd comes last so the SDK sees the views already
     * registered. The icon uses GONE and frees its space, while the advertiser uses INVISIBLE and
     * keeps it.
     */
    private void populateAdmobAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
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
     * Loads nothing unless small banner ads are enabled and the network is available. "fan" loads
     * the Facebook ad, and "admob" or any other value loads the AdMob ad; for example, an unknown
     * value like "x" falls through to AdMob.
     */
    public void showAdsByType(String adType){
        if (AdsConfig.isSmallBannerAdsEnabled(VideoPlayActivity.this)) {
            if(NetworkUtils.isNetworkAvailable(VideoPlayActivity.this)) {
                if (adType.equals("fan")) {
                    Log.e("typeAd","========typeAd  FACEBOOK-------------- " + adType);
                    try {
                        loadFacebookAd();
                    } catch (Exception facebookAdsExceptions) {
                        Log.e("typeAd","========facebookAdsExceptions------------- " + facebookAdsExceptions.getMessage());
                    }

                } else if (adType.equals("admob")) {
                    Log.e("typeAd","========typeAd  GOOGLE---------------- " + adType);
                    try {
                        loadAdmobAd();
                    } catch (Exception batmanAdmobNativeAdExceptions) {
                    }
                } else {
                    try {
                        loadAdmobAd();
                    } catch (Exception batmanAdmobNativeAdExceptions) {
                    }
                }
            }
        }
    }

}
