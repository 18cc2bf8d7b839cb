/*
 * Shows the user agreement in a webview. initView picks the URL: the first entry of UnionSDK's
 * userPrivacyConfig when it has a non-empty URL, otherwise DEFAULT_URL. It then loads that URL.
 * initVariable must run first, since it finds the webview in the inflated layout.
 */
package com.oblalio.ui2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.Privacy;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui.base.BaseWebView;

import java.util.List;

/**
 * 用户协议: the first agreement of the privacy settings, or the default agreement page.
 */
public class ProtocolFragment extends BaseFragment {

    /** Same default page as AccountLoginFragment's agreement link. */
    private static final String DEFAULT_URL = "https://cdn.privacy-host.example/sdkh5/privacy/userPrivacy";

    private View view;
    private Context mContext;
    private BaseWebView webView;

    public ProtocolFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_protocol"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        webView = AccountUiHelper.find(view, "zw_res2_webview");
    }

    @Override
    protected void initView() {
        // With a WebViewClient set, links in the page open inside this webview instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = DEFAULT_URL;
        UserPrivacyConfig config = UnionSDK.getInstance().userPrivacyConfig;
        // A missing config and a config without a list are both treated as "no list", which keeps
        // the default.
        List<Privacy> privacyList = config == null ? null : config.getPrivacyList();
        // Only the first entry is looked at; an empty first URL keeps the default even if later
        // entries have URLs.
        if (privacyList != null && !privacyList.isEmpty() && !TextUtils.isEmpty(privacyList.get(0).getUrl())) {
            url = privacyList.get(0).getUrl();
        }
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
    }
}
