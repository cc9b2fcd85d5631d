/*
 * Sends a request without blocking through the client's download factory, using the URL both as
 * the address and as the tag, plus the NetRequest's parameters. DefaultCallback handles the
 * dialog, the JSON parsing and the result delivery. An invalid message is never sent; reportError
 * tells the callback instead.
 */
package com.lanrato.riversdk.core.net.request.async;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.net.NetRequest;

import app.net.http.HttpClient;

/**
 * desc   : Get 异步请求具体实现
 */

public class AsyncGetRequest extends AsyncRequest {
    private static final String TAG = "AsyncGetRequest";

    public AsyncGetRequest(HttpClient proxy) {
        super(proxy);
    }

    @Override
    public void execute(NetRequest netMessage) {
        LogHelper.d(TAG, "request message=" + netMessage);

        // The check must come before the message's URL and parameters are read.
        if (!isValidMessage(netMessage)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            reportError(netMessage, "invalid netMessage");
            return;
        }

        this.proxy.newDownloadFactory()
                .url(netMessage.getUrl())
                .tag(netMessage.getUrl())
                .params(netMessage.getRequestParams())
                .enqueue( new DefaultCallback(TAG, netMessage));

    }
}
