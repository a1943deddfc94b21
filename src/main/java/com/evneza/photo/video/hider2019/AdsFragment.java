/*
 * Shows one native ad inside the fragment's layout, taken from either the Facebook Audience
 * Network or Google AdMob. onCreateView inflates the views and hides both ad areas. Unless
 * PreferenceHelper.getFlag returns true or large banners are disabled, it then picks a network
 * from AdsConfig's first large-banner priority. displayFacebookAds and displayAdmobAds each
 * destroy the other network's ad, switch which container is visible and start an asynchronous
 * load. A failed load calls the other method, and the shared adFallbackTried flag allows only one
 * such switch per created view. onDestroyView releases whichever ads were created.
 */
package com.evneza.photo.video.hider2019;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class AdsFragment extends android.support.v4.app.Fragment {


    /**
     * Replaced on each AdMob load; displayFacebookAds and onDestroyView destroy whichever view it
     * holds at that moment.
     */
    UnifiedNativeAdView unifiedAdView;
    /**
     * Shown only while AdMob is the chosen network; displayAdmobAds does nothing while this is
     * null.
     */
    RelativeLayout googleAdsLayout;

    RelativeLayout adsCustomizationView;


    /**
     * Facebook ad area, hidden by displayAdmobAds and shown by displayFacebookAds together with
     * facebookNativeAdContainer.
     */
    RelativeLayout fbAdView;
    /**
     * Holds facebookAdUnit and, once a Facebook ad loads, the AdChoicesView at index 0; while it
     * is null displayFacebookAds only logs.
     */
    LinearLayout facebookNativeAdContainer;

    View rootView;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    ArrayList<Object> items = new ArrayList<>();
    ArrayList<Object> adItems = new ArrayList<>();
    /**
     * Shared by both networks' failure callbacks. The first failure sets it and switches networks,
     * and later failures see it set and stop. onCreateView clears it and onDestroyView sets it, so
     * a load that fails after the view is gone starts no new request.
     */
    private boolean adFallbackTried;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in onCreateView.
     */
    public AdsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ads, container, false);

        // Both display methods read their ad unit IDs from these default preferences, so this must
        // run before either of them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();

        adsCustomizationView = rootView.findViewById(R.id.adsCustomizationView);

        facebookNativeAdContainer = (LinearLayout) rootView.findViewById(R.id.facebook_native_ad_container);
        // Inflated against the container for its layout params but not attached, then added by
        // hand. It stays GONE until displayFacebookAds shows it, and bindFacebookNativeAd fills
        // it.
        facebookAdUnit = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_unit_temp, facebookNativeAdContainer, false);
        facebookAdUnit.setVisibility(View.GONE);
        facebookNativeAdContainer.addView(facebookAdUnit);


        // Both ad areas start hidden, so nothing shows until a network is chosen and its load
        // begins.
        adChoicesContainer = rootView.findViewById(R.id.ad_choices_container);
        adChoicesContainer.setVisibility(View.GONE);


        googleAdsLayout = rootView.findViewById(R.id.googleAdsLayout);
        googleAdsLayout.setVisibility(View.GONE);

        fbAdView = rootView.findViewById(R.id.fbAdView);
        // Cleared for each created view, so a recreated view gets its own single fallback.
        adFallbackTried = false;


        // Any exception while choosing a network is swallowed, so the inflated view is still
        // returned, just without an ad.
        try {
            // When PreferenceHelper.getFlag returns true, no ad request is made and the views keep
            // the visibility set above.
            if (!PreferenceHelper.getFlag(MainActivity.currentInstance)) {
                if (AdsConfig.isLargeBannerAdsEnabled(MainActivity.currentInstance)) {

                    // Only the first priority is consulted. Id 1 loads Facebook, 2 loads AdMob,
                    // and any other value also loads AdMob, logged as custom. If that first load
                    // fails, the fallback flag still allows one switch to the other network.
                    int typeAd = AdsConfig.toNetworkId(AdsConfig.getLargeBannerPriority1(MainActivity.currentInstance));

                    if (typeAd == 1) {
                        Log.e("checkup", "========typeAd   FACEBOOK-------------- " + typeAd);

                        displayFacebookAds();
                    } else if (typeAd == 2) {
                        Log.e("typeAd", "========typeAd   GOOGLE---------------- " + typeAd);

                        displayAdmobAds();
                    } else {
                        try {
                            displayAdmobAds();
                        } catch (Exception ignore) {

                        }

                        Log.e("typeAd", "========typeAd   CUSTOM---------------- " + typeAd);
                    }

                } else {
                    // With large banners disabled, both ad containers are hidden and no request is
                    // made.
                    googleAdsLayout.setVisibility(View.GONE);
                    facebookNativeAdContainer.setVisibility(View.GONE);

                }

            }

        } catch (Exception ignore) {
        }


        return rootView;
    }

    /**
     * Releases the ads and the views they hold, and stops any fallback load still to come.
     * onCreateView loads them again for a new view.
     */
    @Override
    public void onDestroyView() {
        adFallbackTried = true;
        // Each ad is destroyed only if one was created; a view destroyed before any load has both
        // fields null.
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        if (unifiedAdView != null) {
            unifiedAdView.destroy();
        }
        // Dropping the reference makes the next successful Facebook load on a recreated view build
        // a new AdChoicesView for the new container.
        facebookAdChoicesView = null;
        super.onDestroyView();
    }


    private com.facebook.ads.NativeAd facebookNativeAd;
    private LinearLayout facebookAdUnit;


    /**
     * Created on the first successful Facebook load and then kept until the view is destroyed.
     * Later loads reuse it rather than adding another.
     */
    private com.facebook.ads.AdChoicesView facebookAdChoicesView;
    private LinearLayout adChoicesContainer;


    /**
     * Fills the given ad view from nativeAd and registers it for interaction. The view must
     * contain the native_ad_* ids used here. Any lookup or SDK exception is swallowed, which can
     * leave the view partly filled and unregistered.
     */
    public static void bindFacebookNativeAd(com.facebook.ads.NativeAd nativeAd, View adView, Context context) {
        try {
            // Create native UI using the ad metadata.
            com.facebook.ads.AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

            // Media events are only logged; playback itself is left to the SDK.
            nativeAdMedia.setListener(new com.facebook.ads.MediaViewListener() {
                @Override
                public void onVolumeChange(MediaView mediaView, float v) {
                    Log.e("FBAds", "MediaViewEvent: Volume-----------" + v);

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

            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when an ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            // The title view shows the advertiser name; there is no separate headline here.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            // Only the icon, media and button receive clicks; title, body and social context are
            // shown but are not clickable.
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);

            // Register the ad view with its media, icon and clickable views.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

            // Tag each view with its native component.
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView( nativeAdIcon,  com.facebook.ads.NativeAdBase.NativeComponentTag.AD_ICON);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView( nativeAdTitle,  com.facebook.ads.NativeAdBase.NativeComponentTag.AD_TITLE);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView( nativeAdBody,  com.facebook.ads.NativeAdBase.NativeComponentTag.AD_BODY);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView( nativeAdSocialContext,  com.facebook.ads.NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
            com.facebook.ads.NativeAdBase.NativeComponentTag.tagView( nativeAdCallToAction,  com.facebook.ads.NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        } catch (Exception ignore) {

        }
    }


    /**
     * Switches to the Facebook views and requests a Facebook native ad. Does nothing before the
     * view exists. A load failure calls displayAdmobAds, and either network's failure falls back
     * to the other only once per created view.
     */
    public void displayFacebookAds() {
        try {
            Log.e("checkup", "========displayFacebookAds()-------------- ");
            Log.e("checkup", "========FacebooknativeAdContainer--------- " + facebookNativeAdContainer);

            if (facebookNativeAdContainer != null) {

                // Destroying the AdMob view first keeps only one network's ad alive while the
                // Facebook one loads.
                if (unifiedAdView != null) {
                    unifiedAdView.destroy();
                }
                facebookNativeAdContainer.setVisibility(View.VISIBLE);
                // googleAdsLayout is set in the same onCreateView pass as the container, so a
                // non-null container implies it is set too.
                googleAdsLayout.setVisibility(View.GONE);

                fbAdView.setVisibility(View.VISIBLE);
                facebookAdUnit.setVisibility(View.VISIBLE);

                // Looks up the same view that onCreateView stored; it is made visible only on this
                // path.
                adChoicesContainer = rootView.findViewById(R.id.ad_choices_container);
                adChoicesContainer.setVisibility(View.VISIBLE);


                // Each call builds a new NativeAd and replaces the field, so callbacks from an
                // earlier ad fail the identity check in onAdLoaded. The placement ID comes from
                // KEY_FB_NATIVE_ADS_FRAGMENT, or else the string resource.
                facebookNativeAd = new com.facebook.ads.NativeAd(MainActivity.currentInstance,
                        preferences.getString("KEY_FB_NATIVE_ADS_FRAGMENT", getResources().getString(R.string.KEY_FB_NATIVE_ADS_FRAGMENT_BIG_NATIVE)));

                facebookNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                        // Example: Facebook fails, the flag becomes true and AdMob is tried. If
                        // AdMob then fails, its own check sees true and stops, so the two networks
                        // never alternate without end.
                        Log.e("checkup", "-----onError-------------| " + adError.getErrorMessage());

                        // Fall back to AdMob
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            displayAdmobAds();
                        }
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        try {
                            Log.e("checkup", "========FacebookNativeAd onAdLoaded-------------- " + ad);

                            // Keeps a late callback from a replaced ad from binding stale content
                            // into the unit.
                            if (facebookNativeAd == null || facebookNativeAd != ad) {
                                // Ignore callbacks for an ad other than the current one
                                return;
                            }
                            if (facebookAdUnit == null) {
                                // Nothing to bind to without the ad unit view
                                return;
                            }
                            // Clears any earlier registration before bindFacebookNativeAd
                            // registers the unit again.
                            facebookNativeAd.unregisterView();

                            // Created only when none exists yet; index 0 places it ahead of the ad
                            // unit in the container.
                            if (facebookAdChoicesView == null) {
                                if (facebookNativeAdContainer != null) {
                                    if (facebookNativeAd != null) {

                                        try {
                                            facebookAdChoicesView = new com.facebook.ads.AdChoicesView(MainActivity.currentInstance, facebookNativeAd, true);
                                            facebookNativeAdContainer.addView(facebookAdChoicesView, 0);

                                            Log.e("checkup", "========FacebookNativeAd FacebooknativeAdContainer.addView-------------- ");


                                        } catch (Exception ex) {
                                            // A failure here is only logged; the ad is still bound
                                            // below, just without the AdChoicesView.
                                            Log.e("checkup", "========FacebookNativeAd viewError-------------- " + ex.getMessage());

                                        }
                                    }
                                }
                            }
                            bindFacebookNativeAd(facebookNativeAd, facebookAdUnit, MainActivity.currentInstance);


                            // On ACTION_DOWN the touched component is logged by its id. Every
                            // branch returns false, leaving the event unconsumed so the SDK's own
                            // click handling still runs.
                            facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        int viewId = v.getId();

                                        if (viewId == R.id.native_ad_call_to_action) {
                                            Log.e("checkup", "-----Call to action button clicked----------");
                                        } else if (viewId == R.id.native_ad_media) {
                                            Log.e("checkup", "-----Main image clicked----------");
                                        } else {
                                            Log.e("checkup", "-----Other ad component clicked----------");
                                        }
                                        return false;
                                    }
                                    return false;
                                }
                            });

                        } catch (Exception ignore) {

                        }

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
                        // Media downloads for any ad other than the current one are ignored.
                        if (facebookNativeAd == ad) {
                            Log.e("checkup", "-----Ad onMediaDownloaded-----------");

                        }
                    }

                });


                // Request an ad
                facebookNativeAd.loadAd();


            } else {
                Log.e("checkup", "========FacebooknativeAdContainer" + " null" + "--------- " + facebookNativeAdContainer);

            }

        } catch (Exception ignore) {

        }

    }




    /**
     * Switches to the AdMob layout and requests a unified native ad. Does nothing until
     * googleAdsLayout exists. A failed load calls displayFacebookAds, once per created view.
     */
    public void displayAdmobAds() {

        try {


            if (googleAdsLayout != null) {

                // Destroying the Facebook ad first keeps only one network's ad alive while the
                // AdMob one loads.
                if (facebookNativeAd != null) {
                    facebookNativeAd.destroy();
                }
                // facebookNativeAdContainer is set together with googleAdsLayout in onCreateView,
                // so it is taken as non-null here. fbAdView is hidden as well so no Facebook area
                // stays visible.
                facebookNativeAdContainer.setVisibility(View.GONE);

                googleAdsLayout.setVisibility(View.VISIBLE);

                fbAdView.setVisibility(View.GONE);

                Log.e("WhatsError", "AdsUtils.KEY_ADMOB_NATIVE_ADS_FRAGMENT_BIG_NATIVE---------------- | " + preferences.getString("KEY_ADMOB_NATIVE_ADS_FRAGMENT", ""));


                // The ad unit ID comes from KEY_ADMOB_NATIVE_ADS_FRAGMENT, or else the string
                // resource.
                com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(

                        MainActivity.currentInstance, preferences.getString("KEY_ADMOB_NATIVE_ADS_FRAGMENT", getResources().getString(R.string.KEY_ADMOB_NATIVE_ADS_FRAGMENT_BIG_NATIVE)));


                builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
                        // Any exception while inflating or populating is swallowed before
                        // removeAllViews runs, leaving the placeholder as it was before this load.
                        try {
                            // Inflated with no parent, and removeAllViews leaves the placeholder
                            // holding only the newest ad. unifiedAdView is replaced on each load,
                            // and displayFacebookAds acts on the latest one.
                            FrameLayout frameLayout =
                                    rootView.findViewById(R.id.fl_adplaceholder);
                            unifiedAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob_medium, null);
                            populateUnifiedAdView(nativeAd, unifiedAdView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(unifiedAdView);
                        } catch (Exception ignore) {

                        }

                    }
                });

                // Video ads start muted.
                com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                builder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build());


                builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Same one-switch rule as the Facebook failure path: only the first
                        // failure per created view calls displayFacebookAds.
                        Log.e("GOOGLETest", "adId----- onAdFailedToLoad---errorCode-----| " + errorCode);

                        // Fall back to Facebook
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            displayFacebookAds();
                        }
                    }
                }).build().loadAd(new AdRequest.Builder().build());

            }

        } catch (Exception ignore) {
        }
    }


    /**
     * Assigns each asset view in adView by id and fills it from nativeAd. Only then does it call
     * setNativeAd, so the ad is attached to a view whose assets are already set. The layout must
     * hold views of the cast types (TextView, Button, ImageView, RatingBar); a mismatch throws,
     * and the load callback swallows it.
     */
    private void populateUnifiedAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);

        // With video content the MediaView is registered; without it the media area is hidden, so
        // image-only ads show no main image here.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
        } else {
            mediaView.setVisibility(View.GONE);
            nativeAd.getImages();
        }

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Populate the UnifiedAdView with the ad's assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE so its space collapses; the price, store, rating and advertiser
        // views below use INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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

        // getStarRating returns a Double; floatValue converts it for the RatingBar, so 4.5 becomes
        // 4.5f.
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
}
