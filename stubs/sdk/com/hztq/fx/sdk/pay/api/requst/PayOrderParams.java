/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay.api.requst;

/**
 * One order request. Only the app id, secret, money, company order sn and useCompanyOrder are
 * read by this stand-in; the rest is carried as given.
 */
public class PayOrderParams {
    private String tqAppId;
    private String tqClientSecret;
    private String gameOrderSn;
    private String userId;
    private String roleId;
    private String roleName;
    private String productId;
    private String productName;
    private String serverId;
    private String serverName;
    /** Amount to pay; must be above 0. */
    private int money;
    private int payChannelId;
    private String companyOrderSn;
    private String companyNotifyUrl;
    private String extra;
    private String syncNotifyUrl;
    private String cancelUrl;
    /** 1: use the company order sn as the TianQiong order sn. */
    private int useCompanyOrder;

    public String getTqAppId() {
        return tqAppId;
    }

    public void setTqAppId(String tqAppId) {
        this.tqAppId = tqAppId;
    }

    public String getTqClientSecret() {
        return tqClientSecret;
    }

    public void setTqClientSecret(String tqClientSecret) {
        this.tqClientSecret = tqClientSecret;
    }

    public void setGameOrderSn(String gameOrderSn) {
        this.gameOrderSn = gameOrderSn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setPayChannelId(int payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getCompanyOrderSn() {
        return companyOrderSn;
    }

    public void setCompanyOrderSn(String companyOrderSn) {
        this.companyOrderSn = companyOrderSn;
    }

    public void setCompanyNotifyUrl(String companyNotifyUrl) {
        this.companyNotifyUrl = companyNotifyUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSyncNotifyUrl(String syncNotifyUrl) {
        this.syncNotifyUrl = syncNotifyUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public int getUseCompanyOrder() {
        return useCompanyOrder;
    }

    public void setUseCompanyOrder(int useCompanyOrder) {
        this.useCompanyOrder = useCompanyOrder;
    }
}
