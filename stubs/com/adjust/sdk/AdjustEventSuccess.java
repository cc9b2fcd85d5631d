// Stand-in for the Adjust SDK's AdjustEventSuccess (com.adjust.sdk, not available here).
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustEventSuccess {
    public String message;
    public String adid;
    public String callbackId;
    public JSONObject jsonResponse;
}
