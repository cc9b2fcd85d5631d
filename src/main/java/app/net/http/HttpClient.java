/*
 * Builds and holds one configured OkHttpClient. ClientBuilder collects settings into a
 * HttpClientParams object, and build() passes it to the private constructor, which makes the
 * OkHttpClient once. Every factory, download and cancel call then works on that same client, so
 * they share its connection pool, dispatcher and interceptors.
 */
package app.net.http;

import com.lanrato.riversdk.net.okhttp.plus.logging.HttpLoggingInterceptor;
import com.lanrato.riversdk.net.okhttp.plus.body.ProgressBodies;
import com.lanrato.riversdk.net.okhttp.plus.model.HttpClientParams;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.net.http.factory.DownloadFactory;
import app.net.http.factory.StreamFactory;
import app.net.http.factory.UploadFactory;
import app.net.http.listener.DownloadListener;
import app.net.http.listener.ListenerFactory;

public class HttpClient {
    /**
     * Assigned only by buildClient during construction and never replaced afterwards.
     */
    private OkHttpClient client;
    private HttpClientParams params;
    private static final long KEEP_ALIVE_SECONDS = 60;

    public static final class ClientBuilder {
        /**
         * Each builder owns one params object. Calling build() twice hands that same object to
         * both clients.
         */
        private HttpClientParams sharedParams = new HttpClientParams();

        /**
         * okhttp 拦截器
         * **/
        public ClientBuilder addOkHttpInterceptor(Interceptor... interceptors) {
            sharedParams.addInterceptors(interceptors);
            return this;
        }
        /**
         * okhttp 网络拦截器
         * **/
        public ClientBuilder addOkHttpNetInterceptor(Interceptor... interceptors) {
            sharedParams.addNetworkInterceptors(interceptors);
            return this;
        }

        /**
         * Setters called after build() still change the shared params, but the client built
         * earlier is not rebuilt.
         */
        public HttpClient build() {
            return new HttpClient(sharedParams);
        }

        public ClientBuilder setConnectTimeout(int connectTimeout) {
            sharedParams.setConnectTimeout(connectTimeout);
            return this;
        }

        public ClientBuilder setCookie(boolean isSave) {
            sharedParams.setSaveCookie(isSave);
            return this;
        }

        public ClientBuilder setDebug(boolean isDebug) {
            sharedParams.setDebug(isDebug);
            return this;
        }

        public ClientBuilder setDns(Dns dns) {
            sharedParams.setDns(dns);
            return this;
        }

        public ClientBuilder setReadTimeout(int readTimeout) {
            sharedParams.setReadTimeout(readTimeout);
            return this;
        }

        public ClientBuilder setWriteTimeout(int writeTimeout) {
            sharedParams.setWriteTimeout(writeTimeout);
            return this;
        }
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Keeps up to 5 idle connections, each for at most 60 seconds.
        builder.connectionPool(new ConnectionPool(5, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS));

        /** timeout */
        builder.connectTimeout(params.getConnectTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(params.getReadTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(params.getWriteTimeout(), TimeUnit.SECONDS);

        /** dns */
        if (params.getDns() != null) builder.dns(params.getDns());

        // Without this, OkHttp's default jar keeps no cookies.
        if (params.isSaveCookie()) builder.cookieJar(WebCookieJar.get());

        //事件监听工厂
        builder.eventListenerFactory(ListenerFactory.factory);

        //添加拦截器 okhttp拦截器
        Interceptor[] interceptors = params.getInterceptors();
        // Application interceptors are added in the order they were passed to the builder.
        if (interceptors != null && interceptors.length > 0)
            for (Interceptor interceptor : interceptors)
                builder.addInterceptor(interceptor);
        //网络拦截器
        Interceptor[] netInterceptors = params.getNetworkInterceptors();
        if (netInterceptors != null && netInterceptors.length > 0)
            for (Interceptor interceptor : netInterceptors)
                builder.addNetworkInterceptor(interceptor);

        // 打开okhttp的log
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // This is added after any user network interceptors, so it is the last of them to run
        // before a request goes out, and it logs full bodies.
        builder.addNetworkInterceptor(httpLoggingInterceptor);
        client = builder.build();
        return client;
    }

    private HttpClient(HttpClientParams params) {
        super();
        this.params = params;
        buildClient();
    }

    /**
     * 获取下载流
     */
    public DownloadFactory newDownloadFactory() {
        // Each call makes a new factory over the shared client.
        return new DownloadFactory<>(client);
    }

    /** get client */
    public OkHttpClient getClient() {
        return client;
    }

    public UploadFactory newUploadFactory() {
        return new UploadFactory<>(client);
    }

    // 获取流
    public StreamFactory newStreamFactory() {
        return new StreamFactory<>(client);
    }

    /**
     * The listener serves both as the progress target and as the enqueue callback. The returned
     * Call lets the caller cancel the download.
     */
    public Call downloadAsync(String url, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = ProgressBodies.withDownloadProgress(this.client, listener);
        Call call = client.newCall(request);
        call.enqueue(listener);
        return call;
    }

    /**
     * A null tag throws a NullPointerException on the first call checked. Both queued and running
     * calls are scanned, so a match is cancelled whichever state it is in.
     */
    public void cancelByTag(Object tag) {
        //取消队列中tag匹配的call
        for (Call call : client.dispatcher().queuedCalls())
            if (tag.equals(call.request().tag())) call.cancel();
        //取消运行中tag匹配的call
        for (Call call : client.dispatcher().runningCalls())
            if (tag.equals(call.request().tag())) call.cancel();
    }
}
