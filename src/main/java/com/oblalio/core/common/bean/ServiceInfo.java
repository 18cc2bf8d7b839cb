package com.oblalio.core.common.bean;

import com.oblalio.core.utils.EncryptUtil;
import com.oblalio.core.utils.MapUtil;
import com.oblalio.core.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Public parameters and signing of the requests to the platform server.
 */
public class ServiceInfo {

    private ServiceInfo() {
    }

    /**
     * @return a new map of the parameters every request carries, for the caller to add to
     */
    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("time", TimeUtil.unixTimeString());
        params.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        return params;
    }

    /**
     * md5 of "k1=v1&k2=v2..." in key order with the app key appended, as CommonJsInterface.getSign
     * does. "sign", "extra" and nested maps are left out.
     */
    public static String getSign(Map<String, Object> params) {
        Map<String, Object> signParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key.equals("sign") || key.equals("extra") || entry.getValue() instanceof Map) {
                continue;
            }
            signParams.put(key, entry.getValue());
        }
        Map<String, Object> sortMap = MapUtil.sortMapByKey(signParams);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        builder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(builder.toString());
    }

    /**
     * Adds "sign" to the map and returns the same map.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * Adds "sign", then the device data as "extra" (a HashMap, so callers may add to it).
     */
    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params) {
        putSign(params);
        params.put("extra", DeviceInfo.getInstance().getExtraData());
        return params;
    }
}
