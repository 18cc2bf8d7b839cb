/*
 * Implementations get a context with each call, and setContext can supply one beforehand. Results
 * come back through UnionCallBack, while setContext, pay, exit and roleBehavior take no callback
 * and report nothing back.
 */
package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.adapter.UserCenterAdapter;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.server.login.LoginResponse;

/**
 * The logic behind the SDK calls: init chain, login, logout, pay checks, exit and role reports.
 */
public interface ILogicAction {

    void setContext(Context context);

    void init(Context context, UnionCallBack initCallback);

    void login(Context context, UnionCallBack<LoginResponse> callBack);

    void logout(Context context, UserCenterAdapter userCenterAdapter, UnionCallBack logoutCallback);

    void pay(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo);

    void checkRealName(UserInfo userInfo, UnionCallBack unionCallBack);

    /**
     * Unlike checkRealName, this takes a uid together with the user and pay info.
     */
    void checkRealName2(String uid, UnionUserInfo unionUserInfo, PayInfo payInfo, UnionCallBack unionCallBack);

    void checkBindTel(UserInfo userInfo, UnionCallBack unionCallBack);

    void exit(Context context);

    void roleBehavior(Context context, String roleData, int actionType);
}
