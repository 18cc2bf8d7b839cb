/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Device information a plug-in reports to the host.
 */
public class FxSdkInfo {
    private String imei;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
