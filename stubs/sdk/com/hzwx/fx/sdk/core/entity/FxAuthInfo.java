/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Login result a plug-in hands to the host: the platform's code and user id plus the game and
 * channel settings the host passes on to its server.
 */
public class FxAuthInfo {
    private String code;
    private String uid;
    private String token;
    private String gameId;
    private String gameSecret;
    private String channel;
    private String extInfo;

    public FxAuthInfo(String code, String uid, String token) {
        this.code = code;
        this.uid = uid;
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameSecret() {
        return gameSecret;
    }

    public void setGameSecret(String gameSecret) {
        this.gameSecret = gameSecret;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
