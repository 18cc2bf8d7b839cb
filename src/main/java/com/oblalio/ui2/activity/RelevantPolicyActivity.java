/*
 * Builds the consent screen from UnionSDK's userPrivacyConfig and records the answer in
 * preferences. Unlike the other screens, onCreate runs initView before initVariable, because
 * initVariable writes into contentTv and linksLayout, which initView looks up. Agreeing, either
 * here or in the follow-up dialog, goes through agree, which writes the flag and closes the
 * screen. The follow-up dialog is started for a result and identified by REQUEST_NOT_AGREE.
 */
package com.oblalio.ui2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.Privacy;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.ui.base.BaseActivity;

import java.util.List;

/**
 * The privacy consent shown at init when the server's privacy config asks for it. Agreeing stores
 * "isAgreePrivacyPolicy", which LogicAction's init chain polls before it goes on. Refusing opens
 * NotAgreePrivateProtocolDialogActivity; agreeing there counts as agreeing here, otherwise this
 * screen stays. Back does nothing, so the user has to answer.
 */
public class RelevantPolicyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the refusal dialog, checked in onActivityResult so that only that dialog's
     * answer can count as agreement.
     */
    private static final int REQUEST_NOT_AGREE = 101;

    private TextView contentTv;
    private LinearLayout linksLayout;
    private Button agreeBtn;
    private Button disagreeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res4_activity_relevant_policy"));
        // Keeps a tap outside the window from closing the screen; with back also ignored, only an
        // answer ends it.
        setFinishOnTouchOutside(false);
        contentTv = (TextView) findViewById(UIManager.getID(this, "zw_res4_policy_content"));
        linksLayout = (LinearLayout) findViewById(UIManager.getID(this, "zw_res4_policy_links"));
        agreeBtn = (Button) findViewById(UIManager.getID(this, "zw_res4_policy_agree"));
        disagreeBtn = (Button) findViewById(UIManager.getID(this, "zw_res4_policy_disagree"));
    }

    @Override
    protected void initVariable() {
        UserPrivacyConfig config = UnionSDK.getInstance().userPrivacyConfig;
        // Without a config, the layout's default text stays and no links are added; the buttons
        // still work.
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.getDialogTextTips())) {
            contentTv.setText(config.getDialogTextTips());
        }
        // One tappable line per agreement, each opening its page in PrivateProtocolActivity.
        List<Privacy> privacyList = config.getPrivacyList();
        if (privacyList == null) {
            return;
        }
        for (final Privacy privacy : privacyList) {
            TextView textView = new TextView(this);
            // Each title is wrapped in 《》; for example, a Privacy with text X shows as 《X》.
            textView.setText("《" + privacy.getText() + "》");
            textView.setTextColor(getResources().getColor(UIManager.getColor(this, "zw_res4_link_text")));
            textView.setPadding(0, 6, 0, 6);
            // The listener captures its own final Privacy from the loop, so each line opens its
            // own url.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RelevantPolicyActivity.this, PrivateProtocolActivity.class);
                    intent.putExtra("url", privacy.getUrl());
                    startActivity(intent);
                }
            });
            linksLayout.addView(textView);
        }
    }

    @Override
    protected void initListener() {
        agreeBtn.setOnClickListener(this);
        disagreeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == agreeBtn.getId()) {
            agree();
        } else if (v.getId() == disagreeBtn.getId()) {
            // Refusing records nothing; the outcome waits for the dialog's result.
            startActivityForResult(new Intent(this, NotAgreePrivateProtocolDialogActivity.class), REQUEST_NOT_AGREE);
        }
    }

    private void agree() {
        // The flag is written before finish, so it is already stored when the screen closes.
        PreferenceUtil.putBoolean(this, "isAgreePrivacyPolicy", true);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: the request code picks out the refusal dialog, and only its
        // AGREE result calls agree. Any other result is ignored.
        if (requestCode == REQUEST_NOT_AGREE && resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            agree();
        }
    }

    /**
     * Leaving out super.onBackPressed is what keeps the back key from finishing the activity.
     */
    @Override
    public void onBackPressed() {
    }
}
