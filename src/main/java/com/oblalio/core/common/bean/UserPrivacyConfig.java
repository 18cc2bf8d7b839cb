package com.oblalio.core.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy consent settings (data.user_privacy_config of the UI config answer).
 */
public class UserPrivacyConfig {

    /**
     * Whether the consent screen opens at init until the user agrees.
     */
    @SerializedName("is_open_dialog")
    private boolean openDialog;

    /**
     * Default state of the agreement box on the login form, and whether an earlier agreement is
     * remembered.
     */
    @SerializedName("is_checked")
    private boolean checked;

    @SerializedName("is_checked_remember")
    private boolean checkedRemember;

    /**
     * Whether init asks for the phone-state permission, and how many hours pass before it asks
     * again.
     */
    @SerializedName("request_permissions")
    public boolean requestPermissions;

    @SerializedName("request_permissions_time")
    public long requestPermissionsTime;

    @SerializedName("privacy_list")
    private List<Privacy> privacyList = new ArrayList<>();

    /**
     * Text of the "not agreed" dialog; set from data.dialog_text_tips, empty for the default text.
     */
    private String dialogTextTips = "";

    public UserPrivacyConfig() {
    }

    /**
     * @param openDialog  whether the consent screen opens at init
     * @param privacyUrl  page of the single agreement link
     * @param privacyText text of the single agreement link
     * @param checked     default state of the agreement box
     * @param dialogUrl   not used
     */
    public UserPrivacyConfig(boolean openDialog, String privacyUrl, String privacyText, boolean checked, String dialogUrl) {
        this.openDialog = openDialog;
        this.checked = checked;
        this.privacyList.add(new Privacy(privacyText, privacyUrl));
    }

    public boolean isOpenDialog() {
        return openDialog;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCheckedRemember() {
        return checkedRemember;
    }

    /**
     * @return the agreement links, empty rather than null when the answer has none
     */
    public List<Privacy> getPrivacyList() {
        if (privacyList == null) {
            privacyList = new ArrayList<>();
        }
        return privacyList;
    }

    public String getDialogTextTips() {
        return dialogTextTips;
    }

    public void setDialogTextTips(String dialogTextTips) {
        this.dialogTextTips = dialogTextTips;
    }
}
