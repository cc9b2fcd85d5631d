/*
 * Keeps one process-wide deque of SDKWebViews, each built on a MutableContextWrapper over the
 * application context. precreateWebView tops the deque up to MAX_PRECREATED during main-thread
 * idle time. takeWebView removes a view, preferring a tag match, or builds a new one when the
 * deque is empty. acquireWebView takes a view for the application context and puts it back. Each
 * view handed out has its wrapper's base context switched to the caller's context.
 */
package com.lanrato.riversdk.core.webveiew;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * @param <T> The derived class from SDKWebView
 */
public class WebViewPool<T extends SDKWebView> {

    public static final String LOG_TAG = "WebViewPool";

    /**
     * Static and shared by the singleton; ArrayDeque is not synchronized, so all pool calls must
     * stay on one thread.
     */
    private static final Deque<SDKWebView> pool = new ArrayDeque<>();
    /**
     * createWebView builds instances of this class; a subclass needs a public constructor taking a
     * MutableContextWrapper.
     */
    private Class<T> webViewClass = (Class<T>) SDKWebView.class;

    public void setWebViewClass(Class<T> clazz) {
        webViewClass = clazz;
    }

    public void precreateWebView() {
        // The idle handler runs on the calling thread's Looper. Returning true keeps it
        // registered, so each idle moment adds one view until two are pooled, and it refills after
        // views are taken.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                //only precreate up to MAX_PRECREATED SDKWebViews.
                if (pool.size() < MAX_PRECREATED) {
                    LogHelper.i(LOG_TAG, "precreate webview when the main thread is idle.");
                    pool.offer(createWebView(webViewClass));
                }
                //return true means this idle callback will be preserved, while false means this will be removed.
                return true;
            }
        });
    }

    /**
     * Holder class defers creating the singleton until getInstance is first called.
     */
    private static class InstanceHolder {
        private static final WebViewPool INSTANCE = new WebViewPool();
    }

    public static WebViewPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WebViewPool() {
    }

    private static final int MAX_PRECREATED = 2;



    /**
     * 使用ApplicationContext取出WebView，并放回池中
     */
    public SDKWebView acquireWebView(Context context, String tag) {
        SDKWebView sdkWebView = takeWebView(context.getApplicationContext(), tag);
        pool.offer(sdkWebView);
        return sdkWebView;
    }


    /**
     * 取出目前可用的WebView
     */
    public SDKWebView takeWebView(Context context) {
        return takeWebView(context, "");
    }

    /**
     * 取出目前可用的WebView
     */
    public SDKWebView takeWebView(Context context, String tag) {
        if (pool == null || pool.isEmpty()) {
            //if the pool is empty, create one.
            T webView = createWebView(webViewClass);
            //tag是用于标识SDKWebView，以区分所有者，配合重用机制使用。
            if (!TextUtils.isEmpty(tag)) {
                webView.setTag(tag);
            }
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
            return webView;
        }

        SDKWebView webView = null;
        if (!TextUtils.isEmpty(tag)) {
            Iterator<SDKWebView> iterator = pool.iterator();
            while (iterator.hasNext()) {
                SDKWebView webViewObj = iterator.next();
                if (tag.equals(webViewObj.getTag())) {
                    webView = webViewObj;
                    iterator.remove();
                    break;
                }
            }
        }

        if (webView == null) {
            //if the pool is not empty, reuse one.
            webView = pool.poll();
            webView.setTag(tag);
        }
        LogHelper.i(LOG_TAG, "get webview from memory.");
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        return webView;
    }

    /**
     * SDKWebView is built directly; subclasses are built by reflection. Any reflection failure is
     * printed and null is returned, so callers then receive null.
     */
    private T createWebView(Class<T> clazz) {
        LogHelper.i(LOG_TAG, "createWebView.");
        MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(RiverSDKApplicationProxy.getContext());
        T obj = null;
        if (clazz == SDKWebView.class) {
            obj = (T) new SDKWebView(mutableContextWrapper);
        } else {
            try {
                Constructor<T> constructor = clazz.getConstructor(MutableContextWrapper.class);
                obj = constructor.newInstance(mutableContextWrapper);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }
}
