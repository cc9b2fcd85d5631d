/*
 * Process-wide holder for one WebViewCacheInterceptor. Each call passes through to it after init.
 * Before init, requests are not intercepted, closeIntercept does nothing, and resource-list
 * requests report an error.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

/**
 * 全局唯一的 WebView 请求拦截器，未初始化时不拦截
 */
public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    /**
     * Volatile so a WebView thread sees the interceptor set by init on another thread; a later
     * init replaces it.
     */
    private volatile WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void getStaticResourceList(RequestCallback<CacheEntryData> callback) {
        if (interceptor == null) {
            // Reports code 0 through onError; callback must not be null.
            callback.onError(0, "the web interceptor is not initialized");
            return;
        }
        interceptor.getStaticResourceList(callback);
    }

    public void closeIntercept() {
        if (interceptor != null) {
            interceptor.closeIntercept();
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Only GET requests are intercepted; any other method, or a null request, returns null so
        // the WebView loads normally.
        if (request == null || !"GET".equals(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    /**
     * Returns null when no interceptor is set, so the WebView loads from the network.
     */
    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }
}
