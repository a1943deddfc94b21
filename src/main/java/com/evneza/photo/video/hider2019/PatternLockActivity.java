/*
 * Locks the app behind a drawn pattern and optionally a fingerprint. onCreate reads the stored
 * pattern, passcode and settings from the default SharedPreferences, builds the full-screen layout
 * and starts ad loaders when a network is available. onResume configures the PatternView and
 * registers this activity as its listener, so every completed pattern arrives in
 * onPatternDetected; that method either opens MainActivity or counts a wrong attempt and closes
 * the screen once maxTryCount is reached. A "forgot" link leads through recovery dialogs either to
 * ForgetPasscodeActivity or to a background HTTP request that asks a server to mail the saved
 * passcode. Small native banners come from Facebook or AdMob by configured priority, and the
 * shared adFallbackTried flag allows at most one switch to the other network after a failure.
 */
package com.evneza.photo.video.hider2019;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evneza.photo.video.hider2019.patternViewState.PatternView;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;
import com.evneza.photo.video.hider2019.utils.AppSettings;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class PatternLockActivity extends Activity implements PatternView.OnPatternDetectedListener {

	/**
	 * Assigned in onCreate to the most recently created instance; this class never resets it.
	 */
	public static PatternLockActivity instance;

	/**
	 * Snackbar anchor; showAdsByType looks it up again under R.id.mainLayout if it is still null.
	 */
	RelativeLayout mainLayout;
	RelativeLayout parentAdsContainer;
	RelativeLayout googleAdsLayout;
	RelativeLayout facebookAdsLayout;

	//Admob
	UnifiedNativeAdView admobAdView;

	//Facebook
	private com.facebook.ads.NativeBannerAd facebookNativeAd;
	private RelativeLayout nativeBannerContainer;
	private LinearLayout nativeBannerView;
	private RelativeLayout adChoicesContainer;
	private AdChoicesView facebookAdChoicesView;
	/**
	 * Keeps the Facebook banner view from being added to its container more than once across
	 * repeated onAdLoaded calls.
	 */
	private boolean facebookAdAdded;
	/**
	 * Shared by both networks' failure callbacks, so a Facebook error can start AdMob, or the
	 * reverse, only once per activity instance, and the two cannot keep calling each other.
	 */
	private boolean adFallbackTried;

	/**
	 * defaultPrefs and appPrefs both come from getDefaultSharedPreferences, so they read and write
	 * the same preferences file.
	 */
	SharedPreferences defaultPrefs;
	SharedPreferences.Editor defaultPrefsEditor;

	/**
	 * Read from "tryCount" in onCreate, default 5; onPatternDetected compares wrongAttempts
	 * against it.
	 */
	int maxTryCount;
	private int wrongAttempts = 0;
	PatternView patternView;
	SharedPreferences appPrefs;
	SharedPreferences.Editor appPrefsEditor;
	boolean vibrateEnabled;
	int layoutId;

	/**
	 * The stored pattern that onPatternDetected compares the drawn pattern with.
	 */
	private String patternString;
	Dialog recoveryDialog;
	View recoveryDialogView;

	Dialog emailDisplayDialog;
	View emailDisplayView;

	Dialog inputEmailDialog;
	View inputEmailView;

	RelativeLayout rootLayout;
	Animation shakeAnimation;
	int screenWidth, screenHeight;
	ImageView backgroundImage;
	Vibrator vibrator;

	boolean biometricEnabled = false;
	/**
	 * Filled in onCreate from AppSettings; sendPasswordEmail puts this value into the recovery
	 * request.
	 */
	String savedPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		defaultPrefsEditor = defaultPrefs.edit();

		// Lets the layout draw under the status bar; on Lollipop and later the bar is also made
		// transparent below, so the background shows through it.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		super.onCreate(savedInstanceState);

		appPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		appPrefsEditor = appPrefs.edit();

		instance = PatternLockActivity.this;



		biometricEnabled = AppSettings.isFingerprintEnabled(PatternLockActivity.this);
		savedPassword = AppSettings.getPasscode(PatternLockActivity.this);



		// The default "0000" is only 4 characters, so it never passes the length check in
		// onPatternDetected, and no pattern unlocks until one has been stored.
		this.patternString = appPrefs.getString("patternString", "0000");
		Log.e("PatternCode", "PatternCode PatternLockActivity------------------/");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = PatternLockActivity.this.getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(Color.TRANSPARENT);
		}

		layoutId = R.layout.layout_pattern_lock;

		setContentView(layoutId);

		mainLayout = findViewById(R.id.rll_main);

		parentAdsContainer = findViewById(R.id.parentAdsContainer);
		googleAdsLayout = findViewById(R.id.googleAdsLayout);
		googleAdsLayout.setVisibility(View.GONE);
		facebookAdsLayout = findViewById(R.id.facebookAdsLayout);
		facebookAdsLayout.setVisibility(View.GONE);



		if (NetworkUtils.isNetworkAvailable(PatternLockActivity.this)) {
			// Ad loaders run only when a network is available; offline, the user sees a short
			// no-internet snackbar instead.
			new AdsConfig.SmallBannerAdsLoader(PatternLockActivity.this, "pattern").execute();
			new AdsConfig.RewardAdsLoader(PatternLockActivity.this).execute();
		} else {
			Snackbar.make(mainLayout, getString(R.string.no_internet), Snackbar.LENGTH_SHORT).show();
		}



		// Opens PasscodeActivity with a flag saying it came from here. onPause then finishes this
		// activity, so it does not stay underneath.
		findViewById(R.id.moveToPasscodeActivity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), PasscodeActivity.class);
				intent.putExtra("fromPatternActivity", true);
				startActivity(intent);
			}
		});

		RelativeLayout forgotLayout = findViewById(R.id.forgotLayout);
		forgotLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showRecoveryDialog();
			}
		});

		// Example: with the default of 5, the fifth wrong pattern closes the screen.
		maxTryCount = appPrefs.getInt("tryCount", 5);
		rootLayout = findViewById(R.id.rll_main);
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;

		// The font is loaded from assets and applied only to the "forget" text.
		Typeface type = Typeface.createFromAsset(getAssets(), "tf.ttf");

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


		vibrateEnabled = appPrefs.getBoolean("vib_flag_app", false);
		appPrefsEditor = appPrefs.edit();

		TextView forgetText = findViewById(R.id.tvForget);

		forgetText.setTypeface(type);

		// Loaded once and reused by every wrong attempt in onPatternDetected.
		shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wrong_pass_shake);
	}

	@Override
	public void onBackPressed() {
		// Back closes the lock screen without unlocking anything.
		closeActivity();
	}


	public void closeActivity() {
		// Calls super.finish directly, so no override of finish in this class is involved.
		super.finish();
	}


	@Override
	protected void onDestroy() {
		// patternView is first looked up in onResume, so it can still be null here.
		if (patternView != null) {
			patternView.clearPattern();
			patternView.clearAnimation();
		}

		if (backgroundImage != null) {
			backgroundImage.setImageBitmap(null);
			backgroundImage = null;
		}

		// Native ad objects from both SDKs are destroyed so their resources are released together
		// with the activity.
		if (admobAdView != null) {
			admobAdView.destroy();
		}

		if(facebookNativeAd != null) {
			facebookNativeAd.destroy();
		}

		if (admobAdView != null) {
			admobAdView.destroy();
		}

		super.onDestroy();

		finish();
	}


	@Override
	protected void onPause() {
		// Clears the half-drawn pattern and finishes, so the lock screen never stays in the back
		// stack once another screen covers it.
		if (patternView != null) {
			patternView.clearPattern();
			patternView.clearAnimation();
		}

		super.onPause();

		finish();
	}


	@Override
	protected void onResume() {

		// Fingerprint authentication restarts on every resume. A failure is ignored and the
		// pattern stays usable, while a success opens MainActivity and finishes, just as a correct
		// pattern does.
		if (biometricEnabled) {
			com.github.ajalt.reprint.core.Reprint.initialize(PatternLockActivity.this);
			com.github.ajalt.reprint.core.Reprint.authenticate(new com.github.ajalt.reprint.core.AuthenticationListener() {
				@Override
				public void onFailure(com.github.ajalt.reprint.core.AuthenticationFailureReason result, boolean failed, CharSequence errorMessage, int moduleCode, int vendorCode) {

				}

				@Override
				public void onSuccess(int resultId) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);

					finish();
				}
			});
		}

		// Grid size comes from "gridColumns" and "gridRows", each defaulting to 3, so a stored 4
		// and 3 gives a four-column, three-row grid.
		patternView = findViewById(R.id.patternView1);
		patternView.setGridSize(appPrefs.getInt("gridColumns", 3), appPrefs.getInt("gridRows", 3));
		patternView.setTactileFeedbackEnabled(false);
		patternView.setPathColor(Color.parseColor("#254fd7"));
		patternView.setDotColor(Color.WHITE);
		patternView.setCircleColor(Color.WHITE);
		// Registering this activity routes every completed pattern to onPatternDetected.
		patternView.setOnPatternDetectedListener(this);

		// Center the pattern view and apply the saved horizontal offset
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) patternView.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		// "casePositionX" selects a left margin in pixels: 0 and 4 give 25, 1 gives 100, 2 gives
		// 15. Case 3 and any unlisted value keep whatever margins the layout already set.
		int position = defaultPrefs.getInt("casePositionX",0);

		switch (position)
		{
			case 0: params.setMargins(25,0,0,0);
				break;
			case 1: params.setMargins(100,0,0,0);
				break;
			case 2: params.setMargins(15,0,0,0);
				break;
			case 3:
				break;
			case 4: params.setMargins(25,0,0,0);
				break;
		}

		// Assigning the params back makes the new rules and margins take effect.
		patternView.setLayoutParams(params);

		super.onResume();
	}

	@Override
	public void onPatternDetected() {

		// The drawn pattern as a string, compared directly with the stored patternString.
		String PatternCode = patternView.getPatternString();

		Log.e("PatternCode", "PatternCodeCurrent------------------/");

		// Unlocking needs both more than 23 characters and an exact match with the stored string;
		// a match shorter than that still counts as a wrong attempt.
		if (PatternCode.length() > 23 && PatternCode.equals(this.patternString)) {
			// The pattern is cleared before MainActivity starts, so it is not left drawn on
			// screen.
			patternView.clearPattern();
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();

		} else {
			Log.e("PatternCode", "--------------------  !=  ------------------------");

			// Example with maxTryCount 5: attempts one to four shake the view and clear it, and
			// the fifth shows the toast and closes the activity.
			wrongAttempts = wrongAttempts + 1;

			if (wrongAttempts >= maxTryCount) {

				// Vibrates for 200 ms only if the "vib_flag_app" setting was on when onCreate ran.
				if (vibrateEnabled) vibrator.vibrate(200);
				Toast.makeText(getApplicationContext(), "Maximum Try Over", Toast.LENGTH_SHORT).show();

				closeActivity();
			} else {
				// Shakes the view and clears the pattern so the user can draw again.
				patternView.startAnimation(shakeAnimation);
				patternView.clearPattern();
			}
		}
	}


	// dialog to choose how to recover the pattern
	public void showRecoveryDialog() {
		try {
			recoveryDialogView = getLayoutInflater().inflate(R.layout.layout_recovery_dialog, null);
			// A new Dialog is built on every call, so the isShowing check below always passes.
			recoveryDialog = new Dialog(PatternLockActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);

			if (!recoveryDialog.isShowing()) {
				RelativeLayout byEmail = recoveryDialogView.findViewById(R.id.byEmail);
				byEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						recoveryDialog.dismiss();

						// A stored "regEmail" shorter than two characters, the empty default
						// included, counts as unregistered and leads to the input dialog;
						// otherwise the stored address is shown.
						if (defaultPrefs.getString("regEmail", "").length() < 2) {
							showEmailInputDialog();
						} else {
							showEmailDisplayDialog();
						}
					}
				});

				RelativeLayout byQuestion = recoveryDialogView.findViewById(R.id.bySecurityQuestion);
				byQuestion.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						recoveryDialog.dismiss();

						// The security-question path leaves for ForgetPasscodeActivity and
						// finishes this screen.
						Intent intent = new Intent(getApplicationContext(), ForgetPasscodeActivity.class);
						startActivity(intent);

						finish();
					}
				});

				recoveryDialog.setContentView(recoveryDialogView);
				// Cancelable, so back or a touch outside fires the cancel listener below, which
				// only dismisses the dialog.
				recoveryDialog.setCancelable(true);
				recoveryDialog.show();
				recoveryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						recoveryDialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
		}

	}

	public void showEmailDisplayDialog() {
		try {
			emailDisplayView = getLayoutInflater().inflate(R.layout.layout_display_email, null);
			emailDisplayDialog = new Dialog(PatternLockActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
			if (!emailDisplayDialog.isShowing()) {
				TextView actualEmail = emailDisplayView.findViewById(R.id.actualEmail);
				// Shows the registered address the mail will go to.
				actualEmail.setText(defaultPrefs.getString("regEmail", ""));

				RelativeLayout sendMail = emailDisplayView.findViewById(R.id.sendMailFinally);
				sendMail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The network is checked before dismissing, so offline the dialog stays
						// open with a toast and nothing is sent.
						if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

							emailDisplayDialog.dismiss();
							sendPasswordEmail();
						} else {
							Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection !", Toast.LENGTH_LONG).show();
						}
					}
				});

				emailDisplayDialog.setContentView(emailDisplayView);
				emailDisplayDialog.setCancelable(true);
				emailDisplayDialog.show();
				emailDisplayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						emailDisplayDialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
		}

	}

	public void showEmailInputDialog() {
		try {
			inputEmailView = getLayoutInflater().inflate(R.layout.layout_input_email, null);
			inputEmailDialog = new Dialog(PatternLockActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
			if (!inputEmailDialog.isShowing()) {

				EditText emailInput = inputEmailView.findViewById(R.id.input);

				RelativeLayout sendMail = inputEmailView.findViewById(R.id.sendMailFinally);
				sendMail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String email = emailInput.getText().toString();

						// Empty input gets its own message. Otherwise the text must match
						// Patterns.EMAIL_ADDRESS and equal the stored address, ignoring case,
						// before anything is sent.
						if (TextUtils.isEmpty(email)) {
							Toast.makeText(PatternLockActivity.this, "Enter email address", Toast.LENGTH_SHORT).show();
						} else if (!isValidEmail(email) || !email.equalsIgnoreCase(defaultPrefs.getString("regEmail", ""))) {
							Toast.makeText(PatternLockActivity.this, "Invalid email address", Toast.LENGTH_SHORT).show();
						} else {
							if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
								inputEmailDialog.dismiss();

								// Written back in the typed case and committed synchronously,
								// because sendPasswordEmail reads "regEmail" from prefs right
								// after.
								defaultPrefsEditor.putString("regEmail", email);
								defaultPrefsEditor.commit();

								sendPasswordEmail();

							} else {
								Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection !", Toast.LENGTH_LONG).show();
							}
						}
					}
				});

				inputEmailDialog.setContentView(inputEmailView);
				inputEmailDialog.setCancelable(true);
				inputEmailDialog.show();
				inputEmailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						inputEmailDialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
		}

	}

	public final static boolean isValidEmail(CharSequence target) {
		// Null or empty input returns false before the pattern is used; otherwise the whole text
		// must match Android's built-in address pattern.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public void sendPasswordEmail() {
		SendPasswordTask passwordTask = new SendPasswordTask(this);
		// The request URL is the forgot_password_url string resource with the stored address
		// appended, then a "password" parameter carrying savedPassword.
		passwordTask.execute(getString(R.string.forgot_password_url) + defaultPrefs.getString("regEmail", "") + "&password=" + savedPassword);
	}

	/**
	 * A static nested class, so it holds only the Context it is given, not an implicit reference
	 * to an outer activity.
	 */
	public static class SendPasswordTask extends AsyncTask<String, Void, String> {
		Context context;

		public SendPasswordTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, so the toast can be shown directly.
			Toast.makeText(context, "Sending mail..", Toast.LENGTH_LONG).show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			// Opens a plain GET connection and always disconnects in finally, whatever the
			// outcome.
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();
				int responseCode = urlConnection.getResponseCode();
				// Any status from 200 to 399 counts as sent, a 302 redirect included; for example,
				// a 404 instead returns the server's error body as the message.
				if (responseCode >= 200 && responseCode <= 399) {
					return "password has been sent. you will receive your mail soon.";
				} else {
					// The "\\A" delimiter makes next() return the whole error stream as a single
					// token.
					return new java.util.Scanner(urlConnection.getErrorStream(), "UTF-8").useDelimiter("\\A").next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null)
					urlConnection.disconnect();
			}

			// Reached only when an exception was thrown, which onPostExecute reports as a
			// connection failure.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// null means the request threw; any other string, success text or server error body,
			// is shown as it is.
			if (result == null) {
				Toast.makeText(context, "Failed. check your internet connection.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, result + "", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void displayAds() {
		Log.e("typeAd", " displayingAds() priorityWise------------- ");

		// When the PreferenceHelper flag is set, no ad is requested and the whole ad container is
		// hidden.
		if (!PreferenceHelper.getFlag(PatternLockActivity.this)) {
			String AdPriorityString = AdsConfig.getSmallBannerPriority1(PatternLockActivity.this);

			Log.e("typeAd", "AdPriorityString------------- " + AdPriorityString);

			// Priorities are tried in order, and the first one that is not "disable" is used.
			// Example: priority 1 "disable" and priority 2 "fan" leads to showAdsByType("fan"). If
			// all three are "disable", nothing loads.
			if (!AdPriorityString.equals("disable")) {
				showAdsByType(AdPriorityString);
			} else {
				AdPriorityString = AdsConfig.getSmallBannerPriority2(PatternLockActivity.this);
				if (!AdPriorityString.equals("disable")) {
					showAdsByType(AdPriorityString);
				} else {
					AdPriorityString = AdsConfig.getSmallBannerPriority3(PatternLockActivity.this);
					if (!AdPriorityString.equals("disable")) {
						showAdsByType(AdPriorityString);
					}
				}
			}
		} else {
			parentAdsContainer.setVisibility(View.GONE);
		}
	}


	//FACEBOOK_-------------
	private void populateFacebookAd(com.facebook.ads.NativeBannerAd nativeAd, View adView, Context context) {

		// Create native UI using the ad metadata.
		TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);

		Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// the ad has no call to action.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

		// Setting the Text.
		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		// Register the CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdCallToAction);
		// Only the call-to-action button is registered as clickable; the icon view is passed so
		// the SDK can fill it.
		nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
	}

	public void loadFacebookAd() {
		try {
			// Only one network's container is visible at a time; this shows the Facebook one.
			googleAdsLayout.setVisibility(View.GONE);
			facebookAdsLayout.setVisibility(View.VISIBLE);

			// Any earlier Facebook ad is destroyed before a new one replaces it.
			if(facebookNativeAd!=null){
				facebookNativeAd.destroy();
			}

			nativeBannerContainer= findViewById(R.id.native_banner_ad_container);
			// Inflated without attaching; the view joins the container only after an ad has
			// loaded.
			nativeBannerView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_banner_ad_unit_primary_background, nativeBannerContainer, false);
			adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);

			// A placement ID saved in prefs takes priority over the string resource.
			String mFacebookKey = defaultPrefs.getString("KEY_FB_NATIVE_PATTERN_ACTIVITY", PatternLockActivity.this.getString(R.string.KEY_FB_NATIVE_PATTERN_ACTIVITY));
			facebookNativeAd = new com.facebook.ads.NativeBannerAd(PatternLockActivity.this, mFacebookKey);
			facebookNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
				@Override
				public void onMediaDownloaded(com.facebook.ads.Ad ad) {
					Log.e("typeAd", "========facebook onMediaDownloaded---------------- "+ad);
				}

				@Override
				public void onAdClicked(com.facebook.ads.Ad ad) {
				}

				@Override
				public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
					try {
						Log.e("typeAd", "========facebook onError---------------- " + error.getErrorMessage());
						// At most one fallback to AdMob, guarded by the flag shared with the AdMob
						// listener.
						if (!adFallbackTried) {
							adFallbackTried = true;
							loadAdmobAd();
						}
					}catch (Exception e){}
				}

				@Override
				public void onAdLoaded(com.facebook.ads.Ad ad) {
					Log.e("typeAd", "========facebook onAdLoaded---------------- ");

					try {
						// Callbacks from an ad object that has since been replaced or cleared are
						// ignored.
						if (facebookNativeAd == null || facebookNativeAd != ad) {
							return;
						}

						if (!facebookAdAdded) {
							facebookAdAdded = true;
							nativeBannerContainer.addView(nativeBannerView);
						}

						// Unregisters earlier views before populateFacebookAd registers them again
						// for this ad.
						facebookNativeAd.unregisterView();

						// The AdChoices view is created only once and inserted first in its
						// container.
						if (facebookAdChoicesView == null) {
							facebookAdChoicesView = new AdChoicesView(PatternLockActivity.this, facebookNativeAd, true);
							adChoicesContainer.addView(facebookAdChoicesView, 0);
						}

						populateFacebookAd(facebookNativeAd, nativeBannerView, PatternLockActivity.this);
						facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent e) {
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									switch (v.getId()) {
										case R.id.native_ad_call_to_action:
											break;
									}
								}
								// Returning false leaves the touch unconsumed, so normal click
								// handling still runs.
								return false;
							}
						});
					} catch (Exception e) {
					}
				}

				@Override
				public void onLoggingImpression(com.facebook.ads.Ad ad) {
				}
			});
			// Asks the SDK to cache all media before reporting the ad as loaded.
			facebookNativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);
		} catch (Exception e) {
		}
	}


	public void loadAdmobAd() {
		try{
			// Shows the AdMob container and hides the Facebook one.
			googleAdsLayout.setVisibility(View.VISIBLE);
			facebookAdsLayout.setVisibility(View.GONE);	

			Log.e("WhatsError", "AdsUtils.KEY_ADMOB_NATIVE_PATTERN_ACTIVITY---------------- | " + defaultPrefs.getString("KEY_ADMOB_NATIVE_PATTERN_ACTIVITY", ""));

			// A unit ID saved in prefs takes priority over the string resource.
			String mAdmobKey = defaultPrefs.getString("KEY_ADMOB_NATIVE_PATTERN_ACTIVITY", PatternLockActivity.this.getString(R.string.KEY_ADMOB_NATIVE_PATTERN_ACTIVITY));
			com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(PatternLockActivity.this, mAdmobKey);

			builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				@Override
				public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
					FrameLayout frameLayout =
							findViewById(R.id.fl_adplaceholder);
					Log.e("WhatsError", "111111111111----------------adView   | ");

					admobAdView = (UnifiedNativeAdView) getLayoutInflater()
							.inflate(R.layout.ad_unified_admob_small, null);

					Log.e("WhatsError", "222222222222----------------adView   | "+admobAdView);

					populateAdmobView(unifiedNativeAd, admobAdView);
					// The placeholder is emptied first, so only the newest ad is shown.
					frameLayout.removeAllViews();
					frameLayout.addView(admobAdView);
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

			com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.e("GOOGLETest", "adId----- onAdFailedToLoad---errorCode-----| " + errorCode);
					// At most one fallback to Facebook, guarded by the same flag the Facebook
					// error handler uses.
					if (!adFallbackTried) {
						adFallbackTried = true;
						loadFacebookAd();
					}
				}
			};

			// Builds the loader with the listener and options, then sends a default ad request.
			builder.withAdListener(adListener)
					.build().loadAd(new AdRequest.Builder().build());
		}catch (Exception e){

		}
	}

	private void populateAdmobView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd,
								   UnifiedNativeAdView adView) {
		nativeAd.getVideoController().setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		// Set the ad asset views.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		// Asset views are registered with the ad view before setNativeAd, so the SDK knows which
		// views make up the ad.
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		// A missing icon removes its view; a missing advertiser only hides its view and keeps the
		// space.
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Hand the populated view over to the SDK.
		adView.setNativeAd(nativeAd);
	}
	//END ADMOB ----------------------------


	public void showAdsByType(String AdPriorityString) {
		// Nothing happens when small banners are disabled. Offline, the user gets a snackbar and
		// no request. "fan" loads Facebook, while "admob" and any other string load AdMob.
		if (AdsConfig.isSmallBannerAdsEnabled(PatternLockActivity.this)) {

			if (NetworkUtils.isNetworkAvailable(PatternLockActivity.this)) {
				if (AdPriorityString.equals("fan")) {
					Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + AdPriorityString);

					try {
						loadFacebookAd();
					} catch (Exception e) {
						Log.e("typeAd", "========facebookAdsExceptions------------- " + e.getMessage());
					}
				} else if (AdPriorityString.equals("admob")) {
					Log.e("typeAd", "========typeAd   GOOGLE---------------- " + AdPriorityString);

					try {
						loadAdmobAd();
					} catch (Exception e) {
					}
				} else {
					try {
						loadAdmobAd();
					} catch (Exception e) {
					}
				}
			} else {
				if (mainLayout == null) {
					mainLayout = findViewById(R.id.mainLayout);
				}
				Snackbar.make(mainLayout, getString(R.string.no_internet), Snackbar.LENGTH_SHORT).show();
			}
		}
	}
}
