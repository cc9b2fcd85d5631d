/*
 * Holds a user's account-binding data: a list of per-platform bind entries, the list of supported
 * platform codes, a login path and a UserInfo. The fields are public and also have getters and
 * setters.
 */
package com.lanrato.riversdk.global.model;

import java.util.List;

public class BindInfo {
    /**
     * Two-letter platform codes named after the login providers.
     */
    public static final String FACEBOOK = "fb";
    public static final String GOOGLEPLAY = "gp";
    public static final String GAMECENTER = "gc";
    public static final String MIGRATE_CODE = "mg";
    public static final String ANYNOMOUS = "am";
    public static final String TWITTER = "tw";
    public static final String LINE = "ln";
    public static final String NAVER = "nv";
    public static final String HUAWEI = "hw";

    public List<PlatBindInfo> bind_info;
    public List<String> bind_support;
    public String  loginPath;
    public UserInfo userInfo;

    public BindInfo() {
    }

    public List<PlatBindInfo> getBind_info() {
        return bind_info;
    }

    public List<String> getBind_support() {
        return bind_support;
    }

    public String getLoginPath() {
        return loginPath;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setBind_info(List<PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }

    public void setBind_support(List<String> bind_support) {
        this.bind_support = bind_support;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Leaves bind_support and userInfo null; callers must set them before reading them.
     */
    public BindInfo(List<PlatBindInfo> bind_info, String loginPath){
        this.bind_info = bind_info;
        this.loginPath  = loginPath;
    }
}
