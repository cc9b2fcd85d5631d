/*
 * Hands a single store purchase to the chain's purchaseHandler and marks it consumed on success.
 * The constructor makes the action non-cancelable. run tells the optional listener with
 * consumeStart, rejects a null purchase with code 20040, and otherwise calls deliverPurchase with
 * a callback. That callback reports consumeEnd and ends the chain with finished. Only onSuccess
 * stores a PurchaseResult, which holds the record returned by the handler with its consume status
 * set to 1.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;

import java.util.Map;

/**
 * 描述: 同步消耗品
 **/
public class ConsumeAction extends PurchaseAction<StorePurchaseData, PurchaseResult<StorePurchaseData>> {
    public static final String ACTION_NAME = "ConsumeAction";
    /**
     * Second name constant; logs and finished use the instance's actionName, so this class runs
     * under whichever name it was built with.
     */
    public static final String RE_CONSUME_ACTION_NAME = "ReConsumeAction";

    public ConsumeAction(String actionName) {
        super(actionName);
        // The cancelable flag is kept by PurchaseAction; this step turns it off for every
        // instance.
        setActionCancelable(false);
    }
    @Override
    public void run(final Chain chain, final StorePurchaseData purchase) {
        LogHelper.i(actionName, "comsumeAsyn purchase=" + StringUtils.objectToString(purchase));
        final ActionChain actionChain = (ActionChain) chain;
        // consumeStart fires before the null check, so the listener sees a start even for a null
        // purchase.
        if(actionChain.listener != null) {
            actionChain.listener.consumeStart(purchase);
        }
        if(purchase == null) {
            LogHelper.w(actionName, "comsumeAsyn error! the purchase is null!");
            if(actionChain.listener != null) {
                actionChain.listener.consumeEnd(20040,  "comsumeAsyn error! the purchase is null!", null);
            }
            // Status 0 with code 20040, and the chain ends without any handler call.
            actionChain.finished(actionName, 0, 20040, "comsumeAsyn error! the purchase is null!", null);
            return;
        }
        try {
            // The handler's deliverPurchase does the work here, and its callback returns a
            // StorePurchaseData.
            actionChain.purchaseHandler.deliverPurchase(actionChain.getContext(), purchase, new PurchaseListener<StorePurchaseData>() {
                @Override
                public void onCancel() {
                    LogHelper.w(actionName, "comsumeAsyn cancel!");
                    if(actionChain.listener != null) {
                        // On cancel, error and failure the listener gets code 20040 with the
                        // original purchase, while finished gets status -1, 2 or 0.
                        actionChain.listener.consumeEnd(20040, "CANCEL", purchase);
                    }
                    actionChain.finished(actionName, -1, -1, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                    LogHelper.w(actionName, "comsumeAsyn error! code=" + statusCode + " errorMsg=" + errorMsg);
                    if(actionChain.listener != null) {
                        actionChain.listener.consumeEnd(20040, errorMsg, purchase);
                    }
                    actionChain.finished(actionName, 2, statusCode, errorMsg, params);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(actionName, "comsumeAsyn error! code=" + statusCode + " errorMsg=" + errorMsg);
                    if(actionChain.listener != null) {
                        actionChain.listener.consumeEnd(20040, errorMsg, purchase);
                    }
                    actionChain.finished(actionName, 0, statusCode, errorMsg, null);
                }

                @Override
                public void onSuccess(StorePurchaseData result) {
                    LogHelper.i(actionName, "consume success!!");
                    LogHelper.i(actionName, result);
                    if(actionChain.listener != null) {
                        // The listener receives the purchase passed in, not the result the handler
                        // returned.
                        actionChain.listener.consumeEnd(1, "SUCCESS", purchase);
                    }

                    // result may be null; then no status is set and the stored PurchaseResult
                    // holds null.
                    if(result != null) {
                        result.setConsumeStatus(1);
                    }

                    setPurchaseResult(new PurchaseResult<>(1, 1,
                            "SUCCESS", true, result));
                    // Uses actionName, so success is reported under ConsumeAction or
                    // ReConsumeAction depending on construction.
                    actionChain.finished(actionName, 1, 1, "SUCCESS", null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(actionChain.listener != null) {
                actionChain.listener.consumeEnd(20040, e.toString(), purchase);
            }
            // Code 20040 goes to both the listener and exceptionCallback; this overload takes an
            // extra null argument.
            exceptionCallback(actionChain.getContext(), actionChain, actionName, 20040, e, null);
        }
    }
}
