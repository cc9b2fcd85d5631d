/*
 * Base class for observing each step of a purchase. Init, product query, order id, in-app
 * purchase, delivery, consume, purchase query and resupply each get a start hook and an end hook
 * that carries a status and message. Every hook here has an empty body, so subclasses override
 * only the steps they need. Each listener also carries a small map of extra values. A Factory
 * interface hands out listener instances, and DEFAULT_LISTENER is a shared instance that ignores
 * all events.
 */
package com.lanrato.riversdk.core.purchase.listener;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PurchaseListener {
    /**
     * Extra values keyed by string; getExt and setExt both tolerate this being null, and setExt
     * recreates it on demand.
     */
    private Map<String, Object> extras;

    public PurchaseListener() {
        this.extras = new HashMap<>(4);
    }

    public Object getExt(String key, Object defaultValue) {
        if (extras == null) {
            return defaultValue;
        }
        // containsKey is tested rather than a null result, so a key stored with a null value
        // returns null instead of defaultValue.
        return extras.containsKey(key) ? extras.get(key) : defaultValue;
    }

    public void setExt(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>(4);
        }
        extras.put(key, value);
    }

    public void initStart(PurchaseInfo purchaseInfo) {

    }

    public void initEnd(int status, String message, PurchaseInfo purchaseInfo) {

    }

    public void queryProductListStart(List<String> productIds) {

    }

    public void queryProductStart(String productId) {

    }

    public void queryProductEnd(int status, String message, PurchaseProductDetails details) {

    }

    public void queryProductListEnd(int status, String message, List<PurchaseProductDetails> productIds) {

    }

    public void getOrderIdStart(PurchaseInfo purchaseInfo, PurchaseProductDetails details) {

    }

    public void getOrderIdEnd(int status, String message, OrderInfo orderInfo) {

    }

    public void inAppPurchaseStart(OrderInfo orderInfo) {

    }

    public void inAppPurchaseEnd(int status, String message, StorePurchaseData mSdkPurchase) {

    }

    public void deliverStart(StorePurchaseData sdkPurchase) {
    }

    public void deliverEnd(int status, String message, StorePurchaseData sdkPurchase) {

    }

    public void consumeStart(StorePurchaseData sdkPurchase) {

    }

    /**
     * Batch overload taking a list; its matching end hook below reports the successes and a map
     * from each purchase left unconsumed to its result.
     */
    public void consumeStart(List<StorePurchaseData> storePurchaseDatas) {

    }

    public void consumeEnd(int status, String message, StorePurchaseData sdkPurchase) {

    }

    public void consumeEnd(int status, String message, List<StorePurchaseData> successList, Map<StorePurchaseData, PurchaseResult> unConsumeList) {

    }

    public void queryPurchaseStart(PurchaseInfo purchaseInfo) {

    }

    public void queryPurchaseEnd(int status, String message, List<StorePurchaseData> purchaseList) {

    }

    public void resupplyStart(StorePurchaseData originalPurchases) {

    }

    public void resupplyEnd(int status, String message, StorePurchaseData originalPurchases) {

    }

    public interface Factory {
        PurchaseListener create();
    }

    /**
     * Wraps one existing listener so every create() call returns that same instance rather than a
     * new one.
     */
    static Factory factoryOf(final PurchaseListener l) {
        return new Factory() {
            @Override
            public PurchaseListener create() {
                return l;
            }
        };
    }

    public static final String RESULT_CANCEL = "CANCEL";
    public static final String RESULT_SUCCESS = "SUCCESS";

    /**
     * Anonymous subclass that overrides nothing, so every callback does nothing.
     */
    public static final PurchaseListener DEFAULT_LISTENER = new PurchaseListener() {
    };
}
