/*
 * Checks that logout through the plug-in fails with a toast before any login, and succeeds after a
 * quick login, which sets is_login and then clears it.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.testsupport.SdkTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import example.host.ExampleGameActivity;

/** Login marks is_login; logout through the plug-in fails before a login and succeeds after. */
public class LogoutTest extends SdkTestSupport {

    @Test
    public void logoutFailsBeforeLoginAndSucceedsAfter() throws Exception {
        ExampleGameActivity game = startGame();
        game.plugin.logout(false);
        waitFor("the toast", () -> "没有登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(game.reports.contains("logout"));

        quickLogin(game, true, "13800000000");
        assertTrue(PreferenceUtil.getBoolean(app, "is_login"));

        game.plugin.logout(false);
        waitForReport(game, "logout");
        List<String> reports = game.reports;
        // After logout, the first account-switch FAILURE report must sit second to last; an
        // earlier duplicate would move indexOf and fail the check.
        assertTrue(reports.toString(), reports.indexOf("loginResult FAILURE 切换账号") == reports.size() - 2);
        assertFalse(PreferenceUtil.getBoolean(app, "is_login"));
    }
}
