package com.oblalio.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the SDK's fragments. Subclasses inflate their own layout in onCreateView and keep the
 * root view themselves; once it exists, this class runs initVariable, initView and initListener in
 * that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    /**
     * Looks up the views and sets up fields.
     */
    protected abstract void initVariable();

    /**
     * Fills the views.
     */
    protected abstract void initView();

    /**
     * Wires the listeners.
     */
    protected abstract void initListener();

    /**
     * No-op click handler; subclasses override it and may call it through super.
     */
    @Override
    public void onClick(View v) {
    }
}
