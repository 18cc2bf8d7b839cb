/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Init settings the host passes to a plug-in; the plug-in reads none of them.
 */
public class FxInitConfig {
}
