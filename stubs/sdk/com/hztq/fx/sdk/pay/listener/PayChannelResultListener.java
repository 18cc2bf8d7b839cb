/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay.listener;

import com.hztq.fx.sdk.pay.api.respon.PayChannelBean;
import com.hztq.fx.sdk.pay.entity.FxResult;

public interface PayChannelResultListener {
    void onReqSuccess(FxResult result, String msg, PayChannelBean bean);

    void onReqFailure(FxResult result, String msg);
}
