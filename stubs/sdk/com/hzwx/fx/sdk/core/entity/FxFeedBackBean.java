/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Feedback the game submits through the host; the plug-in reads none of it.
 */
public class FxFeedBackBean {
}
