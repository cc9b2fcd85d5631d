/*
 * Sends purchase figures to RiverDataMonitor. trackDollars parses the JSON "money" field as a
 * float and tracks it. reportPurchaseFailure folds the caller's code into the message and reports
 * it under the THIRD_PARTY platform.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import org.json.JSONObject;

public class PurchaseEventHandler {
    private static final String TAG = "PurchaseEventHandler";

    public static void trackDollars(JSONObject jo) {
        if( jo != null) {
            String dollars = jo.optString("money");
            LogHelper.i(TAG, "purchase dollars=" + dollars);
            // optString gives an empty string when "money" is missing, so nothing is tracked. A
            // non-numeric value such as "abc" is logged and dropped by the catch below.
            if (!TextUtils.isEmpty(dollars)) {
                try {
                    RiverDataMonitor.getInstance().trackNDollars(Float.valueOf(dollars));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void reportPurchaseFailure(PurchaseInfo purchaseInfo, int errCode, String errMsg) {
        // For example, errCode 5 and errMsg "denied" give "[5]denied". The reported code is always
        // 20001, and the caller's code survives only inside this text.
        String failedMsg = "[" + errCode + "]" + errMsg;
        RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo, PlatformInfo.Platform.THIRD_PARTY, 20001, failedMsg);
    }
}
