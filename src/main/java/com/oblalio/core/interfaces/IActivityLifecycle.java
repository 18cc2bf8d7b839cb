/*
 * Lifecycle callbacks that a host activity passes on to the SDK. Every method except
 * onActivityResult receives the activity it comes from.
 */
package com.oblalio.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle calls the host activity forwards to the SDK.
 */
public interface IActivityLifecycle {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
