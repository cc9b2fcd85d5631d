/*
 * Builds GET calls. url, tag, headers and params are collected on the instance, and buildRequest
 * turns params into query parameters on the url. newRequest wraps the IllegalArgumentException
 * that HttpUrl.get throws for a malformed url into an IOException. As a result, execute reports a
 * bad url as a thrown IOException and enqueue reports it as callback.onFailure, without any
 * network activity. UploadFactory overrides buildRequest to send the same params as a form body.
 */
package app.net.http.factory;

import java.io.IOException;
import java.util.Map;

import app.net.http.callback.BaseCallback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET 请求：参数拼接到 url 上
 */
public class DownloadFactory<T> {
    protected final OkHttpClient client;
    /**
     * Headers and the tag accumulate on this single builder across calls; header replaces an
     * earlier value with the same name.
     */
    protected final Request.Builder builder = new Request.Builder();
    protected String url;
    protected Map<String, String> params;

    public DownloadFactory(OkHttpClient client) {
        this.client = client;
    }

    public DownloadFactory<T> url(String url) {
        this.url = url;
        return this;
    }

    public DownloadFactory<T> tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public DownloadFactory<T> header(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public DownloadFactory<T> params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    protected Request buildRequest(BaseCallback<T> callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.url(urlBuilder.build()).build();
    }

    private Request newRequest(BaseCallback<T> callback) throws IOException {
        try {
            return buildRequest(callback);
        } catch (IllegalArgumentException e) {
            // url 不合法
            throw new IOException(e.getMessage(), e);
        }
    }

    /** 同步执行 */
    public Response execute() throws IOException {
        // There is no callback on the synchronous path, so null is passed; this buildRequest does
        // not use it.
        return client.newCall(newRequest(null)).execute();
    }

    /** 异步执行，结果回调 callback */
    public void enqueue(BaseCallback<T> callback) {
        Request request;
        try {
            request = newRequest(callback);
        } catch (IOException e) {
            // Called directly on the caller's thread, not posted through TaskExecutor, and onStart
            // is skipped because no call is made.
            callback.onFailure(e);
            return;
        }
        callback.onStart();
        client.newCall(request).enqueue(callback);
    }
}
