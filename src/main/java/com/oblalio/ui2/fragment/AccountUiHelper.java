package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.sdk.invoke.InvokeUi;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

/**
 * Small pieces shared by the login and account fragments: view lookup by id name, input checks,
 * the SMS code button, the agreement box and the login that ends a register page.
 */
final class AccountUiHelper {

    /** Request code of the "not agreed" dialog, as AccountLoginFragment uses it. */
    static final int REQUEST_AGREEMENT = 101;

    /** Seconds before the SMS code can be asked for again. */
    private static final int CODE_SECONDS = 60;

    private AccountUiHelper() {
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, String idName) {
        return (T) root.findViewById(UIManager.getID(root.getContext(), idName));
    }

    static String text(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * True when the value is filled in; otherwise toasts the tip.
     */
    static boolean filled(Context context, String value, String tip) {
        if (TextUtils.isEmpty(value)) {
            UiUtil.showShortToast(context, tip);
            return false;
        }
        return true;
    }

    /**
     * True for a well-formed phone number; otherwise toasts why not.
     */
    static boolean checkPhone(Context context, String phone) {
        if (!filled(context, phone, "请输入手机号")) {
            return false;
        }
        if (!ValidatorUtil.isPhone(phone)) {
            UiUtil.showShortToast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Asks the server to text a code to the phone in phoneEtx for the given scene. The button stays
     * disabled while the request runs and then counts down before it can be used again.
     */
    static void requestSmsCode(final Activity activity, EditText phoneEtx, final Button codeBtn, String scene) {
        String phone = text(phoneEtx);
        if (!checkPhone(activity, phone)) {
            return;
        }
        codeBtn.setEnabled(false);
        new AccountManager().requestVerifyCode(phone, scene, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                UiUtil.showShortToastOnUiThread(activity, "验证码已发送");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CountDownTimer(CODE_SECONDS * 1000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                codeBtn.setText((millisUntilFinished / 1000 + 1) + "秒后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                codeBtn.setText("获取验证码");
                                codeBtn.setEnabled(true);
                            }
                        }.start();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(activity, msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeBtn.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Sets the agreement box the way AccountLoginFragment does and makes the link open the user
     * agreement page (FragmentCommonContainerActivity type 12).
     */
    static void initAgreement(final Activity activity, CheckBox agreementChk, TextView agreementLink) {
        UserPrivacyConfig config = UnionSDK.getInstance().userPrivacyConfig;
        if (config == null) {
            agreementChk.setChecked(true);
        } else if (config.isCheckedRemember()) {
            agreementChk.setChecked(PreferenceUtil.getBoolean(activity, "agreementChk") || config.isChecked());
        } else {
            agreementChk.setChecked(config.isChecked());
        }
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvokeUi.invokeFragmentCommonContainer(activity, 12);
            }
        });
    }

    /**
     * True when the box is checked. Otherwise the box shakes and the "not agreed" dialog opens for
     * the fragment; its AGREE result comes back to the fragment's onActivityResult.
     */
    static boolean agreed(Fragment fragment, CheckBox agreementChk) {
        if (agreementChk.isChecked()) {
            return true;
        }
        FragmentContainerActivity.addAgreementChkAnimator(agreementChk);
        fragment.startActivityForResult(new Intent(fragment.getContext(),
                NotAgreePrivateProtocolDialogActivity.class), REQUEST_AGREEMENT);
        return false;
    }

    /**
     * Logs in from a login page: the progress dialog closes either way, a failure shows its
     * message, and the result goes to the login screen's callback.
     */
    static void login(final Activity activity, UserInfo userInfo, final UnionCallBack<LoginResponse> callBack) {
        new AccountManager().login(activity, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                callBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String message) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, message);
                callBack.onFailure(message);
            }
        });
    }

    /**
     * Logs in after a register page (hosted by FragmentCommonContainerActivity) and closes it with
     * RESULT_OK, so the login screen that opened it closes too. With members on, the member picker
     * opens instead (or the stored default member logs in), as in LoginFragment; the container
     * handles the picker's result.
     */
    static void loginAndFinish(final Activity activity, UserInfo userInfo) {
        new AccountManager().login(activity, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                if (SDKMemberInfo.useMember) {
                    SDKMemberInfo.account = data.getUnionUserAccount();
                    SDKMemberInfo.accessToken = data.getAccessToken();
                    int memberId = PreferenceUtil.getInt(activity, SDKMemberInfo.account, "default_member_id");
                    if (memberId <= 0) {
                        InvokeUi.invokeMemberActivity(activity, 1, data.getAccessToken(), 1);
                    } else {
                        loginByMember(activity, data.getAccessToken(), memberId);
                    }
                } else {
                    UnionSDK.sLoginInnerCallback.onSuccess(data);
                    finishOk(activity);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, errorMessage);
                UnionSDK.sLoginInnerCallback.onFailure(errorMessage);
            }
        });
    }

    private static void loginByMember(final Activity activity, final String accessToken, final int id) {
        new AccountManager().memberLogin(accessToken, id, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                data.setUnionUserAccount(id + "");
                SDKMemberInfo.memberId = id;
                PreferenceUtil.putInt(activity, SDKMemberInfo.account, "login_member_id", id);
                UnionSDK.sLoginInnerCallback.onSuccess(data);
                finishOk(activity);
            }

            @Override
            public void onFailure(String errorMessage) {
                UiUtil.showLongToastOnUiThread(activity, errorMessage);
                InvokeUi.invokeMemberActivity(activity, 1, accessToken, 1);
            }
        });
    }

    private static void finishOk(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
