/*
 * Lets the user pick one of the account names passed in the accounts string-list extra and returns
 * its position. A tap sets result code RESULT_CODE with an index extra and finishes the activity.
 * Back is ignored and outside taps do not close it, so only a selection ends the dialog.
 */
package com.oblalio.ui2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseActivity;

import java.util.ArrayList;

public class AccountLoginDialogActivity extends BaseActivity {
  public static int RESULT_CODE = 0x32;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initVariable();
    initListener();
  }

  @Override public void onBackPressed() {
  }

  @Override protected void initView() {
    setContentView(UIManager.getLayout(this, "zw_account_login_dialog"));
    View decorView = getWindow().getDecorView();
    setFinishOnTouchOutside(false);
    Intent intent = getIntent();
    ArrayList<String> accounts = intent.getStringArrayListExtra("accounts");
    ListView accountLoginList =
        (ListView) decorView.findViewById(UIManager.getID(this, "zw_account_login_list"));
    // Given only a layout id, ArrayAdapter needs the root of zw_account_item to be a TextView,
    // into which each account string is written.
    final ArrayAdapter adapter =
        new ArrayAdapter<String>(AccountLoginDialogActivity.this,
            UIManager.getLayout(this, "zw_account_item"), accounts) {

        };
    accountLoginList.setAdapter(adapter);
    accountLoginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // index is the position in the accounts list, so the caller must map it back against the
        // list it sent.
        AccountLoginDialogActivity.this.setResult(RESULT_CODE,
            new Intent().putExtra("index", position));
        AccountLoginDialogActivity.this.finish();
      }
    });
  }

  @Override protected void initVariable() {

  }

  @Override protected void initListener() {

  }
}
