/*
 * Runs the app's in-app browser: each tab is a BrowserWebView added to one shared container, and
 * its view id doubles as the tab id used in MainActivity's static lists browserTabs and tabInfos
 * and in this fragment's videoList. Page loads flow through BrowserWebViewClient and the anonymous
 * BrowserChromeClient, which update the progress bar, favicon, title, bookmark state and tab
 * thumbnails. About a second after a page finishes, and on the first touch after each ten-second
 * timer tick, injectScripts runs JavaScript that sends the page's src and href values to
 * JsBridge.fetchJSONusingJavaScript. That method records them per tab, counts them, and adds video
 * URLs to videoList for the downloads button and detect dialog. Media links are not loaded; the
 * download database is checked instead, and either a status toast or an action dialog is shown.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.AppUtils;
import com.evneza.photo.video.hider2019.browser.Activity.DownloadActivity;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.data.web.BrowserChromeClient;
import com.evneza.photo.video.hider2019.browser.data.web.BrowserWebView;
import com.evneza.photo.video.hider2019.browser.model.DownloadItem;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;
import com.evneza.photo.video.hider2019.browser.model.NamedValue;
import com.evneza.photo.video.hider2019.browser.model.SiteItem;
import com.evneza.photo.video.hider2019.browser.model.ThumbnailItem;
import com.evneza.photo.video.hider2019.browser.progress.DisplayUtils;
import com.evneza.photo.video.hider2019.browser.progress.HighlightProgressView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowserFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static handle set in onCreateView; the bridge callback reads videoList through it, so it
	 * must be set before any page can call back.
	 */
	public static BrowserFragment currentInstance;
	/**
	 * Holds the most recently created tab, because createWebView reassigns it; code that must act
	 * on the tab on screen looks it up with findViewById(currentTabId) instead.
	 */
	public BrowserWebView webView;
	public FloatingActionButton downloadsButton;
	public RelativeLayout webContainer;
	public ImageView siteIcon;
	public TextView searchText;
	public LinearLayout progressContainer;
	public FrameLayout refreshButton;
	public FrameLayout stopButton;
	/**
	 * Pending answer for a page's file input; onActivityResult delivers it once and sets it back
	 * to null.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * A "file:" URI of the temp camera photo, returned to the page when the camera result carries
	 * no intent data.
	 */
	private String cameraImagePath;
	public HighlightProgressView progressBar;
	public View rootView;
	JsBridge jsBridge;
	public View nonVideoLayout;
	public View loadingView;
	/**
	 * URL of the last page whose start was animated; a restart with the same URL skips the
	 * slide-out animation.
	 */
	String currentUrl;
	LinearLayout topBar;
	Timer timer;
	Animation zoomInAnim;
	/**
	 * Icon of the current tab, starting as the globe drawable; onReceivedIcon compares incoming
	 * icons to this exact object, and addBookmark saves it as the bookmark's PNG.
	 */
	Bitmap favicon;
	public String pageTitle = null;
	BrowserDatabase bookmarkDb;
	/**
	 * When true, the next onPageStarted for a new URL slides the container out to the right and
	 * hides the view; it is reset after that one use.
	 */
	public Boolean hideOnNextLoad = false;
	/**
	 * The next three flags drive the staged progress bar in onProgressChanged and are reset
	 * together when progress reaches 100.
	 */
	public boolean pageLoadStarted = false;
	public boolean progressDone = false;
	public boolean pageFullyLoaded = false;

	/**
	 * Every video found across all tabs and pages, kept unique by the triple of video URL, tab id
	 * and page URL; entries are never removed here.
	 */
	public ArrayList<SiteItem> videoList = new ArrayList<SiteItem>();
	/**
	 * Copies of the videoList entries for the current tab and page, rebuilt each time the detect
	 * dialog opens; row selection changes only these copies.
	 */
	public ArrayList<SiteItem> selectedVideos = new ArrayList<SiteItem>();
	public VideoListAdapter videoListAdapter;
	Dialog detectDialog = null;
	/**
	 * Last value passed to updateProgress; the final fill to 100 starts counting from here.
	 */
	public int progressValue = 0;

	/**
	 * Returns a new list holding the tabInfos entries whose tabId equals currentTabId, or an empty
	 * list when the current tab has none; the shared list itself is not changed.
	 */
	public ArrayList<NamedValue> getCurrentTabItems() {
		ArrayList<NamedValue> currentList = new ArrayList<NamedValue>();
		for (int i = 0; i < MainActivity.instance.tabInfos.size(); i++) {
			if (MainActivity.instance.tabInfos.get(i).tabId == MainActivity.instance.currentTabId) {
				currentList.add(MainActivity.instance.tabInfos.get(i));
			}
		}
		return currentList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Adds keep-screen-on to the activity window for as long as the window lasts; leaving
		// fullscreen in onFullscreenToggled clears this flag again.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		// Set before any WebView exists, so bridge and client callbacks that go through
		// currentInstance find this fragment.
		currentInstance = this;
		jsBridge = new JsBridge(getActivity());
		zoomInAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.zoom_in);
		refreshButton = (FrameLayout) rootView.findViewById(R.id.btnRefresh);
		stopButton = (FrameLayout) rootView.findViewById(R.id.btnStop);
		siteIcon = (ImageView) rootView.findViewById(R.id.ivWebIcon);
		searchText = (TextView) rootView.findViewById(R.id.TVSearch);
		progressContainer = (LinearLayout) rootView.findViewById(R.id.LLProgress);
		stopButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		// The progress bar is built in code, 4 dp high and pinned to the bottom of its container;
		// applyNightMode later replaces it with a new one built the same way.
		progressBar = new HighlightProgressView(getActivity());
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(4.0F));
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressContainer.addView(progressBar, progressParams);
		bookmarkDb = BrowserDatabase.getInstance(getActivity());
		webContainer = (RelativeLayout) rootView.findViewById(R.id.RLWebviewContainer);
		downloadsButton = (FloatingActionButton) rootView.findViewById(R.id.FBDownloads);
		downloadsButton.setOnClickListener(this);
		nonVideoLayout = rootView.findViewById(R.id.nonVideoLayout);
		loadingView = getActivity().getLayoutInflater().inflate(R.layout.view_loading_video, null);
		topBar = (LinearLayout) rootView.findViewById(R.id.LLTopBar);
		if (BrowserPrefs.isNightMode(getActivity())) {
			webContainer.setBackgroundColor(getResources().getColor(R.color.night_bg));
		}
		// The whole layout starts GONE, and this class never makes rootView visible again.
		rootView.setVisibility(View.GONE);
		rootView.findViewById(R.id.TVSearch).setOnClickListener(this);
		// The first tab is built here; any exception is only printed, so the fragment still
		// returns its view even if the WebView could not be set up.
		try {
			createWebView();
			applyNightMode(MainActivity.instance.nightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first tick comes after 10 s and then every 10 s; pollTask runs on the Timer's own
		// thread and only raises pollDue, so the script injection itself waits for the next touch
		// on the UI thread.
		timer = new Timer();
		timer.scheduleAtFixedRate(pollTask, 10000, 10000);
		return rootView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void createWebView() {
		// Reserves a new id, which becomes this tab's view id, its ThumbnailItem position and, at
		// the end of this method, currentTabId.
		MainActivity.instance.pendingTabId++;
		// The globe drawable is the default icon; onReceivedIcon treats an icon identical to this
		// object as "no site icon".
		favicon = BitmapFactory.decodeResource(MainActivity.instance.getResources(), R.drawable.browser_globe);
		if (favicon != null) {
			ImageView icon = (ImageView) rootView.findViewById(R.id.ivWebIcon);
			icon.setImageBitmap(favicon);
		}

		webView = new BrowserWebView(getActivity());
		
		// Network images stay blocked until this view's first onPageFinished turns them back on;
		// after that they stay on for the rest of this view's pages.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setLoadsImagesAutomatically(false);

		LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webParams);

		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// Using the tab id as the view id is what lets findViewById(currentTabId) on the container
		// or root find a tab, and lets callbacks match view.getId() against tab records.
		webView.setId(MainActivity.instance.pendingTabId);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		WebSettings webSettings = webView.getSettings();

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setLightTouchEnabled(true);

		if (BrowserPrefs.isNightMode(getActivity())) {
			webView.setBackgroundColor(Color.parseColor("#000000"));
		}

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// This client is replaced by the second BrowserWebViewClient set below, so only that later
		// instance handles navigation.
		webView.setWebViewClient(new BrowserWebViewClient());
		// The name "AndroidInterface" must match the calls written in the injectScripts
		// JavaScript.
		webView.addJavascriptInterface(jsBridge, "AndroidInterface");
		// On a touch, rescans the page if a timer tick has flagged a poll since the last scan;
		// returning false lets the WebView still handle the touch normally.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pollDue) {
					injectScripts(webView);
					pollDue = false;
				}
				return false;
			}
		});

		BrowserChromeClient chromeClient = new BrowserChromeClient(nonVideoLayout, topBar,
				MainActivity.instance.bottomBar, MainActivity.instance.videoLayout, loadingView, webView) {

			// The link-click listener that injectScripts adds sends alert('Clicked'); that message
			// removes this tab's collected URLs from tabInfos and schedules a rescan. Other alert
			// text is only logged. The backwards step after a removal keeps the loop from skipping
			// the next entry: for tab ids [5, 5, 7] and view id 5, both 5s are removed and the 7
			// stays. confirm() closes the alert with no dialog, since true reports it as handled.
			@SuppressWarnings("deprecation")
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.e("msg", message);

				try {
					if (message.equals("Clicked")) {
						for (int i = 0; i < MainActivity.instance.tabInfos.size(); i++) {
							if (MainActivity.instance.tabInfos.get(i).tabId == view.getId()) {
								MainActivity.instance.tabInfos.remove(i);
								i--;
							}
						}
						injectScripts(view);
					}
				} catch (Exception e) {
				}
				result.confirm();
				return true;
			}

			// Opens a page's new window as a new tab. The opener is hidden and the hit-test extra
			// (the link under the touch) is read before createWebView, because createWebView moves
			// currentTabId to the new tab that the lookup then finds. Unchecking the new tab's
			// thumbnail makes updateTabPreviews show a page snapshot instead of the home bitmap.
			// The URL is loaded 200 ms later, and resultMsg is passed on to the superclass.
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				final WebView oldWebView = view;
				oldWebView.setVisibility(View.GONE);
				WebView.HitTestResult result = view.getHitTestResult();
				final String extra = result.getExtra();
				createWebView();
				final BrowserWebView newWebView = (BrowserWebView) rootView.findViewById(MainActivity.instance.currentTabId);
				webContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
				newWebView.setVisibility(View.VISIBLE);
				newWebView.startAnimation(zoomInAnim);
				for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
					ThumbnailItem item = MainActivity.instance.browserTabs.get(i);
					if (MainActivity.instance.currentTabId == item.getPosition()) {
						item.setChecked(false);
						item.setName(extra);
					}
				}

				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						newWebView.loadUrl(extra);

					}
				}, 200);
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			// Only one file request can be pending: a previous callback is answered with null
			// first, so its page is not left waiting. A camera capture is offered only if some app
			// handles ACTION_IMAGE_CAPTURE and the temp file was created. The chooser's main
			// choice is any openable image, and request code 1 is what onActivityResult checks
			// for. Returning true tells the WebView that the callback will be answered later.
			@Override
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				if (BrowserFragment.this.filePathCallback != null) {
					BrowserFragment.this.filePathCallback.onReceiveValue(null);
				}
				BrowserFragment.this.filePathCallback = filePathCallback;

				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					try {
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", cameraImagePath);
					} catch (IOException ex) {
						// Error occurred while creating the File
						Log.e("Error ImageFile", "Unable to create Image File", ex);
					}

					// Continue only if the File was successfully created
					if (photoFile != null) {
						// The "file:" prefix makes Uri.parse in onActivityResult produce a file
						// URI for the captured photo.
						cameraImagePath = "file:" + photoFile.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					} else {
						takePictureIntent = null;
					}
				}

				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType("image/*");

				Intent[] intentArray;
				if (takePictureIntent != null) {
					intentArray = new Intent[] { takePictureIntent };
				} else {
					intentArray = new Intent[0];
				}

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

				startActivityForResult(chooserIntent, 1);
				return true;
			}

			// Previews and the night-mode style are refreshed on every tick for every tab, and
			// each tick appends another style element to the page. Only the current tab moves the
			// bar. Example for ticks 10, 45, 100: at 10 the bar is stepped 0..79 and
			// pageLoadStarted is set; at 45 nothing changes unless the bar reports more than 80;
			// at 100 it is filled from progressValue 79 to 100, the flags reset and the view is
			// shown. A first tick of 100 only makes the view visible.
			@Override
			public void onProgressChanged(WebView view, int progress) {
				updateTabPreviews();
				if (BrowserPrefs.isNightMode(MainActivity.instance)) {
					view.loadUrl(
							"javascript:"
									+ "!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(1)hue-rotate(180deg);filter:invert(1)hue-rotate(180deg)}body{background:#000}\"}(document);"
									+ "document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: black;');");
				}
				if (view.getId() == MainActivity.instance.currentTabId) {
					if (!pageLoadStarted) {
						if (progress != 100) {
							for (int i = 0; i < 80; i++) {
								updateProgress(i);
							}
							pageLoadStarted = true;
						} else {
							view.setVisibility(View.VISIBLE);
						}
					} else {
						if (progressBar.getProgress() > 80 && progress != 100) {
							if (progress > 80) {
								if (!progressDone) {
									updateProgress(progress);
									progressDone = true;
								}

							}
						} else {
							if (progress == 100) {
								pageFullyLoaded = true;
								for (int i = progressValue; i < 101; i++) {
									updateProgress(i);
								}
								pageLoadStarted = false;
								progressDone = false;
								view.setVisibility(View.VISIBLE);
							}
						}

					}
				}
			}

			// An icon identical to the current favicon object, or a null icon, shows the globe.
			// Any other icon becomes the favicon only when it comes from the current tab, but it
			// is stored as the thumbnail of every tab entry with this view's id. The superclass is
			// given the favicon field, not the incoming icon.
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				if (icon != null) {
					if (icon == favicon) {
						siteIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.browser_globe));
					} else {
						if (view.getId() == MainActivity.instance.currentTabId) {
							favicon = icon;
							siteIcon.setImageBitmap(favicon);
						}
						for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
							if (MainActivity.instance.browserTabs.get(i).getPosition() == view.getId()) {
								MainActivity.instance.browserTabs.get(i).setThumbnail(icon);
							}
						}
					}
				} else {
					siteIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.browser_globe));
				}
				super.onReceivedIcon(view, favicon);
			}

			// A "Webpage not available" title makes the hidden view visible, so the error page is
			// seen. Only the current tab's title updates pageTitle and the search text. Outside
			// incognito mode, a history row is written with pageTitle and this view's URL.
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (title.equals("Webpage not available")) {
					view.setVisibility(View.VISIBLE);
				}
				if (MainActivity.instance.currentTabId == view.getId()) {
					pageTitle = title;
					searchText.setText(pageTitle);
				}
				if (!BrowserPrefs.isIncognitoMode(getActivity())) {
					bookmarkDb.insertHistory(pageTitle, view.getUrl());
				}
				super.onReceivedTitle(view, title);
			}

		};

		// Entering fullscreen adds the fullscreen and keep-screen-on window flags, dims the system
		// bars on API 14 and above, and hides the top bar; leaving fullscreen clears both flags
		// and restores the bars and the top bar.
		chromeClient.setFullscreenListener(new BrowserChromeClient.FullscreenListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onFullscreenToggled(boolean inFullscreen) {
				if (inFullscreen) {
					WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getActivity().getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
					topBar.setVisibility(View.GONE);
				} else {
					WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getActivity().getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
					topBar.setVisibility(View.VISIBLE);
				}

			}

		});

		webView.setWebChromeClient(chromeClient);
		BrowserWebViewClient mWebViewClient = new BrowserWebViewClient();
		webView.setWebViewClient(mWebViewClient);

		// Tabs are added to one container and older tabs stay there as hidden children, which is
		// why any tab can still be found by id.
		webContainer.addView(webView);
		// Makes a long press on this view call onCreateContextMenu.
		registerForContextMenu(webView);

		// The new tab is inserted at index 0, so the list runs newest first; checked=true makes
		// updateTabPreviews show the home bitmap for it until it is unchecked.
		ThumbnailItem thumbnailItem = new ThumbnailItem();
		thumbnailItem.setPosition(MainActivity.instance.pendingTabId);
		thumbnailItem.setName("");
		thumbnailItem.setSelected(false);
		thumbnailItem.setChecked(true);
		thumbnailItem.setIcon(MainActivity.instance.homeBitmap);
		MainActivity.instance.browserTabs.add(0, thumbnailItem);
		// The switch to the new tab happens only after the view and its list entry exist, so
		// lookups by currentTabId that follow succeed.
		MainActivity.instance.currentTabId = MainActivity.instance.pendingTabId;
		MainActivity.tabCountView.setText(String.valueOf(MainActivity.instance.browserTabs.size()));

		updateTabPreviews();
		MainActivity.instance.applyTheme(MainActivity.instance.nightMode);

	}

	/**
	 * Linear search comparing each entry's label with url; the match is exact and case-sensitive,
	 * and labels from all tabs are compared.
	 */
	public boolean containsUrl(ArrayList<NamedValue> tabInfos, String url) {
		for (NamedValue item : tabInfos) {
			if (item.label.equals(url)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Steps back in the current tab's history; when there is nothing to go back to, control
	 * returns to MainActivity's home screen.
	 */
	public void goBack() {
		BrowserWebView browserWebView = (BrowserWebView) webContainer.findViewById(MainActivity.instance.currentTabId);
		if (browserWebView.canGoBack()) {
			browserWebView.goBack();
		} else {
			MainActivity.instance.showHome();

		}

	}

	/**
	 * Checked tabs get the home bitmap; every other tab gets a snapshot of its page through
	 * captureThumbnail. Exceptions are swallowed, so a tab whose snapshot fails keeps its old
	 * icon. This runs on every progress tick, on page finish and on each handled link, so its cost
	 * grows with the number of open tabs.
	 */
	public void updateTabPreviews() {
		for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
			ThumbnailItem item = MainActivity.instance.browserTabs.get(i);
			if (item.getChecked()) {
				item.setIcon(MainActivity.instance.homeBitmap);
			} else {
				WebView webView = (WebView) webContainer.findViewById(item.getPosition());
				Picture webViewPicture = webView.capturePicture();
				if (webViewPicture != null) {
					try {
						PictureDrawable pictureDrawable = new PictureDrawable(webViewPicture);
						item.setIcon(captureThumbnail(pictureDrawable));
					} catch (Exception e) {
					}
				}

			}

		}
	}

	/**
	 * The bitmap is screen-width wide and width/1.3 high: on a 1080 px screen that is 1080 x 830
	 * (830.77 truncated), or about 1.79 MB at RGB_565's two bytes per pixel. The picture is drawn
	 * unscaled from the top-left, so only the top of the page shows.
	 */
	public Bitmap captureThumbnail(PictureDrawable pictureDrawable) {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = (int) ((double) width / 1.3);
		Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbnail);
		canvas.drawPicture(pictureDrawable.getPicture());
		return thumbnail;
	}

	public class JsBridge {
		Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void showAndroidVersion(String versionName) {
			Toast.makeText(context, versionName, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public int getAndroidVersion() {
			return android.os.Build.VERSION.SDK_INT;
		}

		@JavascriptInterface
		public void fetchJSONusingJavaScript(String jsonData) {
			Log.e("BrosweR", "jsonData*****              ------------| " + jsonData);

			try {
				if (jsonData != null) {
					Log.e("BrosweR", "7777777   IIIIFFFFFF------------| " + jsonData);

					JSONArray myListsAll = null;
					JSONObject jsonobject = null;
					try {

						Log.e("BrosweR", "myListsAll* ------------| " + myListsAll);
						myListsAll = new JSONArray(jsonData);
						Log.e("BrosweR", "myListsAll**  ------------| " + myListsAll.length());

					} catch (Exception e) {
						Log.e("BrosweR", "Exception**  ------------| " + e.getMessage());
					}

					for (int i = 0; i < myListsAll.length(); i++) {
						jsonobject = (JSONObject) myListsAll.get(i);
						Log.e("jsonobject", "jsonobject  ------------| " + jsonobject.toString());
						String picture_url = jsonobject.optString("href");
						Log.e("BrosweR", "href  --------------| " + picture_url);
						Log.e("BrosweR", "image   ------------| " + picture_url);
						
						MainActivity.instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
						// A URL not yet present anywhere in tabInfos is stored under the latest
						// tab's id; because the check covers all tabs, a URL already seen on
						// another tab is not added again.
						if (containsUrl(MainActivity.instance.tabInfos, picture_url) == false) {

							final NamedValue tInfo = new NamedValue(picture_url, webView.getId());
							MainActivity.instance.tabInfos.add(tInfo);
							
							Log.e("zzzzzzzz", "zzzz---------------| " + picture_url);
							Log.e("zzzzzzzz", "zzzzzzz------------| " + tInfo);
							

						}

						if (picture_url.contains("http") && containsUrl(MainActivity.instance.tabInfos, picture_url) == false) {
							final NamedValue tInfo = new NamedValue(picture_url, webView.getId());
							MainActivity.instance.tabInfos.add(tInfo);
							Log.e("zzzzzzzz", "zzzz---------------| " + picture_url);
							Log.e("zzzzzzzz", "zzzzzzz------------| " + tInfo);
							
						}

						// photoCount is the size of tabInfos across every tab, not just the
						// current one.
						MainActivity.photoCount = MainActivity.instance.tabInfos.size();

								Log.e("myCountert", "Counter* 1111111111111111------------------| " + String.valueOf(MainActivity.photoCount));
								MainActivity.photoCounterView.setText(String.valueOf(MainActivity.photoCount));
								Log.e("myCountert", "Counter* 2222222222222222------------------| " + String.valueOf(MainActivity.photoCount));
								// A video source joins the detected videos of this tab's page, once.
								if (isVideoFile(MainActivity.instance, new File(picture_url).getName()) || isMp4Url(picture_url)) {
									// The new SiteItem is added only if no existing entry matches
									// it on all three of URL, tab id and page URL; the same video
									// found on another page or tab is kept as a separate entry.
									SiteItem video = new SiteItem();
									video.setUrl(picture_url);
									video.setPosition(webView.getId());
									video.setPageUrl(webView.getUrl());
									video.setSelected(false);
									boolean known = false;
									for (SiteItem item : videoList) {
										known |= item.getUrl().equals(picture_url) && item.getPosition() == video.getPosition() && item.getPageUrl().equals(video.getPageUrl());
									}
									if (!known) {
										videoList.add(video);
									}
								}
								// The badge and the downloads button count only videos on the
								// current tab's current page: with three stored videos, two of
								// them on this page, it shows 2 and the button is shown.
								int videoCount = 0;
								for (int i = 0; i < currentInstance.videoList.size(); i++) {
									if (currentInstance.videoList.get(i).getPosition() == MainActivity.instance.currentTabId
											&& currentInstance.videoList.get(i).getPageUrl().equals(webView.getUrl())) {

										videoCount++;
									}
								}

								MainActivity.videoCounterView.setText("" + videoCount);

								if (videoCount == 0) {
									downloadsButton.setVisibility(View.GONE);
									MainActivity.videoCounterView.setText("0");
								} else {
									downloadsButton.setVisibility(View.VISIBLE);
								}
								MainActivity.videoCounterView.setText("" + videoCount);
							}
						});

					}

				} else {
					Log.e("BrosweR", "222222   EEELLLLLSSSSSEEEE------------| ");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs after the batch on the UI thread; a "Clicked" payload gets the same treatment
			// as the alert path, clearing the latest tab's tabInfos entries and scheduling a
			// rescan.
			MainActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			for (int i = 0; i < MainActivity.instance.tabInfos.size(); i++) {
				
				int tabId = MainActivity.instance.tabInfos.get(i).tabId;
				int currentTabId = MainActivity.instance.currentTabId;
			}

			if (jsonData.equals("Clicked")) {

				for (int i = 0; i < MainActivity.instance.tabInfos.size(); i++) {
					if (MainActivity.instance.tabInfos.get(i).tabId == webView.getId()) {
						MainActivity.instance.tabInfos.remove(i);
						i--;
					}
				}

				injectScripts(webView);
			}
				}
			});
		}
	}

	/**
	 * Matches ".mp4" anywhere in the string, so "v.mp4?t=5" counts even though its extension as
	 * read by isVideoFile would be "mp4?t=5".
	 */
	public static boolean isMp4Url(String url) {
		if (url.contains(".mp4")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * createTempFile adds a random part between the timestamped prefix and ".jpg", so two calls
	 * within the same second still get distinct files in the public Pictures directory. An
	 * IOException reaches onShowFileChooser, which logs it and leaves out the camera option.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		return imageFile;
	}

	private ValueCallback<Uri> uploadMessage;
	/**
	 * Equals the request code 1 that onShowFileChooser starts the chooser with.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	private Uri cameraUri = null;

	/**
	 * On Lollipop and later, only request 1 with a pending callback is handled here; anything else
	 * goes to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			if (requestCode != 1 || filePathCallback == null) {
				super.onActivityResult(requestCode, resultCode, intent);
				return;
			}

			Uri[] results = null;

			// Check that the response is a good one
			if (resultCode == Activity.RESULT_OK) {
				// A successful result with no intent is taken to be the camera capture, so the
				// saved path is returned; otherwise the picked item's data string is. A cancel
				// leaves results null, and null is still delivered so the page's file input
				// completes.
				if (intent == null) {
					// If there is not data, then we may have taken a photo
					if (cameraImagePath != null) {
						results = new Uri[] { Uri.parse(cameraImagePath) };
					}
				} else {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}

			filePathCallback.onReceiveValue(results);
			// Clearing the callback lets the next onShowFileChooser start without answering a
			// stale request.
			filePathCallback = null;
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if (requestCode != FILECHOOSER_RESULTCODE || uploadMessage == null) {
				super.onActivityResult(requestCode, resultCode, intent);
				return;
			}

			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == this.uploadMessage) {
					return;
				}

				Uri result = null;
				try {
					// On KitKat and older, an OK result with no intent returns cameraUri, and
					// otherwise returns the intent's data; any failure is shown as a toast and
					// null is delivered.
					if (resultCode == Activity.RESULT_OK) {
						// retrieve from the private variable if the intent is
						// null
						result = intent == null ? cameraUri : intent.getData();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "activity :" + e, Toast.LENGTH_LONG).show();
				}

				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}

		}

	}

	/**
	 * Handles navigation and page lifecycle for every tab; a single instance is shared by all
	 * loads in the tab it is attached to.
	 */
	private class BrowserWebViewClient extends WebViewClient {

		/**
		 * When true, the next onPageFinished clears the current tab's history once and then resets
		 * this flag.
		 */
		private boolean clearHistoryPending = false;

		/**
		 * Always returns true, so the WebView never loads a link by itself; ordinary pages are
		 * loaded explicitly with view.loadUrl. tel: links open the dialer. Other non-http schemes
		 * go to an external app, and only if that fails is the URL classified like a web link. The
		 * "http" prefix test also covers https.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} else if (!url.startsWith("http")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					// Media links are classified by the extension of their last path segment,
					// checked in this order: video, audio, image, then ".mp4" in the string.
					// Status 2 opens the action dialog with the type code, 1 shows a completed
					// toast, and 0 shows a running toast.
					File f = new File(url);
					if (isVideoFile(MainActivity.instance, f.getName())) {
						if (getDownloadStatus(url) == 2) {
							showMediaDialog(url, 541);
						} else if (getDownloadStatus(url) == 1) {
							Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

						} else {
							if (getDownloadStatus(url) == 0) {
								Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();

							}
						}
					} else if (isAudioFile(MainActivity.instance, f.getName())) {
						if (getDownloadStatus(url) == 2) {
							showMediaDialog(url, 64);
						} else if (getDownloadStatus(url) == 1) {
							Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

						} else {
							if (getDownloadStatus(url) == 0) {
								Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();

							}
						}
					} else if (isImageFile(MainActivity.instance, f.getName())) {
						if (getDownloadStatus(url) == 2) {
							showMediaDialog(url, 342);
						} else if (getDownloadStatus(url) == 1) {
							Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

						} else {
							if (getDownloadStatus(url) == 0) {
								Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();

							}
						}
					} else if (isMp4Url(url)) {
						if (getDownloadStatus(url) == 2) {
							showMediaDialog(url, 541);
						} else if (getDownloadStatus(url) == 1) {
							Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

						} else {
							if (getDownloadStatus(url) == 0) {
								Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();

							}
						}
					} else {
						// Anything else is shown in the search field and loaded in the same view,
						// with tab previews refreshed first.
						MainActivity.instance.searchField.setText(url);
						updateTabPreviews();
						view.loadUrl(url);

					}
				}
			} else {
				File f = new File(url);
				if (isVideoFile(MainActivity.instance, f.getName())) {
					if (getDownloadStatus(url) == 2) {
						showMediaDialog(url, 541);
					} else if (getDownloadStatus(url) == 1) {
						Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

					} else {
						if (getDownloadStatus(url) == 0) {
							Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();

						}
					}
				} else if (isAudioFile(MainActivity.instance, f.getName())) {
					if (getDownloadStatus(url) == 2) {
						showMediaDialog(url, 64);
					} else if (getDownloadStatus(url) == 1) {
						Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

					} else {
						if (getDownloadStatus(url) == 0) {
							Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();

						}
					}
				} else if (isImageFile(MainActivity.instance, f.getName())) {
					if (getDownloadStatus(url) == 2) {
						showMediaDialog(url, 342);
					} else if (getDownloadStatus(url) == 1) {
						Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

					} else {
						if (getDownloadStatus(url) == 0) {
							Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();

						}
					}
				} else if (isMp4Url(url)) {
					if (getDownloadStatus(url) == 2) {
						showMediaDialog(url, 541);
					} else if (getDownloadStatus(url) == 1) {
						Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

					} else {
						if (getDownloadStatus(url) == 0) {
							Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();

						}
					}
				} else {
					MainActivity.instance.searchField.setText(url);
					updateTabPreviews();
					view.loadUrl(url);

				}
			}

			return true;
		}

		/**
		 * The search field shows the finished URL from whichever tab finished. A pending urlLoaded
		 * flag clears this view's history once, so Back will not return to the page before. Images
		 * blocked at creation are turned on here, and a rescan for media is scheduled after a 1 s
		 * delay.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			MainActivity.instance.searchField.setText(url);
			if (MainActivity.instance.urlLoaded == true) {
				view.clearHistory();
				MainActivity.instance.urlLoaded = false;
			}
			updateTabPreviews();
			if (BrowserPrefs.isNightMode(MainActivity.instance)) {
				view.loadUrl(
						"javascript:"
								+ "!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(1)hue-rotate(180deg);filter:invert(1)hue-rotate(180deg)}body{background:#000}\"}(document);"
								+ "document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: black;');");
			}
			if (view.getProgress() == 100) {
				view.setVisibility(View.VISIBLE);
			}
			view.getSettings().setBlockNetworkImage(false);
			view.getSettings().setLoadsImagesAutomatically(true);

			if (clearHistoryPending) {
				BrowserWebView browserWebView = (BrowserWebView) webContainer
						.findViewById(MainActivity.instance.currentTabId);
				clearHistoryPending = false;
				browserWebView.clearHistory();

			}
			injectScripts(view);

			super.onPageFinished(view, url);
		}

		/**
		 * Called for every resource request; passes whether this view can go forward to
		 * MainActivity's button state.
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			MainActivity.instance.setRightButtonHidden(view.canGoForward());
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MainActivity.photoCounterView.setText("0");

			MainActivity.videoCounterView.setText("0");
			currentInstance.pageFullyLoaded = false;
			siteIcon.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.browser_globe));
			for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
				ThumbnailItem item = MainActivity.instance.browserTabs.get(i);
				if (item.getPosition() == view.getId()) {
					item.setName(url);
					break;
				}
			}

			if (BrowserPrefs.isNightMode(MainActivity.instance)) {
				view.loadUrl(
						"javascript:"
								+ "!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(1)hue-rotate(180deg);filter:invert(1)hue-rotate(180deg)}body{background:#000}\"}(document);"
								+ "document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: black;');");
			}
			if (!url.equals(currentUrl)) {
				if (hideOnNextLoad) {
					hideOnNextLoad = false;
					webContainer.startAnimation(MainActivity.instance.rightOutAnim);
					Handler h = new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							view.setVisibility(View.GONE);

						}
					}, 300);
				} else {
					webContainer.startAnimation(MainActivity.instance.leftOutAnim);
					Handler h = new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (url.contains("www.")) {
								view.setVisibility(View.GONE);
							}

						}
					}, 300);
				}
				currentUrl = url;
			}

			refreshButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			// The tab's selected flag mirrors whether the URL is bookmarked; addBookmark reads
			// this flag to choose between adding and offering removal.
			final Boolean hasBookmark = bookmarkDb.hasBookmark(url);
			for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
				ThumbnailItem item = MainActivity.instance.browserTabs.get(i);
				if (item.getPosition() == view.getId()) {
					item.setSelected(hasBookmark);
				}

			}

			if (BrowserPrefs.isNightMode(MainActivity.instance)) {
				if (hasBookmark) {
					MainActivity.instance.bookmarkButton.setImageResource(R.drawable.night_bookmark_pressed);
				} else {
					MainActivity.instance.bookmarkButton.setImageResource(R.drawable.night_bookmark_unpress);
				}
			} else {
				if (hasBookmark) {
					MainActivity.instance.bookmarkButton.setImageResource(R.drawable.bookmark_pressed);
				} else {
					MainActivity.instance.bookmarkButton.setImageResource(R.drawable.bookmark_unpress);
				}
			}
			progressContainer.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

	}

	/**
	 * Reads the text after the last dot, lower-cased, and looks it up in the image_types array:
	 * "Photo.JPG" gives "jpg". A name with no dot is compared whole. The resource array is
	 * reloaded on each call.
	 */
	public static boolean isImageFile(Context c, String URI) {
		String substring = URI.substring(URI.lastIndexOf(".") + 1, URI.length()).toLowerCase();

		ArrayList<String> imagesList = new ArrayList<String>(Arrays.asList(c.getResources().getStringArray(R.array.image_types)));
		if (imagesList.contains(substring)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same extension rule as isImageFile, checked against the audio_types array.
	 */
	public static boolean isAudioFile(Context c, String URI) {
		String substring = URI.substring(URI.lastIndexOf(".") + 1, URI.length()).toLowerCase();

		ArrayList<String> audio = new ArrayList<String>(Arrays.asList(c.getResources().getStringArray(R.array.audio_types)));
		if (audio.contains(substring)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same extension rule as isImageFile, checked against the video_types array.
	 */
	public static boolean isVideoFile(Context c, String URI) {
		String substring = URI.substring(URI.lastIndexOf(".") + 1, URI.length()).toLowerCase();
		ArrayList<String> videos = new ArrayList<String>(Arrays.asList(c.getResources().getStringArray(R.array.video_types)));
		if (videos.contains(substring)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing until a title has arrived. The bookmark state comes from the current tab's
	 * selected flag set in onPageStarted. The icon is saved as a PNG named after the title's first
	 * word, so "Daily News Today" writes bookmarks/Daily.png, and titles sharing a first word
	 * share one file. insertBookmark's return value is the colour, and nonzero counts as success.
	 * The home list gets the item whether or not insertion succeeded.
	 */
	public void addBookmark() {
		final BrowserWebView browserWebView = (BrowserWebView) webContainer.findViewById(MainActivity.instance.currentTabId);
		if (pageTitle == null) {
			return;
		}
		Boolean hasBookmark = null;
		for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
			ThumbnailItem item = MainActivity.instance.browserTabs.get(i);
			if (item.getPosition() == MainActivity.instance.currentTabId) {
				hasBookmark = item.getSelected();
			}
		}
		if (!hasBookmark) {
			final String title = pageTitle;
			final String url = browserWebView.getUrl();
			if (favicon == null) {
				favicon = BitmapFactory.decodeResource(getResources(), R.drawable.browser_globe);
			}
			File iconFile = null;
			File dir = new File(MainActivity.instance.getFilesDir() + "/bookmarks");
			if (!dir.exists()) {
				dir.mkdir();
			}

			String iconName;
			String shortName;
			if (title.contains(" ")) {
				shortName = title.substring(0, title.indexOf(" "));
			} else {
				shortName = title;
			}
			iconName = shortName;
			iconFile = new File(dir, iconName + ".png");

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(iconFile);
				favicon.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			final int color = bookmarkDb.insertBookmark(title, url, iconFile.getAbsolutePath(), 0);
			boolean success = false;
			if (color != 0) {
				success = true;
			}

			DownloadItem item = new DownloadItem();
			item.setColor(color);
			item.setIconPath(iconFile.getAbsolutePath());
			item.setTitle(title);
			item.setUrl(url);
			item.setSelected(false);
			HomeFragment.instance.bookmarks.add(item);

			if (success) {
				HomeFragment.instance.loadBookmarks();
				MainActivity.instance.bookmarkButton.setBackground(null);
				if (BrowserPrefs.isNightMode(getActivity())) {
					MainActivity.instance.bookmarkButton.setImageResource(R.drawable.night_bookmark_pressed);
				} else {
					MainActivity.instance.bookmarkButton.setImageResource(R.drawable.bookmark_pressed);
				}

				for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
					ThumbnailItem tab = MainActivity.instance.browserTabs.get(i);
					if (tab.getPosition() == MainActivity.instance.currentTabId) {
						tab.setSelected(true);
					}
				}

				// Colour extraction finishes asynchronously; the vibrant swatch, or the inserted
				// colour when there is none, is then stored for this URL.
				Palette.from(favicon).generate(new Palette.PaletteAsyncListener() {

					@Override
					public void onGenerated(Palette palette) {
						try {
							int c = palette.getVibrantColor(color);
							bookmarkDb.updateBookmarkColor(url, c);

						} catch (Exception e) {

						}

					}
				});
			}
		} else {
			showRemoveBookmarkDialog();
		}

	}

	/**
	 * Confirming deletes the bookmark row for the current tab's URL and its icon file. The button
	 * and tab flag go back to unbookmarked only when that file existed and was deleted, while the
	 * home list reloads in either case.
	 */
	private void showRemoveBookmarkDialog() {
		final Dialog dialog_titleset;
		dialog_titleset = new Dialog(getActivity(), R.style.CustomDialogThemeb);
		View view = getActivity().getLayoutInflater().inflate(R.layout.exit_dialogb, null);
		dialog_titleset.setContentView(view);
		TextView dialog_bodyText = (TextView) view.findViewById(R.id.tv_dialogText);
		TextView dialog_okbutton = (TextView) view.findViewById(R.id.tvOk);
		dialog_okbutton.setText("REMOVE");
		dialog_okbutton.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
		dialog_okbutton.setTextColor(getResources().getColor(R.color.deep_grey_dark));
		dialog_bodyText.setText("Remove from bookmarks?");
		dialog_bodyText.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
		if (BrowserPrefs.isNightMode(getActivity())) {
			view.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.night_edit_text_bg);
			((TextView) view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
			dialog_bodyText.setTextColor(getResources().getColor(R.color.night_text));
			((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
		}
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvCancel.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
		view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_titleset.dismiss();
			}
		});
		view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_titleset.dismiss();
				BrowserWebView browserWebView = (BrowserWebView) webContainer.findViewById(MainActivity.instance.currentTabId);
				String url = browserWebView.getUrl();
				String path = bookmarkDb.deleteBookmark(url);
				File iconFile = new File(path);
				if (iconFile.exists() && iconFile.delete()) {
					MainActivity.instance.bookmarkButton.setBackground(null);
					if (BrowserPrefs.isNightMode(getActivity())) {
						MainActivity.instance.bookmarkButton.setImageResource(R.drawable.night_bookmark_unpress);
					} else {
						MainActivity.instance.bookmarkButton.setImageResource(R.drawable.bookmark_unpress);
					}
					for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
						ThumbnailItem tab = MainActivity.instance.browserTabs.get(i);
						if (tab.getPosition() == MainActivity.instance.currentTabId) {
							tab.setSelected(false);
						}
					}

				}
				HomeFragment.instance.loadBookmarks();
			}
		});
		dialog_titleset.show();
	}

	/**
	 * Runs on the Timer's thread and only raises pollDue; the touch listener performs the rescan
	 * and lowers the flag again.
	 */
	TimerTask pollTask = new TimerTask() {

		@Override
		public void run() {
			pollDue = true;
		}
	};
	Boolean pollDue = false;

	/**
	 * Sets the fragment's backgrounds and then appends a filter style to every open tab and clears
	 * its cache. The day branch appends invert(0) instead of removing the night style; being the
	 * later rule with equal specificity, it wins in the CSS cascade. The night loop has no per-tab
	 * try, unlike the day loop. The progress bar is replaced with a fresh view, while
	 * progressValue keeps its old value.
	 */
	public void applyNightMode(Boolean nightMode) {
		if (nightMode) {
			rootView.findViewById(R.id.nonVideoLayout).setBackgroundColor(getResources().getColor(R.color.night_bg));
			rootView.findViewById(R.id.BTNRefresh).setBackgroundResource(R.drawable.night_refresh);
			rootView.findViewById(R.id.BTNCancle).setBackgroundResource(R.drawable.night_cance_searchl);
			rootView.findViewById(R.id.TVSearch).setBackgroundColor(getResources().getColor(R.color.night_bg));
			webContainer.setBackgroundColor(getResources().getColor(R.color.night_bg));
			for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
				BrowserWebView item = (BrowserWebView) webContainer
						.findViewById(MainActivity.instance.browserTabs.get(i).getPosition());

				item.loadUrl("javascript:!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(1)hue-rotate(180deg);filter:invert(1)hue-rotate(180deg)}body{background:#000000}\"}(document);document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: black;');");
				item.clearCache(true);
			}
		} else {
			rootView.findViewById(R.id.nonVideoLayout).setBackgroundColor(getResources().getColor(R.color.colorAccent));
			rootView.findViewById(R.id.BTNRefresh).setBackgroundResource(R.drawable.refresh);
			rootView.findViewById(R.id.BTNCancle).setBackgroundResource(R.drawable.cance_searchl);
			rootView.findViewById(R.id.TVSearch).setBackgroundResource(R.drawable.edit_text_bg);
			webContainer.setBackgroundColor(getResources().getColor(R.color.colorAccent));

			for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {
				try {
					BrowserWebView item = (BrowserWebView) webContainer
							.findViewById(MainActivity.instance.browserTabs.get(i).getPosition());
					item.loadUrl("javascript:!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(0)hue-rotate(0deg);filter:invert(0)hue-rotate(0deg)}body{background:#FFFFFF}\"}(document);document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: white;');");
					item.clearCache(true);
				} catch (Exception e) {
				}

			}

		}
		progressContainer.removeAllViews();
		progressBar = new HighlightProgressView(getActivity());
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(4.0F));
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressContainer.addView(progressBar, progressParams);

	}

	/**
	 * Keeps progressValue in step with the bar, since the final fill in onProgressChanged starts
	 * counting from it.
	 */
	public void updateProgress(int progress) {
		progressBar.setProgress(progress);
		progressValue = progress;

	}

	/**
	 * Requires showVideoDetectDialog to have created detectDialog first.
	 */
	protected Dialog dismissDetectDialog() {
		detectDialog.dismiss();
		return detectDialog;
	}

	/**
	 * Adapter over the dialog's selectedVideos copies, showing each video's file name with a radio
	 * button.
	 */
	class VideoListAdapter extends RecyclerView.Adapter {
		private ArrayList<SiteItem> videos;

		VideoListAdapter(ArrayList<SiteItem> videos) {
			this.videos = videos;
		}

		@Override
		public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_currvideolist, parent, false);
			VideoViewHolder holder = new VideoViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindVideo((VideoListAdapter.VideoViewHolder) holder, position);
		}

		/**
		 * Selection is single-choice and driven by the row, not the button. Tapping a checked row
		 * clears every selection. Tapping an unchecked row selects all entries with that URL and
		 * clears the rest. The whole list is then redrawn through the videoListAdapter field,
		 * which showVideoDetectDialog points at this adapter.
		 */
		public void bindVideo(final VideoViewHolder holder, int position) {
			final SiteItem video = videos.get(position);
			if (video != null) {
				String path = video.getUrl();
				String shortName = new File(path).getName();
				holder.titleView.setText(shortName);
				if (BrowserPrefs.isNightMode(getActivity())) {
					holder.titleView.setTextColor(getResources().getColor(R.color.night_text));
				}
				holder.checkBox.setChecked(video.getSelected());
				holder.rowLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (holder.checkBox.isChecked()) {
							for (int i = 0; i < videos.size(); i++) {
								SiteItem item = videos.get(i);
								item.setSelected(false);
							}
						} else {
							for (int i = 0; i < videos.size(); i++) {
								SiteItem item = videos.get(i);
								if (item.getUrl().equals(video.getUrl())) {
									item.setSelected(true);
								} else {
									item.setSelected(false);
								}
							}
						}
						videoListAdapter.notifyDataSetChanged();
					}
				});

			}

		}

		class VideoViewHolder extends RecyclerView.ViewHolder {

			TextView titleView;
			TextView lengthView;
			Context context;
			RadioButton checkBox;
			LinearLayout rowLayout;

			VideoViewHolder(View view) {
				super(view);
				titleView = (TextView) view.findViewById(R.id.TVFileName);
				lengthView = (TextView) view.findViewById(R.id.TVLength);
				checkBox = (RadioButton) view.findViewById(R.id.CBCheckBox);
				rowLayout = (LinearLayout) view.findViewById(R.id.MainLL);
				context = view.getContext();

			}

		}

		@Override
		public int getItemCount() {
			return videos.size();
		}

	}

	/**
	 * Copies the current tab's videos for its current page, so selections in the dialog leave
	 * videoList untouched, and sets the badge to that count. With no videos, the list, download,
	 * play and downloads button are hidden, and the empty message and OK are shown. Download and
	 * play act on the first selected entry only and otherwise ask for a selection.
	 */
	public Dialog showVideoDetectDialog() {

		selectedVideos.clear();
		WebView browserWebView = (WebView) webContainer.findViewById(MainActivity.instance.currentTabId);
		for (int i = 0; i < videoList.size(); i++) {
			SiteItem item = videoList.get(i);
			if (item.getPosition() == MainActivity.instance.currentTabId && item.getPageUrl().equals(browserWebView.getUrl())) {
				SiteItem filteredItem = new SiteItem();
				filteredItem.setUrl(item.getUrl());
				filteredItem.setPosition(item.getPosition());
				filteredItem.setPageUrl(item.getPageUrl());
				filteredItem.setSelected(item.getSelected());
				selectedVideos.add(filteredItem);
			}
		}
		detectDialog = new Dialog(MainActivity.instance, R.style.CustomDialogThemeb);
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.video_detect_dialog, null);
		detectDialog.setContentView(dialogView);
		MainActivity.videoCounterView.setText("" + selectedVideos.size());
		if (BrowserPrefs.isNightMode(MainActivity.instance)) {
			dialogView.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
			((TextView) dialogView.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
			((TextView) dialogView.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
			((TextView) dialogView.findViewById(R.id.TVNoVideo)).setTextColor(getResources().getColor(R.color.night_text));
			((TextView) dialogView.findViewById(R.id.tvokk)).setTextColor(getResources().getColor(R.color.night_text));

		}
		RelativeLayout download = (RelativeLayout) detectDialog.findViewById(R.id.rlDownload);
		RelativeLayout play = (RelativeLayout) detectDialog.findViewById(R.id.rlPlay);
		RecyclerView list = (RecyclerView) detectDialog.findViewById(R.id.RVVideoList);
		if (selectedVideos.size() == 0) {
			list.setVisibility(View.GONE);
			downloadsButton.setVisibility(View.GONE);
			dialogView.findViewById(R.id.TVNoVideo).setVisibility(View.VISIBLE);
			download.setVisibility(View.GONE);
			play.setVisibility(View.GONE);
			dialogView.findViewById(R.id.rlok).setVisibility(View.VISIBLE);
		}
		videoListAdapter = new VideoListAdapter(selectedVideos);
		list.setHasFixedSize(true);
		list.setLayoutManager(new LinearLayoutManager(MainActivity.instance));
		list.setItemAnimator(new DefaultItemAnimator());
		list.setAdapter(videoListAdapter);
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean selectAlert = true;
				for (int i = 0; i < selectedVideos.size(); i++) {
					SiteItem video = selectedVideos.get(i);
					if (video.getSelected()) {

						// Status 2 means not yet downloaded, so the action dialog opens with the
						// video code and the detect dialog closes; 1 and 0 only show a toast and
						// keep it open.
						if (getDownloadStatus(video.getUrl()) == 2) {
							showMediaDialog(video.getUrl(), 541);
							dismissDetectDialog();

							selectAlert = false;
							break;
						} else if (getDownloadStatus(video.getUrl()) == 1) {
							Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();
							selectAlert = false;

							break;

						} else {
							if (getDownloadStatus(video.getUrl()) == 0) {
								Toast.makeText(getActivity(), "Download Running", Toast.LENGTH_SHORT).show();
								selectAlert = false;

								break;

							}
						}
					}
				}
				if (selectAlert) {
					Toast.makeText(MainActivity.instance, "Please Select Video", Toast.LENGTH_SHORT).show();

				}
			}
		});
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean selectAlert = true;
				for (int i = 0; i < selectedVideos.size(); i++) {
					SiteItem video = selectedVideos.get(i);
					if (video.getSelected()) {
						// Outside fullscreen, a VideoFragment replaces the other-fragment
						// container and is put on the back stack; in fullscreen, the URL goes to
						// VideoFragment.playVideo instead.
						if (!MainActivity.instance.fullscreenActive) {
							Bundle bundle = new Bundle();
							bundle.putString("url", video.getUrl());
							Fragment fragment = new VideoFragment();
							FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
							fragmentTransaction.replace(R.id.RLOtherFragment, fragment);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
							fragment.setArguments(bundle);
						} else {
							VideoFragment.playVideo(video.getUrl());
						}
						dismissDetectDialog();

						selectAlert = false;

						break;
					}
				}
				if (selectAlert) {
					Toast.makeText(MainActivity.instance, "Please Select Video", Toast.LENGTH_SHORT).show();

				}

			}
		});
		dialogView.findViewById(R.id.rlok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDetectDialog();

			}
		});
		detectDialog.show();

		return detectDialog;
	}

	/**
	 * Waits 1 s on the calling thread's looper, so the page has time to build its DOM, then picks
	 * a script by URL substring. "google" pages send each img's resolved src. "facebook" pages get
	 * click listeners that alert an element's data-store attribute; onJsAlert only logs such text.
	 * Any other page sends the raw src and href attributes, which can still be relative, and then
	 * makes every link alert 'Clicked' when tapped.
	 */
	public void injectScripts(final WebView view) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (view.getUrl().contains("google")) {
					view.loadUrl("javascript:var srcNodeList = document.getElementsByTagName('img');\n" + "var arr = [];\n"
							+ "for (var i = 0; i < srcNodeList.length; i++) {\n" + " var item = srcNodeList[i]; \n" + "   subitem = {};\n"
							+ "   subitem ['href'] = item.src;\n" + "   arr.push(subitem);\n" + "}\n"
							+ "jsonString = JSON.stringify(arr);" + "AndroidInterface.fetchJSONusingJavaScript(" + "jsonString);");
				} else {
					if (view.getUrl().contains("facebook")) {

						view.loadUrl(
								"javascript:var vclick = document.getElementsByClassName('_1o0y');" +
										"var vtag = document.getElementsByClassName('_53mw');" +
										"var varr = [];" +
										"for(var i = 0; i < vclick.length; i++){" +
										  "var vurl = " +
										  "vtag[i].getAttribute('data-store');" +
										  "varr.push(vurl);" +
										  "vclick[i].id = i;" +
										  "vclick[i].addEventListener('click', function(){ var b=this.id; alert(varr[b]); }, false);" +
										"}");
						
					} else{
					view.loadUrl("javascript:var srcNodeList = document.querySelectorAll('[src]');" + 
								 "var arr = [];" + 
								 "for (var i = 0; i < srcNodeList.length; i++) {" +
								 "  var item_picture = srcNodeList[i];" + 
							 		"           subitem = {};" + 
							 		"           subitem ['href'] = item_picture.getAttribute('src');" + 
							 		"           arr.push(subitem);" +
								 "}" + 
								 
								 "var hrefNodeList = document.querySelectorAll('[href]');" + 
								 "for (var h = 0; h < hrefNodeList.length; h++) {" + 
								 "   var itemh = hrefNodeList[h];" + "   subitem = {};" + 
								 "   subitem ['href'] = itemh.getAttribute('href');" + "   arr.push(subitem);" + 
								 "}" + 
								 
								 "jsonString = JSON.stringify(arr);" + 
								 "AndroidInterface.fetchJSONusingJavaScript(" + "jsonString);" +
					             
								 "var z = document.getElementsByTagName('a');" + 
								 "for(var i = 0; i < z.length; i++){" +
								 "   z[i].addEventListener('click', function(){alert('Clicked');}, false);" + "}");

					}
				}

			}
		}, 1000);
	}

	/**
	 * The current tab is looked up by id before the switch; refresh and stop swap which of the two
	 * buttons is visible.
	 */
	@Override
	public void onClick(View v) {
		final BrowserWebView webView = (BrowserWebView) webContainer.findViewById(MainActivity.instance.currentTabId);
		switch (v.getId()) {
		case R.id.FBDownloads:
			showVideoDetectDialog();
			break;
		case R.id.btnRefresh:
			webView.reload();
			refreshButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			break;
		case R.id.btnStop:
			webView.stopLoading();
			refreshButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			break;

		case R.id.TVSearch:
			MainActivity.instance.showSuggestions();
			break;
		}
	}

	// 0 = download running, 1 = already downloaded, 2 = not downloaded yet
	public int getDownloadStatus(String url) {

		// The match is on the URL's last path segment with %20 turned into spaces, so
		// ".../My%20Clip.mp4" compares as "My Clip.mp4" against each task's local path. The
		// running list is checked first, so a name in both lists counts as running.
		BrowserDatabase bookmarkDb = BrowserDatabase.getInstance(getActivity());
		ArrayList<DownloadTask> tasks = bookmarkDb.getDownloads(true);
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).getLocalPath().equals(new File(url).getName().replace("%20", " "))) {
				return 0;
			}
		}
		ArrayList<DownloadTask> downloads = bookmarkDb.getDownloads(false);
		for (int i = 0; i < downloads.size(); i++) {
			if (downloads.get(i).getLocalPath().equals(new File(url).getName().replace("%20", " "))) {
				return 1;
			}
		}
		return 2;

	}

	// selectedMediaType: 342 = image, 64 = audio, anything else = video
	private void showMediaDialog(final String url, int selectedMediaType) {
		// Builds three labels from the type code. Choosing the first loads the URL in the current
		// tab, and choosing the second starts a download; the third only closes the dialog.
		ArrayList<String> labels = new ArrayList<String>();
		labels.add(selectedMediaType == 342 ? "View image"
				: selectedMediaType == 64 ? "Play audio" : "Play video");
		labels.add("Save " + (selectedMediaType == 342 ? "image"
				: selectedMediaType == 64 ? "audio" : "video"));
		labels.add("Save " + (selectedMediaType == 342 ? "image to.." : (selectedMediaType == 64
				? "audio to.." : "video to..")));

		final Dialog dialog = new Dialog(MainActivity.instance, R.style.CustomDialogTheme);
		View view = MainActivity.instance.getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);
		TextView title = (TextView) view.findViewById(R.id.textView1);
		title.setText("Select Action");
		title.setTypeface(AppUtils.secondaryTypeface);
		ListView lvDirs = (ListView) view.findViewById(R.id.lvDirs);
		ChooserAdapter adapter = new ChooserAdapter(labels);
		lvDirs.setAdapter(adapter);
		lvDirs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				if (position == 0) {
					BrowserWebView webView = (BrowserWebView) webContainer.findViewById(MainActivity.instance.currentTabId);
					webView.loadUrl(url);
				} else if (position == 1) {
					// "Save ..." queues the download as the long-press menu's Save does
					new DownloadActivity.DownloadTask().execute(url, MainActivity.instance.getFilesDir().getAbsolutePath() + "/lockerVault/Downloads");
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Plain-list adapter for the action dialog, reusing rows through a tag-held ChooserViewHolder.
	 */
	private class ChooserAdapter extends BaseAdapter {

		ArrayList<String> items;
		LayoutInflater inflater;

		public ChooserAdapter(ArrayList<String> items) {
			this.items = items;
			inflater = LayoutInflater.from(MainActivity.instance);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ChooserViewHolder holder;
			if (convertView == null) {
				holder = new ChooserViewHolder();
				view = inflater.inflate(R.layout.list_item_layout, null);
				holder.label = (TextView) view.findViewById(R.id.textView1);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ChooserViewHolder) view.getTag();
			}
			holder.label.setText(items.get(position));
			return view;
		}

		class ChooserViewHolder {
			TextView label;
		}

	}

	/**
	 * Unregisters MainActivity's face-down sensor listener when the fragment stops; any exception
	 * is ignored.
	 */
	@Override
	public void onStop() {
		try {
			if (MainActivity.instance.sensorManager != null) {

				MainActivity.instance.sensorManager.unregisterListener(MainActivity.instance.faceDownListener);
			}
		} catch (Exception e) {
		}
		super.onStop();

	}

	/**
	 * Builds the long-press menu from the current tab's hit test. Save, open and new-tab entries
	 * act on the extra captured here, except the new-tab entry, which reads the hit test again.
	 * Item ids 342, 64 and 541 download into filesDir/lockerVault/Downloads. File.mkdir creates
	 * only that last folder, so lockerVault must already exist. Item 111 opens the link as a new
	 * tab, the same way onCreateWindow does.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		final BrowserWebView browserWebView = (BrowserWebView) webContainer.findViewById(MainActivity.instance.currentTabId);

		final WebView.HitTestResult result = browserWebView.getHitTestResult();

		MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				if (item.getItemId() == 342 || item.getItemId() == 64
						|| item.getItemId() == 541) {
					String saveDir = MainActivity.instance.getFilesDir().getAbsolutePath() + "/lockerVault/Downloads";
					File Targetdir = new File(saveDir);
					if (!Targetdir.exists()) {
						Targetdir.mkdir();
					}
					DownloadActivity.DownloadTask downloadTask = new DownloadActivity.DownloadTask();
					downloadTask.execute(result.getExtra(), saveDir);  
					

				} else if (item.getItemId() == 123) {
					browserWebView.loadUrl(result.getExtra());
				} else if (item.getItemId() == 456) {
					// "Save ... to.." entries have no action
				} else if (item.getItemId() == 987) {
					// "Save ... to.." entries have no action
				} else if (item.getItemId() == 789) {
					// "Save ... to.." entries have no action
				} else if (item.getItemId() == 111) {
					browserWebView.setVisibility(View.GONE);
					WebView.HitTestResult result = browserWebView.getHitTestResult();
					final String extra = result.getExtra();
					createWebView();
					final BrowserWebView newWebView = (BrowserWebView) rootView.findViewById(MainActivity.instance.currentTabId);

					webContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					newWebView.setVisibility(View.VISIBLE);

					newWebView.startAnimation(zoomInAnim);
					for (int i = 0; i < MainActivity.instance.browserTabs.size(); i++) {

						ThumbnailItem item1 = MainActivity.instance.browserTabs.get(i);
						if (MainActivity.instance.currentTabId == item1.getPosition()) {
							item1.setChecked(false);
							item1.setName(extra);
						}
					}

					Handler h = new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							newWebView.loadUrl(extra);

						}
					}, 200);
				}

				return true;
			}
		};

		// For images, a name without an image extension is shown as a timestamp plus ".jpg", but
		// only in the header. A menu appears only when the text after the last dot is longer than
		// one character: "a.b" gets none.
		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			String path = result.getExtra();
			String shortName = new File(path).getName();

			String extension = shortName.substring(shortName.lastIndexOf(".") + 1, shortName.length());
			if (!isImageFile(MainActivity.instance, shortName)) {
				shortName = System.currentTimeMillis() + ".jpg";
			}
			if (extension != null && extension.length() > 1) {
				menu.setHeaderTitle(shortName);
				menu.add(Menu.NONE, 123, Menu.NONE, "Open Link").setOnMenuItemClickListener(handler);
				menu.add(Menu.NONE, 111, Menu.NONE, "Open Link In New Tab").setOnMenuItemClickListener(handler);
				menu.add(Menu.NONE, 342, 1, "Save image").setOnMenuItemClickListener(handler);
				menu.add(Menu.NONE, 456, 2, "Save image to..").setOnMenuItemClickListener(handler);
			}
		} else if (result.getType() == WebView.HitTestResult.ANCHOR_TYPE
				|| result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
			String path = result.getExtra();
			String shortName = new File(path).getName();

			String extension = shortName.substring(shortName.lastIndexOf(".") + 1, shortName.length());
			if (extension != null && extension.length() > 1) {
				if (isImageFile(MainActivity.instance, shortName)) {
					shortName = shortName.replace("%20", " ");
					// Long names are cut to their first 30 characters plus ".." and the extension;
					// a 40-character "...mp4" name becomes 30 characters, "..", then "mp4".
					if (shortName.length() > 30) {
						shortName = shortName.substring(0, 30) + ".." + extension;
					}
					menu.setHeaderTitle(shortName);
					menu.add(Menu.NONE, 123, Menu.NONE, "Open Link").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 111, Menu.NONE, "Open Link In New Tab").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 342, 1, "Save image").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 456, 2, "Save image to..").setOnMenuItemClickListener(handler);
				} else if (isVideoFile(MainActivity.instance, shortName)) {
					shortName = shortName.replace("%20", " ");

					if (shortName.length() > 30) {
						shortName = shortName.substring(0, 30) + ".." + extension;
					}
					menu.setHeaderTitle(shortName);
					menu.add(Menu.NONE, 123, Menu.NONE, "Open Link").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 111, Menu.NONE, "Open Link In New Tab").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 541, 1, "Save video").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 789, 2, "Save video to..").setOnMenuItemClickListener(handler);

				} else if (isAudioFile(MainActivity.instance, shortName)) {
					shortName = shortName.replace("%20", " ");

					if (shortName.length() > 30) {
						shortName = shortName.substring(0, 30) + ".." + extension;
					}
					menu.setHeaderTitle(shortName);
					menu.add(Menu.NONE, 123, Menu.NONE, "Open Link").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 111, Menu.NONE, "Open Link In New Tab").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 64, 1, "Save audio").setOnMenuItemClickListener(handler);
					menu.add(Menu.NONE, 987, 2, "Save audio to..").setOnMenuItemClickListener(handler);

				}
			}
		}
	}

}
