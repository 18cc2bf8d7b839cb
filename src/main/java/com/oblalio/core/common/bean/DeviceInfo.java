/*
 * Gathers device, telephony, display and app identifiers and assembles them into one map in
 * getExtraData. A lazily created singleton holds the application context: getInstance creates the
 * instance, and init stores the context but returns null if getInstance was never called. Most
 * instance methods go through mContext, so init must run before them. Telephony values are read
 * only when the host's targetSdkVersion is at most 28 and READ_PHONE_STATE is granted; otherwise
 * "UNKNOWN" or "unknown" is used. The public static fields default to "UNKNOWN" or false and are
 * copied into the map as they stand at call time.
 */
package com.oblalio.core.common.bean;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.snail.antifake.deviceid.macaddress.MacAddressUtils;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class DeviceInfo {

    /**
     * Assigned only by getInstance on its first call.
     */
    private static DeviceInfo sInstance;
    public static boolean huaweiAdIsOpen = false;
    public static String oaid = "UNKNOWN";
    public static String  oaid_status = "UNKNOWN";
    public static String  otherSDKOaid = "UNKNOWN";
    public static String ip6Addr = "UNKNOWN";
    private Context mContext;

    /**
     * Returns the singleton with its context set, or null (leaving nothing stored) when
     * getInstance has not run yet.
     */
    public DeviceInfo init(Context context) {
        if (sInstance == null) {
            return null;
        }
        // Storing the application context keeps the singleton from holding on to whatever Activity
        // was passed in.
        mContext = context.getApplicationContext();
        return sInstance;
    }

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public String getAndroidID() {
        try {
            // Any exception, including mContext still being null before init, turns into "".
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. For example, manufacturer "acme" with model "acme X1" gives
        // "Acme X1", while model "X1" gives "Acme X1" built from both parts.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String getDeviceUUID() {
        String uuid = PreferenceUtil.getString(mContext, "uuid");
        // A random UUID is generated and stored only when the lookup yields null, so later calls
        // return that same value until the preference is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtil.putString(mContext, "uuid", uuid);
        }
        return uuid;
    }

    /**
     * targetSdkVersion 不高于 28 时才可获取 IMEI 相关信息
     */
    public boolean isCanTakeImeiInfo() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            // P is API 28. The method also returns true when the package lookup throws, because
            // the catch falls through to the final return.
            if (targetSdkVersion > Build.VERSION_CODES.P) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Three outcomes are possible: "UNKNOWN" when the targetSdk gate or the permission blocks the
     * read or the reflective call fails, "unknown" when the read succeeds but yields null or
     * empty, and otherwise the slot 0 IMEI.
     */
    public String getIMEI() {
        String imei = "UNKNOWN";
        String imei2 = "";
        if (isCanTakeImeiInfo()) {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int checkReadPhoneState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
            if (checkReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                LogUtil.d("getIMEI READ_PHONE_STATE Denied");
            } else {
                LogUtil.d("getIMEI READ_PHONE_STATE Granted");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        @SuppressLint("SoonBlockedPrivateApi")
                        Method method = tm.getClass().getMethod("getImei", int.class);
                        String firstImei = (String) method.invoke(tm, 0);
                        imei2 = (String) method.invoke(tm, 1);
                        // This runs only after both slots are read, so if reading slot 1 throws,
                        // imei stays "UNKNOWN" even when slot 0 was read.
                        imei = firstImei;
                    } catch (Exception e) {
                        // keep the default values when the lookup fails
                    }
                } else {
                    // Below API 21 the only source is getDeviceId.
                    imei = tm.getDeviceId();
                }
            }
            LogUtil.d("imei", "imei=" + imei + ";" + imei2);
            if (imei == null || imei.isEmpty()) {
                imei = "unknown";
            }
        }

        return imei;
    }

    /**
     * Returns an ImeiBean whose fields stay unset when the targetSdk gate or the missing
     * permission blocks the read.
     */
    public ImeiBean getIMEIs() {
        ImeiBean imeiBean = new ImeiBean();
        if (isCanTakeImeiInfo()) {
            String meid;
            String imei1;
            String imei2;
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int checkReadPhoneState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);

            if (checkReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                // no permission
            } else {
                // API 26 and up has public getMeid and getImei(slot), so no reflection is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    meid = tm.getMeid(); //获取meid
                    imei1 = tm.getImei(0); //获取第一个卡槽的imei
                    imei2 = tm.getImei(1); //获取第二个卡槽的imei
                    imeiBean.setMeid(meid);
                    imeiBean.setImei1(imei1);
                    imeiBean.setImei2(imei2);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        @SuppressLint("SoonBlockedPrivateApi")
                        Method method = tm.getClass().getMethod("getImei", int.class);
                        imei1 = (String) method.invoke(tm, 0); //获取第一个卡槽的imei
                        imei2 = (String) method.invoke(tm, 1); //获取第二个卡槽的imei
                        meid = tm.getDeviceId();
                        // The setters run only after all three reads, so a failure in any read
                        // leaves every field of the bean unset.
                        imeiBean.setImei1(imei1);
                        imeiBean.setImei2(imei2);
                        imeiBean.setMeid(meid);
                    } catch (Exception e) {
                        LogUtil.e("extra = " + e.getMessage());
                    }
                } else if (tm != null) {
                    imei1 = tm.getDeviceId();
                    imeiBean.setImei1(imei1);

                }
            }
        }

        return imeiBean;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public Point getDisplay() {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        // The width and height in pixels of the default display, as reported by Display.
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    /**
     * Returns null when the package lookup fails.
     */
    public String getAppName() {
        String appName = null;
        try {
            appName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).applicationInfo.loadLabel(
                    mContext.getPackageManager()).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns "" for null or empty input. Only the first character is changed, so "acme" becomes
     * "Acme" and "ACME" is returned as is.
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    public int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
            // If the package lookup fails, the method returns 1, not 0.
            return 1;
        }
    }

    /**
     * The same gate and fallback text as getIMEI: "UNKNOWN" when blocked, and "unknown" when a
     * permitted read yields null or empty.
     */
    public String getIMSI() {
        String imsi = "UNKNOWN";
        if (isCanTakeImeiInfo()) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            int checkReadPhoneState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
            if (checkReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                LogUtil.d("getIMSI READ_PHONE_STATE Denied");
            } else {
                LogUtil.d("getIMSI READ_PHONE_STATE Granted");
                imsi = telephonyManager.getSubscriberId();
            }
            if (imsi == null || imsi.isEmpty()) {
                imsi = "unknown";
            }
        }

        return imsi;
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    @SuppressWarnings({"WeakerAccess"})
    private HashSet<String> getIMSIs() {

        // Returned empty when the permission is missing.
        HashSet<String> imsiList = new HashSet<>();

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return imsiList;
        }

            // Reads every subscription id from the telephony siminfo provider and maps each one to
            // a subscriber id. Being a set, two subscriptions that both resolve to "UNKNOWN"
            // collapse into one entry.
            Uri uri = Uri.parse("content://telephony/siminfo");
            Cursor cursor = mContext.getApplicationContext().getContentResolver().query(uri, new String[]{"_id"}
                    , "0=0", new String[]{}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int subId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String imsi = getSubscriberId(subId);
                    imsiList.add(imsi);
                }
                cursor.close();
            }
        return imsiList;
    }

    /**
     * 获取imsi
     *
     * @param subId 卡的库中id
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    @SuppressWarnings({"ConstantConditions", "WeakerAccess"})
    private String getSubscriberId(int subId) {
        String imsi = "UNKNOWN";
        if (isCanTakeImeiInfo()) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = null;
            try {
                Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
                // Above API 21 the method takes an int subscription id; at exactly 21 it takes a
                // long. Below 21 neither branch runs, so the result stays "UNKNOWN".
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Method method = telephonyClass.getMethod("getSubscriberId", int.class);
                    subscriberId = (String) method.invoke(telephonyManager, subId);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    Method method = telephonyClass.getMethod("getSubscriberId", long.class);
                    subscriberId = (String) method.invoke(telephonyManager, (long) subId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (subscriberId != null) {
                imsi = subscriberId;
            }
        }

        return imsi;
    }
    /**
     * 获取 MAC 地址
     *
     * @return MAC 地址
     */
    private String getMac() {
        String mac = MacAddressUtils.getMacAddress(mContext);
        // An empty result becomes "UNKNOWN". The equals call needs the helper to return a non-null
        // value.
        if(mac.equals("")){
            mac = "UNKNOWN";
        }
        return mac;
    }
    /**
     * Builds the map of device, app and SDK fields by calling the getters above and reading the
     * public static fields. getDisplay and getIMEIs are called more than once, and each call
     * queries the system again.
     */
    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("android_id", getAndroidID());
        extra.put("app_id", SdkInfo.getInstance().getAppId());
        extra.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        extra.put("screen_size", getDisplay().x + "|" + getDisplay().y);
        extra.put("device_id", getDeviceUUID());
        extra.put("device_name", getDeviceName());
        extra.put("meid", getIMEIs().getMeid());
        extra.put("paysdk", UnionSDK.getInstance().paysdk);
        extra.put("imei", getIMEIs().getImei1());
        extra.put("imei2", getIMEIs().getImei2());
        extra.put("system_version", getSystemVersion());
        extra.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        extra.put("package_name", SdkInfo.getInstance().getPackageName());
        extra.put("application_name", getAppName());
        extra.put("application_version", getVersionCode());
        extra.put("from", "android");
        // A null oaid is sent as "UNKNOWN".
        extra.put("oaid",oaid ==null?"UNKNOWN":oaid);
        extra.put("get_uuid",1);
        extra.put("ip6",ip6Addr);
        extra.put("sdk_model","user2member");
        extra.put("huawei_ad_isOpen", huaweiAdIsOpen);
        extra.put("oaid_status", oaid_status);
        extra.put("other_sdk_oaid", otherSDKOaid);
        // Up to API 28 both IMSIs come from the siminfo set, else only getIMSI plus "UNKNOWN". A
        // HashSet has no defined order, so which value lands in "imsi" and which in "imsi2" is
        // arbitrary. With one entry, imsi2 is "UNKNOWN"; with none, both are.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            List<String> imsiList = new ArrayList<>(getIMSIs());
            if (imsiList.size() >= 2) {
                extra.put("imsi", imsiList.get(0));
                extra.put("imsi2", imsiList.get(1));
            } else if (imsiList.size() == 1) {
                extra.put("imsi", imsiList.get(0));
                extra.put("imsi2", "UNKNOWN");
            } else {
                extra.put("imsi", "UNKNOWN");
                extra.put("imsi2", "UNKNOWN");
            }
        } else {
            extra.put("imsi", getIMSI());
            extra.put("imsi2", "UNKNOWN");
        }
        extra.put("ua",System.getProperty("http.agent"));
        extra.put("mac",getMac());
        boolean is_emulator1 = PreferenceUtil.getBoolean(mContext, "is_emulator1");
        boolean is_emulator2 = PreferenceUtil.getBoolean(mContext, "is_emulator2");
        boolean is_emulator3 = PreferenceUtil.getBoolean(mContext, "is_emulator3");
        LogUtil.d("" + is_emulator1);
        // dtype becomes "2" only when all three stored emulator flags are true; any false flag
        // gives "1".
        if (is_emulator1 && is_emulator2 && is_emulator3) {
            extra.put("dtype","2");
        }else{
            extra.put("dtype","1");
        }
        extra.put("sdk_app_id", SDKUserInfo.getSDKParameter());

        LogUtil.d("extra = " + getIMEIs().toString());
        LogUtil.d("extra_data = " + new Gson().toJson(extra));
        return extra;
    }

}
