package com.oblalio.core.httpServer;

import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay requests: order creation and the anti-addiction check before paying. Answers use the
 * {"state":1,"data":...} / {"state":0,"msg":"..."} envelope; callbacks run on the OkHttp thread.
 */
public class PayHttpHelper {

    private static PayHttpHelper sInstance = null;

    private PayHttpHelper() {
    }

    public static PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }

        return sInstance;
    }

    /**
     * Creates an order. order_type is added to the params.
     * @param map public params, sign and order
     * @param orderType "1", or "2" on an emulator
     * @param unionCallBack gets the data object: order_no, h5_pay_url and, for tqsdk, PayOrderParams
     */
    public void requestOrder(Map<String, Object> map, String orderType, final UnionCallBack<JSONObject> unionCallBack) {
        map.put("order_type", orderType);
        HttpUtil.getInstance().post("https://api.sdk.example/payapi/order?v=3", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("requestOrder", body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(json.getJSONObject("data"));
                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Anti-addiction check before paying.
     * @param map public params, user_id and sign
     * @param userId the user id, only logged
     * @param unionCallBack gets a Boolean: true means the anti-addiction dialog must be shown
     */
    public void antiAddictionForPay(Map<String, Object> map, final String userId, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post("https://api.sdk.example/payapi/anti_addiction?v=3", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("antiAddictionForPay " + userId, body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int state = json.getInt("state");
                        if (state == 1) {
                            JSONObject data = json.getJSONObject("data");
                            unionCallBack.onSuccess(data.getBoolean("anti_addiction"));
                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }
}
