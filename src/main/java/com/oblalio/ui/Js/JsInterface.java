package com.oblalio.ui.Js;

import com.oblalio.ui.base.BaseWebView;

/**
 * A bridge object that a page reaches through WebView.addJavascriptInterface. The host screen
 * hands it the webview it is registered on.
 */
public interface JsInterface {

    void setWebView(BaseWebView webView);
}
