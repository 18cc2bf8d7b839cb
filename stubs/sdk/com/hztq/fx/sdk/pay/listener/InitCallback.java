/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay.listener;

public interface InitCallback {
    void onSuccess(Object result);

    void onFailure(int code, String msg);
}
