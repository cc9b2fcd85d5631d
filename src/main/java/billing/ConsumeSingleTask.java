/*
 * Consumes one purchase with the billing client's consumeAsync and hands the BillingResult, the
 * task and the purchase to BillingManager.onConsumeFinished. With no billing client, it calls
 * onConsumeFinished immediately with a null result instead of a real one.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

/**
 * 消耗单个购买.
 */
class ConsumeSingleTask extends BillingManager.Task2 {
    private final BillingManager manager;
    private final Purchase purchase;
    private final PurchaseListener<Purchase> consumeListener;

    ConsumeSingleTask(BillingManager manager, String tag, Purchase purchase, PurchaseListener<Purchase> consumeListener) {
        // Task2 is an inner class, so the enclosing BillingManager must be supplied through
        // manager.super.
        manager.super(tag);
        this.manager = manager;
        this.purchase = purchase;
        this.consumeListener = consumeListener;
    }

    @Override
    public void run() {
        if (manager.billingClient == null) {
            manager.onConsumeFinished(null, this, purchase, consumeListener);
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        manager.billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // ConsumeSingleTask.this is required here, because plain this would be the
                // anonymous listener.
                manager.onConsumeFinished(billingResult, ConsumeSingleTask.this, purchase, consumeListener);
            }
        });
    }
}
