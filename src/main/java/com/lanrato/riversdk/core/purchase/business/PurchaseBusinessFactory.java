/*
 * Resolves the BasePurchaseBusiness for a purchase-mode string and builds each one only once.
 * getCurrentBusiness reads the mode from the SDK config key PURCHASE_MODE and falls back to "1"
 * when the key is absent. getBusiness passes the mode to the registry, which returns the cached
 * instance or asks the creator installed through setCreator.
 */
package com.lanrato.riversdk.core.purchase.business;

import com.lanrato.riversdk.core.model.SdkInformation;

import java.util.HashMap;
import java.util.Map;

public class PurchaseBusinessFactory {

    /**
     * setCreator must install this before any lookup of a type that is not yet cached, or
     * createBusiness calls a method on null.
     */
    private static BusinessCreator creator;

    private static BusinessRegistry registry = new BusinessRegistry();

    public interface BusinessCreator {
        public BasePurchaseBusiness createPurchaseBusiness(String businessType);
    }

    public static BasePurchaseBusiness getCurrentBusiness() {
        String businessType = SdkInformation.getInstance().getConfigDataMap()
                .getStringData("PURCHASE_MODE", "1");
        return getBusiness(businessType);
    }

    public static void setCreator(BusinessCreator createUtils) {
        creator = createUtils;
    }

    public static BasePurchaseBusiness getBusiness(String businessType) {
        return registry.createBusiness(businessType);
    }

    private static class BusinessRegistry {
        /**
         * The map is static and keyed by the exact type string. A non-null result is reused for
         * later lookups. A null returned by the creator is stored but looks the same as a miss, so
         * the next lookup calls the creator again.
         */
        private static final Map<String, BasePurchaseBusiness> businessCache = new HashMap<>(4);

        public BasePurchaseBusiness createBusiness(String businessType) {
            BasePurchaseBusiness business = businessCache.get(businessType);
            if (business == null) {
                business = creator.createPurchaseBusiness(businessType);
                businessCache.put(businessType, business);
            }
            return business;
        }
    }
}
