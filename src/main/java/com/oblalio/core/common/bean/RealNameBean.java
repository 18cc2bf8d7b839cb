package com.oblalio.core.common.bean;

import java.io.Serializable;

/**
 * Answer of the real-name check, shown by the real-name and pay dialog screens.
 */
public class RealNameBean implements Serializable {

    private String msg;
    private boolean canCancel;
    private boolean canPay;
    private boolean realName;

    public RealNameBean() {
    }

    /**
     * @param msg       the text shown to the user
     * @param canCancel whether the screen may be closed without verifying
     * @param canPay    whether paying is allowed
     * @param realName  whether the user is already verified
     */
    public RealNameBean(String msg, boolean canCancel, boolean canPay, boolean realName) {
        this.msg = msg;
        this.canCancel = canCancel;
        this.canPay = canPay;
        this.realName = realName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }
}
