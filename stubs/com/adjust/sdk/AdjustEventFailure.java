// Stand-in for the Adjust SDK's AdjustEventFailure (com.adjust.sdk, not available here).
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustEventFailure {
    public String message;
    public String adid;
    public String callbackId;
    public boolean willRetry;
    public JSONObject jsonResponse;
}
