/*
 * One step of a batch consume. Each task consumes a single purchase token and forwards the outcome
 * to BillingManager.onConsumeBatchFinished. It passes along the failure map, success list, result
 * map and listener, which are shared by reference across the batch's tasks. lastone marks the
 * final purchase of the batch and is passed through unchanged. A missing billing client is
 * reported as a null result instead of being dropped, so the manager still hears about this
 * purchase.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 批量消耗中的一个购买，结果汇总到成功列表/失败表中.
 */
class ConsumePurchaseTask extends BillingManager.Task2 {
    private final BillingManager manager;
    private final Purchase purchase;
    private final HashMap<Purchase, BillingError> consumeFailPurchaseMap;
    private final ArrayList<Purchase> consumeSuccPurchaseList;
    private final HashMap<String, Object> consumeResultMap;
    private final boolean lastone;
    private final PurchaseListener<Map<String, Object>> consumeListener;

    ConsumePurchaseTask(BillingManager manager, String tag, Purchase purchase,
                        HashMap<Purchase, BillingError> consumeFailPurchaseMap,
                        ArrayList<Purchase> consumeSuccPurchaseList, HashMap<String, Object> consumeResultMap,
                        boolean lastone, PurchaseListener<Map<String, Object>> consumeListener) {
        // Task2 is an inner class of BillingManager, so its constructor must be invoked with the
        // enclosing instance through manager.super.
        manager.super(tag);
        this.manager = manager;
        this.purchase = purchase;
        this.consumeFailPurchaseMap = consumeFailPurchaseMap;
        this.consumeSuccPurchaseList = consumeSuccPurchaseList;
        this.consumeResultMap = consumeResultMap;
        this.lastone = lastone;
        this.consumeListener = consumeListener;
    }

    @Override
    public void run() {
        if (manager.billingClient == null) {
            finish(null);
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        manager.billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The token returned by the listener is not used; finish reports the task's own
                // purchase object.
                finish(billingResult);
            }
        });
    }

    private void finish(BillingResult billingResult) {
        manager.onConsumeBatchFinished(billingResult, this, purchase, consumeFailPurchaseMap,
                consumeSuccPurchaseList, consumeResultMap, lastone, consumeListener);
    }
}
