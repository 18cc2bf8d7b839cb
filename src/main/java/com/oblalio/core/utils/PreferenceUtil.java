package com.oblalio.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK settings, all kept in the SharedPreferences file "oblalio_sdk".
 * The int forms take an account and store the value under "account_key", one value per account.
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "oblalio_sdk";

    private PreferenceUtil() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, false when absent
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * @return the stored value, 0 when absent
     */
    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * @return the stored value, null when absent
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * @return the value stored for this account, 0 when absent
     */
    public static int getInt(Context context, String account, String key) {
        return getPreferences(context).getInt(account + "_" + key, 0);
    }

    public static void putInt(Context context, String account, String key, int value) {
        getPreferences(context).edit().putInt(account + "_" + key, value).apply();
    }
}
