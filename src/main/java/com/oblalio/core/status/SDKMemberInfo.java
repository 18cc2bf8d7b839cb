package com.oblalio.core.status;

/**
 * Member (sub-account) state of the current login, shared process-wide.
 */
public class SDKMemberInfo {

    /**
     * Whether the game uses members; set from the init answer (use_member).
     */
    public static boolean useMember;

    /**
     * Account and access token of the main account the members belong to.
     */
    public static String account;
    public static String accessToken;

    /**
     * The member logged in, -1 when none.
     */
    public static int memberId = -1;
    public static String memberName;
}
