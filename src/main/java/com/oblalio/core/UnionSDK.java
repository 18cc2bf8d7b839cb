/*
 * Acts as the single entry point a game calls for init, login, logout, payment, exit, role reports
 * and activity lifecycle events, handing most of the work to one LogicAction. setLogoutCallBack
 * must be called before init, since init fails without that callback, and onDestroy clears it
 * again. Results return through inner callbacks kept in static fields, so the latest login, pay,
 * logout and exit callbacks are shared across the process. The user set by onLoginRsp lands in
 * mUserInfo, which pay later checks field by field before the real-name check. Lifecycle events go
 * to ObserverManager, to broadcasts and to the user-center adapter's float window.
 */
package com.oblalio.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.oblalio.core.action.LogicAction;
import com.oblalio.core.adapter.UserCenterAdapter;
import com.oblalio.core.common.bean.AppInfo;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.interfaces.IActivityLifecycle;
import com.oblalio.core.interfaces.IUnionSdk;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.login.LoginManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.observer.EventMessage;
import com.oblalio.core.server.observer.ObserverManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.PayOrderInfo;
import com.oblalio.core.status.SDKTimerTask;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.tianqiong.TianQiongPayManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.log.JLog;

import java.lang.reflect.Field;
import java.lang.reflect.UndeclaredThrowableException;

import org.greenrobot.eventbus.EventBus;

public class UnionSDK implements IActivityLifecycle, IUnionSdk {
    private static UnionSDK sInstance;

    /**
     * Set only by onLoginRsp; pay fails while it is still null.
     */
    private UnionUserInfo mUserInfo;

    /**
     * Built in init only after validation passes, so the lifecycle methods check it for null in
     * case they run before init.
     */
    private UserCenterAdapter mUserCenterAdpater;

    /**
     * Created in the constructor, so it exists before init; init, login, logout, payment checks,
     * exit and role reports all go through it.
     */
    private LogicAction mLogicAction;

    public SDKUserInfo sdkUserInfo = null;

    public AppInfo appInfo;

    public PayOrderInfo payOrderInfo = null;

    public UserPrivacyConfig userPrivacyConfig = new UserPrivacyConfig();

    /**
     * Assigned only false within this class, by setLogoutCallBack.
     */
    public boolean isLogined = false;
    public boolean isHideOtherXFK = true;

    public String paysdk = "tqsdk";

    public String referer = "https://api.sdk.example";

    @Deprecated
    public boolean isRealName = false;

    /**
     * Replaced on every login call; being static, it holds only the most recent caller's callback.
     */
    public static LoginManager.LoginInnerCallback sLoginInnerCallback;

    /**
     * Set by setLogoutCallBack and cleared by onDestroy; init refuses to run while it is null, and
     * logout passes it on.
     */
    public static LogicAction.LogoutInnerCallback sLogoutInnerCallback;

    /**
     * Replaced on each pay call before the argument checks, so failures from those checks go to
     * the new callback.
     */
    public static PayManager.PayInnerCallback sPayInnerCallback;

    public static LogicAction.ExitInnerCallback sExitInnerCallback;

    private UnionSDK() {
        mLogicAction = new LogicAction();
    }

    public static UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    /**
     * A null callBack throws instead of being reported. The call also marks the SDK as not logged
     * in, and it must come before init.
     */
    @Override
    public void setLogoutCallBack(UnionCallBack callBack) {
        LogUtil.d("UnionSDK setLogoutCallBack");
        if (callBack == null) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        UnionSDK.getInstance().isLogined = false;
        sLogoutInnerCallback = mLogicAction.new LogoutInnerCallback(callBack);
    }

    /**
     * Checks run in this order: a null callBack throws RuntimeException, while a null context or a
     * missing logout callback is reported through the init callback's onFailure and ends init.
     * Only after these pass does it build the adapter, start LogicAction.init, bind both
     * float-view services and initialise the payment manager.
     */
    @Override
    public void init(Context context, UnionCallBack callBack) {
        Log.d("UnionSDK", ">>> init() called <<<");
        LogUtil.d("UnionSDK init");
        // These two steps run before validation, so even a failing init replaces sdkUserInfo and
        // reinitialises the timer data.
        sdkUserInfo = new SDKUserInfo();
        SDKTimerTask.getInstance().initData();
        LogicAction.InitInnerCallback initInnerCallback = mLogicAction.new InitInnerCallback(callBack);
        //判断
        if (callBack == null) {
            throw new RuntimeException("UnionSDK init fail,UnionCallBack can not be null");
        }
        if (context == null) {
            LogUtil.e("UnionSDK init fail,context can not be null");
            initInnerCallback.onFailure("UnionSDK init fail,context can not be null");
            return;
        }
        if (sLogoutInnerCallback == null) {
            LogUtil.e("UnionSDK init fail,請把setLogoutCallBack放在init接口前調用");
            // The failure is shown on this context, which the inner callback reads from mLogicAction.
            mLogicAction.setContext(context);
            initInnerCallback.onFailure("UnionSDK init fail,請把setLogoutCallBack放在init接口前調用");
            return;
        }

        mUserCenterAdpater = new UserCenterAdapter(context);
        mLogicAction.init(context, initInnerCallback);

        ServerFloatView.mContext = context;
        // Binding is asynchronous: serverFloatViewBinder stays null until onServiceConnected runs,
        // and BIND_AUTO_CREATE starts the service if it is not running yet.
        context.bindService(new Intent(context, ServerFloatView.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serverFloatViewBinder = (ServerFloatView.ServerFloatViewBinder) service;
            }

            // Nothing is cleared here, so the static binder keeps its last value after a
            // disconnect.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);

        context.bindService(new Intent(context, FloatViewService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                floatViewServiceBinder = (FloatViewService.FloatViewServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
        Log.i("UnionSDK", "init~~~~");
        Log.i("UnionSDK", "UnionSDK payChannelBean~~~~~~~~~~init");

        TianQiongPayManager.getInstance().initSDK(context);
    }

    /**
     * Filled in asynchronously by init's service connections; roleLogout checks
     * floatViewServiceBinder for null before using it.
     */
    public static ServerFloatView.ServerFloatViewBinder serverFloatViewBinder;
    public static FloatViewService.FloatViewServiceBinder floatViewServiceBinder;

    /**
     * A null callBack throws; a null context fails through the new inner callback. Otherwise
     * LogicAction.login does the work and answers through sLoginInnerCallback.
     */
    @Override
    public void login(Context context, UnionCallBack<LoginResponse> callBack) {
        JLog.d("UnionSDK login");
        sLoginInnerCallback = LoginManager.getInstance().new LoginInnerCallback(callBack);
        if (callBack == null) {
            throw new RuntimeException("UnionCallBack<LoginResponse> can not be null.");
        }
        if (context == null) {
            LogUtil.e("UnionSDK login fail,context can not be null");
            sLoginInnerCallback.onFailure("UnionSDK login fail,context can not be null");
            return;
        }

        mLogicAction.login(context, sLoginInnerCallback);
    }

    /**
     * Expects a non-null user and an init that built the adapter. It overwrites the user's account
     * with the value UserDao returns for "cur" and its id with the static SDKUserInfo.userId,
     * shares the user with the adapter and UserManager, then copies account, id and token into a
     * UserInfo for a real-name check run with no callback.
     */
    @Override
    public void onLoginRsp(Context context, UnionUserInfo user) {
        LogUtil.d("UnionSDK onLoginRsp");
        LogUtil.d("UnionSDK UnionUserInfo = " + user);
        user.setUnion_user_account(UserDao.getInstance().findPassword("cur"));
        user.setUnion_user_id(SDKUserInfo.userId);
        mUserCenterAdpater.setUserInfo(user);
        mUserInfo = user;
        UserManager.getInstance().setUserInfo(mUserInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(user.getUnion_user_account());
        userInfo.setUid(user.getUnion_user_id());
        userInfo.setToken(user.getAccess_token());
        mLogicAction.checkRealName(userInfo, null);
    }

    /**
     * The varargs callBack is not used; the result goes to the callback registered by
     * setLogoutCallBack, and payCoin is reset to 0 first.
     */
    @Override
    public void logout(Context context, UnionCallBack... callBack) {
        SDKUserInfo.payCoin = 0;
        mLogicAction.logout(context, mUserCenterAdpater, sLogoutInnerCallback);
    }

    /**
     * A null callBack throws; a null context, a null payInfo or no logged-in user fail through
     * sPayInnerCallback. When all checks pass, the payment goes on through
     * LogicAction.checkRealName2 with the caller's own callBack.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack callBack) {
        LogUtil.d("UnionSDK pay");
        LogUtil.d("setUserInfo = " + mUserInfo);
        LogUtil.d("payInfo = " + payInfo);

        sPayInnerCallback = new PayManager.PayInnerCallback(callBack);
        if (callBack == null) {
            throw new RuntimeException("UnionSDK pay fail,UnionCallBack can not be null");
        }
        if (context == null) {
            LogUtil.e("UnionSDK pay fail,context can not be null");
            sPayInnerCallback.onFailure("UnionSDK pay fail,context can not be null");
            return;
        }
        if (payInfo == null) {
            LogUtil.e("UnionSDK pay fail, payInfo can not be null");
            sPayInnerCallback.onFailure("UnionSDK pay fail, payInfo can not be null");
            return;
        }
        // Every declared PayInfo field except union_extend, pay_type and synthetic ones is
        // scanned; a null value or an Integer equal to 0 is only logged and payment continues. For
        // example, a field x holding 0 logs "x can not be 0".
        Field[] fields = payInfo.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                if (field.getName().equals("union_extend") || field.getName().equals("pay_type") || field.isSynthetic()) {

                } else {
                    if (field.get(payInfo) == null) {
                        LogUtil.e(field.getName() + " can not be " + field.get(payInfo));
                    } else if (field.get(payInfo).getClass().getName().equals("java.lang.Integer") && ((Integer) field.get(payInfo)) == 0) {
                        LogUtil.e(field.getName() + " can not be " + field.get(payInfo));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (mUserInfo == null) {
            LogUtil.e("UnionSDK pay fail, user not logged in, mUserInfo is null");
            sPayInnerCallback.onFailure("UnionSDK pay fail, user not logged in, mUserInfo is null");
            return;
        }
        LogUtil.d("pay mUserInfo=" + mUserInfo);
        // Unlike the PayInfo scan, a null here fails payment: the first null field found, skipping
        // union_app_id, union_channel and synthetic fields, is reported as "<name> can not be
        // null" and the method returns.
        Field[] userInfoField = mUserInfo.getClass().getDeclaredFields();
        for (Field field : userInfoField) {
            field.setAccessible(true);
            try {
                if (field.getName().equals("union_app_id") || field.getName().equals("union_channel") || field.isSynthetic()) {
                    continue;
                }
                if (field.get(mUserInfo) == null) {
                    String msg = field.getName() + " can not be " + field.get(mUserInfo);
                    LogUtil.e("pay userInfo field null: " + msg);
                    sPayInnerCallback.onFailure(msg);
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        LogUtil.d("pay paysdk=" + UnionSDK.getInstance().paysdk);

        mLogicAction.checkRealName2(mUserInfo.getUnion_user_id(), mUserInfo, payInfo, callBack);

    }


    /**
     * A null callBack throws; a null context answers onContinueGame at once instead of starting
     * the exit flow.
     */
    @Override
    public void exit(Context context, ExitCallBack callBack) {
        LogUtil.d("UnionSDK exit");
        sExitInnerCallback = mLogicAction.new ExitInnerCallback(mUserCenterAdpater, callBack);
        if (callBack == null) {
            throw new RuntimeException("UnionSDK exit fail,UnionCallBack can not be null");
        }
        if (context == null) {
            LogUtil.e("UnionSDK exit fail,context can not be null");
            sExitInnerCallback.onContinueGame();
            return;
        }

        mLogicAction.exit(context);
    }

    /**
     * The four role methods differ only in the code passed to roleBehavior: 0 for create, 1 for
     * login, 2 for update and 3 for logout. In debug mode sdkData is also shown as a toast.
     */
    @Override
    public void roleCreate(Context context, String sdkData) {
        LogUtil.d("UnionSDK roleCreate = ", sdkData);
        mLogicAction.roleBehavior(context, sdkData, 0);
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, sdkData, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void roleLogin(Context context, String sdkData) {
        LogUtil.d("UnionSDK roleLogin = ", sdkData);
        mLogicAction.roleBehavior(context, sdkData, 1);
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, sdkData, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void roleUpdate(Context context, String sdkData) {
        LogUtil.d("UnionSDK roleUpdate = ", sdkData);
        mLogicAction.roleBehavior(context, sdkData, 2);
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, sdkData, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also closes the float view's activity once the FloatViewService binder has connected.
     */
    @Override
    public void roleLogout(Context context, String sdkData) {
        LogUtil.d("UnionSDK roleLogout = ", sdkData);
        mLogicAction.roleBehavior(context, sdkData, 3);
        if (floatViewServiceBinder != null) {
            floatViewServiceBinder.closeActivity();
        }
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, sdkData, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each lifecycle event reaches ObserverManager with its own code: 501 here, 502 in onPause and
     * 503 in onResume.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d("UnionSDK onCreate");
        ObserverManager.getInstance().notifyObservers(new EventMessage(501, activity));
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionSDK onStart");
    }

    /**
     * The float window is shown only when the stored is_login flag is true and init has built the
     * adapter.
     */
    @Override
    public void onResume(Activity activity) {
        LogUtil.d("UnionSDK onResume");
        if (PreferenceUtil.getBoolean(activity.getApplicationContext(), "is_login")) {
            if (mUserCenterAdpater != null) {
                mUserCenterAdpater.showFloatWindow();
            }
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage(503, activity));
        activity.sendBroadcast(new Intent().setAction("com.dalan.onResume"));
    }

    /**
     * Hides the float window whatever the login flag, then notifies observers and broadcasts the
     * pause.
     */
    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionSDK onPause");
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.hideFloatWindow();
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage(502, activity));
        activity.sendBroadcast(new Intent().setAction("com.dalan.onPause"));
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionSDK onStop");
        activity.sendBroadcast(new Intent().setAction("com.dalan.onStop"));
    }

    /**
     * Resets is_login and drops the logout callback, so a later init fails until setLogoutCallBack
     * is called again. It then stops the heartbeat, releases the adapter and closes both timers.
     */
    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionSDK onDestroy");
        PreferenceUtil.putBoolean(activity.getApplicationContext(), "is_login", false);
        sLogoutInnerCallback = null;
        if (mUserCenterAdpater != null) {
            // 停止心跳
            EventBus.getDefault().post(new HeartbeatEvent(false));
            mUserCenterAdpater.release();
        }
        if (payOrderInfo != null) {
            payOrderInfo.closeTimer();
        }
        SDKTimerTask.getInstance().closeTask();
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d("UnionSDK onRestart");
    }

    /**
     * Every result goes to the adapter first. Any exception, including a NullPointerException when
     * no upload callback is waiting, is printed and swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionSDK onActivityResult");
        LogUtil.d("UnionSDK onActivityResult:" + resultCode);
        try {
            if (mUserCenterAdpater != null) {
                mUserCenterAdpater.onActivityResult(requestCode, resultCode, data);
            }

            if (requestCode == ServerFloatView.IMG_PICK) {
                // The picked image's Uri is passed on as a one-element array; a cancelled pick,
                // which brings no data, is answered with null. The callback is then cleared so
                // that it is answered only once.
                Uri[] uris = data == null || data.getDataString() == null ? null : new Uri[]{Uri.parse(data.getDataString())};
                ServerFloatView.mUploadMessage.onReceiveValue(uris);
                ServerFloatView.mUploadMessage = null;
            }


        } catch (UndeclaredThrowableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
