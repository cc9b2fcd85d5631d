/*
 * Async variant of the Google Play builder. It reuses the parent's maps, then adds the SDK
 * transaction id as "sdkOrderId" and points both phases at the async endpoints. For delivery it
 * also replaces the parent's timestamp and signature with ones that cover the local price.
 */
package com.lanrato.riversdk.global.purchase.async;

import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.googleplay.GooglePlaySyncPurchaseRequest;

import java.util.Map;

/**
 * 获取支付服务器支付校验URL
 */
public class GpAsyncPurchaseRequestUtils extends GooglePlaySyncPurchaseRequest {

    /**
     * Adds "sdkOrderId" to the parent's submit map. The map returned by the parent must be
     * mutable, and pBuyInfo must be non-null.
     */
    @Override
    public Map<String, String> buildProductParams(PurchaseInfo pBuyInfo, PurchaseProductDetails productDetails,
                                                  Bundle pExtras) {
        LogHelper.d("GPAsyncPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + pBuyInfo + " productDetails="
                + productDetails + " ext=" + pExtras);
        Map<String, String> map = super.buildProductParams(pBuyInfo, productDetails, pExtras);
        map.put("sdkOrderId", pBuyInfo.getTransId());

        return map;
    }

    @Override
    public String getPlatformName(PlatformInfo.Platform pPlatform) {
        LogHelper.d("GPAsyncPurchaseRequestUtils", "getSubmitURL platform=" + pPlatform);
        return ServerEndpoints.buildStoreUrl() + "google_play/submitAsync";
    }

    /**
     * Unlike the other builders, this reads pExtras directly, so pExtras must be non-null.
     * pBuyInfo and pPurchaseData must also be non-null here.
     */
    @Override
    public Map<String, String> buildStoreParams(PurchaseInfo pBuyInfo, StorePurchaseData pPurchaseData,
                                                Bundle pExtras) {
        LogHelper.d("GPAsyncPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + pBuyInfo + " purchaseData="
                + pPurchaseData + " ext=" + pExtras);
        Map<String, String> map = super.buildStoreParams(pBuyInfo, pPurchaseData, pExtras);

        // 签名
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        // A fresh timestamp is taken and written over the parent's "timeStamp", so the value sent
        // is the one inside this signature.
        String lTimeStamp = ActivityUtils.getTimeStamp();

        // Missing extras keys give null, which appears as "null" in the signed string.
        String localCurrency = pExtras.getString("localCurrency");
        String localMoney = pExtras.getString("localMoney");

        String originPurchaseData = pPurchaseData.getOriginPurchaseData();
        String signature = pPurchaseData.getSignature();
        String developerPayload = pPurchaseData.getDeveloperPayload();
        // The signed order is: secret, raw purchase data, store signature, developer payload,
        // micros price, currency, timestamp.
        String encryptContent = secretKey + originPurchaseData + signature + developerPayload + localMoney
                + localCurrency + lTimeStamp;
        encryptContent = EncryptUtils.encrypt(encryptContent);

        // These puts replace whatever the parent stored under the same keys, so the parent's own
        // timestamp and signature are discarded.
        map.put("timeStamp", lTimeStamp);
        map.put("sign", encryptContent);
        map.put("sdkOrderId", pBuyInfo.getTransId());

        return map;
    }


    /**
     * Despite its name, this returns the async delivery URL: the store base URL followed by
     * "google_play/callbackAsync".
     */
    @Override
    public String getPlatformTag(PlatformInfo.Platform pPlatform) {
        LogHelper.d("GPAsyncPurchaseRequestUtils", "getDeliverURL platform=" + pPlatform);
        return ServerEndpoints.buildStoreUrl() + "google_play/callbackAsync";
    }


}
