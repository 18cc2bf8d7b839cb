package com.oblalio.core.adapter;

import android.content.Context;
import android.content.Intent;

import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.widget.FloatViewManager;
import com.oblalio.core.utils.LogUtil;

/**
 * Connects UnionSDK's lifecycle calls to the float window. The window itself lives in
 * FloatViewService, reached through FloatViewManager, which binds to the service on creation.
 */
public class UserCenterAdapter {

    private final FloatViewManager mFloatViewManager;

    /**
     * The context must be the game's Activity, because the service builds its float views on it.
     */
    public UserCenterAdapter(Context context) {
        mFloatViewManager = new FloatViewManager(context);
    }

    /**
     * null ends the session (exit), which hides the float window.
     */
    public void setUserInfo(UnionUserInfo userInfo) {
        if (userInfo == null) {
            mFloatViewManager.hide();
        }
    }

    public void showFloatWindow() {
        mFloatViewManager.show();
    }

    public void hideFloatWindow() {
        mFloatViewManager.hide();
    }

    /**
     * Removes the float views and unbinds from the service.
     */
    public void release() {
        mFloatViewManager.release();
    }

    /**
     * The float window starts no activity for a result; the customer-service image pick is handled
     * by UnionSDK itself, so results are only logged here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("UserCenterAdapter onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }
}
