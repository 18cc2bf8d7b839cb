/*
 * Registers a new account by phone and then logs into it. Code and register clicks arrive through
 * onClick. register() validates phone, code and password, shows a progress dialog and calls
 * AccountManager.registerByPhone. On success it builds a login with the phone as account and the
 * same password, and hands it to AccountUiHelper.loginAndFinish. On failure it hides the dialog
 * and toasts the message, leaving the page open for another try.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;

/**
 * 手机注册: phone, SMS code and password; registers by phone, then logs in with the phone number
 * as account and closes with RESULT_OK (request 11 closes the login screen behind it).
 */
public class PhoneRegisterFragment extends BaseFragment {

    private View view;
    private Context mContext;
    private EditText phoneEtx;
    private EditText codeEtx;
    private Button codeBtn;
    private EditText passwordEtx;
    private Button registerBtn;

    public PhoneRegisterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_phone_register"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        phoneEtx = AccountUiHelper.find(view, "zw_res2_etx_phone");
        codeEtx = AccountUiHelper.find(view, "zw_res2_etx_code");
        codeBtn = AccountUiHelper.find(view, "zw_res2_btn_get_code");
        passwordEtx = AccountUiHelper.find(view, "zw_res2_etx_pwd");
        registerBtn = AccountUiHelper.find(view, "zw_res2_btn_register");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        codeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == codeBtn.getId()) {
            // Same helper as the phone login page, but with "register" as the code's purpose.
            AccountUiHelper.requestSmsCode(getActivity(), phoneEtx, codeBtn, "register");
        } else if (id == registerBtn.getId()) {
            register();
        }
    }

    private void register() {
        final String phone = AccountUiHelper.text(phoneEtx);
        String code = AccountUiHelper.text(codeEtx);
        // The password is read straight from the field rather than through AccountUiHelper.text,
        // so it is used exactly as typed.
        final String password = passwordEtx.getText().toString();
        // Checked in order: phone, then code, then password; the first failure stops the chain, so
        // only one message shows.
        if (!AccountUiHelper.checkPhone(mContext, phone)
                || !AccountUiHelper.filled(mContext, code, "请输入验证码")
                || !AccountUiHelper.filled(mContext, password, "请输入密码")) {
            return;
        }
        final Activity activity = getActivity();
        // The dialog is hidden here only on failure; on success it is left to the login that
        // loginAndFinish starts.
        UiUtil.showProgressDialog(activity);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(code);
        userInfo.setPassword(password);
        new AccountManager().registerByPhone(userInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // phone and password are final so this callback can reuse them. The new account is
                // logged into by phone number as account name, not by SMS code.
                UserInfo loginInfo = new UserInfo();
                loginInfo.setUserAccount(phone);
                loginInfo.setPassword(password);
                AccountUiHelper.loginAndFinish(activity, loginInfo);
            }

            @Override
            public void onFailure(String msg) {
                // The failure stops here: no login is attempted and the entered values stay in the
                // fields.
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        });
    }
}
