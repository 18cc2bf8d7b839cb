package com.oblalio.core.permission;

/**
 * Called once a permission request has been answered, whatever the answer.
 */
public interface PermissionCallBack {

    void onCallBack();
}
