/*
 * Collects a name and ID card number, checks them locally, and submits them through
 * AccountManager.identityBind. What happens next depends on the endStatus passed in the launching
 * intent. onCreate runs initView, initVariable and initListener in that order, because
 * initVariable writes into the views that initView looks up by tag, and initListener attaches to
 * the buttons. When endStatus is 19, opening the screen posts HeartbeatEvent(false) and the
 * overridden finish posts HeartbeatEvent(true), so every exit through finish restores the
 * heartbeat.
 */
package com.oblalio.ui2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.LogicAction;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    private View view;
    private TextView tvMsg;
    private EditText editName;
    private EditText editCard;
    private Button but;
    /**
     * Routing code read from the real_name_end extra, 0x10 when absent. The values 17, 18 and 19
     * select the branches taken by the back button, the success callback and the heartbeat events.
     */
    private int endStatus;
    private UserInfo userInfo;
    private RealNameBean realNameBean;
    private AccountManager mAccountManager;
    private ImageView btn_back;
    private LinearLayout linearLayout;
    private UnionUserInfo unionUserInfo;
    private PayInfo payInfo;
    private int height;
    private int layoutHeight;
    private int layoutWidth;
    /**
     * Account id sent to identityBind. It is kept as a field so the success callback reuses the
     * same value for checkRealName2.
     */
    private String id;

    public RealNameActivity() {
        height = 0;
        layoutHeight = 0;
        layoutWidth = 0;
        id = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        this.initVariable();
        this.initListener();
    }

    @Override
    protected void initView() {
        this.setContentView(UIManager.getLayout(this, "zw_res2_activity_real_name"));
        view = getWindow().getDecorView();
        btn_back = (ImageView) view.findViewWithTag("zw_res2_back");
        linearLayout = (LinearLayout) view.findViewWithTag("zw_res2_real_name_linear");
        tvMsg = (TextView) view.findViewWithTag("zw_res2_real_name_msg");
        editName = (EditText) view.findViewWithTag("zw_res2_real_name_name");
        editCard = (EditText) view.findViewWithTag("zw_res2_real_name_card");
        but = (Button) view.findViewWithTag("zw_res2_btn_real_name_send");
    }

    @Override
    protected void initVariable() {
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with these serializable entries; realNameBean in particular is dereferenced
        // without a check.
        userInfo = (UserInfo) bundle.getSerializable("user_info");
        realNameBean = (RealNameBean) bundle.getSerializable("real_name_bean");
        endStatus = bundle.getInt("real_name_end", 0x10);
        unionUserInfo = (UnionUserInfo) bundle.getSerializable("UnionUserInfo");
        payInfo = (PayInfo) bundle.getSerializable("PayInfo");
        tvMsg.setText(realNameBean.getMsg());
        mAccountManager = new AccountManager();
        // 关闭防沉迷弹窗的心跳弹窗
        if (endStatus == 19) {
            EventBus.getDefault().post(new HeartbeatEvent(false));
        }
        height = UiUtil.dp2px(this, 178.5f);
        layoutHeight = UiUtil.dp2px(this, 241f);
        layoutWidth = UiUtil.dp2px(this, 340f);
        // Runs after tvMsg has been laid out so its height is known. For example, a base height of
        // 357, a message of 150 and a layoutHeight of 482 give 507 > 482, so the container grows
        // to 507. A short message never shrinks it.
        tvMsg.post(new Runnable() {
            @Override
            public void run() {
                int tvMsgHeight = tvMsg.getHeight();
                int realHeight = height + tvMsgHeight;
                if (realHeight > layoutHeight) {
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    layoutParams.height = realHeight;
                    linearLayout.setLayoutParams(layoutParams);
                }
            }
        });

        // Together with the empty onBackPressed, hiding this button leaves a successful bind as
        // the only way out.
        if (!realNameBean.isCanCancel()) {
            btn_back.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        but.setOnClickListener(this);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With endStatus 17, leaving without verifying still runs the phone-binding check
                // before the screen closes.
                if (endStatus == 17) {
                    LogicAction logicAction = new LogicAction();
                    logicAction.setContext(RealNameActivity.this);
                    LogUtil.d("checkBindTel", "btn_back1");
                    logicAction.checkBindTel(userInfo, null);
                }
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // 关闭防沉迷弹窗的心跳弹窗
        if (endStatus == 19) {
            EventBus.getDefault().post(new HeartbeatEvent(true));
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == v.getTag()) {
            String RealName = editName.getText().toString();
            String RealNumber = editCard.getText().toString();
            if (TextUtils.isEmpty(RealName)) {
                UiUtil.showShortToast(this, "姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(RealNumber)) {
                UiUtil.showShortToast(this, "身份证不能为空");
                return;
            }
            if (!ValidatorUtil.isIDCard(RealNumber)) {
                UiUtil.showShortToast(this, "身份证格式不正确");
                return;
            }

            id = userInfo.getUid();
            // Falls back to the union user id when the uid is null or the literal text null in any
            // case. The token below also falls back when it is empty.
            if (id == null || id.toLowerCase().equals("null")) {
                id = unionUserInfo.getUnion_user_id();
            }
            String token = userInfo.getToken();
            if (token == null || token.isEmpty() || token.toLowerCase().equals("null")) {
                token = unionUserInfo.getAccess_token();
            }

            JLog.v("用户id", id);
            mAccountManager.identityBind(token, RealName, RealNumber, id, new UnionCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean targetObject) {
                    UiUtil.showShortToastOnUiThread(RealNameActivity.this, "认证成功");
                    // A true result logs the user out and closes the screen, skipping every
                    // follow-up check below.
                    if (targetObject) {
                        UnionSDK.getInstance().logout(RealNameActivity.this);
                        finish();
                        return;
                    }

                    // With 18, the flow continues to the payment real-name check using the stored
                    // union user and payment info; every other value goes on to the phone-binding
                    // check.
                    if (endStatus == 18) {
                        JLog.e("实名支付",payInfo.toString());
                        LogicAction logic = new LogicAction();
                        logic.setContext(RealNameActivity.this);
                        logic.checkRealName2(id, unionUserInfo, payInfo, null);

                    } else {
                        LogicAction logic = new LogicAction();
                        logic.setContext(RealNameActivity.this);
                        logic.checkBindTel(userInfo, null);
                    }

                    // 关闭防沉迷弹窗的心跳弹窗
                    if (endStatus == 19) {
                        EventBus.getDefault().post(new HeartbeatEvent(true));
                    }
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    // The screen stays open on failure, so the user can correct the input and
                    // submit again.
                    UiUtil.showLongToastOnUiThread(RealNameActivity.this, message);
                }
            });
        }
    }
}
