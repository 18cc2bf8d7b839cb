/*
 * Entry points a host game calls. Asynchronous results come back through UnionCallBack, and exit
 * answers through ExitCallBack. Each of the four role methods takes the game's role data as a
 * string.
 */
package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.server.login.LoginResponse;

/**
 * The SDK calls a host game makes: init, login, pay, logout, exit and role reports.
 */
public interface IUnionSdk {

    void setLogoutCallBack(UnionCallBack callBack);

    void init(Context context, UnionCallBack callBack);

    void login(Context context, UnionCallBack<LoginResponse> callBack);

    void onLoginRsp(Context context, UnionUserInfo user);

    /**
     * The callbacks are varargs, so the game may pass none.
     */
    void logout(Context context, UnionCallBack... callBack);

    void pay(Context context, PayInfo payInfo, UnionCallBack callBack);

    void exit(Context context, ExitCallBack callBack);

    void roleCreate(Context context, String sdkData);

    void roleLogin(Context context, String sdkData);

    void roleUpdate(Context context, String sdkData);

    void roleLogout(Context context, String sdkData);
}
