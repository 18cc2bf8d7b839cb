package com.oblalio.core.common.bean;

import java.io.Serializable;

/**
 * The logged-in user as the game and the pay screens see it.
 * UnionSDK.pay refuses to pay while any field other than union_app_id and union_channel is null,
 * so this class holds only the fields a login fills in.
 */
public class UnionUserInfo implements Serializable {

    private String access_token;
    private String union_user_id;
    private String union_user_account;
    /**
     * Filled from SdkInfo when the pay screens ask PayManager for the user.
     */
    private String union_app_id;
    private String union_channel;
    private boolean vip;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
