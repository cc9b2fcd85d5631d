/*
 * Contract for a purchase flow that dispatches a stage by type along an ActionChain and checks a
 * purchase against a list of unconsumed store purchases; the state constants use the values 0, 1
 * and 2.
 */
package com.lanrato.riversdk.core.purchase.listener;

import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;

public interface PurchaseFlow {

    int STATE_IDLE = 0;
    int STATE_RUNNING = 1;
    int STATE_DONE = 2;

    void dispatchStage(int type, ActionChain actionChain, List<StorePurchaseData> unConsumeList);

    int checkPurchase(PurchaseInfo purchaseInfo, List<StorePurchaseData> unConsumeList);
}
