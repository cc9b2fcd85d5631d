// Stand-in for the Adjust SDK's AdjustEvent (com.adjust.sdk, not available here).
package com.adjust.sdk;

public class AdjustEvent {

    String callbackId;

    public AdjustEvent(String eventToken) {
    }

    public void addCallbackParameter(String key, String value) {
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
