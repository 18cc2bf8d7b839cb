package com.oblalio.ui.base;

import android.app.Activity;

/**
 * Base of the SDK's plain activities. Subclasses call initVariable, initView and initListener
 * themselves, in the order their screen needs.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Reads intent extras and sets up fields.
     */
    protected abstract void initVariable();

    /**
     * Sets the content view and looks up the views.
     */
    protected abstract void initView();

    /**
     * Wires the listeners.
     */
    protected abstract void initListener();
}
