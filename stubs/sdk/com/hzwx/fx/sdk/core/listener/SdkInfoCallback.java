/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.listener;

import com.hzwx.fx.sdk.core.entity.FxSdkInfo;

public interface SdkInfoCallback {
    void loadMsg(boolean success, FxSdkInfo info, String msg);
}
