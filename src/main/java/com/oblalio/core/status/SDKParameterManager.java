package com.oblalio.core.status;

/**
 * Switches the server sends with its answers.
 */
public class SDKParameterManager {

    /**
     * Whether the bind-phone screen may be closed without binding (can_cancel of the bind check).
     * True until the server says otherwise, as when its answer carries no flag.
     */
    public static boolean isCanCancelBindPhoneUi = true;
}
