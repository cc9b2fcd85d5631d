package com.lanrato.riversdk.core.monitor.interceptor;

/**
 * 网络加载时间统计的拦截器
 */
public interface TrackNetworkInterceptor {

    /**
     * @param url 请求地址
     * @return true 拦截，该请求不上报；false 不拦截
     */
    boolean intercept(String url);
}
