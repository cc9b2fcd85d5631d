package app.net.http;

import com.lanrato.riversdk.net.okhttp.plus.logging.HttpLoggingInterceptor;
import com.lanrato.riversdk.net.okhttp.plus.model.a;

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
    private OkHttpClient client;
    private a params;
    private static final long KEEP_ALIVE_SECONDS = 60;

    public static final class ClientBuilder {
        private a sharedParams = new a();

        /**
         * okhttp 拦截器
         * **/
        public ClientBuilder addOkHttpInterceptor(Interceptor... interceptors) {
            sharedParams.a(interceptors);
            return this;
        }
        /**
         * okhttp 网络拦截器
         * **/
        public ClientBuilder addOkHttpNetInterceptor(Interceptor... interceptors) {
            sharedParams.b(interceptors);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(sharedParams);
        }

        public ClientBuilder setConnectTimeout(int connectTimeout) {
            sharedParams.a(connectTimeout);
            return this;
        }

        public ClientBuilder setCookie(boolean isSave) {
            sharedParams.a(isSave);
            return this;
        }

        public ClientBuilder setDebug(boolean isDebug) {
            sharedParams.b(isDebug);
            return this;
        }

        public ClientBuilder setDns(Dns dns) {
            sharedParams.a(dns);
            return this;
        }

        public ClientBuilder setReadTimeout(int readTimeout) {
            sharedParams.b(readTimeout);
            return this;
        }

        public ClientBuilder setWriteTimeout(int writeTimeout) {
            sharedParams.c(writeTimeout);
            return this;
        }
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectionPool(new ConnectionPool(5, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS));

        /** timeout */
        builder.connectTimeout(params.a(), TimeUnit.SECONDS);
        builder.readTimeout(params.e(), TimeUnit.SECONDS);
        builder.writeTimeout(params.f(), TimeUnit.SECONDS);

        /** dns */
        if (params.b() != null) builder.dns(params.b());

        //事件监听工厂
        builder.eventListenerFactory(ListenerFactory.factory);

        //添加拦截器 okhttp拦截器
        Interceptor[] interceptors = params.c();
        if (interceptors != null && interceptors.length > 0)
            for (Interceptor interceptor : interceptors)
                builder.addInterceptor(interceptor);
        //网络拦截器
        Interceptor[] netInterceptors = params.d();
        if (netInterceptors != null && netInterceptors.length > 0)
            for (Interceptor interceptor : netInterceptors)
                builder.addNetworkInterceptor(interceptor);

        // 打开okhttp的log
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addNetworkInterceptor(httpLoggingInterceptor);
        client = builder.build();
        return client;
    }

    private HttpClient(a params) {
        super();
        this.params = params;
        buildClient();
    }

    /**
     * 获取下载流
     */
    public DownloadFactory newDownloadFactory() {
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

    public Call downloadAsync(String url, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = com.lanrato.riversdk.net.okhttp.plus.body.a.a(this.client, listener);
        Call call = client.newCall(request);
        call.enqueue(listener);
        return call;
    }

    public void cancelByTag(Object tag) {
        //取消队列中tag匹配的call
        for (Call call : client.dispatcher().queuedCalls())
            if (tag.equals(call.request().tag())) call.cancel();
        //取消运行中tag匹配的call
        for (Call call : client.dispatcher().runningCalls())
            if (tag.equals(call.request().tag())) call.cancel();
    }
}
