/*
 * Builds request parameter maps for account operations (login, registration, phone binding, SMS
 * codes, real-name checks, passwords, member sub-accounts, heartbeat and role reports) and hands
 * each to the AccountHttpHelper singleton together with the caller's UnionCallBack. Every builder
 * starts from ServiceInfo.getServerPublicParams(), adds its own fields, then passes the map
 * through putSign or putSignAndExtraData and continues with the returned map. Anything put after
 * that step is not seen by it; checkRealName adds view_type this way, and the member methods
 * attach their own extra map this way. The class keeps no mutable state, so its methods can be
 * called in any order.
 */
package com.oblalio.core.server.account;

import android.content.Context;

import com.google.gson.Gson;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.MoreAccountPasswordEdit;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.login.LoginManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.login.MemberBean;
import com.oblalio.core.server.login.MemberHintBean;
import com.oblalio.core.utils.EncryptUtil;
import com.oblalio.core.utils.TimeUtil;
import com.oblalio.core.utils.log.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc ： 账号相关的逻辑
 */

public class AccountManager {

    /**
     * Action codes for roleBehavior, matching the 0-3 scheme in its doc comment; being final with
     * constant initializers lets them serve as switch labels even though they are instance fields.
     */
    private final int ROLE_CREATE = 0;
    private final int ROLE_LOGIN = 1;
    private final int ROLE_UPDATE = 2;
    private final int ROLE_LOGOUT = 3;

    /**
     * Login is delegated wholesale to the LoginManager singleton; no parameter map is built here.
     */
    public void login(Context context, UserInfo params, int userType, UnionCallBack<LoginResponse> callBack) {
        LoginManager.getInstance().login(context, params, userType, callBack);
    }

    /**
     * Sends only the public parameters run through putSign, with no extra data.
     */
    public void getRegisterInfo(UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        AccountHttpHelper.getInstance().getRegisterInfo(serviceInfo, callBack);
    }

    /**
     * The password goes into the map exactly as held in UserInfo; md5Password is not applied here,
     * so any hashing has to happen before the value is stored there.
     */
    public void register(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("login_username", userInfo.getUserAccount());
        serviceInfo.put("login_password", userInfo.getPassword());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().register(serviceInfo, callBack);
    }

    public void registerByPhone(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("phone", userInfo.getTelNum());
        serviceInfo.put("login_password", userInfo.getPassword());
        serviceInfo.put("verifycode", userInfo.getVerifyCode());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().registerByPhone(serviceInfo, callBack);
    }

    /**
     * Username and token go into the map, while the uid goes to the helper as a separate argument.
     */
    public void checkBindTel(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("login_username", userInfo.getUserAccount());
        serviceInfo.put("access_token", userInfo.getToken());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().checkBindTel(serviceInfo, userInfo.getUid(), callBack);
    }


    /**
     * totalCharge is handed straight to the helper and never enters the parameter map.
     */
    public void checkRealName(String uid, String totalCharge, String viewType, final UnionCallBack<RealNameBean> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("user_id", uid);
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        // Put after putSign returns, so putSign does not see view_type.
        serviceInfo.put("view_type", viewType);
        AccountHttpHelper.getInstance().checkRealName(serviceInfo, uid, totalCharge, callBack);
    }

    /**
     * Of the three SMS-code builders, only this one puts the event into the map, under scene; the
     * other two pass it to requestSMSCode as a separate argument.
     */
    public void requestVerifyCode(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("phone", userInfo.getTelNum());
        serviceInfo.put("scene", userInfo.getUnionEvent());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().requestSMSCode(serviceInfo, callBack);
    }

    /**
     * Differs from the plain requestVerifyCode by adding access_token and by giving getUnionEvent
     * to the helper as its own argument.
     */
    public void requestVerifyCodeDisBind(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("phone", userInfo.getTelNum());
        serviceInfo.put("access_token", userInfo.getToken());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().requestSMSCode(userInfo.getUnionEvent(), serviceInfo, callBack);
    }

    /**
     * For flows without a UserInfo: only the phone number is added before signing, and type is
     * passed alongside the map.
     */
    public void requestVerifyCode(String phoneNumber, String type, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("phone", phoneNumber);
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().requestSMSCode(type, serviceInfo, callBack);
    }

    public void bindTel(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("phone", userInfo.getTelNum());
        serviceInfo.put("verifycode", userInfo.getVerifyCode());
        serviceInfo.put("access_token", userInfo.getToken());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().bindTel(serviceInfo, userInfo.getUid(), callBack);
    }

    /**
     * Carries both phones: the new one with its code under phone and verifycode, the old one with
     * its code under ophone and code.
     */
    public void exBindTel(String oldTel, String smsCode, UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("phone", userInfo.getTelNum());
        serviceInfo.put("verifycode", userInfo.getVerifyCode());
        serviceInfo.put("ophone", oldTel);
        serviceInfo.put("code", smsCode);
        serviceInfo.put("access_token", userInfo.getToken());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().exBindTel(serviceInfo, callBack);
    }

    public void disBindTel(UserInfo userInfo, UnionCallBack<String> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("phone", userInfo.getTelNum());
        serviceInfo.put("verifycode", userInfo.getVerifyCode());
        serviceInfo.put("access_token", userInfo.getToken());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().disBindTel(serviceInfo, callBack);
    }

    /**
     * The uid travels next to the map, and the callback's Boolean comes from the helper.
     */
    public void identityBind(String token, String realName, String idCard, String uid, UnionCallBack<Boolean> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("access_token", token);
        serviceInfo.put("realname", realName);
        serviceInfo.put("idcard", idCard);
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().identityBind(serviceInfo, uid, callBack);
    }

    /**
     * Unlike most builders here, this one calls putSign without extra data.
     */
    public void resetPassword(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("raw_password", userInfo.getPassword());
        String finalPwd = userInfo.getNewPassword();
        serviceInfo.put("new_password", finalPwd);
        // new_password and repeat_password both receive the same value, so the repeated field
        // matches by construction.
        serviceInfo.put("repeat_password", finalPwd);
        serviceInfo.put("access_token", userInfo.getToken());
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        AccountHttpHelper.getInstance().resetPassword(serviceInfo, userInfo.getUid(), callBack);
    }

    /**
     * Same code, new password and phone as findPassword but without access_token; the callback
     * receives a list of MoreAccountPasswordEdit entries.
     */
    public void forgetPassword(UserInfo userInfo, UnionCallBack<List<MoreAccountPasswordEdit>> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("verifycode", userInfo.getVerifyCode());
        serviceInfo.put("password", userInfo.getNewPassword());
        serviceInfo.put("phone", userInfo.getTelNum());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().forgetPassword(serviceInfo, callBack);
    }

    /**
     * Identifies the account by login_username and authorises through password_token rather than
     * an access token.
     */
    public void moreAccountChangePassword(String passwordToken, String loginUsername, UnionCallBack<Boolean> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("password_token", passwordToken);
        serviceInfo.put("login_username", loginUsername);
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().moreAccountChangePassword(serviceInfo, callBack);
    }

    /**
     * Like forgetPassword plus access_token, for a user who is already logged in.
     */
    public void findPassword(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("verifycode", userInfo.getVerifyCode());
        serviceInfo.put("password", userInfo.getNewPassword());
        serviceInfo.put("phone", userInfo.getTelNum());
        serviceInfo.put("access_token", userInfo.getToken());
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().findPassword(serviceInfo, callBack);
    }

    /**
     * Static salted hash: for input p the outer md5 receives p followed directly by md5(p), so for
     * "abc" it hashes "abc" concatenated with md5("abc").
     */
    public static String md5Password(String originPwd) {
        return EncryptUtil.md5(originPwd + EncryptUtil.md5(originPwd));
    }

    public void getUserCenterInfo(String uid, String token, UnionCallBack callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("access_token", token);
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        AccountHttpHelper.getInstance().getUserCenterInfo(uid, serviceInfo, callBack);
    }

    public void heartbeat(String access_token, UnionCallBack callBack) {
        // Logs the current time on every beat; scope is always base.
        JLog.v("时间", TimeUtil.nowYYDDMM());
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("scope", "base");
        serviceInfo.put("access_token", access_token);
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        AccountHttpHelper.getInstance().getHeartbeat(serviceInfo, callBack);
    }


    /**
     * 获取成员列表
     *
     * @param access_token
     */
    public void getMemberList(String access_token, UnionCallBack<ArrayList<MemberBean>> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("access_token", access_token);
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        // The DeviceInfo extra map and the member fields are put after putSign has run, so they
        // are outside what putSign handled; the other member methods below do the same.
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        extra.put("game_id", SdkInfo.getInstance().getAppId());
        // Paging is fixed to page 1 with 20 entries, so members beyond the first 20 are not
        // fetched here; auto_create is sent as 1 on every call.
        extra.put("page", 1);
        extra.put("auto_create", 1);
        extra.put("page_size", 20);
        serviceInfo.put("extra", extra);
        AccountHttpHelper.getInstance().getMemberList(serviceInfo, callBack);
    }


    /**
     * 成员登录
     *
     * @param access_token
     * @param memberId
     */
    public void memberLogin(String access_token, int memberId, UnionCallBack<LoginResponse> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("access_token", access_token);
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        // member_id selects the sub-account; the result is the same LoginResponse type a normal
        // login produces.
        extra.put("member_id", memberId);
        serviceInfo.put("extra", extra);
        AccountHttpHelper.getInstance().memberLogin(serviceInfo, callBack);
    }

    /**
     * 成员登录，获取提示框
     *
     * @param access_token
     * @param callBack
     */
    public void getMemberHint(String access_token, UnionCallBack<MemberHintBean> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("access_token", access_token);
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        // Apart from the token and device data, the only field is member_tip = 1.
        extra.put("member_tip", 1);
        serviceInfo.put("extra", extra);
        AccountHttpHelper.getInstance().getMemberHint(serviceInfo, callBack);
    }

    /**
     * 新增账号
     *
     * @param access_token
     * @param memberName
     * @param callBack
     */
    public void createMember(String access_token, String memberName, UnionCallBack<MemberBean> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("access_token", access_token);
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        extra.put("game_id", SdkInfo.getInstance().getAppId());
        extra.put("member_name", memberName);
        serviceInfo.put("extra", extra);
        // Create and edit both go through changeMember and differ only in the _action value of the
        // endpoint and in sending game_id or member_id with the name.
        AccountHttpHelper.getInstance().changeMember("https://api.game-platform.example/userapi/members?_action=member_create", serviceInfo, callBack);
    }

    /**
     * 编辑用户名
     *
     * @param access_token
     * @param memberId
     * @param memberName
     * @param callBack
     */
    public void editMember(String access_token, int memberId, String memberName, UnionCallBack<MemberBean> callBack) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("access_token", access_token);
        serviceInfo = ServiceInfo.putSign(serviceInfo);
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        extra.put("member_id", memberId);
        extra.put("member_name", memberName);
        serviceInfo.put("extra", extra);
        AccountHttpHelper.getInstance().changeMember("https://api.game-platform.example/userapi/members?_action=member_edit", serviceInfo, callBack);
    }

    /**
     * 游戏角色行为上报 0-角色创建，1-角色登录，2-角色升级，3-角色登出
     *
     * @param access_token
     * @param role
     * @param actionType
     */
    public void roleBehavior(String access_token, String role, int actionType) {
        Map<String, Object> serviceInfo = ServiceInfo.getServerPublicParams();
        serviceInfo.put("access_token", access_token);
        serviceInfo = ServiceInfo.putSignAndExtraData(serviceInfo);
        // role must be a JSON string that Gson can read as an object; the parsed Map is put after
        // signing, under role_json.
        serviceInfo.put("role_json", new Gson().fromJson(role, Map.class));

        // Codes outside 0-3 fall to default and send nothing; the method takes no callback, so no
        // result reaches the caller.
        switch (actionType) {
            case ROLE_CREATE:
                AccountHttpHelper.getInstance().roleCreate(serviceInfo);
                break;
            case ROLE_LOGIN:
                AccountHttpHelper.getInstance().roleLogin(serviceInfo);
                break;
            case ROLE_UPDATE:
                AccountHttpHelper.getInstance().roleUpdate(serviceInfo);
                break;
            case ROLE_LOGOUT:
                AccountHttpHelper.getInstance().roleLogout(serviceInfo);
                break;
            default:
                break;
        }


    }
}
