/*
 * Stand-in for the host SDK that loads this plug-in; not the real SDK.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Role data the game reports with a Report kind.
 */
public class RoleMessage {
    private String serverId;
    private String roleId;
    private String roleName;
    private int level;
    private int turnLevel;
    private long battlePower;
    private int vipLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Reincarnation ("转生") level, shown before the plain level. */
    public int getTurnLevel() {
        return turnLevel;
    }

    public void setTurnLevel(int turnLevel) {
        this.turnLevel = turnLevel;
    }

    public long getBattlePower() {
        return battlePower;
    }

    public void setBattlePower(long battlePower) {
        this.battlePower = battlePower;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
