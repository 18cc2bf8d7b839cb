package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui.activity.CommonWebviewActivity;
import com.oblalio.ui.activity.ExitActivity;
import com.oblalio.ui.floatview.AccountActivity;
import com.oblalio.ui.floatview.FeedbackActivity;
import com.oblalio.ui.floatview.WelfareActivity;
import com.oblalio.ui.pay.PayActivity;
import com.oblalio.ui.pay.PayRedirectActivity;
import com.oblalio.ui2.activity.PayDialogActivity;
import com.oblalio.ui2.activity.RealNameActivity;
import com.oblalio.ui2.activity.RelevantPolicyActivity;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;
import com.oblalio.ui3.activity.H5CenterActivity;
import com.oblalio.ui4.activity.MemberActivity;
import com.sdk.invoke.InvokeUi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import example.host.ExampleGameActivity;

/** Each InvokeUi method and each page of the two fragment containers opens with its views found. */
public class ScreensTest extends SdkTestSupport {

    private final InvokeUi ui = new InvokeUi();

    /** SdkTestSupport leaves this static as the previous test's login set it, which stops login opening its screen. */
    @Test
    public void loginContainerShowsEachTabPage() {
        ExampleGameActivity game = startGame();
        FragmentContainerActivity login = open(FragmentContainerActivity.class); // invokeMain(null)
        waitFor("quick account", () -> text(page(login), "zw_res2_tv_account").length() > 0);
        shown(page(login), "zw_res2_tv_pwd", "zw_res2_btn_enter_game", "zw_res2_chk_agreement");
        tab(login, "账号登录");
        shown(page(login), "zw_res2_etx_account", "zw_res2_etx_pwd", "zw_res2_btn_login", "zw_res2_ll_forget_pwd");
        tab(login, "手机登录");
        shown(page(login), "zw_res2_etx_phone", "zw_res2_etx_code", "zw_res2_btn_get_code", "zw_res2_tv_phone_register");
        tab(login, "快速登录");
        shown(page(login), "zw_res2_tv_account", "zw_res2_btn_enter_game");
        // A stored password and no account: the one-key login page.
        UserInfo user = new UserInfo();
        user.setPassword("secret12");
        ui.invokeMain(game, user);
        FragmentContainerActivity oneKey = open(FragmentContainerActivity.class);
        shown(page(oneKey), "zw_res2_tv_account", "zw_res2_btn_login", "zw_res2_tv_other_account");
    }

    @Test
    public void commonContainerShowsEachTypePage() {
        ExampleGameActivity game = startGame();
        String[][] pages = {
                {"账号注册", "zw_res2_etx_account", "zw_res2_etx_pwd", "zw_res2_etx_pwd_again", "zw_res2_btn_register"},
                {"手机注册", "zw_res2_etx_phone", "zw_res2_etx_code", "zw_res2_btn_get_code", "zw_res2_btn_register"},
                {"用户协议", "zw_res2_webview"},
                {"客服反馈", "zw_res2_webview"},
                {"绑定手机", "zw_res2_etx_phone", "zw_res2_etx_code", "zw_res2_btn_get_code", "zw_res2_btn_bind"},
                {null, "zw_res2_etx_account", "zw_res2_btn_login", "zw_res2_other_login"},
                {"找回密码", "zw_res2_etx_phone", "zw_res2_etx_code", "zw_res2_etx_pwd", "zw_res2_btn_confirm"}};
        for (int type = 10; type <= 16; type++) {
            if (type == 10) {
                InvokeUi.invokeFragmentCommonContainer(game, type, type);
            } else if (type == 14) {
                ui.invokeBindPhoneUI(game, "token", "10001");
            } else if (type == 15) {
                UserInfo user = new UserInfo();
                user.setUserAccount("player1");
                ui.invokeMain(game, user);
            } else {
                InvokeUi.invokeFragmentCommonContainer(game, type);
            }
            FragmentCommonContainerActivity screen = open(FragmentCommonContainerActivity.class);
            String[] expected = pages[type - 10];
            if (expected[0] != null) {
                assertEquals(expected[0], ((TextView) screen.getWindow().getDecorView().findViewWithTag("zw_res2_title")).getText().toString());
            }
            View page = page(screen);
            for (int i = 1; i < expected.length; i++) {
                View view = shown(page, expected[i]);
                if (view instanceof WebView) {
                    assertNotNull(expected[0] + " page loads", url(view));
                }
            }
        }
    }

    @Test
    public void webAndFloatScreensOpen() throws Exception {
        ExampleGameActivity game = loggedIn();
        ui.invokeUserCenter(app);
        AccountActivity account = open(AccountActivity.class);
        assertEquals("我的账号", text(root(account), "zw_res4_title"));
        assertEquals(UserManager.getInstance().getUserInfo().getUnion_user_account(), text(root(account), "zw_res4_account_name"));
        assertTrue(text(root(account), "zw_res4_account_name").length() > 0);
        assertEquals("绑定手机", text(root(account), "zw_res4_account_bind_phone"));

        ui.invokeWelfare(app);
        WelfareActivity welfare = open(WelfareActivity.class);
        assertEquals("福利", text(root(welfare), "zw_res4_title"));
        waitFor("welfare page", () -> (server.baseUrl() + "/web/gift").equals(url(shown(root(welfare), "zw_res4_webview"))));

        ui.invokeService(app);
        FeedbackActivity service = open(FeedbackActivity.class);
        assertEquals("客服中心", text(root(service), "zw_res4_title"));
        assertEquals(server.baseUrl() + "/web/service", url(shown(root(service), "zw_res4_webview")));

        ui.invokeCommonWebview(game, "常见问题");
        commonPage("常见问题", "https://h5.union-sdk.example/customService/help/");
        ui.invokeCommonWebview(game, "活动", "https://h5.example/act", false);
        commonPage("活动", "https://h5.example/act");
        ui.invokeGift(app, "礼包", "https://h5.example/gift");
        commonPage("礼包", "https://h5.example/gift");

        ui.invokeH5UserCenter(app, "https://h5.example/center");
        assertEquals("https://h5.example/center", url(content(open(H5CenterActivity.class))));
    }

    @Test
    public void payRealNameAndDialogScreensOpen() throws Exception {
        ExampleGameActivity game = startGame();
        RealNameBean bean = new RealNameBean();
        bean.setMsg("请完成实名认证");
        bean.setCanCancel(true);
        bean.setCanPay(true);
        UserInfo user = new UserInfo();
        UnionUserInfo unionUser = new UnionUserInfo();
        PayInfo payInfo = new PayInfo();
        Runnable[] realNames = {
                () -> ui.invokeRealName(game, bean, 17, user),
                () -> ui.invokeRealName(app, bean, user, unionUser),
                () -> ui.invokeRealName(game, bean, 18, user, unionUser, payInfo)};
        for (Runnable invoke : realNames) {
            invoke.run();
            View root = root(open(RealNameActivity.class));
            assertEquals("请完成实名认证", ((TextView) tagged(root, "zw_res2_real_name_msg")).getText().toString());
            tagged(root, "zw_res2_real_name_name");
            tagged(root, "zw_res2_real_name_card");
            assertTrue(viewWithText(root, "提交认证").isShown());
        }

        ui.invokePayDialog(game, bean, unionUser, payInfo);
        View dialog = root(open(PayDialogActivity.class));
        assertEquals("请完成实名认证", text(dialog, "zw_res4_pay_dialog_msg"));
        assertEquals("取消", text(dialog, "zw_res4_pay_dialog_cancel"));
        assertEquals("继续支付", text(dialog, "zw_res4_pay_dialog_continue"));

        ui.invokePayRedirect(game, "https://h5.example/h5pay");
        View redirect = root(open(PayRedirectActivity.class));
        assertEquals("支付", text(redirect, "zw_res4_title"));
        assertEquals("https://h5.example/h5pay", url(shown(redirect, "zw_res4_webview")));

        ui.invokeExit(game);
        View exit = root(open(ExitActivity.class));
        assertEquals("退出游戏", text(exit, "zw_res2_btn_exit_game"));
        assertEquals("继续游戏", text(exit, "zw_res2_btn_continue_game"));

        InvokeUi.invokeRelevantPolicyActivity(game, 1);
        View policy = root(open(RelevantPolicyActivity.class));
        assertTrue(text(policy, "zw_res4_policy_content").length() > 0);
        assertEquals("同意", text(policy, "zw_res4_policy_agree"));
        assertEquals("不同意", text(policy, "zw_res4_policy_disagree"));

        ui.invokeAntiAddictionDialog(game);
        idle();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("防沉迷提示", shadowOf(notice).getTitle().toString());
        assertTrue(shadowOf(notice).getMessage().toString().contains("无法充值"));

        // Pay and members need a logged-in user and a token the server knows; open() above skipped
        // the login screen that startGame started, so it is opened again.
        ui.invokeMain(game, null);
        loginThroughScreens(game);
        ui.invokePay(game, UserManager.getInstance().getUserInfo(), payInfo, "https://h5.example/pay");
        PayActivity pay = open(PayActivity.class);
        waitFor("pay page", () -> content(pay) instanceof WebView && "https://h5.example/pay".equals(url(content(pay))));

        InvokeUi.invokeMemberActivity(game, 1, UserManager.getInstance().getUserInfo().getAccess_token(), 1);
        View members = root(open(MemberActivity.class));
        shown(members, "zw_res4_member_list");
        assertEquals("默认登录", text(members, "zw_res4_member_default"));
        assertEquals("创建小号", text(members, "zw_res4_member_create"));
    }

    /** Starts the game and logs in with the quick account. */
    private ExampleGameActivity loggedIn() throws InterruptedException {
        ExampleGameActivity game = startGame();
        loginThroughScreens(game);
        return game;
    }

    /** Logs in on the next login screen with the quick account, until the SDK holds the user. */
    private void loginThroughScreens(ExampleGameActivity game) throws InterruptedException {
        quickLogin(game, true, "13800000000");
        waitFor("logged-in user", () -> UserManager.getInstance().getUserInfo() != null);
    }

    private void commonPage(String title, String url) {
        View root = root(open(CommonWebviewActivity.class));
        assertEquals(title, text(root, "zw_float_btn_account_title"));
        assertEquals(url, url(shown(root, "zw_common_webview")));
    }

    private static void tab(Activity activity, String text) {
        viewWithText(root(activity), text).performClick();
        idle();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The view of the fragment the container shows. */
    private static View page(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        fail("no page shown in " + activity);
        return null;
    }

    /** The views with these id names under root, each asserted shown; returns the first. */
    private static View shown(View root, String... idNames) {
        View first = null;
        for (String idName : idNames) {
            View view = root.findViewById(UIManager.getID(root.getContext(), idName));
            assertNotNull(idName, view);
            assertTrue(idName + " shown", view.isShown());
            first = first == null ? view : first;
        }
        return first;
    }

    private static View tagged(View root, String tag) {
        View view = root.findViewWithTag(tag);
        assertNotNull(tag, view);
        assertTrue(tag + " shown", view.isShown());
        return view;
    }

    private static String text(View root, String idName) {
        return ((TextView) shown(root, idName)).getText().toString();
    }

    private static String url(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }
}
