/*
 * Holds the values the activation answer passes on: three tt_ fields that can only be written
 * here, and the landscape and portrait login images, which can be written and read.
 */
package com.oblalio.core.common.bean;

/**
 * What the activation answer (sdkinit) hands to the init chain.
 */
public class InitInfoBean {

    /**
     * The tt_ fields have setters but no getters in this class.
     */
    private String tt_app_id;
    private String tt_app_name;
    private String tt_channel;
    /**
     * Login screen images for landscape and portrait (game_right).
     */
    private String horizontalImg;
    private String verticalImg;

    public void setTt_app_id(String tt_app_id) {
        this.tt_app_id = tt_app_id;
    }

    public void setTt_app_name(String tt_app_name) {
        this.tt_app_name = tt_app_name;
    }

    public void setTt_channel(String tt_channel) {
        this.tt_channel = tt_channel;
    }

    public String getHorizontalImg() {
        return horizontalImg;
    }

    public void setHorizontalImg(String horizontalImg) {
        this.horizontalImg = horizontalImg;
    }

    public String getVerticalImg() {
        return verticalImg;
    }

    public void setVerticalImg(String verticalImg) {
        this.verticalImg = verticalImg;
    }
}
