/*
 * Shows the service web link from SdkServiceInfoManager's feedback info in a web view. initView
 * sets the client and loads the page once, and initListener adds nothing.
 */
package com.oblalio.ui2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui.base.BaseWebView;

/**
 * 客服中心: the customer-service page from the server's service settings.
 */
public class FeedBackFragment extends BaseFragment {

    private View view;
    private Context mContext;
    private BaseWebView webView;

    public FeedBackFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_feedback"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        // The generic find casts to the field's type, so the layout's view with this id must be a
        // BaseWebView.
        webView = AccountUiHelper.find(view, "zw_res2_webview");
    }

    @Override
    protected void initView() {
        // Pages open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        FeedbackInfo info = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        // When the feedback info or its link is missing or empty, no URL is loaded and the view
        // stays blank.
        String url = info == null ? null : info.getMenu_service_weblink();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
    }
}
