/*
 * Holds the values of the call_login report field, with get translating a UserType into its login
 * channel name.
 */
package com.lanrato.riversdk.core.monitor.constants;

import com.lanrato.riversdk.core.login.model.UserType;

/**
 * 上报call_login 字段中 call_login字段的定义.
 */

public final class CallLoginType {

    public static final String NORMAL = "normal";
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";
    public static final String TWITTER = "twitter";
    public static final String LINE = "line";
    public static final String NAVER = "naver";
    public static final String HUAWEI = "huawei";
    public static final String MIGRATE = "migrate";
    public static final String GUEST = "guest";
    public static final String LOGIN_VIEW = "login_view";//显式登录
    public static final String AUTO_LOGIN = "auto_login";//自动登录

    /**
     * Maps each listed UserType to its channel string; for example, ANYNOMOUS_TYPE gives "guest".
     * Null, or a type not in the switch, gives "", so callers should read "" as unknown.
     * LOGIN_VIEW and AUTO_LOGIN are never returned here.
     */
    public static String get(UserType userType) {
        if (userType != null) {
            switch (userType) {
                case NORMAL_TYPE:
                    return NORMAL;
                case FACEBOOK_TYPE:
                    return FACEBOOK;
                case GOOGLE_TYPE:
                    return GOOGLE;
                case TWITTER_TYPE:
                    return TWITTER;
                case LINE_TYPE:
                    return LINE;
                case NAVER_TYPE:
                    return NAVER;
                case HUAWEI_TYPE:
                    return HUAWEI;
                case MIGRATE_CODE:
                    return MIGRATE;
                case ANYNOMOUS_TYPE:
                    return GUEST;
            }
        }
        return "";
    }
}
