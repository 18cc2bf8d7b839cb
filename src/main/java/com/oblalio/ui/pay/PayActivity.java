/*
 * Shows an in-app payment page once the player's platform-coin balance is known. onCreate posts a
 * signed user-info request, and on state 1 it stores the coin count and game rate in SDKUserInfo's
 * static fields. It then runs initVariable and initView on the UI thread, which build a WebView
 * for the payment URL with two JavaScript bridges; any failure shows a toast and finishes. pay()
 * passes the chosen type and parameter, with the PayInfo and UnionSDK's pay callback, to
 * PayManager, and activity results are routed to PayManager as well. Back walks the web history
 * before offering a quit dialog.
 */
package com.oblalio.ui.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.Js.AccountJsInterface;
import com.oblalio.ui.Js.PayJsInterface;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui3.Js.CenterJsInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the two quit-dialog buttons bound in showDialog.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read by initVariable: PAY_INFO and PAY_USER_INFO hold Serializable PayInfo
     * and UnionUserInfo values, and PAY_URL holds a string.
     */
    public static final String PAY_INFO = "pay_info";
    public static final String PAY_URL = "pay_url";
    public static final String PAY_USER_INFO = "pay_user_info";

    private PayInfo mPayInfo;
    private UnionUserInfo mUnionUserInfo;
    private String mUrl;

    /**
     * Copied from UnionSDK.sPayInnerCallback in initVariable and handed to PayManager on every
     * pay() call.
     */
    private UnionCallBack mUnionCallBack;//支付回调
    private Button payCancelBtn;
    private Button payContinueBtn;
    private Dialog dialog = null;
    /**
     * Stays null until the user-info request succeeds, which is why onBackPressed checks it before
     * use.
     */
    private BaseWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires a logged-in user, because getUserInfo() is dereferenced for the access token.
        // The token is put into the map before putSign runs on it.
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        Map<String, Object> publicParams = ServiceInfo.getServerPublicParams();
        publicParams.put("access_token", userInfo.getAccess_token());
        publicParams = ServiceInfo.putSign(publicParams);
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        extra.put("usermenu", 1);
        // extra is put only after putSign has run, so it is outside whatever putSign derived from
        // the map.
        publicParams.put("extra", extra);
        // OkHttp invokes this callback on a worker thread, so view setup is posted to the main
        // thread with runOnUiThread.
        HttpUtil.getInstance().post("https://api.platform.example/userapi/v2/users?_action=get_info", publicParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showLongToastOnUiThread(PayActivity.this, "获取平台币失败");
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body is read once, before the status check, so every branch below works from
                // the same string.
                String resData = response.body().string();
                LogUtil.d("GET_USER_INFO response message : " + resData);
                // Success needs both HTTP 200 and a JSON state of 1. Every other outcome,
                // including a JSON parse error, shows the same toast and finishes the activity.
                if (response.code() == 200) {
                    try {
                        JSONObject jo = new JSONObject(resData);
                        if (jo.getInt("state") == 1) {
                            JSONObject dataObject = jo.getJSONObject("data");
                            int payCoin = dataObject.getInt("pay_coin");
                            double gameRate = dataObject.getDouble("game_rate");
                            // Kept in static fields of SDKUserInfo, so they outlive this activity
                            // and are not fetched again by onNewIntent.
                            SDKUserInfo.payCoin = payCoin;
                            SDKUserInfo.gameRate = gameRate;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // initVariable must come first, because initView reads mUrl,
                                    // which initVariable sets from the intent.
                                    initVariable();
                                    initView();
                                    initListener();
                                }
                            });

                        } else {
                            String msg = jo.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            UiUtil.showLongToastOnUiThread(PayActivity.this, "获取平台币失败");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UiUtil.showLongToastOnUiThread(PayActivity.this, "获取平台币失败");
                        finish();
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    UiUtil.showLongToastOnUiThread(PayActivity.this, "获取平台币失败");
                    finish();
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initVariable read the new extras, and a fresh WebView then replaces the
        // old content. The coin data fetched in onCreate is reused.
        setIntent(intent);
        initVariable();
        initView();
    }

    @Override
    protected void initVariable() {
        mUnionCallBack = UnionSDK.sPayInnerCallback;
        // getSerializableExtra returns null when the extra is missing; pay() relies on mPayInfo
        // being set here.
        mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
        mUrl = getIntent().getStringExtra(PAY_URL);
    }

    @Override
    protected void initView() {
        webView = new BaseWebView(this);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        LogUtil.d("pay_ui = " + mUrl);
        // URLs containing this substring load as they are, while all others carry the SDK's
        // Referer header. mUrl must be non-null at this point.
        if (mUrl.contains("alipay")) {
            webView.loadUrl(mUrl);
        } else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", UnionSDK.getInstance().referer);
            webView.loadUrl(mUrl, extraHeaders);
        }

        // Each bridge is pointed at this WebView. pji is exposed under its INTERFACE_NAME, and
        // cji, which also receives this activity, is exposed under JSNATIVE.
        PayJsInterface pji = new PayJsInterface();
        AccountJsInterface uji = new AccountJsInterface();
        CenterJsInterface cji = new CenterJsInterface();
        pji.setWebView(webView);
        uji.setWebView(webView);
        cji.setWebView(webView, this);
        webView.addJavascriptInterface(pji, PayJsInterface.INTERFACE_NAME);
        webView.addJavascriptInterface(cji, "JSNATIVE");

        // The WebView becomes the whole content view, replacing any earlier one when onNewIntent
        // rebuilds it.
        setContentView(webView);

    }

    @Override
    protected void initListener() {

    }

    /**
     * Writes the type and parameter into the shared PayInfo, so a later call overwrites an earlier
     * one, then lets PayManager run the payment from this activity.
     */
    public void pay(int pay_type, String param) {
        LogUtil.i("PayActivitypay type: " + pay_type + ", params: " + param);
        mPayInfo.setPay_type(pay_type);
        mPayInfo.setExtend(param);
        PayManager.getInstance().pay(this, mPayInfo, pay_type, mUnionCallBack);
    }

    // 改写物理按键——返回的逻辑
    @Override
    public void onBackPressed() {
        // Before the user-info request succeeds webView is null, so back goes straight to the quit
        // dialog.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }
    }

    public void showDialog() {
        LogUtil.d("payActivity showDialog");
        LayoutInflater inflater = LayoutInflater.from(this);
        View myView = inflater.inflate(UIManager.getLayout(this, "zw_res2_dialog_pay_quit"), null);
        // Each call builds a new dialog and rebinds both button fields, so onClick always compares
        // against the latest dialog's buttons. The layout is set on the window after show(),
        // because AlertDialog installs its own content when it is first shown.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(myView);
        payCancelBtn = (Button) myView.findViewById(UIManager.getID(this, "zw_res2_btn_pay_cancel"));
        payContinueBtn = (Button) myView.findViewById(UIManager.getID(this, "zw_res2_btn_pay_continue"));
        payCancelBtn.setOnClickListener(this);
        payContinueBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Cancel closes both the dialog and the activity, while continue only closes the dialog
        // and keeps the payment page.
        if (id == payCancelBtn.getId()) {
            dialog.dismiss();
            this.finish();
        } else if (id == payContinueBtn.getId()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("===========", "==onActivityResult==");
        // Results of activities that PayManager starts from this activity are routed back to it
        // here.
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PayActivity onSaveInstanceState " + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("PayActivity onRestoreInstanceState " + savedInstanceState.toString());
    }
}
