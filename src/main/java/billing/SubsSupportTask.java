/*
 * Answers whether subscriptions are supported. With a client, an OK result from
 * isFeatureSupported(SUBSCRIPTIONS) maps to 1 and any other result maps to 0. Without a client, it
 * fails with 10003 and the INTERNAL_ERROR message. An unsupported device is therefore a success
 * with 0, not a failure.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

/**
 * 查询是否支持订阅：1 支持，0 不支持.
 */
class SubsSupportTask extends BillingManager.Task2 {
    private final BillingManager manager;
    private final PurchaseListener<Integer> subListener;

    SubsSupportTask(BillingManager manager, String tag, PurchaseListener<Integer> subListener) {
        manager.super(tag);
        this.manager = manager;
        this.subListener = subListener;
    }

    @Override
    public void run() {
        if (manager.billingClient == null) {
            subListener.onFailure(10003, BillingError.INTERNAL_ERROR.getMessage());
            return;
        }
        BillingResult result = manager.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        subListener.onSuccess(manager.isBillingResultOk(result) ? 1 : 0);
    }
}
