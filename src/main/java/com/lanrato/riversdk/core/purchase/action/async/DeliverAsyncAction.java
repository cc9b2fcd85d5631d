/*
 * Delivery step for async payment that adds the ordered product's local currency and price to the
 * delivery extras. deliver must be given the order before getExtras runs, or both values stay
 * empty.
 */
package com.lanrato.riversdk.core.purchase.action.async;

import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.action.DeliverAction;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

/**
 * 异步支付的发货：带上下单时商品的本地价格与币种.
 */
public class DeliverAsyncAction extends DeliverAction {

    private OrderInfo orderInfo;

    public DeliverAsyncAction(String actionName) {
        super(actionName);
    }

    /**
     * 设置本次发货对应的订单
     */
    public void deliver(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    protected Bundle getExtras() {
        PurchaseProductDetails details = orderInfo == null ? null : orderInfo.getProductDetails();
        Bundle extras = new Bundle();
        // Empty strings, not null, are written when the order or its product details are missing.
        extras.putString("localCurrency", details == null ? "" : details.getCurrencyCode());
        extras.putString("localMoney", details == null ? "" : details.getPriceMicros());
        return extras;
    }
}
