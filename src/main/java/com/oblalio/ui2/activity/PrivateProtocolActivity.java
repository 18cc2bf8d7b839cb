/*
 * Runs initVariable, initView and initListener in that order from onCreate. The url extra is read
 * first, then the layout is inflated and the page loaded, then the back icon is wired to the same
 * handler as the system back key. Back walks the webview history before closing, so pages reached
 * through links inside the agreement are left one at a time.
 */
package com.oblalio.ui2.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;

/**
 * Shows one agreement page (user agreement, privacy policy and so on) from the "url" extra.
 */
public class PrivateProtocolActivity extends BaseActivity {

    private BaseWebView webView;
    private TextView titleTv;
    private ImageView backImg;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setContentView(UIManager.getLayout(this, "zw_res4_activity_webview"));
        webView = (BaseWebView) findViewById(UIManager.getID(this, "zw_res4_webview"));
        titleTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_title"));
        backImg = (ImageView) findViewById(UIManager.getID(this, "zw_res4_back"));

        titleTv.setText(UIManager.getString(this, "zw_res4_private_protocol_title"));
        // Links inside the agreement stay in this webview.
        webView.setWebViewClient(new WebViewClient());
        // With no url extra, the webview stays blank and only the title shows.
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void initListener() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes back one page when there is history; on the agreement's first page it closes the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
