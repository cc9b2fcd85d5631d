/*
 * Launches the store purchase flow for an order created earlier in the chain. It hands the
 * OrderInfo and the chain's context, cast to an Activity, to the chain's purchaseHandler, and
 * turns each callback into a listener report plus a call on the chain. A successful purchase is
 * timestamped and stored as this action's PurchaseResult, then finished with SUCCESS_CODE. When
 * the store left the developer payload empty, the order's transId is filled in first. Null input,
 * failure, error, cancel and thrown exceptions all end the chain here.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

public class InAppPurchaseAction extends PurchaseAction<OrderInfo, PurchaseResult<StorePurchaseData>> {

    public static final String ACTION_NAME = "InAppPurchaseAction";

    public InAppPurchaseAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(Chain chain, final OrderInfo orderInfo) {
        LogHelper.i(ACTION_NAME, "launchPurchaseFlow orderInfo:" + StringUtils.toLogString(orderInfo));
        final ActionChain realChain = (ActionChain) chain;
        // The listener is optional throughout, so every report is guarded by a null check; start
        // is reported even for a null order.
        if (realChain.listener != null) {
            realChain.listener.inAppPurchaseStart(orderInfo);
        }
        if (orderInfo == null) {
            LogHelper.e(ACTION_NAME, "launchPurchaseFlow error! orderId is null!");
            if (realChain.listener != null) {
                realChain.listener.inAppPurchaseEnd(20030, "launchPurchaseFlow error! orderId is null!", null);
            }
            realChain.finished(ACTION_NAME, FAILURE_CODE, 20030,
                    "launchPurchaseFlow error! orderId is null!", null);
            return;
        }

        try {
            final Activity activity = (Activity) realChain.getContext();
            realChain.purchaseHandler.startPurchase(activity, orderInfo, new PurchaseListener<StorePurchaseData>() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(ACTION_NAME, "purchase onFailure["
                            + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    if (realChain.listener != null) {
                        realChain.listener.inAppPurchaseEnd(20030, errorMsg, null);
                    }
                    // The listener always gets 20030, but the chain gets the handler's own
                    // statusCode as its error code.
                    realChain.finished(ACTION_NAME, FAILURE_CODE, statusCode, errorMsg, null);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(ACTION_NAME, "purchase onCancel!!");
                    if (realChain.listener != null) {
                        realChain.listener.inAppPurchaseEnd(20030, "CANCEL", null);
                    }
                    // Cancel passes CANCEL_CODE (-1) as both the result code and the error code.
                    realChain.finished(ACTION_NAME, CANCEL_CODE, CANCEL_CODE, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> errorParams) {
                    LogHelper.w(ACTION_NAME, "purchase onError["
                            + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    if (realChain.listener != null) {
                        realChain.listener.inAppPurchaseEnd(20030, errorMsg, null);
                    }
                    // An error here goes straight to finished with ERROR_CODE and the raw message,
                    // with no [10001] prefix and without the handler's errorParams.
                    realChain.finished(ACTION_NAME, ERROR_CODE, statusCode, errorMsg, null);
                }

                @Override
                public void onSuccess(StorePurchaseData purchaseData) {
                    LogHelper.i(ACTION_NAME, "purchase onSuccess purchase=" + StringUtils.toLogString(purchaseData));
                    purchaseData.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    // The payload is filled only when the store returned none, so a payload set by
                    // the store is kept; otherwise the order's transId is attached to this
                    // purchase.
                    if (StringUtils.isEmpty(purchaseData.getDeveloperPayload())) {
                        purchaseData.setDeveloperPayload(orderInfo.getTransId());
                    }
                    if (realChain.listener != null) {
                        realChain.listener.inAppPurchaseEnd(1, "SUCCESS", purchaseData);
                    }
                    setPurchaseResult(new PurchaseResult<StorePurchaseData>(1,
                            1, "SUCCESS", true, purchaseData));
                    realChain.finished(ACTION_NAME, SUCCESS_CODE, 1, "SUCCESS", null);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (realChain.listener != null) {
                realChain.listener.inAppPurchaseEnd(20030, ex.toString(), null);
            }
            // The six-argument overload is called with null errorParams, so exceptionCallback
            // creates its own map for EXT_MSG.
            exceptionCallback(realChain.getContext(), realChain, ACTION_NAME, 20030, ex, null);
        }
    }
}
