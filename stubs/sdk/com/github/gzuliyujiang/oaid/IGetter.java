/*
 * Stand-in for the third-party OAID (device identifier) library; not the real library.
 */
package com.github.gzuliyujiang.oaid;

/**
 * Receives the result of {@link DeviceID#getOAID}.
 */
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
