/*
 * Tracks the purchase flow under FlowType.PURCHASE. Its id is built the same way as the login id,
 * from EncryptUtils.encrypt of the advertising id joined to the current milliseconds. The id
 * depends only on those two inputs and not on the given PurchaseInfo.
 */
package com.lanrato.riversdk.core.monitor.flow;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * 购买流程跟踪
 */

public class PurchaseFlowTrack extends BaseFlowTrack<PurchaseInfo>{
    @Override
    public String getFlowName() {
        return FlowType.PURCHASE;
    }

    @Override
    protected void generateFlowId(PurchaseInfo purchaseInfo) {
        flowId = EncryptUtils.encrypt(SdkInformation.getInstance().getAdvertisingId() + System.currentTimeMillis());
    }
}
