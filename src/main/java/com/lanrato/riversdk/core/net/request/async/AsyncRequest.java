/*
 * Base for non-blocking requests. execute returns nothing, and results come back only through the
 * NetRequest's callback.
 */
package com.lanrato.riversdk.core.net.request.async;

import com.lanrato.riversdk.core.net.NetRequest;
import com.lanrato.riversdk.core.net.request.BaseRequest;

import app.net.http.HttpClient;

/**
 * desc   :  异步请求的封装
 */

public abstract class AsyncRequest extends BaseRequest {
    public AsyncRequest(HttpClient proxy) {
        super(proxy);
    }

    /**
     * Delivers a plain error string, and does so only when both the message and its callback are
     * non-null.
     */
    protected void reportError(NetRequest message, String msg) {
        if (message != null && message.getCallback() != null) {
            message.getCallback().callbackError(msg);
        }
    }

    /**
     * 异步接口请求
     */
    public abstract void execute(NetRequest netMessage);
}
