/*
 * Holds settings for a floating content item: text, a link to open, a colour, click and
 * external-browser flags, a web title and a size. String fields start as "" and the size starts at
 * 260 by 260.
 */
package com.oblalio.core.common.bean;

public class FloatData {

    private String floatContent = "";
    private String floatContentOpenLink = "";
    private String floatContentColor = "";
    private boolean isClick = false;
    private boolean isOpenExternalBrowser = false;
    private String webTitle = "";
    /**
     * These Integer fields are unboxed by getWidth and getHeight, which would throw
     * NullPointerException if a field held null. The int setters can never store null.
     */
    private Integer width=260;
    private Integer height=260;

    /**
     * Prints every field, including the two size values, for logging.
     */
    @Override
    public String toString() {
        return "FloatData{" +
                "floatContent='" + floatContent + '\'' +
                ", floatContentOpenLink='" + floatContentOpenLink + '\'' +
                ", floatContentColor='" + floatContentColor + '\'' +
                ", isClick=" + isClick +
                ", isOpenExternalBrowser=" + isOpenExternalBrowser +
                ", webTitle='" + webTitle + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public boolean isClick() {
        return isClick;
    }

    /**
     * A call such as setClick(true) picks this primitive overload over setClick(Boolean) below.
     */
    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isOpenExternalBrowser() {
        return isOpenExternalBrowser;
    }

    public void setOpenExternalBrowser(boolean openExternalBrowser) {
        isOpenExternalBrowser = openExternalBrowser;
    }

    public String getFloatContent() {
        return floatContent;
    }

    public void setFloatContent(String floatContent) {
        this.floatContent = floatContent;
    }

    public String getFloatContentOpenLink() {
        return floatContentOpenLink;
    }

    public void setFloatContentOpenLink(String floatContentOpenLink) {
        this.floatContentOpenLink = floatContentOpenLink;
    }

    public String getFloatContentColor() {
        return floatContentColor;
    }

    public void setFloatContentColor(String floatContentColor) {
        this.floatContentColor = floatContentColor;
    }

    /**
     * A Boolean view of the same isClick field that isClick() returns.
     */
    public Boolean getClick() {
        return isClick;
    }

    /**
     * This shares isClick with setClick(boolean). Passing null unboxes into the primitive field
     * and throws NullPointerException.
     */
    public void setClick(Boolean click) {
        isClick = click;
    }
}
