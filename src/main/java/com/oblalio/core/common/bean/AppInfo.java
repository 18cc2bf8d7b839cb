/*
 * Gson-mapped app settings bound to snake_case JSON keys. Fields missing from the JSON keep their
 * initializers, so SDK login stays allowed and the package name stays "" rather than null.
 */
package com.oblalio.core.common.bean;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("zw_login")
    private boolean zwLogin = true;//是否允许用SDK登录
    @SerializedName("zw_package_name")
    private String zwPackageName = "";
    /**
     * This field has no annotation, so it maps to the JSON key "icon" and stays null when that key
     * is absent.
     */
    private String icon;

    public String getZwPackageName() {
        return zwPackageName;
    }

    public void setZwPackageName(String zwPackageName) {
        this.zwPackageName = zwPackageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isZwLogin() {
        return zwLogin;
    }

    public void setZwLogin(boolean zwLogin) {
        this.zwLogin = zwLogin;
    }
}
