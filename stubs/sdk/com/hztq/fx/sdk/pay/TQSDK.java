/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hztq.fx.sdk.pay.api.requst.PayChannelParams;
import com.hztq.fx.sdk.pay.api.requst.PayOrderParams;
import com.hztq.fx.sdk.pay.api.requst.PayOrderResultParams;
import com.hztq.fx.sdk.pay.api.respon.PayChannelBean;
import com.hztq.fx.sdk.pay.api.respon.PayOrderBean;
import com.hztq.fx.sdk.pay.api.respon.PayOrderResultBean;
import com.hztq.fx.sdk.pay.entity.FxResult;
import com.hztq.fx.sdk.pay.listener.InitCallback;
import com.hztq.fx.sdk.pay.listener.PayChannelResultListener;
import com.hztq.fx.sdk.pay.listener.PayOrderListener;
import com.hztq.fx.sdk.pay.listener.PayOrderResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pay SDK entry. Orders live in memory only, and no order is ever paid here: a result query
 * answers unpaid.
 * Every callback is posted to the main looper, so it runs after the call has returned.
 */
public class TQSDK {
    private static final String TAG = "TQSDK";

    /** Pay page; the TianQiong order sn is appended. */
    private static final String PAY_PAGE_URL = "https://pay.tq.example/pay?sn=";

    private static final TQSDK INSTANCE = new TQSDK();

    /** Orders by TianQiong order sn. */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private volatile boolean debugLog;

    private TQSDK() {
    }

    public static TQSDK getInstance() {
        return INSTANCE;
    }

    public void setDebugLogModel(boolean debug) {
        debugLog = debug;
    }

    public void init(Context context, InitCallback callback) {
        log("init");
        if (context == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(FxResult.CODE_PARAM_ERROR, "context 为空");
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Answers the pay channels this SDK offers.
     *
     * @param extra extra request fields; not used
     */
    public void getPayChannel(Context context, PayChannelParams params, HashMap<String, Object> extra,
                              PayChannelResultListener listener) {
        log("getPayChannel appId=" + params.getTqAppId());
        String error = checkApp(params.getTqAppId(), params.getTqClientSecret());
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReqFailure(FxResult.failure(FxResult.CODE_PARAM_ERROR, error), error);
                }
            });
            return;
        }
        List<PayChannelBean.PayChannel> channels = new ArrayList<>();
        channels.add(new PayChannelBean.PayChannel(1, "扫码支付"));
        channels.add(new PayChannelBean.PayChannel(2, "网银支付"));
        PayChannelBean bean = new PayChannelBean(channels);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReqSuccess(FxResult.success(), "获取成功", bean);
            }
        });
    }

    /**
     * Creates an order and answers its TianQiong order sn and pay page URL. With
     * useCompanyOrder 1 the company order sn is used as the TianQiong order sn.
     *
     * @param extra extra request fields; not used
     */
    public void getPayOrder(Context context, PayOrderParams params, HashMap<String, Object> extra,
                            PayOrderListener listener) {
        log("getPayOrder companyOrderSn=" + params.getCompanyOrderSn() + " money=" + params.getMoney());
        String error = checkApp(params.getTqAppId(), params.getTqClientSecret());
        if (error == null && params.getMoney() <= 0) {
            error = "金额必须大于0";
        }
        if (error == null && TextUtils.isEmpty(params.getCompanyOrderSn())) {
            error = "商户订单号为空";
        }
        if (error != null) {
            String reason = error;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReqFailure(FxResult.failure(FxResult.CODE_PARAM_ERROR, reason), reason);
                }
            });
            return;
        }
        String tqOrderSn = params.getUseCompanyOrder() == 1 ? params.getCompanyOrderSn() : newOrderSn();
        ORDERS.putIfAbsent(tqOrderSn, new Order(params.getTqAppId(), params.getCompanyOrderSn()));
        PayOrderBean bean = new PayOrderBean(tqOrderSn, PAY_PAGE_URL + tqOrderSn);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReqSuccess(FxResult.success(), "下单成功", bean);
            }
        });
    }

    /**
     * Answers whether an order created for this app id has been paid.
     *
     * @param extra extra request fields; not used
     */
    public void getPayOrderResult(Context context, PayOrderResultParams params, HashMap<String, Object> extra,
                                  PayOrderResultListener listener) {
        log("getPayOrderResult tqOrderSn=" + params.getTqOrderSn());
        String error = checkApp(params.getTqAppId(), params.getTqClientSecret());
        Order order = TextUtils.isEmpty(params.getTqOrderSn()) ? null : ORDERS.get(params.getTqOrderSn());
        if (error == null && (order == null || !order.appId.equals(params.getTqAppId()))) {
            error = "订单不存在";
        }
        if (error != null) {
            String reason = error;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReqFailure(FxResult.failure(FxResult.CODE_ORDER_NOT_FOUND, reason), reason);
                }
            });
            return;
        }
        PayOrderResultBean bean = new PayOrderResultBean(params.getTqOrderSn(), order.companyOrderSn, false);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReqSuccess(FxResult.success(), "未支付", bean);
            }
        });
    }

    private static String checkApp(String appId, String clientSecret) {
        if (TextUtils.isEmpty(appId)) {
            return "tqAppId 为空";
        }
        if (TextUtils.isEmpty(clientSecret)) {
            return "tqClientSecret 为空";
        }
        return null;
    }

    /** "TQ" + milliseconds + a process-wide sequence number, so no two calls get the same sn. */
    private static String newOrderSn() {
        return "TQ" + System.currentTimeMillis() + String.format("%06d", SEQUENCE.incrementAndGet());
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private void log(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    private static class Order {
        final String appId;
        final String companyOrderSn;

        Order(String appId, String companyOrderSn) {
            this.appId = appId;
            this.companyOrderSn = companyOrderSn;
        }
    }
}
