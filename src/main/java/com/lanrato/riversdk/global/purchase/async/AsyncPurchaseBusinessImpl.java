/*
 * Purchase business for the async flow. It assigns AsyncPurchaseRequestRouter as the order
 * handler, which chooses the async parameter builders. It also carries the SDK transaction id
 * between OrderInfo and PurchaseInfo so that id reaches the request maps.
 */
package com.lanrato.riversdk.global.purchase.async;

import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.googleplay.GlobalPurchaseBusinessImpl;

import java.util.Map;

public class AsyncPurchaseBusinessImpl extends GlobalPurchaseBusinessImpl {
    /**
     * super() runs first so that purchaseDao is available when the router is built from it.
     */
    public AsyncPurchaseBusinessImpl() {
        super();
        orderHandler = new AsyncPurchaseRequestRouter(purchaseDao);
    }

    /**
     * Adds the transaction id to the converted PurchaseInfo. If the order or the parent's result
     * is null, the parent's result is returned untouched.
     */
    @Override
    protected PurchaseInfo toPurchaseInfo(OrderInfo pOrderInfo) {
        PurchaseInfo purchaseInfo = super.toPurchaseInfo(pOrderInfo);
        if (pOrderInfo != null && purchaseInfo != null) {
            purchaseInfo.setTransId(pOrderInfo.getTransId());
        }

        return purchaseInfo;
    }

    @Override
    public Map<String, String> buildOrderExtras(OrderInfo pOrderInfo, StorePurchaseData purchaseData) {
        Bundle bundle = new Bundle();
        PurchaseProductDetails lPlatformProductDetails = pOrderInfo.getProductDetails();
        String currencyCode = lPlatformProductDetails == null ? "" : lPlatformProductDetails.getCurrencyCode();
        bundle.putString("localCurrency", currencyCode);

        String priceAmountMicros = lPlatformProductDetails != null ? lPlatformProductDetails.getPriceMicros() : "";
        bundle.putString("localMoney", priceAmountMicros);

        String orderId = pOrderInfo.getOrderId();
        bundle.putString("orderId", orderId);
        bundle.putString("sdkOrderId", pOrderInfo.getTransId());

        return buildExtras(toPurchaseInfo(pOrderInfo), purchaseData, bundle);
    }
}
