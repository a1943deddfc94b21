/*
 * Stands in for Unity Ads 2.x's com.unity3d.ads.webview.WebView: the SDK's web view, a platform
 * WebView. The app only calls the platform's static setWebContentsDebuggingEnabled through it.
 */
package com.unity3d.ads.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
