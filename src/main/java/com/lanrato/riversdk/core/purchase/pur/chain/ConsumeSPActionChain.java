/*
 * Drives a flow that consumes a store purchase found by a query. The result list of the second
 * query step is searched for the purchase whose product id matches the task's purchase info, and
 * only that entry is passed to the next step. A successful consume step advances normally, while a
 * success from any other unlisted step ends the flow at once with its result. A delivery error
 * does not stop the flow; the flow continues to the next step with the delivery action's params.
 */
package com.lanrato.riversdk.core.purchase.pur.chain;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.PurchaseTask;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;

import java.util.List;
import java.util.Map;

public class ConsumeSPActionChain extends ActionChain {
    private static final String TAG9 = "ConsumeSPActionChain";

    public ConsumeSPActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction) {
        super(context, actions, index, purchaseHandler, purchaseAction);
    }

    public ConsumeSPActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        super(context, actions, index, purchaseHandler, purchaseAction, actionFlow);
    }

    @Override
    protected ActionChain createNextChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        // Keeps later steps under this class.
        return new ConsumeSPActionChain(getContext(), actions, index, purchaseHandler, purchaseAction, actionFlow);
    }

    @Override
    protected void handleStepResult(String step, PurchaseResult purchaseResult, Object params) {
        switch (step) {
            case "ConsumeAction":
                super.handleStepResult(step, purchaseResult, params);
                break;
            case "QueryPurchases2Action":
                // The result is cast to a list of store purchases. A wrong type throws
                // ClassCastException, which the base success handler reports as a failure.
                handleQueryPurchase(step, this, (List<StorePurchaseData>) purchaseResult.getResult(), params);
                break;
            default:
                // Any other successful step ends the flow with its result, and later actions do
                // not run.
                notifySuccess(purchaseResult.getResult());
        }
    }

    @Override
    protected void handleErrorCallback(String step, int errorCode, String errorMsg, Map<String, Object> extParams) {
        LogHelper.d(TAG9, "handleCallbackError step=" + step + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " ext=" + extParams);
        switch (step) {
            case "DeliverAction":
                try {
                    // index - 1 is the delivery action, whose params go to the step after it.
                    Object params = actions.get(index - 1).getParams();
                    LogHelper.d(TAG9, "handleCallbackError continue next step:" + step + " params:" + StringUtils.format(params));
                    proceed(params);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleErrorCallback(step, errorCode, errorMsg, extParams);
                }
                break;
            default:
                super.handleErrorCallback(step, errorCode, errorMsg, extParams);
        }
    }

    private void handleQueryPurchase(String step, ActionChain prevChain, List<StorePurchaseData> storePurchaseDatas, Object params) {
        LogHelper.i(TAG9, "queryPurchase2 success storePurchaseDatas:" + StringUtils.format((Object) storePurchaseDatas));
        // With no unconsumed purchases, the flow fails with code 0.
        if (storePurchaseDatas == null || storePurchaseDatas.size() == 0) {
            LogHelper.w(TAG9, "you don't own any product.");
            super.handleFailedCallback(step, 0, "you don't own any product.", null);
            return;
        }
        String proId = prevChain.purchaseInfo.getProductId(); //预注册的商品id
        StorePurchaseData realPurchaseData = null;
        // The first purchase with the same product id wins; any others are ignored.
        for (StorePurchaseData tempData : storePurchaseDatas) {
            if (tempData.getProductId().equals(proId)) {
                realPurchaseData = tempData;
                break;
            }
        }
        // Purchases exist but none matches the product, so the flow fails with the same code 0 and
        // message.
        if (realPurchaseData == null) {
            LogHelper.w(TAG9, "未消耗的商品项中未找到预注册的商品id!!!");
            super.handleFailedCallback(step, 0, "you don't own any product.", null);
            return;
        }
        // prevChain is this chain, so the matching purchase goes to the next action.
        prevChain.proceed(realPurchaseData);
    }
}
