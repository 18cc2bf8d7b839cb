/*
 * The screen is driven by the "access_token" extra, which every server call here sends. onCreate
 * builds the views and then fetches the member list. mMembers is the local copy: the list fetch
 * replaces it, creating appends to it, and renaming changes one entry in place. Each change is
 * applied on the UI thread and followed by showMembers, which redraws every row from mMembers.
 * Tapping a name starts the member login, which records the member and returns the result.
 */
package com.oblalio.ui4.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.login.MemberBean;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lets the user pick one of the account's members (小号) after an account login; the list can
 * also get a new member or a renamed one. Picking one logs in as that member and returns
 * RESULT_OK with "authorize_code" and "union_user_account" (the member id as text) to the login
 * screen that started it with request code 1. With "默认登录" checked the picked id is stored as
 * the account's "default_member_id", so later logins skip this screen. Back does nothing: the
 * login waits for a member.
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout memberListLayout;
    private CheckBox defaultChk;
    private Button createBtn;

    /**
     * Sent with the list, create, edit and member-login requests alike; it is read once from the
     * intent in initVariable.
     */
    private String mAccessToken;
    private AccountManager mAccountManager;
    /**
     * Only changed inside runOnUiThread blocks, so the list and the rows built from it are only
     * touched on the UI thread.
     */
    private final ArrayList<MemberBean> mMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        // Runs after initView because the list result is drawn into memberListLayout, which
        // initView finds.
        loadMembers();
    }

    @Override
    protected void initVariable() {
        mAccessToken = getIntent().getStringExtra("access_token");
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res4_activity_member"));
        // Together with the empty onBackPressed, the only way to close this screen is a successful
        // member login.
        setFinishOnTouchOutside(false);
        memberListLayout = (LinearLayout) findViewById(UIManager.getID(this, "zw_res4_member_list"));
        defaultChk = (CheckBox) findViewById(UIManager.getID(this, "zw_res4_member_default"));
        createBtn = (Button) findViewById(UIManager.getID(this, "zw_res4_member_create"));
    }

    @Override
    protected void initListener() {
        createBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == createBtn.getId()) {
            showNameDialog(null);
        }
    }

    @Override
    public void onBackPressed() {
    }

    private void loadMembers() {
        mAccountManager.getMemberList(mAccessToken, new UnionCallBack<ArrayList<MemberBean>>() {
            @Override
            public void onSuccess(final ArrayList<MemberBean> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // clear() then addAll() replaces the list instead of adding to it, so a
                        // repeated fetch cannot duplicate rows.
                        mMembers.clear();
                        mMembers.addAll(list);
                        showMembers();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // On failure the list stays as it was (empty on first load), but creating a member
                // is still possible.
                UiUtil.showLongToastOnUiThread(MemberActivity.this, msg);
            }
        });
    }

    private void showMembers() {
        // All rows are dropped before redrawing; without this every create or rename would add a
        // second copy of the list.
        memberListLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each row's listeners capture their own member, so a tap acts on that row's entry even
        // after later redraws.
        for (final MemberBean member : mMembers) {
            View item = inflater.inflate(UIManager.getLayout(this, "zw_res4_item_member"), memberListLayout, false);
            TextView nameTv = (TextView) item.findViewById(UIManager.getID(this, "zw_res4_member_name"));
            TextView editTv = (TextView) item.findViewById(UIManager.getID(this, "zw_res4_member_edit"));
            nameTv.setText(member.getMemberName());
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginAsMember(member);
                }
            });
            editTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNameDialog(member);
                }
            });
            memberListLayout.addView(item);
        }
    }

    /**
     * Asks for a member name: a new member when member is null, otherwise a new name for it.
     */
    private void showNameDialog(final MemberBean member) {
        final EditText nameEtx = new EditText(this);
        nameEtx.setSingleLine(true);
        if (member != null) {
            nameEtx.setText(member.getMemberName());
        }
        new AlertDialog.Builder(this)
                .setTitle(member == null ? "创建小号" : "修改小号名称")
                .setView(nameEtx)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed before the check, so a name of only spaces counts as
                        // empty.
                        String name = nameEtx.getText().toString().trim();
                        // The positive button closes an AlertDialog anyway, so after this toast
                        // the user has to open the dialog again.
                        if (TextUtils.isEmpty(name)) {
                            UiUtil.showShortToast(MemberActivity.this, "小号名称不能为空");
                            return;
                        }
                        if (member == null) {
                            createMember(name);
                        } else {
                            editMember(member, name);
                        }
                    }
                })
                .show();
    }

    private void createMember(String name) {
        mAccountManager.createMember(mAccessToken, name, new UnionCallBack<MemberBean>() {
            @Override
            public void onSuccess(final MemberBean created) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The created member is appended, not fetched again, so it shows as the
                        // last row.
                        mMembers.add(created);
                        showMembers();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showLongToastOnUiThread(MemberActivity.this, msg);
            }
        });
    }

    private void editMember(final MemberBean member, String name) {
        mAccountManager.editMember(mAccessToken, member.getMemberId(), name, new UnionCallBack<MemberBean>() {
            @Override
            public void onSuccess(final MemberBean edited) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the name the server returned, not the typed one. Because the same
                        // object sits in mMembers, showMembers sees the change without a new
                        // fetch.
                        member.setMemberName(edited.getMemberName());
                        showMembers();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showLongToastOnUiThread(MemberActivity.this, msg);
            }
        });
    }

    private void loginAsMember(final MemberBean member) {
        final int memberId = member.getMemberId();
        // The checkbox is read at tap time, so changing it while the request runs has no effect on
        // this login.
        final boolean asDefault = defaultChk.isChecked();
        UiUtil.showProgressDialog(this);
        mAccountManager.memberLogin(mAccessToken, memberId, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse response) {
                UiUtil.hideProgressDialogOnUiThread(MemberActivity.this);
                // The static member info is set before the preferences and the result, so it is in
                // place by the time the login screen gets the result.
                SDKMemberInfo.memberId = memberId;
                SDKMemberInfo.memberName = member.getMemberName();
                // Same record as the other member logins keep.
                PreferenceUtil.putInt(MemberActivity.this, SDKMemberInfo.account, "login_member_id", memberId);
                if (asDefault) {
                    // Stored under the same account key as login_member_id, but only when the box
                    // was ticked.
                    PreferenceUtil.putInt(MemberActivity.this, SDKMemberInfo.account, "default_member_id", memberId);
                }
                UiUtil.showLoginToastOnUiThread(MemberActivity.this, "成功登录小号“" + member.getMemberName() + "”");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("authorize_code", response.getAuthorizeCode());
                        // The numeric id goes out as text, for example member id 42 becomes "42".
                        data.putExtra("union_user_account", memberId + "");
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // On failure the screen stays open, so another member (or the same one) can be
                // tried.
                UiUtil.hideProgressDialogOnUiThread(MemberActivity.this);
                UiUtil.showLongToastOnUiThread(MemberActivity.this, msg);
            }
        });
    }
}
