/*
 * Singleton entry point for the SDK's HTTP calls, built on one shared HttpClient. That client has
 * RiverDns and a pair of encrypt and decrypt OkHttp interceptors. Each public method fills a
 * pooled NetRequest with a URL, parameters and one of the METHOD_ constants, then hands it off.
 * RequestFactory turns that into a synchronous or an asynchronous request object. Asynchronous
 * requests go through execute, which may wrap the caller's DataCallback to retry on error. post is
 * the one blocking call and returns a NetResponse.
 */
package com.lanrato.riversdk.core.net;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.net.pur.dns.RiverDns;
import com.lanrato.riversdk.core.net.request.RequestFactory;
import com.lanrato.riversdk.core.net.request.async.AsyncRequest;
import com.lanrato.riversdk.core.net.signing.crypto.DefaultDecryptService;
import com.lanrato.riversdk.core.net.signing.crypto.DefaultEncryptService;
import com.lanrato.riversdk.core.net.signing.interceptor.DecryptInterceptor;
import com.lanrato.riversdk.core.net.signing.interceptor.EncryptInterceptor;

import java.util.Map;

import app.net.http.HttpClient;
import okhttp3.OkHttpClient;

/**
 * SDK 网络请求入口：请求经 RequestFactory 选出的请求类、HttpClient(okhttp) 发出，
 * 参数按 RequestSigner 规则加密签名，响应解密后以 JSON 回调 DataCallback
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    /**
     * volatile makes the instance built inside getInstance visible to other threads before they
     * use it.
     */
    private static volatile NetworkClient instance;

    private final HttpClient httpClient;

    private NetworkClient() {
        HttpClient.ClientBuilder builder = new HttpClient.ClientBuilder();
        httpClient = builder.setDns(new RiverDns())
                .addOkHttpInterceptor(new EncryptInterceptor(new DefaultEncryptService()),
                        new DecryptInterceptor(new DefaultDecryptService()))
                .build();
        // 构建参数是共享的：之后构建的 HttpClient(如 Google DNS 解析用的)用系统 DNS，不能再经 RiverDns 解析(会递归)
        builder.setDns(null);
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            // The double check means the lock is taken only while the instance is still null, so
            // the client is built once.
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * This exposes the underlying OkHttpClient, which carries the same DNS and interceptors as the
     * SDK requests.
     */
    public OkHttpClient getClient() {
        return httpClient.getClient();
    }

    /**
     * 异步 POST 请求
     *
     * @param showProgress 是否显示 loading 框(context 为 Activity 时)
     */
    public void request(Context context, String url, Map<String, String> params, boolean showProgress, DataCallback callback) {
        NetRequest request = NetRequest.obtain();
        request.setContext(context);
        request.setUrl(url);
        // METHOD_4 is the asynchronous POST. execute reports an error when RequestFactory cannot
        // build an asynchronous request for a method.
        request.setRequestMethod(NetRequest.RequestMethod.METHOD_4);
        request.setRequestParams(params);
        request.setShowProgress(showProgress);
        request.setCallback(callback);
        execute(request);
    }

    public void request(Context context, String url, Map<String, String> params, DataCallback callback) {
        request(context, url, params, false, callback);
    }

    /**
     * Same as request. Both sendRequest overloads delegate with identical arguments.
     */
    public void sendRequest(Context context, String url, Map<String, String> params, boolean showProgress, DataCallback callback) {
        request(context, url, params, showProgress, callback);
    }

    public void sendRequest(Context context, String url, Map<String, String> params, DataCallback callback) {
        request(context, url, params, false, callback);
    }

    /**
     * 同步 POST 请求，需在工作线程调用
     */
    public NetResponse post(String url, Map<String, String> params) {
        // No Context or callback is set, so nothing is shown and the caller gets the result from
        // the return value. The call blocks until the request finishes.
        NetRequest request = NetRequest.obtain();
        request.setUrl(url);
        request.setRequestMethod(NetRequest.RequestMethod.METHOD_3);
        request.setRequestParams(params);
        return RequestFactory.createSyncRequest(httpClient, request).execute(request);
    }

    /**
     * 上传文件(multipart)，fileKey 为文件的表单字段名
     */
    public void upload(Context context, String url, String fileKey, String filePath, Map<String, String> params,
                       boolean showProgress, DataCallback callback) {
        NetRequest request = NetRequest.obtain();
        request.setContext(context);
        request.setUrl(url);
        request.setRequestMethod(NetRequest.RequestMethod.METHOD_5);
        // For uploads, the fileName field carries the form field name, not a file name on disk.
        request.setFileName(fileKey);
        request.setFilePath(filePath);
        request.setRequestParams(params);
        request.setShowProgress(showProgress);
        request.setCallback(callback);
        execute(request);
    }

    public void uploadFile(Context context, String url, String fileKey, String filePath, Map<String, String> params,
                           boolean showProgress, DataCallback callback) {
        upload(context, url, fileKey, filePath, params, showProgress, callback);
    }

    /**
     * 下载文件到 filePath/fileName，成功回调 File
     */
    public void download(Context context, String url, String fileName, String filePath, boolean showProgress,
                         DataCallback callback) {
        NetRequest request = NetRequest.obtain();
        request.setContext(context);
        request.setUrl(url);
        // For downloads, fileName and filePath together give the target file. The File passed to
        // callbackSuccess comes from the request class that RequestFactory selects for METHOD_6.
        request.setRequestMethod(NetRequest.RequestMethod.METHOD_6);
        request.setFileName(fileName);
        request.setFilePath(filePath);
        request.setShowProgress(showProgress);
        request.setCallback(callback);
        execute(request);
    }

    /**
     * 执行异步请求；设置了最大重试次数时，出错先重试，用完次数再回调错误
     */
    public void execute(final NetRequest request) {
        final DataCallback callback = request.getCallback();
        // Retry wrapping happens only when there is a callback and canRetry allows it. Otherwise
        // errors go straight to the caller's callback.
        if (callback != null && request.canRetry()) {
            request.setCallback(new DataCallback<Object>() {
                @Override
                public void callbackSuccess(Object result) {
                    callback.callbackSuccess(result);
                }

                @Override
                public void callbackError(String msg) {
                    // On error, the retry count goes up and the original callback is restored
                    // before re-executing. execute then wraps again only if canRetry still holds,
                    // so once retries run out the next error reaches the caller. For example, with
                    // one retry allowed: the first error sets the count to 1 and retries, and a
                    // second error is delivered to the caller.
                    request.incrementRetryTimes();
                    LogHelper.w(TAG, "retry " + request.getRetryTimes() + " url=" + request.getUrl() + " error=" + msg);
                    // If the original callback were not restored, each retry would wrap the
                    // previous wrapper.
                    request.setCallback(callback);
                    execute(request);
                }
            });
        }
        AsyncRequest asyncRequest = RequestFactory.createAsyncRequest(httpClient, request);
        if (asyncRequest == null) {
            LogHelper.e(TAG, "not an async request method: " + request.getRequestMethod());
            if (callback != null) {
                // The original callback is used here, not the retry wrapper, so an invalid method
                // is reported once and never retried.
                callback.callbackError("invalid request method");
            }
            return;
        }
        asyncRequest.execute(request);
    }

    /**
     * 延时 delayMs 后执行异步请求
     */
    public void execute(final NetRequest request, long delayMs) {
        // The delayed call runs execute later on TaskExecutor, so retry wrapping is decided when
        // the task runs, not when it is posted.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        }, delayMs);
    }
}
