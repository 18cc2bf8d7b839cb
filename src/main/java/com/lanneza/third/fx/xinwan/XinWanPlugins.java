/*
 * Adapts the framework's AbstractPlatformInterface to the UnionSDK singleton. init registers a
 * logout/switch handler and starts the SDK. login turns the SDK authorize code into an FxAuthInfo
 * for the stored LoginCallback, initUserInfo hands the issued token back to the SDK, and pay
 * builds a PayInfo with that token. Fields carry state between calls: mActivity is reused by
 * reportedData, logout and getSDkInfo, token feeds pay, and loginPending lets onResume relaunch an
 * interrupted login. setLoginCallback has to run before a login result or a switch-account event,
 * since those callbacks call accountCallBackLister directly.
 */
package com.lanneza.third.fx.xinwan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxFeedBackBean;
import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.FxPayResult;
import com.hzwx.fx.sdk.core.entity.FxResult;
import com.hzwx.fx.sdk.core.entity.FxSdkInfo;
import com.hzwx.fx.sdk.core.entity.FxUserBean;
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
import com.hzwx.fx.sdk.core.plugin.AbstractPlatformInterface;
import com.hzwx.fx.sdk.core.utils.AppUtil;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.usercenter.widget.ServerFloatView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XinWanPlugins extends AbstractPlatformInterface {
    private static final String TAG = "sy-third-xinwan";
    /**
     * Last activity stored by init, login or initUserInfo; reportedData, logout and getSDkInfo
     * read it, and reportedData returns early while it is null.
     */
    private Activity mActivity;
    /**
     * Access token stored by initUserInfo and copied into every PayInfo; it stays null until
     * initUserInfo runs.
     */
    private String token;
    /**
     * The SDK pay callbacks read this field rather than the pay argument, so a result goes to
     * whichever listener the latest pay call stored.
     */
    private PayResultListener payCallBack;
    private LoginCallback accountCallBackLister;
    private LogoutCallback logoutCallback;

    /**
     * Created in init and handed to UnionSDK as its logout callback; setLogoutCallback and
     * switchingAccount reuse this same instance, and it is null before init.
     */
    private UnionCallBack switchAccountCallback;
    /**
     * True from a login call until the SDK reports success or failure; onResume reads it to decide
     * whether to start login again.
     */
    private boolean loginPending = false;
    /**
     * Separator placed between the ZW_APPID meta-data value and the SDK authorize code in the code
     * sent upstream.
     */
    private String linkChar = "__xw__";

    @Override
    public void initApplication(Application application) {
        Log.w(TAG, "initApplication: ");
    }

    /**
     * Stores the activity, registers the switch-account handler, then starts UnionSDK;
     * initCallback.initFinish fires only on the SDK success path, after the shared FxUserBean is
     * marked initialized.
     */
    @Override
    public void init(Activity activity, FxInitConfig fxInitConfig, InitCallback initCallback) {
        Log.w(TAG, "init: ");
        mActivity = activity;

        switchAccountCallback = new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // A logout from the SDK is first reported to the login listener as a failure with
                // no auth info, then passed to the logout callback if one is set.
                accountCallBackLister.loginResult(FxResult.FAILURE, null, "切换账号", false);
                if (logoutCallback != null) {
                    logoutCallback.logout();
                    // Login restarts only when the WX_FX_GAME_ID meta-data equals 1296; with the
                    // empty default the player stays logged out.
                    if ("1296".equals(AppUtil.getMetaData(mActivity,"WX_FX_GAME_ID",""))){
                       login(mActivity);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        };
        // Either order of init and setLogoutCallback ends with this handler registered: before
        // init the field is null and setLogoutCallback skips registration.
        UnionSDK.getInstance().setLogoutCallBack(switchAccountCallback);
        Log.w(TAG, "init:2 " + activity.getClass().getName());
        UnionSDK.getInstance().init(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "initSucc");
                FxUserBean.getInstance().setIsInit(true);
                initCallback.initFinish();
            }

            @Override
            public void onFailure(String msg) {
                Log.i(TAG, "initFail");
            }
        });
        Log.w(TAG, "init:3");
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        Log.w(TAG, "setLoginCallback: ");
        accountCallBackLister = callback;
    }

    /**
     * Sets loginPending before calling the SDK so onResume can spot an unfinished login; both
     * result paths clear it before reporting.
     */
    @Override
    public void login(Activity activity) {
        Log.w(TAG, "login1: ");
        mActivity = activity;
        loginPending = true;
        UnionSDK.getInstance().login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                loginPending = false;
                String code = data.getAuthorizeCode();
                final String uid = data.getUnionUserAccount();

                // The upstream code is appid, separator, SDK code; for example appid 100 and code
                // abc give 100__xw__abc, and an empty appid still leaves the leading separator.
                String appid = AppUtil.getMetaData(activity, "ZW_APPID", "");
                code = appid + linkChar + code;
                Log.d(TAG, uid + ":code received");
                // Game id, secret, channel and ext info are filled in below from params and the
                // appid before success is reported.
                FxAuthInfo authInfo = new FxAuthInfo(code, uid, null);
                try {
                    JSONObject json = new JSONObject();
                    json.put("ext_info", appid);
                    authInfo.setGameId(params.getGameId(activity));
                    authInfo.setGameSecret(params.getGameSecret(activity));
                    authInfo.setChannel(params.getPlatformId(activity));
                    authInfo.setExtInfo(appid);

                } catch (JSONException e) {
                    e.printStackTrace();
                    accountCallBackLister.loginResult(FxResult.FAILURE, null, "获取联运平台信息失败", false);
                    return;
                }

                Log.i(TAG, "loginSuccess: callback succ：" + uid);
                accountCallBackLister.loginResult(FxResult.SUCCESS, authInfo, "登录成功", false);
            }

            @Override
            public void onFailure(String msg) {
                loginPending = false;
                accountCallBackLister.loginResult(FxResult.FAILURE, null, "登录发生错误", false);
            }
        });
    }

    /**
     * Stores the token for later pay calls and passes a non-VIP UnionUserInfo to the SDK, with ext
     * used as the union user account.
     */
    @Override
    public void initUserInfo(Activity activity, String token, String uid, String ext) {
        Log.w(TAG, "initUserInfo: ");
        this.token = token;
        mActivity = activity;
        UnionUserInfo userInfo = new UnionUserInfo();
        userInfo.setAccess_token(token);
        userInfo.setUnion_user_id(uid);
        userInfo.setUnion_user_account(ext);
        userInfo.setVip(false);
        //初始化渠道的登录接口
        UnionSDK.getInstance().onLoginRsp(activity, userInfo);
    }

    /**
     * Returns without calling the listener when activity or payParams is null, so the caller gets
     * no result in that case.
     */
    @Override
    public void pay(Activity activity, PlatformPayParams payParams, PayResultListener listener) {
        Log.w(TAG, "pay: " + AppUtil.toJson(payParams));
        if (activity == null || payParams == null) {
            Log.d(TAG, "pay>>>>activity or payMap is null");
            return;
        }
        payCallBack = listener;
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(payParams.getCpTradeNo());
        payInfo.setTotal_charge(payParams.getTotalFee());
        // Token comes from the last initUserInfo call and is null if that has not run.
        payInfo.setAccess_token(token);
        payInfo.setAsync_callback_url(payParams.getNotifyUrl());
        payInfo.setProduct_id(payParams.getProductId());
        payInfo.setProduct_name(payParams.getProduct());
        // getProductNumber must hold a decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise, before the SDK is reached.
        payInfo.setProduct_amount(Integer.parseInt(payParams.getProductNumber()));
        payInfo.setProduct_desc(payParams.getBody() == null ? "" : payParams.getBody());
        // A null exchange rate becomes 10; a non-null rate is truncated by intValue, so 6.5
        // becomes 6.
        payInfo.setRate(payParams.getExchangeRate() == null ? 10 : payParams.getExchangeRate().intValue());
        payInfo.setRole_id(payParams.getAppRoleId());
        payInfo.setRole_name(payParams.getAppRoleName());
        payInfo.setServer_id(payParams.getServerId());
        // A null or empty tp becomes an empty extend field.
        payInfo.setExtend(!TextUtils.isEmpty(payParams.getTp()) ? payParams.getTp() : "");
        // Currency is always CNY whatever payParams holds.
        payInfo.setCurrency_code("CNY");
        Log.e(TAG, "XW-payinfo" + payParams.getCpTradeNo());
        UnionSDK.getInstance().pay(activity, payInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "pay Success");
                if (payCallBack != null) {
                    payCallBack.finish(FxPayResult.SUCCESS, "支付成功");
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.d(TAG, "SDK buy fail");
                if (payCallBack != null) {
                    payCallBack.finish(FxPayResult.FAILURE, "支付失败" + msg);
                }

            }
        });
    }

    /**
     * Builds one role JSON and posts the matching UnionSDK call for CREATE_ROLE, ENTER_GAME and
     * UPGRADE_LEVEL; any other Report value builds the JSON and sends nothing.
     */
    @Override
    public void reportedData(Report report, RoleMessage message) {
        Log.w(TAG, "reportedData: " + report + ": " + AppUtil.toJson(message));
        if (mActivity == null || message == null) {
            return;
        }
        final JSONObject roleJson = new JSONObject();
        try {
            // The combined turn level and level string is only logged; role_level below carries
            // getLevel alone.
            String level = message.getTurnLevel() + "," + message.getLevel();
            Log.d(TAG, "reportData>>>>level-：" + level);
            roleJson.put("server_id", message.getServerId());//区服id
            roleJson.put("role_id", message.getRoleId());//角色id
            roleJson.put("role_name", message.getRoleName());//角色名
            roleJson.put("profession", "");//角色职业
            roleJson.put("combat_effectiveness", message.getBattlePower());// 角色战力
            roleJson.put("recharge_coin", 0);//累计充值数，接口中请注明单位
            roleJson.put("role_level", message.getLevel());//角色等级
            roleJson.put("online_time", 0);//在线时长 没统计
            // is_vip is true only for a positive VIP level; zero or a negative value counts as
            // non-VIP while vip_level keeps the raw number.
            int vip = message.getVipLevel();
            if (vip > 0) {
                roleJson.put("is_vip", true);//玩家在本游戏平台是否是vip 如果游戏无vip字段，需要传false
            } else {
                roleJson.put("is_vip", false);
            }
            roleJson.put("vip_level", vip);//玩家在本游戏的vip等级
            roleJson.put("vip_expiry_time", 0);//玩家在本游戏vip过期时间
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "reportData: RoleJsonErr" + e.toString());
        }
        switch (report) {
            case CREATE_ROLE:// 创建角色接口
                // Posting through a main-looper Handler runs the SDK call on the UI thread
                // whichever thread reportedData was called on; roleJson is final so the runnable
                // can capture it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UnionSDK.getInstance().roleCreate(mActivity, roleJson.toString());
                        Log.d(TAG, "心玩创角成功" + roleJson.toString());
                    }
                });

                break;

            case ENTER_GAME:// 进入游戏接口
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UnionSDK.getInstance().roleLogin(mActivity, roleJson.toString());
                        Log.d(TAG, "心玩角色登录" + roleJson.toString());
                    }
                });

                break;

            case UPGRADE_LEVEL:// 升级
                new Handler(Looper.getMainLooper()).post(()->{
                    UnionSDK.getInstance().roleUpdate(mActivity, roleJson.toString());
                    Log.d(TAG, "心玩角色升级" + roleJson.toString());

                });

                break;

        }
    }

    /**
     * 不支持
     *
     * @param reportData
     */
    @Override
    public void reportGameBehaviorEvent(Map<String, Object> reportData) {
        Log.w(TAG, "reportGameBehaviorEvent: unsupported");
    }

    /**
     * Only onExitGame ends the game, by finishing the activity, killing this process and calling
     * System.exit; onContinueGame leaves everything running.
     */
    @Override
    public void exitApp(Activity activity) {
        Log.w(TAG, "exitApp: ");
        UnionSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onContinueGame() {

            }
        });
    }

    /**
     * Always reports success; the IMEI stays empty unless canReadPhoneStateForSdkInfo passes and a
     * TelephonyManager is returned.
     */
    @Override
    public void getSDkInfo(SdkInfoCallback callback) {
        super.getSDkInfo(callback);
        Log.w(TAG, "getSDkInfo: ");
        Activity fxActivity = mActivity;
        FxSdkInfo info = new FxSdkInfo();
        String imei = "";
        info.setImei(imei);
        if (canReadPhoneStateForSdkInfo(fxActivity)) {
            TelephonyManager tm = (TelephonyManager) fxActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
                Log.w(TAG, "getSDkInfo Imei: " + imei);
                info.setImei(imei);
            }
        }
        callback.loadMsg(true, info, "");
    }

    /**
     * True only with a non-null activity, an API level below Q and READ_PHONE_STATE granted, so
     * from Q on getDeviceId is never called.
     */
    static boolean canReadPhoneStateForSdkInfo(Activity activity) {
        return activity != null
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the listener that the switch-account handler calls and re-registers that handler when
     * init has already created it.
     */
    @Override
    public void setLogoutCallback(LogoutCallback callback) {
        super.setLogoutCallback(callback);
        Log.w(TAG, "setLogoutCallback: ");
        logoutCallback = callback;
        if (switchAccountCallback != null) {
            UnionSDK.getInstance().setLogoutCallBack(switchAccountCallback);
        }
    }

    /**
     * Uses mActivity, the last activity stored by init, login or initUserInfo, not an argument.
     */
    @Override
    public void logout(boolean isExit) {
        Log.w(TAG, "logout: ");
        UnionSDK.getInstance().logout(mActivity);
    }

    /**
     * Passes switchAccountCallback explicitly, so a logout started here runs the same handler as a
     * logout raised by UnionSDK.
     */
    @Override
    public void switchingAccount(Activity activity) {
        super.switchingAccount(activity);
        Log.w(TAG, "switchingAccount: ");
        UnionSDK.getInstance().logout(activity, switchAccountCallback);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Log.w(TAG, "onCreate: ");
        UnionSDK.getInstance().onCreate(activity, bundle);
    }

    @Override
    public void onStart(Activity activity) {
        Log.w(TAG, "onStart: ");
        UnionSDK.getInstance().onStart(activity);
    }


    @Override
    public void onResume(Activity activity) {
        Log.w(TAG, "onResume: ");
        UnionSDK.getInstance().onResume(activity);
        // Login restarts only while a login is pending and ServerFloatView.action is BEFORE;
        // action is set to AFTER first so later resumes do not relaunch again.
        if (shouldRelaunchLoginOnResume(loginPending, ServerFloatView.action)) {
            Log.w(TAG, "onResume: relaunch login");
            ServerFloatView.action = ServerFloatView.ACTION.AFTER;
            login(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.w(TAG, "onPause: ");
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
    }

    /**
     * Example: pending true with BEFORE gives true; pending false, or action AFTER, gives false.
     */
    static boolean shouldRelaunchLoginOnResume(boolean loginPending, ServerFloatView.ACTION action) {
        return loginPending && action == ServerFloatView.ACTION.BEFORE;
    }

    @Override
    public void onStop(Activity activity) {
        Log.w(TAG, "onStop: ");
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.w(TAG, "onRestart: ");
        UnionSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.w(TAG, "onDestroy: ");
        UnionSDK.getInstance().onDestroy(activity);
    }

    /**
     * After the superclass runs, requestCode, resultCode and data are forwarded to UnionSDK
     * without the activity.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.w(TAG, "onActivityResult: ");
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty body: the register callback is neither stored nor invoked.
     */
    @Override
    public void setRegisterCallback(RegisterCallback callback) {
    }

    @Override
    public void setGameMenuShowCallback(String menuKey, CallbackStatusListener<HashMap<String, Object>> callback) {
    }


    /**
     * Empty body: the splash listener is never called, so no splash is shown here.
     */
    @Override
    public void showSplashView(Activity activity, FxSplashListener listener) {
    }

    @Override
    public void submitFeedback(FxFeedBackBean feedBack, CallbackStatusListener<String> callback) {
    }
}
