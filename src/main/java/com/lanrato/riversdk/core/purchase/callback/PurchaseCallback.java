package com.lanrato.riversdk.core.purchase.callback;

/**
 * 支付平台接口的结果回调.
 */
public interface PurchaseCallback<T> extends PurchaseListener<T> {
}
