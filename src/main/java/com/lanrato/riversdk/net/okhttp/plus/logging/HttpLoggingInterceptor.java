/*
 * OkHttp interceptor that, at level BODY, logs the method, url and text request body before the
 * call. After the call it logs the status, url, elapsed time and text response body. At NONE it
 * just proceeds, and failures are logged and rethrown unchanged.
 */
package com.lanrato.riversdk.net.okhttp.plus.logging;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * okhttp 日志：Level.BODY 时打印请求行、请求体、响应码和(文本)响应体
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLoggingInterceptor";
    /**
     * Cap on the response bytes copied for logging: a 100 KB text body logs only its first 65536
     * bytes.
     */
    private static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        NONE, BODY
    }

    /**
     * volatile so that a level set from another thread is seen by later intercept calls.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        String requestBody = "";
        if (request.body() != null && isText(request.body().contentType())) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            requestBody = buffer.readUtf8();
        }
        LogHelper.d(TAG, "--> " + request.method() + " " + request.url() + " " + requestBody);
        long start = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogHelper.w(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        String responseBody = "";
        if (response.body() != null && isText(response.body().contentType())) {
            // peekBody works on a copy, so the caller can still read the full response body.
            responseBody = response.peekBody(MAX_BODY_LOG).string();
        }
        LogHelper.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms) " + responseBody);
        return response;
    }

    private static boolean isText(MediaType type) {
        return type != null && ("text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("x-www-form-urlencoded"));
    }
}
