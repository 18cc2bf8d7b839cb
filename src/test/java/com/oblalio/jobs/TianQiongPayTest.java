/*
 * Calls TianQiongPayManager.createPayOrder with order parameters parsed from JSON and reads what
 * the callback reports. It checks both the success answer (order sn and pay page URL) and the
 * failure for a zero amount.
 */
package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.oblalio.core.tianqiong.TianQiongPayManager;
import com.oblalio.core.tianqiong.TianQiongPayManager.TianQiongOrderParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TianQiongPayManager.createPayOrder against the pay SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TianQiongPayTest {

    /** Orders with the platform's PayOrderParams for this amount (as PayManager reads them); returns the answer. */
    private static String order(int amount) {
        TianQiongPayManager tq = TianQiongPayManager.getInstance();
        // Both must be non-empty, since TQSDK fails any order whose app id or client secret is
        // empty.
        tq.tqAppId = "tq_app_10001";
        tq.client_secret = "tq_secret_10001";
        // useCompanyOrder 1 makes TQSDK reuse companyOrderId as its order sn, so the expected
        // answer is fixed.
        String json = "{gameOrderId:'cp1',userId:'10001',roleId:'r1',roleName:'勇者',productId:'gem60',"
                + "productName:'60钻石',serverId:'s1',serverName:'s1',zfAmount:" + amount + ",payChannelId:0,"
                + "companyOrderId:'ZW17000000000001',companyNotifyUrl:'',tp:'',syncNotifyUrl:'',cancelUrl:'',useCompanyOrder:1}";
        // A one-slot array lets the anonymous callback hand its result back to this method.
        String[] answer = new String[1];
        tq.createPayOrder(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, TianQiongOrderParams.class),
                new TianQiongPayManager.PayOrderCallback() {
                    @Override
                    public void onSuccess(String orderId, String url) {
                        answer[0] = orderId + " " + url;
                    }

                    @Override
                    public void onFailure(String msg) {
                        answer[0] = "failed " + msg;
                    }
                });
        // TQSDK posts every answer to the main looper, so answer[0] stays null until the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void createPayOrderAnswersOrderSnAndPayUrl() {
        // Amount 600 passes the amount check, and both the sn and the URL carry the company order
        // id.
        assertEquals("ZW17000000000001 https://pay.tq.example/pay?sn=ZW17000000000001", order(600));
    }

    @Test
    public void zeroAmountFails() {
        // TQSDK rejects money of zero or less with this reason, and the callback prefixes it with
        // "failed".
        assertEquals("failed 金额必须大于0", order(0));
    }
}
