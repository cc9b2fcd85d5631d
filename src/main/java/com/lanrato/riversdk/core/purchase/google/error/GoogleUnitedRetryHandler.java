/*
 * Same parsing and status remapping as GoogleUnitedErrorHandler; process only delegates to super.
 */
package com.lanrato.riversdk.core.purchase.google.error;

import com.lanrato.riversdk.core.callback.purchase.PurchaseEvent;

public class GoogleUnitedRetryHandler extends GoogleUnitedErrorHandler {

    @Override
    public boolean process(PurchaseEvent.EventData callbackParams) {
        return super.process(callbackParams);
    }
}
