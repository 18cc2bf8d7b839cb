/*
 * Shows a titled web page in a WebView that carries both the CommonJsInterface and
 * CenterJsInterface bridges, or hands the URL to another app. onCreate reads the intent extras,
 * builds the view and loads the page, then wires the back button. The URL comes from "type_url"
 * unless "ActivityType" matches one of four titles that map to fixed pages, and ActivityType also
 * becomes the title text. Links to another scheme or host leave the WebView through ACTION_VIEW,
 * and Back walks the WebView history before closing.
 */
package com.oblalio.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.ui.Js.CommonJsInterface;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui3.Js.CenterJsInterface;

public class CommonWebviewActivity extends BaseActivity {

    private BaseWebView webView;
    private TextView zw_float_btn_account_title;
    private ImageView zw_float_btn_account_back;

    private String mActivityType;
    private String mActivityTypeUrl;
    private boolean openExternalBrowser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        // This extra must be present: initView switches on it and shows it as the title, and a
        // switch on a null String throws NullPointerException.
        mActivityType = getIntent().getStringExtra("ActivityType");
        mActivityTypeUrl = getIntent().getStringExtra("type_url");
        openExternalBrowser = getIntent().getBooleanExtra("open_external_browser", false);
    }

    @Override
    protected void initView() {

        setContentView(UIManager.getLayout(this, "zw_activity_common_webview"));

        webView = (BaseWebView) findViewById(UIManager.getID(this, "zw_common_webview"));
        zw_float_btn_account_title = (TextView) findViewById(UIManager.getID(this, "zw_float_btn_account_title"));
        zw_float_btn_account_back = (ImageView) findViewById(UIManager.getID(this, "zw_float_btn_account_back"));

        WebSettings webSetting = webView.getSettings();
        //关闭webviewcache
        webSetting.setAppCacheEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.d("shouldOverrideUrlLoading = "+url);
                Uri link = Uri.parse(url);
                // getUrl can be null; String.valueOf turns that into "null", which has no scheme
                // or authority, so every link then counts as another origin.
                Uri page = Uri.parse(String.valueOf(view.getUrl()));
                // Only the page's own origin stays in this WebView, which carries the SDK's JS bridges.
                boolean samePage = TextUtils.equals(link.getScheme(), page.getScheme())
                        && TextUtils.equals(link.getAuthority(), page.getAuthority());
                if ((url.startsWith("http:") || url.startsWith("https:")) && samePage) {
                    return false;
                } else {
                    // 自行处理非http(s)开头的请求,拉起第三方app; other origins' pages open in the system browser
                    try {

                        // If no app handles the URL, the exception is caught and the link is
                        // simply dropped. True is still returned so the WebView never loads it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load, with no prompt.
                handler.cancel();
            }
        });

        CommonJsInterface commonJsInterface = new CommonJsInterface();
        CenterJsInterface centerJsInterface = new CenterJsInterface();
        // CenterJsInterface gets the activity as well as the view, and the page reaches it under
        // "JSNATIVE".
        centerJsInterface.setWebView(webView, this);
        webView.addJavascriptInterface(centerJsInterface, "JSNATIVE");
        commonJsInterface.setWebView(webView);
        webView.addJavascriptInterface(commonJsInterface, CommonJsInterface.INTERFACE_NAME);

        // For titles other than the four below, "type_url" must be non-null, because contains and
        // loadUrl are called on it.
        String URL = mActivityTypeUrl;

        switch (mActivityType) {
            case "VIP 服务":
                URL = "https://h5.union-sdk.example/customService/aboutVip.html";
                break;
            case "常见问题":
                URL = "https://h5.union-sdk.example/customService/help/";
                break;
            case "积分说明":
                URL = "https://h5.union-sdk.example/customService/scoreExplain.html";
                break;
            case "VIP 专属客服":
                URL = "https://h5.union-sdk.example/customService/vip.html";
                break;
        }

        zw_float_btn_account_title.setText(mActivityType);
        JLog.v(URL);
        // The external route is taken when the extra is set or the URL carries "cktype=browser".
        // finish runs only after startActivity succeeds; otherwise the page loads here instead.
        if (openExternalBrowser || URL.contains("cktype=browser")) {
            try {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL));
                startActivity(intent);
                finish();
            }catch (Exception e){
                e.printStackTrace();
                webView.loadUrl(URL);
            }

        } else {

            webView.loadUrl(URL);
        }

    }

    @Override
    protected void initListener() {

        zw_float_btn_account_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView, and the activity closes only
        // once there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
