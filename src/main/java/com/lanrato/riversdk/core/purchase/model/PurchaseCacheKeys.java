/*
 * Keys for values kept in local storage during purchase handling; API_KEY has the same string as
 * PurchaseBundleKeys.API_KEY.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * <p>一些字段存储在本地时的Key </p>
 */
public class PurchaseCacheKeys {

    public static final String API_KEY = "API_KEY";

    public static final String UNCONSUME_DATA_LIST = "UNCONSUME_DATA_LIST";

    public static final String PRODUCT_DETAIL = "PRODUCT_DETAIL";

    public static final String PURCHASE_INFO = "PURCHASE_INFO";

    /**
     * <p>存放消耗成功的商品的Id的结合</p>
     */
    public static final String CONSUME_SUCCESS_LIST = "CONSUME_SUCCESS_LIST";

    /**
     * <p>存放消耗失败的商品的Id以及消耗失败的错误码的结合</p>
     */
    public static final String CONSUME_FAIL_MAP = "CONSUME_FAIL_MAP";

}
