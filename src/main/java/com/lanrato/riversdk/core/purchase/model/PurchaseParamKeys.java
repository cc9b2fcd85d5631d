/*
 * Keys for values passed along the purchase flow. buildErrorParams in BasePurchasePresenter reads
 * SDK_ORDER_ID, CO_ORDER_ID, EXT_MSG and PURCHASE_STEP from its extra map, and buildSuccessParams
 * reads the first two from a Bundle.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * <p>支付流程中透传的一些字段的Key </p>
 */
public class PurchaseParamKeys {

    /**
     * <p>游戏购买品唯一标识Id</p>
     */
    public static final String PRODUCT_ID = "PRODUCT_ID";

    /**
     * <p>SDK平台生成的支付订单ID</p>
     */
    public static final String SDK_ORDER_ID = "SDK_ORDER_ID";
    /**
     * Has its own key string, separate from SDK_ORDER_ID.
     */
    public static final String SDK_TRANS_ID = "SDK_TRANS_ID";
    public static final String CO_ORDER_ID = "CO_ORDER_ID";

    public static final String STORE_PURCHASE_DATA = "STORE_PURCHASE_DATA";

    public static final String PURCHASE_DATA_LIST = "PURCHSEDATA_LIST";

    public static final String EXT_MSG = "EXT_MSG";

    /**
     * When missing from a non-empty extra map, buildErrorParams reports the step as "unknown".
     */
    public static final String PURCHASE_STEP = "PURCHASE_STEP";

}
