/*
 * Chain for in-app and subscription purchases that decides what happens after each step by its
 * step name. The order step's result is kept in the static orderCache, keyed by the PurchaseInfo,
 * and the purchase steps pass their result forward. A successful delivery ends the chain through
 * notifySuccess, which takes the cached order back out and reports both ids in a Bundle. Steps not
 * named here fall back to ActionChain's handling.
 */
package com.lanrato.riversdk.core.purchase.pur.chain;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.PurchaseTask;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseParamKeys;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 购买(内购/订阅)的Chain：把订单、支付结果交给下一步，发货成功即结束，发货网络异常时交给补单.
 */
public class PurchaseChainBase extends ActionChain {
    private static final String TAG = "PurchaseChainBase";

    /**
     * 本次购买的SDK订单
     */
    public static final Map<PurchaseInfo, OrderInfo> orderCache = new ConcurrentHashMap<>();

    public PurchaseChainBase(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction) {
        super(context, actions, index, purchaseHandler, purchaseAction);
    }

    public PurchaseChainBase(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        super(context, actions, index, purchaseHandler, purchaseAction, actionFlow);
    }

    @Override
    protected ActionChain createNextChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        // Every next link is again a PurchaseChainBase, so this step handling applies along the
        // whole chain; it uses this link's context rather than the passed one.
        return new PurchaseChainBase(getContext(), actions, index, purchaseHandler, purchaseAction, actionFlow);
    }

    @Override
    protected void handleStepResult(String step, PurchaseResult purchaseResult, Object params) {
        switch (step) {
            case "GetOrderIdAction":
                // The order result must be non-null, because ConcurrentHashMap rejects null keys
                // and values.
                orderCache.put(purchaseInfo, (OrderInfo) purchaseResult.getResult());
                proceed(purchaseResult.getResult());
                break;
            case "InAppPurchaseAction":
            case "SubsPurchaseAction":
                proceed(purchaseResult.getResult());
                break;
            case "DeliverAction":
                // 发货成功，无需补单
                notifySuccess(purchaseResult.getResult());
                break;
            default:
                super.handleStepResult(step, purchaseResult, params);
        }
    }

    @Override
    protected void handleErrorCallback(String step, int errorCode, String errorMsg, Map<String, Object> extParams) {
        // Continues only for a DeliverAction error while index is still below actions.size(). It
        // logs the action at index and re-sends the params of the action at index - 1 to the next
        // step. Every other error goes to the default handling.
        if ("DeliverAction".equals(step) && index < actions.size()) {
            // 发货网络异常，交给后面的补单
            LogHelper.w(TAG, "deliver error, continue with " + actions.get(index).actionName);
            proceed(actions.get(index - 1).getParams());
            return;
        }
        super.handleErrorCallback(step, errorCode, errorMsg, extParams);
    }

    /**
     * 购买结果以订单号回调给外层
     */
    @Override
    public void notifySuccess(Object data) {
        if (data instanceof StorePurchaseData) {
            // Removing the entry clears the cached order for this purchase; when none was cached,
            // the SDK order id is reported as an empty string.
            OrderInfo orderInfo = orderCache.remove(purchaseInfo);
            Bundle extras = new Bundle();
            extras.putString(PurchaseParamKeys.SDK_ORDER_ID, orderInfo == null ? "" : orderInfo.getOrderId());
            // CO_ORDER_ID carries the store's own order id, so the caller gets both ids in one
            // Bundle; data of any other type passes through unchanged.
            extras.putString(PurchaseParamKeys.CO_ORDER_ID, ((StorePurchaseData) data).getOrderId());
            data = extras;
        }
        super.notifySuccess(data);
    }
}
