/*
 * Pairs an OrderInfo with a StorePurchaseData as the input for one repair order. Two instances are
 * equal when their store order IDs match or their transaction IDs match, so one pair of matching
 * IDs is enough.
 */
package com.lanrato.riversdk.core.resupply.info;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * @description Repair order data
 */
public class ResupplyInfo {
    private OrderInfo orderInfo;

    private StorePurchaseData storePurchaseData;

    public ResupplyInfo() {

    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }


    public StorePurchaseData getStorePurchaseData() {
        return storePurchaseData;
    }

    @Override
    public boolean equals(Object obj) {
        // Arguments that are not ResupplyInfo fall back to Object.equals, which compares identity.
        if(!(obj instanceof ResupplyInfo)){
            return super.equals(obj);
        }
        ResupplyInfo other= (ResupplyInfo) obj;
        // Equality needs at least one pair of IDs where both sides are present; when neither pair
        // is present the result is false.
        if(other.getStorePurchaseData()!=null && storePurchaseData!=null){
            if(storePurchaseData.getOrderId().equals(other.getStorePurchaseData().getOrderId())){
                return true;
            }
        }
        if(other.getOrderInfo()!=null && orderInfo !=null){
            if(orderInfo.getTransId().equals(other.getOrderInfo().getTransId())){
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ResupplyInfo{\norderInfo=" + orderInfo +
                ",\nstorePurchaseData=" + storePurchaseData +
                "\n}";
    }

    public ResupplyInfo(OrderInfo orderInfo, StorePurchaseData storePurchaseData) {
        this.orderInfo = orderInfo;
        this.storePurchaseData = storePurchaseData;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setStorePurchaseData(StorePurchaseData storePurchaseData) {
        this.storePurchaseData = storePurchaseData;
    }
}
