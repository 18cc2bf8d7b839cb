/*
 * Creates payment orders on the server and opens the resulting payment page. A singleton keeps the
 * current user (set by init) and order (set by init or pay), plus the Activity last passed to pay
 * in a static field shared with PayInnerCallback. pay builds the request with getPayParams and
 * asks PayHttpHelper for an order. When the SDK's paysdk is "tqsdk", the returned parameters go to
 * TianQiongPayManager; otherwise the returned h5_pay_url is opened. Either way the order number is
 * recorded as "doing" in PayOrderStatusDao before the payment page opens. PayInnerCallback relays
 * results to the caller on the UI thread and posts event 504 on success.
 */
package com.oblalio.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.UiAction;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.core.httpServer.PayHttpHelper;
import com.oblalio.core.interfaces.IPay;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.observer.EventMessage;
import com.oblalio.core.server.observer.ObserverManager;
import com.oblalio.core.tianqiong.TianQiongPayManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PayManager mInstance;
    private IPay mIPay;
    /**
     * Static so the static nested PayInnerCallback can reach it; holds the Activity from the most
     * recent pay call.
     */
    private static Activity mActivity;
    /**
     * Set only through init; getUnionUserInfo and isAntiAddiction read it.
     */
    private UnionUserInfo mUnionUserInfo;
    private PayInfo mPayInfo;
    /**
     * Order number from the latest order response, replaced on each successful request.
     */
    private String payOrderNo = "";

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
        }
        return mInstance;
    }

    public void init(UnionUserInfo userInfo, PayInfo payInfo) {
        this.mUnionUserInfo = userInfo;
        this.mPayInfo = payInfo;
    }

    /**
     * The context must be an Activity, because it is cast and kept for later UI calls; the
     * platfrom value is only logged.
     */
    public void pay(final Context context, PayInfo payInfo, int platfrom, final UnionCallBack back) {
        LogUtil.d("PayManager pay, platform is = " + platfrom);
        mPayInfo = payInfo;
        mActivity = (Activity) context;
        // Built after mPayInfo is replaced, since getPayParams reads the order from that field.
        final Map<String, Object> params = getPayParams();
        final boolean isEmulator1 = PreferenceUtil.getBoolean(context, "is_emulator1");
        final boolean isEmulator2 = PreferenceUtil.getBoolean(context, "is_emulator2");
        final boolean isEmulator3 = PreferenceUtil.getBoolean(context, "is_emulator3");
        // Order type "2" is sent only when all three stored flags are true; with true, true, false
        // it stays "1".
        String orderType = "1";
        if (isEmulator1 && isEmulator2 && isEmulator3) {
            orderType = "2";
        }
        // The dialog is hidden by the h5 branch's UI runnable and by onFailure.
        UiUtil.showProgressDialog(context);
        PayHttpHelper.getInstance().requestOrder(params, orderType, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                LogUtil.d("Presponse body requestOrder= = " + jsonObject.toString());
                // The route is chosen by the SDK's configured paysdk value, not by the platfrom
                // argument.
                if (UnionSDK.getInstance().paysdk.equals("tqsdk")) {
                    TianQiongPayManager.TianQiongOrderParams tqOrderParams;
                    try {
                        // A missing or malformed PayOrderParams object is rethrown as an unchecked
                        // exception, ending this callback.
                        tqOrderParams = new Gson().fromJson(jsonObject.getJSONObject("PayOrderParams").toString(), TianQiongPayManager.TianQiongOrderParams.class);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    LogUtil.d("Presponse body requestOrder= = " + tqOrderParams.companyOrderId);
                    payOrderNo = tqOrderParams.companyOrderId;
                    // The order is stored with the access token of the user supplied through init.
                    PayOrderStatusDao.getInstance().add(payOrderNo, "doing", PayManager.getInstance().getUnionUserInfo().getAccess_token());
                    TianQiongPayManager.getInstance().createPayOrder(context, tqOrderParams, new TianQiongPayManager.PayOrderCallback() {
                        @Override
                        public void onSuccess(String tqOrderSn, String payUrl) {
                            LogUtil.i("invokeTianQiongPay success tqOrderSn=" + tqOrderSn);
                            new UiAction().invokePayUI(mActivity, null, null, payUrl);
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            LogUtil.i("invokeTianQiongPay failed msg=" + errMsg);
                        }
                    });
                } else {
                    // Runs on the UI thread because it hides the dialog and starts activities.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.hideProgressDialog(mActivity);
                            try {
                                String h5_pay_url = jsonObject.getString("h5_pay_url");
                                payOrderNo = jsonObject.getString("order_no");
                                PayOrderStatusDao.getInstance().add(payOrderNo, "doing", PayManager.getInstance().getUnionUserInfo().getAccess_token());
                                if (h5_pay_url.contains("weixin://")) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(h5_pay_url));
                                        mActivity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        UiUtil.showLongToastOnUiThread(mActivity, "请确认已安装微信");
                                    }
                                } else {
                                    // Any other URL is shown in the SDK's own payment UI.
                                    new UiAction().invokePayUI(mActivity, null, null, h5_pay_url);
                                }
                            } catch (JSONException e) {
                                LogUtil.d("server response h5_pay_url is error : " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // The server's error text is shown to the user as a long toast.
                UiUtil.hideProgressDialog(mActivity);
                UiUtil.showLongToastOnUiThread(mActivity, errMsg);
            }
        });
    }

    /**
     * Public parameters plus the access token are signed before the order is attached, so the sign
     * covers only those fields and not the nested order map.
     */
    public Map<String, Object> getPayParams() {
        Map<String, Object> serverPublicParams = ServiceInfo.getServerPublicParams();
        serverPublicParams.put("access_token", mPayInfo.getAccess_token());
        serverPublicParams.put("sign", ServiceInfo.getSign(serverPublicParams));

        // A TreeMap keeps the order keys in alphabetical order when iterated, so the logged JSON
        // lists them sorted.
        Map<String, Object> orderParams = new TreeMap<>();
        orderParams.put("out_trade_no", mPayInfo.getOutTradeNo());
        orderParams.put("callback_url", mPayInfo.getAsync_callback_url());
        // Numeric fields are sent as strings, for example an amount of 6 becomes "6".
        orderParams.put("product_amount", String.valueOf(mPayInfo.getProduct_amount()));
        orderParams.put("product_desc", mPayInfo.getProduct_desc());
        orderParams.put("product_id", mPayInfo.getProduct_id());
        orderParams.put("product_name", mPayInfo.getProduct_name());
        orderParams.put("rate", String.valueOf(mPayInfo.getRate()));
        orderParams.put("role_id", mPayInfo.getRole_id());
        orderParams.put("role_name", mPayInfo.getRole_name());
        orderParams.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        orderParams.put("currency_code", mPayInfo.getCurrency_code());
        orderParams.put("server_id", mPayInfo.getServer_id());
        orderParams.put("pay_type", "" + mPayInfo.getPay_type());
        orderParams.put("extend", mPayInfo.getExtend());
        LogUtil.d("orderParams = " + new Gson().toJson(orderParams));
        serverPublicParams.put("order", orderParams);
        return serverPublicParams;
    }

    /**
     * Does nothing while mIPay is null.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mIPay != null) {
            mIPay.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Each call writes the current app id and channel from SdkInfo into the stored user object
     * before returning it; with no user set, a toast is shown on the last pay Activity and null is
     * returned.
     */
    public UnionUserInfo getUnionUserInfo() {
        if (mUnionUserInfo != null) {
            mUnionUserInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
            mUnionUserInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());
            LogUtil.d("getUnionUserInfo " + mUnionUserInfo);
            return mUnionUserInfo;
        } else {
            UiUtil.showShortToast(mActivity, "setUserInfo is null");
            return null;
        }
    }

    public PayInfo getPaymentInfo() {
        return mPayInfo;
    }

    /**
     * The check's outcome arrives only through back; the return value is always true. It needs
     * init to have set the user, and it signs with putSign rather than putSignAndExtraData.
     */
    public boolean isAntiAddiction(final UnionCallBack back) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("user_id", mUnionUserInfo.getUnion_user_id());
        params = ServiceInfo.putSign(params);
        PayHttpHelper.getInstance().antiAddictionForPay(params, mUnionUserInfo.getUnion_user_id(), back);
        return true;
    }

    /**
     * Wraps a caller's callback so results are delivered on the UI thread of the Activity kept by
     * pay.
     */
    public static class PayInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;

        public PayInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object data) {
            LogUtil.d("PayInnerCallback onSuccess");
            // The caller receives null rather than the data passed in; event 504 is posted right
            // after the runnable is queued, not after it has run.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });
            ObserverManager.getInstance().notifyObservers(new EventMessage(504, mActivity));
        }

        @Override
        public void onFailure(final String errorMsg) {
            LogUtil.d("PayInnerCallback onFailure :" + errorMsg);
            // With no stored Activity, the failure is passed on directly on the current thread.
            if (mActivity == null) {
                unionCallBack.onFailure(errorMsg);
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onFailure(errorMsg);
                    }
                });
            }
        }
    }
}
