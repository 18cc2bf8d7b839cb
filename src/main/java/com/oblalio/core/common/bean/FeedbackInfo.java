package com.oblalio.core.common.bean;

/**
 * Customer-service settings (ctr_service of the init and UI config answers).
 */
public class FeedbackInfo {

    /**
     * Address of the customer-service page.
     */
    private String menu_service_weblink;

    public String getMenu_service_weblink() {
        return menu_service_weblink;
    }

    public void setMenu_service_weblink(String menu_service_weblink) {
        this.menu_service_weblink = menu_service_weblink;
    }
}
