package com.oblalio.core.common.bean;

/**
 * The activity icon a role report may return for the float window.
 */
public class IconActivityParams {

    /**
     * 1 shows the icon at once, 2 after sum ms, 3 at once and hides it after sum ms.
     */
    private int showType;
    private int type;
    private int sum;
    private boolean butIconClose;
    private String icon;
    private String url;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setButIconClose(boolean butIconClose) {
        this.butIconClose = butIconClose;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
