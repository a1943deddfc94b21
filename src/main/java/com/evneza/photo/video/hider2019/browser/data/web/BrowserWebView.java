/*
 * Has only a context constructor, so it can be created in code but not inflated from XML.
 */
package com.evneza.photo.video.hider2019.browser.data.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * One tab's page. BrowserFragment gives each one the tab's id as its view id.
 */
public class BrowserWebView extends WebView {

    public BrowserWebView(Context context) {
        super(context);
    }
}
