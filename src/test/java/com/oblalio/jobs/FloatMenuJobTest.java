/*
 * Drives the SDK's float window after a login and checks where each menu entry leads.
 * loginWithFloat logs in, keeps the game's activity controller, and gets the float window from
 * HostCallsJobTest.showFloat. After that, item finds menu children by resource name and touch
 * sends events to the ball. After each tap, the test finds what opened: an activity through open,
 * or a window root through window. checkPage then asserts a visible title and the URL last loaded
 * by the first WebView in the tree. The CommonWebviewActivity tests build that screen straight
 * from an intent and read its WebViewClient and script bridge through Robolectric shadows.
 */
package com.oblalio.jobs;

import static com.oblalio.jobs.HostCallsJobTest.firstWebView;
import static com.oblalio.jobs.HostCallsJobTest.showFloat;
import static com.oblalio.jobs.HostCallsJobTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.usercenter.widget.FloatView;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui.Js.CommonJsInterface;
import com.oblalio.ui.activity.CommonWebviewActivity;
import com.oblalio.ui.floatview.AccountActivity;
import com.oblalio.ui.floatview.CommonFragmentContainerActivity;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;
import com.oblalio.ui3.activity.H5CenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import example.host.ExampleGameActivity;

/** The float menu after a login, the HongBao float, and CommonWebviewActivity with its bridges. */
public class FloatMenuJobTest extends SdkTestSupport {

    /**
     * Controller of the logged-in game activity, set by loginWithFloat. Tests use it to pause,
     * resume or reach the game, so it must be set before those calls.
     */
    private ActivityController<ExampleGameActivity> host;
    /**
     * The FloatView window root found after login. It is null when no attached root of exactly
     * that class exists, as in the HongBao case; item and touch dereference it, so they need it
     * non-null.
     */
    private FloatView floatView;

    /** Logs in as the example host does and shows the float window. */
    private void loginWithFloat() throws Exception {
        // The login must come first, because showFloat's pause and resume only put the float
        // window up for a logged-in game.
        loggedIn();
        host = gameHost;
        floatView = showFloat(host);
    }

    /**
     * The id comes from the resource name through UIManager, and the lookup stays inside the float
     * window. An id not found there gives null, so the caller's performClick throws.
     */
    private View item(String name) {
        return floatView.findViewById(UIManager.getID(app, name));
    }

    /** Touches the float ball as a finger would: view and screen coordinates alike. */
    private void touch(int action, float x, float y) {
        // Down time and event time are both the current uptime. The event goes to the first child,
        // the ball, rather than to the FloatView root.
        long now = SystemClock.uptimeMillis();
        floatView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tapBall() {
        // A down and an up at the same point, (5, 5), with no move between them, so the ball sees
        // a tap rather than a drag.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
    }

    /** Opens the started web page screen and checks its title and page. */
    private CommonWebviewActivity openPage(String title, String url) {
        // open picks up the CommonWebviewActivity that the tap just started, and the checks run on
        // that screen.
        return checkPage(open(CommonWebviewActivity.class), title, url);
    }

    private static CommonWebviewActivity checkPage(CommonWebviewActivity page, String title, String url) {
        // viewWithText serves only as the title assertion; its return value is dropped.
        viewWithText(page.getWindow().getDecorView(), title);
        // firstWebView searches depth-first, so the page checked is the first WebView in the
        // window's tree.
        assertEquals(url, shadowOf(firstWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        return page;
    }

    @Test
    public void accountItemOpensMyAccount() throws Exception {
        loginWithFloat();
        item("ll_account").performClick();
        // The account entry starts AccountActivity, which must show this heading in its window.
        AccountActivity account = open(AccountActivity.class);
        viewWithText(account.getWindow().getDecorView(), "我的账号");
    }

    @Test
    public void feedbackShowsServicePage() throws Exception {
        loginWithFloat();
        item("ll_feedback").performClick();
        idle();
        // The service page is not an activity but a FrameLayout root added straight to the window
        // manager, so it is found with window rather than open.
        FrameLayout service = window(FrameLayout.class);
        assertEquals(View.VISIBLE, service.getVisibility());
        assertEquals(server.baseUrl() + "/web/service", shadowOf(firstWebView(service)).getLastLoadedUrl());
    }

    @Test
    public void servicePageKeepsOtherOriginsOut() throws Exception {
        loginWithFloat();
        item("ll_feedback").performClick();
        idle();
        WebView page = firstWebView(window(FrameLayout.class));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The page must not let file URLs read other files.
        assertFalse(page.getSettings().getAllowFileAccessFromFileURLs());
        // A URL on the page's own origin returns false, so the WebView keeps loading it in place.
        assertFalse(client.shouldOverrideUrlLoading(page, server.baseUrl() + "/web/service?page=2"));
        // Drains every activity started so far, so the next read returns only the one the external
        // link starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }
        // A URL on another origin returns true and is handed to a VIEW intent instead of loading
        // in the page.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.com/help"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.example.com/help", view.getAction() + " " + view.getData());
        // A QQ chat link on a device without QQ.
        shadowOf(app).checkActivities(true);
        client.shouldOverrideUrlLoading(page, "mqqwpa://im/chat?chat_type=wpa&uin=10001");
    }

    @Test
    public void hiddenServicePageSurvivesRotation() throws Exception {
        loginWithFloat();
        item("ll_feedback").performClick();
        idle();
        // A second tap on the same entry hides the page, so the lookup then finds no attached
        // FrameLayout root.
        item("ll_feedback").performClick();
        idle();
        assertNull(window(FrameLayout.class));
        // Switches the configuration to landscape and fires a global layout on the game window, so
        // layout listeners see the new orientation before the entry is tapped again.
        RuntimeEnvironment.setQualifiers("+land");
        host.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        item("ll_feedback").performClick();
        idle();
        assertEquals(View.VISIBLE, window(FrameLayout.class).getVisibility());
    }

    @Test
    public void giftOpensFirstGift() throws Exception {
        loginWithFloat();
        item("ll_gift").performClick();
        // The gift entry opens the common web screen on /web/gift.
        openPage("礼包中心", server.baseUrl() + "/web/gift");
    }

    @Test
    public void vipItemShownForVipUser() throws Exception {
        // The VIP flag is set on the server before login.
        server.vip = true;
        loginWithFloat();
        tapBall();
        // Right after login the VIP entry stays GONE even for a VIP user.
        assertEquals(View.GONE, item("ll_vip").getVisibility());
        // The user centre answer behind the gift item tells the SDK the user is a VIP.
        item("ll_gift").performClick();
        // The gift screen must actually open, so that the answer behind it is taken in before the
        // menu is shown again.
        open(CommonWebviewActivity.class);
        // Tapping the ball shows the menu again; only now is the VIP entry visible.
        tapBall();
        assertEquals(View.VISIBLE, item("ll_vip").getVisibility());
        item("ll_vip").performClick();
        // The VIP service page is on a fixed external host, not under the server's base URL.
        openPage("VIP 专属客服", "https://h5.union-sdk.example/customService/vip.html");
    }

    @Test
    public void floatPictureOpensItsLink() throws Exception {
        loginWithFloat();
        // The float picture opens its link in the common web screen on /web/float.
        item("float_image_view").performClick();
        openPage("活动", server.baseUrl() + "/web/float");
    }

    @Test
    public void dragToBinHidesBall() throws Exception {
        loginWithFloat();
        // A down at (5, 5) followed by a move to (60, 60) starts a drag, which puts up the bin as
        // a LinearLayout window root.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_MOVE, 60, 60);
        idle();
        LinearLayout bin = window(LinearLayout.class);
        // The bin's first child is the drop target. The ball is moved to the target's centre in
        // screen coordinates: a target at (100, 800) that is 80 by 80 gives (140, 840).
        View target = bin.getChildAt(0);
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        touch(MotionEvent.ACTION_MOVE, x, y);
        // While the ball is over the target, before release, the bin's second child already shows
        // the release label.
        assertEquals("松开后隐藏图标", ((TextView) bin.getChildAt(1)).getText().toString());
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
        // After release the bin shows the hidden notice, and the ball's window is gone.
        viewWithText(window(LinearLayout.class), "图标已隐藏");
        assertNull(window(FloatView.class));
        // A pause and resume, which normally brings the float up, must not bring the ball back
        // once it is hidden.
        host.pause().resume();
        idle();
        assertNull(window(FloatView.class));
    }

    @Test
    public void hongBaoFloatOpensH5Centre() throws Exception {
        // floatMenuType 2 gives the HongBao float instead of a FloatView, so showFloat returns
        // null.
        server.floatMenuType = 2;
        loginWithFloat();
        assertNull(floatView);
        // The HongBao float is a bare ImageView window root. Its drawable is set later, so the
        // test waits for it before tapping.
        ImageView icon = window(ImageView.class);
        waitFor("the float menu icon", () -> icon.getDrawable() != null);
        icon.performClick();
        H5CenterActivity centre = open(H5CenterActivity.class);
        // The H5 centre's WebView loads /web/h5center from the server.
        assertEquals(server.baseUrl() + "/web/h5center", shadowOf(firstWebView(centre.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** A web page screen as the SDK opens it, on a page of the stand-in. */
    private CommonWebviewActivity page(boolean externalBrowser) {
        // ActivityType supplies the title, type_url the page, and open_external_browser decides
        // between loading in the WebView and handing the URL to a browser.
        Intent intent = new Intent(app, CommonWebviewActivity.class).putExtra("ActivityType", "公告")
                .putExtra("type_url", server.baseUrl() + "/web/notice").putExtra("open_external_browser", externalBrowser);
        // setup takes the activity through create, start and resume, so the WebView exists and has
        // been given its URL before the caller looks.
        return Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();
    }

    /** The object a page's script reaches under that name. */
    @SuppressWarnings("unchecked")
    private static <T> T bridge(Activity page, String name) {
        // Reads what was registered under that name on the first WebView. Because the cast is
        // unchecked, a wrong T fails only where the caller uses the result.
        return (T) shadowOf(firstWebView(page.getWindow().getDecorView())).getJavascriptInterface(name);
    }

    @Test
    public void commonWebviewLoadsPageOrOpensBrowser() {
        String url = server.baseUrl() + "/web/notice";
        checkPage(page(false), "公告", url);
        // With the external flag, the screen starts a VIEW intent for the same URL and finishes
        // itself.
        CommonWebviewActivity browser = page(true);
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + url, view.getAction() + " " + view.getData());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void commonWebviewOpensOtherOriginsInBrowser() {
        CommonWebviewActivity page = page(false);
        WebView web = firstWebView(page.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The server's own origin stays in the WebView (false).
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/web/gift"));
        // A foreign host is taken over (true) and sent out as a VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/today"));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://news.example/today", view.getAction() + " " + view.getData());
    }

    @Test
    public void zknsdkBridgeAnswersThePage() throws Exception {
        // The login gives getUserInfo a user and gives logout something to report to the game.
        ExampleGameActivity game = loggedIn();
        CommonJsInterface sdk = bridge(page(false), "ZKNSDK");
        JSONObject info = new JSONObject(sdk.getSdkInfo());
        // The SDK info carries app id 1001, ad id 1 and SDK version 3.0.
        assertEquals("1001 1 3.0", info.getString("app_id") + " " + info.getString("ad_id") + " " + info.getString("sdk_version"));
        // getSign must not depend on key order: JSON with b before a must sign the same as
        // ServiceInfo.getSign on a=1, b=2.
        assertEquals(ServiceInfo.getSign(Map.<String, Object>of("a", "1", "b", "2")), sdk.getSign("{\"b\":\"2\",\"a\":\"1\"}"));
        // copy returns 1 and puts the text on the system clipboard.
        assertEquals(1, sdk.copy("礼包码 8866"));
        assertEquals("礼包码 8866", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        JSONObject user = new JSONObject(sdk.getUserInfo());
        // The returned user id must match the server's account for the returned account name.
        assertEquals(server.account(user.getString("user_account")).userId, user.getString("user_id"));
        assertTrue(user.getString("access_token").length() > 0);
        // bindPhone passes through CommonFragmentContainerActivity and then
        // FragmentCommonContainerActivity, whose intent carries type 14.
        sdk.bindPhone();
        open(CommonFragmentContainerActivity.class);
        assertEquals(14, open(FragmentCommonContainerActivity.class).getIntent().getIntExtra("type", 0));
        // The game must receive logout as a report.
        sdk.logout();
        waitForReport(game, "logout");
    }
}
