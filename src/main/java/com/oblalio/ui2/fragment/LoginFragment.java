/*
 * A login screen for an SDK: the user types or picks a saved account, the fragment signs in
 * through AccountManager, and the result is handed to UnionSDK.sLoginInnerCallback before the host
 * activity is finished. The field mContext is set in onAttach before the view is inflated, and
 * initView and initListener use fields that initVariable binds, so initVariable must run first.
 * After a successful sign-in, SDKMoreAccountManager.moreAccountLogin sends the user to a chooser
 * of several accounts. Otherwise SDKMemberInfo.useMember routes the user to a member picker, or
 * signs in a saved default member through loginByMember. All of these paths read and write the
 * static state in SDKMemberInfo and SDKMoreAccountManager.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.MoreAccountInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKMoreAccountManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.AccountLoginDialogActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both click interfaces itself: onClick serves the three tappable views and onItemClick
 * serves the saved-account drop-down list.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private UserDao userDao;
    private AccountManager mAccountManager;
    private Context mContext;
    private View view;
    private EditText accountEtx;
    private Button enterGameBtn;
    private TextView tvOtherLogin;
    private PopupWindow popupWindow;
    private LinearLayout accountLlyt;
    /**
     * Records whether the drop-down is open, so that a second tap on the account row closes it;
     * onItemClick and onHiddenChanged reset it.
     */
    private Boolean isPopupWindowShow = false;
    private ListView accountLv;
    /**
     * Filled by chooseAccount and read by AccountAdapter; it stays null until the drop-down is
     * first opened.
     */
    private List<UserInfo> userInfos;
    public LoginFragment(){

    }

    /**
     *
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(boolean first) {
        // Stores the flag under "first"; no method in this class reads it back.
        Bundle bundle = new Bundle();
        bundle.putBoolean("first",first);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Resource lookup needs mContext, which onAttach sets before onCreateView is called.
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_login"), container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    protected void initVariable() {
        accountEtx = (EditText) view.findViewById(UIManager.getID(mContext, "zw_res2_etx_account"));
        enterGameBtn = (Button) view.findViewById(UIManager.getID(mContext, "zw_res2_btn_login"));
        tvOtherLogin = (TextView) view.findViewById(UIManager.getID(mContext, "zw_res2_other_login"));
        accountLlyt = (LinearLayout) view.findViewById(UIManager.getID(mContext, "zw_res2_llyt_login_account"));
        // Caps the typed account at 32 characters.
        accountEtx.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        userDao = UserDao.getInstance();
        mAccountManager = new AccountManager();
        // A member id of -1 means no member is selected; any other id signs that member in
        // immediately with the stored access token.
        if (SDKMemberInfo.memberId != -1) {
            loginByMember(SDKMemberInfo.accessToken, SDKMemberInfo.memberId);
        }
    }

    /**
     * On success, records the member id in SDKMemberInfo and in preferences under
     * "login_member_id", reports to the SDK callback, shows a toast and finishes the host. On
     * failure, shows the error and reopens the member activity with the same token.
     */
    private void loginByMember(String accessToken, final int id) {
        mAccountManager.memberLogin(accessToken, id, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                // The response's union account becomes the member id as text, so id 42 is reported
                // as "42".
                data.setUnionUserAccount(id + "");
                SDKMemberInfo.memberId = id;
                PreferenceUtil.putInt(mContext, SDKMemberInfo.account, "login_member_id", id);
                UnionSDK.sLoginInnerCallback.onSuccess(data);
                // The prefix "成功登录小号“" is 7 characters, so span 7..length-1 covers just the member
                // name. For a name "abc", message has length 10 and the span is 7..9.
                String message = "成功登录小号“" + SDKMemberInfo.memberName + "”";
                UiUtil.showLoginToastOnUiThread(mContext,
                        changeTextColor(message, 7, message.length() - 1));
                getActivity().finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                UiUtil.showLongToastOnUiThread(mContext, errorMessage);
                InvokeUi.invokeMemberActivity((Activity) mContext, 1, accessToken, 1);
            }
        });
    }

    /**
     * Colours characters from start up to, but not including, end with the violet resource colour
     * and returns the result for the toast.
     */
    private SpannableString changeTextColor(String title, int start, int end) {

        SpannableString spannableString = new SpannableString(title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(UIManager.getColor(mContext, "zw_res4_title_color_violet")));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void initView() {
        // Prefills the account field with whatever userDao returns for the key "cur".
        accountEtx.setText(userDao.findPassword("cur"));
    }

    @Override
    protected void initListener() {
        accountLlyt.setOnClickListener(this);
        enterGameBtn.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // Matches the clicked view by id against the three bound views; any other id is ignored.
        if (id == accountLlyt.getId()) {
            chooseAccount();//选择账号
        } else if (id == enterGameBtn.getId()) {
            login();//登录
        } else if (id == tvOtherLogin.getId()) {
            // Opens the main UI and finishes the host, leaving this login screen.
            new InvokeUi().invokeMain(mContext, null);
            ((Activity)mContext).finish();
        }
    }

    /**
     * Signs in with explicit credentials; onActivityResult calls it after the user picks from the
     * several-account chooser.
     */
    public void login2(String account, String password) {
        // Binds the field again if initVariable has not set it yet; any exception is printed and
        // the login still goes ahead.
        try {
            if(accountEtx == null) {
                accountEtx = (EditText) view.findViewById(UIManager.getID(mContext, "zw_res2_etx_account"));
            }
            accountEtx.setText(account);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);

        // Captured once, because getActivity can return null by the time the asynchronous callback
        // runs.
        final Activity mActivity = getActivity();
        mAccountManager.login(mActivity, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse data) {


                // Several accounts exist under this login: their usernames go to
                // AccountLoginDialogActivity (request 100), and the pick comes back through
                // onActivityResult as an index.
                if (SDKMoreAccountManager.moreAccountLogin) {
                    // The user has left the screen; there is no activity to show the chooser.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> accounts = new ArrayList<>();
                                    // Usernames keep the order of moreAccountInfoList, so the
                                    // index returned later maps straight back to the same entry.
                                    for (MoreAccountInfo moreAccountInfo : SDKMoreAccountManager.moreAccountInfoList) {
                                        accounts.add(moreAccountInfo.getLoginUsername());
                                    }
                                    Intent intent = new Intent(getContext(), AccountLoginDialogActivity.class);
                                    intent.putExtra("accounts", (ArrayList) accounts);
                                    startActivityForResult(intent, 100);
                                }
                            });
                        }
                    });
                } else {
                    // In member mode, the account and token are kept for the member screens, and
                    // "default_member_id" is read from the preferences for that account.
                    if (SDKMemberInfo.useMember) {
                        SDKMemberInfo.account = data.getUnionUserAccount();
                        SDKMemberInfo.accessToken = data.getAccessToken();
                        final int defaultMemberId = PreferenceUtil.getInt(mActivity,
                                SDKMemberInfo.account, "default_member_id");
                        // A value of zero or less means no default member is saved, so the picker
                        // is opened; otherwise that member is signed in without asking.
                        if (defaultMemberId <= 0) {
                            InvokeUi.invokeMemberActivity(mActivity, 1, data.getAccessToken(), 1);

                            // One opening quote comes first and "”登录成功" is 5 characters at the
                            // end, so span 1..length-5 covers just the account. For "u12", message has
                            // length 9 and the span is 1..4.
                            String message = "“" + SDKMemberInfo.account + "”登录成功";
                            UiUtil.showLoginToastOnUiThread(mActivity,
                                    changeTextColor(message, 1, message.length() - 5));

                        } else {
                            loginByMember(data.getAccessToken(), defaultMemberId);
                        }

                    } else {
                        // Without member mode, the response goes straight to the SDK and the login
                        // flow ends.
                        UnionSDK.sLoginInnerCallback.onSuccess(data);

                        ((Activity) mContext).finish();
                    }
                }



            }

            @Override
            public void onFailure(String errorMessage) {
                UnionSDK.sLoginInnerCallback.onFailure(errorMessage);
            }
        });
    }
    /**
     * Signs in with the typed account and a fixed password string, after showing a progress
     * dialog.
     */
    private void login() {

        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(accountEtx.getText().toString());
        userInfo.setPassword("★★★★★★");

        final Activity mActivity = getActivity();
        UiUtil.showProgressDialog(mActivity);
        mAccountManager.login(mActivity,userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse data) {



                // Posted to the main looper so the dialog is built on the UI thread, whatever
                // thread the callback runs on.
                if (SDKMoreAccountManager.moreAccountLogin) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("检测当前手机号下多个用户");

                            // Items follow list order, so the tapped position "which" indexes
                            // moreAccountInfoList directly.
                            String[] items = new String[SDKMoreAccountManager.moreAccountInfoList.size()];
                            for (int i = 0; i < SDKMoreAccountManager.moreAccountInfoList.size(); i++) {
                                items[i] = SDKMoreAccountManager.moreAccountInfoList.get(i).getLoginUsername();
                            }
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MoreAccountInfo moreAccountInfo = SDKMoreAccountManager.moreAccountInfoList.get(which);
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setUserAccount(moreAccountInfo.getLoginUsername());
                                    userInfo.setPassword(moreAccountInfo.getLoginPassword());
                                    // Uses a new AccountManager per pick; its success branch
                                    // handles member mode the same way as the single-account path
                                    // below.
                                    new AccountManager().login(getContext(), userInfo, 1,
                                            new UnionCallBack<LoginResponse>() {
                                                @Override
                                                public void onSuccess(final LoginResponse data) {

                                                    if (SDKMemberInfo.useMember) {
                                                        SDKMemberInfo.account = data.getUnionUserAccount();
                                                        SDKMemberInfo.accessToken = data.getAccessToken();
                                                        final int defaultMemberId = PreferenceUtil.getInt(mActivity,
                                                                SDKMemberInfo.account, "default_member_id");
                                                        if (defaultMemberId <= 0) {
                                                            InvokeUi.invokeMemberActivity(mActivity, 1, data.getAccessToken(), 1);

                                                            String message = "“" + SDKMemberInfo.account + "”登录成功";
                                                            UiUtil.showLoginToastOnUiThread(mActivity,
                                                                    changeTextColor(message, 1, message.length() - 5));

                                                        } else {
                                                            loginByMember(data.getAccessToken(), defaultMemberId);
                                                        }

                                                    } else {
                                                        UnionSDK.sLoginInnerCallback.onSuccess(data);

                                                        ((Activity) mContext).finish();
                                                    }

                                                }

                                                @Override
                                                public void onFailure(String errorMessage) {
                                                    UnionSDK.sLoginInnerCallback.onFailure(errorMessage);
                                                }
                                            });
                                }
                            });

                            final AlertDialog dialog = builder.create();
                            // The dialog can be neither cancelled nor dismissed by touch, so the
                            // user has to choose an account.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);// 设置点击屏幕Dialog不消失
                            dialog.show();

                        }
                    });
                } else {
                    if (SDKMemberInfo.useMember) {
                        SDKMemberInfo.account = data.getUnionUserAccount();
                        SDKMemberInfo.accessToken = data.getAccessToken();
                        final int defaultMemberId = PreferenceUtil.getInt(mActivity,
                                SDKMemberInfo.account, "default_member_id");
                        if (defaultMemberId <= 0) {
                            InvokeUi.invokeMemberActivity(mActivity, 1, data.getAccessToken(), 1);

                            String message = "“" + SDKMemberInfo.account + "”登录成功";
                            UiUtil.showLoginToastOnUiThread(mActivity,
                                    changeTextColor(message, 1, message.length() - 5));

                        } else {
                            loginByMember(data.getAccessToken(), defaultMemberId);
                        }

                    } else {
                        // A NullPointerException from either call is printed and swallowed, in
                        // which case the host may stay open.
                        try {
                            UnionSDK.sLoginInnerCallback.onSuccess(data);
                            ((Activity) mContext).finish();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                UnionSDK.sLoginInnerCallback.onFailure(errorMessage);
            }
        });

    }

    /**
     * Handles results of started activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("LoginFragmen : " + requestCode + "-----" + resultCode + "-----" + data);
        // The user signs in to the system.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Builds the response only from the "authorize_code" and "union_user_account" extras;
            // data is dereferenced without a null check.
            LoginResponse loginResponse = new LoginResponse();
            loginResponse.setAuthorizeCode(data.getStringExtra("authorize_code"));
            loginResponse.setUnionUserAccount(data.getStringExtra("union_user_account"));
            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
            final Activity activity = getActivity();
            // Sets RESULT_OK on the host and finishes it on the UI thread, after the SDK has been
            // told.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });


        }
        // Handles the account chosen in AccountLoginDialogActivity; a missing "index" extra
        // defaults to 0, the first account.
        if (resultCode == AccountLoginDialogActivity.RESULT_CODE) {
            MoreAccountInfo moreAccountInfo = SDKMoreAccountManager.moreAccountInfoList.get(data.getIntExtra("index", 0));
                login2(moreAccountInfo.getLoginUsername(), moreAccountInfo.getLoginPassword());
        }
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(requestCode + "-----" + resultCode + "-----" + data);
    }

    /**
     * Choose Account Method.
     */
    private void chooseAccount() {

        // Acts as a toggle: if the drop-down is already open, this tap closes it and nothing else
        // happens.
        if (popupWindow != null && isPopupWindowShow) {
            isPopupWindowShow = false;
            popupWindow.dismiss();
            return;
        }

        // Manual Hide keyboard Method.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard first so that it does not cover the drop-down.
        imm.hideSoftInputFromWindow(accountLlyt.getWindowToken(), 0);

        // Reloads the saved accounts in time order on every opening, so the list reflects the
        // latest data.
        userInfos = userDao.findAllByTimeOrder();

        View contentView = getActivity().getLayoutInflater().inflate(UIManager.getLayout(mContext, "zw_res2_lv_account"), null);
        accountLv = (ListView) contentView.findViewById(UIManager.getID(mContext, "zw_res2_lv_account"));
        accountLv.setVerticalScrollBarEnabled(false);
        accountLv.setAdapter(new AccountAdapter());
        accountLv.setOnItemClickListener(this);

        // Shows at most three rows. With 5 accounts and a 100-pixel row, the height is 100 * 3 + 3
        // * 2 = 306; with 2 accounts, it is 204.
        double size = 0;
        if (userInfos.size() < 4) {
            size = userInfos.size();
        } else {
            size = 3;
        }

        // The drop-down is as wide as the account row.
        popupWindow = new PopupWindow(contentView, accountLlyt.getWidth(),
                (int) (accountLlyt.getHeight() * size + size * 2));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        int[] location = new int[2];
        accountLlyt.getLocationOnScreen(location);
        // Placed at the row's screen position, one pixel above its bottom edge, so it joins the
        // row with no gap.
        popupWindow.showAtLocation(accountLlyt, Gravity.LEFT + Gravity.TOP, location[0], location[1] + accountLlyt.getHeight() - 1);
        isPopupWindowShow = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped row's account text into the field and closes the drop-down.
        TextView tvAccount = (TextView) view.findViewById(UIManager.getID(mContext, "zw_res2_tv_item"));
        accountEtx.setText(tvAccount.getText());
        popupWindow.dismiss();
        isPopupWindowShow = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Closes an open drop-down when the fragment is hidden, so it does not float over another
        // screen.
        if (hidden && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isPopupWindowShow = false;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.d("onDestroyView");
        try {
            // Clears the support Fragment's private child manager by reflection before the normal
            // teardown; if the field is missing or cannot be accessed, a RuntimeException is
            // thrown.
            Field childMFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childMFragmentManager.setAccessible(true);
            childMFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        super.onDestroyView();
    }

    /**
     * Feeds userInfos to the drop-down; getItem returns the account name and getItemId returns the
     * position.
     */
    private class AccountAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return userInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfos.get(position).getUserAccount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, without reusing convertView, and applies the item
            // selector as the background.
            View view = getActivity().getLayoutInflater().inflate(UIManager.getLayout(mContext, "zw_res2_tv_lv_account_item"), null);
            TextView tv = (TextView) view.findViewById(UIManager.getID(mContext, "zw_res2_tv_item"));
            tv.setText(userInfos.get(position).getUserAccount());
            view.setBackgroundResource(UIManager.getDrawable(mContext, "zw_selector_lv_item_account"));
            return view;
        }
    }
}
