/*
 * Sends a request through the client's download factory and returns a NetResponse that wraps the
 * okhttp Response, waiting on the calling thread for the result. No callback or dialog is
 * involved. An invalid message or an IOException produces a NetResponse built from an error string
 * instead, so the caller always gets a non-null result.
 */
package com.lanrato.riversdk.core.net.request.sync;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.net.NetRequest;
import com.lanrato.riversdk.core.net.NetResponse;

import java.io.IOException;

import app.net.http.HttpClient;
import okhttp3.Response;

/**
 * desc   : Get 同步请求具体实现
 */

public class SyncGetRequest extends SyncRequest {
    private static String TAG = "SyncGetRequest";

    public SyncGetRequest(HttpClient proxy) {
        super(proxy);
    }

    @Override
    public NetResponse execute(NetRequest netMessage) {
        LogHelper.d(TAG, "request message=" + netMessage);

        if (!isValidMessage(netMessage)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            // An invalid message returns an error response without sending anything.
            return new NetResponse("invalid message");
        }

        try {
            Response response = proxy.newDownloadFactory()
                    .url(netMessage.getUrl())
                    .tag(netMessage.getUrl())
                    .params(netMessage.getRequestParams())
                    .execute();

            return new NetResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.exception(TAG, e);
            // The IOException's message becomes the error text of the response; it can be null
            // when the exception has no message.
            return new NetResponse(e.getMessage());
        }
    }
}
