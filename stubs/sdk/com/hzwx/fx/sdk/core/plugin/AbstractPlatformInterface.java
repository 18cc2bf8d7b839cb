/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.hzwx.fx.sdk.core.entity.FxFeedBackBean;
import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.hzwx.fx.sdk.core.listener.CallbackStatusListener;
import com.hzwx.fx.sdk.core.listener.FxSplashListener;
import com.hzwx.fx.sdk.core.listener.InitCallback;
import com.hzwx.fx.sdk.core.listener.LoginCallback;
import com.hzwx.fx.sdk.core.listener.LogoutCallback;
import com.hzwx.fx.sdk.core.listener.PayResultListener;
import com.hzwx.fx.sdk.core.listener.RegisterCallback;
import com.hzwx.fx.sdk.core.listener.SdkInfoCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of a platform plug-in. The host creates the plug-in and forwards the game's calls
 * and the activity lifecycle to it.
 */
public abstract class AbstractPlatformInterface {

    /**
     * Platform settings the host reads from the manifest meta-data.
     */
    protected PlatformParams params = new PlatformParams();

    public abstract void initApplication(Application application);

    public abstract void init(Activity activity, FxInitConfig config, InitCallback callback);

    public abstract void setLoginCallback(LoginCallback callback);

    public abstract void login(Activity activity);

    public abstract void initUserInfo(Activity activity, String token, String uid, String ext);

    public abstract void pay(Activity activity, PlatformPayParams payParams, PayResultListener listener);

    public abstract void reportedData(Report report, RoleMessage message);

    public abstract void reportGameBehaviorEvent(Map<String, Object> reportData);

    public abstract void exitApp(Activity activity);

    public void getSDkInfo(SdkInfoCallback callback) {
    }

    public void setLogoutCallback(LogoutCallback callback) {
    }

    public abstract void logout(boolean isExit);

    public void switchingAccount(Activity activity) {
    }

    public abstract void onCreate(Activity activity, Bundle bundle);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract void setRegisterCallback(RegisterCallback callback);

    public abstract void setGameMenuShowCallback(String menuKey, CallbackStatusListener<HashMap<String, Object>> callback);

    public abstract void showSplashView(Activity activity, FxSplashListener listener);

    public abstract void submitFeedback(FxFeedBackBean feedBack, CallbackStatusListener<String> callback);
}
