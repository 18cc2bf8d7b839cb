package com.oblalio.ui2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.LogicAction;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.ui.base.BaseActivity;

/**
 * The notice the real-name check for a payment can return (LogicAction.checkRealName2). It shows
 * the server's message; "继续支付" (when real_name_pay) goes on to pay through LogicAction.pay, "取消" (when
 * real_name_cancel) reports the cancel to the game's pay callback. Back acts as "取消" only when
 * cancelling is allowed.
 */
public class PayDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView msgTv;
    private Button cancelBtn;
    private Button continueBtn;

    private UnionUserInfo mUnionUserInfo;
    private PayInfo mPayInfo;
    private String mMsg;
    private boolean canCancel;
    private boolean canPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        Bundle bundle = getIntent().getExtras();
        mUnionUserInfo = (UnionUserInfo) bundle.getSerializable("UnionUserInfo");
        mPayInfo = (PayInfo) bundle.getSerializable("PayInfo");
        mMsg = bundle.getString("real_name_MSG");
        canCancel = bundle.getBoolean("real_name_cancel", false);
        canPay = bundle.getBoolean("real_name_pay", false);
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res4_activity_pay_dialog"));
        setFinishOnTouchOutside(false);
        msgTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_pay_dialog_msg"));
        cancelBtn = (Button) findViewById(UIManager.getID(this, "zw_res4_pay_dialog_cancel"));
        continueBtn = (Button) findViewById(UIManager.getID(this, "zw_res4_pay_dialog_continue"));

        msgTv.setText(mMsg);
        cancelBtn.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        continueBtn.setVisibility(canPay ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        cancelBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == continueBtn.getId()) {
            // Goes on through the anti-addiction check: its answer opens either the
            // anti-addiction notice or the pay screen.
            new LogicAction().pay(this, mUnionUserInfo, mPayInfo);
            finish();
        } else if (v.getId() == cancelBtn.getId()) {
            cancel();
        }
    }

    private void cancel() {
        LogUtil.d("PayDialogActivity 取消支付");
        if (UnionSDK.sPayInnerCallback != null) {
            UnionSDK.sPayInnerCallback.onFailure("取消支付");
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (canCancel) {
            cancel();
        }
    }
}
