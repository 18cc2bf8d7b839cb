package com.oblalio.core.status;

import java.util.Timer;

/**
 * Owns the SDK's timer: started by init, cancelled when the host activity is destroyed.
 */
public class SDKTimerTask {

    private static SDKTimerTask sInstance;

    private Timer timer;

    private SDKTimerTask() {
    }

    public static synchronized SDKTimerTask getInstance() {
        if (sInstance == null) {
            sInstance = new SDKTimerTask();
        }
        return sInstance;
    }

    /**
     * Starts a new timer; a timer left from an earlier init is cancelled first.
     */
    public synchronized void initData() {
        closeTask();
        timer = new Timer("SDKTimerTask", true);
    }

    public synchronized void closeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
