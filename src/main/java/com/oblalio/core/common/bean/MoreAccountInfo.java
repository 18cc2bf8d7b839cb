package com.oblalio.core.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One account of a login that matched several (data.account_list).
 */
public class MoreAccountInfo {

    @SerializedName("login_username")
    private String loginUsername;

    @SerializedName("login_password")
    private String loginPassword;

    public String getLoginUsername() {
        return loginUsername;
    }

    public String getLoginPassword() {
        return loginPassword;
    }
}
