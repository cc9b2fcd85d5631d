/*
 * Holder for network callback interfaces. The private constructor prevents instances, so it serves
 * only as a namespace.
 */
package com.lanrato.riversdk.core.net;

import com.lanrato.riversdk.core.callback.DataCallback;

/**
 * 网络请求回调
 */
public final class NetCallback {

    /**
     * 需要拿到原始异常的回调：请求出错时回调 callbackException 而不是 callbackError
     */
    public interface ExceptionDataCallback<T> extends DataCallback<T> {
        void callbackException(Throwable t);
    }

    private NetCallback() {
    }
}
