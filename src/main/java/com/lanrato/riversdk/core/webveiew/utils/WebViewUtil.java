/*
 * Builds web page URLs with encoded query parameters. It opens a URL either in the SDK's
 * WebViewActivity or in an external browser app. Each opener ignores an empty URL and logs a
 * warning instead, and the differently named methods are aliases of these two paths.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网页地址拼接，以及用SDK的WebView或系统浏览器打开网页
 */
public class WebViewUtil {

    private static final String TAG = "WebViewUtil";

    public enum WebType {
        FAQ,
        RECHARGE,
        SELECT_RECHARGE,
        ACCOUNT,
        NOTIFICATION_FUNCTION,
        FLOATVIEW_MENU,
        WRITE_USER_INFO
    }

    /**
     * 以参数中的 url 为地址，其余参数编码后拼为 query
     */
    public static String buildUrlWithParams(Map<String, String> params) {
        // A missing "url" entry gives an empty base, so the result is then just "?" plus the
        // query.
        String url = params.get("url");
        url = url == null ? "" : url;
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The "url" key and null values are left out of the query.
            if ("url".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        if (query.length() == 0) {
            return url;
        }
        if (!url.contains("?")) {
            return url + "?" + query;
        }
        return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so the raw value is returned only in theory.
            return value;
        }
    }

    /**
     * 在SDK的WebView界面打开
     */
    public static void openUrl(Activity activity, String url) {
        if (StringUtils.isEmpty(url)) {
            LogHelper.w(TAG, "openUrl the url is empty!");
            return;
        }
        // The URL is passed to WebViewActivity under its URL extra key.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        activity.startActivity(intent);
    }

    /**
     * Same as openUrl.
     */
    public static void openWebView(Activity activity, String url) {
        openUrl(activity, url);
    }

    public static void openWebview(Activity activity, String url) {
        openUrl(activity, url);
    }

    /**
     * 用系统浏览器打开
     */
    public static void launchUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            LogHelper.w(TAG, "launchUrl the url is empty!");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to start, such as no app handling the URL, is logged and the call returns
            // normally.
            LogHelper.e(TAG, "launchUrl failed: " + e.getMessage());
        }
    }

    /**
     * Both methods are the same as launchUrl.
     */
    public static void openBrowser(Activity activity, String url) {
        launchUrl(activity, url);
    }

    public static void openInBrowser(Activity activity, String url) {
        launchUrl(activity, url);
    }
}
