package com.oblalio.core.server.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblalio.core.UnionApplication;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.ILogin;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.status.PayOrderInfo;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;

/**
 * Runs account and phone logins through UnionLogin, and builds the callback that reports the final
 * login result of a UnionSDK.login call back to the game.
 */
public class LoginManager {

    private static LoginManager sInstance;

    private final ILogin mLogin = new UnionLogin();

    /**
     * Application context from the last login call, used when UnionApplication has no context.
     */
    private Context mContext;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * UnionLogin picks phone or account login from userInfo itself. Every caller passes userType 1,
     * and no other type is known, so the value is only logged.
     */
    public void login(Context context, UserInfo userInfo, int userType, UnionCallBack<LoginResponse> callBack) {
        LogUtil.d("LoginManager login userType = " + userType);
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mLogin.login(context, userInfo, callBack);
    }

    /**
     * Wraps the game's login callback. Success marks the login (is_login), starts the pay order
     * check, and is then reported on the UI thread; a failure message is passed on on the UI
     * thread as well.
     */
    public class LoginInnerCallback implements UnionCallBack<LoginResponse> {

        private final UnionCallBack<LoginResponse> unionCallBack;

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public LoginInnerCallback(UnionCallBack<LoginResponse> unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(final LoginResponse response) {
            LogUtil.d("LoginInnerCallback onSuccess");
            // Read by logout and by onResume, which shows the float window only while it is true.
            Context context = UnionApplication.getContext() != null ? UnionApplication.getContext() : mContext;
            if (context != null) {
                PreferenceUtil.putBoolean(context, "is_login", true);
            }
            // Stored orders are polled from the first login on.
            UnionSDK sdk = UnionSDK.getInstance();
            if (sdk.payOrderInfo == null) {
                sdk.payOrderInfo = new PayOrderInfo();
            }
            sdk.payOrderInfo.startTimerPayOrderCheck();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onSuccess(response);
                }
            });
        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("LoginInnerCallback onFailure : " + msg);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onFailure(msg);
                }
            });
        }
    }
}
