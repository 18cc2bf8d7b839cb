package com.oblalio.ui.floatview;

import android.os.Bundle;

import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseActivity;
import com.sdk.invoke.InvokeUi;

/**
 * Opens the screen named by the String "type" extra for the logged-in user and closes itself.
 * Only "手机绑定" is sent (CommonJsInterface.bindPhone); it opens the bind-phone screen of
 * FragmentCommonContainerActivity (type 14) with the user's token and id.
 */
public class CommonFragmentContainerActivity extends BaseActivity {

    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        finish();
    }

    @Override
    protected void initVariable() {
        mType = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            UiUtil.showShortToast(this, "请重新登录");
            return;
        }
        if ("手机绑定".equals(mType)) {
            new InvokeUi().invokeBindPhoneUI(this, userInfo.getAccess_token(), userInfo.getUnion_user_id());
        } else {
            LogUtil.d("CommonFragmentContainerActivity unknown type: " + mType);
        }
    }

    @Override
    protected void initListener() {

    }
}
