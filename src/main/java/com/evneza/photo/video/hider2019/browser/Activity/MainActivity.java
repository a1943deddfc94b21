/*
 * Runs a tabbed in-app web browser: each tab is a ThumbnailItem whose position doubles as the view
 * id of a BrowserWebView inside BrowserFragment.currentInstance.webContainer, and currentTabId
 * names the tab being shown. The activity swaps a home pane (HomeFragment) and a browser pane
 * (BrowserFragment) with slide animations and short Handler delays, and routes every bottom-bar,
 * option-menu and URL-helper click through one onClick switch. Typed text goes through
 * searchOrOpen, which either loads it as an address or appends it to the saved search prefix, and
 * history suggestions are filtered as the user types. Preferences hold the search engine, night
 * mode and its overlay strength, incognito mode, exit-dialog choices and an optional face-down
 * sensor action. State is shared through static fields here and in the fragments, so the fragments
 * must exist before most methods run.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.AppUtils;
import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.adapter.EngineListAdapter;
import com.evneza.photo.video.hider2019.browser.adapter.HistoryAdapter;
import com.evneza.photo.video.hider2019.browser.adapter.TabListAdapter;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.data.web.BrowserWebView;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;
import com.evneza.photo.video.hider2019.browser.fragment.HistoryFragment;
import com.evneza.photo.video.hider2019.browser.fragment.HomeFragment;
import com.evneza.photo.video.hider2019.browser.fragment.VideoFragment;
import com.evneza.photo.video.hider2019.browser.model.NamedValue;
import com.evneza.photo.video.hider2019.browser.model.SiteItem;
import com.evneza.photo.video.hider2019.browser.model.ThumbnailItem;
import com.evneza.photo.video.hider2019.browser.model.TitledUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Both current and instance are set to this in onCreate; methods in this class read current,
     * for example when building the tab adapter and inside the swipe callback.
     */
    public static MainActivity current;
    public static MainActivity instance;
    public static int mode;
    public static int photoCount;
    /**
     * Looked up in onCreate; showToolbarButtons resets both counters to "0" and updateToolbar
     * writes the current tab's video count into videoCounterView.
     */
    public static TextView photoCounterView;
    /**
     * Rewritten by the swipe callback with the number of tabs left after a tab is closed.
     */
    public static TextView tabCountView;
    public static TextView videoCounterView;
    BrowserDatabase dataStore;
    HistoryAdapter suggestionAdapter;
    public RelativeLayout optionPanel;
    public FrameLayout optionShed;
    public ViewGroup videoLayout;
    public RecyclerView tabList;
    public TabListAdapter tabAdapter;
    public FrameLayout backButton;
    public FrameLayout nextButton;
    public FrameLayout homeButton;
    public ImageView bookmarkButton;
    public EditText searchField;
    public ImageView engineIcon;
    public LinearLayout bottomBar;
    public Bitmap homeBitmap;
    public View urlEditor;
    public View urlSuggestions;
    /**
     * View id of the current tab's BrowserWebView. Tabs are matched by comparing this value with
     * ThumbnailItem.getPosition, since each tab's web view is found in webContainer under that
     * position.
     */
    public int currentTabId;
    public int pendingTabId;
    /**
     * Toggled by the night-mode menu item and saved through BrowserPrefs; always built with
     * Boolean.valueOf, so unboxing it does not meet null.
     */
    public Boolean nightMode;
    public SensorManager sensorManager;
    /**
     * Non-null only when the face-down preference is on and an accelerometer was found; onResume
     * and onPause use this to decide whether to register or unregister the listener.
     */
    public Sensor faceDownSensor;
    /**
     * Value of the "selectedPos" preference, read once in onCreate: 0 opens the home screen, 1
     * launches the saved app, 2 opens the saved URL.
     */
    public int faceDownAction;
    public TelephonyManager telephonyManager;
    public PowerManager powerManager;
    /**
     * When true and the video pane is visible, a back press stops the video instead of going back
     * in the page.
     */
    public Boolean fullscreenActive;
    /**
     * Set by showHistory and cleared by the next back press, which pops the history fragment.
     */
    public Boolean historyOpen;
    /**
     * Set to true each time searchOrOpen loads something.
     */
    public Boolean urlLoaded;
    /**
     * Set when night mode changes while the home pane is hidden, so the next showHome recaptures
     * the home snapshot in the new colours.
     */
    public Boolean pendingRefresh;
    /**
     * One entry per open tab, in tab-list order. It is handed to TabListAdapter, and every change
     * made here is followed by a notify, move, remove or select call on the adapter.
     */
    public ArrayList<ThumbnailItem> browserTabs;
    /**
     * Loaded once in onCreate and reused: slide up/down and fade in/out for the option panel and
     * tab list, left/right for swapping the home and browser panes.
     */
    public Animation slideUpAnim;
    public Animation slideDownAnim;
    public Animation fadeInAnim;
    public Animation fadeOutAnim;
    public Animation rightInAnim;
    public Animation rightOutAnim;
    public Animation leftOutAnim;
    public Animation leftInAnim;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    RecyclerView visitedList;
    /**
     * Full history as last read in showSuggestions, newest first after the reverse there.
     */
    ArrayList<TitledUrl> historyAll;
    /**
     * Copy of historyAll that every keystroke is filtered from, so deleting characters widens the
     * match again instead of narrowing a shrinking list.
     */
    ArrayList<TitledUrl> filteredHistory;
    /**
     * Set by faceDownListener on the first face-down reading; nothing in this class sets it back
     * to false.
     */
    boolean actionTriggered;
    /**
     * Entries whose tabId equals a closed tab's view id are removed when that tab is swiped away.
     */
    public ArrayList<NamedValue> tabInfos = new ArrayList<>();
    /**
     * Same order as the names and query prefixes in showEngineChooser, so one index ("enginePos")
     * selects icon, name and prefix together.
     */
    int[] engineIcons = {R.drawable.google, R.drawable.yahoo, R.drawable.bing, R.drawable.duckgo, R.drawable.ask, R.drawable.aol};
    /**
     * Filled in onCreate as the reversed overlay colour list; the stored transparency and the seek
     * bar progress are used as indexes into it.
     */
    public ArrayList<String> nightColors = new ArrayList<>();
    /**
     * Last URL read from "URL_Name" for face-down action 2.
     */
    String savedUrl;

    /**
     * The Boolean fields start false so later unboxing does not throw, and filteredHistory starts
     * as an empty list, which makes onTextChanged return early until showSuggestions has loaded
     * history.
     */
    public MainActivity() {
        this.fullscreenActive = false;
        this.historyOpen = false;
        this.urlLoaded = false;
        this.pendingRefresh = false;
        this.browserTabs = new ArrayList<>();
        this.historyAll = new ArrayList<>();
        this.filteredHistory = new ArrayList<>(this.historyAll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is stored in BrowserPrefs statics; captureHomeBitmap crops to these numbers,
        // and completeThreshold takes the screen width in pixels.
        BrowserPrefs.screenWidth = metrics.widthPixels;
        BrowserPrefs.screenHeight = metrics.heightPixels;
        BrowserPrefs.completeThreshold = metrics.widthPixels;
        mode = 0;
        instance = this;
        // nightColors ends up in reverse order of BrowserPrefs.alphaOverlayColors, so index p
        // picks the entry p places from the end of the original array; for example p = 0 picks its
        // last entry.
        Collections.addAll(this.nightColors, BrowserPrefs.alphaOverlayColors);
        Collections.reverse(this.nightColors);
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.nightMode = Boolean.valueOf(BrowserPrefs.isNightMode(getApplicationContext()));
        current = this;
        this.dataStore = BrowserDatabase.getInstance(current);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.prefsEditor = this.prefs.edit();
        // The home pane is placed in RLHomeFragment here and the browser pane in RLWebviewFragment
        // further down. commit only schedules each transaction, so the fragments' views may not
        // exist yet while the rest of onCreate runs.
        showHomeFragment();
        this.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.option_slide_up);
        this.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.option_slide_down);
        this.fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.option_fade_in);
        this.fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.option_fade_out);
        this.rightInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        this.rightOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out);
        this.leftOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_out);
        this.leftInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in);
        this.optionPanel = (RelativeLayout) findViewById(R.id.RLOption);
        this.optionShed = (FrameLayout) findViewById(R.id.FLOption_Shed);
        tabCountView = (TextView) findViewById(R.id.TVTabs);
        this.urlEditor = findViewById(R.id.urlEditor);
        this.urlSuggestions = findViewById(R.id.urlSuggestions);
        this.backButton = (FrameLayout) findViewById(R.id.BTNBack);
        this.nextButton = (FrameLayout) findViewById(R.id.BTNNext);
        this.homeButton = (FrameLayout) findViewById(R.id.FLHomec);
        this.bookmarkButton = (ImageView) findViewById(R.id.BTNBookmark);
        this.searchField = (EditText) findViewById(R.id.etSearch);
        this.bottomBar = (LinearLayout) findViewById(R.id.LLBottomBar);
        this.engineIcon = (ImageView) findViewById(R.id.ivEngine);
        this.videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        photoCounterView = (TextView) findViewById(R.id.TVPhotosCounter);
        videoCounterView = (TextView) findViewById(R.id.TVVideosCounter);
        // Each text change goes to onTextChanged, which filters the history suggestions.
        this.searchField.addTextChangedListener(this);
        this.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action, and other actions
                // return false to keep the default handling. Blank or whitespace-only input shows
                // a toast and loads nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String query = "" + MainActivity.this.searchField.getText();
                    if (query.trim().length() > 0) {
                        MainActivity.this.urlEditor.setVisibility(View.GONE);
                        MainActivity.this.urlSuggestions.setVisibility(View.GONE);
                        MainActivity.this.searchOrOpen(query, true);
                    } else {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "Please enter keywords or URL", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });
        this.searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The history list shows only while the field has focus; searchOrOpen calls
                // clearFocus, which hides it again through this listener.
                MainActivity.this.visitedList.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        showWebFragment();
        // urlEditor and urlSuggestions are looked up again after the browser fragment transaction
        // has been scheduled; watchKeyboard attaches to the urlEditor held at this point.
        this.urlEditor = findViewById(R.id.urlEditor);
        this.urlSuggestions = findViewById(R.id.urlSuggestions);
        // Height changes of urlEditor drive the suggestion panel: it appears when the keyboard
        // opens and is hidden when it closes.
        watchKeyboard(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                MainActivity.this.urlSuggestions.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        // The Go button is handled by the tvGo branch of onClick, which does the same blank-input
        // check as the keyboard's Done action.
        TextView goBtn = (TextView) findViewById(R.id.tvGo);
        goBtn.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        goBtn.setOnClickListener(this);
        this.visitedList = (RecyclerView) findViewById(R.id.recyclerVisited);
        this.visitedList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        watchKeyboard(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                MainActivity.this.urlSuggestions.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.FLMenu).setOnClickListener(this);
        findViewById(R.id.FLHistory).setOnClickListener(this);
        findViewById(R.id.BTNBookmark).setOnClickListener(this);
        findViewById(R.id.FLOption_Shed).setOnClickListener(this);
        findViewById(R.id.FLLeft).setOnClickListener(this);
        findViewById(R.id.FLRight).setOnClickListener(this);
        findViewById(R.id.FLBookmark).setOnClickListener(this);
        findViewById(R.id.FLBookmarkh).setOnClickListener(this);
        findViewById(R.id.FLHome).setOnClickListener(this);
        findViewById(R.id.FLIncognito).setOnClickListener(this);
        findViewById(R.id.FLTab).setOnClickListener(this);
        findViewById(R.id.FLNewTab).setOnClickListener(this);
        findViewById(R.id.FLDownload).setOnClickListener(this);
        findViewById(R.id.FLNight_Mode).setOnClickListener(this);
        findViewById(R.id.tvwww).setOnClickListener(this);
        findViewById(R.id.tvslash).setOnClickListener(this);
        findViewById(R.id.tvcom).setOnClickListener(this);
        findViewById(R.id.LLDetectedPhotos).setOnClickListener(this);
        findViewById(R.id.LLDetectedVideos).setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.engineIcon.setOnClickListener(this);
        // "enginePos" indexes engineIcons, with 0 when nothing is saved; a stored value outside
        // 0..5 would throw here.
        this.engineIcon.setImageResource(this.engineIcons[this.prefs.getInt("enginePos", 0)]);
        // FLRight starts visible; showHome, updateToolbar and the new-tab action change it later.
        setRightButtonHidden(false);
        updateIncognitoIcon((ImageView) findViewById(R.id.BTNIncognito));
        this.tabList = (RecyclerView) findViewById(R.id.RVTabList);
        this.tabAdapter = new TabListAdapter(current.browserTabs);
        this.tabList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With reverse layout, adapter item 0 is drawn at the bottom of the tab list and later
        // items stack above it.
        layoutManager.setReverseLayout(true);
        this.tabList.setLayoutManager(layoutManager);
        this.tabList.setItemAnimator(new DefaultItemAnimator());
        this.tabList.setAdapter(this.tabAdapter);
        // Drags and swipes on the tab list go to TabSwipeCallback, which edits browserTabs and the
        // web views directly.
        TabSwipeCallback swipeHandler = new TabSwipeCallback(this.tabAdapter);
        new ItemTouchHelper(swipeHandler).attachToRecyclerView(this.tabList);
        // Snapshot of the home pane for tab thumbnails, taken after a delay inside
        // captureHomeBitmap.
        captureHomeBitmap();
        // Applies the saved night-mode choice to the bars, buttons, overlay and status bar before
        // the user sees them.
        applyTheme(this.nightMode);
        try {
            // The face-down feature runs only when the "faceDown" preference is true, and
            // "selectedPos" picks the action (0 home screen, 1 launch app, 2 open URL). Sensor
            // 0 of the accelerometer list is used. On a device with no
            // accelerometer get(0) throws, and the catch leaves the feature off.
            if (this.prefs.getBoolean("faceDown", false)) {
                this.faceDownAction = this.prefs.getInt("selectedPos", 0);
                this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                this.faceDownSensor = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                this.sensorManager.registerListener(this.faceDownListener, this.faceDownSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a picture of the home pane and uses it as the thumbnail of every tab that is currently
     * showing home. It is called at start-up, when night mode changes while home is visible, and
     * from showHome when pendingRefresh is set.
     */
    public void captureHomeBitmap() {
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.RLHomeFragment);
        // The drawing cache is built now, but it is read only after the delay below, so the home
        // pane has time to lay out and draw.
        relativeLayout.setDrawingCacheEnabled(true);
        relativeLayout.buildDrawingCache();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.homeBitmap = relativeLayout.getDrawingCache();
                if (MainActivity.this.homeBitmap != null) {
                    try {
                        // The crop keeps the full screen width and a height of width / 1.3; for a
                        // 1080-pixel-wide screen that is 1080 x 830 (830.77 cut down by the int
                        // cast), taken from the top-left corner.
                        MainActivity.this.homeBitmap = Bitmap.createBitmap(MainActivity.this.homeBitmap, 0, 0, BrowserPrefs.screenWidth, (int) (BrowserPrefs.screenWidth / 1.3d));
                        for (int i = 0; i < MainActivity.this.browserTabs.size(); i++) {
                            ThumbnailItem currentTab = MainActivity.this.browserTabs.get(i);
                            // A tab's checked flag is set by showHome and cleared by searchOrOpen,
                            // so only tabs sitting on the home pane get the home snapshot.
                            if (currentTab.getChecked()) {
                                currentTab.setIcon(MainActivity.this.homeBitmap);
                            }
                        }
                        MainActivity.this.tabAdapter.notifyDataSetChanged();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 2100L);
    }

    /**
     * Puts a new BrowserFragment into RLWebviewFragment and adds the step to the back stack.
     */
    private void showWebFragment() {
        BrowserFragment fragment = new BrowserFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.RLWebviewFragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showHomeFragment() {
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.RLHomeFragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * historyOpen is set first so that the next back press knows to pop this fragment rather than
     * go back in a page.
     */
    private void showHistory() {
        this.historyOpen = true;
        HistoryFragment fragment = new HistoryFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.RLOtherFragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void openDownloads() {
        startActivity(new Intent(this, DownloadActivity.class));
    }

    /**
     * Shows the current tab and, when urlVisible is true, loads searchOrOpen into it, either as an
     * address or as a search query. With urlVisible false (Next pressed on the home pane) nothing
     * is loaded and the method only switches back to the page that was already open. It then
     * records the tab's URL, slides from home to browser if needed and refreshes the toolbar.
     */
    public void searchOrOpen(String searchOrUrl, Boolean urlVisible) {
        // Every tab's web view is hidden so that only the current one is visible after the next
        // step; each tab's position must match a child view id in webContainer, or findViewById
        // returns null here.
        for (int w = 0; w < current.browserTabs.size(); w++) {
            ThumbnailItem currentTab = current.browserTabs.get(w);
            BrowserFragment.currentInstance.webContainer.findViewById(currentTab.getPosition()).setVisibility(View.GONE);
        }
        BrowserFragment.currentInstance.webContainer.findViewById(this.currentTabId).setVisibility(View.VISIBLE);
        BrowserWebView view = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(this.currentTabId);
        String finalProcessedUrl = "";
        // "searchString" is the query prefix chosen in showEngineChooser; the default is used
        // until the user picks an engine.
        String baseUrl = this.prefs.getString("searchString", "https://www.google.com/search?q=");
        if (urlVisible) {
            this.urlLoaded = true;
            boolean isUrl = BrowserPrefs.isValidUrl(searchOrUrl);
            finalProcessedUrl = searchOrUrl;
            BrowserFragment.currentInstance.searchText.setText(searchOrUrl);
            if (searchOrUrl.contains(".com")) {
                if (!searchOrUrl.contains("http")) {
                    finalProcessedUrl = "http://" + searchOrUrl;
                }
                isUrl = true;
            }
            // Text that is not an address is appended unencoded to the prefix: typing cats loads
            // the stored prefix followed by "cats".
            if (isUrl) {
                view.loadUrl(finalProcessedUrl);
            } else {
                view.loadUrl(baseUrl + searchOrUrl);
            }
            // The web view is left hidden after the load starts; this method does not set it
            // visible again.
            view.setVisibility(View.GONE);
        }
        // Clearing focus hides the history list through the focus listener, and the next line
        // closes the soft keyboard.
        this.searchField.clearFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
        // While a load is running the stop button replaces the refresh button.
        BrowserFragment.currentInstance.refreshButton.setVisibility(View.GONE);
        BrowserFragment.currentInstance.stopButton.setVisibility(View.VISIBLE);
        // Finds the current tab by its position, stores the page URL as its name when the web view
        // has one, and clears its checked flag to mark it as no longer on the home pane; the loop
        // stops at the first match.
        int checked = 0;
        while (true) {
            if (checked >= this.browserTabs.size()) {
                break;
            }
            ThumbnailItem currentTab = this.browserTabs.get(checked);
            if (currentTab.getPosition() == this.currentTabId) {
                BrowserWebView currentWeb = (BrowserWebView) BrowserFragment.currentInstance.rootView.findViewById(this.currentTabId);
                if (currentWeb.getUrl() != null) {
                    currentTab.setName(currentWeb.getUrl());
                }
                currentTab.setChecked(false);
                break;
            } else {
                checked++;
            }
        }
        // The slide from home to browser runs only when home is showing; the 300 ms delay lets the
        // animations play before home is hidden and the tab previews are refreshed.
        if (HomeFragment.instance.rootView.getVisibility() == View.VISIBLE) {
            HomeFragment.instance.rootView.startAnimation(this.leftOutAnim);
            BrowserFragment.currentInstance.rootView.setVisibility(View.VISIBLE);
            BrowserFragment.currentInstance.rootView.startAnimation(this.rightInAnim);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeFragment.instance.rootView.setVisibility(View.GONE);
                    BrowserFragment.currentInstance.updateTabPreviews();
                }
            }, 300L);
        }
        // Switches the toolbar to page mode: hides home-only buttons and updates bookmark, forward
        // and video counter.
        updateToolbar();
    }

    /**
     * Slides the browser pane out and the home pane in, marks the current tab as being on home,
     * and restores the toolbar buttons used on the home pane.
     */
    public void showHome() {
        BrowserFragment.currentInstance.rootView.startAnimation(this.rightOutAnim);
        HomeFragment.instance.rootView.setVisibility(View.VISIBLE);
        HomeFragment.instance.rootView.startAnimation(this.leftInAnim);
        for (int w = 0; w < this.browserTabs.size(); w++) {
            ThumbnailItem currentTab = this.browserTabs.get(w);
            if (currentTab.getPosition() == this.currentTabId) {
                currentTab.setChecked(true);
                // A tab that has visited a page (non-empty name) hides FLRight here.
                if (!currentTab.getName().equals("")) {
                    findViewById(R.id.FLRight).setVisibility(View.GONE);
                }
            }
        }
        // After the 300 ms slide the browser pane is hidden and tab previews refreshed; a pending
        // night-mode change is applied to the home snapshot at this point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BrowserFragment.currentInstance.rootView.setVisibility(View.GONE);
                BrowserFragment.currentInstance.updateTabPreviews();
                if (MainActivity.this.pendingRefresh) {
                    MainActivity.this.captureHomeBitmap();
                }
            }
        }, 300L);
        // Shows the home toolbar buttons, resets the bookmark icon and sets both detected-media
        // counters to 0.
        showToolbarButtons();
    }

    /**
     * Single handler for all buttons wired in onCreate. The Go button is checked first; every
     * other id falls through nested switches, and each branch returns after its work, most of them
     * first closing the option menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.tvGo) {
            switch (id) {
                case R.id.BTNBack:
                    hideOptionMenu();
                    // The current tab's web view is looked up by currentTabId; with no history to
                    // go back to, Back returns to the home pane instead.
                    BrowserWebView webView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(this.currentTabId);
                    if (webView.canGoBack()) {
                        // hideOnNextLoad is set on BrowserFragment just before going back, for
                        // that fragment to act on when the previous page loads.
                        BrowserFragment.currentInstance.hideOnNextLoad = true;
                        webView.goBack();
                        return;
                    } else {
                        showHome();
                        return;
                    }
                case R.id.BTNNext:
                    hideOptionMenu();
                    BrowserWebView forwardWebView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(this.currentTabId);
                    // If the browser pane is hidden, the user is on home, so Next reopens the
                    // tab's page without reloading it; otherwise it moves forward in history when
                    // it can and does nothing when it cannot.
                    if (BrowserFragment.currentInstance.rootView.getVisibility() == View.GONE) {
                        searchOrOpen("", false);
                        return;
                    } else if (forwardWebView.canGoForward()) {
                        forwardWebView.goForward();
                        return;
                    } else {
                        return;
                    }
                default:
                    switch (id) {
                        case R.id.FLBookmark:
                            hideOptionMenu();
                            BrowserFragment.currentInstance.addBookmark();
                            return;
                        case R.id.FLDownload:
                            hideOptionMenu();
                            openDownloads();
                            return;
                        case R.id.FLHistory:
                            hideOptionMenu();
                            showHistory();
                            return;
                        case R.id.FLHomec:
                            hideOptionMenu();
                            showHome();
                            return;
                        case R.id.FLIncognito:
                            // The flag holds the current mode: when incognito is on, a dialog
                            // offers to turn it off; when it is off, it is switched on at once and
                            // the icon updated.
                            if (BrowserPrefs.isIncognitoMode(getApplicationContext())) {
                                showIncognitoDialog();
                            } else {
                                Toast.makeText(this, "Incognito Browsing is on", Toast.LENGTH_SHORT).show();
                                BrowserPrefs.setIncognitoMode(getApplicationContext(), true);
                                updateIncognitoIcon((ImageView) findViewById(R.id.BTNIncognito));
                            }
                            hideOptionMenu();
                            return;
                        case R.id.FLMenu:
                            // Opens the menu when hidden and closes it when shown. After 300 ms
                            // the animations are cleared so the views stay in their final place.
                            if (this.optionPanel.getVisibility() != View.VISIBLE) {
                                this.optionShed.setVisibility(View.VISIBLE);
                                this.optionPanel.setVisibility(View.VISIBLE);
                                this.optionShed.startAnimation(this.fadeInAnim);
                                this.optionPanel.startAnimation(this.slideUpAnim);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.this.optionPanel.clearAnimation();
                                        MainActivity.this.optionShed.clearAnimation();
                                    }
                                }, 300L);
                                return;
                            }
                            hideOptionMenu();
                            return;
                        case R.id.FLNewTab:
                            // A new web view is created first, then the tab list is closed and
                            // home is shown, and FLRight is made visible for the new tab.
                            BrowserFragment.currentInstance.createWebView();
                            hideTabList();
                            showHome();
                            findViewById(R.id.FLRight).setVisibility(View.VISIBLE);
                            return;
                        case R.id.FLNight_Mode:
                            hideOptionMenu();
                            // The toggle is applied to the home fragment, saved, applied to the
                            // browser fragment and then to this activity. Turning it on also opens
                            // the overlay-strength dialog.
                            this.nightMode = Boolean.valueOf(!this.nightMode.booleanValue());
                            HomeFragment.instance.applyTheme(this.nightMode);
                            BrowserPrefs.setNightMode(getApplicationContext(), this.nightMode);
                            BrowserFragment.currentInstance.applyNightMode(this.nightMode);
                            applyTheme(this.nightMode);
                            if (this.nightMode.booleanValue()) {
                                showNightModeDialog();
                                Toast.makeText(this, "Night Mode is on", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "Night Mode is off", Toast.LENGTH_SHORT).show();
                            }
                            // The home snapshot is retaken right away only if home is visible;
                            // otherwise pendingRefresh defers it to the next showHome.
                            if (HomeFragment.instance.rootView.getVisibility() == View.VISIBLE) {
                                captureHomeBitmap();
                                return;
                            } else {
                                this.pendingRefresh = true;
                                return;
                            }
                        case R.id.FLOption_Shed:
                            hideOptionMenu();
                            return;
                        case R.id.FLTab:
                            // Previews are refreshed before the tab overlay, new-tab button and
                            // tab list fade in; the overlay is made clickable so touches do not
                            // reach the page below.
                            BrowserFragment.currentInstance.updateTabPreviews();
                            findViewById(R.id.BLVTab).setVisibility(View.VISIBLE);
                            findViewById(R.id.FLNewTab).setVisibility(View.VISIBLE);
                            findViewById(R.id.RVTabList).setVisibility(View.VISIBLE);
                            findViewById(R.id.BLVTab).startAnimation(this.fadeInAnim);
                            findViewById(R.id.BLVTab).setClickable(true);
                            this.tabAdapter.notifyDataSetChanged();
                            return;
                        default:
                            switch (id) {
                                case R.id.LLDetectedPhotos:
                                    hideOptionMenu();
                                    startActivity(new Intent(this, ImageListActivity.class));
                                    return;
                                case R.id.LLDetectedVideos:
                                    hideOptionMenu();
                                    BrowserFragment.currentInstance.showVideoDetectDialog();
                                    return;
                                default:
                                    switch (id) {
                                        case R.id.ivEngine:
                                            showEngineChooser();
                                            return;
                                        case R.id.tvcom:
                                            this.searchField.setText(this.searchField.getText() + ".com");
                                            this.searchField.setSelection(this.searchField.getText().length());
                                            return;
                                        case R.id.tvslash:
                                            this.searchField.setText(this.searchField.getText() + "/");
                                            this.searchField.setSelection(this.searchField.getText().length());
                                            return;
                                        case R.id.tvwww:
                                            this.searchField.setText(this.searchField.getText() + "www.");
                                            this.searchField.setSelection(this.searchField.getText().length());
                                            return;
                                        default:
                                            return;
                                    }
                            }
                    }
            }
        } else {
            // Go button: blank or whitespace-only input shows a toast; anything else is passed to
            // searchOrOpen and the editor and suggestions are hidden.
            String url = "" + this.searchField.getText();
            if (url.trim().length() > 0) {
                searchOrOpen(url, true);
                this.urlEditor.setVisibility(View.GONE);
                this.urlSuggestions.setVisibility(View.GONE);
                return;
            }
            Toast.makeText(getApplicationContext(), "Please enter keywords or URL", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when the menu is already hidden. The 200 ms delay lets the fade and slide-down
     * play before both views are set to GONE and their animations cleared.
     */
    private void hideOptionMenu() {
        if (this.optionPanel.getVisibility() == View.VISIBLE) {
            this.optionShed.startAnimation(this.fadeOutAnim);
            this.optionPanel.startAnimation(this.slideDownAnim);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.optionShed.setVisibility(View.GONE);
                    MainActivity.this.optionPanel.setVisibility(View.GONE);
                    MainActivity.this.optionPanel.clearAnimation();
                    MainActivity.this.optionShed.clearAnimation();
                }
            }, 200L);
        }
    }

    /**
     * Shows or hides FLRight; the value must not be null, since it is unboxed.
     */
    public void setRightButtonHidden(Boolean hidden) {
        if (hidden.booleanValue()) {
            findViewById(R.id.FLRight).setVisibility(View.GONE);
        } else {
            findViewById(R.id.FLRight).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one of four icons from the night-mode and incognito flags, reading both fresh from
     * BrowserPrefs each call.
     */
    public void updateIncognitoIcon(ImageView icon) {
        if (BrowserPrefs.isNightMode(getApplicationContext())) {
            if (BrowserPrefs.isIncognitoMode(getApplicationContext())) {
                icon.setImageResource(R.drawable.night_incognito_on);
                return;
            } else {
                icon.setImageResource(R.drawable.night_incognito);
                return;
            }
        }
        if (BrowserPrefs.isIncognitoMode(getApplicationContext())) {
            icon.setImageResource(R.drawable.incognito_on);
        } else {
            icon.setImageResource(R.drawable.incognito);
        }
    }

    /**
     * Handles back in priority order: tab list, option menu, URL editor, history, then the browser
     * pane (stopping a fullscreen video or going back in the page), and finally the home pane,
     * which exits.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.BLVTab).getVisibility() == View.VISIBLE) {
            hideTabList();
        } else if (this.optionPanel.getVisibility() == View.VISIBLE) {
            this.optionShed.startAnimation(this.fadeOutAnim);
            this.optionPanel.startAnimation(this.slideDownAnim);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.optionShed.setVisibility(View.GONE);
                    MainActivity.this.optionPanel.setVisibility(View.GONE);
                    MainActivity.this.optionPanel.clearAnimation();
                    MainActivity.this.optionShed.clearAnimation();
                }
            }, 200L);
        } else if (this.urlEditor.getVisibility() == View.VISIBLE) {
            this.urlEditor.setVisibility(View.GONE);
        } else {
            // historyOpen is cleared before super.onBackPressed pops the history fragment; the
            // slide-out runs only if its view is showing.
            if (this.historyOpen.booleanValue()) {
                this.historyOpen = false;
                if (HistoryFragment.instance.rootView.getVisibility() == View.VISIBLE) {
                    HistoryFragment.instance.rootView.startAnimation(current.rightOutAnim);
                }
                super.onBackPressed();
                return;
            } else if (BrowserFragment.currentInstance.rootView.getVisibility() == View.VISIBLE) {
                if (this.fullscreenActive.booleanValue() && VideoFragment.rootView.getVisibility() == View.VISIBLE) {
                    VideoFragment.stopVideo();
                    return;
                } else {
                    // BrowserFragment.goBack handles going back inside the page or leaving it.
                    BrowserFragment.currentInstance.goBack();
                }
            } else {
                Log.e("onBack", "000000000000------------------------");
                // On the home pane the exit dialog is shown unless the user earlier ticked the box
                // that sets isRemaining. In that case the app exits at once, clearing history only
                // when isHistoryClear is set; cookies are removed in both cases.
                if (!BrowserPrefs.isRemaining(getApplicationContext())) {
                    Log.e("onBack", "1111111111111------------------------");
                    showExitDialog();
                } else {
                    Log.e("onBack", "2222222222222------------------------");
                    if (BrowserPrefs.isHistoryClear(getApplicationContext())) {
                        Log.e("onBack", "3333333333333333------------------------");
                        this.dataStore.clearHistory();
                        CookieManager.getInstance().removeAllCookie();
                        finish();
                    } else {
                        Log.e("onBack", "444444444444444------------------------");
                        CookieManager.getInstance().removeAllCookie();
                        finish();
                    }
                }
            }
            Log.e("onBack", "%%%%%%%%%%%%%%%%%%%%%%%------------------------");
        }
    }

    /**
     * Asks whether to leave the browser, with two check boxes: one to clear history on exit and
     * one to skip this dialog next time. The box states are kept in "cbHistory" and "cbReminded"
     * and the matching BrowserPrefs flags are set as they change.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.exit_browser_dialog, (ViewGroup) null);
        dialog.setContentView(dialogView);
        View dialogRoot = dialogView;
        TextView text = (TextView) dialogRoot.findViewById(R.id.tv_dialogText);
        TextView ok = (TextView) dialogRoot.findViewById(R.id.tvOk);
        ok.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        text.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        TextView cancel = (TextView) dialogRoot.findViewById(R.id.tvCancel);
        cancel.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        TextView clrHisTv = (TextView) dialogRoot.findViewById(R.id.tvclrHistory);
        clrHisTv.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        TextView clrRemTv = (TextView) dialogRoot.findViewById(R.id.tvclrReminded);
        clrRemTv.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        final CheckBox clrHis = (CheckBox) dialogRoot.findViewById(R.id.clrHistory);
        final CheckBox clrRem = (CheckBox) dialogRoot.findViewById(R.id.clrReminded);
        // Boxes start from the saved preference values; because this activity is their change
        // listener, every later tick is written back through onCheckedChanged.
        clrHis.setChecked(this.prefs.getBoolean("cbHistory", false));
        clrRem.setChecked(this.prefs.getBoolean("cbReminded", false));
        clrHis.setOnCheckedChangeListener(this);
        clrRem.setOnCheckedChangeListener(this);
        if (BrowserPrefs.isNightMode(getApplicationContext())) {
            dialogRoot.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
            cancel.setTextColor(getResources().getColor(R.color.night_text));
            clrHisTv.setTextColor(getResources().getColor(R.color.night_text));
            clrRemTv.setTextColor(getResources().getColor(R.color.night_text));
            text.setTextColor(getResources().getColor(R.color.night_text));
            ok.setTextColor(getResources().getColor(R.color.night_text));
        }
        // Tapping the row flips the box, which also fires onCheckedChanged, and then stores the
        // new state in BrowserPrefs so later exits can skip this dialog.
        dialogRoot.findViewById(R.id.flReminded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clrRem.setChecked(!clrRem.isChecked());
                if (clrRem.isChecked()) {
                    BrowserPrefs.setRemaining(MainActivity.this.getApplicationContext(), true);
                } else {
                    BrowserPrefs.setRemaining(MainActivity.this.getApplicationContext(), false);
                }
            }
        });
        dialogRoot.findViewById(R.id.flHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clrHis.setChecked(!clrHis.isChecked());
                if (clrHis.isChecked()) {
                    BrowserPrefs.setHistoryClear(MainActivity.this.getApplicationContext(), true);
                } else {
                    BrowserPrefs.setHistoryClear(MainActivity.this.getApplicationContext(), false);
                }
            }
        });
        dialogRoot.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Exit clears history only if its box is ticked, always removes all cookies, and finishes
        // the activity.
        dialogRoot.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clrHis.isChecked()) {
                    MainActivity.this.dataStore.clearHistory();
                }
                CookieManager.getInstance().removeAllCookie();
                MainActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Shown when incognito is on. Both buttons turn it off: cancel only changes the flag and icon,
     * while the other button also closes every open tab and starts over with one new tab.
     */
    private void showIncognitoDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.incognito_dialog, (ViewGroup) null);
        dialog.setContentView(dialogView);
        View dialogRoot = dialogView;
        TextView text = (TextView) dialogRoot.findViewById(R.id.tv_dialogText);
        TextView ok = (TextView) dialogRoot.findViewById(R.id.tvOk);
        ok.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        text.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        TextView cancel = (TextView) dialogRoot.findViewById(R.id.tvCancel);
        cancel.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        if (BrowserPrefs.isNightMode(getApplicationContext())) {
            dialogRoot.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
            cancel.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) dialogRoot.findViewById(R.id.TVDes)).setTextColor(getResources().getColor(R.color.night_text));
            text.setTextColor(getResources().getColor(R.color.night_text));
            ok.setTextColor(getResources().getColor(R.color.night_text));
        }
        dialogRoot.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserPrefs.setIncognitoMode(MainActivity.this.getApplicationContext(), false);
                MainActivity.this.updateIncognitoIcon((ImageView) MainActivity.this.findViewById(R.id.BTNIncognito));
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "Incognito Browsing is off", Toast.LENGTH_SHORT).show();
            }
        });
        dialogRoot.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserPrefs.setIncognitoMode(MainActivity.this.getApplicationContext(), false);
                MainActivity.this.updateIncognitoIcon((ImageView) MainActivity.this.findViewById(R.id.BTNIncognito));
                for (int w = 0; w < MainActivity.this.browserTabs.size(); w++) {
                    ThumbnailItem currentTab = MainActivity.this.browserTabs.get(w);
                    // Each tab's web view is removed from the container before destroy is called
                    // on it; then the list is emptied and one fresh web view is created so the
                    // browser always has a tab.
                    BrowserWebView view = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(currentTab.getPosition());
                    BrowserFragment.currentInstance.webContainer.removeView(view);
                    view.destroy();
                }
                MainActivity.this.browserTabs.clear();
                MainActivity.this.tabAdapter.notifyDataSetChanged();
                BrowserFragment.currentInstance.createWebView();
                MainActivity.this.showHome();
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "Incognito Browsing is off", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Saves the exit dialog's check boxes; any other id changes nothing but still commits the
     * editor.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.clrHistory:
                this.prefsEditor.putBoolean("cbHistory", isChecked);
                break;
            case R.id.clrReminded:
                this.prefsEditor.putBoolean("cbReminded", isChecked);
                break;
        }
        this.prefsEditor.commit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Filters from the full filteredHistory on every change, using the whole current text, and
     * scrolls back to the top so the best matches are seen.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Before showSuggestions has run, and whenever history is empty, this list is empty and
        // suggestionAdapter has not been built, so this return keeps the adapter from being used.
        if (this.filteredHistory.isEmpty()) {
            return;
        }
        List<TitledUrl> newlist = filterHistory(this.filteredHistory, "" + s);
        this.suggestionAdapter.updateItems(newlist);
        this.visitedList.scrollToPosition(0);
    }

    private List<TitledUrl> filterHistory(List<TitledUrl> list, String filter) {
        String filterTemp = filter.toLowerCase();
        List<TitledUrl> filteredList = new ArrayList<>();
        for (TitledUrl titledUrl : list) {
            String url = titledUrl.url.toLowerCase();
            if (url.contains(filterTemp)) {
                filteredList.add(titledUrl);
            }
        }
        return filteredList;
    }

    // The URL editor shrinking means the soft keyboard was shown, growing means it was hidden.
    public void watchKeyboard(final VisibilityListener listener) {
        // Each listener keeps its own last height. The first layout only records the height, since
        // previousHeight starts at 0; a drop from 1200 to 700 reports true, a rise reports false,
        // and an unchanged height reports nothing.
        this.urlEditor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int previousHeight;

            @Override
            public void onGlobalLayout() {
                int newHeight = MainActivity.this.urlEditor.getHeight();
                if (this.previousHeight != 0) {
                    if (this.previousHeight > newHeight) {
                        listener.onVisibilityChanged(true);
                    } else if (this.previousHeight < newHeight) {
                        listener.onVisibilityChanged(false);
                    }
                }
                this.previousHeight = newHeight;
            }
        });
    }

    /**
     * Used by showHome: shows the home-pane buttons, puts the bookmark icon back to unpressed for
     * the current theme, and resets the photo and video counters to 0.
     */
    public void showToolbarButtons() {
        findViewById(R.id.FLLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.FLBookmarkh).setVisibility(View.VISIBLE);
        if (BrowserPrefs.isNightMode(getApplicationContext())) {
            this.bookmarkButton.setImageResource(R.drawable.night_bookmark_unpress);
        } else {
            this.bookmarkButton.setImageResource(R.drawable.bookmark_unpress);
        }
        findViewById(R.id.FLHome).setVisibility(View.VISIBLE);
        photoCounterView.setText("0");
        videoCounterView.setText("0");
    }

    /**
     * Used after searchOrOpen: hides the home-only buttons, shows the pressed bookmark icon if the
     * current tab's selected flag is set, decides FLRight, and counts detected videos for the
     * current tab.
     */
    public void updateToolbar() {
        findViewById(R.id.FLLeft).setVisibility(View.GONE);
        findViewById(R.id.FLBookmarkh).setVisibility(View.GONE);
        for (int w = 0; w < this.browserTabs.size(); w++) {
            ThumbnailItem currentTab = this.browserTabs.get(w);
            if (currentTab.getPosition() == this.currentTabId) {
                if (BrowserPrefs.isNightMode(getApplicationContext())) {
                    if (currentTab.getSelected()) {
                        this.bookmarkButton.setImageResource(R.drawable.night_bookmark_pressed);
                    }
                } else if (currentTab.getSelected()) {
                    this.bookmarkButton.setImageResource(R.drawable.bookmark_pressed);
                }
            }
        }
        findViewById(R.id.FLHome).setVisibility(View.GONE);
        // FLRight is shown by default and hidden again when the current web view can go forward;
        // the web view is found on the activity root by its id, which must exist or the cast call
        // fails.
        findViewById(R.id.FLRight).setVisibility(View.VISIBLE);
        if (((BrowserWebView) findViewById(this.currentTabId)).canGoForward()) {
            findViewById(R.id.FLRight).setVisibility(View.GONE);
        }
        for (int w = 0; w < MainActivity.current.tabInfos.size(); w++) {
            int tabId = MainActivity.current.tabInfos.get(w).tabId;
            int currentId = MainActivity.current.currentTabId;
        }
        int videoCount = 0;
        // Counts videoList entries whose position equals currentTabId; with three entries of which
        // two belong to this tab, the counter shows "2".
        for (int w = 0; w < BrowserFragment.currentInstance.videoList.size(); w++) {
            SiteItem currentSite = BrowserFragment.currentInstance.videoList.get(w);
            if (currentSite.getPosition() == MainActivity.current.currentTabId) {
                videoCount++;
            }
        }
        videoCounterView.setText("" + videoCount);
    }

    /**
     * The overlay stops taking clicks at once, while the views are set to GONE only after the 200
     * ms fade.
     */
    public void hideTabList() {
        findViewById(R.id.BLVTab).startAnimation(this.fadeOutAnim);
        findViewById(R.id.BLVTab).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.findViewById(R.id.RVTabList).setVisibility(View.GONE);
                MainActivity.this.findViewById(R.id.BLVTab).setVisibility(View.GONE);
                MainActivity.this.findViewById(R.id.FLNewTab).setVisibility(View.GONE);
            }
        }, 200L);
    }

    /**
     * Opens the URL editor with the keyboard
     * and reloads history from the database each time. The field is cleared only on the home page,
     * so on a page the current text stays. History is shown in reverse of getHistory's order. With
     * no history the list is hidden and no adapter is built.
     */
    public void showSuggestions() {
        this.urlEditor.setVisibility(View.VISIBLE);
        this.searchField.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        this.historyAll = this.dataStore.getHistory();
        if (HomeFragment.instance.rootView.getVisibility() == View.VISIBLE) {
            this.searchField.setText("");
        }
        // The reverse changes the list returned by getHistory in place, and filteredHistory is
        // copied after it so both share the same order.
        Collections.reverse(this.historyAll);
        this.filteredHistory = new ArrayList<>(this.historyAll);
        if (this.historyAll.isEmpty()) {
            this.visitedList.setVisibility(View.GONE);
            return;
        }
        // Row taps and action-button taps do the same thing: from home they go through
        // searchOrOpen so the pane switch runs; with a page showing they load straight into the
        // current tab. The third listener argument is passed as null.
        this.suggestionAdapter = new HistoryAdapter(getApplicationContext(), this.historyAll, new HistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(TitledUrl item) {
                if (BrowserFragment.currentInstance.rootView.getVisibility() != View.VISIBLE) {
                    MainActivity.this.searchOrOpen(item.url, true);
                } else {
                    BrowserWebView view = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(MainActivity.this.currentTabId);
                    view.loadUrl(item.url);
                }
                MainActivity.this.urlEditor.setVisibility(View.GONE);
                MainActivity.this.urlSuggestions.setVisibility(View.GONE);
            }
        }, null, new HistoryAdapter.ActionClickListener() {
            @Override
            public void onActionClick(TitledUrl item) {
                if (BrowserFragment.currentInstance.rootView.getVisibility() != View.VISIBLE) {
                    MainActivity.this.searchOrOpen(item.url, true);
                } else {
                    BrowserWebView view = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(MainActivity.this.currentTabId);
                    view.loadUrl(item.url);
                }
                MainActivity.this.urlEditor.setVisibility(View.GONE);
                MainActivity.this.urlSuggestions.setVisibility(View.GONE);
            }
        });
        this.visitedList.setAdapter(this.suggestionAdapter);
    }

    /**
     * Lets the user set the night overlay's strength. The seek bar starts at the saved
     * transparency, previews each new value on the overlay as it moves and saves it only when the
     * finger is lifted.
     */
    private void showNightModeDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.night_mode_dialog, (ViewGroup) null);
        dialog.setContentView(dialogView);
        View dialogRoot = dialogView;
        final TextView percent = (TextView) dialogRoot.findViewById(R.id.TVPercentage);
        // The saved transparency is shown without "%", while values set by dragging add it.
        percent.setText(String.valueOf(BrowserPrefs.getTransparency(getApplicationContext())));
        SeekBar nightMode = (SeekBar) dialogRoot.findViewById(R.id.SBNightMode);
        nightMode.setProgress(BrowserPrefs.getTransparency(getApplicationContext()));
        if (BrowserPrefs.isNightMode(getApplicationContext())) {
            TextView tvDes = (TextView) dialogRoot.findViewById(R.id.tv_dialogText);
            tvDes.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) dialogRoot.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) dialogRoot.findViewById(R.id.TVBritness)).setTextColor(getResources().getColor(R.color.night_text));
            percent.setTextColor(getResources().getColor(R.color.night_text));
            dialogRoot.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
        }
        nightMode.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only on release avoids one preference write per step while dragging.
                int finalValue = seekBar.getProgress();
                BrowserPrefs.setTransparency(MainActivity.this.getApplicationContext(), finalValue);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percent.setText(String.valueOf(progress) + "%");
                View alphaOverlay = MainActivity.this.findViewById(R.id.Night_Mode);
                // Progress is used as an index into nightColors, so the bar's range must stay
                // below that list's size or get throws; with N colours, progress 30 shows entry N
                // - 31 of the original overlay array.
                alphaOverlay.setBackgroundColor(Color.parseColor(MainActivity.this.nightColors.get(progress)));
            }
        });
        dialogRoot.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists the search engines with their icons and marks the saved choice. Picking one stores its
     * query prefix as "searchString" and its index as "enginePos", which searchOrOpen and onCreate
     * read back.
     */
    private void showEngineChooser() {
        final String[] engineArray = {"Google", "Yahoo", "Bing", "DuckDuckGo", "Ask", "AOL"};
        // Names, prefixes and engineIcons are parallel arrays: one index chooses all three, so
        // they must keep the same length and order.
        final String[] engineActions = {"https://www.google.com/search?q=", "https://search.yahoo.com/mobile/s?p=", "http://www.bing.com/search?q=", "https://duckduckgo.com/?q=", "http://www.ask.com/web?q=", "http://search.aol.com/aol/search?s_chn=prt_bon-mobile&q="};
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_engine_chooser, (ViewGroup) null);
        ListView titleView = (ListView) dialogView.findViewById(R.id.lvDirs);
        if (BrowserPrefs.isNightMode(getApplicationContext())) {
            dialogView.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.night_edit_text_bg);
        }
        final EngineListAdapter adapter = new EngineListAdapter(this, engineArray, this.engineIcons, this.prefs.getInt("enginePos", 0));
        titleView.setAdapter(adapter);
        titleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                dialog.dismiss();
                // Position 2, for example, stores the third prefix and index 2, and the toolbar
                // icon becomes engineIcons[2]; commit writes both keys at once.
                MainActivity.this.prefsEditor.putString("searchString", engineActions[position]);
                MainActivity.this.prefsEditor.putInt("enginePos", position);
                MainActivity.this.prefsEditor.commit();
                adapter.setSelectedIndex(position);
                dialog.dismiss();
                MainActivity.this.engineIcon.setImageResource(MainActivity.this.engineIcons[position]);
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Recolours the activity's bars, buttons, dividers, text, overlay, status bar and URL editor
     * for night (true) or day (false). The argument must not be null, as it is unboxed.
     */
    public void applyTheme(Boolean theme) {
        if (theme.booleanValue()) {
            findViewById(R.id.LLBottomBar).setBackgroundColor(getResources().getColor(R.color.night_bottom_bar));
            findViewById(R.id.RLOption).setBackgroundColor(getResources().getColor(R.color.night_bottom_bar));
            findViewById(R.id.BTNHome).setBackgroundResource(R.drawable.night_home);
            findViewById(R.id.BTNMenu).setBackgroundResource(R.drawable.night_menu);
            findViewById(R.id.BTNTab).setBackgroundResource(R.drawable.night_add_pages);
            findViewById(R.id.BTNLeft).setBackgroundResource(R.drawable.night_left);
            findViewById(R.id.BTNRight).setBackgroundResource(R.drawable.night_right);
            findViewById(R.id.BTNHistory).setBackgroundResource(R.drawable.night_history);
            findViewById(R.id.BTNNight_Mode).setBackgroundResource(R.drawable.night_night);
            findViewById(R.id.BTNDownload).setBackgroundResource(R.drawable.night_downloads);
            this.bookmarkButton.setBackground(null);
            // The bookmark icon is pressed only when the current tab's selected flag is set and
            // the home pane is hidden; on home it always shows unpressed.
            for (int w = 0; w < this.browserTabs.size(); w++) {
                ThumbnailItem currentTab = this.browserTabs.get(w);
                if (currentTab.getPosition() == this.currentTabId) {
                    if (currentTab.getSelected()) {
                        if (HomeFragment.instance.rootView.getVisibility() != View.VISIBLE) {
                            this.bookmarkButton.setImageResource(R.drawable.night_bookmark_pressed);
                        } else {
                            this.bookmarkButton.setImageResource(R.drawable.night_bookmark_unpress);
                        }
                    } else {
                        this.bookmarkButton.setImageResource(R.drawable.night_bookmark_unpress);
                    }
                }
            }
            if (BrowserPrefs.isIncognitoMode(getApplicationContext())) {
                findViewById(R.id.BTNIncognito).setBackgroundResource(R.drawable.night_incognito_on);
            } else {
                findViewById(R.id.BTNIncognito).setBackgroundResource(R.drawable.night_incognito);
            }
            findViewById(R.id.VMenu_dividerTop).setBackgroundColor(getResources().getColor(R.color.night_search_bar));
            findViewById(R.id.FLDividerCenter).setBackgroundColor(getResources().getColor(R.color.night_search_bar));
            findViewById(R.id.VMenu_divider).setBackgroundColor(getResources().getColor(R.color.night_search_bar));
            ((TextView) findViewById(R.id.TVVideoStart)).setTextColor(getResources().getColor(R.color.night_tab_text));
            ((TextView) findViewById(R.id.TVVideoEnd)).setTextColor(getResources().getColor(R.color.night_tab_text));
            ((TextView) findViewById(R.id.TVPhotoStart)).setTextColor(getResources().getColor(R.color.night_tab_text));
            ((TextView) findViewById(R.id.TVPhotoEnd)).setTextColor(getResources().getColor(R.color.night_tab_text));
            photoCounterView.setTextColor(getResources().getColor(R.color.night_tab_text));
            videoCounterView.setTextColor(getResources().getColor(R.color.night_tab_text));
            tabCountView.setTextColor(getResources().getColor(R.color.night_tab_text));
            // The night overlay colour comes from nightColors at the saved transparency, the same
            // index the night-mode dialog previews.
            findViewById(R.id.Night_Mode).setBackgroundColor(Color.parseColor(this.nightColors.get(BrowserPrefs.getTransparency(getApplicationContext()))));
            findViewById(R.id.FLRight).setBackgroundColor(Color.parseColor("#CC353D45"));
            findViewById(R.id.FLLeft).setBackgroundColor(Color.parseColor("#CC353D45"));
            findViewById(R.id.FLHome).setBackgroundColor(Color.parseColor("#CC353D45"));
            findViewById(R.id.FLBookmarkh).setBackgroundColor(Color.parseColor("#CC353D45"));
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
            // setStatusBarColor to take effect. setStatusBarColor exists only from API 21, hence
            // the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(getResources().getColor(R.color.night_status_bar));
            }
            this.urlEditor.setBackgroundColor(getResources().getColor(R.color.night_bg));
            findViewById(R.id.etSearch).setBackgroundColor(getResources().getColor(R.color.night_bg));
            ((EditText) findViewById(R.id.etSearch)).setTextColor(getResources().getColor(R.color.night_text));
            ((EditText) findViewById(R.id.etSearch)).setHintTextColor(getResources().getColor(R.color.night_text));
            ((TextView) findViewById(R.id.tvGo)).setTextColor(getResources().getColor(R.color.night_tab_text));
            ((TextView) findViewById(R.id.tvwww)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) findViewById(R.id.tvcom)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) findViewById(R.id.tvslash)).setTextColor(getResources().getColor(R.color.night_text));
            this.urlSuggestions.setBackgroundColor(getResources().getColor(R.color.night_bg));
        } else {
            findViewById(R.id.LLBottomBar).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            findViewById(R.id.RLOption).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            findViewById(R.id.BTNHome).setBackgroundResource(R.drawable.home);
            findViewById(R.id.BTNMenu).setBackgroundResource(R.drawable.menu);
            findViewById(R.id.BTNTab).setBackgroundResource(R.drawable.add_pages);
            findViewById(R.id.BTNLeft).setBackgroundResource(R.drawable.left);
            findViewById(R.id.BTNRight).setBackgroundResource(R.drawable.right);
            findViewById(R.id.BTNHistory).setBackgroundResource(R.drawable.history);
            findViewById(R.id.BTNNight_Mode).setBackgroundResource(R.drawable.night);
            findViewById(R.id.BTNDownload).setBackgroundResource(R.drawable.downloads);
            this.bookmarkButton.setBackground(null);
            for (int w = 0; w < this.browserTabs.size(); w++) {
                ThumbnailItem currentTab = this.browserTabs.get(w);
                if (currentTab.getPosition() == this.currentTabId) {
                    if (currentTab.getSelected()) {
                        if (HomeFragment.instance.rootView.getVisibility() != View.VISIBLE) {
                            this.bookmarkButton.setImageResource(R.drawable.bookmark_pressed);
                        } else {
                            this.bookmarkButton.setImageResource(R.drawable.bookmark_unpress);
                        }
                    } else {
                        this.bookmarkButton.setImageResource(R.drawable.bookmark_unpress);
                    }
                }
            }
            if (BrowserPrefs.isIncognitoMode(getApplicationContext())) {
                findViewById(R.id.BTNIncognito).setBackgroundResource(R.drawable.incognito_on);
            } else {
                findViewById(R.id.BTNIncognito).setBackgroundResource(R.drawable.incognito);
            }
            findViewById(R.id.VMenu_dividerTop).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            findViewById(R.id.FLDividerCenter).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            findViewById(R.id.VMenu_divider).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((TextView) findViewById(R.id.TVVideoStart)).setTextColor(getResources().getColor(R.color.text_black));
            ((TextView) findViewById(R.id.TVVideoEnd)).setTextColor(getResources().getColor(R.color.text_black));
            ((TextView) findViewById(R.id.TVPhotoStart)).setTextColor(getResources().getColor(R.color.text_black));
            ((TextView) findViewById(R.id.TVPhotoEnd)).setTextColor(getResources().getColor(R.color.text_black));
            photoCounterView.setTextColor(getResources().getColor(R.color.text_black));
            videoCounterView.setTextColor(getResources().getColor(R.color.text_black));
            tabCountView.setTextColor(getResources().getColor(R.color.text_blackb));
            // In day mode the overlay is fully transparent, so the page shows without tint.
            findViewById(R.id.Night_Mode).setBackgroundColor(Color.parseColor("#00000000"));
            findViewById(R.id.FLRight).setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            findViewById(R.id.FLLeft).setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            findViewById(R.id.FLHome).setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            findViewById(R.id.FLBookmarkh).setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            findViewById(R.id.etSearch).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            ((EditText) findViewById(R.id.etSearch)).setTextColor(getResources().getColor(R.color.text_brownb));
            ((EditText) findViewById(R.id.etSearch)).setHintTextColor(getResources().getColor(R.color.text_brownb));
            ((TextView) findViewById(R.id.tvGo)).setTextColor(getResources().getColor(R.color.text_brownb));
            ((TextView) findViewById(R.id.tvwww)).setTextColor(getResources().getColor(R.color.text_blackb));
            ((TextView) findViewById(R.id.tvcom)).setTextColor(getResources().getColor(R.color.text_blackb));
            ((TextView) findViewById(R.id.tvslash)).setTextColor(getResources().getColor(R.color.text_blackb));
            this.urlEditor.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            this.urlSuggestions.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        // The incognito button's image is set here as well as its background, matching the new
        // theme.
        updateIncognitoIcon((ImageView) findViewById(R.id.BTNIncognito));
    }

    /**
     * Resumes every tab's web view and re-registers the face-down listener when that feature is
     * active.
     */
    @Override
    public void onResume() {
        for (int w = 0; w < this.browserTabs.size(); w++) {
            // Each tab has its own try, so a tab whose view cannot be found does not stop the
            // others from resuming.
            try {
                BrowserWebView view = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(this.browserTabs.get(w).getPosition());
                view.onResume();
            } catch (Exception e) {
            }
        }
        if (this.faceDownSensor != null) {
            this.sensorManager.registerListener(this.faceDownListener, this.faceDownSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        super.onResume();
    }

    /**
     * Pauses every tab's web view and stops sensor updates while the activity is in the
     * background.
     */
    @Override
    public void onPause() {
        for (int w = 0; w < this.browserTabs.size(); w++) {
            BrowserWebView view = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(this.browserTabs.get(w).getPosition());
            view.onPause();
        }
        if (this.faceDownSensor != null) {
            this.sensorManager.unregisterListener(this.faceDownListener);
        }
        super.onPause();
    }

    /**
     * Dragging up or down reorders tabs and swiping left or right closes one.
     */
    public class TabSwipeCallback extends ItemTouchHelper.SimpleCallback {
        private TabListAdapter tabAdapter;

        /**
         * Drags are allowed up and down, swipes left and right; the adapter reference is used to
         * move, remove and select rows.
         */
        public TabSwipeCallback(TabListAdapter tabAdapterRef) {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            this.tabAdapter = tabAdapterRef;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // The tab is moved in browserTabs and then in the adapter: with tabs A, B, C, moving
            // index 0 to 2 removes A to get B, C and inserts it at 2 to get B, C, A.
            ThumbnailItem toBeMoved = MainActivity.this.browserTabs.get(source.getAdapterPosition());
            MainActivity.this.browserTabs.remove(source.getAdapterPosition());
            MainActivity.this.browserTabs.add(target.getAdapterPosition(), toBeMoved);
            this.tabAdapter.moveTab(source.getAdapterPosition(), target.getAdapterPosition());
            ((Vibrator) MainActivity.this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70L);
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // Closes the swiped tab: its tabInfos entries are dropped and its web view hidden,
            // removed and destroyed. If it was the current tab a neighbour becomes current, then
            // the tab leaves the list; when none remain a new one is created.
            BrowserWebView currentWebView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(MainActivity.this.browserTabs.get(viewHolder.getAdapterPosition()).getPosition());
            for (int w = 0; w < MainActivity.current.tabInfos.size(); w++) {
                NamedValue currentObject = MainActivity.current.tabInfos.get(w);
                if (currentObject.tabId == currentWebView.getId()) {
                    MainActivity.current.tabInfos.remove(w);
                    // Stepping w back after a removal makes the loop check the entry that has
                    // moved into slot w.
                    w--;
                }
            }
            currentWebView.setVisibility(View.GONE);
            BrowserFragment.currentInstance.webContainer.removeView(currentWebView);
            currentWebView.destroy();
            // Neighbour indexes are taken before the swiped tab is removed, so index - 1 and index
            // + 1 still point at the tabs on either side.
            if (MainActivity.this.currentTabId == MainActivity.this.browserTabs.get(viewHolder.getAdapterPosition()).getPosition()) {
                Log.e("possss", String.valueOf(viewHolder.getAdapterPosition()));
                // The tab before the swiped one becomes current; only when the swiped tab is at
                // index 0 is the next one used instead. With A, B, C and B current, swiping B
                // makes A current.
                if (viewHolder.getAdapterPosition() != 0) {
                    BrowserWebView newCurrentView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(MainActivity.this.browserTabs.get(viewHolder.getAdapterPosition() - 1).getPosition());
                    // If the new current tab was on the home pane, home is shown so the screen
                    // matches it.
                    if (MainActivity.this.browserTabs.get(viewHolder.getAdapterPosition() - 1).getChecked()) {
                        MainActivity.this.showHome();
                    }
                    MainActivity.current.searchField.setText(newCurrentView.getUrl());
                    BrowserFragment.currentInstance.searchText.setText(newCurrentView.getTitle());
                    try {
                        // The favicon may be missing; when setting it throws, the generic globe
                        // icon is used.
                        BrowserFragment.currentInstance.siteIcon.setImageBitmap(newCurrentView.getFavicon());
                    } catch (Exception e) {
                        BrowserFragment.currentInstance.siteIcon.setImageBitmap(BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.browser_globe));
                    }
                    // The downloads button is shown only if videoList has an entry for this tab
                    // whose page URL equals the tab's current URL.
                    Boolean linkMatches = false;
                    for (int w = 0; w < BrowserFragment.currentInstance.videoList.size(); w++) {
                        SiteItem currentSite = BrowserFragment.currentInstance.videoList.get(w);
                        if (newCurrentView.getId() == currentSite.getPosition() && newCurrentView.getUrl().equals(currentSite.getPageUrl())) {
                            BrowserFragment.currentInstance.downloadsButton.setVisibility(View.VISIBLE);
                            linkMatches = true;
                            break;
                        }
                    }
                    if (!linkMatches.booleanValue()) {
                        BrowserFragment.currentInstance.downloadsButton.setVisibility(View.GONE);
                    }
                    newCurrentView.setVisibility(View.VISIBLE);
                    MainActivity.this.currentTabId = newCurrentView.getId();
                    this.tabAdapter.selectTab(viewHolder.getAdapterPosition() - 1);
                } else if (MainActivity.this.browserTabs.size() != 1) {
                    BrowserWebView nextTabWebView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(MainActivity.this.browserTabs.get(viewHolder.getAdapterPosition() + 1).getPosition());
                    if (MainActivity.this.browserTabs.get(viewHolder.getAdapterPosition() + 1).getChecked()) {
                        MainActivity.this.showHome();
                    }
                    nextTabWebView.setVisibility(View.VISIBLE);
                    MainActivity.current.searchField.setText(nextTabWebView.getUrl());
                    BrowserFragment.currentInstance.searchText.setText(nextTabWebView.getTitle());
                    try {
                        BrowserFragment.currentInstance.siteIcon.setImageBitmap(nextTabWebView.getFavicon());
                    } catch (Exception e) {
                        BrowserFragment.currentInstance.siteIcon.setImageBitmap(BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.browser_globe));
                    }
                    Boolean linkMatches = false;
                    for (int w = 0; w < BrowserFragment.currentInstance.videoList.size(); w++) {
                        SiteItem currentSite = BrowserFragment.currentInstance.videoList.get(w);
                        if (nextTabWebView.getId() == currentSite.getPosition() && nextTabWebView.getUrl().equals(currentSite.getPageUrl())) {
                            BrowserFragment.currentInstance.downloadsButton.setVisibility(View.VISIBLE);
                            linkMatches = true;
                            break;
                        }
                    }
                    if (!linkMatches.booleanValue()) {
                        BrowserFragment.currentInstance.downloadsButton.setVisibility(View.GONE);
                    }
                    MainActivity.this.currentTabId = nextTabWebView.getId();
                    this.tabAdapter.selectTab(viewHolder.getAdapterPosition() + 1);
                }
            }
            // Removal comes last so that the neighbour lookups above saw the unchanged list.
            MainActivity.this.browserTabs.remove(viewHolder.getAdapterPosition());
            this.tabAdapter.removeTab(viewHolder.getAdapterPosition());
            // Closing the last tab creates a fresh web view, shows home and closes the tab list,
            // so a tab always exists afterwards.
            if (MainActivity.this.browserTabs.size() == 0) {
                BrowserFragment.currentInstance.createWebView();
                MainActivity.this.showHome();
                MainActivity.this.hideTabList();
            }
            MainActivity.tabCountView.setText(String.valueOf(MainActivity.this.browserTabs.size()));
            // One second later the adapter is set again, which rebinds every row after the swipe.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.tabList.setAdapter(TabSwipeCallback.this.tabAdapter);
                }
            }, 1000L);
        }
    }

    /**
     * Told true when the keyboard appears and false when it goes away, as judged by watchKeyboard.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    // Runs the configured action once when the phone is turned face down.
    public SensorEventListener faceDownListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // values[2] is acceleration along the screen's z axis including gravity: about
                // +9.8 lying screen up and about -9.8 lying screen down.
                float zValue = event.values[2];
                // A reading between 9 and 10 (face up) returns at once; readings in neither range,
                // such as 0 when the phone stands upright, also do nothing.
                if (zValue > 9.0f && zValue < 10.0f) {
                    return;
                }
                // A reading between -10 and -9, for example -9.8, counts as face down;
                // actionTriggered makes only the first such reading act.
                if (zValue > -10.0f && zValue < -9.0f) {
                    if (MainActivity.this.actionTriggered) {
                        return;
                    }
                    MainActivity.this.actionTriggered = true;
                    // The three checks match the saved choice, so one action runs: 1 launches the
                    // app named in "Package_Name", 2 opens "URL_Name" in a viewer, and 0 goes to
                    // the device home screen.
                    if (MainActivity.this.faceDownAction == 1) {
                        String packageName = MainActivity.this.prefs.getString("Package_Name", null);
                        AppUtils.launchApp(MainActivity.this.getApplicationContext(), MainActivity.this.getPackageManager(), packageName);
                    }
                    if (MainActivity.this.faceDownAction == 2) {
                        MainActivity.this.savedUrl = MainActivity.this.prefs.getString("URL_Name", null);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.this.savedUrl));
                        MainActivity.this.startActivity(browserIntent);
                    }
                    if (MainActivity.this.faceDownAction == 0) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        // FLAG_ACTIVITY_NEW_TASK starts the home screen in its own task.
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(startMain);
                    }
                }
            } catch (Exception e) {
            }
        }
    };
}
