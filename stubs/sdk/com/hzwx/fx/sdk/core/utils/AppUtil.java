/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;

public class AppUtil {

    /**
     * Reads an application meta-data value as a string. Numeric-looking values arrive as numbers
     * in the Bundle, so the value is taken with get() and String.valueOf. Returns def when the
     * key is absent.
     */
    public static String getMetaData(Context context, String name, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? def : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
