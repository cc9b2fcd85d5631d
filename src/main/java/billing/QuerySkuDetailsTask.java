/*
 * Looks up product details during a purchase by delegating to BillingManager.queryInventory with
 * the flag set to true. Per the class doc, true selects retrying on failure, unlike
 * QueryProductListTask, which passes false.
 */
package billing;

import com.android.billingclient.api.SkuDetails;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

import java.util.List;

/**
 * 购买流程中查询商品详情，失败时按重试规则重试.
 */
class QuerySkuDetailsTask extends BillingManager.Task2 {
    private final BillingManager manager;
    private final List<String> productIds;
    private final String itemType;
    private final PurchaseListener<List<SkuDetails>> queryProductListener;

    QuerySkuDetailsTask(BillingManager manager, String tag, List<String> productIds, String itemType,
                        PurchaseListener<List<SkuDetails>> queryProductListener) {
        manager.super(tag);
        this.manager = manager;
        this.productIds = productIds;
        this.itemType = itemType;
        this.queryProductListener = queryProductListener;
    }

    @Override
    public void run() {
        manager.queryInventory(this, true, productIds, itemType, queryProductListener);
    }
}
