/*
 * Reports a purchase outcome: success with data, a coded failure, or a cancellation.
 */
package com.lanrato.riversdk.functions.twitter.purchase;

/**
 * 购买结果回调, 包含成功、失败和取消
 */
public interface PurchaseCallback<T> {
    void onSuccess(T data);

    void onFailed(int errorCode, String errorMsg);

    void onCancel();
}
