/*
 * Provides static pass-throughs to OrderStore for order-resupply records. Each method first checks
 * the store, and when it is null logs a warning and skips the call; reads then return null. The
 * records are SDK orders, addressed by transaction id in the methods named ByTransId, and store
 * purchase data, addressed by store order id (gpOrderId). Callers pass the store on every call, so
 * they need no null check of their own.
 */
package com.lanrato.riversdk.core.resupply.dao;

import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply2.OrderStore;

/**
 * 补单数据读写：补单管理尚未初始化(没有 store)时不读写.
 */
public class OrderDao {
    private static final String TAG = "OrderDao";

    /**
     * Logs on every skipped call, so each dropped read or write leaves its own warning.
     */
    private static boolean missing(OrderStore store) {
        if (store == null) {
            LogHelper.w(TAG, "the order store is not ready!");
            return true;
        }
        return false;
    }

    /** 保存SDK订单 */
    public static void insertOrderInfo(OrderStore store, OrderInfo orderInfo) {
        // With no store the order is not saved, and the caller gets no signal apart from the log
        // line.
        if (!missing(store)) {
            store.insertOrderInfo(orderInfo);
        }
    }

    /** 保存商店支付数据 */
    public static void insertStorePurchaseData(OrderStore store, StorePurchaseData storePurchaseData) {
        if (!missing(store)) {
            store.insertStorePurchaseData(storePurchaseData);
        }
    }

    /** 按流水号删除SDK订单 */
    public static void delOrderInfoByTransId(OrderStore store, String transId) {
        if (!missing(store)) {
            store.delOrderInfoByTransId(transId);
        }
    }

    /** 更新消耗状态 */
    public static void updateConsumeStatusByOrderId(OrderStore store, String gpOrderId, int consumeStatus) {
        if (!missing(store)) {
            store.updateConsumeStatusByOrderId(gpOrderId, consumeStatus);
        }
    }

    /** 按商品和支付时间找回订单 */
    public static OrderInfo matchOrderInfo(OrderStore store, String productId, String purchaseTimestamp) {
        // With no store the result is null without a lookup.
        return missing(store) ? null : store.matchOrderInfo(productId, purchaseTimestamp);
    }

    /** 更新订单中的商品价格 */
    public static void updateProductDetails(OrderStore store, String transId, String productId, String localMoney, String localCurrency) {
        if (!missing(store)) {
            store.updateProductDetails(transId, productId, localMoney, localCurrency);
        }
    }

    /** 按商店订单号删除支付数据 */
    public static void delPurchaseDataByOrderId(OrderStore store, String gpOrderId) {
        if (!missing(store)) {
            store.delPurchaseDataByOrderId(gpOrderId);
        }
    }

    /** 更新支付数据的透传参数 */
    public static void updateDeveloperPayload(OrderStore store, String gpOrderId, String developerPayload) {
        if (!missing(store)) {
            store.updateDeveloperPayload(gpOrderId, developerPayload);
        }
    }

    /** 更新订单状态 */
    public static void updateOrderStatusByTransId(OrderStore store, String transId, int status) {
        if (!missing(store)) {
            store.updateOrderStatusByTransId(transId, status);
        }
    }

    /** 按流水号读取订单，没有时返回 null */
    public static OrderInfo getOrderInfoByTransId(OrderStore store, String transId) {
        // A missing store gives null here, before the emptiness check below.
        OrderInfo orderInfo = missing(store) ? null : store.getOrderInfoByTransId(transId);
        // A record whose transaction id is empty counts as absent. For example, an OrderInfo
        // returned with a blank transId comes back as null.
        return orderInfo == null || TextUtils.isEmpty(orderInfo.getTransId()) ? null : orderInfo;
    }

    /** 更新SDK订单号 */
    public static void updateSDKOrderId(OrderStore store, String transId, String orderId) {
        if (!missing(store)) {
            store.updateSDKOrderId(transId, orderId);
        }
    }

    /** 按商店订单号读取支付数据 */
    public static StorePurchaseData getPurchaseDataByOrderId(OrderStore store, String gpOrderId) {
        // Unlike getOrderInfoByTransId, the stored record is returned without an emptiness check.
        return missing(store) ? null : store.getPurchaseDataByOrderId(gpOrderId);
    }
}
