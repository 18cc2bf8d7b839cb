package com.oblalio.core.usercenter.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The "js_bridge" object of ServerFloatView's customer-service page. The page closes through the
 * panel's own close button and picks images through the WebView's file chooser, so the bridge
 * offers no JavaScript methods.
 */
public class JSBridge {

    public JSBridge(Context context, WebView webView) {
    }
}
