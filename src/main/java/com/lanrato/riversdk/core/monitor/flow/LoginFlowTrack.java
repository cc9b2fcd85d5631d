/*
 * Tracks the login flow under FlowType.LOGIN; each new id is EncryptUtils.encrypt applied to the
 * advertising id joined to the current time in milliseconds.
 */
package com.lanrato.riversdk.core.monitor.flow;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.core.model.SdkInformation;

public class LoginFlowTrack extends BaseFlowTrack<Void>{
    @Override
    public String getFlowName() {
        return FlowType.LOGIN;
    }

    @Override
    protected void generateFlowId(Void aVoid) {
        flowId = EncryptUtils.encrypt(SdkInformation.getInstance().getAdvertisingId() + System.currentTimeMillis());
    }
}
