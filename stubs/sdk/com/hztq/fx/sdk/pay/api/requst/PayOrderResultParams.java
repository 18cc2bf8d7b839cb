/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay.api.requst;

public class PayOrderResultParams {
    private String tqAppId;
    private String tqClientSecret;
    private String tqOrderSn;

    public String getTqAppId() {
        return tqAppId;
    }

    public void setTqAppId(String tqAppId) {
        this.tqAppId = tqAppId;
    }

    public String getTqClientSecret() {
        return tqClientSecret;
    }

    public void setTqClientSecret(String tqClientSecret) {
        this.tqClientSecret = tqClientSecret;
    }

    public String getTqOrderSn() {
        return tqOrderSn;
    }

    public void setTqOrderSn(String tqOrderSn) {
        this.tqOrderSn = tqOrderSn;
    }
}
