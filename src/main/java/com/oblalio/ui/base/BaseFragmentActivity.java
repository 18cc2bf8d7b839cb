package com.oblalio.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the activities that host fragments. Its onCreate is the plain FragmentActivity one and
 * does not call setContentView, so subclasses can still request window features. Subclasses call
 * initVariable, initView and initListener themselves.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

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

    /**
     * No-op click handler; subclasses that listen for clicks override it.
     */
    public void onClick(View v) {
    }
}
