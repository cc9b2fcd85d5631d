/*
 * Builds the request maps and URLs for OneStore purchases, with the same submit and delivery
 * phases as the other store builders. Here the signature does not cover the map. It is the
 * encrypted concatenation of the secret key and a fixed sequence of fields, and it is put into the
 * Bundle alongside the plain fields. Both phases also send the configured OneStore app id and take
 * the secret key from the shared SdkInformation config.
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

/**
 * 支付服务器
 * 获取支付服务器支付校验URL
 */
public class OneStoreSyncPurchaseRequestUtils implements PurchaseParamsBuilder {

    /**
     * Builds the submit-phase map. pBuyInfo and productDetails must be non-null. pExtras may be
     * null or empty.
     */
    @Override
    public Map<String, String> buildProductParams(PurchaseInfo pBuyInfo, PurchaseProductDetails productDetails,
                                                  Bundle pExtras) {
        LogHelper.d("OneSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + pBuyInfo + " productDetails="
                + productDetails + " ext=" + pExtras);
        String lchannelResSessionId = pBuyInfo.getUserId();
        String lgameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String localCurrency = productDetails.getCurrencyCode();
        String localMoney = productDetails.getPriceMicros();
        String lTimeStamp = ActivityUtils.getTimeStamp();
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String userId = pBuyInfo.getLoginAccount();
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String appId = SdkInformation.getInstance().getConfigDataMap().getStringData("ONESTORE_APPID");

        // The concatenation order is what gets signed: secret, gameId, serverId, login account,
        // productId, cpOrderId, micros price, currency, timestamp. Reordering it changes the
        // signature. Java string concatenation writes a null field as "null".
        String encryptContent = secretKey + gameId + pBuyInfo.getServerId() + userId + pBuyInfo.getProductId()
                + pBuyInfo.getCpOrderId() + localMoney + localCurrency + lTimeStamp;
        encryptContent = EncryptUtils.encrypt(encryptContent);

        Bundle bundle = new Bundle();
        // Extras are not part of the signed string. Because extras are merged last, an extra named
        // "sign" or "timeStamp" would replace these values.
        bundle.putString("sign", encryptContent);
        bundle.putString("timeStamp", lTimeStamp);
        bundle.putString("appId", appId);

        bundle.putString("productId", pBuyInfo.getProductId());
        bundle.putString("serverId", pBuyInfo.getServerId());
        bundle.putString("roleId", pBuyInfo.getRoleId());
        bundle.putString("roleName", pBuyInfo.getRoleName());
        bundle.putString("roleLevel", pBuyInfo.getRoleLevel());
        bundle.putString("cpOrderId", pBuyInfo.getCpOrderId());
        bundle.putString("remark", pBuyInfo.getRemark());
        bundle.putString("channelSource", pBuyInfo.getChannelSource());
        // As in the signed string, the login account is sent as "loginAccount" and getUserId as
        // "userId", despite the crossed local names.
        bundle.putString("loginAccount", userId);
        bundle.putString("userId", lchannelResSessionId);
        bundle.putString("localMoney", localMoney);
        bundle.putString("localCurrency", localCurrency);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", lgameCode);
        if (pExtras != null && pExtras.size() > 0) {
            bundle.putAll(pExtras);
        }

        // No signing step follows, because "sign" is already in the Bundle.
        return RequestEntity.obtain(bundle);
    }

    /**
     * Despite its name, this returns the submit URL: the store base URL followed by
     * "one_store/submit".
     */
    @Override
    public String getPlatformName(PlatformInfo.Platform pPlatform) {
        LogHelper.d("OneSyncPurchaseRequestUtils", "getSubmitURL platform=" + pPlatform);
        return ServerEndpoints.buildStoreUrl() + "one_store/submit";
    }


    /**
     * Builds the delivery-phase map. pPurchaseData must be non-null. pBuyInfo may be null, and
     * then only the store fields, app id and extras are sent.
     */
    @Override
    public Map<String, String> buildStoreParams(PurchaseInfo pBuyInfo, StorePurchaseData pPurchaseData,
                                                Bundle pExtras) {
        LogHelper.d("OneSyncPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + pBuyInfo + " purchaseData="
                + pPurchaseData + " ext=" + pExtras);
        String lChannelResToken = pPurchaseData.getOriginPurchaseData();
        String lChannelResPayload = pPurchaseData.getSignature();
        String cpTransId = pPurchaseData.getDeveloperPayload();
        String lTimeStamp = ActivityUtils.getTimeStamp();
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String appId = SdkInformation.getInstance().getConfigDataMap().getStringData("ONESTORE_APPID");

        // Only the secret, the raw purchase data, the store signature, the developer payload and
        // the timestamp are signed. The buyer fields and app id are sent unsigned.
        String encryptContent = secretKey + lChannelResToken + lChannelResPayload + cpTransId + lTimeStamp;
        encryptContent = EncryptUtils.encrypt(encryptContent);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", lTimeStamp);
        bundle.putString("sign", encryptContent);
        bundle.putString("appId", appId);

        // Unlike the Huawei builder, the raw purchase data goes under "txid" rather than
        // "purchaseData".
        bundle.putString("txid", lChannelResToken);
        bundle.putString("dataSignature", lChannelResPayload);
        bundle.putString("orderId", cpTransId);
        // The first merge puts extras in before the buyer fields, which can then overwrite them.
        // The second merge below re-applies the extras, so extras end up winning over every field
        // set here.
        if (pExtras != null && pExtras.size() > 0) {
            bundle.putAll(pExtras);
        }

        if (pBuyInfo != null) {
            bundle.putString("loginAccount", pBuyInfo.getLoginAccount());
            bundle.putString("isReward", pBuyInfo.isReward());
            bundle.putString("userId", pBuyInfo.getUserId());
            bundle.putString("serverId", pBuyInfo.getServerId());
            bundle.putString("roleName", pBuyInfo.getRoleName());
            bundle.putString("roleId", pBuyInfo.getRoleId());
            bundle.putString("roleLevel", pBuyInfo.getRoleLevel());
            bundle.putString("productId", pBuyInfo.getProductId());
            bundle.putString("remark", pBuyInfo.getRemark());
            bundle.putString("cpOrderId", pBuyInfo.getCpOrderId());
            bundle.putString("cpProductId", pBuyInfo.getCpProductId());
            bundle.putString("channelSource", pBuyInfo.getChannelSource());
        }

        if (pExtras != null && pExtras.size() > 0) {
            bundle.putAll(pExtras);
        }

        return RequestEntity.obtain(bundle);
    }


    /**
     * Despite its name, this returns the delivery URL: the store base URL followed by
     * "one_store/callback_v5".
     */
    @Override
    public String getPlatformTag(PlatformInfo.Platform pPlatform) {
        LogHelper.d("OneSyncPurchaseRequestUtils", "getDeliverURL platform=" + pPlatform);
        return ServerEndpoints.buildStoreUrl() + "one_store/callback_v5";
    }


}
