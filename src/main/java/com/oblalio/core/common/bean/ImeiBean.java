package com.oblalio.core.common.bean;

/**
 * The device's MEID and the IMEIs of its two SIM slots, each null when unreadable.
 */
public class ImeiBean {

    private String meid;
    private String imei1;
    private String imei2;

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }
}
