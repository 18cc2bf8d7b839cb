package com.oblalio.core.status;

import com.oblalio.core.common.bean.MoreAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts offered when one login matches several accounts (more_account_login).
 */
public class SDKMoreAccountManager {

    public static boolean moreAccountLogin;

    /**
     * Never null; empty unless the last login answered with an account list.
     */
    public static List<MoreAccountInfo> moreAccountInfoList = new ArrayList<>();
}
