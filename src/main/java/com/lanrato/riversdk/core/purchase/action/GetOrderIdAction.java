/*
 * Creates an order for the chosen product as one step of an ActionChain. It takes the product
 * details from the previous step, asks the chain's modelFactory to create an order, and reports
 * start and end to the chain's optional listener. On success it timestamps the OrderInfo, stores
 * it as this action's PurchaseResult and finishes the chain with SUCCESS_CODE. Every failure path
 * instead finishes the chain with code 20021, or 20020 for the handler's onError callback.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

import java.util.Map;

public class GetOrderIdAction extends PurchaseAction<PurchaseProductDetails, PurchaseResult<OrderInfo>> {

    public static final String ACTION_NAME = "GetOrderIdAction";

    public GetOrderIdAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(Chain chain, final PurchaseProductDetails productDetails) {
        LogHelper.i(ACTION_NAME, "getSDKOrderId productDetails:" + StringUtils.toLogString(productDetails));
        // The cast requires the caller to pass an ActionChain, and it sits outside the try, so a
        // different Chain type throws to the caller instead of being reported.
        final ActionChain realChain = (ActionChain) chain;
        // Start is reported before the null check, so the listener sees a start even when the
        // input is null.
        if (realChain.listener != null) {
            realChain.listener.getOrderIdStart(realChain.purchaseInfo, productDetails);
        }
        if (productDetails == null) {
            LogHelper.w(ACTION_NAME, "getSDKOrderId "
                    + "request store server error！the productDetails is null!");
            if (realChain.listener != null) {
                realChain.listener.getOrderIdEnd(20021,
                        "request store server error！the productDetails is null!", null);
            }
            realChain.finished(ACTION_NAME, FAILURE_CODE, 20021,
                    "request store server error！the productDetails is null!", null);
            return;
        }

        try {
            // This cast is inside the try, so a context that is not an Activity is caught below
            // and reported with 20021.
            final Activity activity = (Activity) realChain.getContext();
            realChain.modelFactory.purchaseProduct(activity, realChain.purchaseInfo, productDetails, null, new PurchaseListener<OrderInfo>() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(ACTION_NAME, "getSDKOrderId onFailure[" + productDetails.toString() + "] statusCode = " + statusCode
                            + " errorMsg = " + errorMsg);
                    if (realChain.listener != null) {
                        realChain.listener.getOrderIdEnd(20021, errorMsg, null);
                    }
                    realChain.finished(ACTION_NAME, FAILURE_CODE, 20021, errorMsg, null);
                }

                @Override
                public void onCancel() {
                    LogHelper.i(ACTION_NAME, "getSDKOrderId onCancel");
                    if (realChain.listener != null) {
                        realChain.listener.getOrderIdEnd(20021, "CANCEL", null);
                    }
                    realChain.finished(ACTION_NAME, CANCEL_CODE, 20021, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> errorParams) {
                    if (realChain.listener != null) {
                        realChain.listener.getOrderIdEnd(20020, errorMsg, null);
                    }
                    // The listener gets the raw message, while netErrorCallback prefixes it with
                    // [10001] (or uses the network-error resource when it is empty) and finishes
                    // with ERROR_CODE and 20020.
                    netErrorCallback(realChain.getContext(), realChain, ACTION_NAME, 20020,
                            errorMsg, errorParams);
                }

                @Override
                public void onSuccess(OrderInfo result) {
                    LogHelper.i(ACTION_NAME, "getSDKOrderId onSuccess orderInfo=" + StringUtils.toLogString(result));
                    // Stamps the order with the local time in milliseconds, as a decimal string,
                    // at the moment the order result arrives.
                    result.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    if (realChain.listener != null) {
                        realChain.listener.getOrderIdEnd(1, "SUCCESS", result);
                    }
                    // The result is stored before finished is called, so it is already set on this
                    // action when the chain is told the step is done.
                    setPurchaseResult(new PurchaseResult<OrderInfo>(1, 1, "SUCCESS", true, result));
                    realChain.finished(ACTION_NAME, SUCCESS_CODE, 1, "SUCCESS", null);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (realChain.listener != null) {
                realChain.listener.getOrderIdEnd(20021, ex.toString(), null);
            }
            // exceptionCallback adds the exception text and top stack frame as EXT_MSG and
            // finishes with ERROR_CODE, not FAILURE_CODE.
            exceptionCallback(realChain.getContext(), realChain, ACTION_NAME, 20021, ex);
        }
    }
}
