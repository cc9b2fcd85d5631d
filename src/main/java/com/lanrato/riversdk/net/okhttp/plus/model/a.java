package com.lanrato.riversdk.net.okhttp.plus.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;
import okhttp3.Interceptor;

/**
 * HttpClient 的构建参数：超时(秒)、dns、拦截器、cookie 与调试开关
 */
public class a {
    private int connectTimeout = 15;
    private int readTimeout = 15;
    private int writeTimeout = 15;
    private boolean saveCookie;
    private boolean debug;
    private Dns dns;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final List<Interceptor> netInterceptors = new ArrayList<>();

    public void a(Interceptor... list) {
        interceptors.addAll(Arrays.asList(list));
    }

    public void b(Interceptor... list) {
        netInterceptors.addAll(Arrays.asList(list));
    }

    public void a(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void b(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void c(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void a(boolean saveCookie) {
        this.saveCookie = saveCookie;
    }

    public void b(boolean debug) {
        this.debug = debug;
    }

    public void a(Dns dns) {
        this.dns = dns;
    }

    public int a() {
        return connectTimeout;
    }

    public Dns b() {
        return dns;
    }

    public Interceptor[] c() {
        return interceptors.toArray(new Interceptor[0]);
    }

    public Interceptor[] d() {
        return netInterceptors.toArray(new Interceptor[0]);
    }

    public int e() {
        return readTimeout;
    }

    public int f() {
        return writeTimeout;
    }
}
