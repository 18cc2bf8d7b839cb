/*
 * Writes debug lines under the tag JLog only after init(true); each level method joins its
 * arguments with single spaces, so v("id", 3) logs "id 3".
 */
package com.oblalio.core.utils.log;

import android.util.Log;

/**
 * Debug log: joins all arguments into one line. Off until init(true).
 */
public class JLog {

    private static final String TAG = "JLog";

    /**
     * This flag is static and shared by all callers, and init(false) switches output off again.
     */
    private static boolean sEnable = false;

    private JLog() {
    }

    public static void init(boolean enable) {
        sEnable = enable;
    }

    public static void v(Object... args) {
        if (sEnable) {
            Log.v(TAG, join(args));
        }
    }

    public static void d(Object... args) {
        if (sEnable) {
            Log.d(TAG, join(args));
        }
    }

    public static void e(Object... args) {
        if (sEnable) {
            Log.e(TAG, join(args));
        }
    }

    private static String join(Object... args) {
        // A null array, as from d((Object[]) null), logs the word null; a null element inside the
        // array is appended as null by StringBuilder.
        if (args == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(args[i]);
        }
        return builder.toString();
    }
}
