/*
 * Asks the user again after they decline the privacy protocol. agree finishes with result AGREE,
 * while back finishes without setting a result, so the caller gets the default RESULT_CANCELED.
 * The system back key and outside taps are ignored, so one of these two must be chosen.
 */
package com.oblalio.ui2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseActivity;

public class NotAgreePrivateProtocolDialogActivity extends BaseActivity {
  public static final int AGREE = 0x41;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initVariable();
    initListener();
  }

  @Override public void onBackPressed() {
  }

  @Override protected void initView() {
    setContentView(
        UIManager.getLayout(this, "zw_res3_not_agree_protocol_dialog_activity"));
    setFinishOnTouchOutside(false);
    View decorView = getWindow().getDecorView();
    TextView agree =
        (TextView) decorView.findViewById(UIManager.getID(this, "agree"));
    TextView back =
        (TextView) decorView.findViewById(UIManager.getID(this, "back"));
    TextView content =
        (TextView) decorView.findViewById(UIManager.getID(this, "content"));

    // The configured tip text replaces the layout's text only when it is non-empty.
    // getDialogTextTips must not return null, because equals is called on it.
    if (!UnionSDK.getInstance().userPrivacyConfig.getDialogTextTips().equals("")) {
      content.setText(UnionSDK.getInstance().userPrivacyConfig.getDialogTextTips());
    }

    agree.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        NotAgreePrivateProtocolDialogActivity.this.setResult(AGREE);
        NotAgreePrivateProtocolDialogActivity.this.finish();
      }
    });
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        NotAgreePrivateProtocolDialogActivity.this.finish();
      }
    });
  }

  @Override protected void initVariable() {

  }

  @Override protected void initListener() {

  }
}
