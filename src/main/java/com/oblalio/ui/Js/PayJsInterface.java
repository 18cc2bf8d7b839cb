/*
 * Serves the payment page: script calls these methods to read device, payment, service and user
 * data, each turned into JSON by Gson, and to drive the hosting activity. invokePayType,
 * showPayQuitDialog and backToGame cast the WebView's Context to PayActivity, so the page must be
 * shown inside that activity. invokeTianQiongPay starts an order asynchronously, and its result
 * comes back through PayOrderCallbackImpl into notifyJs, which calls a named page function.
 * mWebView is static, so every instance uses the view from the most recent setWebView call.
 */
package com.oblalio.ui.Js;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.tianqiong.TianQiongPayManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui.pay.PayActivity;

public class PayJsInterface implements JsInterface {

    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Static, so it is shared by all instances: setting it on one instance changes it for all of
     * them.
     */
    private static BaseWebView mWebView;


    @JavascriptInterface
    public void invokePayType(int type, String extra) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  type: "+type+", extra: "+extra);
        ((PayActivity) mWebView.getContext()).pay(type, extra);
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        LogUtil.i("PayJsInterface JS 调起 showPayQuitDialog");
        ((PayActivity) mWebView.getContext()).showDialog();
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
        String content = new Gson().toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + content);
        return content;
    }

    @JavascriptInterface
    public String getPaymentInfo() {
        LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");
        // game_rate and pay_coin are overwritten with the current SDKUserInfo values on the
        // returned object before it is serialized.
        PayInfo info = PayManager.getInstance().getPaymentInfo();
        info.setGame_rate(SDKUserInfo.gameRate);
        info.setPay_coin(SDKUserInfo.payCoin);

        String content = new Gson().toJson(info);
        LogUtil.i("getPaymentInfo =  " + content);
        return content;
    }

    @JavascriptInterface
    public String getServiceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getServiceInfo");
        FeedbackInfo info = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        String content = new Gson().toJson(info);
        LogUtil.i("getServiceInfo =  " + content);
        return content;
    }

    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("PayJsInterface JS 调起 getUserInfo");
        String content = new Gson().toJson(PayManager.getInstance().getUnionUserInfo());
        LogUtil.i("getUserInfo =  " + content);
        return content;
    }

    @JavascriptInterface
    public void backToGame() {
        LogUtil.i("PayJsInterface JS 调起 backToGame");
        ((PayActivity) mWebView.getContext()).finish();
    }

    @JavascriptInterface
    public void uploadData(String type) {
        LogUtil.i("PayJsInterface JS 调起 uploadData");

    }


    @JavascriptInterface
    public String getTianQiongPayChannel() {
        LogUtil.i("PayJsInterface JS 调起 getTianQiongPayChannel");

        String content = TianQiongPayManager.getInstance().payChannelBeanToJson();
        LogUtil.i("getTianQiongPayChannel = " + content);
        return content;
    }

    @JavascriptInterface
    public void invokeTianQiongPay(String orderJson, String jsCallback) {
        LogUtil.i("PayJsInterface JS 调起 invokeTianQiongPay");
        // Gson fills TianQiongOrderParams from the JSON fields. A null or empty orderJson yields
        // null, and malformed JSON throws JsonSyntaxException.
        TianQiongPayManager.TianQiongOrderParams order = new Gson().fromJson(orderJson, TianQiongPayManager.TianQiongOrderParams.class);
        // The callback keeps jsCallback so that the order result, whenever it arrives, goes to the
        // function the page named.
        TianQiongPayManager.getInstance().createPayOrder(mWebView.getContext(), order, new PayOrderCallbackImpl(this, jsCallback));
    }


    /**
     * Does nothing if no function name was given or no WebView is set. For example, "onPay", true,
     * "A1" and "it's" build javascript:onPay(true,'A1','it\'s').
     */
    void notifyJs(String jsCallback, boolean success, String orderSn, String content) {
        if (jsCallback == null || jsCallback.isEmpty() || mWebView == null) {
            return;
        }

        // escape backslashes first so quotes stay inside the JS string literal
        String safeOrderSn = orderSn == null ? "" : orderSn.replace("\\", "\\\\").replace("'", "\\'");
        String safeMsg = content == null ? "" : content.replace("\\", "\\\\").replace("'", "\\'");
        // success is written as a bare true or false literal, while the order number and message
        // are single-quoted strings.
        String javascript = "javascript:" + jsCallback + "(" + success + ",'" + safeOrderSn + "','" + safeMsg + "')";
        // post queues loadUrl on the view's UI thread, where WebView calls must run, so notifyJs
        // can be called from any thread.
        mWebView.post(() -> mWebView.loadUrl(javascript));
    }

    @Override
    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }
}
