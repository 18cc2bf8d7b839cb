/*
 * Stand-in for the third-party emulator and device-id checker library; not the real library.
 */
package com.snail.antifake.deviceid.macaddress;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class MacAddressUtils {

    /**
     * The hardware address of wlan0, else of the first non-loopback interface that has one, as
     * lower-case hex pairs joined by ':'. Returns "" when there is none.
     */
    public static String getMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            byte[] fallback = null;
            for (NetworkInterface nif : Collections.list(interfaces)) {
                if (nif.isLoopback()) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                if ("wlan0".equals(nif.getName())) {
                    return format(address);
                }
                if (fallback == null) {
                    fallback = address;
                }
            }
            return fallback == null ? "" : format(fallback);
        } catch (SocketException e) {
            return "";
        }
    }

    private static String format(byte[] address) {
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
