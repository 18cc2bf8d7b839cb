/*
 * Checks SDK behaviour through the example game host and the test server set up by SdkTestSupport.
 * It covers whether resuming the game relaunches the login screen, which depends on
 * ServerFloatView.action and on whether login is done, and which order_type each pay order
 * carries. It also checks that an order the server never created leaves PayOrderStatusDao, that
 * every account call answers the same message once the server is stopped, and how UserDao orders
 * stored accounts. Started screens are counted by draining Robolectric's started-activity list, so
 * each count covers only what started since the previous count.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.usercenter.widget.ServerFloatView.ACTION;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui.Js.PayJsInterface;
import com.oblalio.ui.pay.PayActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import example.host.ExampleGameActivity;

/** Rules the jobs rest on: login relaunch on resume, order type and check, network failures, stored accounts. */
public class RulesTest extends SdkTestSupport {

    /** Login screens started since the last call (the remembered-account screen counts too). */
    private int loginScreens() {
        // Idles first so screen starts still queued on the main looper reach the started-activity
        // list before it is drained.
        idle();
        int count = 0;
        // Each getNextStartedActivity call removes the intent it returns, so the loop empties the
        // list and a later call sees only newer starts.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Matches by suffix, so any container screen counts, e.g. FragmentContainerActivity.
            count += next.getComponent().getClassName().endsWith("ContainerActivity") ? 1 : 0;
        }
        return count;
    }

    private int resumeWith(ACTION action) {
        // Set before the pause and resume so the resume sees it; the count then covers only the
        // screens this cycle started.
        ServerFloatView.action = action;
        gameHost.pause().resume();
        return loginScreens();
    }

    @Test
    public void resumeRelaunchesLoginOnlyWhilePendingAndBefore() throws Exception {
        ExampleGameActivity game = startGame();
        // When init finishes, the game starts login, so startGame leaves exactly one login screen
        // started.
        assertEquals(1, loginScreens());
        // login pending: only BEFORE relaunches it; the relaunch leaves BEFORE, so the next resume gives the login screen
        assertEquals(0, resumeWith(ACTION.AFTER));
        assertEquals(1, resumeWith(ACTION.BEFORE));
        gameHost.pause().resume();
        // quickLogin's open picks up the login screen that the resume just above started.
        quickLogin(game, true, "13800000000");
        waitFor("the heartbeat", () -> heartbeats() == 1);
        // Drains anything started during login so the counts below begin from zero.
        loginScreens();
        // logged in: no relaunch with either action
        assertEquals(0, resumeWith(ACTION.AFTER));
        assertEquals(0, resumeWith(ACTION.BEFORE));
    }

    private static String orderType(JsonObject order) {
        return order.get("order_type").getAsString();
    }

    private static String deviceId(JsonObject body) {
        return body.getAsJsonObject("extra").get("device_id").getAsString();
    }

    @Test
    public void ordersCarryTheirTypeAndUnknownOrdersAreDropped() throws Exception {
        server.paySdk = "h5";
        ExampleGameActivity game = loggedIn();
        // Stores an order the server has no record of, under the logged-in token, so the order
        // check has one to drop.
        PayOrderStatusDao.getInstance().add("ZW404", "doing", UserManager.getInstance().getUserInfo().getAccess_token());
        viewWithText(game.getWindow().getDecorView(), "支付").performClick();
        ViewGroup content = open(PayActivity.class).findViewById(android.R.id.content);
        waitFor("the pay page", () -> content.getChildCount() > 0);
        // The pay page's WebView exposes the bridge under the name UnionSDK; calling it here plays
        // the part of the page's script.
        PayJsInterface bridge = (PayJsInterface) shadowOf((WebView) content.getChildAt(0)).getJavascriptInterface("UnionSDK");
        // With all three emulator flags set, the first order is expected to have order_type 2;
        // clearing is_emulator2 alone further down makes the second order type 1.
        for (String key : new String[]{"is_emulator1", "is_emulator2", "is_emulator3"}) {
            PreferenceUtil.putBoolean(app, key, true);
        }
        bridge.invokePayType(2, "");
        waitFor("the first order", () -> server.requests("/payapi/order").size() == 1);
        PreferenceUtil.putBoolean(app, "is_emulator2", false);
        bridge.invokePayType(2, "");
        waitFor("the second order", () -> server.requests("/payapi/order").size() == 2);
        assertEquals("2", orderType(server.requests("/payapi/order").get(0)));
        assertEquals("1", orderType(server.requests("/payapi/order").get(1)));

        // The check runs in the background, so the test waits until ZW404 is gone from the store
        // rather than asserting once.
        waitFor("the unknown order to leave the store", () -> !PayOrderStatusDao.getInstance().findAll().stream()
                .anyMatch(o -> o.getOrder_no().equals("ZW404")));
        // Only the two orders placed through the bridge remain.
        waitFor("the orders to be in the store", () -> PayOrderStatusDao.getInstance().findAll().size() == 2);
        // The device id is made once, kept in the preferences and sent the same in every request.
        String uuid = PreferenceUtil.getString(app, "uuid");
        // 36 hex digits and hyphens, the length of a standard UUID string.
        assertTrue(uuid, uuid.matches("[0-9a-f-]{36}"));
        assertEquals(uuid, deviceId(server.requests("/trackapi/v2/sdkinit").get(0)));
        assertEquals(uuid, deviceId(server.requests("/payapi/check_order").get(0)));
    }

    @Test
    public void networkFailuresGiveTheHelpersMessage() {
        startGame();
        // Stopping the server after init makes every later request fail at the network level.
        server.stop();
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        UnionCallBack callBack = new UnionCallBack() {
            public void onSuccess(Object result) {
                answers.add("ok");
            }

            public void onFailure(String msg) {
                answers.add(msg);
            }
        };
        AccountManager accounts = new AccountManager();
        UserInfo user = new UserInfo();
        user.setUserAccount("player01");
        user.setPassword("abc12345");
        UserInfo phone = new UserInfo();
        phone.setTelNum("13800000000");
        phone.setVerifyCode("123456");
        // Password login, phone-and-code login, register and the register-info query, each sending
        // its own request.
        List<Runnable> calls = List.of(() -> accounts.login(app, user, 1, callBack),
                () -> accounts.login(app, phone, 1, callBack),
                () -> accounts.register(user, callBack),
                () -> accounts.getRegisterInfo(callBack));
        List<String> got = new ArrayList<>();
        // One call at a time: each waits for its own answer before the next runs, so got lists
        // answers in call order.
        for (Runnable call : calls) {
            call.run();
            waitFor("an answer", () -> !answers.isEmpty());
            got.add(answers.poll());
        }
        // All four paths give the same failure message and none reports ok.
        assertEquals(List.of("网络错误～", "网络错误～", "网络错误～", "网络错误～"), got);
    }

    @Test
    public void storedAccountsNewestFirstWithoutCur() {
        UserDao users = UserDao.getInstance();
        users.add("a", "pa");
        users.add("b", "pb");
        users.add("c", "pc");
        // Adds a cur entry whose password field holds the account name a, which
        // findPassword("cur") returns below.
        users.update("cur", "a");
        // Adding a again replaces its password and makes it the newest, so the expected list is
        // a:pa2, c:pc, b:pb, with cur left out and a listed once.
        users.add("a", "pa2");
        List<String> names = new ArrayList<>();
        for (UserInfo user : users.findAllByTimeOrder()) {
            names.add(user.getUserAccount() + ":" + user.getPassword());
        }
        assertEquals(List.of("a:pa2", "c:pc", "b:pb"), names);
        // An account that was never stored gives an empty string, not null.
        assertEquals("", users.findPassword("nobody"));
        assertEquals("a", users.findPassword("cur"));
    }
}
