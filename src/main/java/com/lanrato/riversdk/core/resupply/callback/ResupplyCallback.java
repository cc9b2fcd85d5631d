/*
 * Reports a repair order's result: typed data, an error message, or cancellation.
 */
package com.lanrato.riversdk.core.resupply.callback;

/**
 * @description Repair order callback
 */
public interface ResupplyCallback<T> {

    void onResupplySuccess(T responseData);

    void onResupplyFailure(String errMsg);

    void onResupplyCancel();
}
