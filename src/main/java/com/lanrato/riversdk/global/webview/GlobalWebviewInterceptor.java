/*
 * Fetches the server's webview static-resource configuration, rewrites relative HTML paths into
 * absolute URLs, and then either switches preloading off or sets up resource tracking and caching.
 * getStaticResourceList requests the pull endpoint and passes errors and failures straight to the
 * caller's callback. On success, handleSuccessResult parses the JSON, rewrites the HTML list, and
 * checks the preload flag. When preloading is on, it registers a network-tracking filter, stores
 * the HTML list and saves the config. Each return path in handleSuccessResult reports back through
 * the caller's callback.
 */
package com.lanrato.riversdk.global.webview;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheManager;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.utils.StaticResourceHelper;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GlobalWebviewInterceptor extends WebViewCacheInterceptor {

    public GlobalWebviewInterceptor(Builder config) {
        super(config);
    }

    @Override
    public void getStaticResourceList(final RequestCallback<CacheEntryData> t) {
        // The request URL is the events API base plus "webview_op/pull", and mContext comes from
        // the base interceptor.
        StaticResourceHelper.requestStaticResourceList(mContext, ServerEndpoints.buildEventsApiUrl() + "webview_op/pull", new RequestCallback<JSONObject>() {
            @Override
            public void onError(int i, String s) {
                t.onError(i, s);
            }

            @Override
            public void onFailure(int i, String s) {
                t.onFailure(i, s);
            }

            @Override
            public void onSuccess(int i, JSONObject data) {
                // mContext is passed on so the parsed config can later be saved with it.
                handleSuccessResult(mContext, data, t);
            }
        });
    }

    private void handleSuccessResult(Context context, JSONObject data, RequestCallback<CacheEntryData> t) {
        Gson gson = GsonProvider.getGson();
        final CacheEntryData cacheEntryData;
        try {
            // Converts the JSONObject to a string and parses that with Gson; any parse exception
            // is reported as onError with code 0 and the exception text, and nothing is saved or
            // changed.
            cacheEntryData = gson.fromJson(data.toString(), CacheEntryData.class);
        } catch (Exception e) {
            e.printStackTrace();
            t.onError(0, e.toString());
            return;
        }

        // A null parse result is also reported as error code 0, after logging the raw data.
        if (cacheEntryData == null) {
            //需要记录日志
            LogHelper.e(TAG, "cacheEntryData is null!! 'gson.fromJson(data.toString(), CacheEntryData.class)' invoke failed!!!!");
            LogHelper.e(TAG, "cacheEntryData is null!! 'data = " + StringUtils.toLogString(data));
            t.onError(0, "unknown error!!");
            return;
        }
        //重组HTML
        List<String> htmls = cacheEntryData.getHtmls();
        final List<String> modifiedHtmls = new ArrayList<>();
        for (String html : htmls) {
            StringBuilder stringBuilder = new StringBuilder(html);
            if (!html.startsWith("http")) {
                String prefix = ServerEndpoints.buildGabresUrl();//得到url的bastUrl
                // Drops the base URL's last character before joining; an empty base would make
                // substring throw.
                prefix = prefix.substring(0, prefix.length() - 1);
                //重新构造url，扩充页面静态资源列表
                stringBuilder.insert(0, prefix);
            }
            LogHelper.d(TAG, "modified html url=" + stringBuilder);
            modifiedHtmls.add(stringBuilder.toString());
        }
        cacheEntryData.setHtmls(modifiedHtmls);

        //根据服务器推送的pre_load标示更新预加载功能开关
        if (cacheEntryData.getPreload() != 1) {
            //关闭预加载功能
            closeIntercept();
            LogHelper.i(TAG, "the preload feature is cloesd.");
            t.onSuccess(1, cacheEntryData);
            return;
        }
        // The filter returns true when the checked string is a substring of any rewritten HTML URL
        // or of any entry URL in the lists, so only those resources have their request times
        // reported.
        RiverDataMonitor.getInstance().addTrackNetworkInterceptor(new TrackNetworkInterceptor() {
            @Override
            public boolean intercept(String s) {
                //只上报网络请求时间的url 也就是 所有的 html css js
                if (modifiedHtmls != null) {
                    for (String url : modifiedHtmls) {
                        if (url.contains(s)) {
                            return true;
                        }
                    }
                }

                if (cacheEntryData.getLists() != null) {
                    //当本地资源在jsonrequest的lists里面就拦截
                    for (CacheEntry cacheEntry : cacheEntryData.getLists()) {
                        if (cacheEntry.getUrl().contains(s)) {
                            return true;
                        }
                    }
                }

                //如果url列表中都没有就不拦截
                return false;
            }
        });
        //重置html列表数据
        setHtmlList(modifiedHtmls);
        //保存配置信息
        WebViewCacheManager.getInstance().saveCacheData(context, cacheEntryData);
        // Success is reported only after the HTML list is stored and the config is saved.
        t.onSuccess(1, cacheEntryData);
    }
}
