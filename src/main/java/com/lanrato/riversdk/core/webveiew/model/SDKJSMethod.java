/*
 * Base bridge that a WebView page calls into. callSDKMethodWithParameters moves to the current
 * activity's UI thread, and invokeMethod uses reflection to run the subclass method of that name
 * with the string argument. Subclasses implement the abstract handlers. invokeJSMethod sends data
 * back through the attached SDKWebView, which is held weakly so the bridge does not keep it alive.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * this class defines javascript interface methods
 */
public abstract class SDKJSMethod {
    public static final String TAG = "SDKJSMethod";

    /**
     * Null until setWebView is called, which must happen before getWebView or invokeJSMethod.
     * get() may return null once the view is collected.
     */
    public WeakReference<SDKWebView> mWebViewWF;

    public Activity getActivity() {
        return RiverSDKApplicationProxy.getCurrentActivity();
    }

    public SDKWebView getWebView() {
        return mWebViewWF.get();
    }

    public void invokeJSMethod(String methodName, String data) {
        // The instanceof check also filters out null, so a collected view makes this a no-op.
        if (getWebView() instanceof SDKWebView) {
            ((SDKWebView) getWebView()).invokeJSMethod(methodName, data);
        }
    }

    /**
     * Call the function of Android SDK from JS
     */
    public void invokeMethod(String methodName, String data) {
        LogHelper.i(TAG, "invokeMethod methodName = " + methodName + " params = " + data);
        if (StringUtils.isEmpty(methodName)) {
            //methodName is empty, no call
            return;
        }
        try {
            // Only methods declared directly in the runtime subclass with one String parameter are
            // found; for example, "share" reaches share(String). A name that matches nothing ends
            // in the catch below.
            Method method = SDKJSMethod.this.getClass()
                    .getDeclaredMethod(methodName, new Class[]{String.class});
            method.invoke(this, data);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "invokeMethod Exception = " + e);
        }
    }

    // 页面经 callSDKMethodWithParameters 按名调用的方法，由各端实现
    public abstract void openBrowser(String parameters);

    public abstract void openWebView(String parameters);

    public abstract void logout(String parameters);

    public abstract void changeStoreStatus(String parameters);

    public abstract void pushOpStack(String parameters);

    public abstract void trackLoadTime(String parameters);

    public abstract void trackSelectThird(String parameters);

    public abstract void trackEvent(String parameters);

    public abstract void bindAccount(String parameters);

    public abstract void initPopupInfo(String parameters);

    public abstract void initPageInfo(String parameters);

    public abstract void hideWindowWithinDays(String parameters);

    public abstract void share(String parameters);

    public abstract void switchAccount(String parameters);

    public abstract void onPopupWindowFinished(String parameters);

    public abstract void notifyVisit(String parameters);

    public abstract void closeWebview(String parameters);

    public abstract void startPayPage(String parameters);

    @JavascriptInterface
    public void close() {

    }

    public void setWebView(SDKWebView webView) {
        this.mWebViewWF = new WeakReference<>(webView);
    }

    @JavascriptInterface
    public void callSDKMethodWithParameters(final String methodName, final String data) {
        // With no current activity, the call is dropped silently.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invokeMethod(methodName, data);
                }
            });
        }
    }
}
