/*
 * Resets a forgotten password in at most two server steps. AccountManager.forgetPassword receives
 * the phone, the SMS code and the new password. If it answers with a list of accounts, a dialog
 * lets the user pick one, and that entry's password token and login name go to
 * moreAccountChangePassword. Either path ends in done(), which shows a toast and finishes the host
 * activity; a failure only shows a toast and leaves the page open. The SMS code is requested for
 * the "forgot_password" scene through AccountUiHelper.requestSmsCode, which disables the code
 * button and enables it again later.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.oblalio.core.common.bean.MoreAccountPasswordEdit;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;

import java.util.List;

/**
 * 找回密码: phone, SMS code and new password. When the phone has several accounts, the user picks
 * the one whose password changes.
 */
public class ForgetPwdFragment extends BaseFragment {

    private View view;
    private Context mContext;
    private EditText phoneEtx;
    private EditText codeEtx;
    private Button codeBtn;
    private EditText passwordEtx;
    private Button confirmBtn;

    public ForgetPwdFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_forget_pwd"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        phoneEtx = AccountUiHelper.find(view, "zw_res2_etx_phone");
        codeEtx = AccountUiHelper.find(view, "zw_res2_etx_code");
        codeBtn = AccountUiHelper.find(view, "zw_res2_btn_get_code");
        passwordEtx = AccountUiHelper.find(view, "zw_res2_etx_pwd");
        confirmBtn = AccountUiHelper.find(view, "zw_res2_btn_confirm");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        codeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == codeBtn.getId()) {
            AccountUiHelper.requestSmsCode(getActivity(), phoneEtx, codeBtn, "forgot_password");
        } else if (id == confirmBtn.getId()) {
            resetPassword();
        }
    }

    private void resetPassword() {
        String phone = AccountUiHelper.text(phoneEtx);
        String code = AccountUiHelper.text(codeEtx);
        // Phone and code are trimmed, but the new password is taken as typed, so spaces around it
        // are kept.
        String password = passwordEtx.getText().toString();
        // The checks run in this order: phone (empty, then format), code, password. The first one
        // that fails shows a toast and ends the attempt.
        if (!AccountUiHelper.checkPhone(mContext, phone)
                || !AccountUiHelper.filled(mContext, code, "请输入验证码")
                || !AccountUiHelper.filled(mContext, password, "请输入新密码")) {
            return;
        }
        final Activity activity = getActivity();
        UiUtil.showProgressDialog(activity);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(code);
        userInfo.setNewPassword(password);
        new AccountManager().forgetPassword(userInfo, new UnionCallBack<List<MoreAccountPasswordEdit>>() {
            @Override
            public void onSuccess(final List<MoreAccountPasswordEdit> accounts) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                // A null or empty list means no choice is needed and the reset is finished. A list
                // of any length, even one, goes to the picker.
                if (accounts == null || accounts.isEmpty()) {
                    done(activity);
                } else {
                    // Building and showing the dialog is posted to the UI thread, since dialogs
                    // must be created and shown there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chooseAccount(activity, accounts);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        });
    }

    /**
     * The phone has several accounts: the picked one gets the new password.
     */
    private void chooseAccount(final Activity activity, final List<MoreAccountPasswordEdit> accounts) {
        // names is filled in the same order as accounts, so the index the dialog reports picks the
        // matching entry. With two accounts, tapping the second row gives which = 1 and
        // accounts.get(1).
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).getLoginUsername();
        }
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it. Tapping a row
        // closes the list and starts the change.
        new AlertDialog.Builder(activity)
                .setTitle("请选择要修改密码的账号")
                .setCancelable(false)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MoreAccountPasswordEdit account = accounts.get(which);
                        UiUtil.showProgressDialog(activity);
                        // Only the chosen entry's password token and login name are sent with this
                        // request.
                        new AccountManager().moreAccountChangePassword(account.getPasswordToken(),
                                account.getLoginUsername(), new UnionCallBack<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        UiUtil.hideProgressDialogOnUiThread(activity);
                                        done(activity);
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        // If the change fails, the list is already gone, so the
                                        // user must press confirm again to get a fresh list.
                                        UiUtil.hideProgressDialogOnUiThread(activity);
                                        UiUtil.showShortToastOnUiThread(activity, msg);
                                    }
                                });
                    }
                })
                .show();
    }

    private void done(final Activity activity) {
        // The toast is queued before finish, and finishing the host activity leaves this page
        // entirely.
        UiUtil.showShortToastOnUiThread(activity, "密码修改成功，请使用新密码登录");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
