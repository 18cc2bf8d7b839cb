/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.listener;

/**
 * Registration callback; the plug-in never calls it.
 */
public interface RegisterCallback {
}
