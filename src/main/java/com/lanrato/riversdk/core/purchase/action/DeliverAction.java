/*
 * Asks the chain's modelFactory to subscribe the product for a store purchase and records how
 * delivery went. run tells the listener with deliverStart, sends a null purchase to
 * unKnownErrorCallback with 20051, and otherwise calls deliverPurchase inside a try. The callback
 * reports deliverEnd. On error, failure and success it stores a PurchaseResult holding the
 * purchase. Each outcome ends the chain through finished except error, which goes through
 * netErrorCallback with 20050. getExtras supplies the extras Bundle, is null here, and can be
 * overridden.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;

import java.util.Map;

/**
 * The 'deliver' action is for getting purchasing results to deliver goods or services to your customer.
 */
public class DeliverAction extends PurchaseAction<StorePurchaseData, PurchaseResult<StorePurchaseData>> {
    public static final String ACTION_NAME = "DeliverAction";

    public DeliverAction(String actionName) {
        super(actionName);
        // This step is marked non-cancelable in the base class flag.
        setActionCancelable(false);
    }

    @Override
    public void run(final Chain chain, final StorePurchaseData originalPurchase) {
        LogHelper.i(ACTION_NAME, "deliver run purchases:" + StringUtils.objectToString(originalPurchase));
        final ActionChain actionChain = (ActionChain) chain;
        if(actionChain.listener != null) {
            actionChain.listener.deliverStart(originalPurchase);
        }
        if(originalPurchase == null) {
            LogHelper.e(actionName, "deliver error! the originalPurchase is null!");
            if(actionChain.listener != null) {
                actionChain.listener.deliverEnd(20051,  "deliver error! the originalPurchase is null!", null);
            }
            // A null purchase ends through unKnownErrorCallback rather than finished, and no
            // PurchaseResult is stored.
            unKnownErrorCallback(actionChain, actionName, 20051, null);
            return;
        }

        try {
            // The try covers only what deliverPurchase throws synchronously, such as a failed
            // Activity cast; callback code runs outside it.
            deliverPurchase(actionChain, originalPurchase);
        }catch (Exception e) {
            e.printStackTrace();
            if(actionChain.listener != null) {
                actionChain.listener.deliverEnd(20051, e.toString(), null);
            }
            exceptionCallback(actionChain.getContext(), actionChain, actionName, 20051, e,  null);
        }
    }

    private void deliverPurchase(final ActionChain actionChain, final StorePurchaseData purchase) {
        LogHelper.i(actionName, "deliver purchase:" + StringUtils.objectToString(purchase));
        // The chain's context must be an Activity; any other context throws ClassCastException
        // here, which run's catch reports with 20051.
        final Activity activity = (Activity) actionChain.getContext();
        // purchaseInfo, the store purchase and getExtras() all go to subscribeProduct; the
        // DeliverInfo returned on success is only logged.
        actionChain.modelFactory.subscribeProduct(activity, actionChain.purchaseInfo, purchase, getExtras(), new PurchaseListener<DeliverInfo>() {
            @Override
            public void onCancel() {
                LogHelper.w(actionName, "devliver onFailure[" + purchase.toString() + "] onCancel!!");
                if(actionChain.listener != null) {
                    actionChain.listener.deliverEnd(20051, "CANCEL", purchase);
                }
                // Cancel passes status -1 with code 20051 and stores no result.
                actionChain.finished(actionName, -1, 20051,"CANCEL", null);
            }

            @Override
            public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                LogHelper.e(actionName, "devliver onError[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                if(actionChain.listener != null) {
                    actionChain.listener.deliverEnd(20050, errorMsg, purchase);
                }
                // Error stores status 2, code 20050 and success false, then hands off to
                // netErrorCallback, which receives the store's params.
                setPurchaseResult(new PurchaseResult<StorePurchaseData>(2, 20050, errorMsg, false, purchase));
                netErrorCallback(actionChain.getContext(), actionChain, actionName, 20050, errorMsg, params);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(actionName, "devliver onFailure[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                if(actionChain.listener != null) {
                    actionChain.listener.deliverEnd(20051, errorMsg, purchase);
                }
                // Failure stores status 0 and code 20051 in place of the handler's statusCode,
                // which only reaches the log.
                setPurchaseResult(new PurchaseResult<StorePurchaseData>(0, 20051, errorMsg, false, purchase));
                actionChain.finished(actionName, 0, 20051,errorMsg, null);
            }

            @Override
            public void onSuccess(DeliverInfo deliverInfo) {
                LogHelper.i(actionName, "devliver onSuccess!! devliver=" + StringUtils.objectToString(deliverInfo));
                if(actionChain.listener != null) {
                    actionChain.listener.deliverEnd(1, "SUCCESS", purchase);
                }
                // The result wraps the input purchase, not deliverInfo.
                setPurchaseResult(new PurchaseResult<StorePurchaseData>(1, 1, "SUCCESS", true, purchase));
                actionChain.finished(actionName, 1, 1, "SUCCESS", null);
            }
        });
    }
    /**
     * Supplies the extras Bundle for subscribeProduct; this version returns null, so no extras are
     * sent unless a subclass overrides it.
     */
    protected Bundle getExtras() {
        return null;
    }
}
