/*
 * Shows the browsing history from BrowserDatabase, newest first, in a RecyclerView. The user can
 * open an entry in the current tab, remove one entry by swiping it or tapping its action button,
 * or clear every entry after confirming in a dialog. Each single removal takes the entry out of
 * historyItems, reports it to the adapter, deletes its url from the database and then updates the
 * empty-state text. onCreateView builds the views and sets recyclerView and the static instance.
 * onActivityCreated runs after that and anchors its one-time hint Snackbar to the already-created
 * recyclerView.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.adapter.HistoryAdapter;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.data.web.BrowserWebView;
import com.evneza.photo.video.hider2019.browser.model.ThumbnailItem;
import com.evneza.photo.video.hider2019.browser.model.TitledUrl;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryFragment extends Fragment {

    public View rootView;
    /**
     * Set in onCreateView, so it refers to the most recently created HistoryFragment.
     */
    public static HistoryFragment instance;
    /**
     * Created only when the history is non-empty, so it stays null when the screen opens with no
     * entries.
     */
    HistoryAdapter adapter;
    TextView emptyView;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    BrowserDatabase historyDatabase;
    /**
     * In-memory copy of the history, newest first. Indexes in this list are the positions used for
     * adapter notifications, so every removal must change it before the adapter is notified.
     */
    ArrayList<TitledUrl> historyItems = new ArrayList<>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // MainActivity.current is used as the context. The flag lives in the app's default shared
        // preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.current);
        SharedPreferences.Editor editor = prefs.edit();
        boolean isHistoryVisited = prefs.getBoolean("isHistoryVisited", false);

        // Show the swipe hint only on the first visit
        if (!isHistoryVisited) {
            Snackbar snackbar = Snackbar
                    .make(recyclerView, "Swipe history card to remove history item", Snackbar.LENGTH_LONG);
            TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarText.setTextColor(Color.WHITE);
            snackbar.show();

            editor.putBoolean("isHistoryVisited", true);
            // commit() writes synchronously, so the flag is stored before this method returns and
            // the hint is not shown again on the next visit.
            editor.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keep-screen-on flag is added to the whole activity window, not just this fragment's
        // view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        rootView.startAnimation(MainActivity.current.rightInAnim);
        instance = this;

        rootView.findViewById(R.id.FLBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.current.onBackPressed();
            }
        });
        rootView.findViewById(R.id.BTNClearH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard also keeps clearHistory from running when adapter was never built.
                // That happens only when the list was empty on creation, and the list is still
                // empty then.
                if (historyItems.isEmpty()) {
                    Toast.makeText(MainActivity.current, "No History to clear", Toast.LENGTH_SHORT).show();
                    return;
                }

                clearHistory();
            }
        });
        ((TextView) rootView.findViewById(R.id.toolbar_title)).setTypeface(BrowserPrefs.loadTypeface(getActivity()));

        emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);
        historyDatabase = BrowserDatabase.getInstance(MainActivity.current);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(MainActivity.current, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Newest entries first
        historyItems = historyDatabase.getHistory();
        // Reverses in place, so the database's order is flipped. For example, A, B, C from
        // getHistory is shown as C, B, A.
        Collections.reverse(historyItems);

        if (BrowserPrefs.isNightMode(MainActivity.current)) {
            rootView.findViewById(R.id.activity_history).setBackgroundColor(Color.parseColor("#000000"));
            rootView.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#272726"));
            ((TextView) rootView.findViewById(R.id.toolbar_title)).setTextColor(getResources().getColor(R.color.night_tab_text));
            rootView.findViewById(R.id.BTNBack).setBackgroundResource(R.drawable.night_back);
            ((TextView) rootView.findViewById(R.id.BTNClearH)).setTextColor(getResources().getColor(R.color.night_tab_text));
        }


        // When there is no history, neither an adapter nor the swipe helper is attached.
        if (historyItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter = new HistoryAdapter(
                    MainActivity.current, historyItems, new HistoryAdapter.ItemClickListener() {
                @Override
                public void onItemClick(final TitledUrl item) {
                    // Passing true makes openHistoryItem load the url into the current tab, not
                    // just switch screens.
                    openHistoryItem(item.url, true);
                }
            }, new HistoryAdapter.ItemLongClickListener() {
                @Override
                public void onItemLongClick(final TitledUrl item) {
                    Snackbar snackbar = Snackbar
                            .make(recyclerView, "Swipe history card to remove history item", Snackbar.LENGTH_LONG);
                    TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    snackbarText.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }, new HistoryAdapter.ActionClickListener() {
                @Override
                public void onActionClick(final TitledUrl item) {
                    // TitledUrl does not override equals, so indexOf finds this exact instance by
                    // identity.
                    final int position = historyItems.indexOf(item);
                    // The list changes before notifyItemRemoved, because RecyclerView expects the
                    // data to be updated before it is told about the removal.
                    historyItems.remove(position);
                    adapter.notifyItemRemoved(position);
                    historyDatabase.deleteHistory(item.url);
                    updateEmptyView();

                }
            });

            recyclerView.setAdapter(adapter);
            // Swiping left or right removes the history entry
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT
                    | ItemTouchHelper.LEFT) {

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Returning false means items can never be reordered by dragging.
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                    // getAdapterPosition reflects earlier removals. For example, after item 0 is
                    // removed, the item that was at 3 reports 2, which matches historyItems.
                    int position = viewHolder.getAdapterPosition();
                    TitledUrl item = historyItems.get(position);
                    historyItems.remove(position);
                    adapter.notifyItemRemoved(position);
                    historyDatabase.deleteHistory(item.url);
                    updateEmptyView();

                }
            };


            // Without attaching the helper, the swipe callback above never fires.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        return rootView;
    }

    /**
     * loadUrl only decides whether url is loaded into the current tab. The slide animations run
     * either way.
     */
    public void openHistoryItem(final String url, final Boolean loadUrl) {
        // Hide every tab's web view, then show the current one
        for (int i = 0; i < MainActivity.current.browserTabs.size(); i++) {
            ThumbnailItem item = MainActivity.current.browserTabs.get(i);
            BrowserFragment.currentInstance.webContainer.findViewById(item.getPosition()).setVisibility(View.GONE);
        }

        // The current tab's web view is made visible again after the loop hid all of them,
        // including this one.
        BrowserFragment.currentInstance.webContainer.findViewById(MainActivity.current.currentTabId)
                           .setVisibility(View.VISIBLE);
        BrowserWebView insideWebView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(MainActivity.current.currentTabId);

        // loadUrl is a boxed Boolean, so a null here would throw a NullPointerException when
        // unboxed.
        if (loadUrl) {

            insideWebView.setVisibility(View.GONE);
            insideWebView.loadUrl(url);

        }

        // This fragment slides out while the browser view slides in on the next lines.
        rootView.startAnimation(MainActivity.current.leftOutAnim);

        BrowserFragment.currentInstance.rootView.setVisibility(View.VISIBLE);
        BrowserFragment.currentInstance.rootView.startAnimation(MainActivity.current.rightInAnim);

        // Reads HomeFragment.instance, so that fragment must already have been created.
        if (HomeFragment.instance.rootView.getVisibility() == View.VISIBLE) {
            HomeFragment.instance.rootView.setVisibility(View.GONE);
            BrowserFragment.currentInstance.rootView.setVisibility(View.VISIBLE);
        }

        // Store the current tab's url on its tab entry
        for (int i = 0; i < MainActivity.current.browserTabs.size(); i++) {
            ThumbnailItem item = MainActivity.current.browserTabs.get(i);

            // break stops at the first tab whose position equals currentTabId. The tab's name
            // keeps its old value when the web view has no url yet, and checked is reset to false.
            if (item.getPosition() == MainActivity.current.currentTabId) {
                BrowserWebView webview = (BrowserWebView) BrowserFragment.currentInstance.rootView.findViewById(MainActivity.current.currentTabId);
                if (webview.getUrl() != null) {
                    item.setName(webview.getUrl());

                }
                item.setChecked(false);

                break;
            }
        }
        // Handler() binds to the calling thread's looper. After 300 ms this view is hidden, the
        // toolbar is refreshed, and onBackPressed closes this screen.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        rootView.setVisibility(View.GONE);
                        MainActivity.current.updateToolbar();
                        MainActivity.current.onBackPressed();
                    }
                }, 300);

    }

    /**
     * Builds a custom confirmation dialog: rlCancel only dismisses it, while rlExit clears the
     * history. In night mode the dialog's background and text colours are switched.
     */
    private void clearHistory() {

        final Dialog dialog = new Dialog(MainActivity.current, R.style.CustomDialogThemeb);
        LayoutInflater inflater = MainActivity.current.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.exit_dialogb, null);
        dialog.setContentView(dialogLayout);

        TextView tv_dialogText = (TextView) dialogLayout.findViewById(R.id.tv_dialogText);
        TextView tvOk = (TextView) dialogLayout.findViewById(R.id.tvOk);

        tvOk.setText("CLEAR");
        tvOk.setTextColor(getResources().getColor(R.color.deep_grey_dark));

        tv_dialogText.setText("Clear history?");
        tvOk.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        ((TextView) dialogLayout.findViewById(R.id.tvCancel)).setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        tv_dialogText.setTypeface(BrowserPrefs.loadTypeface(getActivity()));

        dialogLayout.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (BrowserPrefs.isNightMode(getActivity())) {
            dialogLayout.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.night_edit_text_bg);
            ((TextView) dialogLayout.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            tv_dialogText.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) dialogLayout.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
        }

        dialogLayout.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The in-memory list is cleared only when the database reports success. count is
                // read before clear(), so 5 entries give notifyItemRangeRemoved(0, 5).
                if (historyDatabase.clearHistory()) {
                    int count = historyItems.size();
                    historyItems.clear();
                    adapter.notifyItemRangeRemoved(0, count);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }


    /**
     * Called after each single removal, so the empty-state text appears as soon as the last entry
     * is gone.
     */
    private void updateEmptyView() {
        if (historyItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
