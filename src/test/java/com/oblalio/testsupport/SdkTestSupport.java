package com.oblalio.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.login.LoginManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.PayOrderInfo;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.tianqiong.TianQiongPayManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.ui2.activity.OtherRegisterOrLoginActivityDialog;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import example.host.ExampleGameActivity;
import stubs.platform.PlatformServer;

/**
 * Base of the job tests: a fresh platform stand-in per test with the SDK's HTTP pointed at it, the
 * SDK's singletons cleared, and helpers to wait for asynchronous work, open started screens and log in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    protected PlatformServer server;

    protected Application app;

    /** The example game that startGame() started. */
    public ActivityController<ExampleGameActivity> gameHost;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PlatformServer();
        System.setProperty("oblalio.server", server.start());
        clearStatic(UnionSDK.class, "sInstance");
        clearStatic(UnionSDK.class, "sLoginInnerCallback");
        clearStatic(UnionSDK.class, "sLogoutInnerCallback");
        clearStatic(UnionSDK.class, "sPayInnerCallback");
        clearStatic(UnionSDK.class, "sExitInnerCallback");
        clearStatic(UnionSDK.class, "serverFloatViewBinder");
        clearStatic(UnionSDK.class, "floatViewServiceBinder");
        clearStatic(LoginManager.class, "sInstance");
        clearStatic(PayManager.class, "mInstance");
        clearStatic(TianQiongPayManager.class, "sInstance");
        clearStatic(UserManager.class, "sInstance");
        // the services of earlier tests must not get this test's events
        clearStatic(EventBus.class, "defaultInstance");
        SDKMemberInfo.useMember = false;
        SDKMemberInfo.memberId = -1;
        SDKUserInfo.userId = null;
        OtherRegisterOrLoginActivityDialog.OTHER_LOGIN = false;
        ServerFloatView.action = ServerFloatView.ACTION.AFTER;
        FragmentContainerActivity.isOneKeyRegister = false;
        Field orderCheck = PayOrderInfo.class.getDeclaredField("isRunTimer");
        orderCheck.setAccessible(true);
        orderCheck.set(null, false);
    }

    /** Ends the game, so its float window and timers do not reach into the next test, then the stand-in. */
    @After
    public void stopServer() {
        if (gameHost != null && !gameHost.get().isDestroyed()) {
            gameHost.destroy();
        }
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper's due work (moving its clock a little) while background work goes on. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles until the condition holds; fails after about twenty seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next started activity of that class, then creates it with its intent. */
    public <T extends Activity> T open(Class<T> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        T activity = Robolectric.buildActivity(screen, next[0]).setup().get();
        idle();
        return activity;
    }

    /** Starts the example game (which runs init and, on initFinish, login) and waits for initFinish. */
    public ExampleGameActivity startGame() {
        gameHost = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity game = gameHost.get();
        waitFor("initFinish", () -> game.reports.contains("initFinish"));
        connectServices();
        return game;
    }

    /**
     * Does the system's part of the bound services: creates ServerFloatView and FloatViewService
     * and hands each waiting connection the binder of its service (the one its cast accepts).
     */
    public void connectServices() {
        IBinder[] binders = {
                Robolectric.buildService(ServerFloatView.class).create().get().onBind(null),
                Robolectric.buildService(FloatViewService.class).create().get().onBind(null)};
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            for (IBinder binder : binders) {
                try {
                    connection.onServiceConnected(null, binder);
                    break;
                } catch (ClassCastException wrongService) {
                    // the connection belongs to the other service
                }
            }
        }
        idle();
    }

    /**
     * Logs in on the login screen with the quick account it offers (agreement ticked, "进入游戏").
     * Before the login goes on, the stand-in gives the account the identity and the phone (null:
     * none). Returns the account's name once the host got loginResult SUCCESS.
     */
    public String quickLogin(ExampleGameActivity game, boolean identity, String phone) throws InterruptedException {
        FragmentContainerActivity screen = open(FragmentContainerActivity.class);
        View root = screen.getWindow().getDecorView();
        TextView account = find(root, "zw_res2_tv_account");
        waitFor("the quick account", () -> account.length() > 0);
        String name = account.getText().toString();
        ((CheckBox) viewWithText(root, "我已阅读并同意")).setChecked(true);
        viewWithText(root, "进入游戏").performClick();
        // Polled without idling: the login goes on only through the main looper, so its checks see these.
        for (int i = 0; i < 1000 && server.account(name) == null; i++) {
            Thread.sleep(10);
        }
        synchronized (server) {
            server.account(name).hasIdentity = identity;
            if (phone != null) {
                server.account(name).phone = phone;
            }
        }
        waitForReport(game, "loginResult SUCCESS");
        return name;
    }

    /** Starts the game and logs in a verified, phone-bound quick account; returns once the heartbeat began. */
    public ExampleGameActivity loggedIn() throws InterruptedException {
        ExampleGameActivity game = startGame();
        quickLogin(game, true, "13800000000");
        waitFor("the heartbeat", () -> heartbeats() == 1);
        return game;
    }

    /** Heartbeats the stand-in received. */
    public int heartbeats() {
        return server.requests("/userapi/authorize", "login_track").size();
    }

    /** Waits for a report from the plug-in that starts with the prefix. */
    public static String waitForReport(ExampleGameActivity game, String prefix) {
        String[] found = new String[1];
        waitFor("a report starting with " + prefix + " in " + game.reports, () -> {
            for (String report : game.reports) {
                if (report.startsWith(prefix)) {
                    found[0] = report;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The view of the screen's fragment of that type. */
    public static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + screen);
    }

    /** The view under root with that id name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String idName) {
        return (T) root.findViewById(UIManager.getID(root.getContext(), idName));
    }

    /** The view under root whose visible text equals text (buttons, labels, tabs). */
    public static View viewWithText(View root, String text) {
        View found = findText(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
