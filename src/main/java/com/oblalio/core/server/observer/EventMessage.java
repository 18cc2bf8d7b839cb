package com.oblalio.core.server.observer;

import android.app.Activity;

/**
 * An SDK event for the observers: 501 onCreate, 502 onPause, 503 onResume, 504 pay success.
 */
public class EventMessage {

    private final Integer code;

    public EventMessage(Integer code, Activity activity) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
