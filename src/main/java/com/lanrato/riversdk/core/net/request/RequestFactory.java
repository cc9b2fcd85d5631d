/*
 * Turns the integer request method of a NetRequest into a concrete request object bound to the
 * given client, with separate code sets for the sync family and the async family. Any other code,
 * including one that belongs to the other family, yields null, so callers must check the result
 * before calling execute.
 */
package com.lanrato.riversdk.core.net.request;

import com.lanrato.riversdk.core.net.NetRequest;
import com.lanrato.riversdk.core.net.request.async.AsyncRequest;
import com.lanrato.riversdk.core.net.request.async.AsyncGetRequest;
import com.lanrato.riversdk.core.net.request.async.AsyncPostRequest;
import com.lanrato.riversdk.core.net.request.async.DownloadRequest;
import com.lanrato.riversdk.core.net.request.async.UploadRequest;
import com.lanrato.riversdk.core.net.request.sync.SyncGetRequest;
import com.lanrato.riversdk.core.net.request.sync.SyncPostRequest;
import com.lanrato.riversdk.core.net.request.sync.SyncRequest;

import app.net.http.HttpClient;

/**
 * desc   : 请求创建工厂，根据请求方式选择初始化请求实例
 */
public class RequestFactory {
    //同步请求：1 为 GET，3 为 POST
    public static SyncRequest createSyncRequest(HttpClient proxy, NetRequest netRequestMessage) {
        switch (netRequestMessage.getRequestMethod()) {
            case 1:
                return new SyncGetRequest(proxy);
            case 3:
                return new SyncPostRequest(proxy);
        }

        // For example, method 2 (an async code) falls through the switch and ends here.
        return null;
    }

    //异步请求：2 为 GET，4 为 POST，5 为上传，6 为下载
    public static AsyncRequest createAsyncRequest(HttpClient proxy, NetRequest netRequestMessage) {
        switch (netRequestMessage.getRequestMethod()) {
            case 2:
                return new AsyncGetRequest(proxy);
            case 4:
                return new AsyncPostRequest(proxy);
            case 5:
                return new UploadRequest(proxy);
            case 6:
                return new DownloadRequest(proxy);
        }

        // For example, method 3 (a sync code) is not matched and returns null here.
        return null;
    }
}
