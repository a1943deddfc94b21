/*
 * WebView calls onShowCustomView with the video view and a callback. The client keeps both, hides
 * the page and the bars, and adds the view to videoLayout. onHideCustomView undoes each step,
 * tells WebView through the callback that the view is gone, and gives focus back to the web view.
 * The loading view, if one is given, is what WebView shows while a video buffers.
 */
package com.evneza.photo.video.hider2019.browser.data.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's full-screen video: the page's own layout and both bars are hidden and the video
 * view fills videoLayout until the page or the user leaves full screen. The listener hears each
 * switch.
 */
public class BrowserChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenToggled(boolean inFullscreen);
    }

    private View nonVideoLayout;
    private View topBar;
    private View bottomBar;
    private ViewGroup videoLayout;
    private View loadingView;
    private WebView webView;
    /**
     * Non-null exactly while in full screen; onHideCustomView uses it to tell a real exit from a
     * repeated call.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    private FullscreenListener fullscreenListener;

    public BrowserChromeClient(View nonVideoLayout, View topBar, View bottomBar, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        // INVISIBLE keeps the page laid out at its size behind the video, while the bars go GONE
        // so they take no space.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Nothing to undo if full screen was never entered or was already left, so a second call
        // does nothing and the listener is not told twice.
        if (customView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(customView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customView = null;
        customViewCallback = null;
        // Focus goes back to the page, so key input reaches it again once the video view is gone.
        webView.requestFocus();
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
