/*
 * Wraps the TQSDK payment SDK behind a lazily created singleton. initSDK starts the SDK, and only
 * on success fetches the pay channel list, storing it in payChannelBean for payChannelBeanToJson
 * to serialise with Gson. createPayOrder sets SDK debug logging from SdkInfo, then doGetPayOrder
 * maps TianQiongOrderParams onto PayOrderParams and answers through PayOrderCallbackListener.
 * getPayOrder and getPayOrderResult hand a caller's own listener straight to the SDK. tqAppId and
 * client_secret are copied into each request when it is built, so later changes do not affect
 * requests already built.
 */
package com.oblalio.core.tianqiong;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.hztq.fx.sdk.pay.TQSDK;
import com.hztq.fx.sdk.pay.api.requst.PayChannelParams;
import com.hztq.fx.sdk.pay.api.requst.PayOrderParams;
import com.hztq.fx.sdk.pay.api.requst.PayOrderResultParams;
import com.hztq.fx.sdk.pay.api.respon.PayChannelBean;
import com.hztq.fx.sdk.pay.entity.FxResult;
import com.hztq.fx.sdk.pay.listener.InitCallback;
import com.hztq.fx.sdk.pay.listener.PayChannelResultListener;
import com.hztq.fx.sdk.pay.listener.PayOrderListener;
import com.hztq.fx.sdk.pay.listener.PayOrderResultListener;
import com.oblalio.core.common.bean.SdkInfo;

import java.util.HashMap;

/**
 * 天穹支付SDK管理类
 */
public class TianQiongPayManager {

    private static TianQiongPayManager sInstance;

    public String tqAppId = "";
    public String client_secret = "";

    private boolean isInit = false;

    public PayChannelBean payChannelBean = null;

    private TianQiongPayManager() {
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static TianQiongPayManager getInstance() {
        if (null == sInstance) {
            sInstance = new TianQiongPayManager();
        }
        return sInstance;
    }

    public void initSDK(final Context context) {
        // Debug logging is forced on during init. createPayOrder later resets it from SdkInfo.
        TQSDK.getInstance().setDebugLogModel(true);
        TQSDK.getInstance().init(context, new InitCallback() {
            @Override
            public void onSuccess(Object result) {
                isInit = true;
                // The channel list is fetched only after a successful init. After a failure,
                // payChannelBean stays null.
                getPayChannel(context);
                Log.d("TianQiongPayManager", "onSuccess: ");
            }

            @Override
            public void onFailure(int code, String msg) {
                isInit = false;
                Log.d("TianQiongPayManager", "onFailure: " + msg);
            }
        });
    }

    private void getPayChannel(Context context) {
        PayChannelParams payParam = new PayChannelParams();
        payParam.setTqAppId(tqAppId);
        payParam.setTqClientSecret(client_secret);
        TQSDK.getInstance().getPayChannel(context, payParam, new HashMap<>(), new PayChannelResultListener() {
            @Override
            public void onReqSuccess(FxResult result, String msg, PayChannelBean bean) {
                // Stored on the singleton. Until this callback fires, payChannelBeanToJson returns
                // null.
                TianQiongPayManager.getInstance().payChannelBean = bean;
                Log.i("TianQiongPayManager", "payChannelBean payChannelBean -> " + bean.toString() + "---fx result ->" + result.toString() + "----- s=>" + msg);
            }

            @Override
            public void onReqFailure(FxResult result, String msg) {
                Log.d("TianQiongPayManager", "payChannelBean -> " + "---fx result ->" + result.toString() + "----- s=>" + msg);
            }
        });
    }

    /**
     * Unlike doGetPayOrder, this does not set the notify URLs, extra, cancel URL or
     * useCompanyOrder, and the caller's listener receives the raw SDK result.
     */
    public void getPayOrder(Context context, TianQiongOrderParams params, PayOrderListener listener) {
        PayOrderParams payOrderParam = new PayOrderParams();
        payOrderParam.setTqAppId(tqAppId);
        payOrderParam.setTqClientSecret(client_secret);
        payOrderParam.setGameOrderSn(params.gameOrderId);
        payOrderParam.setUserId(params.userId);
        payOrderParam.setRoleId(params.roleId);
        payOrderParam.setRoleName(params.roleName);
        payOrderParam.setProductId(params.productId);
        payOrderParam.setProductName(params.productName);
        payOrderParam.setServerId(params.serverId);
        payOrderParam.setServerName(params.serverName);
        payOrderParam.setMoney(params.zfAmount);
        payOrderParam.setPayChannelId(params.payChannelId);
        payOrderParam.setCompanyOrderSn(params.companyOrderId);

        TQSDK.getInstance().getPayOrder(context, payOrderParam, new HashMap<>(), listener);
    }

    /**
     * Queries one order's result by the SDK order serial, for example the one passed to
     * PayOrderCallback.onSuccess.
     */
    public void getPayOrderResult(Context context, String tqOrderSn, PayOrderResultListener listener) {
        PayOrderResultParams payOrderResultParams=new PayOrderResultParams();
        payOrderResultParams.setTqAppId(tqAppId);
        payOrderResultParams.setTqClientSecret(client_secret);
        payOrderResultParams.setTqOrderSn(tqOrderSn);

        TQSDK.getInstance().getPayOrderResult(context,payOrderResultParams,new HashMap<>(),listener);
    }

    public void createPayOrder(Context context, TianQiongOrderParams order, PayOrderCallback callback) {
            TQSDK.getInstance().setDebugLogModel(SdkInfo.getInstance().isDebugEnable());
            doGetPayOrder(context, order, callback);


    }



    private void doGetPayOrder(Context context, TianQiongOrderParams params, PayOrderCallback callback) {
        PayOrderParams payOrderParam = new PayOrderParams();
        payOrderParam.setTqAppId(tqAppId);
        payOrderParam.setTqClientSecret(client_secret);
        payOrderParam.setGameOrderSn(params.gameOrderId);
        payOrderParam.setUserId(params.userId);
        payOrderParam.setRoleId(params.roleId);
        payOrderParam.setRoleName(params.roleName);
        payOrderParam.setPayChannelId(params.payChannelId);
        payOrderParam.setProductId(params.productId);
        payOrderParam.setProductName(params.productName);
        payOrderParam.setServerId(params.serverId);
        payOrderParam.setServerName(params.serverName);
        payOrderParam.setMoney(params.zfAmount);
        payOrderParam.setCompanyOrderSn(params.companyOrderId);
        payOrderParam.setCompanyNotifyUrl(params.companyNotifyUrl);
        // tp defaults to an empty string, so extra is sent only when the caller sets it. A null tp
        // throws NullPointerException here.
        if (!params.tp.isEmpty()) {
            payOrderParam.setExtra(params.tp);//额外参数
        }
        payOrderParam.setSyncNotifyUrl(params.syncNotifyUrl);
        payOrderParam.setCancelUrl(params.cancelUrl);
        // useCompanyOrder is an int that defaults to 0 when not set.
        payOrderParam.setUseCompanyOrder(params.useCompanyOrder);


        // The callback may be null, because PayOrderCallbackListener checks for null before every
        // use.
        TQSDK.getInstance().getPayOrder(context, payOrderParam, new HashMap<>(), new PayOrderCallbackListener(this, callback));
    }

    public String payChannelBeanToJson() {
        if (payChannelBean == null) {
            // Returns null before the channel list has arrived, or if the init or channel request
            // failed.
            return null;
        } else {
           Gson gson = new Gson();
           return gson.toJson(payChannelBean);
        }
    }

    /**
     * Receives createPayOrder's outcome: onSuccess gets the SDK order serial and pay URL, and
     * onFailure gets the SDK message.
     */
    public interface PayOrderCallback {


        public void onSuccess(String orderId, String url);

        public void onFailure(String msg);
    }

    /**
     * String fields without an initialiser default to null and are passed through as they are, and
     * zfAmount is passed to setMoney unchanged. The fields that start as empty strings are safe to
     * leave unset, and tp in particular must not be null.
     */
    public static class TianQiongOrderParams {
        //游戏对应订单号
        public String gameOrderId;
        //游戏用户id
        public String userId;
        //游戏角色id
        public String roleId;
        //游戏角色名
        public String roleName;
        //商品id
        public String productId;
        //商品名称
        public String productName;
        //服务器id
        public String serverId;
        //服务器名称
        public String serverName;
        //商品价格
        public int zfAmount;
        //支付渠道ID
        public int payChannelId;
        //公司自定义订单号
        public String companyOrderId;
        //服务器回调地址
        public String companyNotifyUrl = "";

        //扩展信息
        public String tp = "";

        public String syncNotifyUrl = ""; // 同步回调地址

        public String cancelUrl = ""; // 支付取消返回地址
        /**
         * 是否使用商户自己的订单ID
         */
        public int useCompanyOrder;
    }
}
