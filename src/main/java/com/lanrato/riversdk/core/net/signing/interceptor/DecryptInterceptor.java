/*
 * Lets the request run, then reads the whole response body. It passes the body, with the request's
 * URL, host, path and method, to the DecryptService and returns the response with the result as
 * its new body.
 */
package com.lanrato.riversdk.core.net.signing.interceptor;

import android.text.TextUtils;

import com.lanrato.riversdk.core.net.signing.crypto.DecryptService;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DecryptInterceptor implements Interceptor {

    private static final String TAG="DecryptInterceptor";
    private DecryptService decryptService;

    public DecryptInterceptor(DecryptService decryptService){
        this.decryptService=decryptService;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        Response response=chain.proceed(request);

        // With no service, the response passes through untouched and unread.
        if(decryptService != null) {
            HttpUrl url = request.url();
            String httpMethod = request.method();
            String urlStr = url.toString();
            String host = url.host();
            String path = url.encodedPath();

            // string() consumes the body, so every path below must attach a new body before
            // returning.
            String body = response.body().string();
            if(TextUtils.isEmpty(body)){
                // 原响应体已被读取，需重新包装后返回
                return response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), body))
                        .build();
            }
            //解密
            String decryptBody = decryptService.decrypt(urlStr, host, path, httpMethod, body);

            // The replacement body is typed text/plain whatever the server sent, even when the
            // service returned the text unchanged.
            ResponseBody newBody = ResponseBody.create(
                    MediaType.get("text/plain"),
                    decryptBody
            );
            response = response.newBuilder()
                    .body(newBody)
                    .build();
        }
        return response;
    }

}
