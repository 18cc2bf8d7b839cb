package com.oblalio.core.status;

/**
 * Reports of activation, login, register and pay events to the SDK's statistics.
 */
public interface IUploadToSDKInfo {

    void uploadActivateInfo();

    void uploadLoginInfo(String gameActor);

    void uploadRegisterInfo(String account);

    void uploadPayInfo(String orderNo, int totalFee);
}
