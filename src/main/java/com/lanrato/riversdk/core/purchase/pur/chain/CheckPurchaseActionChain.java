/*
 * Continues a flow only when a purchase query finds existing purchases. When the query step
 * succeeds, its result must be a non-empty list of store purchases, and that list becomes the
 * params of the next step. An empty, missing or mistyped result ends the flow with failure code 0.
 * Every other step follows the base chain's handling, and every later step runs under this class.
 */
package com.lanrato.riversdk.core.purchase.pur.chain;

import android.content.Context;

import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.PurchaseTask;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;

import java.util.List;

/**
 * 查询到已有购买记录后继续后续流程的Chain
 */
public class CheckPurchaseActionChain extends ActionChain {
    private static final String TAG8 = "CheckPurchaseActionChain";

    public CheckPurchaseActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction) {
        super(context, actions, index, purchaseHandler, purchaseAction);
    }

    public CheckPurchaseActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        super(context, actions, index, purchaseHandler, purchaseAction, actionFlow);
    }

    @Override
    protected ActionChain createNextChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        return new CheckPurchaseActionChain(getContext(), actions, index, purchaseHandler, purchaseAction, actionFlow);
    }


    @Override
    protected void handleStepResult(String step, PurchaseResult purchaseResult, Object params) {
        switch (step) {
            case "QueryPurchasesAction":
                handleQueryPurchases(step, purchaseResult, params);
                break;
            default:
                super.handleStepResult(step, purchaseResult, params);
        }
    }

    private void handleQueryPurchases(String step, PurchaseResult purchaseResult, Object params) {
        List<StorePurchaseData> storePurchaseDatas = null;
        try {
            // A result that is not a List is caught and treated like an empty one; the element
            // type is not checked by this cast.
            storePurchaseDatas = (List<StorePurchaseData>) purchaseResult.getResult();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (storePurchaseDatas == null || storePurchaseDatas.size() == 0) {
            // Calls the base handler directly; with no extra params, it reports failure code 0.
            super.handleFailedCallback(step, 0, "you don't own any product.", null);
        } else {
            try {
                // The whole list, not one chosen purchase, becomes the next action's params.
                proceed(storePurchaseDatas);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }
}
