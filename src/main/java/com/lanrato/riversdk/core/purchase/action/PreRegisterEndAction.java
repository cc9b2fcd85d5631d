/*
 * Turns a pre-registration store purchase into an order the resupply flow can find. It tags the
 * purchase with a generated developer payload, saves a matching OrderInfo through ResupplyManager,
 * and then passes the same purchase object to the next step.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.business.PurchaseUtils;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.ResupplyManager;

public class PreRegisterEndAction extends PurchaseAction<StorePurchaseData, PurchaseResult<StorePurchaseData>> {

    public static final String ACTION_NAME = "PreRegisterEndAction";

    public PreRegisterEndAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, StorePurchaseData data) {
        final ActionChain realChain = (ActionChain) chain;
        if (data == null) {
            LogHelper.e(ACTION_NAME, "the purchases is invalid!");
            // The empty message makes netErrorCallback fall back to the r1_network_error resource,
            // which yields [10001] plus that text, with error code 20050.
            netErrorCallback(realChain.getContext(), realChain, ACTION_NAME,
                    20050, "", null);
            return;
        }

        LogHelper.w(ACTION_NAME, "storePurchaseDatas = " + StringUtils.toLogString(data));
        // The payload is PRE_REGISTER_ followed by the current time in milliseconds, and the same
        // string keys the saved order, so the purchase and the order match.
        String developerPayload = "PRE_REGISTER_" + System.currentTimeMillis();
        data.setDeveloperPayload(developerPayload);
        ResupplyManager.getInstance().saveOrderInfo(buildOrderInfo(developerPayload, realChain.purchaseInfo));

        realChain.proceed(data);
    }

    private OrderInfo buildOrderInfo(String developerPayload, PurchaseInfo purchaseInfo) {
        return PurchaseUtils.buildOrderInfo(developerPayload, purchaseInfo, null);
    }
}
