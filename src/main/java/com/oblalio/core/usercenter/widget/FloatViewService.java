/*
 * A bound service that owns two floating views, a FloatView and a HongBaoFloatView, and picks
 * between them by the static floatType (1 for FloatView, any other value for HongBaoFloatView).
 * Clients bind through the static bindService, which stores the context that onBind later uses to
 * build both views, and then drive the service through FloatViewServiceBinder. An EventBus
 * HeartbeatEvent starts or stops a repeating heartbeat request to AccountManager. The reply can
 * log the user out, open a real-name prompt through reflection, show a tip, or upload order and
 * register reports. An accelerometer listener, once registered, shows the FloatView on a shake.
 */
package com.oblalio.core.usercenter.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.HeartbeatBean;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.TaskInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.status.PayOrderInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

public class FloatViewService extends Service {
    public static int iconPosition;
    /**
     * Chooses the view used by showFloat, setIconActivityParams, closeActivity and
     * updateIconPosition. It is static, so it is shared and set from outside the service.
     */
    public static int floatType = 1;
    /**
     * mRunnable checks this before it sends a heartbeat. Any event clears it, a heartbeat event
     * sets it again, and logout and pause replies clear it.
     */
    private boolean showHeartbeat = true;
    private FloatView mFloatView;
    private HongBaoFloatView mHongBaoFloatView;
    /**
     * Both handlers use the looper of the thread that builds the service. mHandler runs the
     * immediate first heartbeat and oHandler runs the delayed and periodic ones, so stopping the
     * cycle means removing mRunnable from both.
     */
    private Handler mHandler = new Handler(), oHandler = new Handler();
    private UnionUserInfo mUnionUserInfo;
    /**
     * Set by bindService. onBind casts it to Activity, and heartbeat replies use it for logout,
     * toasts and the real-name call.
     */
    private static Context mContext;
    private SensorManager sensorManager;
    private SensorEventListener sensorEventListener;
    private Sensor accelerometer;
    private long lastShakeTime = 0; // 防止短时间多次触发
    private static final int SHAKE_TIME_INTERVAL = 500; // ms
    private static final float SHAKE_THRESHOLD = 12.0f; // 加速度阈值
    /**
     * Subtracts standard gravity from the length of the acceleration vector, so a device at rest
     * gives about 0. Example: x=0, y=0, z=22 gives 22 − 9.81 ≈ 12.19, which is above 12, so it
     * fires if more than 500 ms have passed since the last shake.
     */
    private void detectShake(float[] values) {
        // 加速度向量长度
        float x = values[0];
        float y = values[1];
        float z = values[2];
        float accelerationSquareSum = (x * x + y * y + z * z);
        float acceleration = (float) Math.sqrt(accelerationSquareSum) - SensorManager.GRAVITY_EARTH;
        if (acceleration > SHAKE_THRESHOLD) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastShakeTime > SHAKE_TIME_INTERVAL) {
                lastShakeTime = currentTime; // 更新上次晃动时间
                onShakeDetected(); // 触发事件处理
            }
        }
    }

    private void onShakeDetected() {
        LogUtil.d("Float View server setIconActivityParams",  "onShakeDetected");
        // Needs mFloatView, which onBind creates and destroyFloat sets to null.
        mFloatView.showFloatView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Both views are rebuilt on each bind from the context stored by bindService, which must
        // be an Activity for this cast.
        mHongBaoFloatView = new HongBaoFloatView(FloatViewService.this, (Activity) mContext);
        mFloatView = new FloatView(FloatViewService.this, (Activity) mContext);
        return new FloatViewServiceBinder();
    }

    /**
     * Clients cast the IBinder they receive straight to this class, which works only when they run
     * in the same process as the service.
     */
    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }

        public void hide() {
            hideFloat();
        }

        public void show() {
            showFloat();
        }

        public void registerSensor() {
            FloatViewService.this.registerSensor();
        }

        public void setIconActivityParams(IconActivityParams iconActivityParams) {
            LogUtil.d("float View Server ->", iconActivityParams.toString());
            FloatViewService.this.setIconActivityParams(iconActivityParams);
        }

        public void closeActivity() {
            FloatViewService.this.closeActivity();
        }

        public void destroyFloat() {
            FloatViewService.this.destroyFloat();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Checked first because EventBus rejects registering a subscriber that is already
        // registered.
        if (!EventBus.getDefault().isRegistered(FloatViewService.this)) {
            EventBus.getDefault().register(FloatViewService.this);
        }
    }

    /**
     * Runs only through the binder's registerSensor. Each call builds a new listener and replaces
     * the field, so onDestroy unregisters only the most recent one.
     */
    public void registerSensor() {
        // 初始化传感器管理器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // 创建传感器事件监听器
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    detectShake(event.values);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };
        // 注册加速度传感器监听
        sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Shows exactly one of the two views and hides the other first. Either view may be null before
     * onBind or after destroyFloat.
     */
    public void showFloat() {
        if (floatType == 1) {
            if (mHongBaoFloatView != null) {
                mHongBaoFloatView.hide();
            }
            if (mFloatView != null) {
                mFloatView.show();
            }
        } else {
            if (mFloatView != null) {
                mFloatView.hide();
            }
            if (mHongBaoFloatView != null) {
                mHongBaoFloatView.show();
            }
        }
    }

    /**
     * Must run after onBind and before destroyFloat, because the chosen view is used without a
     * null check.
     */
    public void setIconActivityParams(IconActivityParams iconActivityParams) {
        LogUtil.d("Float View server setIconActivityParams",  iconActivityParams.toString());
        LogUtil.d("Float View server floatType",  floatType + "a");
        if (floatType == 1) {
            mFloatView.setIconActivityParams(iconActivityParams);
        } else {
            mHongBaoFloatView.setIconActivityParams(iconActivityParams);
        }
    }

    /**
     * When floatType is not 1 nothing happens, since HongBaoFloatView gets neither this call nor
     * the position update.
     */
    public void closeActivity(){
        if (floatType == 1){
            mFloatView.closeActivity();
        }
    }

    public void updateIconPosition(){
        if (floatType == 1){
            mFloatView.updatePosition();
        }
    }

    public void hideFloat() {
        if (mHongBaoFloatView != null) {
            mHongBaoFloatView.hide();
        }
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    /**
     * Set when the cycle is started with a delay, so that the delayed run can clear the older
     * periodic run.
     */
    private Boolean isDelay=false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void heartbeat(HeartbeatEvent heartbeatEvent) {
        JLog.v("心跳","轮播1");
        if (heartbeatEvent != null) {
            showHeartbeat = false;
            if (heartbeatEvent.isHeartbeat()) {
                showHeartbeat = true;
                mHandler.removeCallbacks(mRunnable);
                if(heartbeatEvent.getDelayTime()>0) {
                    isDelay=true;
                    oHandler.postDelayed(mRunnable, heartbeatEvent.getDelayTime());
                }else {
                    oHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 0);
                }
            } else {
                mHandler.removeCallbacks(mRunnable);
                oHandler.removeCallbacks(mRunnable);
            }
        }
    }

    /**
     * Every run reschedules itself for 5 * 60 * 1000 = 300000 ms later on oHandler, even when it
     * sent nothing. Only a non-heartbeat event or the service's destroy stops the cycle.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Read fresh on each run, so heartbeatOption uses the token of the current user.
            mUnionUserInfo = UserManager.getInstance().getUserInfo();
            if (mUnionUserInfo != null && showHeartbeat) {
                JLog.v("心跳","轮询2");
                heartbeatOption();
            }else{
                JLog.v("心跳","轮询3");
            }
            // After a delayed start, oHandler may still hold the earlier five-minute run. Removing
            // all pending runs here leaves only the single run posted next.
            if(isDelay) {
                isDelay = false;
                oHandler.removeCallbacks(mRunnable);
            }
            oHandler.postDelayed(mRunnable, 5 * 60 * 1000);
        }
    };

    private void heartbeatOption() {
        new AccountManager().heartbeat(mUnionUserInfo.getAccess_token(), new UnionCallBack<HeartbeatBean>() {
            @Override
            public void onSuccess(HeartbeatBean heartbeatBean) {
                JLog.v("心跳","轮询4");
                switch (heartbeatBean.getTodo()) {
                    case "logout":
                        showHeartbeat = false;
                        UnionSDK.getInstance().logout(mContext);
                        JLog.v("logout");
                        UiUtil.showLongToastOnUiThread(mContext, heartbeatBean.getTodo_tip());
                        break;
                    case "pause":
                        showHeartbeat = false;
                        try {
                            // The class is looked up by name at run time. If it is absent, the
                            // exception is caught and printed and nothing else happens.
                            Class<?> invokeUiClass = Class.forName("com.sdk.invoke.InvokeUi");
                            Method method = invokeUiClass.getDeclaredMethod("invokeRealName", new Class[]{Context.class, RealNameBean.class, UserInfo.class, UnionUserInfo.class});
                            Object invokeUi = invokeUiClass.newInstance();
                            method.invoke(invokeUi, new Object[]{mContext, new RealNameBean(heartbeatBean.getTodo_tip(), false, false, false), UserDao.getInstance().findAllByTimeOrder().get(0), mUnionUserInfo});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "tip":
                        UiUtil.showLongToastOnUiThread(mContext, heartbeatBean.getTodo_tip());
                        break;
                }
                if (heartbeatBean.getTasks() != null) {
                    for (int i = 0; i < heartbeatBean.getTasks().size(); i++) {
                        TaskInfo taskInfo = heartbeatBean.getTasks().get(i);
                        String order = taskInfo.getData2();
                        if (taskInfo.getType().equals("report_order")) {
                            if (!PayOrderInfo.isInOrder(order))
                                try {
                                    UnionSDK.getInstance().sdkUserInfo.uploadPayInfo(order, Integer.parseInt(taskInfo.getData3()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        } else if (taskInfo.getType().equals("report_register")) {
                            UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Leaves both view fields null, so later show and hide calls do nothing. It also drops the
     * EventBus subscription, but a heartbeat cycle that is already scheduled keeps running until
     * onDestroy.
     */
    public void destroyFloat() {
        if (mHongBaoFloatView != null) {
            mHongBaoFloatView.destroy();
        }
        mHongBaoFloatView = null;
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
        if (EventBus.getDefault().isRegistered(FloatViewService.this)) {
            EventBus.getDefault().unregister(FloatViewService.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending heartbeat runs from both handlers. The unregister below is guarded
        // because destroyFloat may already have done it.
        mHandler.removeCallbacks(mRunnable);
        oHandler.removeCallbacks(mRunnable);
        if (EventBus.getDefault().isRegistered(FloatViewService.this)) {
            EventBus.getDefault().unregister(FloatViewService.this);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * The context is stored before binding because onBind, which runs later, reads it.
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    public static void bindService(Context context, ServiceConnection serviceConnection) {
        mContext = context;
        Intent intent = new Intent(context, FloatViewService.class);
        context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }
}
