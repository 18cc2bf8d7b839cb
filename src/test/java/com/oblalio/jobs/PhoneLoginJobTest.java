/*
 * Drives phone-code login, phone registration, forgotten-password reset, member picking and login
 * authorised by an installed box app, each from a fresh game started by login or loginWithBox. SMS
 * codes are never hard-coded: code types the phone, asks for a code and reads the last one the
 * server recorded for that number. Activity results between screens are delivered by hand with
 * receiveResult. click runs pending work after each click, so the next assertion sees its effects.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblalio.core.db.UserDao;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui2.activity.OtherRegisterOrLoginActivityDialog;
import com.oblalio.ui2.fragment.AccountLoginFragment;
import com.oblalio.ui2.fragment.ForgetPwdFragment;
import com.oblalio.ui2.fragment.PhoneLoginFragment;
import com.oblalio.ui2.fragment.PhoneRegisterFragment;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;
import com.oblalio.ui4.activity.MemberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

import example.host.ExampleGameActivity;
import stubs.platform.PlatformServer;

/** Phone login, phone register, forgot password, members and the other-app login. */
public class PhoneLoginJobTest extends SdkTestSupport {

    /**
     * Used for every phone account here; phone registration makes it the account name and the uid.
     */
    private static final String PHONE = "13800000001";

    private ExampleGameActivity game;

    /**
     * A malformed number, a wrong code and the right code are tried in turn on the same tab.
     */
    @Test
    public void phoneTabLogsInByCode() {
        server.addAccount("phoneuser", "pw123456", PHONE);
        View tab = phoneTab(login());
        // Ten digits, one short, so get-code and login are both refused locally with a toast.
        type(tab, "zw_res2_etx_phone", "1380000000");
        type(tab, "zw_res2_etx_code", "123456");
        click(tab, "zw_res2_btn_get_code");
        click(tab, "zw_res2_btn_login");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String code = code(tab, PHONE);
        // Chooses a code that cannot match the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(tab, "zw_res2_etx_code", code.equals("000000") ? "111111" : "000000");
        click(tab, "zw_res2_btn_login");
        waitFor("the wrong code message", () -> ShadowToast.showedToast("验证码错误"));
        type(tab, "zw_res2_etx_code", code);
        click(tab, "zw_res2_btn_login");
        assertTrue(waitForReport(game, "loginResult SUCCESS").endsWith("uid=" + PHONE));
        // Phone login stores the account's name as current, not the phone number, together with
        // its password.
        assertEquals("phoneuser", UserDao.getInstance().findPassword("cur"));
        assertEquals("pw123456", UserDao.getInstance().findPassword("phoneuser"));
        // the malformed number sent nothing: one code request, two logins (wrong code, right code)
        assertEquals(1, server.requests("/userapi/v2/verifycode").size());
        assertEquals(2, server.requests("/userapi/authorize", "login_by_phone").size());
    }

    /**
     * Registering on the phone page creates an account named after the phone with the typed
     * password, logs it in and closes the register screen.
     */
    @Test
    public void phoneRegisterRegistersAndLogsIn() {
        click(phoneTab(login()), "zw_res2_tv_phone_register");
        FragmentCommonContainerActivity screen = open(FragmentCommonContainerActivity.class);
        View page = page(screen, PhoneRegisterFragment.class);
        type(page, "zw_res2_etx_code", code(page, PHONE));
        type(page, "zw_res2_etx_pwd", "newpass1");
        click(page, "zw_res2_btn_register");
        assertTrue(waitForReport(game, "loginResult SUCCESS").endsWith("uid=" + PHONE));
        assertEquals("newpass1", server.account(PHONE).password);
        waitFor("the register page to close", screen::isFinishing);
    }

    @Test
    public void forgotPasswordChangesIt() {
        server.addAccount("alice", "oldpass1", PHONE);
        View tab = accountTab(login());
        click(tab, "zw_res2_ll_forget_pwd");
        // resetPassword runs once, when the method reference is created, so the page is filled and
        // submitted before the wait starts.
        waitFor("the page to close", resetPassword()::isFinishing);
        accountLogin(tab, "alice", "oldpass1");
        waitForReport(game, "loginResult FAILURE");
        accountLogin(tab, "alice", "newpass1");
        assertTrue(waitForReport(game, "loginResult SUCCESS").endsWith("uid=alice"));
    }

    /**
     * With two accounts on one phone, a list dialog asks which one to reset; clicking item 1 must
     * change bob and leave alice untouched.
     */
    @Test
    public void forgotPasswordChangesThePickedAccount() {
        server.addAccount("alice", "oldpass1", PHONE);
        server.addAccount("bob", "oldpass2", PHONE);
        click(accountTab(login()), "zw_res2_ll_forget_pwd");
        Activity screen = resetPassword();
        // A one-element array lets the lambda keep the dialog it found; progress dialogs are also
        // AlertDialogs, so they are skipped until the list dialog appears.
        AlertDialog[] list = new AlertDialog[1];
        waitFor("the account list", () -> (list[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(list[0] instanceof ProgressDialog));
        shadowOf(list[0]).clickOnItem(1);
        waitFor("the page to close", screen::isFinishing);
        assertEquals("newpass1", server.account("bob").password);
        assertEquals("oldpass1", server.account("alice").password);
    }

    /**
     * With members enabled, phone login opens the picker listing a first member; the test creates
     * one, renames it, marks it default and picks it.
     */
    @Test
    public void membersAreListedCreatedRenamedAndPicked() {
        server.useMember = true;
        FragmentContainerActivity login = login();
        phoneLogin(phoneTab(login));
        MemberActivity picker = open(MemberActivity.class);
        View root = picker.getWindow().getDecorView();
        waitFor("the first member", () -> shows(root, "小号1"));
        click(root, "zw_res4_member_create");
        nameDialog("新号");
        waitFor("the new member", () -> shows(root, "新号"));
        // The edit button is looked up inside the new member's row, the parent of its text, so
        // that row is the one renamed.
        click((View) viewWithText(root, "新号").getParent(), "zw_res4_member_edit");
        nameDialog("改名");
        waitFor("the new name", () -> shows(root, "改名"));
        ((CheckBox) find(root, "zw_res4_member_default")).setChecked(true);
        viewWithText(root, "改名").performClick();
        waitFor("the picker to close", picker::isFinishing);
        // Passes the picker's result to the login screen, which logs in with the picked member, at
        // index 1 in the server list after the first member.
        shadowOf(login).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        PlatformServer.Member member = server.account(PHONE).members.get(1);
        assertEquals("改名", member.name);
        assertTrue(waitForReport(game, "loginResult SUCCESS").endsWith("uid=" + member.id));
        // The default member id is stored in preferences per phone under default_member_id.
        assertEquals(member.id, PreferenceUtil.getInt(app, PHONE, "default_member_id"));
    }

    /**
     * A stored default id 42 that matches an existing member logs in as 42 directly, and no picker
     * activity is ever started.
     */
    @Test
    public void defaultMemberLogsInWithoutPicker() throws Exception {
        server.useMember = true;
        server.addAccount("phoneuser", "pw123456", PHONE);
        // The (int, String) constructor of Member is opened with setAccessible so the test can
        // build member 42 itself.
        Constructor<PlatformServer.Member> member = PlatformServer.Member.class.getDeclaredConstructor(int.class, String.class);
        member.setAccessible(true);
        server.account("phoneuser").members.add(member.newInstance(42, "主号"));
        PreferenceUtil.putInt(app, PHONE, "default_member_id", 42);
        phoneLogin(phoneTab(login()));
        assertTrue(waitForReport(game, "loginResult SUCCESS").endsWith("uid=42"));
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(MemberActivity.class.getName()));
        }
    }

    /**
     * A stored default id 42 with no such member on the server fails the member login with a
     * toast, reopens the picker and reports no success.
     */
    @Test
    public void failedMemberLoginReopensPicker() {
        server.useMember = true;
        PreferenceUtil.putInt(app, PHONE, "default_member_id", 42);
        phoneLogin(phoneTab(login()));
        open(MemberActivity.class);
        assertTrue(ShadowToast.showedToast("小号不存在"));
        assertFalse(game.reports.toString().contains("loginResult SUCCESS"));
    }

    /**
     * The dialog starts a gamebox intent; the box answers with result code 234 and account,
     * password and action extras, and the login screen gets the dialog's result and logs in as
     * boxuser.
     */
    @Test
    public void boxAuthorizationLogsIn() {
        server.addAccount("boxuser", "boxpass1", "");
        FragmentContainerActivity login = loginWithBox();
        OtherRegisterOrLoginActivityDialog dialog = open(OtherRegisterOrLoginActivityDialog.class);
        viewWithText(dialog.getWindow().getDecorView(), "授权登录").performClick();
        Intent toBox = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertTrue(toBox.getDataString().startsWith("gamebox://"));
        shadowOf(dialog).receiveResult(toBox, 234, new Intent().putExtra("account", "boxuser")
                .putExtra("password", "boxpass1").putExtra("action", "authorization"));
        shadowOf(login).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        // Ticks the agreement on the account page the result leads to, before waiting for success.
        tick(page(login, AccountLoginFragment.class));
        assertTrue(waitForReport(game, "loginResult SUCCESS").endsWith("uid=boxuser"));
    }

    @Test
    public void boxLoginWithoutSchemeHandlerKeepsDialog() {
        loginWithBox();
        OtherRegisterOrLoginActivityDialog dialog = open(OtherRegisterOrLoginActivityDialog.class);
        // With checkActivities on, starting an intent that no installed activity resolves throws,
        // so the gamebox intent cannot start and the dialog must stay open.
        shadowOf(app).checkActivities(true);
        viewWithText(dialog.getWindow().getDecorView(), "授权登录").performClick();
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void boxOtherLoginShowsLoginScreenAgain() {
        FragmentContainerActivity login = loginWithBox();
        OtherRegisterOrLoginActivityDialog dialog = open(OtherRegisterOrLoginActivityDialog.class);
        // While the box dialog is up, the login form container is GONE; choosing other login and
        // passing back the result makes it VISIBLE again.
        View form = login.getWindow().getDecorView().findViewWithTag("zw_res2_flyt_fragment_container_layout");
        assertEquals(View.GONE, form.getVisibility());
        viewWithText(dialog.getWindow().getDecorView(), "其他方式登录").performClick();
        shadowOf(login).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    // ---- helpers ----

    /** Starts the game and opens the login screen it asks for. */
    private FragmentContainerActivity login() {
        game = startGame();
        return open(FragmentContainerActivity.class);
    }

    /** The box app (version 26) is installed and app_info names it. */
    private FragmentContainerActivity loginWithBox() {
        // The server's app info names the box package, and a package with that name and version
        // code 26 is installed before the game starts.
        server.zwPackageName = "com.example.gamebox";
        PackageInfo box = new PackageInfo();
        box.packageName = server.zwPackageName;
        box.setLongVersionCode(26);
        shadowOf(app.getPackageManager()).installPackage(box);
        return login();
    }

    private View phoneTab(FragmentContainerActivity login) {
        return tab(login, "zw_res2_rbtn_tab_phone_login", PhoneLoginFragment.class);
    }

    private View accountTab(FragmentContainerActivity login) {
        return tab(login, "zw_res2_rbtn_tab_account_login", AccountLoginFragment.class);
    }

    /** Clicks the tab and returns its page with the agreement ticked. */
    private View tab(FragmentContainerActivity login, String tag, Class<? extends Fragment> page) {
        login.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Runs pending work so the tab's fragment is attached before its view is fetched and
        // ticked.
        idle();
        return tick(page(login, page));
    }

    private static View tick(View page) {
        ((CheckBox) find(page, "zw_res2_chk_agreement")).setChecked(true);
        return page;
    }

    /** Types the phone, asks for a code and returns the code the stand-in sent. */
    private String code(View page, String phone) {
        type(page, "zw_res2_etx_phone", phone);
        click(page, "zw_res2_btn_get_code");
        // A code already recorded for this phone would end the wait at once, so each phone should
        // ask only once per wait.
        waitFor("the SMS code", () -> server.lastSmsCode(phone) != null);
        return server.lastSmsCode(phone);
    }

    private void phoneLogin(View tab) {
        type(tab, "zw_res2_etx_code", code(tab, PHONE));
        click(tab, "zw_res2_btn_login");
    }

    /**
     * Leaves the agreement as is, since the tab helpers ticked it when the page opened.
     */
    private static void accountLogin(View tab, String account, String password) {
        type(tab, "zw_res2_etx_account", account);
        type(tab, "zw_res2_etx_pwd", password);
        click(tab, "zw_res2_btn_login");
    }

    /** Fills the forgot-password page (type 16) for PHONE with the new password "newpass1". */
    private Activity resetPassword() {
        FragmentCommonContainerActivity screen = open(FragmentCommonContainerActivity.class);
        View page = page(screen, ForgetPwdFragment.class);
        type(page, "zw_res2_etx_code", code(page, PHONE));
        type(page, "zw_res2_etx_pwd", "newpass1");
        // Returns without waiting; callers wait for the screen to finish themselves.
        click(page, "zw_res2_btn_confirm");
        return screen;
    }

    private static void nameDialog(String name) {
        // The latest alert's custom view must be an EditText; the name is typed there and
        // confirmed with the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static boolean shows(View root, String text) {
        // viewWithText throws AssertionError when the text is absent, and that is turned into
        // false so this can serve as a waitFor condition.
        try {
            return viewWithText(root, text) != null;
        } catch (AssertionError notYet) {
            return false;
        }
    }

    private static void type(View root, String name, String text) {
        ((EditText) find(root, name)).setText(text);
    }

    private static void click(View root, String name) {
        find(root, name).performClick();
        // Runs pending work after each click, so requests and toasts from it are processed before
        // the next step.
        idle();
    }
}
