package com.oblalio.core.server.login;

/**
 * The member hint of the game box answer (data.member_tip).
 */
public class MemberHintBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
