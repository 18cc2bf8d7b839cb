package com.oblalio.core.usercenter.widget;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

/**
 * The float menu sent with a login answer when float_menu_type is not 1: its icons and the H5
 * centre it opens. HongBaoFloatView shows it.
 */
public class FloatMenu {

    private boolean auto_slide;
    private String h5_url;
    private String icon;
    private String icon_right;
    private String icon_left;

    public void setAuto_slide(boolean auto_slide) {
        this.auto_slide = auto_slide;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_right(String icon_right) {
        this.icon_right = icon_right;
    }

    public void setIcon_left(String icon_left) {
        this.icon_left = icon_left;
    }

    /**
     * Fetches the menu icon into Picasso's cache, so the float window shows it at once. Safe off
     * the main thread.
     */
    public void initIcon(Context context) {
        if (!TextUtils.isEmpty(icon)) {
            Picasso.with(context).load(icon).fetch();
        }
    }
}
