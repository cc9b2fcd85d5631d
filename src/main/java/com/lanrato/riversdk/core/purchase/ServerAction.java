package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * Server-side steps of a purchase: placing orders, building request extras, and turning an order
 * id plus product details into OrderInfo. subscribeProduct and purchaseProduct report only through
 * the listener. Compared with LegacyServerAction, the ordering calls take an extras Bundle,
 * buildExtras takes a Bundle instead of a Context, and buildOrder is added.
 */
public interface ServerAction {
    /**
     * 获取服务端支付平台标识
     *
     * @param platform android平台标识
     * @return 返回服务器需要的平台标识
     */
    String getPlatformKey(PlatformInfo.Platform platform);

    /**
     * 订阅支付下单
     *
     * @param activity
     * @param purchaseInfo
     * @param preStorePurchaseData
     * @param extras
     * @param listener
     */
    void subscribeProduct(
            final Activity activity,
            final PurchaseInfo purchaseInfo,
            final StorePurchaseData preStorePurchaseData,
            final Bundle extras,
            final PurchaseListener<DeliverInfo> listener
    );

    /**
     * 产品下单
     *
     * @param activity
     * @param purchaseInfo
     * @param productDetails
     * @param extras
     * @param listener
     */
    void purchaseProduct(
            final Activity activity,
            final PurchaseInfo purchaseInfo,
            final PurchaseProductDetails productDetails,
            final Bundle extras,
            final PurchaseListener<OrderInfo> listener
    );

    /**
     * 构建额外参数
     *
     * @param purchaseInfo
     * @param purchaseData
     * @param productDetails
     * @return
     */
    Map<String, String> buildExtras(
            final PurchaseInfo purchaseInfo,
            final StorePurchaseData purchaseData,
            final Bundle productDetails
    );

    /**
     * 构建订单额外参数
     *
     * @param orderInfo
     * @param purchaseData
     * @return
     */
    Map<String, String> buildOrderExtras(
            final OrderInfo orderInfo,
            final StorePurchaseData purchaseData
    );

    /**
     * 构建订单信息
     *
     * @param purchaseInfo 下单信息
     * @param productDetails 商品详情
     * @return 订单信息
     */
    OrderInfo buildOrder(
            final String orderId,
            final PurchaseInfo purchaseInfo,
            final PurchaseProductDetails productDetails);

}
