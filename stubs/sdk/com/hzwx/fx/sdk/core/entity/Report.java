/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Kinds of role data the game reports.
 */
public enum Report {
    CREATE_ROLE,
    ENTER_GAME,
    UPGRADE_LEVEL
}
