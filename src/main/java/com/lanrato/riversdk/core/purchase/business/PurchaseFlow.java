/*
 * Channel-specific purchase entry points; getChannelName's value is passed as the view class path
 * when BasePurchaseBusiness starts the purchase activity.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

public interface PurchaseFlow {
    /**
     * @return 购买界面的类路径
     */
    String getChannelName();

    /**
     * 内购
     */
    void openPurchase(Activity activity, PurchaseInfo purchaseInfo);

    /**
     * 内购，带回调
     */
    void openPurchaseWithCallback(Activity activity, PurchaseInfo purchaseInfo,
                                  SDKCallback sdkCallback);
}
