/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay.api.respon;

/**
 * Pay state of one order.
 */
public class PayOrderResultBean {
    private String tqOrderSn;
    private String companyOrderSn;
    private boolean paid;

    public PayOrderResultBean(String tqOrderSn, String companyOrderSn, boolean paid) {
        this.tqOrderSn = tqOrderSn;
        this.companyOrderSn = companyOrderSn;
        this.paid = paid;
    }

    public String getTqOrderSn() {
        return tqOrderSn;
    }

    public String getCompanyOrderSn() {
        return companyOrderSn;
    }

    public boolean isPaid() {
        return paid;
    }
}
