/*
 * Holds a product ID together with the store purchase record for it. Both are set through the
 * constructors or setters and may stay null, and toString prints only the product ID.
 */
package com.lanrato.riversdk.core.purchase.model;

public class DeliverInfo {
    private String productId;
    private StorePurchaseData purchaseData;

    public DeliverInfo() {
    }

    public String getProductId() {
        return productId;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }

    @Override
    public String toString() {
        return "DeliverInfo{" +
                "productId='" + productId + '\'' +
                '}';
    }

    public DeliverInfo(String productId) {
        this.productId = productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseData(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
