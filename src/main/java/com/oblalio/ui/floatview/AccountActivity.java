/*
 * Builds the account page in three steps run from onCreate. initVariable reads the title extra and
 * the logged-in user from UserManager, initView inflates the layout by resource name and fills the
 * views, and initListener sends the back and bind-phone clicks to onClick. initView and onClick
 * share the user info read once at creation. When it is null, the screen closes with a re-login
 * toast before any account text is set.
 */
package com.oblalio.ui.floatview;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseActivity;
import com.sdk.invoke.InvokeUi;

/**
 * The user centre's account page, titled by the String "type" extra. It shows the logged-in
 * account and opens the bind-phone screen.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private ImageView backImg;
    private TextView accountTv;
    private TextView userIdTv;
    private Button bindPhoneBtn;

    private String mTitle;
    private UnionUserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable has to run before initView, because initView reads mTitle and mUserInfo.
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        mTitle = getIntent().getStringExtra("type");
        mUserInfo = UserManager.getInstance().getUserInfo();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res4_activity_account"));
        titleTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_title"));
        backImg = (ImageView) findViewById(UIManager.getID(this, "zw_res4_back"));
        accountTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_account_name"));
        userIdTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_account_id"));
        bindPhoneBtn = (Button) findViewById(UIManager.getID(this, "zw_res4_account_bind_phone"));

        // Without the extra, the title keeps whatever text the layout gives it.
        if (mTitle != null) {
            titleTv.setText(mTitle);
        }
        if (mUserInfo == null) {
            UiUtil.showShortToast(this, "请重新登录");
            finish();
            return;
        }
        accountTv.setText(mUserInfo.getUnion_user_account());
        userIdTv.setText(mUserInfo.getUnion_user_id());
    }

    @Override
    protected void initListener() {
        backImg.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id. The bind-phone branch also checks mUserInfo, since
        // initListener still runs after initView has finished the screen for a missing user.
        if (v.getId() == backImg.getId()) {
            finish();
        } else if (v.getId() == bindPhoneBtn.getId() && mUserInfo != null) {
            // Passes the token and user id read at creation to the bind-phone screen.
            new InvokeUi().invokeBindPhoneUI(this, mUserInfo.getAccess_token(), mUserInfo.getUnion_user_id());
        }
    }
}
