package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.server.login.LoginResponse;

/**
 * One way of logging in: account and password, or phone and SMS code.
 */
public interface ILogin {

    void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> unionCallBack);
}
