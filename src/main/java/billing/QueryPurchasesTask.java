/*
 * Queries the billing client's purchases for one item type and hands the PurchasesResult to
 * BillingManager.handleQueryPurchasesResult, together with the context, the task and the listener.
 * With no client, it passes a null result and leaves the reporting to the manager.
 */
package billing;

import com.android.billingclient.api.Purchase;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

import java.util.List;

/**
 * 查询某一类型下未消耗的购买.
 */
class QueryPurchasesTask extends BillingManager.Task2 {
    private final BillingManager manager;
    private final PurchaseListener<List<Purchase>> queryPurchaseListener;
    private final String itemType;

    QueryPurchasesTask(BillingManager manager, String tag, PurchaseListener<List<Purchase>> queryPurchaseListener,
                       String itemType) {
        manager.super(tag);
        this.manager = manager;
        this.queryPurchaseListener = queryPurchaseListener;
        this.itemType = itemType;
    }

    @Override
    public void run() {
        Purchase.PurchasesResult result = manager.billingClient == null ? null : manager.billingClient.queryPurchases(itemType);
        manager.handleQueryPurchasesResult(manager.context, this, result, queryPurchaseListener);
    }
}
