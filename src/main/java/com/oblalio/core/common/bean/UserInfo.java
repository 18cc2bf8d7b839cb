package com.oblalio.core.common.bean;

import java.io.Serializable;

/**
 * What the login, register and account screens send: account and password, or phone number and
 * SMS code, plus the id and token of a logged-in user.
 */
public class UserInfo implements Serializable {

    /**
     * Empty rather than null when unset, since callers test them with isEmpty().
     */
    private String userAccount = "";
    private String password = "";
    private String uid;
    private String token;
    private String telNum;
    private String verifyCode;
    /**
     * The SMS scene the code is asked for (sent as "scene").
     */
    private String unionEvent;
    private String newPassword;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getUnionEvent() {
        return unionEvent;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
