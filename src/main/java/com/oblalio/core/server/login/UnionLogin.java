/*
 * Logs a user in through one of two server calls: by phone number and verification code when a
 * phone is given without an account name, otherwise by account and password. Both paths start from
 * the shared public request parameters, add their own fields, sign them with
 * ServiceInfo.putSignAndExtraData, and hand the map to AccountHttpHelper. Each path's callback
 * first forwards the response to the caller and then updates SDK login state and the floating
 * menu. The account path also records the account in UserDao as the current entry and, once a
 * token arrives, stores its password for later masked logins.
 */
package com.oblalio.core.server.login;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.interfaces.ILogin;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.usercenter.widget.HongBaoFloatView;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.log.JLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so each login call works only from its arguments and the UserDao singleton.
 */
public class UnionLogin implements ILogin{
    @Override
    public void login(final Context context, final UserInfo userInfo, final UnionCallBack<LoginResponse> unionCallBack) {
        // The phone path is taken only when a phone number is present and the account is empty;
        // with both a phone and the account "abc" set, the account path runs.
        boolean isPhone = !TextUtils.isEmpty(userInfo.getTelNum()) && TextUtils.isEmpty(userInfo.getUserAccount());
        if (isPhone) {
            phoneLogin(context, userInfo, unionCallBack);
        } else {
            final UserDao userDao = UserDao.getInstance();
            // Masked password means the stored one is used
            if (userInfo.getPassword().equals("★★★★★★")) {
                String password = userDao.findPassword(userInfo.getUserAccount());
                userInfo.setPassword(password);
            } else {
                String password = userInfo.getPassword();
                userInfo.setPassword(password);
            }
            Map<String, Object> params = ServiceInfo.getServerPublicParams();
            params.put("login_password", userInfo.getPassword());
            params.put("login_username", userInfo.getUserAccount());
            params.put("scope", "base");

            // Signing comes after every login field has been put, so the signed map is the one
            // sent.
            params = ServiceInfo.putSignAndExtraData(params);
            // A copy is logged so that removing the password from it leaves the map being sent
            // untouched.
            Map<String, Object> logParams = new HashMap<>(params);
            logParams.remove("login_password");
            JLog.d(logParams);

            AccountHttpHelper.getInstance().login(params, new UnionCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    // The caller hears of success before any local state changes, and even when
                    // the response carries no token.
                    unionCallBack.onSuccess(response);
                    // Local login state is set only when a token came back; a tokenless response
                    // still reaches the caller as success.
                    if (response.getAccessToken() != null) {
                        PreferenceUtil.putBoolean(context, "agreementChk", true);
                        if(FloatViewService.floatType != 1){
                            HongBaoFloatView.floatMenu.initIcon(context);
                        }

                        // Uses the same update call that savePassword makes with the account as
                        // key, here storing the account under the "cur" entry.
                        userDao.update("cur", userInfo.getUserAccount());
                        LogUtil.d("Login onSuccess token", "received");
                        UnionUserInfo info = new UnionUserInfo();
                        info.setAccess_token(response.getAccessToken());
                        info.setUnion_user_account(response.getUnionUserAccount());
                        // The user id is read from SDKUserInfo, not from this response.
                        info.setUnion_user_id(SDKUserInfo.userId);
                        UserManager.getInstance().setUserInfo(info);
                        savePassword(context, userInfo);
                        UnionSDK.getInstance().isLogined = true;
                        UnionSDK.serverFloatViewBinder.setLoginStatus();
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    // The account is recorded as current even when the login fails.
                    userDao.update("cur", userInfo.getUserAccount());
                    unionCallBack.onFailure(errorMsg);
                }
            });
        }

    }

    /**
     * Unlike the account path, nothing is written to UserDao and no token check gates the state
     * updates.
     */
    private void phoneLogin(final Context context, UserInfo userInfo, final UnionCallBack<LoginResponse> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", userInfo.getTelNum());
        params.put("verifycode", userInfo.getVerifyCode());
        params.put("scope", "base");

        params = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().loginByPhone(params, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                unionCallBack.onSuccess(response);
                if(FloatViewService.floatType != 1){
                    HongBaoFloatView.floatMenu.initIcon(context);
                }

                PreferenceUtil.putBoolean(context, "agreementChk", true);
                UnionSDK.getInstance().isLogined = true;
                UnionSDK.serverFloatViewBinder.setLoginStatus();
            }

            @Override
            public void onFailure(String errorMsg) {
                unionCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * Update-or-add keeps one stored entry per account; an existing account has its password
     * overwritten.
     */
    private void savePassword(Context context, UserInfo userInfo) {
        String userAccount = userInfo.getUserAccount();//界面上的账号
        String loginPassword = userInfo.getPassword();//界面上的密码
        UserDao userDao = UserDao.getInstance();
        if (userDao.findUserAccount(userAccount)) { //存在,保存密码
            userDao.update(userAccount, loginPassword);
        } else {//不存在：添加数据
            userDao.add(userAccount, loginPassword);
        }
    }

    /**
     * Same lookup as savePassword, but the entry ends up holding an empty password whether or not
     * it existed.
     */
    private void clearPassword(Context context, UserInfo userInfo) {
        String userAccount = userInfo.getUserAccount();//界面上的账号
        UserDao userDao = UserDao.getInstance();
        if (userDao.findUserAccount(userAccount)) { //存在,清空密码
            userDao.update(userAccount, "");
        } else {//不存在：添加数据
            userDao.add(userAccount, "");
        }
    }
}
