package com.oblalio.core.usercenter.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The "js_bridge" object of ServerFloatView's customer-service page. The page closes through the
 * panel's own close button and picks images through the WebView's file chooser, so nothing in the
 * code needs a JavaScript method yet; add @JavascriptInterface methods here when the page does.
 */
public class JSBridge {

    private final Context mContext;
    private final WebView mWebView;

    public JSBridge(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }
}
