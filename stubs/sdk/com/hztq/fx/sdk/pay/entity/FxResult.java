/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay.entity;

/**
 * Outcome of a pay SDK request: a code (0 on success) and a message.
 */
public class FxResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_PARAM_ERROR = 1001;
    public static final int CODE_ORDER_NOT_FOUND = 1002;

    private final int code;
    private final String msg;

    public FxResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static FxResult success() {
        return new FxResult(CODE_SUCCESS, "成功");
    }

    public static FxResult failure(int code, String msg) {
        return new FxResult(code, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "FxResult{code=" + code + ", msg='" + msg + "'}";
    }
}
