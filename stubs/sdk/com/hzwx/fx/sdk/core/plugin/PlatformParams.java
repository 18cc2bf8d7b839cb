/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.plugin;

import android.content.Context;

import com.hzwx.fx.sdk.core.utils.AppUtil;

/**
 * Platform settings from the manifest meta-data FX_GAME_ID, FX_GAME_SECRET and FX_PLATFORM_ID.
 * Each is read on every call and is "" when absent.
 */
public class PlatformParams {

    public String getGameId(Context context) {
        return AppUtil.getMetaData(context, "FX_GAME_ID", "");
    }

    public String getGameSecret(Context context) {
        return AppUtil.getMetaData(context, "FX_GAME_SECRET", "");
    }

    public String getPlatformId(Context context) {
        return AppUtil.getMetaData(context, "FX_PLATFORM_ID", "");
    }
}
