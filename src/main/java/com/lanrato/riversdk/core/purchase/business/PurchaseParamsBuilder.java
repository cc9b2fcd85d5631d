/*
 * A contract for turning PurchaseInfo plus product details, or a store purchase record, together
 * with an extras Bundle, into string key-value maps, and for giving a name and a tag for a
 * platform.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

public interface PurchaseParamsBuilder {

    public Map<String,String> buildProductParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle extras);

    public Map<String, String> buildStoreParams(PurchaseInfo purchaseInfo,
                                                StorePurchaseData purchaseData,Bundle extras);

    public String getPlatformName(PlatformInfo.Platform platform);

    public String getPlatformTag(PlatformInfo.Platform platform);
}
