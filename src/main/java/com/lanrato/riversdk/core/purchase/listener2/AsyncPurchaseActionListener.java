/*
 * Extends the purchase listener so that each purchase stage is mirrored into the ResupplyManager
 * order cache and into tracking events. getOrderIdStart builds and saves a local OrderInfo,
 * getOrderIdEnd merges the server's order id into it, queryProductEnd stores the product's price
 * data, consumeEnd either drops the cached order or records the consume status, and
 * handleDeliveryResult writes the final order status back. A failed init or product query calls
 * reportPendingOrder. The stages share the inherited orderInfo, storePurchaseData and failed
 * fields, so a later stage sees what an earlier one set.
 */
package com.lanrato.riversdk.core.purchase.listener2;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.ResupplyManager;

import java.util.HashMap;
import java.util.Map;

public class AsyncPurchaseActionListener extends PurchaseActionListener {

    public static final String LISTENER_TAG2 = "APActionListener";

    public AsyncPurchaseActionListener(Context context, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo, BasePurchaseBusiness business) {
        super(context, platform, purchaseInfo, business);
        // Replaces the base tag so logs written with tag carry LISTENER_TAG2.
        this.setTag(LISTENER_TAG2);
    }

    @Override
    protected void handleDeliveryResult(int code) {
        // Nothing is written until store purchase data exists; then the status derived from code
        // is applied to orderInfo and the order is updated or inserted in the cache.
        if (storePurchaseData == null) {
          return;
        }
        updateOrderStatus(code);
        ResupplyManager.getInstance().updateOrderStatusOrInsert(orderInfo);
    }

    @Override
    protected void trackStage(String stage) {
        // Null objects are recorded as empty strings, so every event carries all three id keys.
        Map<String, Object> params = new HashMap<String, Object>();
        TrackEventUtil.addPurchaseParams(purchaseInfo, params);
        params.put("type", "google");
        params.put("stage", stage);
        params.put("sdkOrderId", orderInfo == null ? "" : orderInfo.getOrderId());
        params.put("sdkTransId", purchaseInfo == null ? "" : purchaseInfo.getTransId());
        params.put("coOrderId", storePurchaseData == null ? "" : storePurchaseData.getOrderId());
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_func", "store", params);
    }

    @Override
    public void consumeEnd(int code, String msg, final StorePurchaseData purchaseData) {
        LogHelper.d("AsyncPurchaseActionListener", "consumeEnd code=" + code + " msg=" + msg + " purchaseData=" + purchaseData);
        LogHelper.d(tag, "consumeEnd timestamp:" + ActivityUtils.getTimestamp());
        // Only the consume status is copied onto the listener's own storePurchaseData, so that
        // object must already be set whenever purchaseData is non-null.
        if (purchaseData != null) {
            storePurchaseData.setConsumeStatus(purchaseData.getConsumeStatus());
        }
        trackStage("consume_end");
        // A non-1 code reports the error and leaves the cached order untouched.
        if (code != 1) {
            reportError(code, msg, "consume_end");
            return;
        }
        // 处理消耗结果,更新订单状态
        int orderStatus = orderInfo == null ? -100 : orderInfo.getStatus();
        if (orderStatus >= 1) {
            failed = true;
            // 清除该失败缓存
            ResupplyManager.getInstance().removeOrderAndPurData(storePurchaseData.getDeveloperPayload(), storePurchaseData.getOrderId());
        } else {
            // 更新补单缓存数据
            ResupplyManager.getInstance().updateConsumeStatus(storePurchaseData);
        }
    }

    @Override
    public void getOrderIdEnd(int code, String msg, OrderInfo serverOrderInfo) {
        LogHelper.d("AsyncPurchaseActionListener", "getOrderIdEnd code=" + code + " msg=" + msg + " serverOrderInfo=" + serverOrderInfo);
        LogHelper.d(tag, "getOrderIdEnd timestamp:" + ActivityUtils.getTimestamp());
        if(failed) {
            LogHelper.d(tag, "getOrderIdEnd purchase was abort!!");
            return;
        }
        // A local order keeps its own fields and takes only the server's order id; without a local
        // order the server's object is adopted whole.
        if (orderInfo == null) {
            // 封装订单数据
            orderInfo = serverOrderInfo;
        } else if (serverOrderInfo != null) {
            // 更新orderId
            orderInfo.setOrderId(serverOrderInfo.getOrderId());
        }
        // The cached order id is changed only when both the transaction id and the order id are
        // non-empty.
        if (orderInfo != null && StringUtils.isNotEmpty(orderInfo.getTransId()) && StringUtils.isNotEmpty(orderInfo.getOrderId())) {
            // 更新缓存的orderId
            ResupplyManager.getInstance().updateSDKOrderIdAsync(orderInfo.getTransId(), orderInfo.getOrderId());
        }
        trackStage("get_orderid_end");
        if (code != 1) {
            reportError(code, msg, "get_orderid_end");
            return;
        }
    }

    @Override
    public void getOrderIdStart(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        // The order is built with an empty order id, to be filled in by getOrderIdEnd, and is
        // cached before the server call so the resupply data exists even if that call never
        // returns.
        super.getOrderIdStart(purchaseInfo, productDetails);
        if (purchaseInfo == null) {
            return;
        }
        // 封装订单数据
        orderInfo = businessImpl.buildOrder("", purchaseInfo, productDetails);
        // 缓存订单数据
        ResupplyManager.getInstance().saveOrderInfo(orderInfo);
    }

    @Override
    public void initEnd(int code, String msg, PurchaseInfo purchaseInfo) {
        super.initEnd(code, msg, purchaseInfo);
        if (code != 1) {
            reportPendingOrder();
        }
    }

    @Override
    public void queryProductEnd(int code, String msg, PurchaseProductDetails productDetails) {
        super.queryProductEnd(code, msg, productDetails);
        if (code != 1 || productDetails == null) {
            reportPendingOrder();
            return;
        }

        // Details for a different product than the purchase's are ignored; matching ones update
        // the in-memory order and, keyed by transaction id, the cached price and currency.
        if (productDetails.getProductId().equals(purchaseInfo.getProductId())) {
            // 更新orderInfo缓存的商品详细数据
            if (orderInfo != null) {
                orderInfo.setProductDetails(productDetails);
            }
            // 更新缓存的查询数据
            ResupplyManager.getInstance().updateProductDetailsAsync(purchaseInfo.getTransId(), productDetails.getProductId(),
                    productDetails.getPriceMicros(), productDetails.getCurrencyCode());
        }
    }

    @Override
    protected void trackFailure(String statusCode, String errorCode, String errorMsg, String stage) {
        Map<String, Object> params = new HashMap<String, Object>();
        // String.valueOf returns the same string, except that a null statusCode becomes the text
        // "null".
        params.put("statusCode", String.valueOf(statusCode));
        params.put("errorCode", errorCode);
        params.put("msg", errorMsg);
        params.put("stage", stage);
        params.put("sdkOrderId", orderInfo == null ? "" : orderInfo.getOrderId());
        params.put("sdkTransId", purchaseInfo == null ? "" : purchaseInfo.getTransId());
        params.put("coOrderId", storePurchaseData == null ? "" : storePurchaseData.getOrderId());
        RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo, platform, params);
    }
}
