/*
 * Checks SDK init as the example host drives it through XinWanPlugins. Results are read from the
 * game's reports, the requests the server recorded, the log and the SDK's static state. notInitYet
 * clears FxUserBean's init flag before each test, because that singleton outlives a single test.
 * Some tests start the game and let init run; the privacy tests build the game directly and step
 * through the policy screens it starts. Others call UnionSDK, AccountHttpHelper or the plug-in
 * with no host. Fixed sleeps are added where the code works on a timer.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.hzwx.fx.sdk.core.entity.FxUserBean;
import com.lanneza.third.fx.xinwan.XinWanPlugins;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.tianqiong.TianQiongPayManager;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.activity.RelevantPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.host.ExampleGameActivity;

/** Init through XinWanPlugins as the example host runs it, with and without the privacy dialog. */
public class InitJobTest extends SdkTestSupport {

    @Before
    public void notInitYet() {
        // Without this reset, an earlier test's successful init would leave isInit true before
        // init runs.
        FxUserBean.getInstance().setIsInit(false);
    }

    @Test
    public void initWithoutDialogFinishes() throws Exception {
        startGame();
        assertTrue(FxUserBean.getInstance().isInit());
        // Init stores the game right image URL from the server's answer.
        assertEquals(server.baseUrl() + "/img/game_right_v.png", SdkInfo.getInstance().getGameRight());
        List<JsonObject> activations = server.requests("/trackapi/v2/sdkinit");
        // Exactly one activation request reaches sdkinit, and its extra carries the app id and
        // device data.
        assertEquals(1, activations.size());
        JsonObject extra = activations.get(0).getAsJsonObject("extra");
        assertEquals("1001", extra.get("app_id").getAsString());
        assertTrue(extra.has("screen_size") && extra.has("device_name"));
        // The private isInit field of TianQiongPayManager is read by reflection; init must have
        // set it.
        Field tqInit = TianQiongPayManager.class.getDeclaredField("isInit");
        tqInit.setAccessible(true);
        assertTrue((Boolean) tqInit.get(TianQiongPayManager.getInstance()));
    }

    @Test
    public void agreeingToThePolicyFinishesInit() {
        server.openPrivacyDialog = true;
        // The game is built directly, so the test decides when the policy screen is answered.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        RelevantPolicyActivity policy = open(RelevantPolicyActivity.class);
        View root = policy.getWindow().getDecorView();
        viewWithText(root, "请先阅读并同意用户协议和隐私政策");
        viewWithText(root, "《用户协议》");
        viewWithText(root, "《隐私政策》");
        // Before agreement, no initFinish is reported.
        assertFalse(game.reports.contains("initFinish"));
        viewWithText(root, "同意").performClick();
        // Agreeing finishes the policy screen and lets init go on.
        assertTrue(policy.isFinishing());
        waitFor("initFinish", () -> game.reports.contains("initFinish"));
    }

    @Test
    public void refusingThePolicyHoldsInitUntilAgreed() throws Exception {
        server.openPrivacyDialog = true;
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        RelevantPolicyActivity policy = open(RelevantPolicyActivity.class);
        viewWithText(policy.getWindow().getDecorView(), "不同意").performClick();
        NotAgreePrivateProtocolDialogActivity notAgree = open(NotAgreePrivateProtocolDialogActivity.class);
        viewWithText(notAgree.getWindow().getDecorView(), "请先阅读并同意用户协议和隐私政策");
        // Fifteen rounds of idling plus 100 ms make about 1.5 s, longer than one poll period.
        for (int i = 0; i < 15; i++) { // the policy is polled every second
            idle();
            Thread.sleep(100);
        }
        assertFalse(game.reports.contains("initFinish"));
        // While the policy is refused, no activation request is sent.
        assertTrue(server.requests("/trackapi/v2/sdkinit").isEmpty());
        viewWithText(notAgree.getWindow().getDecorView(), "同意并登录").performClick();
        assertTrue(notAgree.isFinishing());
        // the system hands the dialog's result back to the policy screen
        shadowOf(policy).receiveResult(shadowOf(policy).getNextStartedActivityForResult().intent,
                shadowOf(notAgree).getResultCode(), null);
        // Init finishes only after the dialog's result has reached the policy screen.
        waitFor("initFinish", () -> game.reports.contains("initFinish"));
    }

    @Test
    public void failedActivationShowsTheExitDialog() {
        // activationFailure makes the sdkinit answer a failure with this message.
        server.activationFailure = "应用未上线";
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化失败,退出游戏", shadowOf(dialog).getMessage().toString());
        // The plug-in logs initFail under its tag.
        assertTrue(ShadowLog.getLogsForTag("sy-third-xinwan").stream().anyMatch(l -> l.msg.equals("initFail")));
        // Running pending work first would expose a late initFinish before the checks.
        idle();
        assertFalse(game.reports.contains("initFinish"));
        assertFalse(FxUserBean.getInstance().isInit());
    }

    @Test
    public void initBeforeSetLogoutCallBackOnlyFails() throws Exception {
        // A plain Activity with no host setup, so init runs before any logout callback is set.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        UnionSDK.getInstance().init(activity, new UnionCallBack() {
            public void onSuccess(Object result) {
                results.add("success");
            }

            public void onFailure(String msg) {
                results.add("failure");
            }
        });
        waitFor("the failure", () -> !results.isEmpty());
        // About a second more of idling must bring no second callback, and no /trackapi/start
        // request may have been sent.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals("[failure]", results.toString());
        assertTrue(server.requests("/trackapi/start").isEmpty());
    }

    @Test
    public void uiConfigWithoutPrivacyConfigAnswersOnce() throws Exception {
        // The start answer has state 1 but an empty data object, so it holds no privacy config.
        server.rawAnswers.put("/trackapi/start", "{\"state\":1,\"data\":{}}");
        List<String> answers = new CopyOnWriteArrayList<>();
        AccountHttpHelper.getInstance().getUiConfig(new HashMap<>(), new UnionCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                answers.add("onSuccess");
            }

            @Override
            public void onFailure(String msg) {
                answers.add("onFailure");
            }
        });
        waitFor("the answer", () -> !answers.isEmpty());
        // The short wait lets a second callback show up; exactly one onFailure is allowed.
        Thread.sleep(300);
        assertEquals(List.of("onFailure"), answers);
    }

    @Test
    public void failedUiConfigAndActivationWithoutGameRightStillFinishInit() {
        // start fails with state 0, and sdkinit succeeds with empty data and so with no game
        // right; init must still finish.
        server.rawAnswers.put("/trackapi/start", "{\"state\":0,\"msg\":\"维护中\"}");
        server.rawAnswers.put("/trackapi/v2/sdkinit", "{\"state\":1,\"data\":{}}");
        startGame();
        assertTrue(FxUserBean.getInstance().isInit());
    }

    @Test
    public void loginBeforeInitFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh plug-in, used before any init.
        XinWanPlugins plugin = new XinWanPlugins();
        List<String> results = new ArrayList<>();
        plugin.setLoginCallback((result, info, msg, retry) -> results.add(result + " " + msg));
        plugin.login(activity);
        waitFor("loginResult", () -> !results.isEmpty());
        // Login fails with the plug-in's error message, the UnionSDK log records the
        // not-initialised failure, and no login screen is started.
        assertEquals("[FAILURE 登录发生错误]", results.toString());
        assertTrue(ShadowLog.getLogsForTag("UnionSDK").stream()
                .anyMatch(l -> l.msg.endsWith("onFailure : UnionSDK not init yet")));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
