package com.oblalio.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.testsupport.SdkTestSupport;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import example.host.ExampleGameActivity;

/** Login marks is_login; logout through the plug-in fails before a login and succeeds after. */
public class LogoutTest extends SdkTestSupport {

    @Test
    public void logoutFailsBeforeLoginAndSucceedsAfter() {
        ExampleGameActivity game = startGame();
        game.plugin.logout(false);
        waitFor("the toast", () -> "没有登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(game.reports.contains("logout"));

        FragmentContainerActivity login = open(FragmentContainerActivity.class);
        View root = login.getWindow().getDecorView();
        TextView account = login.findViewById(UIManager.getID(login, "zw_res2_tv_account"));
        waitFor("the quick account", () -> account.getText().length() > 0);
        ((CheckBox) viewWithText(root, "我已阅读并同意")).setChecked(true);
        viewWithText(root, "进入游戏").performClick();
        assertTrue(waitForReport(game, "loginResult").startsWith("loginResult SUCCESS"));
        assertTrue(PreferenceUtil.getBoolean(app, "is_login"));

        game.plugin.logout(false);
        waitForReport(game, "logout");
        List<String> reports = game.reports;
        assertTrue(reports.toString(), reports.indexOf("loginResult FAILURE 切换账号") == reports.size() - 2);
        assertFalse(PreferenceUtil.getBoolean(app, "is_login"));
    }
}
