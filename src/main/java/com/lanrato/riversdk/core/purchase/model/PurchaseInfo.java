/*
 * Serializable request describing one in-game purchase: the player's role and server, the SDK and
 * CP product IDs, the CP order ID, and display fields such as price text and currency.
 * Constructors cover several call shapes, and the remaining fields come from setters, as
 * PurchaseUtils does when it fills account data or copies an OrderInfo back into a request. String
 * fields such as cpProductId, tagCurrency and transId start as "", isReward as "0", purchaseType
 * as 1 and purchaseMode as REWARD. The role and account fields and platform start as null. isVaild
 * checks the minimum a purchase needs.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;

/**
 * 游戏订单信息。
 */
public class PurchaseInfo implements Serializable {
    /**
     * Changing this value makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 138912381290388976L;

    /**
     * 0：未补单 1：补单商品
     */
    public static final String REWARD = "1";

    /**
     * 我方自定义的渠道号：第三宣传页面
     */
    public static final String CHANNELSOURCE_THIRDPAGE = "thirdPage";

    /*渠道标识：默认*/
    public static final String CHANNELSOURCE_0 = "0";

    /**
     * 登录账号
     */
    private String loginAccount;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 游戏角色ID
     */
    private String roleId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 角色等级
     */
    private String roleLevel;

    /**
     * 角色所在区服ID
     */
    private String serverId;

    /**
     * 我方商品ID
     */
    private String productId;

    /**
     * CP订单ID
     */
    private String cpOrderId;

    /**
     * CP商品ID
     */
    private String cpProductId = "";

    /**
     * 商品备注
     */
    private String remark;

    /**
     * 是否是补单商品 【1：是补单商品 0：非补单商品】
     */
    private String isReward = "0";

    /**
     * 商品品类 (普通商品->1 订阅商品->2) 默认为1
     */
    private int purchaseType = 1;

    /**
     * 渠道标识，默认值为0
     */
    private String channelSource = "0";

    /**
     * 商品的货币标识
     */
    private String tagCurrency = "";

    /**
     * 商品的显示价格
     */
    private String tagMoney = "";

    /**
     * 商品描述
     */
    private String productDesc = "";

    /*
     * 外部传入的事务ID，有值时直接使用，不再生成
     */
    private String transId = "";

    /**
     * 是否开启限额管控
     */
    private boolean openLimited = false;

    /**
     * 购买模式
     */
    private String purchaseMode = PurchaseInfo.REWARD;

    /**
     * 平台
     */
    private PlatformInfo.Platform platform;

    /**
     * Seven-argument form; fields not passed keep their declared defaults, and purchaseType is set
     * to 1 explicitly.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String remark) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
        this.purchaseType = 1;
    }

    /**
     * Same as the seven-argument form, then overrides isReward; passing null replaces the "0"
     * default with null.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId,
                        String remark, String isReward) {
        this(roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark);
        this.isReward = isReward;
    }

    /**
     * Takes the product category as an int last argument. The overload whose last argument is a
     * String is the isReward variant, so passing a quoted "2" selects that one instead.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId,
                        String cpOrderId, String remark, int purchaseType) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
        this.purchaseType = purchaseType;
    }

    /**
     * Adds cpProductId before remark; a null cpProductId overwrites the "" default.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId,
                        String cpOrderId, String cpProductId, String remark, int purchaseType) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.remark = remark;
        this.purchaseType = purchaseType;
    }

    /**
     * Fullest form, with purchaseType first and the display fields tagCurrency, tagMoney and
     * productDesc; loginAccount, userId, transId and platform still need setters.
     */
    public PurchaseInfo(int purchaseType, String roleId, String roleName, String roleLevel, String serverId, String productId,
                        String cpOrderId, String cpProductId, String tagCurrency, String tagMoney, String productDesc, String remark) {
        this.purchaseType = purchaseType;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.tagCurrency = tagCurrency;
        this.tagMoney = tagMoney;
        this.productDesc = productDesc;
        this.remark = remark;
    }

    /**
     * Used by PurchaseUtils.toPurchaseInfo, which then sets each copied field through setters.
     */
    public PurchaseInfo() { }

    public String getChannelSource() {
        return channelSource;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    /**
     * Null unless setPlatform was called, since no constructor sets it.
     */
    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseMode() {
        return purchaseMode;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getTagCurrency() {
        return tagCurrency;
    }

    public String getTagMoney() {
        return tagMoney;
    }

    /**
     * Returns "" by default; PurchaseUtils.buildTransId treats any non-empty value as an ID to
     * reuse instead of generating one.
     */
    public String getTransId() {
        return transId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOpenLimited() {
        return openLimited;
    }

    /**
     * Returns the String flag, not a boolean: "0" by default, and REWARD ("1") for a reward order.
     */
    public String isReward() {
        return isReward;
    }

    /**
     * True only when roleId, roleLevel, serverId, productId and cpOrderId are all non-empty;
     * roleName, the account fields and remark are not checked. For example, a request with
     * serverId "" fails even if everything else is set.
     */
    public boolean isVaild() {
        return StringUtils.isNotEmpty(roleId) &&
                StringUtils.isNotEmpty(roleLevel) &&
                StringUtils.isNotEmpty(serverId) &&
                StringUtils.isNotEmpty(productId) &&
                StringUtils.isNotEmpty(cpOrderId);
    }

    public void setChannelSource(String channelSource) {
        this.channelSource = channelSource;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setOpenLimited(boolean openLimited) {
        this.openLimited = openLimited;
    }

    public void setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * purchaseMode is not copied by buildOrderInfo, which always sets REWARD on the order.
     */
    public void setPurchaseMode(String purchaseMode) {
        this.purchaseMode = purchaseMode;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Sets the field read by isReward(); the field comment expects "1" or "0", but any string is
     * stored.
     */
    public void setReward(String reward) {
        isReward = reward;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setTagCurrency(String tagCurrency) {
        this.tagCurrency = tagCurrency;
    }

    public void setTagMoney(String tagMoney) {
        this.tagMoney = tagMoney;
    }

    /**
     * A non-empty value set here makes buildTransId return it unchanged.
     */
    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints every field, including loginAccount and userId, but leaves out openLimited.
     */
    @Override
    public String toString() {
        return "PurchaseInfo{" +
                "loginAccount='" + loginAccount + '\'' +
                ", userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", productId='" + productId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", cpProductId='" + cpProductId + '\'' +
                ", remark='" + remark + '\'' +
                ", isReward='" + isReward + '\'' +
                ", purchaseType=" + purchaseType +
                ", channelSource='" + channelSource + '\'' +
                ", tagCurrency='" + tagCurrency + '\'' +
                ", tagMoney='" + tagMoney + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", transId='" + transId + '\'' +
                ", purchaseMode='" + purchaseMode + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
