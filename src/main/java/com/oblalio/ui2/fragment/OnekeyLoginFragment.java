/*
 * Shows the remembered account and logs in with it in one tap. initVariable finds the views, takes
 * the login callback from the host FragmentContainerActivity and reads the account from UserDao
 * unless setUserAccount already supplied one; initView then shows it. The login button checks that
 * an account exists and that the agreement box is ticked, then sends the account with the
 * stored-password placeholder through AccountUiHelper.login to the container's callback. When the
 * agreement dialog comes back with AGREE, the box is ticked and the login runs again. The host
 * activity is cast without a check, so it must be a FragmentContainerActivity.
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
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

/**
 * 一键登录: shows the remembered account and logs in with its stored password.
 */
public class OnekeyLoginFragment extends BaseFragment {

    /** Password placeholder that makes the login use the password stored for the account. */
    private static final String STORED_PASSWORD = "★★★★★★";

    /**
     * Inflated root, read by initVariable, so the view lookups only work after onCreateView has
     * run.
     */
    private View view;
    private Context mContext;
    private TextView accountTv;
    private Button loginBtn;
    private TextView otherAccountTv;
    private CheckBox agreementChk;
    private TextView agreementTv;

    /**
     * Container-wide callback; every login result from this page is handed to it rather than
     * handled here.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    /** The shown account; null until the page loads the remembered one. */
    private String userAccount;

    public OnekeyLoginFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_onekey_login"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountTv = AccountUiHelper.find(view, "zw_res2_tv_account");
        loginBtn = AccountUiHelper.find(view, "zw_res2_btn_login");
        otherAccountTv = AccountUiHelper.find(view, "zw_res2_tv_other_account");
        agreementChk = AccountUiHelper.find(view, "zw_res2_chk_agreement");
        agreementTv = AccountUiHelper.find(view, "zw_res2_tv_agreement");
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();
        // The null check keeps an account given through setUserAccount before the views existed
        // from being replaced by the stored one.
        if (userAccount == null) {
            // The value stored under "cur" is the last logged-in account.
            userAccount = UserDao.getInstance().findPassword("cur");
        }
    }

    @Override
    protected void initView() {
        accountTv.setText(userAccount);
        AccountUiHelper.initAgreement(getActivity(), agreementChk, agreementTv);
    }

    @Override
    protected void initListener() {
        loginBtn.setOnClickListener(this);
        otherAccountTv.setOnClickListener(this);
    }

    /**
     * The account shown on this page, "" when there is none.
     */
    public String getUserAccount() {
        return userAccount == null ? "" : userAccount;
    }

    public void setUserAccount(String account) {
        userAccount = account;
        // Before initVariable the text view is still null, so the account is only kept in the
        // field and initView shows it later.
        if (accountTv != null) {
            accountTv.setText(account);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Clicks are told apart by comparing view ids, because both views send their clicks to
        // this fragment.
        if (id == loginBtn.getId()) {
            login();
        } else if (id == otherAccountTv.getId()) {
            // Same as tapping the account tab.
            ((FragmentContainerActivity) getActivity()).getLoginTabRbtn().performClick();
        }
    }

    private void login() {
        // Goes through getUserAccount, so a null account arrives as "" and is refused here with
        // the message instead of being sent.
        if (!AccountUiHelper.filled(mContext, getUserAccount(), "没有记住的账号，请使用其他方式登录")) {
            return;
        }
        if (!AccountUiHelper.agreed(this, agreementChk)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(userAccount);
        // The placeholder replaces a real password, so the login sends no password typed on this
        // page.
        userInfo.setPassword(STORED_PASSWORD);
        final Activity activity = getActivity();
        // The progress dialog is shown before the request; this method does not hide it.
        UiUtil.showProgressDialog(activity);
        AccountUiHelper.login(activity, userInfo, mUnionCallBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the agreement dialog's AGREE result counts; ticking the box first lets the repeated
        // login() get past AccountUiHelper.agreed.
        if (requestCode == AccountUiHelper.REQUEST_AGREEMENT
                && resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            agreementChk.setChecked(true);
            login();
        }
    }
}
