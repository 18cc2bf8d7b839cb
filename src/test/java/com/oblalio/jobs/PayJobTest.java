/*
 * Exercises payment started from the example game's pay button, after login(verified) has logged
 * in either a verified account or one still waiting for real-name binding. Tests reach the pay web
 * page through payPage, then call its UnionSDK JavaScript bridge directly to choose a pay type,
 * start an order or show the quit dialog. They check the server's recorded requests, the pay URLs
 * handed to PayActivity, the orders kept in PayOrderStatusDao and the pay reports the game
 * receives.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui.Js.PayJsInterface;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui.pay.PayActivity;
import com.oblalio.ui2.activity.PayDialogActivity;
import com.oblalio.ui2.activity.RealNameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


import example.host.ExampleGameActivity;

/** Pay, from the example host's pay button (XinWanPlugins.pay) after initUserInfo. */
public class PayJobTest extends SdkTestSupport {

    private ExampleGameActivity game;

    /**
     * Set only on the unverified path; the real-name test later looks this account up on the
     * server.
     */
    private String name;

    /** Logs in a one-key registered, phone-bound account and waits until the login's checks have run. */
    private void login(boolean verified) throws Exception {
        // A verified login comes from loggedIn; otherwise a quick login without verification is
        // done, and the real-name screen that login starts is matched here before any pay begins.
        if (verified) {
            game = loggedIn();
        } else {
            game = startGame();
            name = quickLogin(game, false, "13800000000");
            open(RealNameActivity.class);
        }
    }

    private void clickPay() {
        viewWithText(game.getWindow().getDecorView(), "支付").performClick();
    }

    /** Pays and returns the pay page once it has its pay coin and web view. */
    private BaseWebView payPage() {
        clickPay();
        return webView(open(PayActivity.class));
    }

    /**
     * Waits until the activity's content view has a child, then takes that first child as the pay
     * page's web view.
     */
    private static BaseWebView webView(PayActivity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        waitFor("the pay page", () -> content.getChildCount() > 0);
        return (BaseWebView) content.getChildAt(0);
    }

    /**
     * Returns the object registered on the web view under the JavaScript name UnionSDK; calling
     * its methods acts as the page calling into the SDK.
     */
    private static PayJsInterface bridge(BaseWebView web) {
        return (PayJsInterface) shadowOf(web).getJavascriptInterface("UnionSDK");
    }

    /**
     * False while no alert dialog exists; contentEquals compares the dialog's message as a
     * CharSequence.
     */
    private static boolean dialogSays(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && message.contentEquals(shadowOf(dialog).getMessage());
    }

    /**
     * A verified account fetches user info exactly once and loads h5pay from the server's base URL
     * with a fixed Referer header.
     */
    @Test
    public void verifiedAccountOpensPayPageWithReferer() throws Exception {
        login(true);
        BaseWebView web = payPage();
        assertEquals(1, server.requests("/userapi/v2/users", "get_info").size());
        assertEquals(server.baseUrl() + "/h5pay/", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://api.sdk.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void realNameCheckWithoutNetworkStillOpensPayPage() throws Exception {
        login(true);
        // With the server stopped, the real-name check cannot reach the network, yet pay must
        // still open PayActivity.
        server.stop();
        clickPay();
        open(PayActivity.class);
    }

    @Test
    public void payDialogShowsTipAndContinueMeetsAntiAddiction() throws Exception {
        server.payDialogTip = "未成年人单次充值不得超过50元";
        server.antiAddiction = true;
        login(true);
        clickPay();
        View dialog = open(PayDialogActivity.class).getWindow().getDecorView();
        viewWithText(dialog, "未成年人单次充值不得超过50元");
        viewWithText(dialog, "继续支付").performClick();
        waitFor("the anti-addiction dialog", () -> dialogSays("根据国家防沉迷相关规定，你当前的账号暂时无法充值。"));
        // Drains every started activity intent and fails if any is PayActivity, because
        // anti-addiction must block the pay page.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertFalse(PayActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void unverifiedAccountBindsRealNameAndPayResumes() throws Exception {
        // The pending real-name binding is filled in from the pay flow; after sending, the pay
        // page opens and the server stores the real name.
        login(false);
        clickPay();
        View form = open(RealNameActivity.class).getWindow().getDecorView();
        ((EditText) form.findViewWithTag("zw_res2_real_name_name")).setText("张三");
        ((EditText) form.findViewWithTag("zw_res2_real_name_card")).setText("11010119900307123X");
        form.findViewWithTag("zw_res2_btn_real_name_send").performClick();
        webView(open(PayActivity.class));
        assertEquals("张三", server.account(name).realName);
    }

    @Test
    public void tqsdkOrderOpensTianQiongPageAndIsPolledUntilPaid() throws Exception {
        login(true);
        // Pay type 1 creates an order whose URL is the tq page with the order number as sn, and
        // the order is stored locally.
        bridge(payPage()).invokePayType(1, "");
        PayActivity tq = open(PayActivity.class);
        String orderNo = server.lastOrderNo();
        assertEquals("https://pay.tq.example/pay?sn=" + orderNo, tq.getIntent().getStringExtra("pay_url"));
        assertEquals(orderNo, PayOrderStatusDao.getInstance().findAll().get(0).getOrder_no());
        waitFor("check_order", () -> !server.requests("/payapi/check_order").isEmpty());
        // Polling has begun while the order is unpaid, so exactly one order is still stored.
        assertEquals(1, PayOrderStatusDao.getInstance().findAll().size());
        server.markOrderPaid(orderNo);
        waitFor("the paid order to leave the store", () -> PayOrderStatusDao.getInstance().findAll().isEmpty());
        // Runs pending work after the store empties, so any pay report the finished poll sent
        // would already be recorded.
        idle();
        assertFalse(game.reports.toString(), game.reports.toString().contains("pay "));
    }

    @Test
    public void h5OrderOpensItsPayUrl() throws Exception {
        // With paySdk h5, pay type 2 yields a URL on the server's own h5pay path carrying
        // order_no, and the order is stored locally.
        server.paySdk = "h5";
        login(true);
        bridge(payPage()).invokePayType(2, "");
        PayActivity h5 = open(PayActivity.class);
        assertEquals(server.baseUrl() + "/h5pay?order_no=" + server.lastOrderNo(), h5.getIntent().getStringExtra("pay_url"));
        assertEquals(server.lastOrderNo(), PayOrderStatusDao.getInstance().findAll().get(0).getOrder_no());
    }

    @Test
    public void tianQiongBridgeCallAnswersThePagesCallback() throws Exception {
        login(true);
        BaseWebView web = payPage();
        // The order JSON uses single quotes and unquoted keys; companyOrderId ZW1 comes back as
        // both the order id and the sn of the pay URL.
        bridge(web).invokeTianQiongPay("{gameOrderId:'cp1',userId:'1',productId:'gem60',zfAmount:600,"
                + "payChannelId:1,companyOrderId:'ZW1',useCompanyOrder:1}", "cb");
        waitFor("the page's callback", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // The reply is a javascript URL calling the page's callback cb with a success flag, the
        // order id and the pay URL.
        assertEquals("javascript:cb(true,'ZW1','https://pay.tq.example/pay?sn=ZW1')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void payBeforeInitUserInfoFails() {
        game = startGame();
        clickPay();
        assertTrue(waitForReport(game, "pay FAILURE").contains("user not logged in"));
    }

    @Test
    public void nullFieldOfLoggedInUserFails() throws Exception {
        login(true);
        // A null second argument to initUserInfo makes the next pay fail with a message that
        // access_token can not be null.
        game.plugin.initUserInfo(game, null, "", "");
        clickPay();
        assertEquals("pay FAILURE 支付失败access_token can not be null", waitForReport(game, "pay"));
    }

    @Test
    public void quitDialogClosesPayPage() throws Exception {
        login(true);
        BaseWebView web = payPage();
        bridge(web).showPayQuitDialog();
        // Clicking the give-up button in the latest alert must finish the PayActivity that owns
        // the web view.
        viewWithText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "放弃支付").performClick();
        assertTrue(((PayActivity) web.getContext()).isFinishing());
    }
}
