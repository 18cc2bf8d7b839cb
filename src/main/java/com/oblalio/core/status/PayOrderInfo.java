/*
 * Polls locally stored pending payment orders against the server until each one is settled.
 * startTimerPayOrderCheck schedules a timer task that reads every stored PayOrderStatus and passes
 * each to checkPay. checkPay sleeps for the current delay, then posts a signed request built from
 * the order's token and number. Its asynchronous response handler either deletes the local record
 * and reports the payment, stores a new delay in time, or deletes a closed order. The static
 * isRunTimer flag is shared by all instances and is cleared only through closeTimer on the
 * instance that started the timer.
 */
package com.oblalio.core.status;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.PayOrderStatus;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.log.JLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayOrderInfo.java
 * <p>
 * 处理支付订单
 */
public class PayOrderInfo {

    /**
     * 标记是否运行计时器
     */
    private static boolean isRunTimer = false;

    private static HashSet<String> oldOrderSet;

    /**
     * 定时器
     */
    private Timer timer;

    private static int WHAT = 0x2001;

    /**
     * 延时时间 (单位:秒)
     */
    private volatile long time = 3;

    /**
     * 是否开启定时器
     */
    public static boolean getIsRunTimer() {
        return isRunTimer;
    }

    /**
     * 开启定时器
     */
    public void startTimerPayOrderCheck() {
        // isRunTimer is static, so across all instances only one timer runs until closeTimer
        // clears the flag.
        if (isRunTimer) {
            return;
        }
        isRunTimer = true;
        timer = new Timer();
        // The first run starts after 1000 ms and later runs every 3000 ms. checkPay sleeps per
        // order, so with two orders and time = 3 one run takes at least 6 s. A Timer runs its
        // tasks on one thread, so runs never overlap; fixed-rate scheduling instead starts late
        // runs back to back to catch up.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Every stored order is checked again on each run, including one whose earlier
                // request has not yet answered, so the same order can be queried more than once.
                List<PayOrderStatus> list = PayOrderStatusDao.getInstance().findAll();
                for (int i = 0; i < list.size(); i++) {
                    LogUtil.d("开始提交订单" + list.get(i).getOrder_no());

                    checkPay(list.get(i));
                }
            }
        }, 1000, 3000);
    }

    /**
     * 订单号是否在本地订单记录中
     *
     * @param orderNo 订单号
     * @return true 在记录中， false 不在记录中
     */
    public static boolean isInOrder(String orderNo) {
        // Linear scan over all stored orders using orderNo.equals, so a null orderNo throws
        // NullPointerException. An empty store gives false.
        List<PayOrderStatus> list = PayOrderStatusDao.getInstance().findAll();
        for (PayOrderStatus item : list) {
            if (orderNo.equals(item.getOrder_no())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查支付状态
     */
    private void checkPay(final PayOrderStatus payOrderStatus) {
        synchronized (this) {
            synchronized (this) {
                try {
                    // Blocks the timer thread for time seconds before each order's request. With
                    // next_time = 5, every later check waits 5 s. An interrupt is only printed,
                    // and the request is still sent.
                    Thread.sleep(time * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
                serverParams.put("access_token", payOrderStatus.getAccount_token());
                // The sign is computed from the map after access_token is added and before extra
                // is added.
                serverParams.put("sign", ServiceInfo.getSign(serverParams));

                HashMap<String, Object> deviceParams = DeviceInfo.getInstance().getExtraData();
                deviceParams.put("out_trade_no", payOrderStatus.getOrder_no());
                serverParams.put("extra", deviceParams);

                HttpUtil.getInstance().post("https://api.sdk.example/payapi/check_order?v=3", serverParams
                        , new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                JLog.v("check_pay", call.toString());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                // The body can be read only once, so the string is kept and reused
                                // for logging and parsing.
                                String result = response.body().string();
                                JLog.v("check_pay", result);
                                try {
                                    // 解析result
                                    JSONObject responseJson = new JSONObject(result);
                                    // The data field is itself a JSON string and is parsed a
                                    // second time. A missing field throws JSONException, which is
                                    // only printed, so the local record stays for the next run.
                                    JSONObject data = new JSONObject(responseJson.getString("data"));
                                    String status = data.getString("status");
                                    // Only HTTP 200 is acted on. For any other code the local
                                    // record is kept and checked again.
                                    switch (response.code()) {
                                        case 200:
                                            if (status.equals("payed")) { // 已付款
                                                String orderNo = data.getString("order_no");
                                                int totalFee = data.getInt("total_fee");
                                                // optBoolean returns false when up_status is absent,
                                                // so a payed order without it stays stored and is
                                                // polled again.
                                                boolean isUpStatus = data.optBoolean("up_status");
                                                JLog.v("check_pay", "success");
                                                // 仅在 up_status 为 true 时删除本地记录并上报
                                                if (isUpStatus) {
                                                    PayOrderStatusDao.getInstance().delete(orderNo);
                                                    // Reports the order number and total_fee taken from
                                                    // the response, not from the local record.
                                                    UnionSDK.getInstance().sdkUserInfo.uploadPayInfo(orderNo, totalFee);
                                                }

                                            } else if (status.equals("doing")) { // 付款中
                                                // The new delay applies to every later checkPay call
                                                // on this instance, not only to this order.
                                                time = data.getLong("next_time");
                                                JLog.v("check_pay", "paying:" + time);
                                            } else if (status.equals("close")) { // 付款失败
                                                JLog.v("check_pay", "faild");
                                                // A closed order is removed by the order_no the
                                                // server returns, and nothing is reported for it.
                                                String orderNo = data.getString("order_no");
                                                // 删除本地订单记录
                                                PayOrderStatusDao.getInstance().delete(orderNo);
                                            }
                                            break;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 关闭计时器
     */
    public void closeTimer() {
        // A closeTimer call on an instance that never started the timer does nothing. Only the
        // starting instance can clear the shared flag.
        if (timer != null) {
            // cancel lets a task that is already running finish. Clearing isRunTimer lets polling
            // be started again afterwards.
            timer.cancel();
            timer = null;
            isRunTimer = false;
        }
    }

}
