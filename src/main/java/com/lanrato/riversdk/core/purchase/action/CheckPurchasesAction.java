/*
 * Queries the store for purchases of the chain's product and decides whether the purchase chain
 * goes on. run casts the chain to ActionChain, tells its optional listener the query started, and
 * gives a PurchaseListener to the chain's purchaseHandler. Each callback reports queryPurchaseEnd
 * and then ends the chain through finished; the exception is a non-empty result, which is passed
 * on with proceed. A synchronous exception from the query is reported with code 20009 through
 * exceptionCallback.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;

import java.util.List;
import java.util.Map;

@Deprecated
public class CheckPurchasesAction extends PurchaseAction<Object, PurchaseResult<List<StorePurchaseData>>> {
    /**
     * Name passed to exceptionCallback; the log tags and finished calls use the same literal text
     * directly.
     */
    public static final String ACTION_NAME = "CheckPurchasesAction";

    public CheckPurchasesAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(final Chain chain, final Object params) {
        LogHelper.i("CheckPurchasesAction", "CheckPurchasesAction params:" + StringUtils.objectToString(params));
        // The cast assumes the running chain is an ActionChain; any other Chain throws
        // ClassCastException here, before the try block, so it is not caught below.
        final ActionChain actionChain = (ActionChain) chain;
        // listener is optional, and every listener call in this class is guarded the same way, so
        // a chain without one still runs and finishes.
        if(actionChain.listener != null) {
            actionChain.listener.queryPurchaseStart(actionChain.purchaseInfo);
        }
        try {

            // The query is keyed only by the product id in purchaseInfo; the outcome arrives
            // through one of the four callbacks below, and each of them either ends or advances
            // the chain.
            actionChain.purchaseHandler.queryPurchases(actionChain.getContext(), actionChain.purchaseInfo.getProductId(), new PurchaseListener<List<StorePurchaseData>>() {

                @Override
                public void onCancel() {
                    LogHelper.w("CheckPurchasesAction", "CheckPurchasesAction onCancel!!!!");
                    if(actionChain.listener != null) {
                        // Every non-success outcome gives the listener code 20009, while finished
                        // gets the outcome's own status: -1 with code -1 for a cancel.
                        actionChain.listener.queryPurchaseEnd(20009, "CANCEL", null);
                    }
                    actionChain.finished("CheckPurchasesAction", -1, -1, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                    LogHelper.e("CheckPurchasesAction", "CheckPurchasesAction error = " + errorMsg);
                    if(actionChain.listener != null) {
                        actionChain.listener.queryPurchaseEnd(20009, errorMsg, null);
                    }
                    // Errors pass status 2 and forward the store's params map to finished;
                    // failures below pass status 0 and no params.
                    actionChain.finished("CheckPurchasesAction", 2, statusCode, errorMsg, params);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.e("CheckPurchasesAction", "CheckPurchasesAction error = " + errorMsg);
                    if(actionChain.listener != null) {
                        actionChain.listener.queryPurchaseEnd(20009, errorMsg, null);
                    }
                    actionChain.finished("CheckPurchasesAction", 0, statusCode, errorMsg, null);
                }

                @Override
                public void onSuccess(List<StorePurchaseData> result) {
                    // params here is the value run received, not the onError argument of the same
                    // name.
                    handleSuccess(actionChain, result, params);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            if(actionChain.listener != null) {
                actionChain.listener.queryPurchaseEnd(20009, e.toString(), null);
            }
            exceptionCallback(actionChain.getContext(), actionChain, ACTION_NAME, 20009, e);
        }
    }

    private void handleSuccess(ActionChain actionChain, List<StorePurchaseData> result, Object params) {
        if(actionChain.listener != null) {
            // The listener is told of success before the empty check, so it sees status 1 even
            // when nothing is owned.
            actionChain.listener.queryPurchaseEnd(1, "SUCCESS", result);
        }
        LogHelper.i("CheckPurchasesAction", "CheckPurchasesAction success storePurchaseDatas:" + StringUtils.objectToString((Object) result));
        // A null or empty list ends the chain as a success: the stored result has status 1 and
        // holds the list as given (possibly null), finished gets code 1 and the message, and no
        // later action runs.
        if(result == null || result.size() == 0) {
            LogHelper.w("CheckPurchasesAction", "you don't own any product.");
            setPurchaseResult(new PurchaseResult<>(1, 1,
                    "SUCCESS", true, result));
            actionChain.finished("CheckPurchasesAction", 1, 1,
                    "you don't own any product.", null);
        }else {
            // A non-empty list becomes the input of the next action unchanged; for example, two
            // purchases found means both go on.
            actionChain.proceed(result);
        }
    }
}
