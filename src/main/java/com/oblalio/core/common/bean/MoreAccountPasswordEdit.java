package com.oblalio.core.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One account of a password reset that matched several (data.account_list of forgot_password).
 * Its token lets AccountManager.moreAccountChangePassword apply the new password to the account.
 */
public class MoreAccountPasswordEdit {

    @SerializedName("login_username")
    private String loginUsername;

    @SerializedName("password_token")
    private String passwordToken;

    public String getLoginUsername() {
        return loginUsername;
    }

    public String getPasswordToken() {
        return passwordToken;
    }
}
