package com.oblalio.core.utils;

import android.util.Log;

/**
 * SDK log output under one tag. Logging is on until disableLog() is called
 * (LogicAction switches it by the debug setting during init).
 */
public class LogUtil {

    private static final String TAG = "UnionSDK";

    private static boolean sEnable = true;

    private LogUtil() {
    }

    public static void enableLog() {
        sEnable = true;
    }

    public static void disableLog() {
        sEnable = false;
    }

    public static void d(String msg) {
        if (sEnable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sEnable) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void i(String msg) {
        if (sEnable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sEnable) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (sEnable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
