package com.oblalio.core.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oblalio.core.utils.LogUtil;

/**
 * The game's SDK settings, read from the manifest meta-data by init.
 */
public class SdkInfo {

    private static SdkInfo sInstance;

    private String appId = "";
    private String unionChannel = "";
    private String unionAppKey = "";
    private String sdkVersion = "";
    private boolean debugEnable;
    private String packageName = "";
    private String lastEditTime = "";
    private String lastPackageTime = "";

    /**
     * Login screen image, set from the activation answer.
     */
    private String gameRight;

    /**
     * Key for the OAID service, set from the UI config answer (oaid_key).
     */
    public String oaidKey;

    private SdkInfo() {
    }

    public static synchronized SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    /**
     * Reads ZW_APPID, ZW_CHANNEL, ZW_APPKEY, ZW_SDK_VERSION, ZW_DEBUG, ZW_LAST_EDIT_TIME and
     * ZW_LAST_PACKAGE_TIME from the application's meta-data; a missing key reads "".
     */
    public SdkInfo init(Context context) {
        packageName = context.getPackageName();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            appId = getMetaData(metaData, "ZW_APPID");
            unionChannel = getMetaData(metaData, "ZW_CHANNEL");
            unionAppKey = getMetaData(metaData, "ZW_APPKEY");
            sdkVersion = getMetaData(metaData, "ZW_SDK_VERSION");
            debugEnable = Boolean.parseBoolean(getMetaData(metaData, "ZW_DEBUG"));
            lastEditTime = getMetaData(metaData, "ZW_LAST_EDIT_TIME");
            lastPackageTime = getMetaData(metaData, "ZW_LAST_PACKAGE_TIME");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("SdkInfo init, no application info: " + e.getMessage());
        }
        return this;
    }

    /**
     * Values that look numeric arrive as Integer or Float, so the value is read untyped.
     */
    private static String getMetaData(Bundle metaData, String key) {
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getAppId() {
        return appId;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public String getUnionAppKey() {
        return unionAppKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLastEditTime() {
        return lastEditTime;
    }

    public String getLastPackageTime() {
        return lastPackageTime;
    }

    public String getGameRight() {
        return gameRight;
    }

    public void setGameRight(String gameRight) {
        this.gameRight = gameRight;
    }
}
