package com.oblalio.core.common.bean;

/**
 * One entry of the user centre menu, such as a gift page.
 */
public class UserFunctionBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
