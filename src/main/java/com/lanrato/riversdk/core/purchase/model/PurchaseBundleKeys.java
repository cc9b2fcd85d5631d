/*
 * String keys for the Bundle handed to a purchase presenter; PurchasePresenter.startPurchase reads
 * PURCHASEINFO and PURCHASE_PLATFORM from it as Serializable values.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * <p>支付时各种Bundle的Key </p>
 */
public class PurchaseBundleKeys {

    /**
     * <p>API_KEY</p>
     */
    public static final String API_KEY = "API_KEY";

    /**
     * <p>APPID</p>
     */
    public static final String APPID = "APPID";

    /**
     * <p>CPID</p>
     */
    public static final String CPID = "CPID";

    /**
     * <p>PurchaseInfo类的实例</p>
     */
    public static final String PURCHASEINFO = "PURCHASEINFO";

    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";

    /**
     * <p>当前支付平台</p>
     */
    public static final String PURCHASE_PLATFORM = "PURCHASE_PLATFORM";

}
