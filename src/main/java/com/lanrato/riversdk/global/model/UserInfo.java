/*
 * Holds one player's game details: server name and id, avatar, role name, user id and login
 * account. All six are strings, set together by the constructor and changed one at a time through
 * setters.
 */
package com.lanrato.riversdk.global.model;

public class UserInfo {
    private String  serverName;
    private String  serverId;
    private String  avatar;
    private String  roleName;
    private String  userId;
    private  String loginAccount;

    /**
     * There is no no-argument constructor, so every instance is built with all six values in this
     * order; with six adjacent String parameters, a swapped pair still compiles.
     */
    public UserInfo(String serverName, String serverId,  String avatar, String roleName, String userId, String loginAccount) {
        this.serverName = serverName;
        this.serverId = serverId;
        this.avatar = avatar;
        this.roleName = roleName;
        this.userId = userId;
        this.loginAccount = loginAccount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // The output is labelled JsUserInfo rather than UserInfo, and null fields print as the
        // word null.
        return "JsUserInfo{" +
                "serverName='" + serverName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", roleName='" + roleName + '\'' +
                ", userId='" + userId + '\'' +
                ", loginAccount='" + loginAccount + '\'' +
                '}';
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
