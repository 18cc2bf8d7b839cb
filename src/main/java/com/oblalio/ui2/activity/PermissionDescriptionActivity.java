/*
 * Explains the requested permissions and reports the user's choice: ok finishes with AGREE and no
 * finishes with NO. Back and outside taps are ignored, so the dialog ends only through one of
 * these two buttons.
 */
package com.oblalio.ui2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseActivity;

public class PermissionDescriptionActivity extends BaseActivity {
  /**
   * Both codes differ from RESULT_OK and RESULT_CANCELED, so the caller can tell an explicit
   * answer from a default result.
   */
  public static final int AGREE = 0x37;
  public static final int NO = 0x38;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initVariable();
    initListener();
  }

  @Override public void onBackPressed() {
  }

  @Override protected void initView() {
    setContentView(UIManager.getLayout(this, "zw_permission_description"));
    setFinishOnTouchOutside(false);
    View decorView = getWindow().getDecorView();
    TextView no =
        (TextView) decorView.findViewById(UIManager.getID(this, "zw_permission_no"));
    TextView ok =
        (TextView) decorView.findViewById(UIManager.getID(this, "zw_permission_ok"));

    no.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // A refusal is still an explicit result, not a cancel, and the caller decides what
        // declining means.
        PermissionDescriptionActivity.this.setResult(NO);
        PermissionDescriptionActivity.this.finish();
      }
    });
    ok.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PermissionDescriptionActivity.this.setResult(AGREE);
        PermissionDescriptionActivity.this.finish();
      }
    });
  }

  @Override protected void initVariable() {

  }

  @Override protected void initListener() {

  }
}
