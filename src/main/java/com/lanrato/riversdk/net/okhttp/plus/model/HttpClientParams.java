/*
 * Collects the settings an HTTP client is built from: connect, read and write timeouts that start
 * at 15 seconds, an optional Dns, application and network interceptor lists, and cookie and debug
 * flags. Setters replace a single value, while the two add methods append, so interceptors build
 * up over repeated calls in the order given.
 */
package com.lanrato.riversdk.net.okhttp.plus.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;
import okhttp3.Interceptor;

/**
 * HttpClient 的构建参数：超时(秒)、dns、拦截器、cookie 与调试开关
 */
public class HttpClientParams {
    private int connectTimeout = 15;
    private int readTimeout = 15;
    private int writeTimeout = 15;
    private boolean saveCookie;
    private boolean debug;
    /**
     * Stays null until setDns is called.
     */
    private Dns dns;
    /**
     * Both lists keep insertion order and duplicates; nothing here removes or clears entries.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final List<Interceptor> netInterceptors = new ArrayList<>();

    /**
     * Passing a null array makes Arrays.asList throw NullPointerException, and nothing is added.
     */
    public void addInterceptors(Interceptor... list) {
        interceptors.addAll(Arrays.asList(list));
    }

    public void addNetworkInterceptors(Interceptor... list) {
        netInterceptors.addAll(Arrays.asList(list));
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public boolean isSaveCookie() {
        return saveCookie;
    }

    public void setSaveCookie(boolean saveCookie) {
        this.saveCookie = saveCookie;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDns(Dns dns) {
        this.dns = dns;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Dns getDns() {
        return dns;
    }

    /**
     * Returns a new array on every call, so changing it leaves the stored list untouched.
     */
    public Interceptor[] getInterceptors() {
        return interceptors.toArray(new Interceptor[0]);
    }

    public Interceptor[] getNetworkInterceptors() {
        return netInterceptors.toArray(new Interceptor[0]);
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }
}
