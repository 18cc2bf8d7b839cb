/*
 * Drives the SDK's login screens in Robolectric, starting each time from the example game, and
 * covers one-key registration, account and password login, registration, remembered and legacy
 * accounts and the multi-account picker. Each test reaches its page through loginScreen,
 * accountTab, registerScreen or rememberedScreen. These helpers store the started game in the game
 * field, which waitForReport later reads. Accounts are seeded on the server object before the game
 * starts. Afterwards the server's recorded requests and stored passwords are checked, along with
 * what UserDao saved locally and the final loginResult report.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui2.activity.AccountLoginDialogActivity;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.fragment.AccountLoginFragment;
import com.oblalio.ui2.fragment.LoginFragment;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import example.host.ExampleGameActivity;

/** The login screens, from XinWanPlugins.login (through the example host) to loginResult. */
public class LoginJobTest extends SdkTestSupport {

    /**
     * Set on every path that starts the game, through loginScreen, rememberedScreen or directly in
     * a test, and read afterwards for its reports and authInfo.
     */
    private ExampleGameActivity game;

    /**
     * In one-key registration the screen fills in the account name itself, so the test reads that
     * name back and expects every later result to use it: the uid, the current account in UserDao
     * and the picture's file name.
     */
    @Test
    public void oneKeyRegisterLogsInStoresAccountAndSavesPicture() throws Exception {
        // Marks external storage as mounted before the login screen opens, since the last
        // assertions read the saved picture from external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View screen = loginScreen().getWindow().getDecorView();
        TextView accountTv = find(screen, "zw_res2_tv_account");
        // The name is read only once the account view holds at least one character; reading it
        // earlier could give an empty name.
        waitFor("the quick account", () -> accountTv.length() > 0);
        String name = accountTv.getText().toString();
        ((CheckBox) viewWithText(screen, "我已阅读并同意")).setChecked(true);
        viewWithText(screen, "进入游戏").performClick();

        // The expected report joins callback name, status, message and uid, and here the uid is
        // the generated name read above.
        assertEquals("loginResult SUCCESS 登录成功 uid=" + name, waitForReport(game, "loginResult"));
        FxAuthInfo info = game.authInfo;
        // The code doubles as the failure message so a mismatch shows the real value; the pattern
        // requires game id 1001, the literal __xw__, then exactly 32 lowercase hex digits.
        assertTrue(info.getCode(), info.getCode().matches("1001__xw__[0-9a-f]{32}"));
        assertEquals("1001", info.getGameId());
        assertEquals("fx_demo_secret", info.getGameSecret());
        // UserDao keeps the current account name under the key cur and each account's password
        // under that account's name; the saved password must equal the server's copy.
        assertEquals(name, UserDao.getInstance().findPassword("cur"));
        assertEquals(server.account(name).password, UserDao.getInstance().findPassword(name));
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name + ".png");
        // Only the first four bytes are compared; readAllBytes throws if the file is missing, and
        // copyOf pads a shorter file with zeros, so the comparison fails instead of throwing.
        byte[] head = Arrays.copyOf(Files.readAllBytes(picture.toPath()), 4);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    /**
     * A pre-registered account typed into the account tab with the agreement ticked logs in under
     * its own name.
     */
    @Test
    public void accountTabLogsInRegisteredAccount() {
        server.addAccount("player1", "secret1", "");
        accountLogin(accountTab(loginScreen()), "player1", "secret1", true);
        assertEquals("loginResult SUCCESS 登录成功 uid=player1", waitForReport(game, "loginResult"));
    }

    /**
     * A wrong password must show the server's message as a toast and end in a FAILURE report, and
     * the search covers the whole report list so no SUCCESS may appear anywhere.
     */
    @Test
    public void wrongPasswordShowsServerMessageAndNoSuccess() {
        server.addAccount("player1", "secret1", "");
        accountLogin(accountTab(loginScreen()), "player1", "wrong", true);
        waitFor("the server's message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("loginResult FAILURE 登录发生错误", waitForReport(game, "loginResult"));
        assertFalse(game.reports.toString(), game.reports.toString().contains("SUCCESS"));
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedBeforeAnyRequest() {
        View page = accountTab(loginScreen());
        // Each empty field is refused with a toast that is checked right after the click, without
        // waiting.
        accountLogin(page, "", "secret1", true);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        accountLogin(page, "player1", "", true);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Runs pending work before the server check, so a request posted asynchronously by either
        // click would show up among the authorize requests.
        idle();
        assertTrue(server.requests("/userapi/authorize").isEmpty());
    }

    /**
     * Leaving the agreement unticked opens the not-agree dialog instead of logging in, and no
     * authorize request is sent.
     */
    @Test
    public void withoutAgreementTheNotAgreeDialogShows() {
        server.addAccount("player1", "secret1", "");
        accountLogin(accountTab(loginScreen()), "player1", "secret1", false);
        NotAgreePrivateProtocolDialogActivity dialog = open(NotAgreePrivateProtocolDialogActivity.class);
        // viewWithText serves only as an assertion that the notice text is shown; its return value
        // is ignored.
        viewWithText(dialog.getWindow().getDecorView(), "请先阅读并同意用户协议和隐私政策");
        assertTrue(server.requests("/userapi/authorize").isEmpty());
    }

    /**
     * Registering through the account tab logs in as the new account and stores its password on
     * the server; the login screen must then finish as well, once it gets the register screen's
     * result.
     */
    @Test
    public void accountRegisterRegistersAndLogsIn() {
        FragmentContainerActivity login = loginScreen();
        FragmentCommonContainerActivity register = registerScreen(login);
        register(register, "newbie", "pw123456");
        assertEquals("loginResult SUCCESS 登录成功 uid=newbie", waitForReport(game, "loginResult"));
        assertEquals("pw123456", server.account("newbie").password);
        waitFor("the register screen to close", register::isFinishing);
        // The register screen's result code is passed to the login activity by hand, with no data
        // intent, because the test delivers activity results itself.
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    /**
     * A name the server already holds yields the server's toast and no loginResult report of any
     * kind.
     */
    @Test
    public void accountRegisterOfTakenNameShowsServerMessage() {
        server.addAccount("taken", "secret1", "");
        register(registerScreen(loginScreen()), "taken", "pw123456");
        waitFor("the server's message", () -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(game.reports.toString(), game.reports.toString().contains("loginResult"));
    }

    /**
     * The remembered page opens prefilled with the current account, and entering the game sends
     * the locally stored password without one being typed.
     */
    @Test
    public void rememberedAccountEntersGameWithStoredPassword() {
        View page = rememberedScreen();
        assertEquals("keeper", ((TextView) find(page, "zw_res2_etx_account")).getText().toString());
        viewWithText(page, "进入游戏").performClick();
        assertEquals("loginResult SUCCESS 登录成功 uid=keeper", waitForReport(game, "loginResult"));
        // The login_password field of the first authorize request shows which stored password was
        // sent.
        assertEquals("pwKeep", server.requests("/userapi/authorize").get(0).get("login_password").getAsString());
    }

    /**
     * Credentials that exist only in the jh_user_info shared preferences, with no UserDao entry,
     * still lead to the login page and a successful login.
     */
    @Test
    public void legacyAccountEntersGameWithItsPassword() {
        server.addAccount("keeper", "pwKeep", "");
        // commit writes synchronously, so the preferences are in place before startGame runs.
        app.getSharedPreferences("jh_user_info", Context.MODE_PRIVATE).edit().putString("user_name", "keeper").putString("password", "pwKeep").commit();
        game = startGame();
        // Here the login page sits inside the common container activity, not in the tabbed login
        // screen.
        viewWithText(page(open(FragmentCommonContainerActivity.class), LoginFragment.class), "进入游戏").performClick();
        assertEquals("loginResult SUCCESS 登录成功 uid=keeper", waitForReport(game, "loginResult"));
        assertEquals("pwKeep", server.requests("/userapi/authorize").get(0).get("login_password").getAsString());
    }

    /**
     * Clicking the account row opens a popup list of stored accounts; picking other switches the
     * credentials sent when entering the game.
     */
    @Test
    public void rememberedAccountListPicksAnotherStoredAccount() {
        View page = rememberedScreen();
        find(page, "zw_res2_llyt_login_account").performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        ListAdapter rows = list.getAdapter();
        // Rows are matched by item value rather than position, so the order of stored accounts
        // does not matter; if other is missing nothing is clicked and the uid assertion fails.
        for (int i = 0; i < rows.getCount(); i++) {
            if ("other".equals(rows.getItem(i))) {
                list.performItemClick(rows.getView(i, null, list), i, i);
            }
        }
        viewWithText(page, "进入游戏").performClick();
        assertEquals("loginResult SUCCESS 登录成功 uid=other", waitForReport(game, "loginResult"));
        assertEquals("pwOther", server.requests("/userapi/authorize").get(0).get("login_password").getAsString());
    }

    /**
     * Two accounts share one phone number, so logging in with that number opens a picker listing
     * twinA then twinB; picking index 1 logs in twinB.
     */
    @Test
    public void moreAccountsPickerLogsInThePickedAccount() {
        server.addAccount("twinA", "pw1", "13800000001");
        server.addAccount("twinB", "pw1", "13800000001");
        FragmentContainerActivity login = loginScreen();
        accountLogin(accountTab(login), "13800000001", "pw1", true);
        AccountLoginDialogActivity dialog = open(AccountLoginDialogActivity.class);
        ListView list = find(dialog.getWindow().getDecorView(), "zw_account_login_list");
        assertEquals("twinA", list.getAdapter().getItem(0));
        assertEquals("twinB", list.getAdapter().getItem(1));
        // performItemClick takes the row view, its position and its id, and here both position and
        // id are 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The picker's result code and data intent are fed back to the login screen, which
        // completes the login with the chosen account.
        shadowOf(login).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("loginResult SUCCESS 登录成功 uid=twinB", waitForReport(game, "loginResult"));
    }

    /** Starts the game, whose login opens the login screen. */
    private FragmentContainerActivity loginScreen() {
        // Stores the game for later report checks, then expects the login screen that the game's
        // login started.
        game = startGame();
        return open(FragmentContainerActivity.class);
    }

    /** Clicks the account tab and returns the account login page. */
    private View accountTab(FragmentContainerActivity login) {
        viewWithText(login.getWindow().getDecorView(), "账号登录").performClick();
        // Runs pending work so the tab switch has attached the account fragment before its view is
        // fetched.
        idle();
        return page(login, AccountLoginFragment.class);
    }

    /**
     * Fills account and password, sets the agreement box as given and clicks login; it then runs
     * pending work, so toasts and requests from the click happen before the caller checks them.
     */
    private void accountLogin(View page, String name, String password, boolean agree) {
        ((TextView) find(page, "zw_res2_etx_account")).setText(name);
        ((TextView) find(page, "zw_res2_etx_pwd")).setText(password);
        ((CheckBox) find(page, "zw_res2_chk_agreement")).setChecked(agree);
        find(page, "zw_res2_btn_login").performClick();
        idle();
    }

    /** Opens account register (type 10) through the account tab's register link. */
    private FragmentCommonContainerActivity registerScreen(FragmentContainerActivity login) {
        // The register link sits on the account tab, so that tab is opened first; the new
        // container must carry type 10, and 0 would mean the extra is absent.
        find(accountTab(login), "zw_res2_ll_account_register").performClick();
        FragmentCommonContainerActivity register = open(FragmentCommonContainerActivity.class);
        assertEquals(10, register.getIntent().getIntExtra("type", 0));
        return register;
    }

    /**
     * Types the same password into both the password and confirm fields; unlike accountLogin it
     * runs no pending work, so callers wait for the outcome themselves.
     */
    private void register(Activity register, String name, String password) {
        View screen = register.getWindow().getDecorView();
        ((TextView) find(screen, "zw_res2_etx_account")).setText(name);
        ((TextView) find(screen, "zw_res2_etx_pwd")).setText(password);
        ((TextView) find(screen, "zw_res2_etx_pwd_again")).setText(password);
        find(screen, "zw_res2_btn_register").performClick();
    }

    /** Stores two accounts ("keeper" current) and returns the remembered-account page login opens. */
    private View rememberedScreen() {
        server.addAccount("keeper", "pwKeep", "");
        server.addAccount("other", "pwOther", "");
        // other is stored before keeper, and keeper is then made current under cur, so the page
        // shows keeper while other stays in the list; both accounts also exist on the server, so
        // either can log in.
        UserDao.getInstance().add("other", "pwOther");
        UserDao.getInstance().add("keeper", "pwKeep");
        UserDao.getInstance().update("cur", "keeper");
        game = startGame();
        FragmentCommonContainerActivity remembered = open(FragmentCommonContainerActivity.class);
        // Type 15 identifies the remembered-account page; 0 would mean the extra is missing.
        assertEquals(15, remembered.getIntent().getIntExtra("type", 0));
        return page(remembered, LoginFragment.class);
    }
}
