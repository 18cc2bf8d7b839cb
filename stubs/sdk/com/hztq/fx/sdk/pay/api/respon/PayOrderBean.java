/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay.api.respon;

/**
 * A created order: its TianQiong order sn and the page to pay it on.
 */
public class PayOrderBean {
    private String tqOrderSn;
    private String payUrl;

    public PayOrderBean(String tqOrderSn, String payUrl) {
        this.tqOrderSn = tqOrderSn;
        this.payUrl = payUrl;
    }

    public String getTqOrderSn() {
        return tqOrderSn;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
