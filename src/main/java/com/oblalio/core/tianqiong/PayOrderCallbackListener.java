/*
 * Adapts the payment SDK's PayOrderListener to TianQiongPayManager.PayOrderCallback. On success it
 * forwards the order serial and pay URL from PayOrderBean, and on failure it forwards the message.
 * When callback is null, both methods do nothing.
 */
package com.oblalio.core.tianqiong;

import com.hztq.fx.sdk.pay.api.respon.PayOrderBean;
import com.hztq.fx.sdk.pay.entity.FxResult;
import com.hztq.fx.sdk.pay.listener.PayOrderListener;

class PayOrderCallbackListener implements PayOrderListener {

    final TianQiongPayManager manager;

    final TianQiongPayManager.PayOrderCallback callback;

    PayOrderCallbackListener(TianQiongPayManager manager, TianQiongPayManager.PayOrderCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReqSuccess(FxResult fxResult, String msg, PayOrderBean payOrderBean) {
        if (callback != null) {
            callback.onSuccess(payOrderBean.getTqOrderSn(), payOrderBean.getPayUrl());
        }

    }

    @Override
    public void onReqFailure(FxResult fxResult, String msg) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }
}
