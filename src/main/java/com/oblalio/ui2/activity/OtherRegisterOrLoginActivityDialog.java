/*
 * Offers login through a separate app reached by the gamebox URL scheme, or a fallback to other
 * login methods. The button builds a URL with the app icon, title and package name, copies it to
 * the clipboard and starts it for a result. When that app returns result 234 with data, the
 * account and password become this activity's result 234 and it finishes. The other-methods text
 * sets the static OTHER_LOGIN flag and returns 235. Back is ignored, and onResume only logs the
 * clipboard.
 */
package com.oblalio.ui2.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseFragmentActivity;

public class OtherRegisterOrLoginActivityDialog extends BaseFragmentActivity {

    private Button loginButton;
    private TextView otherTextView;
    /**
     * Static, so the flag survives this activity, and nothing in this class sets it back to false.
     */
    public static boolean OTHER_LOGIN = false;//点击其他方式登录时为true
    private boolean isSkipLoginOrRegister = false;
    /**
     * Same value as the action extra this activity puts on its 234 result.
     */
    public static String OTHER_REGISTER_LOGIN_TAG = "authorization";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res3_other_register_or_login_activity_dialog"));
        loginButton = (Button) findViewById(UIManager.getID(this, "zw_res3_other_register_or_login_activity_dialog_button"));
        otherTextView = (TextView) findViewById(UIManager.getID(this, "zw_res3_other_register_or_login_activity_dialog_other"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = getPackageName();
                // Without app info or an icon, the click does nothing.
                if (UnionSDK.getInstance().appInfo == null || UnionSDK.getInstance().appInfo.getIcon() == null) {
                    return;
                }
                // Icon and title are passed through Uri.encode so their characters cannot break
                // the query string. The package name is appended as it is.
                String url = "gamebox://api.box.platform.example?img=" + Uri.encode(UnionSDK.getInstance().appInfo.getIcon()) + "&title=" + Uri.encode(String.valueOf(getTitle())) + "&action=authorization&packageName=" + packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //将内容放入剪贴板
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text/plain", url));
                try {
                    // isSkipLoginOrRegister is set only when the launch did not throw. Request
                    // code 200 is not checked later; only the result code and data matter.
                    startActivityForResult(intent, 200);
                    isSkipLoginOrRegister = true;
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles the gamebox scheme; the dialog stays open.
                    e.printStackTrace();
                }
            }
        });
        System.out.println("otherTextView" + otherTextView.toString());
        otherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("zw_res3_other_register_or_login_activity_dialog_other");
                setResult(235, new Intent());
                OTHER_LOGIN = true;
                finish();
            }
        });
    }


    public static class AuthorizationInfo {
        private String action;
        private String account;
        private String password;

        public String getAuthorization() {
            return action;
        }

        public void setAuthorization(String Authorization) {
            this.action = Authorization;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request that comes back with result 234 and data is forwarded. Other results leave
        // the dialog open.
        if (data != null && resultCode == 234) {
            String account = data.getStringExtra("account");
            String password = data.getStringExtra("password");
            String action = data.getStringExtra("action");
            Intent intent = new Intent();
            // The password is logged only as a mask or as null.
            System.out.println("password" + (password != null ? "******" : null));
            System.out.println("account" + account);
            System.out.println("action" + action);
            intent.putExtra("account", account);
            // The action sent back is always authorization; the received action is only logged.
            intent.putExtra("action", "authorization");
            intent.putExtra("password", password);
            setResult(234, intent);
            finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs the current clip, and nothing here reads the URL back. Before the
        // hasPrimaryClip check, getPrimaryClip may return null, which the string concatenation
        // prints as null.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        System.out.println("other login onActivityResult" + cmb.getPrimaryClip());
        if (cmb.hasPrimaryClip()) {
            ClipData text = cmb.getPrimaryClip();
            System.out.println("other login onActivityResult");
            System.out.println("other login onActivityResult" + text.toString());
        }
    }

    @Override
    protected void initVariable() {

    }

    /**
     * Empty, so back never closes the dialog; only a 234 result or the other-methods text does.
     */
    @Override
    public void onBackPressed() {
    }
}
