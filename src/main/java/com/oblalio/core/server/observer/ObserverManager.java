package com.oblalio.core.server.observer;

import com.oblalio.core.utils.LogUtil;

/**
 * Hands SDK events to observers. No observer is registered anywhere in the SDK, so an event is
 * only logged.
 */
public class ObserverManager {

    private static ObserverManager sInstance;

    private ObserverManager() {
    }

    public static synchronized ObserverManager getInstance() {
        if (sInstance == null) {
            sInstance = new ObserverManager();
        }
        return sInstance;
    }

    public void notifyObservers(EventMessage message) {
        LogUtil.d("ObserverManager event " + message.getCode());
    }
}
