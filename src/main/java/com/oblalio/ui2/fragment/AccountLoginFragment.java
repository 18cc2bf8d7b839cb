/*
 * Account-and-password login screen hosted in FragmentContainerActivity, whose UnionCallBack
 * receives the login result. initVariable binds the views, sets the agreement checkbox from a
 * stored preference and the SDK privacy config, builds the privacy links, and may schedule an
 * automatic login from intent extras; initListener then wires the buttons. login validates the
 * input and sends the user to an agreement dialog if the checkbox is clear; otherwise it calls
 * AccountManager.login. Two dialog results return through onActivityResult: agreeing retries
 * login, and picking an entry in the multi-account chooser logs in with that entry's stored
 * credentials.
 */
package com.oblalio.ui2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.MoreAccountInfo;
import com.oblalio.core.common.bean.Privacy;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMoreAccountManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.AccountLoginDialogActivity;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.activity.OtherRegisterOrLoginActivityDialog;
import com.oblalio.ui2.activity.PrivateProtocolActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自研登录fragment
 */
public class AccountLoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    //定义布局文件
    private View view;
    //账号输入框
    private EditText accountEtx;
    //密码输入框
    private EditText passwordEtx;
    //登录按钮
    private Button loginBtn;
    //忘记密码按钮
    private LinearLayout llForgetPassword;
    //账号注册按钮
    private LinearLayout llAccountRegister;
    //密码/显示密码选择按钮
    private CheckBox passwordChk;
    //协议
    private CheckBox agreementChk;
    //用于显示输入的账号和密码
    private String account, password;
    /**
     * Used by login(). The chooser path in onActivityResult creates its own instance instead.
     */
    private AccountManager mAccountManager;

    //上下文
    private Context mContext;

    /**
     * fragment回调
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private LinearLayout otherBottomLayout;
    private LinearLayout privateListLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //初始化上下文
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here. View lookups happen in initVariable, which relies on this view and
        // on mContext set in onAttach.
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_account_login"), container, false);

        return view;    }

    @Override
    protected void initView() {

    }

    /**
     * 初始化变量
     */
    @Override
    protected void initVariable() {
        accountEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_account"));
        passwordEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_pwd"));
        loginBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_login"));
        passwordChk = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_password"));
        llForgetPassword = view.findViewById(UIManager.getID(mContext, "zw_res2_ll_forget_pwd"));
        llAccountRegister = view.findViewById(UIManager.getID(mContext, "zw_res2_ll_account_register"));
        agreementChk = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_agreement"));
        privateListLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_listview"));
        mAccountManager = new AccountManager();
        // The cast requires the host activity to be FragmentContainerActivity. Every success or
        // failure this fragment forwards goes to the callback taken here.
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();

        otherBottomLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_other_bottom_layout"));
        // Typed account names are capped at 32 characters.
        accountEtx.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});


        // Tapping anywhere on the bottom row toggles the agreement checkbox.
        otherBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnyKeyRegister", "true");
                agreementChk.setChecked(!agreementChk.isChecked());
            }
        });

        // When the config asks to remember the choice, the stored preference is ORed with the
        // config default. A stored false with a config true checks the box, and a stored true
        // keeps it checked even when the config says false. Without remembering, only the config
        // default counts.
        boolean isRemember = PreferenceUtil.getBoolean(agreementChk.getContext(), "agreementChk");
        if(UnionSDK.getInstance().userPrivacyConfig != null) {
            if (UnionSDK.getInstance().userPrivacyConfig.isCheckedRemember()) {
                isRemember |= UnionSDK.getInstance().userPrivacyConfig.isChecked();
                agreementChk.setChecked(isRemember);
            } else {
                agreementChk.setChecked(UnionSDK.getInstance().userPrivacyConfig.isChecked());
            }
            List<Privacy> privacyList = UnionSDK.getInstance().userPrivacyConfig.getPrivacyList();
            // Adds one small text link per configured privacy entry, each opening
            // PrivateProtocolActivity with its own url; an empty list adds no links.
            for (int i = 0; i < privacyList.size(); i++) {
                final Privacy privacy = privacyList.get(i);
                TextView textView = new TextView(mContext);
                textView.setTextSize(10);
                textView.setText(privacy.getText());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PrivateProtocolActivity.class);
                        intent.putExtra("url", privacy.getUrl());
                        mContext.startActivity(intent);
                    }
                });
                privateListLayout.addView(textView);
            }
        }else {
            // 默认勾选
            agreementChk.setChecked(true);
            // Without a privacy config, a single fixed link is shown instead of the configured
            // list.
            TextView textView = new TextView(mContext);
            textView.setTextSize(10);
            textView.setText("你已同意用户隐私等相关协议");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PrivateProtocolActivity.class);
                    intent.putExtra("url", "https://cdn.privacy-host.example/sdkh5/privacy/userPrivacy");
                    mContext.startActivity(intent);
                }
            });
            privateListLayout.addView(textView);
        }
        String action = getActivity().getIntent().getStringExtra("action");
        // Only when started with the other-register-login action are the passed account and
        // password filled in and logged in automatically.
        if (action != null && action.equals(OtherRegisterOrLoginActivityDialog.OTHER_REGISTER_LOGIN_TAG)) {
            setAccountAndPassword(getActivity().getIntent().getStringExtra("account"),
                    getActivity().getIntent().getStringExtra("password"));
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        loginBtn.setOnClickListener(this);
        llForgetPassword.setOnClickListener(this);
        llAccountRegister.setOnClickListener(this);
        passwordChk.setOnCheckedChangeListener(this);
        // Touching the account field restores the touch focusability that setAccount turns off.
        // Returning false lets the field handle the touch as usual.
        accountEtx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accountEtx.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only passwordChk registers this listener, and the id check keeps any other button from
        // changing password visibility.
        if (buttonView.getId() == passwordChk.getId()) {
            UiUtil.setPasswordVisibility(isChecked, passwordEtx);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == loginBtn.getId()) {
            login();
        } else if (id == llForgetPassword.getId()) {
            //切换到忘记密码Fragment
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 16);
        } else if (id == llAccountRegister.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 10, 10);
        }
    }

    public void setAccountAndPassword(final String account, final String password) {
        try {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one. The run body updates views, so that thread must be the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   accountEtx.setText(account);
                                   passwordEtx.setText(password);
                                   login();
                               }
                           //有1秒的延迟时间
                           }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login() {
        account = accountEtx.getText().toString();
        password = passwordEtx.getText().toString();
        //判断账号密码是否输入合法
        if (UiUtil.validateInput(getActivity(), account, password)) {
            // Validation comes first. An unchecked agreement then diverts to the dialog under
            // REQUEST_AGREEMENT, and an AGREE result re-enters login from onActivityResult.
            if (!agreementChk.isChecked()) {
                startActivityForResult(new Intent(getContext(), NotAgreePrivateProtocolDialogActivity.class), AccountUiHelper.REQUEST_AGREEMENT);
                return;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);
            // onFailure below hides this dialog; the success branches in this method do not.
            UiUtil.showProgressDialog(getActivity());
            //账号登录
            mAccountManager.login(getActivity(), userInfo, 1, new UnionCallBack<LoginResponse>() {

                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    //双开
                    if (SDKMoreAccountManager.moreAccountLogin){
                        // The user has left the screen; there is no activity to show the chooser.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable(){
                            public void run() {
                                // Usernames keep the order of moreAccountInfoList, so the index
                                // the chooser returns maps straight back into that list.
                                ArrayList<String> accounts=new ArrayList<>();
                                for (MoreAccountInfo moreAccountInfo : SDKMoreAccountManager.moreAccountInfoList){
                                    accounts.add(moreAccountInfo.getLoginUsername());
                                }
                                Intent intent=new Intent(getContext(),AccountLoginDialogActivity.class);
                                intent.putExtra("accounts",accounts);
                                startActivityForResult(intent,100);
                            }
                        });
                    }else {
                        mUnionCallBack.onSuccess(loginResponse);
                    }
                }

                @Override
                public void onFailure(String message) {
                    UiUtil.hideProgressDialogOnUiThread(getActivity());
                    UiUtil.showShortToastOnUiThread(getActivity(), message);
                    // The message is shown to the user here and also passed on to the host
                    // callback.
                    mUnionCallBack.onFailure(message);
                }

            });
        }
    }

    public void setAccount(String account) {
        this.account = account;
        // Before the view is created, only the field is stored and the input boxes are left
        // untouched.
        if (accountEtx != null) {
            this.accountEtx.setText(account);
            // Touch focus on the prefilled account is switched off and focus moves to the
            // password, until the user touches the account field again.
            accountEtx.setFocusableInTouchMode(false);
            //焦点到密码
            passwordEtx.setFocusable(true);
            passwordEtx.setFocusableInTouchMode(true);
            passwordEtx.requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. The chooser index defaults to 0
        // when missing. This login reports straight to the host callback, without the
        // multi-account branch or the progress dialog used in login().
        if (resultCode==AccountLoginDialogActivity.RESULT_CODE){
            int position = data.getIntExtra("index", 0);
            MoreAccountInfo moreAccountInfo = SDKMoreAccountManager.moreAccountInfoList.get(position);
            UserInfo userInfo=new UserInfo();
            userInfo.setUserAccount(moreAccountInfo.getLoginUsername());
            userInfo.setPassword(moreAccountInfo.getLoginPassword());
            new AccountManager().login(getContext(), userInfo, 1, mUnionCallBack);
        } else if (resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            // Checking the box before calling login again lets the retry pass the agreement check
            // instead of reopening the dialog.
            agreementChk.setChecked(true);
            login();
        }

        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(requestCode+"-----"+resultCode+"-----"+data);
    }

}
