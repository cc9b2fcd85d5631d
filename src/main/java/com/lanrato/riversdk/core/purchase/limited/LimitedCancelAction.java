/*
 * Ends a purchase chain with an error when a purchase limit is hit. It ignores its input list and
 * reports code 20080 with LIMITED_PURCHASE_CANCEL instead of producing a result.
 */
package com.lanrato.riversdk.core.purchase.limited;

import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;

/**
 * @Description: 命中限购时取消购买
 **/
public class LimitedCancelAction extends PurchaseAction<List<StorePurchaseData>, PurchaseResult<Object>> {

    public static final String ACTION_NAME = "FinishAction";
    public LimitedCancelAction(String name){
        super(name);
    }

    /**
     * The chain is cast to ActionChain, so this action must run inside one; no proceed call
     * follows the error.
     */
    @Override
    public void run(PurchaseAction.Chain chain, List<StorePurchaseData> input) {
        ((ActionChain)chain).notifyError(20080, "LIMITED_PURCHASE_CANCEL", null);
    }

}
