/*
 * Exit confirmation screen: the choice goes to UnionSDK.sExitInnerCallback. Continue closes the
 * screen and calls onContinueGame. Exit first clears the stored login fields, then closes and
 * calls onExitGame. Views are looked up in initVariable, which runs after setContentView.
 */
package com.oblalio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseActivity;

public class ExitActivity extends BaseActivity implements View.OnClickListener {

    private ExitCallBack mExitCallBack;

    private Button continueGameBtn;
    private Button exitGameBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(UIManager.getLayout(this,"zw_res2_activity_exit"));
        LogUtil.d("ExitActivity onCreate");
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initVariable() {
        // May still be null at this point; onClick reads the static field again before using it.
        mExitCallBack = UnionSDK.sExitInnerCallback;
        continueGameBtn = findViewById(UIManager.getID(this, "zw_res2_btn_continue_game"));
        exitGameBtn = findViewById(UIManager.getID(this, "zw_res2_btn_exit_game"));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        continueGameBtn.setOnClickListener(this);
        exitGameBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        try {
            // Picks up a callback that was set after onCreate ran.
            if (mExitCallBack == null) {
                mExitCallBack = UnionSDK.sExitInnerCallback;
            }

            UiUtil.onClick(this, v);

            int vId = v.getId();

            if (vId == continueGameBtn.getId()) {

                //继续游戏
                LogUtil.d("UnionSDK exit "+" 继续游戏");
                finish();
                mExitCallBack.onContinueGame();
            } else if (vId == exitGameBtn.getId()) {

                //退出游戏
                LogUtil.d("UnionSDK exit "+"退出游戏");

                // Clears the saved token, account and user id, and sets memberId to -1.
                SDKMemberInfo.accessToken = null;
                SDKMemberInfo.account = null;
                SDKUserInfo.userId = null;
                SDKMemberInfo.memberId = -1;

                // finish runs before the callback, so the screen closes even if the callback
                // throws.
                finish();
                mExitCallBack.onExitGame();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
