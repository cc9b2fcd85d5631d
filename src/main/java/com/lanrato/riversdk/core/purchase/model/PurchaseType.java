package com.lanrato.riversdk.core.purchase.model;

/**
 * 商品类型
 */
public final class PurchaseType {

    /**
     * 应用内商品
     */
    public static final int ITEM_TYPE_APP = 1;

    /**
     * 订阅商品
     */
    public static final int ITEM_TYPE_SUBS = 2;
}
