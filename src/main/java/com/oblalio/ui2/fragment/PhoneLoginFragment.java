/*
 * Logs in by phone number and SMS code, and handles phones that hold several accounts. Views and
 * the container's callback are set up in initVariable, and a phone number given through setAccount
 * is shown once initView runs. login() validates the input, then calls AccountManager.login with
 * mode 1. If SDKMoreAccountManager.moreAccountLogin is then set, the account names go to
 * AccountLoginDialogActivity, and onActivityResult logs in the picked account with its stored
 * password. Otherwise the result, or any failure, goes to the container's UnionCallBack. The
 * agreement dialog's AGREE result ticks the box and retries the login.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.core.common.bean.MoreAccountInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMoreAccountManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.AccountLoginDialogActivity;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;
import com.sdk.invoke.InvokeUi;

import java.util.ArrayList;

/**
 * 手机登录: phone number and SMS code. When the phone has several accounts, the user picks one
 * in AccountLoginDialogActivity, as on the account login page.
 */
public class PhoneLoginFragment extends BaseFragment {

    private View view;
    private Context mContext;
    private EditText phoneEtx;
    private EditText codeEtx;
    private Button codeBtn;
    private Button loginBtn;
    private TextView phoneRegisterTv;
    private CheckBox agreementChk;
    private TextView agreementTv;

    /**
     * Taken from the host FragmentContainerActivity; both the direct phone login and the follow-up
     * account login report through it.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    /** Account handed over before the view exists. */
    private String account;

    public PhoneLoginFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_phone_login"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        phoneEtx = AccountUiHelper.find(view, "zw_res2_etx_phone");
        codeEtx = AccountUiHelper.find(view, "zw_res2_etx_code");
        codeBtn = AccountUiHelper.find(view, "zw_res2_btn_get_code");
        loginBtn = AccountUiHelper.find(view, "zw_res2_btn_login");
        phoneRegisterTv = AccountUiHelper.find(view, "zw_res2_tv_phone_register");
        agreementChk = AccountUiHelper.find(view, "zw_res2_chk_agreement");
        agreementTv = AccountUiHelper.find(view, "zw_res2_tv_agreement");
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();
    }

    @Override
    protected void initView() {
        // Only overwrites the field when setAccount ran before the view existed; otherwise the
        // layout's own content stays.
        if (account != null) {
            phoneEtx.setText(account);
        }
        AccountUiHelper.initAgreement(getActivity(), agreementChk, agreementTv);
    }

    @Override
    protected void initListener() {
        codeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        phoneRegisterTv.setOnClickListener(this);
    }

    /**
     * Fills the phone field with the given account, now or once the view exists.
     */
    public void setAccount(String account) {
        this.account = account;
        if (phoneEtx != null) {
            phoneEtx.setText(account);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == codeBtn.getId()) {
            // The helper gets the phone field and the button itself, so it can read the number and
            // change the button; "login" is passed as the code's purpose.
            AccountUiHelper.requestSmsCode(getActivity(), phoneEtx, codeBtn, "login");
        } else if (id == loginBtn.getId()) {
            login();
        } else if (id == phoneRegisterTv.getId()) {
            // Request 11: the container closes when the register page reports RESULT_OK.
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 11, 11);
        }
    }

    private void login() {
        String phone = AccountUiHelper.text(phoneEtx);
        String code = AccountUiHelper.text(codeEtx);
        // The checks short-circuit in order (phone, then code), so only the first failing field's
        // message is shown.
        if (!AccountUiHelper.checkPhone(mContext, phone)
                || !AccountUiHelper.filled(mContext, code, "请输入验证码")) {
            return;
        }
        if (!AccountUiHelper.agreed(this, agreementChk)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(code);
        final Activity activity = getActivity();
        UiUtil.showProgressDialog(activity);
        // Mode 1 is the same value the follow-up account login in onActivityResult passes.
        new AccountManager().login(activity, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // The dialog is hidden before branching, so it is gone whether the picker opens or
                // the result is passed on.
                UiUtil.hideProgressDialogOnUiThread(activity);
                // Names are added in the same order as moreAccountInfoList, so the index the
                // picker returns maps straight back: with accounts [a, b], picking b returns index
                // 1, and moreAccountInfoList.get(1) is b's record.
                if (SDKMoreAccountManager.moreAccountLogin) {
                    // The callback is not assumed to run on the UI thread, so starting the picker
                    // is posted with runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> accounts = new ArrayList<>();
                            for (MoreAccountInfo info : SDKMoreAccountManager.moreAccountInfoList) {
                                accounts.add(info.getLoginUsername());
                            }
                            Intent intent = new Intent(activity, AccountLoginDialogActivity.class);
                            intent.putExtra("accounts", accounts);
                            // Request code 100 is not checked on return; onActivityResult matches
                            // on the picker's RESULT_CODE alone.
                            startActivityForResult(intent, 100);
                        }
                    });
                } else {
                    mUnionCallBack.onSuccess(loginResponse);
                }
            }

            @Override
            public void onFailure(String message) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, message);
                // The failure is toasted here and also passed on, so the container sees every
                // failed attempt.
                mUnionCallBack.onFailure(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "index" extra falls back to 0, the first account in the list.
        if (resultCode == AccountLoginDialogActivity.RESULT_CODE) {
            // The picked account logs in with its own password.
            MoreAccountInfo info = SDKMoreAccountManager.moreAccountInfoList.get(data.getIntExtra("index", 0));
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(info.getLoginUsername());
            userInfo.setPassword(info.getLoginPassword());
            // No progress dialog is shown for this second login, and its outcome goes straight to
            // the container's callback without the multi-account check.
            new AccountManager().login(getActivity(), userInfo, 1, mUnionCallBack);
        } else if (requestCode == AccountUiHelper.REQUEST_AGREEMENT
                && resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            agreementChk.setChecked(true);
            login();
        }
    }
}
