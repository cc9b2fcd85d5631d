/*
 * User record inside bind info. It adds nothing to UserInfo and passes all six values straight to
 * its constructor.
 */
package com.lanrato.riversdk.global.model;

/**
 * 账号绑定信息里的用户信息（BindInfo 中的 userInfo）
 */
public class BindUserInfo extends UserInfo {

    public BindUserInfo(String serverName, String serverId, String avatar, String roleName, String userId, String loginAccount) {
        super(serverName, serverId, avatar, roleName, userId, loginAccount);
    }
}
