/*
 * Generic two-outcome callback: a typed result on success, or an error message string.
 */
package com.lanrato.riversdk.core.callback;

/**
 * 网络请求数据回调
 */
public interface DataCallback<T> {

    void callbackSuccess(T result);

    void callbackError(String msg);
}
