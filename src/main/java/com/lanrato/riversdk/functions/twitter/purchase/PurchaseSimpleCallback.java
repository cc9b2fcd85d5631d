/*
 * A two-way notice in which success carries typed data and failure carries only a message.
 */
package com.lanrato.riversdk.functions.twitter.purchase;

/**
 * 事件通知对象
 */
public interface PurchaseSimpleCallback<T> {
    public void onSuccess(T data);

    public void onFailed(String errorMsg);
}
