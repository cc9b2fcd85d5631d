/*
 * Before a request is sent, copies its form fields into a map and hands them, with the URL, host,
 * path and method, to the EncryptService. The request then goes out with a form body built from
 * the returned map. Requests without a form body, or with an empty one, go out unchanged.
 */
package com.lanrato.riversdk.core.net.signing.interceptor;

import com.lanrato.riversdk.core.net.signing.crypto.EncryptService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EncryptInterceptor implements Interceptor {

    private static final String TAG="EncryptInterceptor";
    private EncryptService encryptService;

    public EncryptInterceptor(EncryptService encryptService){
        this.encryptService=encryptService;
    }

    private Map<String, String> toFormMap(RequestBody requestBody){
        Map<String, String> paramsMap = new HashMap<>();
        // Any body that is not a FormBody, such as JSON, multipart or none as for GET, yields an
        // empty map, which skips encryption.
        if(!(requestBody instanceof FormBody)){
            return paramsMap;
        }
        FormBody formBody = (FormBody)requestBody;
        int paramSize = formBody.size();
        for(int i = 0;i < paramSize;i++){
            // A repeated field name keeps only its last value.
            paramsMap.put(formBody.name(i),formBody.value(i));
        }
        return paramsMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();

        if(encryptService != null) {
            //加密
            HttpUrl url = request.url();
            String httpMethod = request.method();
            String urlStr = url.toString();
            String host = url.host();
            String path = url.encodedPath();

            //get params
            RequestBody requestBody = request.body();
            Map<String, String> params = toFormMap(requestBody);
            if(params.isEmpty()){
                return chain.proceed(request);
            }

            Map<String, String> encryptParams = encryptService.encrypt(urlStr, host, path, httpMethod, params);
            // post() sets the method to POST whatever the original method was.
            request = request.newBuilder()
                    .post(toFormBody(encryptParams))
                    .build();
        }

        return chain.proceed(request);
    }

    private FormBody toFormBody(Map<String, String> params) {
        FormBody.Builder builder=new FormBody.Builder();
        // Field order follows the map's iteration order, not the original form order, and null
        // values are sent as empty strings.
        for(String key : params.keySet()){
            String value = params.get(key);
            if(value == null){
                value = "";
            }
            builder.add(key,value);
        }
        return builder.build();
    }

}
