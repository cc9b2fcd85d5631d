/*
 * Serializable record of a purchase as returned by a third-party store: order and purchase IDs,
 * package, product, time, payload, state codes, signature, token and original JSON. It also
 * carries a local consume status and timestamp. The platform is fixed by the constructor, and all
 * other fields are set one by one. equals and hashCode key on the store orderId, so two records of
 * the same order compare equal and hash alike in hash-based collections. DeliverInfo pairs a
 * record with a product ID.
 */
package com.lanrato.riversdk.core.purchase.model;

import android.os.Build;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;
import java.util.Objects;

/**
 * 三方商店的购买信息。
 */
public class StorePurchaseData implements Serializable {
    private static final long serialVersionUID = 1389112381290388976L;

    /**
     * 平台
     */
    private PlatformInfo.Platform platform;

    /**
     * 商店订单ID
     */
    private String orderId;

    /**
     * 游戏包名
     */
    private String packageName;

    /**
     * 商店商品ID
     */
    private String productId;

    /**
     * 商店返回的购买时间
     */
    private String purchaseTime;

    /**
     * 开发者负载
     */
    private String developerPayload;

    /**
     * 商店返回的购买ID
     */
    private String purchaseId;

    /**
     * 商店返回的购买状态
     */
    private int purchaseState;

    /**
     * 商店返回的签名
     */
    private String signature;

    /**
     * 续订状态
     */
    private int recurringState;

    /**
     * 商店返回的购买数据的初始JSON
     */
    private String originPurchaseData;

    /**
     * 购买凭证
     */
    private String purchaseToken;

    /**
     * 商品类型，订阅（2）/非订阅（1）
     */
    private String itemType = String.valueOf(PurchaseType.ITEM_TYPE_APP);

    /**
     * 消耗状态
     */
    private int consumeStatus = 0;

    /**
     * 本地记录的时间锚点
     */
    private String timestamp;

    /**
     * Only constructor; the platform has no setter.
     */
    public StorePurchaseData(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    @Override
    public boolean equals(Object o) {
        // Objects of other types, and null, go to Object.equals, which returns false for them.
        if (!(o instanceof StorePurchaseData)) {
            return super.equals(o);
        }

        StorePurchaseData spd = (StorePurchaseData) o;
        // Two records match when both orderIds are non-empty and equal; for example, "A1" and "A1"
        // match. Two records with empty orderIds match only if they are the same object.
        if (StringUtils.isNotEmpty(this.orderId) && StringUtils.isNotEmpty(spd.orderId)) {
            if (this.orderId.equals(spd.orderId)) {
                return true;
            }
        }

        return super.equals(o);
    }

    public int getConsumeStatus() {
        return consumeStatus;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public String getPackageName() {
        return packageName;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getRecurringState() {
        return recurringState;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Hashes only orderId, so records equal by orderId get equal hashes; on KitKat and later
     * Objects.hash also accepts a null orderId.
     */
    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(this.orderId);
        }
        return this.orderId.hashCode();
    }

    public void setConsumeStatus(int consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    /**
     * Text "1" or "2" as in PurchaseType, defaulting to "1".
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginPurchaseData(String originPurchaseData) {
        this.originPurchaseData = originPurchaseData;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    /**
     * Stores the store's raw state code; no mapping happens here.
     */
    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setRecurringState(int recurringState) {
        this.recurringState = recurringState;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The timestamp is text here, unlike the long timestamp in PurchaseProductDetails.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints the signature, token and original JSON in full, along with the other fields.
     */
    @Override
    public String toString() {
        return "StorePurchaseData{" +
                "platform=" + platform +
                ", orderId='" + orderId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", productId='" + productId + '\'' +
                ", purchaseTime='" + purchaseTime + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", purchaseId='" + purchaseId + '\'' +
                ", purchaseState=" + purchaseState +
                ", signature='" + signature + '\'' +
                ", recurringState=" + recurringState +
                ", originPurchaseData='" + originPurchaseData + '\'' +
                ", itemType='" + itemType + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", consumeStatus='" + consumeStatus + '\'' +
                '}';
    }
}
