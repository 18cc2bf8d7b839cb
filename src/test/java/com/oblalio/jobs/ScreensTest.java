/*
 * Opens SDK screens through InvokeUi and asserts that their named views exist and are shown, that
 * their titles read as expected and that their WebViews load the expected page. Views are looked
 * up by resource id name through UIManager, except the common container's title, which is found by
 * tag. Loaded pages are read from Robolectric's WebView shadow, which records the last URL each
 * WebView loaded.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui.floatview.FeedbackActivity;
import com.oblalio.ui.floatview.WelfareActivity;
import com.oblalio.ui.pay.PayRedirectActivity;
import com.oblalio.ui2.fragment.FeedBackFragment;
import com.oblalio.ui2.fragment.OnekeyLoginFragment;
import com.oblalio.ui2.fragment.ProtocolFragment;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;
import com.sdk.invoke.InvokeUi;

import org.junit.Test;

import example.host.ExampleGameActivity;

/** The InvokeUi screens that no job test opens, each with its views found and its page loaded. */
public class ScreensTest extends SdkTestSupport {

    /**
     * The instance entry points are called on this object; invokeFragmentCommonContainer is static
     * and called on the class.
     */
    private final InvokeUi ui = new InvokeUi();

    /** A stored password without an account opens the one-key login page. */
    @Test
    public void oneKeyLoginPageShows() {
        ExampleGameActivity game = startGame();
        // Consumes that screen so the next open picks up the one invokeMain starts, not this one.
        open(FragmentContainerActivity.class); // the login screen that init opened
        UserInfo user = new UserInfo();
        user.setPassword("secret12");
        ui.invokeMain(game, user);
        // page fails the test if the container holds no OnekeyLoginFragment.
        View page = page(open(FragmentContainerActivity.class), OnekeyLoginFragment.class);
        shown(page, "zw_res2_tv_account", "zw_res2_btn_login", "zw_res2_tv_other_account");
    }

    @Test
    public void webPagesOpen() throws Exception {
        ExampleGameActivity game = loggedIn();
        // Page types 12 and 13 of the common container are expected to show the agreement and the
        // feedback pages.
        commonPage(game, 12, "用户协议", ProtocolFragment.class);
        commonPage(game, 13, "客服反馈", FeedBackFragment.class);

        ui.invokeWelfare(app);
        WelfareActivity welfare = open(WelfareActivity.class);
        assertEquals("福利", text(root(welfare), "zw_res4_title"));
        // Polled rather than asserted once: the URL is compared on each idle until it matches the
        // server's gift page.
        waitFor("welfare page", () -> (server.baseUrl() + "/web/gift").equals(url(shown(root(welfare), "zw_res4_webview"))));

        ui.invokeService(app);
        FeedbackActivity service = open(FeedbackActivity.class);
        assertEquals("客服中心", text(root(service), "zw_res4_title"));
        assertEquals(server.baseUrl() + "/web/service", url(shown(root(service), "zw_res4_webview")));

        // The redirect screen is expected to load the URL it is handed, unchanged.
        ui.invokePayRedirect(game, "https://h5.example/h5pay");
        View redirect = root(open(PayRedirectActivity.class));
        assertEquals("支付", text(redirect, "zw_res4_title"));
        assertEquals("https://h5.example/h5pay", url(shown(redirect, "zw_res4_webview")));
    }

    /** Opens the common container's page of that type and checks its title and that its web view loads. */
    private void commonPage(Activity game, int type, String title, Class<? extends Fragment> fragment) {
        InvokeUi.invokeFragmentCommonContainer(game, type);
        FragmentCommonContainerActivity screen = open(FragmentCommonContainerActivity.class);
        // The title is found by tag here, not by id name as elsewhere.
        assertEquals(title, ((TextView) root(screen).findViewWithTag("zw_res2_title")).getText().toString());
        // Checks only that some URL was loaded, not which one.
        assertNotNull(title + " page loads", url(shown(page(screen, fragment), "zw_res2_webview")));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The views with these id names under root, each asserted shown; returns the first. */
    private static View shown(View root, String... idNames) {
        // With no id names, first stays null and null is returned.
        View first = null;
        for (String idName : idNames) {
            View view = find(root, idName);
            assertNotNull(idName, view);
            assertTrue(idName + " shown", view.isShown());
            // Keeps the first found view; later ones are only checked.
            first = first == null ? view : first;
        }
        return first;
    }

    private static String text(View root, String idName) {
        return ((TextView) shown(root, idName)).getText().toString();
    }

    private static String url(View webView) {
        // The last URL the WebView loaded, or null if it has loaded nothing.
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }
}
