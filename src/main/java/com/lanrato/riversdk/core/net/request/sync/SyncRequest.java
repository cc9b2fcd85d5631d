/*
 * Base for blocking requests. execute returns a NetResponse directly instead of reporting through
 * callbacks, and each subclass chooses which client factory builds the request.
 */
package com.lanrato.riversdk.core.net.request.sync;

import com.lanrato.riversdk.core.net.NetRequest;
import com.lanrato.riversdk.core.net.NetResponse;
import com.lanrato.riversdk.core.net.request.BaseRequest;

import app.net.http.HttpClient;

/**
 * desc   : 同步请求的封装
 */

public abstract class SyncRequest extends BaseRequest {
    public SyncRequest(HttpClient proxy) {
        super(proxy);
    }
    /**
     * 同步接口请求
     */
    public abstract NetResponse execute(NetRequest netMessage);
}
