/*
 * Turns purchase failures into two kinds of reports. One is a Firebase database record and the
 * other is a "custom_purchase_failed" tracking event. The public report methods map the platform
 * to an event name, "googlePlay" or "oneStore", and ignore any other platform. The purchase-info
 * and store-data variants first build a Bundle of order fields plus the account, user and game
 * config values, then turn it into a string map. All paths end in reportEvent, which adds a "msg"
 * entry, saves the map under a unique key and sends a JSON summary. It also keeps a PurchaseDao
 * for clearing the stored first-purchase flag.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PurchaseAnalyzeHandlerImpl implements PurchaseAnalyzeHandler {
    private static final String TAG = "PurchaseAnalyzeHandlerImpl";

    public static final String PLATFORM_GOOGLE_PLAY = "googlePlay";
    public static final String PLATFORM_ONE_STORE = "oneStore";

    private PurchaseDao purchaseDao = null;

    public PurchaseAnalyzeHandlerImpl() {
        purchaseDao = new PurchaseDao();
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Clears the first-purchase flag only if it is still set. isFirstPurchase defaults to true, so
     * the first call on a fresh install stores false and later calls do nothing.
     */
    public void consumeFirstPurchase(Context context) {
        boolean isFirstPurchase = false;
        if(purchaseDao != null) {
            isFirstPurchase = purchaseDao.isFirstPurchase(context);
        }

        if (isFirstPurchase) {
            if(purchaseDao != null) {
                purchaseDao.setFirstPurchase(context, false);
            }
        }
    }

    /**
     * Only GOOGLEPLAY and ONESTORE produce a report. Any other platform, including null, is
     * silently dropped, and eventNameId plays no part.
     */
    @Override
    public void reportPurchaseInfo(Context context, int flag, int eventNameId, String msg, Platform platform, PurchaseInfo mPurchaseInfo) {
        if (platform == Platform.GOOGLEPLAY) {
            reportPurchase(context, flag, msg, PLATFORM_GOOGLE_PLAY, mPurchaseInfo);
        } else if (platform == Platform.ONESTORE) {
            reportPurchase(context, flag, msg, PLATFORM_ONE_STORE, mPurchaseInfo);
        }
    }

    @Override
    public void reportStorePurchaseData(Context context, int flag, int eventNameId, String msg, Platform platform, StorePurchaseData storePurchaseData) {
        if (platform == Platform.GOOGLEPLAY) {
            reportStorePurchase(context, flag, msg, PLATFORM_GOOGLE_PLAY, storePurchaseData);
        } else if (platform == Platform.ONESTORE) {
            reportStorePurchase(context, flag, msg, PLATFORM_ONE_STORE, storePurchaseData);
        }
    }

    @Override
    public void reportPurchaseMap(Context context, int flag, int eventNameId, String msg, Platform platform, Map<String, String> reportMap) {
        if (platform == Platform.GOOGLEPLAY) {
            reportEvent(context, flag, msg, PLATFORM_GOOGLE_PLAY, reportMap);
        } else if (platform == Platform.ONESTORE) {
            reportEvent(context, flag, msg, PLATFORM_ONE_STORE, reportMap);
        }
    }

    /**
     * Without PurchaseInfo, only loginAccount, gameId and gameCode are sent. gameId and gameCode
     * come from the "PRODUCTID" and "GAMECODE" config entries.
     */
    private void reportPurchase(Context context, int flag, String msg, String eventName, PurchaseInfo mPurchaseInfo) {
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        Bundle b = new Bundle();
        if (mPurchaseInfo != null) {
            b.putString("productId", mPurchaseInfo.getProductId());
            b.putString("serverId", mPurchaseInfo.getServerId());
            b.putString("roleId", mPurchaseInfo.getRoleId());
            b.putString("roleName", mPurchaseInfo.getRoleName());
            b.putString("roleLevel", mPurchaseInfo.getRoleLevel());
            b.putString("cpOrderId", mPurchaseInfo.getCpOrderId());
            b.putString("remark", mPurchaseInfo.getRemark());
            b.putString("serverId", mPurchaseInfo.getServerId());
        }
        b.putString("loginAccount", loginAccount);
        b.putString("gameId", gameId);
        b.putString("gameCode", gameCode);
        reportEvent(context, flag, msg, eventName, RequestEntity.obtain(b));
    }

    /**
     * Sends the raw store purchase data and its signature. The developer payload is reported under
     * the name "orderId".
     */
    private void reportStorePurchase(Context context, int flag, String msg, String eventName, StorePurchaseData mStorePurchaseData) {
        String userId = UserInfo.getInstance().getUserId();
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        Bundle b = new Bundle();
        if (mStorePurchaseData != null) {
            b.putString("productId", mStorePurchaseData.getProductId());
            b.putString("purchaseData", mStorePurchaseData.getOriginPurchaseData());
            b.putString("dataSignature", mStorePurchaseData.getSignature());
            b.putString("orderId", mStorePurchaseData.getDeveloperPayload());
        }
        b.putString("loginAccount", loginAccount);
        b.putString("userId", userId);
        b.putString("gameId", gameId);
        b.putString("gameCode", gameCode);
        reportEvent(context, flag, msg, eventName, RequestEntity.obtain(b));
    }

    /**
     * A null map means nothing is saved or tracked, and only a warning is logged.
     */
    private void reportEvent(Context context, int flag, String msg, String eventName, Map<String, String> reportMap) {
        LogHelper.i(TAG, "report eventKey=" + eventName + " flag=" + flag + " msg=" + msg);
        if(reportMap != null) {
            String userId = UserInfo.getInstance().getUserId();

            // With flag 3 and userId "u1", the key is "3-u1-" plus the current timestamp, so
            // repeated failures are kept apart and do not overwrite one another.
            String reportKey = flag + "-" + userId + "-" + ActivityUtils.getTimestamp();
            String reportMsg = flag + " fail msg=" + msg;
            // This writes into the map it was given, so a map passed to reportPurchaseMap also
            // ends up holding "msg".
            reportMap.put("msg", reportMsg);

            FirebaseDbHelper.getInstance().saveMap(context, reportKey, reportMap);

            // 添加埋点
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("msg", reportMsg);
                jsonObj.put("errorCode", flag);
                jsonObj.put("userId", userId);
                jsonObj.put("gameId", reportMap.get("gameId"));
                jsonObj.put("gameCode", reportMap.get("gameCode"));
                jsonObj.put("packageName", reportMap.get("packageName"));
                jsonObj.put("loginAccount", reportMap.get("loginAccount"));
                // purchaseData is added only for store-purchase reports, the only path that puts
                // that key.
                if (reportMap.containsKey("purchaseData")) {
                    jsonObj.put("purchaseData", reportMap.get("purchaseData"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException skips the remaining fields, and whatever was already added is still
            // sent.
            CustomEventReporter.reportPurchaseFailed(context, eventName, jsonObj.toString());
        } else {
            LogHelper.w(TAG, "report eventKey=" + eventName + " flag=" + flag + " reportMap is null！");
        }
    }

    @Override
    public String getName() {
        return "PurchaseAnalyzeHandler";
    }
}
