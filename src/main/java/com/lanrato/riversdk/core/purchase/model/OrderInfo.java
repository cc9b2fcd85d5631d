/*
 * Holds one purchase order: player role and server, game-side and SDK order ids, product and price
 * strings, and a status that moves through the STATUS_ constants. Two instances are equal when
 * they share a non-empty SDK transaction id or a non-empty game-side order id. Because of that
 * rule, hashCode is the same for every instance. Sorting uses the timestamp string, newest first.
 * Apart from status, fields are plain getter/setter pairs with no validation, so callers decide
 * when each value is filled in.
 */
package com.lanrato.riversdk.core.purchase.model;


import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;


/**
 * Comparable is based only on the timestamp string, not on the ids that equals uses, so compareTo
 * returning 0 does not imply equals returning true.
 */
public class OrderInfo implements Comparable<OrderInfo>{

    /**
     * Order lifecycle values held in status; a new instance starts at STATUS_UNSET (-1) until
     * setStatus is called.
     */
    public final static int STATUS_UNSET = -1;
    public final static int STATUS_NEW = 0;
    public final static int STATUS_PAID = 1;
    public final static int STATUS_DONE = 2;

    private String roleId;//角色Id
    private String roleName;//角色名称
    private String roleLevel;//角色等级
    private String serverId;//服务器Id

    private String cpOrderId;//游戏侧订单ID
    private String remark;//订单备注
    /**
     * Defaults to 1 when the caller never sets a trade type.
     */
    private int purchaseType = 1;//交易类型
    private String loginAccount;
    private String userId;//用户id
    private String gpId;
    /**
     * orderId, and the transId through productDesc block below, start as empty strings rather than
     * null, so they print as '' in toString; the other String fields stay null until set.
     */
    private String orderId = "";

    private String productId;//商品ID
    private String sign;//签名
    private String merchantName;//商品名称
    private String timestamp;//时间戳
    private String ext;

    private String transId = "";//sdk 订单号
    private String cpProductId = "";
    private String tagCurrency = "";//币种
    private String tagMoney = "";//商品价格
    private String productDesc = "";//商品描述字段

    private PurchaseProductDetails productDetails;

    /**
     * Kept as a string flag, defaulting to "0"; toString prints it under the label isReward.
     */
    private String reward = "0";//是否是补单
    /**
     * volatile so a status written on one thread is seen by reads on another without extra
     * locking; it does not make read-then-write sequences atomic.
     */
    private volatile int status = STATUS_UNSET;
    private String purchaseMode;//购买模式
    private PlatformInfo.Platform platform;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getTagCurrency() {
        return tagCurrency;
    }

    public void setTagCurrency(String tagCurrency) {
        this.tagCurrency = tagCurrency;
    }

    public String getTagMoney() {
        return tagMoney;
    }

    public void setTagMoney(String tagMoney) {
        this.tagMoney = tagMoney;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public PurchaseProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(PurchaseProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; nothing checks that the value is one of the STATUS_ constants or that it
     * moves forward.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getPurchaseMode() {
        return purchaseMode;
    }

    public void setPurchaseMode(String purchaseMode) {
        this.purchaseMode = purchaseMode;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        // Includes sign and every other field, so anything that logs this string logs them too.
        return "OrderInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", remark='" + remark + '\'' +
                ", purchaseType=" + purchaseType +
                ", loginAccount='" + loginAccount + '\'' +
                ", userId='" + userId + '\'' +
                ", gpId='" + gpId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", sign='" + sign + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", ext='" + ext + '\'' +
                ", transId='" + transId + '\'' +
                ", cpProductId='" + cpProductId + '\'' +
                ", tagCurrency='" + tagCurrency + '\'' +
                ", tagMoney='" + tagMoney + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productDetails=" + productDetails +
                ", isReward='" + reward + '\'' +
                ", status=" + status +
                ", purchaseMode='" + purchaseMode + '\'' +
                ", platform=" + platform +
                '}';
    }

    /**
     * 判断是否是同一笔订单
     */
    @Override
    public boolean equals(Object o) {
        // Object.equals is identity, and o cannot be this here, so any non-OrderInfo argument,
        // including null, gives false.
        if (!(o instanceof OrderInfo)) {
            return super.equals(o);
        }

        OrderInfo target = (OrderInfo) o;
        String targetTransactionId = target.getTransId();
        String targetCPOrderId = target.getCpOrderId();

        // The SDK transaction id wins first: with transId "t1" on both sides the orders match even
        // if their cpOrderId values differ.
        if (StringUtils.isNotEmpty(targetTransactionId) && StringUtils.isNotEmpty(transId) && transId.equals(targetTransactionId)) {
            return true;
        }

        // Fallback on the game-side id: A{transId "", cpOrderId "c1"} equals B{transId "t9",
        // cpOrderId "c1"}, because the empty transId skips the first test.
        if (StringUtils.isNotEmpty(targetCPOrderId) && StringUtils.isNotEmpty(cpOrderId) && cpOrderId.equals(targetCPOrderId)) {
            return true;
        }

        return false;
    }

    /**
     * With a constant hash, every instance falls in the same bucket of a HashMap or HashSet, so
     * each lookup runs equals against every entry there.
     */
    @Override
    public int hashCode() {
        // equals 只要 sdk 订单号或游戏侧订单号任一相同即判定相等，哈希值必须与两者都无关
        return 0;
    }

    @Override
    public int compareTo(OrderInfo orderInfo) {
        // A null argument sorts this order after it.
        if(orderInfo == null){
            return 1;
        }

        // If either timestamp is empty, the result is 1 whichever side is empty, so this instance
        // is placed after the other.
        if(!StringUtils.isNotEmpty(this.timestamp) || !StringUtils.isNotEmpty(orderInfo.getTimestamp())){
            return 1;
        }

        // Arguments are reversed for descending order: this "100" against other "200" gives
        // "200".compareTo("100") > 0, so this sorts later. The comparison is lexicographic, so
        // timestamps need equal length to order numerically.
        return orderInfo.getTimestamp().compareTo(this.timestamp);
    }
}
