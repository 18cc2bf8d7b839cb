/*
 * Robolectric tests of what happens after a login. Each test sets fields on the stub
 * PlatformServer, then login() starts the example game if needed and logs in with quickLogin. The
 * tests then work the screens that open, as found by open(), and check server records, toasts,
 * heartbeat counts and the game's attached windows. The helpers startGame, quickLogin, open,
 * waitFor, idle, heartbeats, viewWithText, waitForReport, server and app come from SdkTestSupport.
 * Time-driven heartbeat cycles are moved on by idling the main looper for several minutes.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.FloatView;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui2.activity.RealNameActivity;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import example.host.ExampleGameActivity;
import stubs.platform.PlatformServer;

/** After the login: initUserInfo's real-name and bind-phone checks, heartbeat and float window. */
public class AfterLoginJobTest extends SdkTestSupport {

    /**
     * An 18-character card number that the real-name form accepts; realNameRefusesBadInput uses a
     * 16-character number to trigger the format error.
     */
    private static final String ID = "11010119900307123X";
    private static final String PHONE = "13800138000";

    /**
     * Reused across login() calls in one test, so a test can start the game itself before logging
     * in.
     */
    private ExampleGameActivity game;
    private PlatformServer.Account account;

    /** Logs in with the offered quick account; before initUserInfo runs, the account gets identity and phone as given. */
    private void login(boolean identity, String phone) throws InterruptedException {
        // Starting lazily lets floatViewShowsOnResumeAfterLogin call startGame and onResume before
        // any login.
        if (game == null) {
            game = startGame();
        }
        // The stub server's account record is looked up by quickLogin's result, so tests can later
        // check fields the SDK changed on it.
        account = server.account(quickLogin(game, identity, phone));
    }

    /**
     * Fields are found by view tag; the bind-phone test uses resource ids instead.
     */
    private static void type(View root, String tag, String text) {
        ((EditText) root.findViewWithTag(tag)).setText(text);
    }

    private static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    @Test
    public void realNameBindsThenChecksThePhone() throws Exception {
        // No identity and no phone, so the real-name screen opens first and the bind-phone screen
        // after it.
        login(false, "");
        RealNameActivity realName = open(RealNameActivity.class);
        View root = realName.getWindow().getDecorView();
        assertEquals("根据国家规定，游戏用户需要完成实名认证",
                ((TextView) root.findViewWithTag("zw_res2_real_name_msg")).getText().toString());
        // With server.realNameCanCancel not set by this test, the back button is hidden;
        // realNameRefusesBadInput sets it and sees it visible.
        assertEquals(View.GONE, root.findViewWithTag("zw_res2_back").getVisibility());
        type(root, "zw_res2_real_name_name", "张三");
        type(root, "zw_res2_real_name_card", ID);
        viewWithText(root, "提交认证").performClick();
        // The phone is still empty after real-name, so the common container opens with type 14.
        FragmentCommonContainerActivity bindPhone = open(FragmentCommonContainerActivity.class);
        assertEquals(14, bindPhone.getIntent().getIntExtra("type", 0));
        assertTrue(account.hasIdentity);
        assertEquals(ID, account.idCard);
        assertTrue(realName.isFinishing());
    }

    @Test
    public void realNameRefusesBadInput() throws Exception {
        server.realNameCanCancel = true;
        login(false, "");
        RealNameActivity realName = open(RealNameActivity.class);
        View root = realName.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewWithTag("zw_res2_back").getVisibility());
        View submit = viewWithText(root, "提交认证");
        // The fields are filled one at a time, so each click fails on the next check: name, then
        // card, then card format.
        submit.performClick();
        waitForToast("姓名不能为空");
        type(root, "zw_res2_real_name_name", "张三");
        submit.performClick();
        waitForToast("身份证不能为空");
        type(root, "zw_res2_real_name_card", "1101011990030712");
        submit.performClick();
        waitForToast("身份证格式不正确");
        // The looper is drained before checking, so a request that was only queued would still be
        // counted.
        idle();
        assertTrue(server.requests("/userapi/user/" + account.userId, "identity_bind").isEmpty());
        assertFalse(realName.isFinishing());
    }

    @Test
    public void bindPhoneBindsThenStartsTheHeartbeat() throws Exception {
        // With cancelling disabled on the server, the bind-phone screen hides its back button.
        server.canCancelBindPhone = false;
        login(true, "");
        FragmentCommonContainerActivity bindPhone = open(FragmentCommonContainerActivity.class);
        View root = bindPhone.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewWithTag("zw_res2_back").getVisibility());
        ((EditText) bindPhone.findViewById(UIManager.getID(bindPhone, "zw_res2_etx_phone"))).setText(PHONE);
        viewWithText(root, "获取验证码").performClick();
        // The stub server keeps the last code sent to each phone, so the test can type the real
        // code.
        waitFor("the SMS code", () -> server.lastSmsCode(PHONE) != null);
        ((EditText) bindPhone.findViewById(UIManager.getID(bindPhone, "zw_res2_etx_code"))).setText(server.lastSmsCode(PHONE));
        // No heartbeat yet, which shows that binding the phone is what starts it.
        assertEquals(0, heartbeats());
        viewWithText(root, "立即绑定").performClick();
        waitFor("the heartbeat", () -> heartbeats() == 1);
        assertEquals(PHONE, account.phone);
        assertTrue(bindPhone.isFinishing());
    }

    @Test
    public void bindPhoneLaterSkipsTheScreenNextTime() throws Exception {
        login(true, "");
        FragmentCommonContainerActivity bindPhone = open(FragmentCommonContainerActivity.class);
        View root = bindPhone.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewWithTag("zw_res2_back").getVisibility());
        // Choosing later stores is_remind_bind_phone and starts the heartbeat. Calling
        // initUserInfo again then gives a second beat without opening the bind screen again.
        viewWithText(root, "以后再说").performClick();
        assertTrue(PreferenceUtil.getBoolean(app, "is_remind_bind_phone"));
        waitFor("the heartbeat", () -> heartbeats() == 1);
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        game.plugin.initUserInfo(game, user.getAccess_token(), user.getUnion_user_id(), user.getUnion_user_account());
        waitFor("the next heartbeat", () -> heartbeats() == 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void heartbeatTipThenLogout() throws Exception {
        // The first beat returns "tip" with this text as a toast. The server is then switched to
        // "logout", and five minutes of looper time bring the second beat, for 2 in total.
        server.heartbeatTodo = "tip";
        server.heartbeatTip = "您已连续游戏2小时";
        login(true, PHONE);
        waitForToast("您已连续游戏2小时");
        server.heartbeatTodo = "logout";
        server.heartbeatTip = "账号已在别处登录";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitForReport(game, "logout");
        waitForToast("账号已在别处登录");
        assertEquals(2, heartbeats());
    }

    @Test
    public void restartedHeartbeatKeepsOneCycle() throws Exception {
        login(true, PHONE);
        waitFor("the heartbeat", () -> heartbeats() == 1);
        // Restarting sends one beat at once (2). Five minutes later exactly one more follows (3),
        // and the extra second shows no second cycle is left running.
        EventBus.getDefault().post(new HeartbeatEvent(true));
        waitFor("the restarted heartbeat", () -> heartbeats() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor("the next heartbeat", () -> heartbeats() == 3);
        Thread.sleep(1000);
        assertEquals(3, heartbeats());
    }

    @Test
    public void destroyedServiceStopsTheHeartbeat() throws Exception {
        login(true, PHONE);
        waitFor("the heartbeat", () -> heartbeats() == 1);
        // Destroying the float-view service stops the cycle: six minutes of looper time add no
        // beat to the first one.
        UnionSDK.floatViewServiceBinder.getService().onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        Thread.sleep(1000);
        assertEquals(1, heartbeats());
    }

    @Test
    public void heartbeatPauseOpensRealName() throws Exception {
        // "pause" opens the real-name screen with the server's tip, even though this account
        // already has identity.
        server.heartbeatTodo = "pause";
        server.heartbeatTip = "未成年人当前时段不能游戏";
        login(true, PHONE);
        RealNameActivity realName = open(RealNameActivity.class);
        assertEquals("未成年人当前时段不能游戏", ((TextView) realName.getWindow().getDecorView()
                .findViewWithTag("zw_res2_real_name_msg")).getText().toString());
    }

    private List<View> gameWindows() {
        // Reads the views attached through the game's window manager from Robolectric's shadow of
        // it.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    /** Whether a float icon of that type is attached to the game's window manager. */
    private boolean floatShown(Class<? extends View> type) {
        return gameWindows().stream().anyMatch(v -> type.isInstance(v) && v.getVisibility() == View.VISIBLE);
    }

    @Test
    public void floatViewShowsOnResumeAfterLogin() throws Exception {
        game = startGame();
        game.plugin.onResume(game);
        // Before a login, resuming the game attaches no visible float view.
        assertFalse(floatShown(FloatView.class));
        login(true, PHONE);
        idle();
        game.plugin.onResume(game);
        assertTrue(floatShown(FloatView.class));
        game.plugin.onPause(game);
        // onPause hides or removes the float view, so no visible FloatView remains.
        assertFalse(floatShown(FloatView.class));
    }

    @Test
    public void hongBaoFloatViewForOtherMenuTypes() throws Exception {
        // With float menu type 2, resuming shows a plain ImageView icon instead of a FloatView,
        // and pausing hides it too.
        server.floatMenuType = 2;
        login(true, PHONE);
        idle();
        game.plugin.onResume(game);
        assertTrue(floatShown(ImageView.class));
        assertFalse(floatShown(FloatView.class));
        game.plugin.onPause(game);
        assertFalse(floatShown(ImageView.class));
    }
}
