package com.oblalio.ui.Js;

import com.oblalio.ui.base.BaseWebView;

/**
 * Account bridge for the pay page. PayActivity creates it and hands it the webview but does not
 * register it with the page, so it offers no JavaScript methods.
 */
public class AccountJsInterface implements JsInterface {

    public AccountJsInterface() {
    }

    @Override
    public void setWebView(BaseWebView webView) {
    }
}
