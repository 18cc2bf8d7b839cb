/*
 * Hosts the H5 user centre in a webview built in code. onCreate runs initVariable, which reads the
 * "url" extra, then initView, which builds the webview, registers the bridge and sets the webview
 * as the whole content. Back first walks the webview's history and only closes the activity when
 * there is none.
 */
package com.oblalio.ui3.activity;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui3.Js.CenterJsInterface;

/**
 * The H5 user centre: a full-screen webview at the "url" extra, with CenterJsInterface registered
 * as "JSNATIVE".
 */
public class H5CenterActivity extends BaseActivity {

    private BaseWebView webView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable must run before initView, since initView loads the URL that initVariable
        // reads.
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        webView = new BaseWebView(this);
        webView.setWebViewClient(new WebViewClient());
        CenterJsInterface centerJsInterface = new CenterJsInterface();
        centerJsInterface.setWebView(webView, this);
        // Registered before loadUrl, so the first page loaded already has the bridge.
        webView.addJavascriptInterface(centerJsInterface, "JSNATIVE");
        setContentView(webView);
        // Without a "url" extra the webview stays blank and back simply closes the activity.
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        // For example, after opening two pages from the start page, two back presses return to the
        // start page and a third closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
