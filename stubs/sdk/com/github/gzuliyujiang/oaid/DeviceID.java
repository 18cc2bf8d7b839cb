/*
 * Stand-in for the third-party OAID (device identifier) library; not the real library.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    /**
     * Looks up the device's OAID. No OAID provider service exists in this stand-in, so the getter
     * always gets onOAIDGetError, synchronously on the calling thread.
     */
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID not supported: no OAID provider on this device"));
    }
}
