/*
 * Requests the SDK order id without holding up the purchase. run notifies the chain listener,
 * starts the order request through the chain's model factory, and then proceeds the chain with the
 * same params. On success the order is stored as this action's PurchaseResult and reported through
 * finished under ACTION_NAME. Failure, error and cancel only log and notify the listener with a
 * code, and leave the running purchase as it is.
 */
package com.lanrato.riversdk.core.purchase.action.async;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.utils.PurchaseProductCache;

import java.util.Map;

/**
 * 异步下单：请求SDK订单号的同时继续支付流程，订单号返回后交给执行链缓存.
 */
public class GetOrderIdAsyncAction extends PurchaseAction<Object, PurchaseResult<OrderInfo>> {

    public static final String ACTION_NAME = "GetOrderIdAsyncAction";

    public GetOrderIdAsyncAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(Chain chain, Object params) {
        final ActionChain realChain = (ActionChain) chain;
        // Falls back to an empty details object for the purchase platform when the product is not
        // cached in memory, so the listener and the request never get null details.
        PurchaseProductDetails productDetails = PurchaseProductCache.getProductFromMemory(realChain.purchaseInfo.getProductId());
        if (productDetails == null) {
            productDetails = new PurchaseProductDetails(realChain.purchaseInfo.getPlatform());
        }
        if (realChain.listener != null) {
            realChain.listener.getOrderIdStart(realChain.purchaseInfo, productDetails);
        }
        realChain.modelFactory.purchaseProduct((Activity) realChain.getContext(), realChain.purchaseInfo, productDetails, null,
                new PurchaseListener<OrderInfo>() {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        if (realChain.listener != null) {
                            realChain.listener.getOrderIdEnd(1, "SUCCESS", orderInfo);
                        }
                        // The stored result wraps the order so the chain can read it once finished
                        // reports this step under ACTION_NAME.
                        setPurchaseResult(new PurchaseResult<OrderInfo>(1, 1, "SUCCESS", true, orderInfo));
                        realChain.finished(ACTION_NAME, SUCCESS_CODE, 1, "SUCCESS", null);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // 订单号获取失败不中断支付，由发货时的流水号关联订单
                        LogHelper.w(ACTION_NAME, "getOrderId onFailure code=" + errorCode + " msg=" + errorMsg);
                        if (realChain.listener != null) {
                            realChain.listener.getOrderIdEnd(20021, errorMsg, null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Map<String, Object> extinfo) {
                        // Errors report 20020 to the listener and failures report 20021, so the
                        // two outcomes stay distinguishable.
                        LogHelper.w(ACTION_NAME, "getOrderId onError code=" + errorCode + " msg=" + errorMsg);
                        if (realChain.listener != null) {
                            realChain.listener.getOrderIdEnd(20020, errorMsg, null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel is handled as a failure with message CANCEL, so the listener sees
                        // code 20021.
                        onFailure(20021, "CANCEL");
                    }
                });
        // Proceeds at once rather than waiting for the order id, passing the original params on to
        // the next action.
        realChain.proceed(params);
    }
}
