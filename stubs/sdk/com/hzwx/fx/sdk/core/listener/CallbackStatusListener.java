/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.listener;

/**
 * Status callback for a host request; the plug-in never calls it.
 */
public interface CallbackStatusListener<T> {
}
