/*
 * Stand-in for the third-party emulator and device-id checker library; not the real library.
 */
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    /**
     * True when the android.os.Build properties look like an emulator image.
     */
    public static boolean isEmulator(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || model.contains("emulator")
                || model.contains("android sdk built for x86")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || product.startsWith("sdk_gphone");
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
