/*
 * Lets a user create an account with a name and a password typed twice, then signs in with that
 * pair. Views are found by id name in the layout inflated in onCreateView, so initVariable relies
 * on view already being set. A tap on the register button runs register(), which checks the fields
 * locally, calls AccountManager.register, and on success hands the pair to
 * AccountUiHelper.loginAndFinish, which ends the page.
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
 * 账号注册: account name and password (twice); registers, logs in, and closes its screen with
 * RESULT_OK so the login screen that opened it (request 10) closes too.
 */
public class AccountRegisterFragment extends BaseFragment {

    private View view;
    /**
     * Set in onAttach and used for the layout lookup and the check toasts.
     */
    private Context mContext;
    private EditText accountEtx;
    private EditText passwordEtx;
    private EditText passwordAgainEtx;
    private Button registerBtn;

    public AccountRegisterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_account_register"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountEtx = AccountUiHelper.find(view, "zw_res2_etx_account");
        passwordEtx = AccountUiHelper.find(view, "zw_res2_etx_pwd");
        passwordAgainEtx = AccountUiHelper.find(view, "zw_res2_etx_pwd_again");
        registerBtn = AccountUiHelper.find(view, "zw_res2_btn_register");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == registerBtn.getId()) {
            register();
        }
    }

    private void register() {
        // The account name is trimmed, but both passwords are read as typed, so spaces at either
        // end are part of the password and of the match check.
        final String account = AccountUiHelper.text(accountEtx);
        final String password = passwordEtx.getText().toString();
        String passwordAgain = passwordAgainEtx.getText().toString();
        // The || chain stops at the first empty field, so only one tip shows, checked in the order
        // account, password, repeat.
        if (!AccountUiHelper.filled(mContext, account, "请输入账号")
                || !AccountUiHelper.filled(mContext, password, "请输入密码")
                || !AccountUiHelper.filled(mContext, passwordAgain, "请再次输入密码")) {
            return;
        }
        if (!password.equals(passwordAgain)) {
            UiUtil.showShortToast(mContext, "两次输入的密码不一致");
            return;
        }
        // The activity is captured before the request, so the callbacks can reach it without
        // calling getActivity later.
        final Activity activity = getActivity();
        UiUtil.showProgressDialog(activity);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        new AccountManager().register(userInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                UserInfo loginInfo = new UserInfo();
                loginInfo.setUserAccount(account);
                loginInfo.setPassword(password);
                AccountUiHelper.loginAndFinish(activity, loginInfo);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        });
    }
}
