/*
 * Lists the open browser tabs as rows with a title, screenshot and close button; each
 * ThumbnailItem's getPosition value is the view id of its WebView inside
 * BrowserFragment.currentInstance.webContainer. The row handlers read and change shared state on
 * MainActivity.current and BrowserFragment.currentInstance directly. Closing a row destroys its
 * WebView, drops the tab's videoList and tabInfos entries and, when it was the current tab, shows
 * a neighbor instead. Tapping a row makes it current and refreshes the address bar, title, icon,
 * counters and download and bookmark buttons. Items whose getChecked is true are treated as
 * home-page tabs.
 */
package com.evneza.photo.video.hider2019.browser.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.data.web.BrowserWebView;
import com.evneza.photo.video.hider2019.browser.fragment.BrowserFragment;
import com.evneza.photo.video.hider2019.browser.fragment.HomeFragment;
import com.evneza.photo.video.hider2019.browser.model.SiteItem;
import com.evneza.photo.video.hider2019.browser.model.ThumbnailItem;

import java.util.ArrayList;

public class TabListAdapter extends RecyclerView.Adapter<TabListAdapter.TabViewHolder> {

	/**
	 * The constructor's list is held by reference; whoever changes it must call the notify methods
	 * below.
	 */
	private ArrayList<ThumbnailItem> tabs;

	@Override
	public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.rowlayout_tablist, parent, false);
		return new TabViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(final TabViewHolder holder, int position) {
		ThumbnailItem item = tabs.get(position);
		if (item != null){
			// Finds the tab's WebView by using the item's position value as its view id.
			WebView webView = (WebView) BrowserFragment.currentInstance.webContainer.findViewById(item.getPosition());
			String title = webView.getTitle();
			// A null or empty page title shows as "Home".
			if (title == null || title.equals(""))
				holder.title.setText("Home");
			else
				holder.title.setText(title);

			// Home-page tabs always read "Home", even if their WebView reports a title.
			if (item.getChecked())
				holder.title.setText("Home");

			if (item.getIcon() != null)
				holder.webScreenshot.setImageBitmap(item.getIcon());
			// Only the current tab's row gets the border drawable; the others get a clear
			// background.
			if (MainActivity.current.currentTabId == item.getPosition())
				holder.openTabLayout.setBackgroundResource(R.drawable.border);
			else
				holder.openTabLayout.setBackgroundColor(Color.parseColor("#00000000"));

			holder.openLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			holder.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getAdapterPosition is read at click time, so the right row is closed even
					// after rows have moved since binding.
					BrowserWebView webView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(tabs.get(holder.getAdapterPosition()).getPosition());
					// Clean up any resources used by the WebView
					BrowserFragment.currentInstance.webContainer.removeView(webView);
					webView.destroy();
					// Remove the video items of this tab from videoList
					for (int i = 0; i < BrowserFragment.currentInstance.videoList.size(); i++) {
						if (item.getPosition() == BrowserFragment.currentInstance.videoList.get(i).getPosition()) {
							BrowserFragment.currentInstance.videoList.remove(i);
							// Stepping back after a removal re-checks the entry that slid into
							// index i; two matching entries at 2 and 3 are both removed.
							i--;
						}
					}
					// Remove the entries of this tab from tabInfos
					for (int i = 0; i < MainActivity.current.tabInfos.size(); i++) {
						// webView.getId() equals this tab's position value, since the WebView was
						// found by that id.
						if (MainActivity.current.tabInfos.get(i).tabId == webView.getId()) {
							MainActivity.current.tabInfos.remove(i);
							i--;
						}
					}
					// If we just closed the current tab...
					if (MainActivity.current.currentTabId == tabs.get(holder.getAdapterPosition()).getPosition()) {
						if (holder.getAdapterPosition() != 0) {
							// Closing row 2 of 4 makes row 1 current; the first row instead hands
							// over to the row after it.
							final int position = holder.getAdapterPosition() - 1;
							webView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(tabs.get(position).getPosition());
							// Reset UI accordingly
							if (tabs.get(position).getChecked())
								MainActivity.current.showHome();
							MainActivity.current.searchField.setText(webView.getUrl());
							BrowserFragment.currentInstance.searchText.setText(webView.getTitle());
							// Any exception here falls back to the globe icon.
							try {
								BrowserFragment.currentInstance.siteIcon.setImageBitmap(webView.getFavicon());
							} catch (Exception e) {
								BrowserFragment.currentInstance.siteIcon.setImageBitmap(BitmapFactory.decodeResource(MainActivity.current.getResources(), R.drawable.browser_globe));
							}
							// Update download icon
							Boolean found = false;
							// The download button shows only when a videoList entry for the new
							// current tab has a page URL equal to its WebView's URL. currentTabId
							// still holds the closing tab's id here and is switched at the end of
							// this block.
							for (int i = 0; i < BrowserFragment.currentInstance.videoList.size(); i++) {
								SiteItem item = BrowserFragment.currentInstance.videoList.get(i);
								if (webView.getId() == item.getPosition()) {
									if (webView.getUrl().equals(item.getPageUrl())) {
										BrowserFragment.currentInstance.downloadsButton.setVisibility(View.VISIBLE);
										found = true;
										break;
									}
								}
							}
							if (!found) {
								BrowserFragment.currentInstance.downloadsButton.setVisibility(View.GONE);
							}
							// Show the new tab
							webView.setVisibility(View.VISIBLE);
							// currentTabId changes only after the download-button check above.
							MainActivity.current.currentTabId = webView.getId();
							// Redraws the new current row so it gains the border.
							MainActivity.current.tabAdapter.notifyItemChanged(position);
						} else {
							// Closing the only tab skips the handover; the empty list is dealt
							// with after removal.
							if (tabs.size() != 1) {
								final int position = holder.getAdapterPosition() + 1;
								webView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(tabs.get(position).getPosition());
								// Reset UI accordingly
								if (tabs.get(position).getChecked())
									MainActivity.current.showHome();
								MainActivity.current.searchField.setText(webView.getUrl());
								BrowserFragment.currentInstance.searchText.setText(webView.getTitle());
								try {
									BrowserFragment.currentInstance.siteIcon.setImageBitmap(webView.getFavicon());
								} catch (Exception e) {
									BrowserFragment.currentInstance.siteIcon.setImageBitmap(
											BitmapFactory.decodeResource(MainActivity.current.getResources(), R.drawable.browser_globe));
								}
								// Update download icon
								Boolean found = false;
								for (int i = 0; i < BrowserFragment.currentInstance.videoList.size(); i++) {
									SiteItem item = BrowserFragment.currentInstance.videoList.get(i);
									if (webView.getId() == item.getPosition()) {
										if (webView.getUrl().equals(item.getPageUrl())) {
											BrowserFragment.currentInstance.downloadsButton.setVisibility(View.VISIBLE);
											found = true;
											break;
										}
									}
								}
								if (!found) {
									BrowserFragment.currentInstance.downloadsButton.setVisibility(View.GONE);
								}
								// Show the new tab
								webView.setVisibility(View.VISIBLE);
								MainActivity.current.currentTabId = webView.getId();
								MainActivity.current.tabAdapter.notifyItemChanged(position);
							}
						}
					}
					// Removal comes after the handover, so the position ± 1 indexes above still
					// refer to the list before removal.
					tabs.remove(holder.getAdapterPosition());
					MainActivity.current.tabAdapter.notifyItemRemoved(holder.getAdapterPosition());
					// Closing the last tab creates a fresh WebView, shows home and closes the tab
					// list.
					if (tabs.size() == 0) {
						BrowserFragment.currentInstance.createWebView();
						MainActivity.current.showHome();
						MainActivity.current.hideTabList();
					}
					// The tab counter always shows the list size after removal.
					MainActivity.tabCountView.setText(String.valueOf(tabs.size()));
				}
			});

			holder.openLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Set first, because the WebView lookups below read currentTabId.
					MainActivity.current.currentTabId = item.getPosition();
					if (!item.getChecked()){
						BrowserFragment.currentInstance.rootView.setVisibility(View.VISIBLE);
						// Hides every tab's WebView so only the chosen one stays visible.
						for (int i = 0; i < MainActivity.current.browserTabs.size(); i++) {
							ThumbnailItem item = MainActivity.current.browserTabs.get(i);
							View webView = BrowserFragment.currentInstance.webContainer.findViewById(item.getPosition());
							webView.setVisibility(View.GONE);
						}
						final BrowserWebView webView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(MainActivity.current.currentTabId);
						webView.setVisibility(View.VISIBLE);

						//显示标题，图标
						BrowserFragment.currentInstance.searchText.setText(webView.getTitle());
						BrowserFragment.currentInstance.siteIcon.setImageBitmap(item.getThumbnail());
						//如果首页可见
						if (HomeFragment.instance.rootView.getVisibility() == View.VISIBLE) {
							MainActivity.current.searchOrOpen("", false);
						}
						// Update counters
						int thisTabVideoCount = 0;
						for (int i = 0; i < MainActivity.current.tabInfos.size(); i++) {
							int tabId = MainActivity.current.tabInfos.get(i).tabId;
						}
						// Counts videoList entries tagged with the current tab; three such entries
						// show as "3".
						for (int i = 0; i < BrowserFragment.currentInstance.videoList.size(); i++) {
							int tabId = BrowserFragment.currentInstance.videoList.get(i).getPosition();
							if (tabId == MainActivity.current.currentTabId)
								thisTabVideoCount++;
						}
						MainActivity.videoCounterView.setText(thisTabVideoCount+"");
						//显示地址栏
						MainActivity.current.searchField.setText(webView.getUrl());
						// Update download button state
						Boolean found = false;
						// The download button shows only if one of this tab's entries has a page
						// URL equal to the WebView's current URL.
						for (int i = 0; i < BrowserFragment.currentInstance.videoList.size(); i++) {
							SiteItem item = BrowserFragment.currentInstance.videoList.get(i);
							if (MainActivity.current.currentTabId == item.getPosition()) {
								if (webView.getUrl().equals(item.getPageUrl())) {
									BrowserFragment.currentInstance.downloadsButton.setVisibility(View.VISIBLE);
									found = true;
									break;
								}
							}
						}
						if (!found) {
							BrowserFragment.currentInstance.downloadsButton.setVisibility(View.GONE);
						}
					}else{
						// For a home-page tab: if home is hidden it is shown; otherwise FLRight is
						// shown for a null URL, hidden for a non-empty one, and left as it is for
						// an empty one.
						if (HomeFragment.instance.rootView.getVisibility() == View.GONE) {
							MainActivity.current.showHome();
						} else {
							final BrowserWebView webView = (BrowserWebView) BrowserFragment.currentInstance.webContainer.findViewById(item.getPosition());
							if (webView.getUrl() == null) {
								MainActivity.current.findViewById(R.id.FLRight).setVisibility(View.VISIBLE);
							} else {
								if (!webView.getUrl().equals("")) {
									MainActivity.current.findViewById(R.id.FLRight).setVisibility(View.GONE);
								}
							}
						}
						// Home-page tabs always reset both counters to zero.
						MainActivity.videoCounterView.setText("0");
						MainActivity.photoCounterView.setText("0");
					}
					// The bookmark icon follows item.getSelected, using the night or day drawable
					// set.
					if (BrowserPrefs.isNightMode(MainActivity.current)) {
						if (item.getSelected())
							MainActivity.current.bookmarkButton.setImageResource(R.drawable.night_bookmark_pressed);
						else
							MainActivity.current.bookmarkButton.setImageResource(R.drawable.night_bookmark_unpress);
					}else{
						if (item.getSelected())
							MainActivity.current.bookmarkButton.setImageResource(R.drawable.bookmark_pressed);
						else
							MainActivity.current.bookmarkButton.setImageResource(R.drawable.bookmark_unpress);
					}
					// Every row tap ends by closing the tab list.
					MainActivity.current.hideTabList();
				}
			});
		}
	}

	public class TabViewHolder extends RecyclerView.ViewHolder {
		public int defaultWidth=BrowserPrefs.screenWidth;
		Context context;
		TextView title;
		ImageButton closeButton;
		LinearLayout openLayout;
		ImageView webScreenshot;
		RelativeLayout openTabLayout;

		public TabViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.TVTitle);
			closeButton = (ImageButton) view.findViewById(R.id.BTNClose);
			openLayout = (LinearLayout) view.findViewById(R.id.LLOpen);
			webScreenshot = (ImageView) view.findViewById(R.id.IVWebSc);
			openTabLayout = (RelativeLayout) view.findViewById(R.id.RLOpenTab);
			context = view.getContext();
		}
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public TabListAdapter(ArrayList<ThumbnailItem> newItems){
		tabs = newItems;
	}

	@Override
	public int getItemCount() {
		return tabs.size();
	}

	/**
	 * MainActivity's swipe handler has already changed the list; these only tell the RecyclerView.
	 */
	public void moveTab(int fromPosition, int toPosition) {
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * Redraws only that row.
	 */
	public void selectTab(int position) {
		notifyItemChanged(position);
	}

	/**
	 * Only notifies; the caller must already have removed the item from the list.
	 */
	public void removeTab(int position) {
		notifyItemRemoved(position);
	}
}
