/*
 * Looks up product details at the game's request. It delegates to BillingManager.queryInventory
 * with the flag set to false. QuerySkuDetailsTask passes true instead for the purchase flow's
 * retrying lookup, so this is the variant without retries.
 */
package billing;

import com.android.billingclient.api.SkuDetails;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

import java.util.List;

/**
 * 查询商品列表详情(游戏调用)，没有支付客户端时直接失败.
 */
class QueryProductListTask extends BillingManager.Task2 {
    private final BillingManager manager;
    private final List<String> productIds;
    private final String itemType;
    private final PurchaseListener<List<SkuDetails>> productListener;

    QueryProductListTask(BillingManager manager, String tag, List<String> productIds, String itemType,
                         PurchaseListener<List<SkuDetails>> productListener) {
        manager.super(tag);
        this.manager = manager;
        this.productIds = productIds;
        this.itemType = itemType;
        this.productListener = productListener;
    }

    @Override
    public void run() {
        manager.queryInventory(this, false, productIds, itemType, productListener);
    }
}
