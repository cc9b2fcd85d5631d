/*
 * Immutable value passed for a share reward claim: the server, role id and name, and award id, all
 * set once in the constructor.
 */
package com.lanrato.riversdk.core.share;

/**
 * 分享领奖的角色信息：领奖的服务器、角色及成就(奖励)id
 */
public class ShareAwardInfo {

    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String awardId;

    /**
     * No argument is checked, so any field may be null.
     */
    public ShareAwardInfo(String serverId, String roleId, String roleName, String awardId) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.awardId = awardId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAwardId() {
        return awardId;
    }
}
