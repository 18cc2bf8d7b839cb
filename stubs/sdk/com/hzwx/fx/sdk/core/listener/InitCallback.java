/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.listener;

public interface InitCallback {
    /** The plug-in has finished its init. */
    void initFinish();
}
