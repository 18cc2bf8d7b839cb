/*
 * Implements IUploadToSDKInfo with every upload method empty, so calls such as uploadPayInfo from
 * the order poller send nothing. The public static fields hold values shared process-wide.
 * otherSDKUp builds a signed request with the user's token and the device extra data, adds action,
 * order_no and total_charge, posts it, and only logs the outcome. getSDKParameter always returns
 * an empty string.
 */
package com.oblalio.core.status;

import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * SDKUserInfo.java
 * <p>
 * 活跃统计
 */
public class SDKUserInfo implements IUploadToSDKInfo {
    public static double gameRate = 1.0;
    public static int payCoin;
    public static String payUrl = "https://h5.sdk.example/pay/";
    public static String userId;

    @Override
    public void uploadActivateInfo() {

    }

    @Override
    public void uploadLoginInfo(String gameActor) {

    }

    @Override
    public void uploadRegisterInfo(String account) {

    }

    @Override
    public void uploadPayInfo(String orderNo, int totalFee) {

    }


    /**
     * @param action
     * @param thirdAccount 第三方 uid
     */
    private static void otherSDKUp(String action, String thirdAccount, int totalCharge) {
        UnionUserInfo _unionUser = UserManager.getInstance().getUserInfo();
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // When there is no user or no token, an empty access_token is sent rather than skipping
        // the request.
        params.put("access_token",
                _unionUser != null && _unionUser.getAccess_token() != null ? _unionUser.getAccess_token() : "");

        // Signing happens before extra is put into the returned map.
        Map<String, Object> signedParams = ServiceInfo.putSign(params);

        HashMap<String, Object> extraData = DeviceInfo.getInstance().getExtraData();

        extraData.put("os_type", 1);
        extraData.put("sdk", "");
        extraData.put("other_sdk_version", "");

        extraData.put("action", action);
        // The order_no field is filled from the thirdAccount argument.
        extraData.put("order_no", thirdAccount);
        extraData.put("total_charge", totalCharge);
        signedParams.put("extra", extraData);

        HttpUtil.getInstance().post("https://api.sdk.example/trackapi/othersdk", signedParams
                , new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        // Reading the body consumes it, so it is read only once here, for logging.
                        LogUtil.d("server response message : " + response.body().string());
                    }
                });
    }

    public static String getSDKParameter() {
        return "";
    }
}
