package com.oblalio.ui3.Js;

import android.app.Activity;

import com.oblalio.ui.base.BaseWebView;

/**
 * Bridge for the H5 centre pages, registered as "JSNATIVE". It offers no JavaScript methods.
 */
public class CenterJsInterface {

    public void setWebView(BaseWebView webView, Activity activity) {
    }
}
