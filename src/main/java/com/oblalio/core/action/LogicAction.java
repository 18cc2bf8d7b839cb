/*
 * Runs the SDK's startup, login, logout, payment, real-name, phone-binding and exit flows, handing
 * most screens to UiAction and the network work to AccountHttpHelper and the managers. Startup is
 * a chain: init stores the info singletons and fetches the UI config, and that reply decides when
 * userPrivacy runs. Once privacy is agreed, it schedules OAID lookup and runs the permission
 * check, then emulator detection, then activation. isSdkInit, timer and isRunActivity are shared
 * across these steps so each only happens once. The inner callback classes cast mContext to
 * Activity, so the stored context must be an Activity when they fire.
 */
package com.oblalio.core.action;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.oblalio.core.UnionApplication;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.adapter.UserCenterAdapter;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.InitInfoBean;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.interfaces.ILogicAction;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.permission.PermissionCallBack;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.TimeUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class LogicAction implements ILogicAction {

    /**
     * Replaced by init and exit as well as setContext; the inner callbacks and several UI calls
     * read whichever context was stored last.
     */
    private Context mContext;
    private SdkInfo mSdkInfo;
    private DeviceInfo mDeviceInfo;

    /**
     * Set to true only by activate, and read by check and activate, so activation is requested at
     * most once per instance.
     */
    private boolean isSdkInit = false;
    /**
     * The caller's init callback, later passed to activate and told whether activation succeeded.
     */
    private UnionCallBack unionCallBack;

    /**
     * login writes these two fields on every call, even when the SDK is not yet initialised.
     */
    private Context loginContext;
    private UnionCallBack<LoginResponse> loginInnerCallback;

    /**
     * Only swaps the stored context; the info singletons are not touched, so isSDKInit still
     * depends on init having run.
     */
    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Resets the "is_login" flag to false on every init, so logout reports failure until another
     * part of the SDK sets it again. Debug logging is configured before the UI config request, so
     * the request's own logs follow the SdkInfo debug setting.
     */
    @Override
    public void init(Context context, UnionCallBack initCallback) {
        mContext = context;
        this.unionCallBack = initCallback;
        mSdkInfo = SdkInfo.getInstance().init(context.getApplicationContext());
        mDeviceInfo = DeviceInfo.getInstance().init(context.getApplicationContext());
        setDebugMode(mSdkInfo.isDebugEnable());
        PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
        fetchUiConfig();
    }

    /**
     * Polls the privacy-agreement preference; it is created at most once and cancelled and cleared
     * by userPrivacy(true).
     */
    private Timer timer;

    /**
     * Chooses how privacy consent is resolved from the UI config reply. If no userPrivacyConfig is
     * set, or the request fails or throws, consent is treated as given at once. Otherwise a timer
     * checks the "isAgreePrivacyPolicy" preference 200 ms after start and then every 1000 ms, and
     * userPrivacy decides what to do with each reading.
     */
    private void fetchUiConfig() {
        try {
            fetchUiConfig(new UnionCallBack() {
                @Override
                public void onSuccess(Object result) {
                    if (UnionSDK.getInstance().userPrivacyConfig == null) {
                        userPrivacy(true);
                    } else {
                        // The null check keeps a second success from starting another polling
                        // timer.
                        if (timer == null) {
                            timer = new Timer();
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    boolean isAgreePrivacyPolicy = PreferenceUtil.getBoolean(mContext, "isAgreePrivacyPolicy");
                                    userPrivacy(isAgreePrivacyPolicy);
                                }
                            }, 200, 1000L);
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    userPrivacy(true);
                }
            });
        } catch (Exception e) {
            Log.d("fetchUiConfig", e.getMessage());
            userPrivacy(true);
        }
    }

    /**
     * Both static helpers only write the "show_float_pop" preference; reading it is left to other
     * parts of the SDK.
     */
    public static void showOtherFloatPop(Context context) {
        PreferenceUtil.putBoolean(context, "show_float_pop", true);
    }

    public static void hideOtherFloatPop(Context context) {
        PreferenceUtil.putBoolean(context, "show_float_pop", false);
    }

    /**
     * Latches after the policy screen is launched so that later false readings from the timer,
     * once a second, do not open it again.
     */
    private boolean isRunActivity;

    /**
     * Runs its decision on the main looper, so the timer thread never touches the UI or the timer
     * field directly. The float-pop preference write below happens synchronously, before the
     * posted runnable runs. It is repeated on every call, including each timer tick.
     */
    private void userPrivacy(boolean isAgree) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Not agreed: open the policy screen once if the config asks for a dialog. If the
                // config does not ask for one, call again with true, which posts a second runnable
                // that takes the agreed path.
                if (!isAgree) {
                    if (isRunActivity) {
                        return;
                    }
                    if (UnionSDK.getInstance().userPrivacyConfig.isOpenDialog()) {
                        isRunActivity = true;
                        new UiAction().invokeRelevantPolicy(mContext);
                    } else {
                        userPrivacy(true);
                    }
                } else {
                    // Agreed: stop polling first so no further ticks arrive, then start sensors,
                    // the OAID lookup and the permission check.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (UnionSDK.floatViewServiceBinder != null) {
                        UnionSDK.floatViewServiceBinder.registerSensor();
                    }
                    try {
                        // This Handler is built inside a runnable on the main looper, so the OAID
                        // lookup starts on the main thread 2000 ms later. It is skipped when an
                        // OAID other than "UNKNOWN" is already known.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (DeviceInfo.oaid == null || DeviceInfo.oaid.equals("UNKNOWN")) {
                                    DeviceID.getOAID(mContext, new IGetter() {
                                        @Override
                                        public void onOAIDGetComplete(String oaid) {
                                            // A successful lookup stores the OAID and sends a
                                            // second activation request through oaidActivate; a
                                            // failure only records the exception message as the
                                            // status.
                                            DeviceInfo.oaid_status = "成功";
                                            DeviceInfo.oaid = oaid;
                                            oaidActivate();
                                        }

                                        @Override
                                        public void onOAIDGetError(Exception e) {
                                            DeviceInfo.oaid_status = e.getMessage();
                                        }
                                    });
                                }
                            }
                        }, 2000);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        DeviceInfo.oaid_status = e.getMessage();
                    }
                    // Runs at once, without waiting for the delayed OAID lookup.
                    check(mContext);
                }
            }
        });
        if (UnionSDK.getInstance().isHideOtherXFK) {
            hideOtherFloatPop(mContext);
        } else {
            showOtherFloatPop(mContext);
        }
    }

    /**
     * Skipped once activation has been requested; otherwise the permission step runs first and,
     * when it calls back, emulator detection and activation follow.
     */
    private void check(Context context) {
        if (!isSdkInit) {
            checkAndRequestPermission(context, new PermissionCallBack() {
                @Override
                public void onCallBack() {
                    LogUtil.d("checkAndRequestPermission");
                    startEmulatorService(context);
                }
            });
        }
    }

    /**
     * Builds the same signed field set as toActivate, now with the OAID known, and sends it to a
     * separate endpoint; the reply is not handled here.
     */
    private void oaidActivate() {
        Map<String, Object> initParams = new HashMap<>();
        initParams.put("app_id", SdkInfo.getInstance().getAppId());
        initParams.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        initParams.put("action_type", "active");
        initParams.put("time", TimeUtil.unixTimeString());
        initParams.put("extra", DeviceInfo.getInstance().getExtraData());
        initParams.put("app_version", DeviceInfo.getInstance().getVersionCode() + "");
        initParams.put("os", "1");
        initParams.put("clientid", mDeviceInfo.getIMEI());
        initParams = ServiceInfo.putSignAndExtraData(initParams);
        AccountHttpHelper.getInstance().oaidActivate(initParams);
    }

    /**
     * The first message is logged before disableLog takes effect, so it is only dropped if logging
     * was already off.
     */
    private void setDebugMode(boolean debugMode) {
        JLog.init(debugMode);
        if (debugMode) {
            LogUtil.d("UnionSDK had open debug model");
            LogUtil.enableLog();
        } else {
            LogUtil.d("UnionSDK had zw_res2_c debug model");
            LogUtil.disableLog();
        }
    }

    /**
     * The single detection result is written under three preference keys. If detection throws,
     * activation still runs, so a detection error never blocks startup.
     */
    private void startEmulatorService(Context context) {
        try {
            boolean isEmulator = EmulatorDetectUtil.isEmulator(context);
            PreferenceUtil.putBoolean(context, "is_emulator1", isEmulator);
            PreferenceUtil.putBoolean(context, "is_emulator3", isEmulator);
            PreferenceUtil.putBoolean(context, "is_emulator2", isEmulator);
            activate(context, unionCallBack);
            LogUtil.d("LogicAction-startEmulatorService1");
        } catch (Exception e) {
            LogUtil.d("LogicAction-startEmulatorService2");
            activate(context, unionCallBack);
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * The flag is set right after the request is sent, not when it succeeds, so a failed
     * activation is not retried here.
     */
    private void activate(Context context, UnionCallBack initInnerCallback) {
        if (!isSdkInit) {
            toActivate(context, initInnerCallback);
            isSdkInit = true;
        }
    }

    /**
     * Fields are added to the map and then ServiceInfo adds the signature and extra data, so any
     * field added after the signing call would not be covered by it. The "os" value is fixed at
     * "1".
     */
    private void toActivate(Context context, UnionCallBack initInnerCallback) {
        LogUtil.d("LogicAction-toActivate");
        Map<String, Object> initParams = new HashMap<>();
        initParams.put("app_id", SdkInfo.getInstance().getAppId());
        initParams.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        initParams.put("action_type", "active");
        initParams.put("time", TimeUtil.unixTimeString());
        initParams.put("extra", DeviceInfo.getInstance().getExtraData());
        initParams.put("app_version", DeviceInfo.getInstance().getVersionCode() + "");
        initParams.put("os", "1");
        initParams.put("clientid", mDeviceInfo.getIMEI());
        initParams = ServiceInfo.putSignAndExtraData(initParams);
        LogUtil.d("AccountHttpHelper.getInstance().activate");
        AccountHttpHelper.getInstance().activate(initParams, new UnionCallBack<InitInfoBean>() {
            @Override
            public void onSuccess(InitInfoBean initInfoBean) {
                // The reply carries two images, and the one matching the current screen
                // orientation is stored: for example, a device in landscape stores
                // getHorizontalImg.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    SdkInfo.getInstance().setGameRight(initInfoBean.getHorizontalImg());
                } else {
                    SdkInfo.getInstance().setGameRight(initInfoBean.getVerticalImg());
                }
                // The init callback gets null on success, or the server message on failure.
                initInnerCallback.onSuccess(null);
            }

            @Override
            public void onFailure(String msg) {
                initInnerCallback.onFailure(msg);
            }
        });
    }

    /**
     * The SDK version goes in twice: parsed with Double.valueOf at the top level, which throws
     * NumberFormatException for a non-numeric version (caught by the caller), and as the raw
     * string inside "extra". Only putSign is applied here, not putSignAndExtraData. The reply body
     * is dropped, and the callback only gets "success" or the failure message.
     */
    private void fetchUiConfig(UnionCallBack uiConfigCallback) {
        LogUtil.d("LogicAction-fetchUiConfig");
        Map<String, Object> initParams = new HashMap<>();
        initParams.put("app_id", SdkInfo.getInstance().getAppId());
        initParams.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        initParams.put("time", TimeUtil.unixTimeString());
        initParams.put("sdk_version", Double.valueOf(SdkInfo.getInstance().getSdkVersion()));

        Map<String, Object> extra = new HashMap<>();
        extra.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        extra.put("package_name", mContext.getPackageName());
        extra.put("paysdk", UnionSDK.getInstance().paysdk);
        initParams.put("extra", extra);

        initParams = ServiceInfo.putSign(initParams);
        AccountHttpHelper.getInstance().getUiConfig(initParams, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                uiConfigCallback.onSuccess("success");
            }

            @Override
            public void onFailure(String msg) {
                uiConfigCallback.onFailure(msg);
            }
        });
    }

    /**
     * Requests READ_PHONE_STATE only when the config enables it, the app targets API 28 or lower,
     * and the configured wait has passed since the last request. In every other case, and on any
     * exception, the callback runs at once.
     */
    private void checkAndRequestPermission(Context context, PermissionCallBack callBack) {
        if (UnionSDK.getInstance().userPrivacyConfig.requestPermissions) {
            // The configured wait is in hours, and 3600000 converts it to milliseconds. For
            // example, a last request at time T and a wait of 24 give T + 86,400,000 ms as the
            // earliest time for the next request.
            long clickTime = PreferenceUtil.getLong(UnionApplication.getContext(), "requestPermissionsTime") + UnionSDK.getInstance().userPrivacyConfig.requestPermissionsTime * 3600000;
            try {
                int targetSdk = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
                if (targetSdk <= 28) {
                    if (System.currentTimeMillis() > clickTime) {
                        // The request time is saved right after asking, whatever the user answers,
                        // so the wait starts again from this request.
                        UiUtil.requestSelfPermission(context, 258, callBack, new String[]{Manifest.permission.READ_PHONE_STATE});
                        PreferenceUtil.putLong(UnionApplication.getContext(), "requestPermissionsTime", System.currentTimeMillis());
                    } else {
                        callBack.onCallBack();
                    }
                } else {
                    callBack.onCallBack();
                }
            } catch (Exception e) {
                callBack.onCallBack();
                e.printStackTrace();
            }
        } else {
            callBack.onCallBack();
        }
    }

    /**
     * Asks only for those of the three permissions that are not yet granted, and makes no request
     * when all are granted.
     */
    private void checkAndRequestPermission(Context context) {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissions.size() != 0) {
            UiUtil.requestSelfPermission(context, permissions.toArray(new String[0]));
        }
    }

    /**
     * isSDKInit only checks that init stored its context and info objects, not that activation
     * succeeded. The login UI opens only when the float view's action is not BEFORE, and the
     * action is then set to BEFORE, so repeated calls do nothing until it changes again.
     */
    @Override
    public void login(Context context, UnionCallBack<LoginResponse> callBack) {
        loginInnerCallback = callBack;
        loginContext = context;

        if (isSDKInit()) {
            JLog.d("UnionSDK invokeLoginUI");
            if (ServerFloatView.action != ServerFloatView.ACTION.BEFORE) {
                new UiAction().invokeLoginUI(context);
                ServerFloatView.action = ServerFloatView.ACTION.BEFORE;
            }
        } else {
            JLog.e("UnionSDK not init yet");
            callBack.onFailure("UnionSDK not init yet");
        }
    }

    /**
     * The heartbeat-off event is posted before the login check, so it is sent even when the result
     * is failure. The result depends only on the "is_login" preference, which this method leaves
     * unchanged.
     */
    @Override
    public void logout(Context context, final UserCenterAdapter userCenterAdapter, UnionCallBack logoutCallback) {
        EventBus.getDefault().post(new HeartbeatEvent(false));
        boolean isLogin = PreferenceUtil.getBoolean(UnionApplication.getContext(), "is_login");
        if (isLogin) {
            LogUtil.d("UnionSDK logout onSuccess");
            logoutCallback.onSuccess(null);
        } else {
            LogUtil.d("UnionSDK logout onFailure");
            logoutCallback.onFailure("没有登录");
        }
    }

    /**
     * PayManager is loaded with the order before the anti-addiction check, which decides between
     * the restriction dialog and the pay UI. On failure the message is only logged and no screen
     * is shown.
     */
    @Override
    public void pay(final Context context, final UnionUserInfo unionUserInfo, final PayInfo payInfo) {
        LogUtil.d("UnionSDK invokePayUI");
        PayManager.getInstance().init(unionUserInfo, payInfo);
        PayManager.getInstance().isAntiAddiction(new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isShowAntiAddition) {
                if (isShowAntiAddition) {
                    new UiAction().invokeAntiAddictionDialog(context);
                } else {
                    new UiAction().invokePayUI(context, unionUserInfo, payInfo, SDKUserInfo.payUrl);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d(msg);
            }
        });
    }

    /**
     * Opens the pay UI directly without the anti-addiction check, using the same PayManager setup
     * as pay.
     */
    public void pay2(final Context context, UnionUserInfo unionUserInfo, PayInfo payInfo) {
        PayManager.getInstance().init(unionUserInfo, payInfo);
        new UiAction().invokePayUI(context, unionUserInfo, payInfo, SDKUserInfo.payUrl);
    }

    /**
     * Asks for the real-name state in the "login" scene with an empty amount. A null reply, an
     * already real-named user or a failed request all go on to checkBindTel; only an explicit
     * not-real-named reply opens the real-name screen. The UI opens on mContext, not on a context
     * passed in.
     */
    @Override
    public void checkRealName(final UserInfo userInfo, final UnionCallBack unionCallBack) {
        JLog.v("实名");
        new AccountManager().checkRealName(userInfo.getUid(), "", "login", new UnionCallBack<RealNameBean>() {

            @Override
            public void onSuccess(RealNameBean realNameBean) {
                JLog.v("实名", realNameBean);
                if (realNameBean != null && !realNameBean.isRealName()) { //未实名
                    new UiAction().invokeRealNameUI(mContext, realNameBean, userInfo);
                } else { //已实名
                    checkBindTel(userInfo, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("checkBindTel", "checkRealName2");
                checkBindTel(userInfo, null);
            }
        });
    }

    /**
     * Asks for the real-name state in the "pay" scene, with the order total as a string. Not
     * real-named opens the real-name screen, using a UserInfo built from the union account, id and
     * token. Real-named with isCanPay opens the pay dialog. A null reply, any other case or a
     * failed request goes straight to pay2.
     */
    @Override
    public void checkRealName2(final String uid, final UnionUserInfo unionUserInfo, final PayInfo payInfo, UnionCallBack unionCallBack) {
        new AccountManager().checkRealName(uid, String.valueOf(payInfo.getTotal_charge()), "pay", new UnionCallBack<RealNameBean>() {
            @Override
            public void onSuccess(RealNameBean realNameBean) {
                JLog.v(realNameBean);
                if (realNameBean != null) {
                    if (!realNameBean.isRealName()) { //未实名
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserAccount(unionUserInfo.getUnion_user_account());
                        userInfo.setUid(unionUserInfo.getUnion_user_id());
                        userInfo.setToken(unionUserInfo.getAccess_token());
                        new UiAction().invokeRealNameUI2(mContext, realNameBean, userInfo, unionUserInfo, payInfo);
                    } else if (realNameBean.isCanPay()) {
                        new UiAction().invokePayDialog(mContext, realNameBean, unionUserInfo, payInfo);
                    } else {
                        pay2(mContext, unionUserInfo, payInfo);
                    }
                } else {
                    pay2(mContext, unionUserInfo, payInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                pay2(mContext, unionUserInfo, payInfo);
            }
        });
    }

    /**
     * A bound phone, or an unbound phone once the "is_remind_bind_phone" preference is set, turns
     * the heartbeat on. An unbound phone without that preference opens the bind-phone screen
     * instead. On failure nothing is posted and the message is only logged.
     */
    @Override
    public void checkBindTel(final UserInfo userInfo, UnionCallBack unionCallBack) {
        new AccountManager().checkBindTel(userInfo, new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isBindTel) {
                if (!isBindTel) { //未绑手机号
                    boolean is_remind_bind_phone = PreferenceUtil.getBoolean(mContext, "is_remind_bind_phone");
                    if (!is_remind_bind_phone) { //未绑手机号展示提醒绑手机弹框
                        new UiAction().invokeBindPhoneUI(mContext, userInfo.getToken(), userInfo.getUid());
                    } else {
                        EventBus.getDefault().post(new HeartbeatEvent(true));
                    }
                } else { //已绑手机号
                    EventBus.getDefault().post(new HeartbeatEvent(true));
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d(msg);
            }
        });
    }

    @Override
    public void exit(Context context) {
        LogUtil.d("UnionSDK invokeExitUI");
        mContext = context;
        new UiAction().invokeExitUI(context);
    }

    /**
     * The token comes from UserManager's current user, so a user must be set there before this is
     * called.
     */
    @Override
    public void roleBehavior(Context context, String roleData, int actionType) {
        new AccountManager().roleBehavior(UserManager.getInstance().getUserInfo().getAccess_token(), roleData, actionType);
    }

    /**
     * True once init has stored the context and both info singletons.
     */
    private boolean isSDKInit() {
        if (mContext != null && mSdkInfo != null && mDeviceInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Sends init results to the wrapped callback on the UI thread. On failure it also shows a
     * dialog that cannot be cancelled, and its button ends the process with System.exit(0).
     */
    public class InitInnerCallback implements UnionCallBack {

        /**
         * The wrapped caller callback; the inner classes only forward to it on the UI thread.
         */
        private UnionCallBack unionCallBack;

        public InitInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object result) {
            LogUtil.d("InitInnerCallback onSuccess");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });
        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("InitInnerCallback onFailure : " + msg);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onFailure(msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("初始化失败,退出游戏");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * On success, "is_login" is cleared before the wrapped callback runs, so a later logout
     * reports failure. On failure, a toast shows the message and the wrapped callback gets it.
     */
    public class LogoutInnerCallback implements UnionCallBack {

        private UnionCallBack unionCallBack;

        public LogoutInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object result) {
            PreferenceUtil.putBoolean(UnionApplication.getContext(), "is_login", false);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });
        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("LogoutInnerCallback onFailure : " + msg);
            UiUtil.showShortToastOnUiThread(mContext, msg);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onFailure(msg);
                }
            });
        }
    }

    /**
     * On exit, it sends a broadcast to the app and, when an adapter was given, clears its user and
     * turns the heartbeat off; the wrapped callback then runs on the UI thread. On continue, the
     * heartbeat is turned back on only when an adapter was given.
     */
    public class ExitInnerCallback implements ExitCallBack {

        private UserCenterAdapter userCenterAdapter;

        private ExitCallBack unionCallBack;

        public ExitInnerCallback(UserCenterAdapter userCenterAdapter, ExitCallBack unionCallBack) {
            this.userCenterAdapter = userCenterAdapter;
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onExitGame() {
            LogUtil.d("ExitInnerCallback onExitGame");
            mContext.sendBroadcast(new Intent().setAction("com.dalan.onExit"));
            if (userCenterAdapter != null) {
                userCenterAdapter.setUserInfo(null);
                EventBus.getDefault().post(new HeartbeatEvent(false));
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onExitGame();
                }
            });
        }

        @Override
        public void onContinueGame() {
            LogUtil.d("ExitInnerCallback onContinueGame");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userCenterAdapter != null) {
                        EventBus.getDefault().post(new HeartbeatEvent(true));
                    }
                    unionCallBack.onContinueGame();
                }
            });
        }
    }
}
