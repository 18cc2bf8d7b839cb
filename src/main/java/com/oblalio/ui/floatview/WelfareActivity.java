/*
 * Builds the welfare page in two stages: initView sets up the webview and its bridges, then
 * loadWelfareUrl asks the server for the logged-in user's user-centre data and loads the gift
 * address in it. The server answer arrives through a UnionCallBack, so each callback moves to the
 * UI thread with runOnUiThread before it touches the webview or finishes. A missing user, a
 * missing gift address or a failed request each close the screen with a toast. Back steps through
 * the page history first.
 */
package com.oblalio.ui.floatview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.Js.CommonJsInterface;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui3.Js.CenterJsInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The welfare page of the float menu. Its address is the first gift entry of the user-centre
 * data (data.ui.gift[0].url, the same entry the float menu's gift button opens); the page gets
 * the same bridges as the common webview.
 */
public class WelfareActivity extends BaseActivity {

    private BaseWebView webView;
    private TextView titleTv;
    private ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    /**
     * No extras are read; the address comes from the server later, in loadWelfareUrl.
     */
    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res4_activity_webview"));
        webView = (BaseWebView) findViewById(UIManager.getID(this, "zw_res4_webview"));
        titleTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_title"));
        backImg = (ImageView) findViewById(UIManager.getID(this, "zw_res4_back"));

        titleTv.setText(UIManager.getString(this, "zw_res4_welfare_title"));
        webView.setWebViewClient(new WebViewClient());
        // Both bridges are added before any address is loaded, so they are in place when the
        // welfare page loads. CommonJsInterface goes under its INTERFACE_NAME and
        // CenterJsInterface under "JSNATIVE".
        CommonJsInterface commonJsInterface = new CommonJsInterface();
        commonJsInterface.setWebView(webView);
        webView.addJavascriptInterface(commonJsInterface, CommonJsInterface.INTERFACE_NAME);
        CenterJsInterface centerJsInterface = new CenterJsInterface();
        centerJsInterface.setWebView(webView, this);
        webView.addJavascriptInterface(centerJsInterface, "JSNATIVE");

        loadWelfareUrl();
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

    private void loadWelfareUrl() {
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            UiUtil.showShortToast(this, "请重新登录");
            finish();
            return;
        }
        // Sends the user id and access token. The answer comes back in a callback that may run off
        // the main thread, which is why both branches below post their UI work with runOnUiThread.
        new AccountManager().getUserCenterInfo(userInfo.getUnion_user_id(), userInfo.getAccess_token(),
                new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The address is pulled out on the callback's thread; only the loading or
                        // finishing is posted to the UI thread.
                        final String url = giftUrl(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(url)) {
                                    UiUtil.showShortToast(WelfareActivity.this, "暂无福利");
                                    finish();
                                } else {
                                    webView.loadUrl(url);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e(msg);
                        // The server's failure message is used as the toast text, then the screen
                        // closes.
                        UiUtil.showShortToastOnUiThread(WelfareActivity.this, msg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * data.ui.gift[0].url, or null when the data has no gift entry.
     */
    private static String giftUrl(JSONObject data) {
        // Each level may be missing. For {"ui":{"gift":[]}}, optJSONObject(0) gives null and the
        // result is null. For {"ui":{"gift":[{"url":"x"}]}}, the result is "x". The null fallback
        // in optString makes a missing url key return null rather than an empty string.
        JSONObject ui = data == null ? null : data.optJSONObject("ui");
        JSONArray gift = ui == null ? null : ui.optJSONArray("gift");
        JSONObject first = gift == null ? null : gift.optJSONObject(0);
        return first == null ? null : first.optString("url", null);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
