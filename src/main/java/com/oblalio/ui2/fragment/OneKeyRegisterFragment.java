/*
 * Offers an account made by the server and, when the user goes ahead, registers it, saves a
 * screenshot of it through the host and logs in with it. loadRegisterInfo fills registerInfo and
 * the two text views. enterGame checks that an account is loaded and the agreement box is ticked
 * before registering, and the registered flag makes later taps go straight to login. The login
 * result goes to the host's callback through AccountUiHelper.login. If the box is not ticked, the
 * agreement dialog's AGREE result comes back to onActivityResult, which ticks the box and calls
 * enterGame again.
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
import android.widget.TextView;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

/**
 * 快速注册: shows a ready-made account and password from the server; "进入游戏" registers it,
 * saves a picture of the credentials to the gallery and logs in with it.
 */
public class OneKeyRegisterFragment extends BaseFragment {

    private View view;
    private Context mContext;
    private TextView accountTv;
    private TextView passwordTv;
    private Button enterGameBtn;
    private CheckBox agreementChk;
    private TextView agreementTv;

    private AccountManager mAccountManager;
    /**
     * Holds the host activity's login callback, and each login from this page reports to it.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    /** The account offered by the server; null until it arrives. */
    private UserInfo registerInfo;
    /** Set once the offered account is registered, so a retry only logs in. */
    private boolean registered = false;

    public OneKeyRegisterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_one_key_register"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountTv = AccountUiHelper.find(view, "zw_res2_tv_account");
        passwordTv = AccountUiHelper.find(view, "zw_res2_tv_pwd");
        enterGameBtn = AccountUiHelper.find(view, "zw_res2_btn_enter_game");
        agreementChk = AccountUiHelper.find(view, "zw_res2_chk_agreement");
        agreementTv = AccountUiHelper.find(view, "zw_res2_tv_agreement");
        mAccountManager = new AccountManager();
        // Only works when hosted in FragmentContainerActivity, like AccountLoginFragment.
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();
    }

    @Override
    protected void initView() {
        AccountUiHelper.initAgreement(getActivity(), agreementChk, agreementTv);
        // Called once here. enterGame calls it again if the first answer has not arrived or has
        // failed.
        loadRegisterInfo();
    }

    @Override
    protected void initListener() {
        enterGameBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == enterGameBtn.getId()) {
            enterGame();
        }
    }

    /**
     * Asks the server for a fresh account and shows it.
     */
    private void loadRegisterInfo() {
        final Activity activity = getActivity();
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread, where clicks also run, so enterGame sees either no
                        // account or one that is fully shown.
                        registerInfo = userInfo;
                        accountTv.setText(userInfo.getUserAccount());
                        passwordTv.setText(userInfo.getPassword());
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // On failure registerInfo stays null, so the next tap on the button asks again.
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        });
    }

    private void enterGame() {
        // Without an account, the tap only asks for one again and shows the wait tip. The user
        // must tap once more after it arrives.
        if (registerInfo == null) {
            UiUtil.showShortToast(mContext, "正在获取账号，请稍候");
            loadRegisterInfo();
            return;
        }
        // Checked before the progress dialog opens, so no progress dialog is left up behind the
        // agreement dialog.
        if (!AccountUiHelper.agreed(this, agreementChk)) {
            return;
        }
        final Activity activity = getActivity();
        UiUtil.showProgressDialog(activity);
        // After a successful register, a later tap only logs in, so this page never registers the
        // same account twice.
        if (registered) {
            login(activity);
            return;
        }
        mAccountManager.register(registerInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registered = true;
                        FragmentContainerActivity.isOneKeyRegister = true;
                        // The picture is taken while the account and password are on screen.
                        if (((FragmentContainerActivity) activity).saveAccountToCamera(registerInfo.getUserAccount())) {
                            UiUtil.showShortToast(activity, "账号密码已截图保存到相册");
                        }
                        // The progress dialog opened in enterGame stays up through the register
                        // step, and AccountUiHelper.login closes it when the login answers.
                        login(activity);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // A failed register leaves registered false, so the next tap tries to register
                // again.
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        });
    }

    private void login(final Activity activity) {
        // A fresh UserInfo with only the account and password is sent, not the object that was
        // registered.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(registerInfo.getUserAccount());
        userInfo.setPassword(registerInfo.getPassword());
        AccountUiHelper.login(activity, userInfo, mUnionCallBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result is ignored, and the box stays as it was.
        if (requestCode == AccountUiHelper.REQUEST_AGREEMENT
                && resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            agreementChk.setChecked(true);
            // The retry now passes the agreement check and goes on to register or log in.
            enterGame();
        }
    }
}
