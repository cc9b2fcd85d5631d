/*
 * Service contract, resolved through the Router, for reporting purchase events. Each method takes
 * the same context, status, platform and account arguments and differs only in its payload: a
 * purchase request, a store purchase record or a free-form event map.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.router.template.IServices;

import java.util.Map;

/**
 * @Description: 支付上报服务接口
 */


public interface PurchaseAnalyzeHandler extends IServices {
    void reportPurchaseInfo(Context context, int status, int platformFrom, String accountId, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo);

    void reportStorePurchaseData(Context context, int status, int platformFrom, String accountId, PlatformInfo.Platform platform, StorePurchaseData storePurchaseData);

    void reportPurchaseMap(Context context, int status, int platformFrom, String accountId, PlatformInfo.Platform platform, Map<String, String> eventMap);

}
