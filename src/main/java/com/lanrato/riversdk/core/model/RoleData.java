/*
 * Plain holder for one game role's data: server id, role id, role name, level, VIP level, diamonds
 * and castle level, all kept as strings. Each field starts as the empty string, and the
 * constructors and setters overwrite fields exactly as given, including null. The only logic is
 * isInvalid, which looks only at the three fields required by the shortest full constructor.
 */
package com.lanrato.riversdk.core.model;

/**
 *
 * 用户角色信息
 */
public class RoleData {
    /**
     * Defaults are "" rather than null, so a default-constructed RoleData passes isInvalid; only
     * an explicit null from a setter or constructor makes it invalid.
     */
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String vipLevel = "";
    private String diamonds = "";
    private String castleLevel = "";


    /**
     * @return 城堡等级
     */
    public String getCastleLevel() {
        return castleLevel;
    }

    /**
     * @return 钻石数量
     */
    public String getDiamonds() {
        return diamonds;
    }

    /**
     * @return 角色Id
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * @return 等级
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * @return 角色名称
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * @return 服务器Id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * @return 用户VIP等级
     */
    public String getVipLevel() {
        return vipLevel;
    }


    /**
     * @return 数据是否不完整（服务器Id、角色Id或角色名称为null）
     */
    public boolean isInvalid() {
        // Checks for null only, not for empty strings. For example, new RoleData() returns false
        // here, while new RoleData(null, "1", "a") returns true. Role level, VIP level, diamonds
        // and castle level are never checked.
        return serverId == null || roleId == null || roleName == null;
    }

    /**
     * @return String
     */
    @Override
    public String toString() {
        // A field set to null prints as the text null inside the quotes, for example
        // roleId='null', so the output cannot tell null apart from the string "null".
        return "RoleData{"
                + "serverId='" + serverId + '\''
                + ", roleId='" + roleId + '\''
                + ", roleName='" + roleName + '\''
                + ", roleLevel='" + roleLevel + '\''
                + ", vipLevel='" + vipLevel + '\''
                + ", diamonds='" + diamonds + '\''
                + ", castleLevel='" + castleLevel + '\''
                + '}';
    }

    /**
     * @param castleLevel 城堡等级
     */
    public void setCastleLevel( String castleLevel ) {
        this.castleLevel = castleLevel;
    }

    /**
     * @param diamonds 钻石数量
     */
    public void setDiamonds( String diamonds ) {
        this.diamonds = diamonds;
    }

    /**
     * @param mRoleId 角色Id
     *
     */
    public void setRoleId( String mRoleId ) {
        this.roleId = mRoleId;
    }

    /**
     * @param mRoleLevel 等级
     */
    public void setRoleLevel( String mRoleLevel ) {
        this.roleLevel = mRoleLevel;
    }

    /**
     * @param mRoleName 角色名称
     */
    public void setRoleName( String mRoleName ) {
        this.roleName = mRoleName;
    }

    /**
     * @param mServerId 服务器Id
     */
    public void setServerId( String mServerId ) {
        this.serverId = mServerId;
    }

    /**
     * @param mVipLevel 用户Vip等级
     */
    public void setVipLevel( String mVipLevel ) {
        this.vipLevel = mVipLevel;
    }

    public RoleData() {
    }

    /**
     * Fields not passed in, such as roleLevel and vipLevel, keep their "" defaults rather than
     * becoming null.
     */
    public RoleData( String mServerId, String mRoleId, String mRoleName ) {
        this.serverId = mServerId;
        this.roleId = mRoleId;
        this.roleName = mRoleName;
    }

    public RoleData( String mServerId, String mRoleId, String mRoleName, String mRoleLevel ) {
        this.serverId = mServerId;
        this.roleId = mRoleId;
        this.roleName = mRoleName;
        this.roleLevel = mRoleLevel;
    }

    /**
     * The only constructor that sets all seven fields. Its argument order is server, role id, role
     * name, role level, VIP level, diamonds, castle level.
     */
    public RoleData( String mServerId, String mRoleId, String mRoleName, String mRoleLevel,
                     String mVipLevel, String diamonds, String castleLevel ) {
        this.serverId = mServerId;
        this.roleId = mRoleId;
        this.roleName = mRoleName;
        this.roleLevel = mRoleLevel;
        this.vipLevel = mVipLevel;
        this.diamonds = diamonds;
        this.castleLevel = castleLevel;
    }
}
