/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Host-wide state; a plug-in marks it initialised once its own init has succeeded.
 */
public class FxUserBean {
    private static final FxUserBean INSTANCE = new FxUserBean();

    private volatile boolean isInit;

    private FxUserBean() {
    }

    public static FxUserBean getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }
}
