package com.oblalio.core.common.bean;

/**
 * One agreement link under the login form: its text and the page it opens.
 */
public class Privacy {

    private String text;
    private String url;

    public Privacy(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
