/*
 * Static shortcut that reports whether the UserInfo singleton currently marks a user as logged in.
 */
package com.lanrato.riversdk.core.login.status;

import com.lanrato.riversdk.core.model.UserInfo;

/**
 * 查询当前登录状态
 */
public class LoginStatusHelper {

    public static boolean isLogin() {
        return UserInfo.getInstance().isLoggedIn();
    }
}
