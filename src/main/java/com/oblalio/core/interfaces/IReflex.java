package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;

/**
 * The screens the core opens by reflection (see UiAction and com.sdk.invoke.InvokeUi).
 */
public interface IReflex {

    void invokeMain(Context context, UserInfo userInfo);

    void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo, String payUrl);

    void invokeExit(Context context);
}
