package com.oblalio.core.server.observer;

import android.app.Activity;

/**
 * An SDK event for the observers: 501 onCreate, 502 onPause, 503 onResume, 504 pay success.
 */
public class EventMessage {

    private final Integer code;
    private final Activity activity;

    public EventMessage(Integer code, Activity activity) {
        this.code = code;
        this.activity = activity;
    }

    public Integer getCode() {
        return code;
    }

    public Activity getActivity() {
        return activity;
    }
}
