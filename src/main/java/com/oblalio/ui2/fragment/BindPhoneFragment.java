/*
 * Binds a phone number to an existing user. The code button asks for an SMS code for the
 * "phone_bind" scene through AccountUiHelper.requestSmsCode. The bind button sends the phone, the
 * code, and the intent's token and user id to AccountManager.bindTel. A successful bind and the
 * put-off link both end in close(), which posts a HeartbeatEvent and finishes the host activity; a
 * failed bind leaves the page open. initVariable reads views from the layout inflated in
 * onCreateView, so it relies on view being set.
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
import android.widget.TextView;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.status.SDKParameterManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机: phone and SMS code, bound to the user whose token and id InvokeUi.invokeBindPhoneUI
 * put in the intent. Binding or "以后再说" closes the page and restarts the heartbeat flow.
 */
public class BindPhoneFragment extends BaseFragment {

    private View view;
    private Context mContext;
    private EditText phoneEtx;
    private EditText codeEtx;
    private Button codeBtn;
    private Button bindBtn;
    private TextView laterTv;

    /**
     * Read from the host activity's intent in initVariable. It is null when the extra is absent
     * and is sent as is with the bind request.
     */
    private String accessToken;
    private String userId;

    public BindPhoneFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_bind_phone"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        phoneEtx = AccountUiHelper.find(view, "zw_res2_etx_phone");
        codeEtx = AccountUiHelper.find(view, "zw_res2_etx_code");
        codeBtn = AccountUiHelper.find(view, "zw_res2_btn_get_code");
        bindBtn = AccountUiHelper.find(view, "zw_res2_btn_bind");
        laterTv = AccountUiHelper.find(view, "zw_res2_tv_later");
        accessToken = getActivity().getIntent().getStringExtra("access_token");
        userId = getActivity().getIntent().getStringExtra("user_id");
    }

    @Override
    protected void initView() {
        // Putting it off is offered only when the server allows leaving the page.
        laterTv.setVisibility(SDKParameterManager.isCanCancelBindPhoneUi ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        codeBtn.setOnClickListener(this);
        bindBtn.setOnClickListener(this);
        laterTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three clickable views share this fragment as their listener, so clicks are told
        // apart by view id.
        int id = v.getId();
        if (id == codeBtn.getId()) {
            AccountUiHelper.requestSmsCode(getActivity(), phoneEtx, codeBtn, "phone_bind");
        } else if (id == bindBtn.getId()) {
            bind();
        } else if (id == laterTv.getId()) {
            // No more reminders: checkBindTel starts the heartbeat directly from now on.
            PreferenceUtil.putBoolean(mContext, "is_remind_bind_phone", true);
            close(getActivity());
        }
    }

    private void bind() {
        String phone = AccountUiHelper.text(phoneEtx);
        String code = AccountUiHelper.text(codeEtx);
        // checkPhone rejects an empty number first, then a malformed one. The code is only checked
        // for being non-empty, and the first check that fails shows a toast and stops.
        if (!AccountUiHelper.checkPhone(mContext, phone)
                || !AccountUiHelper.filled(mContext, code, "请输入验证码")) {
            return;
        }
        final Activity activity = getActivity();
        // Both callbacks close the dialog opened here before showing anything else.
        UiUtil.showProgressDialog(activity);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(code);
        userInfo.setToken(accessToken);
        userInfo.setUid(userId);
        new AccountManager().bindTel(userInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, "手机绑定成功");
                // On success the page closes the same way as putting it off, except the reminder
                // flag is left unset.
                close(activity);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                // On failure the page stays with the typed phone and code, so the user can correct
                // them or ask for a new code.
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        });
    }

    /**
     * Restarts the heartbeat flow, as the container's back button does for this page, and closes.
     */
    private void close(final Activity activity) {
        // The event is posted before finish is queued. Because finish goes through runOnUiThread,
        // the same method works from the bind callback as from a click.
        EventBus.getDefault().post(new HeartbeatEvent(true));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
