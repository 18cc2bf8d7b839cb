/*
 * Lays out a vertical column of buttons, each running one plug-in call, then hands the plug-in the
 * application, the login and logout callbacks and onCreate before starting init. Login starts only
 * from the init-finished callback. A SUCCESS login stores the auth info and posts its code to the
 * host token endpoint on an OkHttp worker thread. The answer's access_token and user_id go back to
 * plugin.initUserInfo on the UI thread. Every callback adds a line to reports, which ExampleRun
 * prints.
 */
package example.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.FxResult;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.lanneza.third.fx.xinwan.XinWanPlugins;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An example game activity doing the host SDK's part, and no more: it creates the plug-in,
 * forwards the lifecycle to it, starts init and login, exchanges the login code for the access
 * token at the platform (as the host's server does) and offers the plug-in's other calls as
 * buttons. Not part of the SDK.
 */
public class ExampleGameActivity extends Activity {

    /**
     * One plug-in instance per activity, used by every button, callback and lifecycle override
     * below.
     */
    public final XinWanPlugins plugin = new XinWanPlugins();

    /** What the plug-in reported back to the host, in order. */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    /**
     * Set only by a SUCCESS login, so it stays null until then; volatile so that write is visible
     * to threads other than the one the login callback ran on.
     */
    public volatile FxAuthInfo authInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // The pay params are built again on each click, so every click carries a new trade number.
        addButton(buttons, "支付", () -> plugin.pay(this, samplePayParams(), (result, msg) -> report("pay " + result + " " + msg)));
        // One button per Report constant, labelled with its name, each sending the same sample
        // role.
        for (Report report : Report.values()) {
            addButton(buttons, report.name(), () -> plugin.reportedData(report, sampleRole()));
        }
        addButton(buttons, "注销", () -> plugin.logout(false));
        addButton(buttons, "切换账号", () -> plugin.switchingAccount(this));
        addButton(buttons, "SDK信息", () -> plugin.getSDkInfo((success, info, msg) -> report("sdkInfo " + success + " imei=" + info.getImei())));
        addButton(buttons, "退出", () -> plugin.exitApp(this));
        setContentView(buttons);

        // The callbacks are registered before init, and so before the login that init's callback
        // starts, so no login or logout result can arrive unhandled.
        plugin.initApplication(getApplication());
        plugin.setLoginCallback(this::onLoginResult);
        plugin.setLogoutCallback(() -> report("logout"));
        plugin.onCreate(this, savedInstanceState);
        // The login screen can only open after init reports finish, which is what ExampleRun waits
        // for.
        plugin.init(this, new FxInitConfig(), () -> {
            report("initFinish");
            plugin.login(this);
        });
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    /**
     * Called from the UI thread and from OkHttp's callback thread, which is why reports is a
     * CopyOnWriteArrayList.
     */
    private void report(String line) {
        System.out.println("host <- plug-in: " + line);
        reports.add(line);
    }

    /**
     * Every result is logged, but only SUCCESS keeps the auth info and starts the code exchange;
     * other results stop here.
     */
    private void onLoginResult(FxResult result, FxAuthInfo info, String msg, boolean retry) {
        report("loginResult " + result + " " + msg + (info == null ? "" : " uid=" + info.getUid()));
        if (result != FxResult.SUCCESS) {
            return;
        }
        authInfo = info;
        exchangeCode(info);
    }

    /** The host's server exchanges the login code for the access token and user id. */
    private void exchangeCode(FxAuthInfo info) {
        // ExampleLauncher sets oblalio.server to the loopback server it started; without that
        // property the fixed default is used.
        String server = System.getProperty("oblalio.server", "https://api.unionsdk.example");
        // JSONObject.quote escapes the code and wraps it in quotes, so code abc gives the body
        // {"code":"abc"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"code\":" + JSONObject.quote(info.getCode()) + "}");
        // enqueue returns at once; onFailure and onResponse run later on an OkHttp thread, not the
        // UI thread.
        new OkHttpClient().newCall(new Request.Builder().url(server + "/hostapi/token").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report("token exchange failed " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not JSON or has no "data" object throws and is reported
                    // below; missing keys inside data read as "" through optString.
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                    // Posted to the UI thread because this callback runs on an OkHttp worker
                    // thread.
                    runOnUiThread(() -> plugin.initUserInfo(ExampleGameActivity.this, data.optString("access_token"), data.optString("user_id"), info.getUid()));
                } catch (Exception e) {
                    report("token exchange failed " + e);
                }
            }
        });
    }

    /**
     * The trade number is "cp" plus the current milliseconds, so clicks in different milliseconds
     * get different numbers.
     */
    public static PlatformPayParams samplePayParams() {
        PlatformPayParams params = new PlatformPayParams();
        params.setCpTradeNo("cp" + System.currentTimeMillis());
        params.setTotalFee(6);
        params.setNotifyUrl("https://game.example/notify");
        params.setProductId("gem60");
        params.setProduct("60钻石");
        params.setProductNumber("1");
        params.setBody("60钻石");
        params.setExchangeRate(10);
        params.setAppRoleId("r1");
        params.setAppRoleName("勇者");
        params.setServerId("s1");
        params.setTp("");
        return params;
    }

    /**
     * Same role id r1 and server s1 as the pay params.
     */
    public static RoleMessage sampleRole() {
        RoleMessage role = new RoleMessage();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setLevel(10);
        role.setVipLevel(1);
        return role;
    }

    @Override
    protected void onStart() {
        super.onStart();
        plugin.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        plugin.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugin.onResume(this);
    }

    /**
     * Teardown callbacks reach the plug-in before super, while setup callbacks reach it after
     * super.
     */
    @Override
    protected void onPause() {
        plugin.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        plugin.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        plugin.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        plugin.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        plugin.onActivityResult(this, requestCode, resultCode, data);
    }
}
