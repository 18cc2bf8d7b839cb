package com.oblalio.ui3.Js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.ui.base.BaseWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge for the H5 centre pages, registered as "JSNATIVE". The page can read the logged-in user
 * and close the screen that hosts it.
 */
public class CenterJsInterface {

    private BaseWebView mWebView;
    private Activity mActivity;

    /**
     * Same fields as CommonJsInterface.getUserInfo; an empty object when nobody is logged in.
     */
    @JavascriptInterface
    public String getUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                jsonObject.put("user_id", userInfo.getUnion_user_id());
                jsonObject.put("user_account", userInfo.getUnion_user_account());
                jsonObject.put("access_token", userInfo.getAccess_token());
                jsonObject.put("is_vip", userInfo.isVip());
            } else {
                LogUtil.e("CenterJsInterface getUserInfo unionUserInfo is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Closes the hosting activity. JavaScript calls arrive on a background thread, so the finish
     * is posted to the UI thread.
     */
    @JavascriptInterface
    public void closePage() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    public void setWebView(BaseWebView webView, Activity activity) {
        mWebView = webView;
        mActivity = activity;
    }
}
