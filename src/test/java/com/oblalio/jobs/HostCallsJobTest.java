/*
 * Exercises what the example host's buttons call after a login. Results are checked on the server,
 * in the game's reports list and through Robolectric shadows. loginAndClick logs in, keeps the
 * game and its controller, then presses buttons found by their text in the game window. The static
 * helpers showFloat, window and firstWebView are also used by FloatMenuJobTest. window reads roots
 * from WindowManagerGlobal, so overlays added outside any activity can be found by class.
 * Timer-driven work such as heartbeats and order checks is checked by combining main-looper idling
 * with real sleeps.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.status.PayOrderInfo;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.widget.FloatView;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui.activity.ExitActivity;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import example.host.ExampleGameActivity;
import stubs.platform.PlatformServer;

/** The plug-in's host calls after a login as the example host makes it: role reports, logout, switch, exit, SDK info, lifecycle. */
public class HostCallsJobTest extends SdkTestSupport {

    /**
     * Both fields are set by loginAndClick. game supplies the reports list and the window where
     * buttons are found; host is its controller, used for lifecycle moves.
     */
    private ActivityController<ExampleGameActivity> host;
    private ExampleGameActivity game;

    /** Pauses and resumes the logged-in game, which shows the float window, and returns it. */
    static FloatView showFloat(ActivityController<ExampleGameActivity> host) {
        // The float window appears after a pause and resume. idle runs the posted work so the
        // window is attached before the lookup.
        host.pause().resume();
        idle();
        return window(FloatView.class);
    }

    /** The root view of a window added to a window manager, by its exact class, or null. */
    static <T extends View> T window(Class<T> type) {
        // Walks every root view WindowManagerGlobal holds, including roots added outside an
        // activity. The match is on the exact class, so asking for FrameLayout does not find a
        // subclass. Detached roots are skipped, and the first match wins.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.getClass() == type && view.isAttachedToWindow()) {
                return type.cast(view);
            }
        }
        return null;
    }

    private void loginAndClick(String... buttons) throws Exception {
        game = loggedIn();
        host = gameHost;
        click(buttons);
    }

    private void click(String... buttons) {
        for (String text : buttons) {
            viewWithText(game.getWindow().getDecorView(), text).performClick();
        }
    }

    private List<String> reportsAfterLogin() {
        // Drops the first two entries, so the lists asserted against it hold only what came after
        // them.
        return game.reports.subList(2, game.reports.size());
    }

    @Test
    public void roleReportsSendTheRoleJson() throws Exception {
        loginAndClick("CREATE_ROLE", "ENTER_GAME", "UPGRADE_LEVEL");
        // Reports reach the server asynchronously, so the test waits for all three.
        waitFor("three role reports", () -> server.roleReports().size() == 3);
        // A TreeSet sorts the actions, so the comparison does not depend on arrival order.
        Set<String> actions = new TreeSet<>();
        for (PlatformServer.RoleReport report : server.roleReports()) {
            actions.add(report.action);
            JsonObject role = report.role;
            // Every report must carry the same role: id r1, server s1, level 10.
            assertEquals("r1 勇者 s1 10", role.get("role_id").getAsString() + " " + role.get("role_name").getAsString()
                    + " " + role.get("server_id").getAsString() + " " + role.get("role_level").getAsInt());
        }
        // Action names are compared as the server receives them, with role_crate spelled as it
        // stands.
        assertEquals("[role_crate, role_login, role_up]", actions.toString());
    }

    /**
     * The activity answer to a role report turns the float ball into the activity icon, whose tap
     * opens the dialog. The GIF itself does not decode under Robolectric (Movie is native), so the
     * tap shows the state.
     */
    @Test
    public void enterGameActivityOpensOnTap() throws Exception {
        // A non-null roleActivity makes the server answer role reports with an activity.
        server.roleActivity = new PlatformServer.RoleActivity();
        loginAndClick();
        View ball = showFloat(host).getChildAt(0);
        // Before ENTER_GAME, tapping the ball must open no new dialog; the latest dialog stays the
        // same object.
        Dialog progress = ShadowDialog.getLatestDialog();
        ball.performClick();
        assertSame(progress, ShadowDialog.getLatestDialog());
        click("ENTER_GAME");
        // The tap is repeated inside the wait because the ball changes only once the report's
        // answer arrives. The first new dialog ends the wait.
        waitFor("the activity dialog", () -> {
            ball.performClick();
            return ShadowDialog.getLatestDialog() != progress;
        });
        String url = server.baseUrl() + "/web/activity";
        // The activity dialog's WebView loads /web/activity.
        assertEquals(url, shadowOf(firstWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
        // Waits for a getActivitylist request matching actsdk_task. The first request to that path
        // must carry the activity link as web_link.
        waitFor("the tap report", () -> !server.requests("/userapi/getActivitylist", "actsdk_task").isEmpty());
        assertEquals(url, server.requests("/userapi/getActivitylist").get(0).get("web_link").getAsString());
    }

    /**
     * Searches depth-first in child order: the view itself if it is a WebView, otherwise the first
     * match in its subtrees. A leaf that is not a WebView, or an empty group, gives null.
     */
    static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The ViewGroup check sits in the loop condition, so a plain View ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void switchingAccountFor1296LogsInAgain() throws Exception {
        loginAndClick();
        // Writes WX_FX_GAME_ID 1296 into the application's meta-data after login, so the
        // switch-account path reads this game id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("WX_FX_GAME_ID", "1296");
        click("切换账号");
        waitForReport(game, "logout");
        // For this id, the switch reports a failed login carrying the switch label, then a logout,
        // and then opens the container screen with type 15.
        assertEquals(List.of("loginResult FAILURE 切换账号", "logout"), reportsAfterLogin());
        assertEquals(15, open(FragmentCommonContainerActivity.class).getIntent().getIntExtra("type", 0));
    }

    @Test
    public void exitContinueRestartsHeartbeat() throws Exception {
        loginAndClick("退出");
        ExitActivity exit = open(ExitActivity.class);
        // Continuing must start the heartbeat again, which shows as a second heartbeat on the
        // server.
        exit.findViewById(UIManager.getID(exit, "zw_res2_btn_continue_game")).performClick();
        waitFor("a new heartbeat", () -> heartbeats() == 2);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitReachesOnExitGame() throws Exception {
        loginAndClick("退出");
        // The plug-in's onExitGame ends the process: the test stops at that callback.
        List<String> calls = new ArrayList<>();
        // Replaces the private unionCallBack field inside UnionSDK.sExitInnerCallback by
        // reflection, so the exit button reaches this recorder instead of the plug-in's callback.
        Field target = UnionSDK.sExitInnerCallback.getClass().getDeclaredField("unionCallBack");
        target.setAccessible(true);
        target.set(UnionSDK.sExitInnerCallback, new ExitCallBack() {
            public void onExitGame() {
                calls.add("exit");
            }

            public void onContinueGame() {
                calls.add("continue");
            }
        });
        ExitActivity exit = open(ExitActivity.class);
        exit.findViewById(UIManager.getID(exit, "zw_res2_btn_exit_game")).performClick();
        idle();
        // Only onExitGame is called. Afterwards the user id is cleared and a com.dalan.onExit
        // broadcast has been sent.
        assertEquals(List.of("exit"), calls);
        assertTrue(exit.isFinishing());
        assertNull(SDKUserInfo.userId);
        assertTrue(broadcasts().contains("com.dalan.onExit"));
    }

    private List<String> broadcasts() {
        // Keeps actions with the com.dalan. prefix in the order they were sent, skipping null
        // actions and all other broadcasts.
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith("com.dalan.")) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    @Test
    public void sdkInfoAnswersEmptyImei() {
        // With the phone permission granted, the SDK info report must still show an empty imei
        // value.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = startGame();
        click("SDK信息");
        // Entry 1 of the reports is the answer to the SDK info button.
        assertEquals("sdkInfo true imei=", game.reports.get(1));
    }

    @Test
    public void lifecycleBroadcastsAndFloatWindow() throws Exception {
        loginAndClick();
        // Clearing first leaves only the broadcasts from showFloat's pause and resume and from the
        // pause and stop below.
        shadowOf(app).clearBroadcastIntents();
        assertTrue(showFloat(host).isShown());
        host.pause().stop();
        idle();
        // Stopping the game removes the float window.
        assertNull(window(FloatView.class));
        assertEquals(List.of("com.dalan.onPause", "com.dalan.onResume", "com.dalan.onPause", "com.dalan.onStop"), broadcasts());
    }

    /** An order stored under an expired token stays in the store, so the order check asks for it on every run. */
    @Test
    public void destroyStopsHeartbeatAndOrderChecks() throws Exception {
        loginAndClick();
        // An order with status doing and an expired token.
        PayOrderStatusDao.getInstance().add("ZW1", "doing", "expired");
        waitFor("an order check", () -> checks() > 0);
        // Destroy must end both the heartbeat and the order-check timer.
        host.pause().stop().destroy();
        // A running heartbeat would send its next beat within these six minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // A check under way when the timer stops still ends (after its 3 s wait); a running timer checks every 3 s.
        Thread.sleep(4000);
        // The count taken after the 4 s settle must not grow over the next 4.5 s, which is longer
        // than one 3 s check period.
        int checks = checks();
        Thread.sleep(4500);
        assertEquals(checks, checks());
        // Only one heartbeat in all: none was added during the six idled minutes.
        assertEquals(1, heartbeats());
    }

    @Test
    public void orderChecksStartAgainAfterClose() throws Exception {
        loginAndClick();
        PayOrderInfo orders = UnionSDK.getInstance().payOrderInfo;
        // closeTimer followed by startTimerPayOrderCheck: a closed timer must be startable again,
        // as a check request after the new order shows.
        orders.closeTimer();
        orders.startTimerPayOrderCheck();
        PayOrderStatusDao.getInstance().add("ZW1", "doing", "expired");
        waitFor("an order check", () -> checks() > 0);
    }

    private int checks() {
        // Counts every check_order request the server has recorded so far.
        return server.requests("/payapi/check_order").size();
    }

    @Test
    public void imagePickGoesToServicePage() throws Exception {
        loginAndClick();
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picker's result carries a content URI for one image.
        List<Uri[]> picked = pickImage(Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(1, picked.size());
        assertEquals(image, picked.get(0)[0]);
        // Once the page has been answered, the stored upload callback is null.
        assertNull(ServerFloatView.mUploadMessage);
    }

    @Test
    public void cancelledImagePickAnswersServicePage() throws Exception {
        loginAndClick();
        List<Uri[]> picked = pickImage(Activity.RESULT_CANCELED, null);
        assertEquals(1, picked.size());
        // A cancel answers the page exactly once, with null.
        assertNull(picked.get(0));
        assertNull(ServerFloatView.mUploadMessage);
    }

    /** Opens the service page's file chooser and hands the game the picker's result; returns what the page got. */
    private List<Uri[]> pickImage(int resultCode, Intent data) {
        // The service page's WebView is taken from the FrameLayout window root that is present
        // after login.
        WebView page = firstWebView(window(FrameLayout.class));
        List<Uri[]> picked = new ArrayList<>();
        // Every value the page receives is appended, so the list's size counts the answers.
        ValueCallback<Uri[]> upload = picked::add;
        // Calls the chrome client's file chooser as the WebView would. The SDK then starts a
        // picker for a result from the game activity.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, upload, null);
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        // Hands the result to the game, which must pass it on to the page's callback.
        shadowOf(game).receiveResult(chooser, resultCode, data);
        return picked;
    }
}
