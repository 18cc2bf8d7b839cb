/*
 * Opens the h5 pay address in a BaseWebView whose client decides, for each navigation, whether the
 * page stays in the webview or goes to the system. http and https addresses keep loading in place.
 * Any other scheme is sent out as an ACTION_VIEW intent so an installed app can take it. The first
 * load carries a Referer header taken from UnionSDK.
 */
package com.oblalio.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the h5 pay address from the "h5_pay_url" extra. The page usually redirects to a wallet
 * app through a non-http(s) address, which is handed to the system; back closes the screen.
 */
public class PayRedirectActivity extends BaseActivity {

    private BaseWebView webView;
    private TextView titleTv;
    private ImageView backImg;
    private String mPayUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        mPayUrl = getIntent().getStringExtra("h5_pay_url");
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res4_activity_webview"));
        webView = (BaseWebView) findViewById(UIManager.getID(this, "zw_res4_webview"));
        titleTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_title"));
        backImg = (ImageView) findViewById(UIManager.getID(this, "zw_res4_back"));

        titleTv.setText(UIManager.getString(this, "zw_res4_pay_redirect_title"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("PayRedirectActivity url = " + url);
                // Returning false lets the webview load web addresses itself. An address with any
                // other scheme falls through to the intent below.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // 拉起支付app
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // true tells the webview not to load the address itself, whether or not an app
                // took it.
                return true;
            }
        });
        if (mPayUrl != null) {
            // Same Referer as the pay page sends.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", UnionSDK.getInstance().referer);
            webView.loadUrl(mPayUrl, extraHeaders);
        }
    }

    @Override
    protected void initListener() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen outright instead of walking the webview history.
        finish();
    }
}
