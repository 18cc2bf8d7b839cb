/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.entity;

public enum FxPayResult {
    SUCCESS,
    FAILURE
}
