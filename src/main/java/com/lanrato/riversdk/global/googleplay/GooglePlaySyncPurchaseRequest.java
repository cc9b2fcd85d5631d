/*
 * Builds the request parameters and URLs for Google Play purchases. One signed map creates an
 * order at the store URL plus "google_play/submit", and another sends a finished purchase to the
 * store URL plus "google_play/callback". Each map is a Bundle turned into a map by
 * RequestEntity.obtain. Each carries a timestamp, a sign from EncryptUtils.encrypt over a fixed
 * concatenation that starts with the SECRETKEY config value, and the game id and code from the
 * config map. GlobalPurchaseRequestUtils picks this builder for platforms other than ONESTORE and
 * HUAWEI.
 */
package com.lanrato.riversdk.global.googleplay;

import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.purchase.business.PurchaseParamsBuilder;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

import java.util.Map;

public class GooglePlaySyncPurchaseRequest implements PurchaseParamsBuilder {

    private static final String TAG ="GPSyncPurchaseRequestUtils";

    @Override
    public Map<String, String> buildProductParams(PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseParams,
                                                  Bundle ext) {
        LogHelper.d(TAG, "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + purchaseParams + " ext=" + ext);
        String productId = purchaseInfo.getProductId();
        String serverId = purchaseInfo.getServerId();
        String roleId = purchaseInfo.getRoleId();
        String roleName = purchaseInfo.getRoleName();
        String roleLevel = purchaseInfo.getRoleLevel();
        String cpOrderId = purchaseInfo.getCpOrderId();
        String cpProductId = purchaseInfo.getCpProductId();
        String remark = purchaseInfo.getRemark();
        String channelSource = purchaseInfo.getChannelSource();
        String userId = purchaseInfo.getUserId();
        String loginAccount = purchaseInfo.getLoginAccount();
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");

        // The price is sent exactly as the product details report it in micros, with no
        // conversion, under the key localMoney.
        String localMoney = purchaseParams.getPriceMicros();
        String currencyCode = purchaseParams.getCurrencyCode();
        String timeStamp = ActivityUtils.getTimeStamp();
        // Signed order: SECRETKEY, gameId, serverId, loginAccount, productId, cpOrderId,
        // localMoney, currencyCode, timeStamp, joined with no separators. roleId, roleName,
        // roleLevel, cpProductId, remark, channelSource and userId are sent but not signed.
        String signSrc = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY")
                + gameId + serverId + loginAccount + productId + cpOrderId
                + localMoney + currencyCode + timeStamp;
        String sign = EncryptUtils.encrypt(signSrc);

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("sign", sign);
        params.putString("productId", productId);
        params.putString("serverId", serverId);
        params.putString("roleId", roleId);
        params.putString("roleName", roleName);
        params.putString("roleLevel", roleLevel);
        params.putString("cpOrderId", cpOrderId);
        params.putString("cpProductId", cpProductId);
        params.putString("remark", remark);
        params.putString("channelSource", channelSource);
        params.putString("loginAccount", loginAccount);
        params.putString("userId", userId);
        //don't change parameter name
        params.putString("localMoney", localMoney);
        params.putString("localCurrency", currencyCode);

        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);

        // ext is merged last, so any key it shares with the fields above, including sign and
        // timeStamp, replaces them. A null or empty ext adds nothing.
        if (ext != null && ext.size() > 0) {
            params.putAll(ext);
        }
        return RequestEntity.obtain(params);
    }

    @Override
    public String getPlatformName(PlatformInfo.Platform platform) {
        LogHelper.d(TAG, "getSubmitURL platform=" + platform);
        // Ignores the platform argument and always returns the store base URL plus
        // "google_play/submit".
        return ServerEndpoints.buildStoreUrl() + "google_play/submit";
    }

    @Override
    public Map<String, String> buildStoreParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData,
                                                Bundle ext) {
        LogHelper.d(TAG, "getDeliverParams purchaseInfo=" + purchaseInfo + " purchaseData="
                + storePurchaseData + " ext=" + ext);
        String timeStamp = ActivityUtils.getTimeStamp();
        String signSrc = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY")
                + storePurchaseData.getOriginPurchaseData()
                + storePurchaseData.getSignature()
                + storePurchaseData.getDeveloperPayload()
                + timeStamp;
        String sign = EncryptUtils.encrypt(signSrc);
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("sign", sign);

        params.putString("purchaseData", storePurchaseData.getOriginPurchaseData());
        params.putString("dataSignature", storePurchaseData.getSignature());
        params.putString("orderId", storePurchaseData.getDeveloperPayload());
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);

        // purchaseInfo may be null; then only the store data, timestamp, sign, game id and game
        // code are sent. isReward is put as the string that PurchaseInfo returns.
        if(purchaseInfo!=null) {
            params.putString("loginAccount", purchaseInfo.getLoginAccount());
            params.putString("isReward",purchaseInfo.isReward());
            params.putString("userId", purchaseInfo.getUserId());
            params.putString("serverId", purchaseInfo.getServerId());
            params.putString("roleName", purchaseInfo.getRoleName());
            params.putString("roleId", purchaseInfo.getRoleId());
            params.putString("roleLevel", purchaseInfo.getRoleLevel());
            params.putString("productId", purchaseInfo.getProductId());
            params.putString("remark", purchaseInfo.getRemark());
            params.putString("cpOrderId", purchaseInfo.getCpOrderId());
            params.putString("cpProductId", purchaseInfo.getCpProductId());
            params.putString("channelSource", purchaseInfo.getChannelSource());
        }

        // As with order parameters, ext is merged last and overrides any key of the same name.
        if (ext != null && ext.size() > 0) {
            params.putAll(ext);
        }

        return RequestEntity.obtain(params);
    }

    @Override
    public String getPlatformTag(PlatformInfo.Platform platform) {
        LogHelper.d(TAG, "getDeliverURL platform=" + platform);
        return ServerEndpoints.buildStoreUrl() + "google_play/callback";
    }


}
