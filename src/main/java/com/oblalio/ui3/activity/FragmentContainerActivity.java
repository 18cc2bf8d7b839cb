/*
 * Hosts the login screen: a radio group with three tabs (one-key, account, phone) switches among
 * four login fragments kept in one FrameLayout, hiding and showing them rather than replacing
 * them. onCreate looks up views by tag, gives several of them runtime ids, then calls
 * initVariable, initView and initListener in that order. initView reads the user info and
 * fragments that initVariable creates. Fragments report login results through
 * loginResponseUnionCallBack, which either forwards them to the SDK's inner callback or first runs
 * the member sub-account login. onActivityResult finishes the flow for screens this activity
 * starts. The static isOneKeyRegister flag and ServerFloatView.listener are state shared with code
 * outside this class.
 */
package com.oblalio.ui3.activity;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.invoke.InvokeUi;
import com.squareup.picasso.Picasso;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.AppInfo;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.ObjectAnimatorUtils;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.core.weight.ResizableImageView;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui.base.BaseFragmentActivity;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.activity.OtherRegisterOrLoginActivityDialog;
import com.oblalio.ui2.fragment.AccountLoginFragment;
import com.oblalio.ui2.fragment.OneKeyRegisterFragment;
import com.oblalio.ui2.fragment.OnekeyLoginFragment;
import com.oblalio.ui2.fragment.PhoneLoginFragment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * DefaultLocale is suppressed because initVariable calls toLowerCase() without a locale when it
 * compares the background URL with "null".
 */
@SuppressLint("DefaultLocale")
public class FragmentContainerActivity extends BaseFragmentActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Tab changes only close the keyboard in onCheckedChanged; the fragment switch itself happens
     * in onClick.
     */
    private RadioGroup tabGroup;                // Radio按钮区域
    private RadioButton oneKeyLoginTabRbtn;     // 快速登录标签按钮
    private RadioButton accountLoginTabRbtn;    // 账号登录标签按钮
    private RadioButton phoneLoginTabRbtn;      // 手机登录标签按钮
    /**
     * Gets a runtime id in onCreate because switchFragment adds fragments by frameLayout.getId().
     */
    private FrameLayout frameLayout;            // Fragment区域

    private AccountLoginFragment accountLoginFragment;      // 账号登录Fragment
    private PhoneLoginFragment phoneLoginFragment;          // 手机登录Fragment
    private OnekeyLoginFragment onekeyLoginFragment;        // 一键登录Fragment
    /**
     * Shown under the one-key tab instead of onekeyLoginFragment when the stored password is
     * empty.
     */
    private BaseFragment oneKeyRegisterFragment;            // 快速注册Fragment
    /**
     * The fragment now visible, or null before the first switch; switchFragment compares against
     * it by reference to skip repeat switches and to know what to hide.
     */
    private Fragment curFragment;                           // 当前显示的Fragment

    private FragmentManager fragmentManager;
    /**
     * Intent extra key for a serialized UserInfo read in initVariable; when it is absent the last
     * stored account is loaded instead.
     */
    public static final String USER_INFO = "user_info";

    // 本地登录的用户信息对象
    private UserInfo mUserInfo;

    // 回调接口对象
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private RelativeLayout llContainerFragment;
    private ResizableImageView bgImg;
    /**
     * When true, a RESULT_OK for request code 1 reports success but keeps this activity open, and
     * the flag is cleared after that one use.
     */
    public static boolean isOneKeyRegister = false;

    /**
     * Set to this before super.onCreate so that the anonymous callbacks and toasts can reach the
     * activity.
     */
    private Activity mActivity;
    private ImageView ivService;
    private TextView tvService;
    /**
     * Hidden when findOblaLioBox opens the other login dialog, and shown again when result code
     * 235 comes back.
     */
    private LinearLayout flyt_fragment_container_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        LogUtil.d("FragmentContainerActivity >>>>>>>>>>>>>>>>>>>>>>>onCreate");
        super.onCreate(savedInstanceState);
        // The layout is resolved by name through UIManager, so most views below are found by tag
        // rather than by generated id.
        setContentView(UIManager.getLayout(this, "zw_res3_activity_container_fragment"));
        View decorView = getWindow().getDecorView();
        tabGroup = (RadioGroup) decorView.findViewWithTag("zw_res2_group_tab");
        // A missing tab group or one-key button is only logged here; the calls that follow still
        // use them.
        if (tabGroup == null) {
            JLog.e("tabGroup == null");
        }
        oneKeyLoginTabRbtn = (RadioButton) decorView.findViewWithTag("zw_res2_rbtn_tab_one_key_login");
        if (oneKeyLoginTabRbtn == null) {
            JLog.e("oneKeyLoginTabRbtn==null");
        }
        // The ids are assigned at runtime because onClick and tabGroup.check compare view ids, and
        // the fragment transaction needs the FrameLayout id.
        oneKeyLoginTabRbtn.setId(1085765820);
        accountLoginTabRbtn = (RadioButton) decorView.findViewWithTag("zw_res2_rbtn_tab_account_login");
        accountLoginTabRbtn.setId(1691381923);
        phoneLoginTabRbtn = (RadioButton) decorView.findViewWithTag("zw_res2_rbtn_tab_phone_login");
        phoneLoginTabRbtn.setId(1169355300);
        llContainerFragment = (RelativeLayout) decorView.findViewWithTag("zw_res2_ll_container_fragment");
        llContainerFragment.setId(1550966466);
        bgImg = (ResizableImageView) decorView.findViewWithTag("zw_res3_bgImg");
        ivService = (ImageView) decorView.findViewById(UIManager.getID(this,"zw_res2_iv_service"));
        tvService = (TextView) decorView.findViewById(UIManager.getID(this,"zw_res2_tv_service"));
        frameLayout = (FrameLayout) decorView.findViewWithTag("zw_res2_flyt_fragment_container");
        flyt_fragment_container_layout = (LinearLayout) decorView.findViewWithTag("zw_res2_flyt_fragment_container_layout");
        frameLayout.setId(1304163676);
        // The order matters: initView reads mUserInfo and the fragment instances that initVariable
        // creates, and initListener needs the views found above.
        initVariable();
        initView();
        initListener();
       // The other-login dialog is tried only when app info enables it, no user is logged in, and
       // OTHER_LOGIN is false. If OTHER_LOGIN is true it is reset and nothing is opened, so the
       // next creation checks again.
       if (UnionSDK.getInstance().appInfo != null && UnionSDK.getInstance().appInfo.isZwLogin()) {
            if (!OtherRegisterOrLoginActivityDialog.OTHER_LOGIN) {
                if (!UnionSDK.getInstance().isLogined) {
                    findOblaLioBox(this,UnionSDK.getInstance().appInfo);
                }
            } else {
                OtherRegisterOrLoginActivityDialog.OTHER_LOGIN = false;
            }

        }
    }


    /**
     * Looks up the package named by appInfo. Only on API 28 and above (getLongVersionCode), and
     * only when its version code is above 25, does it open OtherRegisterOrLoginActivityDialog with
     * request code 234 and hide the tab area. For example, version code 25 opens nothing. A
     * missing package throws NameNotFoundException, which is swallowed, so the normal tabs stay
     * visible.
     */
    private void findOblaLioBox(Context context, AppInfo appInfo) {
        System.out.println("findOblaLioBox");
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.getZwPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                System.out.println("packageInfo.getLongVersionCode()" + packageInfo.getLongVersionCode());
                if (packageInfo.getLongVersionCode() > 25) {
                    try {
                        Intent intent = new Intent(this, OtherRegisterOrLoginActivityDialog.class);
                        startActivityForResult(intent, 234);
                        flyt_fragment_container_layout.setVisibility(View.GONE);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra defaults to 0 here, which means the one-key tab. onNewIntent instead
        // uses -1 to mean "leave the current tab alone".
        int fragmentType = intent.getIntExtra("FragmentType", 0);

        switch (fragmentType) {
            case 0:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                // For type 0 the one-key tab shows registration when no password is stored, and
                // one-key login otherwise.
                if (mUserInfo.getPassword().isEmpty()) {
                    switchFragment(oneKeyRegisterFragment);
                } else {
                    switchFragment(onekeyLoginFragment);
                }
                break;
            case 8:
                tabGroup.check(accountLoginTabRbtn.getId());
                switchFragment(accountLoginFragment);

                break;
            case 9:
                tabGroup.check(phoneLoginTabRbtn.getId());
                switchFragment(phoneLoginFragment);

                break;
            case 6:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                switchFragment(onekeyLoginFragment);

                break;
            case 7:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                switchFragment(oneKeyRegisterFragment);
                break;
            default:
                break;
        }

        // Tab icons are updated for the same type. Types outside 0, 6, 7, 8 and 9 change neither
        // the selection nor the icons.
        adapterRadioBtn(fragmentType);
    }

    /**
     * Every fragment stays added once shown: the current one is hidden and the target is added or
     * shown, so the state of each tab survives switching. The destroyed check runs only on API 17
     * and above, where isDestroyed exists.
     */
    private void switchFragment(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;//activity销毁时不执行切换
        }
        if (curFragment == fragment) {
            return;//要切换到的页面和当前显示的一样，则直接返回不执行切换
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (curFragment != null) {
            transaction.hide(curFragment);//隐藏当前页面
        }

        if (!fragment.isAdded()) { // 先判断是否被add过
            // The first display adds the fragment with commitAllowingStateLoss, so an add after
            // state has been saved does not throw; later displays only show it, with a plain
            // commit.
            transaction.add(frameLayout.getId(), fragment).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.show(fragment).commit(); // 隐藏当前的fragment，显示下一个
        }

        // The current fragment is recorded before the transaction runs, so a second call with the
        // same fragment returns early.
        curFragment = fragment;//刷新当前显示页面
    }

    @Override
    protected void initVariable() {
        // 通过SDK的LoginInnerCallback获取界面的登录回调接口对象
        mUnionCallBack = UnionSDK.sLoginInnerCallback;

        // 获取从上一个Activity传递来的用户信息对象
        mUserInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();

            // 查询上一次存储在本地的当前登录用户信息
            UserDao userDao = UserDao.getInstance();
            // The entry stored under "cur" holds the last logged-in account, and the password is
            // then looked up with that account as key. With no stored account, mUserInfo stays as
            // newly constructed.
            String loginUserAccount = userDao.findPassword("cur");
            if (!loginUserAccount.isEmpty()) {
                // 设置账号的值
                mUserInfo.setUserAccount(loginUserAccount);

                // 通过账号查找用户的密码
                String passwordStr = userDao.findPassword(loginUserAccount);

                // 设置密码的值
                mUserInfo.setPassword(passwordStr);
            }
        }
        String gameRight = SdkInfo.getInstance().getGameRight();
        JLog.v(gameRight + "\t" + (bgImg == null));
        // The background loads only when gameRight is non-null, non-empty and not the text "null"
        // in any case. bgImg is already found because onCreate looks it up before initVariable
        // runs.
        if (gameRight != null && !gameRight.isEmpty() && !gameRight.toLowerCase().equals("null")) {
            if (bgImg != null) {
                Picasso.with(this).load(gameRight).into(bgImg);
            }
        }
        // 实例化FragmentManager
        fragmentManager = getSupportFragmentManager();

        // One instance of each fragment is created per activity; switchFragment and onClick rely
        // on these same references.
        oneKeyRegisterFragment = new OneKeyRegisterFragment();
        onekeyLoginFragment = new OnekeyLoginFragment();
        accountLoginFragment = new AccountLoginFragment();
        phoneLoginFragment = new PhoneLoginFragment();
    }

    @Override
    protected void initListener() {
        // This static listener is replaced by each new instance and cleared in onDestroy. Both
        // branches re-measure the root view with measure specs of 0, which means UNSPECIFIED with
        // size 0.
        ServerFloatView.listener = new ServerFloatView.ServerFloatViewCloseListener() {
            @Override
            public void listener(int mode) {
                if (mode == View.GONE) {
                    getWindow().getDecorView().getRootView().measure(0, 0);
                } else {
                    getWindow().getDecorView().getRootView().measure(0, 0);
                }
            }
        };
        oneKeyLoginTabRbtn.setOnClickListener(this);
        accountLoginTabRbtn.setOnClickListener(this);
        phoneLoginTabRbtn.setOnClickListener(this);
        // Both tab clicks and service clicks go to onClick; the checked-change listener only
        // closes the keyboard.
        tabGroup.setOnCheckedChangeListener(this);
        ivService.setOnClickListener(this);
        tvService.setOnClickListener(this);

        // 长按两次客服文字显示调试信息
        tvService.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onClickServiceNumber > 0) {
                    showApkInfo();
                    onClickServiceNumber = 0;
                } else {
                    onClickServiceNumber++;
                }
                return true;
            }
        });

    }

    /**
     * Long-press counter for the service text; nothing else resets it, so the two presses need not
     * follow each other closely.
     */
    int onClickServiceNumber = 0;

    /**
     * Builds a multi-line text from SdkInfo and DeviceInfo values, with OAID shown as "UNKNOWN"
     * when unset. The same final text is shown in the dialog and copied by the positive button.
     */
    private void showApkInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String msg = "AppId = " + SdkInfo.getInstance().getAppId() + "\n"
                + "渠道" + " = " + SdkInfo.getInstance().getUnionChannel() + "\n"
                + "LastEditTime" + " = " + SdkInfo.getInstance().getLastEditTime() + "\n"
                + "LastPackageTime" + " = " + SdkInfo.getInstance().getLastPackageTime() + "\n"
                + "SdkVersion" + " = " + SdkInfo.getInstance().getSdkVersion() + "\n"
                + "application_version" + " = " + "basis" + "\n"
                + "SystemVersion" + " = " + DeviceInfo.getInstance().getSystemVersion() + "\n"
                + "TargetSDK" + " = " + DeviceInfo.getInstance().getIMEI() + "\n"
                + "OAID" + " = " + (DeviceInfo.oaid == null ? "UNKNOWN" : DeviceInfo.oaid);
        builder.setMessage(msg);
        builder.setTitle("Debug info");
        builder.setPositiveButton("复制并关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // A toast reports success or failure of the copy, and the dialog is dismissed
                    // in both cases.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", msg);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(FragmentContainerActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(FragmentContainerActivity.this, "复制失败", Toast.LENGTH_SHORT).show();
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int checkedId = v.getId();

        // 根据点击标签的ID匹配进行显示对应的Fragment
        tabGroup.check(checkedId); // 不加该方法onCheckedChange方法将不执行

        // After switching to phone login, an account typed into the one-key fragment moves to the
        // phone fragment and is cleared at its source. For example, "abc" becomes the phone
        // account and the one-key field becomes "".
        if (checkedId == phoneLoginTabRbtn.getId()) {
            adapterRadioBtn(9);
            switchFragment(phoneLoginFragment);
            // 当账号框不为空的时候，替换手机登录页面为当前的账号
            if (!onekeyLoginFragment.getUserAccount().isEmpty()) {
                phoneLoginFragment.setAccount(onekeyLoginFragment.getUserAccount());
                onekeyLoginFragment.setUserAccount("");
            }
        } else if (checkedId == accountLoginTabRbtn.getId()) {
            adapterRadioBtn(8);
            switchFragment(accountLoginFragment);
        } else if (checkedId == ivService.getId()) {
            // Both service views toggle the floating service view and close this screen.
            UnionSDK.serverFloatViewBinder.showOrHide();
            finish();
        } else if (checkedId == tvService.getId()) {
            UnionSDK.serverFloatViewBinder.showOrHide();
            finish();
        } else if (checkedId == oneKeyLoginTabRbtn.getId()) {
            // Repeats initView's type-0 rule: registration when no password is stored, otherwise
            // one-key login.
            adapterRadioBtn(0);
            if (mUserInfo.getPassword().isEmpty()) {
                switchFragment(oneKeyRegisterFragment);
            } else {
                switchFragment(onekeyLoginFragment);
            }

        }
    }

    /**
     * Returns the account-login tab button.
     */
    public RadioButton getLoginTabRbtn() {
        return accountLoginTabRbtn;
    }

    /**
     * Hands out the member-aware loginResponseUnionCallBack rather than mUnionCallBack, so
     * fragment login results pass through the sub-account logic.
     */
    public UnionCallBack<LoginResponse> getUnionCallBack() {
        return loginResponseUnionCallBack;
    }

    /**
     * Logs in as sub-account id using the main account's token. On success it records the id in
     * SDKMemberInfo and in preferences under "login_member_id" for the current account, and
     * reports the response with the id as its account. On failure it shows the error and opens the
     * member screen with the same token.
     */
    private void loginByMember(final String accessToken, final int id) {
        new AccountManager().memberLogin(accessToken, id, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                response.setUnionUserAccount("" + id);
                SDKMemberInfo.memberId = id;
                PreferenceUtil.putInt(mActivity, SDKMemberInfo.account, "login_member_id", id);
                UnionSDK.sLoginInnerCallback.onSuccess(response);

                // The prefix before the name is 7 characters, so span 7 to length-1 colors only
                // the name. For example, a name "ab" gives length 10 and colors indices 7 to 9,
                // leaving the closing quote plain.
                String tips = "成功登录小号“" + SDKMemberInfo.memberName + "”";
                UiUtil.showLoginToastOnUiThread(mActivity, changeTextColor(tips, 7, tips.length() - 1));

                finish();
            }

            @Override
            public void onFailure(String errorMessage) {

                UiUtil.showLongToastOnUiThread(mActivity, errorMessage);
                InvokeUi.invokeMemberActivity(mActivity, 1, accessToken, 1);
            }
        });
    }

    /**
     * With member mode off, the result goes straight to mUnionCallBack, the screen closes and
     * isOneKeyRegister is cleared. With it on, the account and token are stored and the preference
     * "default_member_id" decides the next step: 0 or below opens the member chooser, and a
     * positive id logs in as that member.
     */
    private UnionCallBack<LoginResponse> loginResponseUnionCallBack = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse result) {
            if (SDKMemberInfo.useMember) {
                SDKMemberInfo.account = result.getUnionUserAccount();
                SDKMemberInfo.accessToken = result.getAccessToken();
                int memberId = PreferenceUtil.getInt(mActivity, SDKMemberInfo.account, "default_member_id");
                if (memberId <= 0) {
                    //若没有默认子账号，则调用默认界面
                    InvokeUi.invokeMemberActivity(mActivity, 1, result.getAccessToken(), 1);
                    // The view change and toast are posted to the UI thread; the activity stays
                    // open, with its content made invisible behind the member screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llContainerFragment.setVisibility(View.INVISIBLE);

                            // The span skips the opening quote and the 5-character suffix. For
                            // example, account "u1" gives a length of 8 and colors indices 1 to 3,
                            // which is "u1".
                            String tips = "“" + SDKMemberInfo.account + "”登录成功";
                            UiUtil.showLoginToastOnUiThread(mActivity, changeTextColor(tips, 1, tips.length() - 5));
                        }
                    });
                    return;
                } else {
                    //根据默认子账号id调用团队登陆接口
                    loginByMember(result.getAccessToken(), memberId);
                }
            } else {
                mUnionCallBack.onSuccess(result);
                finish();
                if (isOneKeyRegister) {
                    isOneKeyRegister = false;
                }
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            // Failure is forwarded without finishing, so the user can retry on the same screen.
            mUnionCallBack.onFailure(errorMsg);
        }
    };

    /**
     * Colors indices start (inclusive) to end (exclusive) with the violet color, which is looked
     * up by name.
     */
    private SpannableString changeTextColor(String tips, int start, int end) {
        SpannableString msp = new SpannableString(tips);
        msp.setSpan(new ForegroundColorSpan(getResources()
                .getColor(UIManager.getColor(mActivity,
                        "zw_res4_title_color_violet"))), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 每次切换的时候关闭键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(group.getWindowToken(), 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(getComponentName() + " onNewIntent");
        super.onNewIntent(intent);
        // A missing FragmentType means the reused activity keeps its current tab. Unlike initView,
        // this method does not update tab icons, and type 8 also fills in the "account" extra.
        int fragmentType = intent.getIntExtra("FragmentType", -1);
        if (fragmentType == -1) {
            return;
        }

        switch (fragmentType) {
            case 0:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                if (mUserInfo.getPassword().isEmpty()) {
                    switchFragment(oneKeyRegisterFragment);
                } else {
                    switchFragment(onekeyLoginFragment);
                }
                break;
            case 8:
                tabGroup.check(accountLoginTabRbtn.getId());
                switchFragment(accountLoginFragment);
                accountLoginFragment.setAccount(intent.getStringExtra("account"));
                break;
            case 9:
                tabGroup.check(phoneLoginTabRbtn.getId());
                switchFragment(phoneLoginFragment);
                break;
            case 6:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                switchFragment(onekeyLoginFragment);
                break;
            case 7:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                switchFragment(oneKeyRegisterFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a set callback is told "onBackPressed" as a failure, so
        // the SDK caller learns the login was abandoned.
        super.onBackPressed();
        if (mUnionCallBack != null) {
            finish();
            mUnionCallBack.onFailure("onBackPressed");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("FragmentContainerActivity" + ": " + requestCode + "-----" + resultCode + "-----" + data);
        // Request code 1 builds a LoginResponse from the authorize_code and union_user_account
        // extras and reports success. Request codes 10 and 11 only close the screen, and other
        // request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.setAuthorizeCode(data.getStringExtra("authorize_code"));
                    loginResponse.setUnionUserAccount(data.getStringExtra("union_user_account"));
                    mUnionCallBack.onSuccess(loginResponse);
                    if (isOneKeyRegister) {
                        isOneKeyRegister = false;
                    } else {
                        finish();
                    }
                    break;
                case 10:
                    finish();
                    break;
                case 11:
                    finish();
                    break;
            }
        }
        // These result codes are checked whatever the request code was. 234 comes back from the
        // dialog opened in findOblaLioBox; 235 undoes the hiding done there.
        if (resultCode == 234) {
            System.out.println("234~~~request code");
            // The account, password and action are copied onto this activity's own launch intent
            // before account login is shown, and only when an action is present. Returning here
            // skips the 235 branch.
            if (data != null) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");
                String action = data.getStringExtra("action");
                if (action != null) {
                    getIntent().putExtra("account", account);
                    getIntent().putExtra("password", password);
                    getIntent().putExtra("action", action);
                    System.out.println("action" + action);
                    switchFragment(accountLoginFragment);
                }
                return;
            }
        } else if (resultCode == 235) {
            if (flyt_fragment_container_layout != null) {
                flyt_fragment_container_layout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener stops it from holding this destroyed activity.
        if (ServerFloatView.listener != null) {
            ServerFloatView.listener = null;
        }
        LogUtil.d("FragmentContainerActivity >>>>>>>>>>>>>>>>>>>>>>>onDestroy");
    }

    /**
     * Types 0, 6 and 7 mark the quick tab, 8 marks the account tab and 9 marks the phone tab;
     * every other tab gets its normal icon. Unknown types change nothing.
     */
    private void adapterRadioBtn(int fragmentType) {
        switch (fragmentType) {
            case 0:
            case 6:
            case 7:
                setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn, "zw_res2_rbtn_quick_checked", false);
                setRadioBtnCompoundDrawable(accountLoginTabRbtn, "zw_res2_rbtn_account_normal", false);
                setRadioBtnCompoundDrawable(phoneLoginTabRbtn, "zw_res2_rbtn_phone_normal", true);
                break;
            case 8:
                setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn, "zw_res2_rbtn_quick_normal", false);
                setRadioBtnCompoundDrawable(accountLoginTabRbtn, "zw_res2_rbtn_account_checked", false);
                setRadioBtnCompoundDrawable(phoneLoginTabRbtn, "zw_res2_rbtn_phone_normal", true);
                break;
            case 9:
                setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn, "zw_res2_rbtn_quick_normal", false);
                setRadioBtnCompoundDrawable(accountLoginTabRbtn, "zw_res2_rbtn_account_normal", false);
                setRadioBtnCompoundDrawable(phoneLoginTabRbtn, "zw_res2_rbtn_phone_checked", true);
                break;
            default:
                break;
        }
    }

    /**
     * The icon is set as the top compound drawable, which needs explicit bounds: 18×18 dp, or
     * 12.56×18 dp for the phone icon.
     */
    private void setRadioBtnCompoundDrawable(RadioButton rbtn, String drawableName, boolean isPhone) {
        Drawable drawable = getResources().getDrawable(UIManager.getDrawable(this, drawableName));
        if (!isPhone) {
            drawable.setBounds(0, 0, UiUtil.dp2px(this, 18f), UiUtil.dp2px(this, 18f));
        } else {
            drawable.setBounds(0, 0, UiUtil.dp2px(this, 12.56f), UiUtil.dp2px(this, 18f));
        }
        rbtn.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 截屏
     *
     * @param account
     * @return 返回截屏是否成功
     */
    public boolean saveAccountToCamera(String account) {
        // Saves a PNG of the fragment area's drawing cache as DCIM/Camera/<account>.png on
        // external storage, then asks the media scanner to index it. It returns false when storage
        // is not mounted or writing throws; otherwise it returns the compress result.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            File file = new File(dir, account + ".png");
            File parent = new File(dir);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            View rootView = llContainerFragment;
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            // 获取到缓存的图片对象
            Bitmap drawingCache = rootView.getDrawingCache();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                boolean result = drawingCache.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public void startNotAgreePrivateProtocolDialogActivity() {
        // Opens the dialog shown when the privacy protocol is declined, using request code 101.
        startActivityForResult(new Intent(this, NotAgreePrivateProtocolDialogActivity.class), 101);
    }

    /**
     * Shakes the given view: a translationX run through -5, 5, -5, and when that ends, a
     * translationY run through -5, 5, -5, 5 that settles at 0.
     */
    public static void addAgreementChkAnimator(final View mView) {
        ObjectAnimatorUtils.addViewAnimator(mView, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimatorUtils.addViewAnimator(mView, 200, null, "translationY", -5f, 5f, -5f, 5f, 0f);
            }
        }, "translationX", -5f, 5f, -5f);
    }
}
