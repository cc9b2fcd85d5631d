/*
 * Result of a synchronous request. It wraps either an OkHttp Response or an error message when no
 * response was received. The body is read lazily, only once, and then cached.
 */
package com.lanrato.riversdk.core.net;

import java.io.IOException;

import okhttp3.Response;

/**
 * 同步请求的结果：服务器响应，或请求失败时的错误信息
 */
public class NetResponse {
    private final Response response;
    private final String message;
    private String body;

    public NetResponse(Response response) {
        this.response = response;
        // For a real response, the message is the HTTP status text, not an error description.
        this.message = response.message();
    }

    public NetResponse(String errorMessage) {
        this.response = null;
        this.message = errorMessage;
    }

    /** 收到 2xx 响应 */
    public boolean isSuccess() {
        // A null response, meaning the request failed, is never a success. A non-2xx response is
        // not a success either, although its body can still be read.
        return response != null && response.isSuccessful();
    }

    /**
     * @return 响应体；请求没有得到响应时抛出 IOException(错误信息)
     */
    public synchronized String getBody() throws IOException {
        if (response == null) {
            throw new IOException(message);
        }
        if (body == null) {
            // An OkHttp body can be consumed only once, so the text is cached, and the method is
            // synchronized so two threads do not both read the stream.
            body = response.body().string();
        }
        return body;
    }

    public String getMessage() {
        return message;
    }
}
