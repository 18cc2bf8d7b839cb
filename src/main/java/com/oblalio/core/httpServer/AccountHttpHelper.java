package com.oblalio.core.httpServer;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.AppInfo;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.common.bean.FloatData;
import com.oblalio.core.common.bean.HeartbeatBean;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.common.bean.InitInfoBean;
import com.oblalio.core.common.bean.MoreAccountInfo;
import com.oblalio.core.common.bean.MoreAccountPasswordEdit;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.login.MemberBean;
import com.oblalio.core.server.login.MemberHintBean;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKMoreAccountManager;
import com.oblalio.core.status.SDKParameterManager;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.tianqiong.TianQiongPayManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.FloatMenu;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.usercenter.widget.HongBaoFloatView;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.log.JLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with no instance fields besides sInstance. Every result leaves through a UnionCallBack
 * or through static fields of other classes, so callers may hold the instance freely.
 */
public class AccountHttpHelper {

    /**
     * Created lazily by getInstance without any locking. Since the class keeps no per-instance
     * state, any instance that gets created behaves the same as any other.
     */
    private static AccountHttpHelper sInstance = null;

    /**
     * Private so that code outside the class obtains the object only through getInstance.
     */
    private AccountHttpHelper() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHttpHelper();
        }

        return sInstance;
    }

    /**
     * 回调通知OAID激活信息
     * @param map
     */
    public void oaidActivate(final Map<String, Object> map) {
        // Fire-and-forget report with no caller callback. The response is only logged and nothing
        // is parsed, so the caller cannot learn whether the server accepted the map.
        HttpUtil.getInstance().post("https://api.unionsdk.example/trackapi/v2/active", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are logged and then the callback thread pauses for one second.
                // Unlike activate, no retry is issued afterwards, so the pause only delays the
                // callback's return.
                LogUtil.w(e.toString());
                LogUtil.d("activate 网络错误～");

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // string() consumes the OkHttp body, and this logged copy is the only use made of
                // it.
                LogUtil.d("response body = " + response.body().string());
            }
        });
    }

    /**
     * 激活
     * @param map
     */
    public void activate(final Map<String, Object> map, final UnionCallBack<InitInfoBean> unionCallBack) {
        // Posts the activation map. Network errors, non-200 codes and JSON errors all re-issue the
        // same request after a one-second pause with no retry limit. The caller hears back only
        // once a 200 response parses: onSuccess when state is 1, or onFailure with "msg" when
        // state is anything else and "msg" is present.
        HttpUtil.getInstance().post("https://api.unionsdk.example/trackapi/v2/sdkinit", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The first of the three retry paths: a transport failure.
                LogUtil.w(e.toString());
                LogUtil.d("activate 网络错误～");

                try {
                    // The one-second sleep runs on the callback thread before the repeat request,
                    // spacing out attempts while the server is unreachable.
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }

                // Re-issues the request with the same map and callback object, so an eventual
                // success or server-side failure still reaches the original caller.
                activate(map, unionCallBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body is read exactly once into a string, because an OkHttp response body can
                // be consumed only a single time. It is then reused for logging and parsing.
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                // Only code 200 goes on to parsing; every other status takes the retry branch at
                // the bottom.
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // getInt throws JSONException when "state" is missing or not numeric. That
                        // lands in the catch below and triggers another attempt.
                        int state = json.getInt("state");
                        if (state == 1) {
                            LogUtil.d("activate success");
                            InitInfoBean initInfoBean = new InitInfoBean();
                            JSONObject data = json.optJSONObject("data");
                            // ctr_service is optional. When present it is mapped with Gson and
                            // replaces the FeedbackInfo held by SdkServiceInfoManager, and
                            // getUiConfig does the same, so whichever response is handled last
                            // wins.
                            JSONObject ctrService = data.optJSONObject("ctr_service");
                            if (ctrService != null) {
                                FeedbackInfo info = new Gson().fromJson(ctrService.toString(), FeedbackInfo.class);
                                SdkServiceInfoManager.getInstance().setFeedbackInfo(info);
                            }
                            // Static flag read elsewhere in the SDK; it becomes false when
                            // use_member is absent.
                            SDKMemberInfo.useMember = data.optBoolean("use_member",false);
                            // The default applies only when pay_url is absent. A present empty
                            // string passes through, and the isEmpty check below turns that into
                            // the same default.
                            SDKUserInfo.payUrl = data.optString("pay_url","https://h5.unionsdk.example/pay/");
                            if (TextUtils.isEmpty(SDKUserInfo.payUrl)){
                                SDKUserInfo.payUrl = "https://h5.unionsdk.example/pay/";
                            }
                            // These three values are copied into the bean unchanged. optString
                            // yields an empty string for any key that is missing.
                            initInfoBean.setTt_app_id(data.optString("tt_app_id"));
                            initInfoBean.setTt_app_name(data.optString("tt_app_name"));
                            initInfoBean.setTt_channel(data.optString("tt_channel"));
                            // game_right is optional. Without it, the horizontal and vertical
                            // image fields of the bean stay unset.
                            JSONObject gameRight = data.optJSONObject("game_right");
                            if (gameRight != null) {
                                initInfoBean.setHorizontalImg(gameRight.optString("horizontal"));
                                initInfoBean.setVerticalImg(gameRight.optString("vertical"));
                            }


                            //UpStatus
                            boolean flag = data.optBoolean("up_status");
                            // optBoolean gives false when up_status is absent, so the activation
                            // upload below is skipped.
                            Log.d("up_status", String.valueOf(flag));

                            // The upload is started before onSuccess, so it begins ahead of the
                            // caller's reaction to activation.
                            if (flag){
                               //激活回传，上传设备信息和激活信息
                                UnionSDK.getInstance().sdkUserInfo.uploadActivateInfo();
                            }

                            // The InitInfoBean carries only the fields set above. Pay URL, member
                            // flag and feedback info reach callers through the static fields
                            // instead.
                            unionCallBack.onSuccess(initInfoBean);
                        } else {
                            // A non-1 state returns the server message through onFailure. If "msg"
                            // is missing, getString throws and the catch retries rather than
                            // failing.
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        // A malformed body or a missing required key ends here. It is treated like
                        // a network error: pause, then repeat the whole request.
                        e.printStackTrace();
                        LogUtil.d("activate 数据解释错误～");

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }

                        activate(map, unionCallBack);
                    }
                } else {
                    // Non-200 responses log the HTTP status message and retry the same way as
                    // transport failures.
                    LogUtil.d("server response message : " + response.message());
                    LogUtil.d("activate 服务器出错了～");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activate(map, unionCallBack);
                }
            }
        });
    }

    /**
     * 获取UI配置信息
     * @param map
     * @param unionCallBack
     */
    public void getUiConfig(final Map<String, Object> map, final UnionCallBack<String> unionCallBack) {
        // Posts the start map and loads UI and feature configuration into shared SDK state. Unlike
        // activate it never retries: every failure path reports onFailure once, after a one-second
        // pause on network, parse and HTTP errors.
        HttpUtil.getInstance().post("https://api.unionsdk.example/trackapi/start", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                LogUtil.d("activate 网络错误～");

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                // The pause runs before the failure message is delivered to the caller.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                // Logs the back part of the body starting 100 characters before its midpoint. For
                // a 1000-character body the start is max(0, 500 - 100) = 400, so characters 400 to
                // 999 are logged. For a 100-character body the start is max(0, -50) = 0, which
                // logs everything.
                LogUtil.d("response body 2 = " + body.substring(Math.max(0, body.length() / 2 - 100), body.length()));

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // A missing "state" throws JSONException and reaches the parse-error
                        // failure below.
                        int state = json.getInt("state");
                        if (state == 1) {
                            LogUtil.d("getUiConfig success");
                            JSONObject data = json.optJSONObject("data");
                            JSONObject ctrService = data.optJSONObject("ctr_service");
                            // Stored on UnionSDK further down. optString returns an empty string
                            // when paysdk is absent.
                            String paysdk = data.optString("paysdk");
                            String referer = data.optString("referer");

                            // optString never returns null, so this assignment runs on every
                            // successful response, including with an empty string.
                            if (referer != null) {
                                UnionSDK.getInstance().referer = referer;
                            }

                            //天穹
                            JSONObject tianQiong = data.optJSONObject("tqsdk");

                            // The tqsdk block is optional. When it is absent, TianQiongPayManager
                            // keeps whatever app id and secret it already had.
                            if (tianQiong != null) {
                                TianQiongPayManager.getInstance().tqAppId = tianQiong.optString("tq_app_id");
                                TianQiongPayManager.getInstance().client_secret = tianQiong.optString("tq_client_secret");
                            }


                            // Defaults to true when the key is missing, which is the opposite of
                            // the other flags in this response.
                            boolean isHideOtherXFK = data.optBoolean("isHideOtherXFK",true);


                            UnionSDK.getInstance().paysdk = paysdk;

                            UnionSDK.getInstance().isHideOtherXFK = isHideOtherXFK;

                            JSONObject appInfoJson = null;
                            JSONObject floatDataJson = null;
                            floatDataJson = data.optJSONObject("float_data");
                            appInfoJson = data.optJSONObject("app_info");

                            // Same FeedbackInfo replacement as in activate; login later reads and
                            // amends this object.
                            if (ctrService != null) {
                                FeedbackInfo info = new Gson().fromJson(ctrService.toString(), FeedbackInfo.class);
                                SdkServiceInfoManager.getInstance().setFeedbackInfo(info);
                            }

                            if (appInfoJson != null) {
                                // appInfo on the UnionSDK singleton is replaced only when app_info
                                // is present; otherwise the earlier value stays.
                                UnionSDK.getInstance().appInfo = new Gson().fromJson(appInfoJson.toString(), AppInfo.class);
                            }

                            // float_data is mapped with Gson into SdkServiceInfoManager only when
                            // present.
                            if (floatDataJson != null) {
                                FloatData floatData = new Gson().fromJson(floatDataJson.toString(), FloatData.class);
                                SdkServiceInfoManager.getInstance().setFloatData(floatData);
                            }
                            // pay_url is assigned here, but the empty-string fallback runs only
                            // after the IPv6 request below has been issued.
                            SDKUserInfo.payUrl  = data.optString("pay_url","https://h5.unionsdk.example/pay/");
                            // Starts a separate GET whose result arrives independently of this
                            // method's callback. Its failure is ignored, and its outcome never
                            // changes what getUiConfig reports.
                            String ip6Url = data.optString("ip6_url","");
                            HttpUtil.getInstance().get(ip6Url, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Only a 200 response is parsed. Any other status leaves
                                    // DeviceInfo.ip6Addr untouched.
                                    if (response.code() == 200) {
                                        try {
                                            String ip6Message = response.body().string();
                                            JSONObject ipJson = new JSONObject(ip6Message);
                                            // Expects the address at data.ip6. A missing key
                                            // throws JSONException, which is caught below and
                                            // keeps the previous address.
                                            DeviceInfo.ip6Addr = ipJson.getJSONObject("data").getString("ip6");
                                            LogUtil.d("get ip6 url ->", DeviceInfo.ip6Addr);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // Turns a present but empty pay_url into the built-in default, just as
                            // activate does.
                            if (TextUtils.isEmpty(SDKUserInfo.payUrl)){
                                SDKUserInfo.payUrl = "https://h5.unionsdk.example/pay/";
                            }
                            // The OAID key on SdkInfo is replaced only by a non-empty value, so an
                            // absent key keeps the earlier one.
                            String oaid_key = data.optString("oaid_key", "");
                            if (!TextUtils.isEmpty(oaid_key)) {
                                LogUtil.d("oaidKey", oaid_key);
                                SdkInfo.getInstance().oaidKey = oaid_key;
                            }

                            // Attached to the privacy config below. It is an empty string when the
                            // key is absent.
                            String dialogTextTips = data.optString("dialog_text_tips","");
                            //隐私协议配置信息
                            UserPrivacyConfig userPrivacyConfig = null;
                            // user_privacy_config is optional. When it is missing, toString() on
                            // the null object throws inside the try, and control falls to the
                            // built-in fallback.
                            JSONObject userPrivacyConfigJson = data.optJSONObject("user_privacy_config");
                            // The catch covers any exception, not only JSON ones, so a Gson
                            // mapping error also selects the fallback.
                            try {
                                userPrivacyConfig = new Gson().fromJson(userPrivacyConfigJson.toString(), UserPrivacyConfig.class);
                                userPrivacyConfig.setDialogTextTips(dialogTextTips);
                                UnionSDK.getInstance().userPrivacyConfig = userPrivacyConfig;

                            } catch (Exception e) {
                                // The fallback config is stored before reporting, so later code
                                // still has a privacy config to read. Then onFailure("") is sent
                                // and the method returns, even though the earlier fields were
                                // already applied.
                                userPrivacyConfig = new UserPrivacyConfig(false, "https://www.gameportal.example/sdkh5/privacy/?type=0",
                                        "用户协议、隐私政策、儿童隐私、第三方共享清单",false,"https://www.gameportal.example/sdkh5/privacy/?type=1");
                                UnionSDK.getInstance().userPrivacyConfig = userPrivacyConfig;
                                unionCallBack.onFailure("");
                                e.printStackTrace();
                                return;
                            }

                            // Reached only when a mapped privacy config was stored; the fallback
                            // path returns before this line.
                            Log.d("userPrivacyConfig",String.valueOf(UnionSDK.getInstance().userPrivacyConfig.getPrivacyList().size()));

                            // Success carries an empty string. All the configuration data is
                            // delivered through the shared fields written above.
                            unionCallBack.onSuccess("");

                        } else {
                            // A non-1 state reports the server message. If "msg" is missing, the
                            // JSON catch below reports the parse-error text instead.
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        // Parse errors pause one second and then report a fixed message, without
                        // retrying.
                        e.printStackTrace();
                        LogUtil.d("activate 数据解释错误～");

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    // A non-200 status reports the fixed server-error message after the same
                    // one-second pause.
                    LogUtil.d("server response message : " + response.message());
                    LogUtil.d("activate 服务器出错了～");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * 登录
     * @param map
     * @param unionCallBack
     */
    public void login(Map<String, Object> map, UnionCallBack<LoginResponse> unionCallBack) {
        // Account/password login. The response either lists several accounts for the user to pick
        // from or completes a single-account login. Static state is written piece by piece, so a
        // JSON error part-way leaves the earlier fields changed while the caller receives the
        // parse-error failure.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/authorize", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                // Transport failures report immediately, with no pause and no retry.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();

                if (response.code() == 200) {
                    try {
                        // The body is not logged here, unlike most other calls in this class.
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            LoginResponse loginResponse = new LoginResponse();
                            JSONObject data = json.getJSONObject("data");
                            //多账号登录状态
                            SDKMoreAccountManager.moreAccountLogin = data.optBoolean("more_account_login", false);
                            if (SDKMoreAccountManager.moreAccountLogin) {
                                //多账号登录
                                JSONArray accountList = data.getJSONArray("account_list");
                                ArrayList<MoreAccountInfo> moreAccountInfoList = new ArrayList<MoreAccountInfo>(accountList.length());
                                Gson gson = new Gson();
                                for (int i = 0; i < accountList.length(); i++) {
                                    moreAccountInfoList.add(gson.fromJson(((JSONObject) accountList.get(i)).toString(), MoreAccountInfo.class));
                                }
                                // In this branch loginResponse stays empty, with no account, code
                                // or token, yet onSuccess still receives it. Callers tell the
                                // cases apart through SDKMoreAccountManager.moreAccountLogin.
                                SDKMoreAccountManager.moreAccountInfoList = moreAccountInfoList;
                            } else {
                               //单个账号登录
                                loginResponse.setUnionUserAccount((String) map.get("login_username"));
                                // authorize_code, access_token and menu_service_weblink are all
                                // required. Any of them missing makes getString throw and the
                                // whole login fails with the parse-error message.
                                loginResponse.setAuthorizeCode(data.getString("authorize_code"));
                                loginResponse.setAccessToken(data.getString("access_token"));
                                String webLick = data.getString("menu_service_weblink");
                                if (webLick != null) {
                                    // Updates the FeedbackInfo that activate or getUiConfig
                                    // stored. The link is written into that object and set back on
                                    // the manager.
                                    FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
                                    feedbackInfo.setMenu_service_weblink(webLick);
                                    SdkServiceInfoManager.getInstance().setFeedbackInfo(feedbackInfo);
                                }

                                //获取菜单状态
                                FloatViewService.floatType = data.getInt("float_menu_type");
                                // iconPosition is optional. isNull is true both when the key is
                                // absent and when it holds JSON null, and in either case the
                                // previous position is kept.
                                if (!data.isNull("iconPosition")) {
                                    FloatViewService.iconPosition = data.getInt("iconPosition");
                                }
                                // This static user id is the one that loginByPhone, register and
                                // UnionUserInfo also use.
                                SDKUserInfo.userId = data.getString("user_id");
                                // Type 1 skips float_menu and leaves HongBaoFloatView.floatMenu as
                                // it was. Any other value, for example 2, requires float_menu with
                                // all five keys auto_slide, h5_url, icon, icon_right and
                                // icon_left.
                                if (FloatViewService.floatType != 1) {
                                    //菜单类型不为1时，初始化菜单
                                    JSONObject jsonObject = data.getJSONObject("float_menu");
                                    FloatMenu floatMenu = new FloatMenu();
                                    floatMenu.setAuto_slide(jsonObject.getBoolean("auto_slide"));
                                    floatMenu.setH5_url(jsonObject.getString("h5_url"));
                                    floatMenu.setIcon(jsonObject.getString("icon"));
                                    floatMenu.setIcon_right(jsonObject.getString("icon_right"));
                                    floatMenu.setIcon_left(jsonObject.getString("icon_left"));
                                    HongBaoFloatView.floatMenu = floatMenu;
                                }

                                LogUtil.d("UnionSDK login onSuccess");

                                // The registration upload happens only when both flags are true;
                                // each defaults to false when absent.
                                boolean is_regisetr = data.optBoolean("is_register", false);
                                boolean register_upstatus = data.optBoolean("register_upstatus", false);
                                if (is_regisetr && register_upstatus) {
                                    //激活回传，上传注册信息
                                    UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                                }
                                //UpStatus
                                boolean flag = data.optBoolean("up_status");
                                // The float view's action is set to AFTER before the login upload,
                                // whatever up_status says.
                                ServerFloatView.action = ServerFloatView.ACTION.AFTER;
                                if (flag) {
                                    //激活回传，上传登录信息
                                    UnionSDK.getInstance().sdkUserInfo.uploadLoginInfo("ZW");
                                }

                                // Clears any account list left from an earlier multi-account
                                // response, so single-account sessions carry no stale entries.
                                SDKMoreAccountManager.moreAccountInfoList.clear();
                            }


                            // The same onSuccess call serves both branches; only the
                            // single-account branch fills in loginResponse.
                            unionCallBack.onSuccess(loginResponse);
                        } else {
                            // A non-1 state reports "msg", and a missing "msg" turns into the
                            // parse-error failure.
                            String errorMsg = json.getString("msg");
                            unionCallBack.onFailure(errorMsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 手机号登录
     * @param map
     * @param unionCallBack
     */
    public void loginByPhone(Map<String, Object> map, UnionCallBack<LoginResponse> unionCallBack) {
        // Phone-number login. Unlike login it reads the user id, code and token before checking
        // more_account_login, and it stores the returned credentials locally. A multi-account
        // response must therefore still carry those fields.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/authorize?_action=login_by_phone", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body is read once and not logged.
                String body = response.body().string();

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            JSONObject data = json.getJSONObject("data");
                            LoginResponse loginResponse = new LoginResponse();
                            // The user id is written first, so it changes even if a later required
                            // key is missing and the login fails.
                            SDKUserInfo.userId = data.getString("user_id");
                            // String.valueOf turns a missing phone entry into the text "null"
                            // rather than throwing.
                            loginResponse.setUnionUserAccount(String.valueOf(map.get("phone")));
                            loginResponse.setAuthorizeCode(data.getString("authorize_code"));
                            loginResponse.setAccessToken(data.getString("access_token"));


                            // Same float-menu rule as login: type 1 skips float_menu, and any
                            // other value requires all five of its keys.
                            FloatViewService.floatType = data.getInt("float_menu_type");
                            if (FloatViewService.floatType != 1) {
                                //菜单类型不为1时，初始化菜单
                                JSONObject jsonObject = data.getJSONObject("float_menu");
                                FloatMenu floatMenu = new FloatMenu();
                                floatMenu.setAuto_slide(jsonObject.getBoolean("auto_slide"));
                                floatMenu.setH5_url(jsonObject.getString("h5_url"));
                                floatMenu.setIcon(jsonObject.getString("icon"));
                                floatMenu.setIcon_right(jsonObject.getString("icon_right"));
                                floatMenu.setIcon_left(jsonObject.getString("icon_left"));
                                HongBaoFloatView.floatMenu = floatMenu;
                            }

                            // up_status and more_account_login are read with optBoolean, so both
                            // are false when absent.
                            boolean flag = data.optBoolean("up_status");
                            SDKMoreAccountManager.moreAccountLogin = data.optBoolean("more_account_login", false);

                            boolean is_regisetr = data.optBoolean("is_register", false);
                            boolean register_upstatus = data.optBoolean("register_upstatus", false);
                            // The registration upload happens only when both register flags are
                            // true, just as in login.
                            if (is_regisetr && register_upstatus) {
                                //激活回传，上传注册信息
                                UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                            }

                            // The login upload is labelled for phone login, unlike the label used
                            // by the account/password path.
                            if (flag) {
                                //激活回传，上传登录信息
                                UnionSDK.getInstance().sdkUserInfo.uploadLoginInfo("Moblie");
                            }

                            LogUtil.d("UnionSDK login onSuccess");

                            // When several accounts are returned they replace the static list.
                            // Otherwise the list is cleared, so SDKMoreAccountManager always
                            // reflects this response.
                            if (SDKMoreAccountManager.moreAccountLogin) {
                                JSONArray jsonArray = data.getJSONArray("account_list");
                                ArrayList<MoreAccountInfo> list = new ArrayList<MoreAccountInfo>(jsonArray.length());
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(gson.fromJson(((JSONObject) jsonArray.get(i)).toString(), MoreAccountInfo.class));
                                }
                                SDKMoreAccountManager.moreAccountInfoList = list;
                            } else {
                                SDKMoreAccountManager.moreAccountInfoList.clear();
                            }

                            // Set to AFTER on every successful phone login, just as in login.
                            ServerFloatView.action = ServerFloatView.ACTION.AFTER;

                            // login_password and login_username are required; either missing makes
                            // getString throw, and the login then fails with the parse-error
                            // message. getString never returns null, so the block below runs
                            // whenever both keys are present.
                            String password = data.getString("login_password");
                            String username = data.getString("login_username");
                            if (username != null && password != null) {
                                // Records the username under the "cur" entry before the user's own
                                // credential record is written.
                                UserDao.getInstance().update("cur", username);
                                LogUtil.d("Login onSuccess token");
                                // Builds the session object from the token just parsed and the
                                // static user id, then hands it to UserManager.
                                UnionUserInfo unionUserInfo = new UnionUserInfo();
                                unionUserInfo.setAccess_token(loginResponse.getAccessToken());
                                unionUserInfo.setUnion_user_account(username);
                                unionUserInfo.setUnion_user_id(SDKUserInfo.userId);
                                UserManager.getInstance().setUserInfo(unionUserInfo);
                                //save username
                                UserDao userDao = UserDao.getInstance();
                                // Upsert by username: an existing entry gets the new password, and
                                // an unknown username is added with it.
                                if (userDao.findUserAccount(username)) {
                                    //update password
                                    userDao.update(username, password);
                                } else {
                                    //save username and password
                                    userDao.add(username, password);
                                }
                            }
                            // The LoginResponse holds the phone as the account name, while the
                            // stored credentials use login_username.
                            unionCallBack.onSuccess(loginResponse);
                        } else {
                            String errorMsg = json.getString("msg");
                            unionCallBack.onFailure(errorMsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 注册
     * @param map
     * @param unionCallBack
     */
    public void register(Map<String, Object> map, UnionCallBack unionCallBack) {
        // Account registration. It uses the raw UnionCallBack type, and success carries null, so
        // callers get only the outcome; the new user id goes to SDKUserInfo.userId.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/users", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                String body = response.body().string();
                // The body is logged twice, once with a tag and once inline.
                LogUtil.d("注册", body);
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            JSONObject data = json.getJSONObject("data");
                            // user_id is required, and the static user id is replaced before the
                            // upload below.
                            SDKUserInfo.userId = data.getString("user_id");
                            boolean flag = data.optBoolean("up_status");

                            // The registration upload runs only when up_status is true.
                            if (flag) {
                                //激活回传，上传注册信息
                                UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                            }
                            // null is passed because the result lives in SDKUserInfo.userId.
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 手机号注册
     * @param map
     * @param unionCallBack
     */
    public void registerByPhone(Map<String, Object> map, UnionCallBack unionCallBack) {
        // Phone registration. It follows the same flow as register but uses the phone registration
        // endpoint and a different upload label.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/v2/users?_action=user_create_by_phone", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            JSONObject data = json.getJSONObject("data");
                            // user_id is required, and a missing key reports the parse-error
                            // failure.
                            SDKUserInfo.userId = data.getString("user_id");
                            boolean flag = data.optBoolean("up_status");

                            // The registration upload is labelled for phone registration here,
                            // unlike the label in register.
                            if (flag) {
                                //激活回传，上传注册信息
                                UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("Moblie");
                            }
                            // Success carries null; the user id is read from SDKUserInfo.
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 获取快速注册账号信息
     * @param map
     * @param unionCallBack
     */
    public void getRegisterInfo(Map<String, Object> map, UnionCallBack<UserInfo> unionCallBack) {
        // Asks the server to generate a quick-registration account. The returned username and
        // password are handed to the caller in a UserInfo and are not stored here.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/quickaccount", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            JSONObject data = json.getJSONObject("data");
                            UserInfo userInfo = new UserInfo();
                            // Both keys are required; if either is missing, the caller gets the
                            // parse-error message instead of a partial UserInfo.
                            userInfo.setUserAccount(data.getString("login_username"));
                            userInfo.setPassword(data.getString("login_password"));
                            unionCallBack.onSuccess(userInfo);
                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 检查绑定手机号
     * @param map
     * @param uid
     * @param unionCallBack
     */
    public void checkBindTel(Map<String, Object> map, String uid, UnionCallBack<Boolean> unionCallBack) {
        // uid is formatted straight into the path with %s, and the request asks whether that user
        // already has a phone bound.
        String url = String.format("https://api.unionsdk.example/userapi/user/%s?_action=phone_is_existed",uid);
        HttpUtil.getInstance().post(url,
                map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());

                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                int state = json.getInt("state");
                                // can_cancel is read before state is checked, inside its own
                                // catch-all try. Whatever the state, the static flag is set, and
                                // it becomes true when data or the key is missing.
                                try {
                                    SDKParameterManager.isCanCancelBindPhoneUi = json.getJSONObject("data").getBoolean("can_cancel");
                                } catch (Exception e) {
                                    SDKParameterManager.isCanCancelBindPhoneUi = true;
                                }

                                if (state == 1) {
                                    JSONObject data = json.getJSONObject("data");
                                    // is_bind is required on success. Its value becomes the
                                    // Boolean result, and a missing key reports the parse-error
                                    // failure.
                                    unionCallBack.onSuccess(data.getBoolean("is_bind"));
                                } else {
                                    String msg = json.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }

                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 绑定手机号
     * @param map
     * @param uid
     * @param unionCallBack
     */
    public void bindTel(Map<String, Object> map, String uid, UnionCallBack unionCallBack) {
        // Binds a phone to the user named by uid. Success carries null, and the registration
        // upload runs when both register flags are set.
        String url = String.format("https://api.unionsdk.example/userapi/user/%s?_action=phone_bind",uid);
        HttpUtil.getInstance().post(url,
                map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                int state = json.getInt("state");
                                if (state == 1) {
                                    JSONObject data = json.getJSONObject("data");
                                    boolean isRegister = data.optBoolean("is_register", false);
                                    boolean register_upstatus = data.optBoolean("register_upstatus", false);
                                    // The registration upload happens only when both flags are
                                    // true; each defaults to false.
                                    if (isRegister && register_upstatus) {
                                        //激活回传，上传注册信息
                                        UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                                    }
                                    unionCallBack.onSuccess(null);
                                } else {
                                    String msg = json.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 请求 phone_exbind 接口
     * @param map
     * @param unionCallBack
     */
    public void exBindTel(Map<String, Object> map, UnionCallBack unionCallBack) {
        // Posts to the phone_exbind action. Only state is checked and any data is ignored, so
        // success carries null.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/v2/users?_action=phone_exbind" ,
                map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                int state = json.getInt("state");
                                if (state == 1) {
                                    unionCallBack.onSuccess(null);
                                } else {
                                    String msg = json.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 解绑手机号
     * @param map
     * @param unionCallBack
     */
    public void disBindTel(Map<String, Object> map, UnionCallBack<String> unionCallBack) {
        // Unbinds the phone. Success carries the phone_disbind_code string, which is empty when
        // the server omits it.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/v2/users?_action=phone_disbind" ,
                map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                int state = json.getInt("state");
                                if (state == 1) {
                                    JSONObject data = json.getJSONObject("data");
                                    // optString means a missing code still counts as success, with
                                    // an empty string.
                                    unionCallBack.onSuccess(data.optString("phone_disbind_code"));
                                } else {
                                    String msg = json.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 检查实名认证
     * @param map
     * @param uid
     * @param unionCallBack
     */
    public void checkRealName(Map<String, Object> map, String uid,String totalCharge, UnionCallBack<RealNameBean> unionCallBack) {
        // totalCharge must be non-null, since isEmpty is called on it. An empty value selects the
        // URL without total_charge; for example uid "42" with totalCharge "30" adds
        // total_charge=30 to the query.
        String url = String.format("https://api.unionsdk.example/userapi/user/%s?_action=has_identity",uid);
        if (!totalCharge.isEmpty()){
            url = String.format("https://api.unionsdk.example/userapi/user/%s?_action=has_identity&total_charge=%s",uid,totalCharge);
        }

        HttpUtil.getInstance().post(url,
                map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures are not logged on this path.
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();

                        JLog.init(true);

                        JLog.v("实名", response);
                        JLog.v("实名", body);

                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                // optInt turns a missing state into 0, which takes the failure
                                // branch with "msg" or an empty string.
                                int state = json.optInt("state", 0);
                                if (state == 1) {

                                    JSONObject data = json.getJSONObject("data");
                                    String identity_tip = data.optString("identity_tip");
                                    int can_pay = data.optInt("can_pay", 0);
                                    final int has_identity = data.optInt("has_identity", 0);
                                    // Success requires a non-empty identity_tip that is not the
                                    // text "null" in any letter case. Otherwise onFailure receives
                                    // the tip itself, which may be empty.
                                    if (identity_tip != null && !identity_tip.toLowerCase().equals("null") && !identity_tip.equals("") && identity_tip.length() > 0) {
                                        JLog.v("实名");
                                        // show_cancel defaults to false and becomes the bean's
                                        // cancel flag.
                                        boolean showCancel = data.optBoolean("show_cancel", false);
                                        JLog.v("实名", showCancel);
                                        RealNameBean bean = new RealNameBean();
                                        bean.setMsg(identity_tip);
                                        bean.setCanCancel(showCancel);
                                        // This initial false is always replaced by the can_pay
                                        // check below.
                                        bean.setCanPay(false);
                                        // Only has_identity equal to 1 marks the user as
                                        // real-named. Any other value, including the default 0 for
                                        // a missing key, gives false.
                                        if (has_identity == 1){
                                            bean.setRealName(true);
                                        }else {
                                            bean.setRealName(false);
                                        }
                                        // The mapping is inverted: can_pay 0, which is also the
                                        // default when absent, sets canPay true, while any other
                                        // value such as 1 sets it false.
                                        if (can_pay == 0){
                                            //可以支付
                                            bean.setCanPay(true);
                                        }else {
                                            bean.setCanPay(false);
                                        }

                                        JLog.v(bean);
                                        unionCallBack.onSuccess(bean);
                                    } else {
                                        JLog.v("实名");
                                        unionCallBack.onFailure(identity_tip);
                                    }
                                } else {
                                    JLog.v("实名");
                                    String msg = json.optString("msg","");
                                    unionCallBack.onFailure(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                JLog.v("实名");
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            JLog.v("实名");
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 绑定实名认证
     * @param map
     * @param uid
     * @param unionCallBack
     */
    public void identityBind(Map<String, Object> map, String uid, UnionCallBack<Boolean> unionCallBack) {
        JLog.v();
        // The SDK version from SdkInfo is appended to the query alongside the uid in the path.
        String url = String.format("https://api.unionsdk.example/userapi/user/%s?_action=identity_bind&v=%s",uid, SdkInfo.getInstance().getSdkVersion());
        HttpUtil.getInstance().post(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.d("response = " + response.toString());
                String body = response.body().string();

                JLog.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            JSONObject data = json.optJSONObject("data");
                            // The registration upload runs when both flags are true, before the
                            // identity result is checked, so it can happen even when the outcome
                            // below is a failure.
                            boolean isRegister = data.optBoolean("is_register", false);
                            boolean register_upstatus = data.optBoolean("register_upstatus", false);
                            if (isRegister && register_upstatus) {
                                //激活回传，上传注册信息
                                UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                            }

                            // A successful state with has_identity false or absent is still
                            // reported as an authentication failure.
                            boolean hasIdentity = data.optBoolean("has_identity", false);
                            if (hasIdentity){
                                // relogin defaults to false and becomes the Boolean handed to
                                // onSuccess.
                                boolean relogin = data.optBoolean("relogin");
                                unionCallBack.onSuccess(relogin);
                            }else {
                                unionCallBack.onFailure("认证失败");
                            }
                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 请求短信验证码
     * 
     * @param map
     * @param unionCallBack
     */
    public void requestSMSCode(Map<String, Object> map, UnionCallBack unionCallBack) {
        // Unscoped SMS-code request. Success carries null, and non-200 responses use a slightly
        // different fixed message from most other calls.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/verifycode" , map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }


                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器错误～");
                }
            }
        });
    }

    /**
     * 申请短信验证码
     * @param scene
     * @param map
     * @param unionCallBack
     */
    public void requestSMSCode(String scene, Map<String, Object> map, UnionCallBack unionCallBack) {
        // The scene is formatted into the v2 query unencoded; apart from the URL, the flow is the
        // same as the overload without a scene.
        HttpUtil.getInstance().post(String.format("https://api.unionsdk.example/userapi/v2/verifycode?_scene=%s",scene) , map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }


                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器错误～");
                }
            }
        });
    }

    /**
     * 检查验证码
     * 
     * @param map
     */
    public void checkSMSCode(Map<String, Object> map) {
        // No callback parameter, so whatever the server returns is only logged and the caller
        // never learns the result.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/?" , map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                LogUtil.d("response body = " + response.body().string());
            }
        });
    }

    /**
     * 重设密码
     * @param map
     * @param uid
     * @param unionCallBack
     */
    public void resetPassword(Map<String, Object> map, String uid, UnionCallBack unionCallBack) {
        // uid selects the user in the path. Success carries null, and a non-1 state returns "msg".
        String url = String.format("https://api.unionsdk.example/userapi/user/%s?_action=reset_password",uid);
        HttpUtil.getInstance().post(url,
                map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                int state = json.getInt("state");
                                if (state == 1) {
                                    unionCallBack.onSuccess(null);
                                } else {
                                    String msg = json.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 忘记密码
     * @param map
     * @param unionCallBack
     */
    public void forgetPassword(Map<String, Object> map, UnionCallBack<List<MoreAccountPasswordEdit>> unionCallBack) {
        // On success the caller always receives a list. It is empty unless more_account is true,
        // in which case each entry of account_list is mapped with Gson into
        // MoreAccountPasswordEdit.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/users?_action=forgot_password",
                map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            List<MoreAccountPasswordEdit> moreAccountPasswordEdits = new ArrayList<MoreAccountPasswordEdit>();
                            JSONObject data = json.getJSONObject("data");
                            // more_account defaults to false, and account_list is required only
                            // when it is true.
                            boolean more_account = data.optBoolean("more_account",false);

                            if (more_account){
                                JSONArray accounts = data.getJSONArray("account_list");
                                Gson gson = new Gson();
                                for (int i = 0; i < accounts.length(); i++) {
                                    moreAccountPasswordEdits.add(gson.fromJson(((JSONObject) accounts.get(i)).toString(),
                                            MoreAccountPasswordEdit.class));
                                }
                            }

                            unionCallBack.onSuccess(moreAccountPasswordEdits);
                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Posts to the forgot_password_byaccount action. Success is reported as true, and a non-1
     * state returns the server message.
     */
    public void moreAccountChangePassword(Map<String, Object> map, UnionCallBack<Boolean> unionCallBack) {
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/users?_action=forgot_password_byaccount",
                map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(true);
                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 找回密码
     * @param map
     * @param unionCallBack
     */
    public void findPassword(Map<String, Object> map, UnionCallBack unionCallBack) {
        // Password recovery request. Success carries null and only state is examined.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/users?_action=find_password",
                map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * get用户信息：用户中心
     * @param uid
     * @param map
     * @param unionCallBack
     */
    public void getUserCenterInfo(String uid, Map<String, Object> map, UnionCallBack unionCallBack) {
        // Fetches the user-center record for uid. The raw data JSONObject is passed to onSuccess
        // unparsed, so the caller must read its fields.
        JLog.d("uid", uid);
        String url = String.format("https://api.unionsdk.example/userapi/v2/user/%s",uid);
        HttpUtil.getInstance().post(url,
                map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                int state = json.getInt("state");
                                if (state == 1) {

                                    // data must be an object; a missing key or a value of another
                                    // type reports the parse-error failure.
                                    JSONObject data = json.getJSONObject("data");
                                    unionCallBack.onSuccess(data);
                                } else {
                                    String msg = json.getString("msg");
                                    LogUtil.d("server response msg : " + msg);
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     *  点击跳转到某页面时,回调通知到服务器
     * @param accessToken
     * @param web_link
     */
    public void tapActivity(String accessToken, String web_link) {

        // Starts from the server's public parameters, adds scope, token and link, and then passes
        // the map through ServiceInfo.putSignAndExtraData.
        Map<String, Object> baseJson = ServiceInfo.getServerPublicParams();

        baseJson.put("scope", "base");
        baseJson.put("access_token", accessToken);
        baseJson.put("web_link", web_link);

        Map<String, Object> map = ServiceInfo.putSignAndExtraData(baseJson);
        // type_id 0 is added only when the extra entry is a HashMap, and only after
        // putSignAndExtraData has returned.
        Object extra = map.get("extra");

        if (extra instanceof HashMap) {
            ((HashMap) extra).put("type_id", 0);
        }
        JLog.d(map);
        // Fire-and-forget; failures and responses are only logged through JLog.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/getActivitylist?_action=actsdk_task",
                map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());
                JLog.v("response body = " + response.body().string());
            }
        });
    }


    /**
     * 获取心跳包
     * @param map
     * @param unionCallBack
     */
    public void getHeartbeat(Map<String, Object> map, UnionCallBack unionCallBack) {
        JLog.d(map);
        // Heartbeat post. On success the data value is mapped with Gson into HeartbeatBean and
        // handed to the caller.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/authorize?_action=login_track&v=3",
                map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        JLog.e(e.getMessage());
                        unionCallBack.onFailure("网络错误～");

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JLog.v("response = " + response.toString());
                        String body = response.body().string();
                        JLog.v("response body = " + body);

                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                int state = json.getInt("state");
                                if (state == 1) {
                                    // getString returns the data value as JSON text, which Gson
                                    // then maps.
                                    String data = json.getString("data");
                                    HeartbeatBean heartbeatBean = new Gson().fromJson(data,HeartbeatBean.class);
                                    unionCallBack.onSuccess(heartbeatBean);
                                } else {
                                    // optString here means a missing message gives an empty
                                    // failure text rather than a parse error.
                                    String msg = json.optString("msg");
                                    LogUtil.d("server response msg : " + msg);
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }

                        // Runs after the callback has been notified, on every path. It logs "msg"
                        // again, and any parse error here is only printed.
                        try {
                            JLog.v(new JSONObject(body).optString("msg",""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * 获取账号列表
     * @param map
     * @param unionCallBack
     */
    public void getMemberList(Map<String, Object> map, UnionCallBack<ArrayList<MemberBean>> unionCallBack) {
        // Loads the member list. data must be an array, and every element needs integer member_id
        // and string member_name; one bad element fails the whole list with the parse-error
        // message.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/members?_action=member_list",
                map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            ArrayList<MemberBean> list = new ArrayList<>();
                            JSONArray jsonArray = json.getJSONArray("data");
                            // Builds the beans in response order, so the caller's list keeps the
                            // server's ordering.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject member = jsonArray.getJSONObject(i);
                                MemberBean bean = new MemberBean();
                                bean.setMemberId(member.getInt("member_id"));
                                bean.setMemberName(member.getString("member_name"));
                                list.add(bean);
                            }

                            LogUtil.d("UnionSDK member onSuccess");
                            unionCallBack.onSuccess(list);
                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * 登录多号
     * @param map
     * @param unionCallBack
     */
    public void memberLogin(Map<String, Object> map, UnionCallBack<LoginResponse> unionCallBack) {
        // Logs in as a selected member. It fills the token fields of LoginResponse and writes
        // rate, coin and name into static SDK fields before calling onSuccess.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/members?_action=member_login",
                map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            JSONObject data = json.getJSONObject("data");
                            LoginResponse loginResponse = new LoginResponse();
                            // All six keys are required. Because the static fields are assigned
                            // one by one, a missing later key such as pay_coin leaves game_rate
                            // already updated while the caller receives a failure.
                            loginResponse.setAuthorizeCode(data.getString("authorize_code"));
                            loginResponse.setAccessToken(data.getString("access_token"));

                            //获取折扣信息
                            SDKUserInfo.gameRate = data.getDouble("game_rate");
                            //获取支付币
                            SDKUserInfo.payCoin = data.getInt("pay_coin");
                            //获取用户名
                            SDKMemberInfo.memberName = data.getString("member_name");
                            LogUtil.d("UnionSDK login onSuccess");
                            unionCallBack.onSuccess(loginResponse);
                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 获取子账号相关信息
     * @param map
     * @param unionCallBack
     */
    public void getMemberHint(Map<String, Object> map, UnionCallBack<MemberHintBean> unionCallBack) {
        // Reads data, then member_tip from inside it, and maps that value with Gson into
        // MemberHintBean.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/ui/gamebox",
                map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());
                String body = response.body().string();
                JLog.v("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            // data is taken as text and parsed again, so it must itself be a JSON
                            // object.
                            String data = json.getString("data");
                            String member_tip = new JSONObject(data).getString("member_tip");
                            MemberHintBean bean = new Gson().fromJson(member_tip,MemberHintBean.class);

                            unionCallBack.onSuccess(bean);
                        } else {
                            String msg = json.optString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }

                // Logs "msg" once more after the caller has been notified, swallowing any parse
                // error.
                try {
                    JLog.v(new JSONObject(body).optString("msg",""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * 切换 & 添加子账号
     * @param url
     * @param map
     * @param unionCallBack
     */
    public void changeMember(String url, Map<String, Object> map, UnionCallBack<MemberBean> unionCallBack) {
        // The caller passes the full URL, so one parser serves both switching and adding members.
        // The response data needs member_id and member_name.
        HttpUtil.getInstance().post(url,
                map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());
                String body = response.body().string();
                JLog.v("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            // data is reparsed from its text form and must be a JSON object.
                            String member = json.getString("data");
                            JSONObject jsonObject = new JSONObject(member);
                            MemberBean bean = new MemberBean();
                            bean.setMemberId(jsonObject.getInt("member_id"));
                            bean.setMemberName(jsonObject.getString("member_name"));
                            unionCallBack.onSuccess(bean);

                        } else {
                            String msg = json.optString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }

                // A trailing log of "msg", the same as in the other member calls; errors here do
                // not reach the caller.
                try {
                    JLog.v(new JSONObject(body).optString("msg",""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 创建角色后上报
     * @param map
     */
    public void roleCreate(Map<String, Object> map) {
        // Role-creation report. It has no callback and the body is only logged.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/v2/users?_action=role_crate", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());
                JLog.v("response body = " + response.body().string());
            }
        });
    }

    /**
     * 进游戏后上报
     * @param map
     */
    public void roleLogin(Map<String, Object> map) {
        // Role-login report. A body other than the literal "YES" is parsed as icon-activity
        // settings and passed to UnionSDK.floatViewServiceBinder.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/v2/users?_action=role_login", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());
                String body = response.body().string();
                // "YES" means there is nothing to show. Any other body must hold data with
                // show_type, type, s_num, is_buticon_close, icon and url, and if any key is
                // missing only a stack trace is printed.
                if (!body.equals("YES")){

                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // data is read as text and reparsed, so it has to be a JSON object in
                        // string or object form.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        int show_type = data.getInt("show_type");
                        int type = data.getInt("type");
                        int s_num = data.getInt("s_num");
                        boolean is_buticon_close = data.getBoolean("is_buticon_close");
                        String icon = data.getString("icon");
                        String url = data.getString("url");

                        IconActivityParams iconActivityParams = new IconActivityParams();
                        iconActivityParams.setShowType(show_type);
                        iconActivityParams.setType(type);
                        iconActivityParams.setSum(s_num);
                        // The close flag is inverted: is_buticon_close true becomes false on the
                        // params, and false becomes true.
                        iconActivityParams.setButIconClose(!is_buticon_close);
                        iconActivityParams.setIcon(icon);
                        iconActivityParams.setUrl(url);
                        UnionSDK.floatViewServiceBinder.setIconActivityParams(iconActivityParams);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The body is logged after parsing, whether or not it was "YES".
                JLog.v("response body = role login" + body);
            }
        });
    }
    /**
     * 升级上报
     * @param map
     */
    public void roleUpdate(Map<String, Object> map) {
        // Role level-up report. It applies the same "YES" check and icon-activity parsing as
        // roleLogin, but logs the body before parsing.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/v2/users?_action=role_up", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());
                String body = response.body().string();
                JLog.v("response body = role " + body);

                if (!body.equals("YES")){

                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        int show_type = data.getInt("show_type");
                        int type = data.getInt("type");
                        int s_num = data.getInt("s_num");
                        boolean is_buticon_close = data.getBoolean("is_buticon_close");
                        String icon = data.getString("icon");
                        String url = data.getString("url");

                        IconActivityParams iconActivityParams = new IconActivityParams();
                        iconActivityParams.setShowType(show_type);
                        iconActivityParams.setType(type);
                        iconActivityParams.setSum(s_num);
                        // Same inversion as in roleLogin: a server value of true gives false here.
                        iconActivityParams.setButIconClose(!is_buticon_close);
                        iconActivityParams.setIcon(icon);
                        iconActivityParams.setUrl(url);
                        UnionSDK.floatViewServiceBinder.setIconActivityParams(iconActivityParams);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 退出游戏上报
     * @param map
     */
    public void roleLogout(Map<String, Object> map) {
        // Role logout report. It has no callback, and the result is only logged.
        HttpUtil.getInstance().post("https://api.unionsdk.example/userapi/v2/users?_action=role_logout", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());
                JLog.v("response body = " + response.body().string());
            }
        });
    }
}
