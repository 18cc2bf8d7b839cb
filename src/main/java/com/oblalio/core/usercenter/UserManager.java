/*
 * Keeps the logged-in user's UnionUserInfo in one holder that getInstance creates on its first
 * call, under the class lock, so concurrent callers share one instance.
 */
package com.oblalio.core.usercenter;

import com.oblalio.core.common.bean.UnionUserInfo;

/**
 * Holds the logged-in user; null before the first login.
 */
public class UserManager {

    private static UserManager sInstance;

    private UnionUserInfo userInfo;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        // Passing null clears the user, and HongBaoFloatView then skips tapActivity.
        this.userInfo = userInfo;
    }
}
