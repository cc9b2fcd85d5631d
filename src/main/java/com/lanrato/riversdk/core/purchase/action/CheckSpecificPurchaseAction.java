/*
 * Checks whether the chain's product was bought and stores the matching purchase record in a
 * Bundle as this action's result. run saves the product id in a field and queries purchases
 * through purchaseHandler. On success, handleSuccess scans the list for entries with that id.
 * Every success path, match or not, ends the chain with status 1 through finishWithResult; cancel,
 * error and failure end it with -1, 2 and 0. It notifies no listener and never calls proceed.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;

import java.util.List;
import java.util.Map;

@Deprecated
public class CheckSpecificPurchaseAction extends PurchaseAction<Object, PurchaseResult<Bundle>> {
    public static final String ACTION_NAME = "CheckSpectificPurchaseAction";
    /**
     * Written at the start of each run and read by handleSuccess when the callback arrives, so it
     * is instance state shared across runs rather than per call.
     */
    private String productId;

    public CheckSpecificPurchaseAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(final Chain chain,final Object params) {
        LogHelper.i("CheckSpectificPurchaseAction", "querySpectificPurchase object=" + StringUtils.objectToString(params));

        final ActionChain actionChain = (ActionChain) chain;
        // Captured before the query so the later match compares against the same id that was
        // queried.
        productId = actionChain.purchaseInfo.getProductId();

        try {
            actionChain.purchaseHandler.queryPurchases(actionChain.getContext(), actionChain.purchaseInfo.getProductId(), new PurchaseListener<List<StorePurchaseData>>() {
                @Override
                public void onCancel() {
                    LogHelper.w(ACTION_NAME, "querySpectificPurchase onCancel!!!");
                    // Cancel ends the chain with status -1 and code -1; no result is stored.
                    actionChain.finished(ACTION_NAME, -1, -1, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                    LogHelper.e(ACTION_NAME, "querySpectificPurchase error = " + errorMsg);
                    // The store's params map is forwarded on error; the failure path below sends
                    // none.
                    actionChain.finished(ACTION_NAME, 2, statusCode, errorMsg, params);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.e(ACTION_NAME, "querySpectificPurchase error = " + errorMsg);
                    actionChain.finished(ACTION_NAME, 0, statusCode, errorMsg, null);
                }

                @Override
                public void onSuccess(List<StorePurchaseData> storePurchaseDataList) {
                    LogHelper.i(ACTION_NAME, "querySpectificPurchase onSuccess!!! storePurchaseDataList=" + StringUtils.objectToString((Object) storePurchaseDataList));
                    handleSuccess(actionChain,storePurchaseDataList,params);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The synchronous exception path reports code 20009 and tells no listener.
            exceptionCallback(actionChain.getContext(), actionChain, ACTION_NAME, 20009, e);
        }
    }

    private void handleSuccess(ActionChain actionChain,List<StorePurchaseData> storePurchaseDatas, Object params) {
        LogHelper.i(ACTION_NAME, "querySpectificPurchase success!!!storePurchaseDatas=" + StringUtils.objectToString((Object) storePurchaseDatas));

        // Includes the product id; this text is written only to the log, on the empty path.
        String msg = "you have not purchased the product. id=" + productId;
        // Stays empty when nothing matches, so a caller tells owned from not owned by whether
        // STORE_PURCHASE_DATA is present in the result.
        Bundle resultExt = new Bundle();
        // A null or empty list still finishes as success with an empty Bundle.
        if(storePurchaseDatas == null || storePurchaseDatas.size() == 0) {
            LogHelper.w(ACTION_NAME, msg);
            finishWithResult(actionChain, msg, resultExt);
        }else {

            for (StorePurchaseData storePurchaseData : storePurchaseDatas) {
                // equals is called on each record's own id, so a record with a null product id
                // throws NullPointerException. If several records match, each put overwrites the
                // same key and the last one wins.
                if(storePurchaseData.getProductId().equals(productId)) {
                    //找到了消耗品
                    resultExt.putSerializable("STORE_PURCHASE_DATA", storePurchaseData);
                }
            }
            finishWithResult(actionChain, "SUCCESS", resultExt);
        }
    }

    private void finishWithResult(ActionChain actionChain, String msg, Bundle resultExt) {
        // Stores the Bundle as this action's result, then ends the chain with status 1 and code 1.
        setPurchaseResult(new PurchaseResult<>(1, 1, "SUCCESS", true, resultExt));
        actionChain.finished(ACTION_NAME, 1, 1, "SUCCESS",null);
    }
}
