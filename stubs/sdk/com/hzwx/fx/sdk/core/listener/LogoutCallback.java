/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.listener;

public interface LogoutCallback {
    /** The user has logged out of the platform. */
    void logout();
}
