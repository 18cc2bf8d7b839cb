/*
 * Shows the customer-service link in a BaseWebView. initVariable pulls the link from the init data
 * held by SdkServiceInfoManager and treats missing data as no link. initView then either loads the
 * link or closes the screen. The back icon and the system back key both go through onBackPressed,
 * which steps back through the page history before closing.
 */
package com.oblalio.ui.floatview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;

/**
 * The customer-service page: the service link the server sent with the init data
 * (FeedbackInfo.menu_service_weblink). Without a link the screen closes with a toast.
 */
public class FeedbackActivity extends BaseActivity {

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
        FeedbackInfo info = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        mUrl = info == null ? null : info.getMenu_service_weblink();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res4_activity_webview"));
        webView = (BaseWebView) findViewById(UIManager.getID(this, "zw_res4_webview"));
        titleTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_title"));
        backImg = (ImageView) findViewById(UIManager.getID(this, "zw_res4_back"));

        titleTv.setText(UIManager.getString(this, "zw_res4_feedback_title"));
        // A plain WebViewClient keeps links inside this webview instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // TextUtils.isEmpty covers both a null link and an empty one, so either case leaves with
        // the toast.
        if (TextUtils.isEmpty(mUrl)) {
            UiUtil.showShortToast(this, "暂无客服信息");
            finish();
            return;
        }
        webView.loadUrl(mUrl);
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
        // Goes back one page at a time; the screen closes only when back is pressed on the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
