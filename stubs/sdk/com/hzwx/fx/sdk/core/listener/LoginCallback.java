/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.listener;

import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxResult;

public interface LoginCallback {
    /**
     * @param result    login outcome
     * @param authInfo  the login data on success, null otherwise
     * @param msg       message for the game
     * @param retry     whether the host should start the login again by itself
     */
    void loginResult(FxResult result, FxAuthInfo authInfo, String msg, boolean retry);
}
