/*
 * Carries one TianQiong order result back to the page. Each instance holds the PayJsInterface and
 * the script function name from one invokeTianQiongPay call, and passes success (order number and
 * pay URL) or failure (error message) to notifyJs.
 */
package com.oblalio.ui.Js;

import com.oblalio.core.tianqiong.TianQiongPayManager;
import com.oblalio.core.utils.LogUtil;

class PayOrderCallbackImpl implements TianQiongPayManager.PayOrderCallback {
    final PayJsInterface payJsInterface;
    final String jsCallback;
    PayOrderCallbackImpl(PayJsInterface payJsInterface, String jsCallback) {
        this.payJsInterface = payJsInterface;
        this.jsCallback = jsCallback;
    }

    @Override
    public void onSuccess(String tqOrderSn, String tqOrderPayUrl) {
        LogUtil.i("invokeTianQiongPay success tqOrderSn=" + tqOrderSn);
        payJsInterface.notifyJs(jsCallback, true, tqOrderSn, tqOrderPayUrl);
    }

    @Override
    public void onFailure(String errorMsg) {
        LogUtil.i("invokeTianQiongPay failed msg=" + errorMsg);
        // The order number is sent as an empty string, so the page's second argument is ''.
        payJsInterface.notifyJs(jsCallback, false, "", errorMsg);
    }
}
