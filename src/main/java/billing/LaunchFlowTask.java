/*
 * Opens the Play purchase screen for one SkuDetails on the given activity. The account id and
 * order id are passed into BillingFlowParams as the account and profile identifiers. Results
 * normally arrive in BillingManager.onPurchasesUpdated. When there is no client, or the launch
 * itself fails, this task calls onPurchasesUpdated directly with null purchases, so the purchase
 * flow still gets a result.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

/**
 * 拉起 Google Play 支付界面；结果由 BillingManager.onPurchasesUpdated 回调.
 */
class LaunchFlowTask extends BillingManager.Task2 {
    private final BillingManager manager;
    private final SkuDetails skuDetails;
    private final String accountId;
    private final String orderId;
    private final Activity activity;

    LaunchFlowTask(BillingManager manager, String tag, String oldSku, SkuDetails skuDetails, String accountId,
                   String orderId, Activity activity) {
        manager.super(tag);
        this.manager = manager;
        this.skuDetails = skuDetails;
        this.accountId = accountId;
        this.orderId = orderId;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (manager.billingClient == null) {
            // A null result signals the missing client; a failed launch instead passes its real
            // BillingResult.
            manager.onPurchasesUpdated(null, null);
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(orderId)
                .build();
        BillingResult result = manager.billingClient.launchBillingFlow(activity, flowParams);
        // 拉起失败时不会再收到 onPurchasesUpdated
        if (!manager.isBillingResultOk(result)) {
            manager.onPurchasesUpdated(result, null);
        }
    }
}
