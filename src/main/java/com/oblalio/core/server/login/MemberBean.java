/*
 * Data holder that pairs a member's numeric id with its name. The id stays 0 and the name null
 * until the setters run.
 */
package com.oblalio.core.server.login;

/**
 * A member (sub-account) of the logged-in account.
 */
public class MemberBean {

    private int memberId;
    private String memberName;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
