/*
 * Three-way purchase outcome callback: success, failure or cancel.
 */
package com.lanrato.riversdk.core.purchase.listener;

public interface PurchaseResultListener {
    void onSuccess();
    void onFailure();
    void onCancel();
}
