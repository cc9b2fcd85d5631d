/*
 * Wraps Android's WebView with a fixed configuration and small helpers for loading pages, calling
 * page scripts and tearing the view down. Each constructor hands its MutableContextWrapper to
 * init, which stores it, applies initSetting and hides the scroll bars. init then attaches an
 * SDKWebChromeClient and an SDKWebViewClient, optionally carrying a progress bar or dialog, and
 * strips three built-in script bridges on API 11 to 16. Bridges added or removed through the
 * overrides are mirrored in a name-keyed map so callers can look them up. Touches pass through an
 * optional gesture detector that reports flings as scroll up or down, and onDestroy must be the
 * last call because it releases both clients and destroys the view.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.webveiew.view.IExtendView;

import java.util.HashMap;
import java.util.Map;

public class SDKWebView extends WebView {
    // Log tag for SDKWebView
    public static final String TAG = "SDKWebView";

    // scroll callback
    public interface ScrollCallback {
        public void onScrollUp();
        public void onScrollDown();
    }

    //The inner custom handler of the scroll event
    protected class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * May be null, so each report below checks it first.
         */
        private ScrollCallback callback;

        public ScrollGestureListener(ScrollCallback callback) {
            this.callback = callback;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either event may arrive null; such a fling is ignored rather than measured.
            if (e1 == null || e2 == null) {
                return false;
            }
            // if any touch has any multiple point, do not handler the event
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            } else {
                try {
                    // Compares start and end heights only, e.g. start y=500, end y=450 gives 50 >
                    // 20 and reports scroll down. Start y=500, end y=490 gives 10, which falls to
                    // the next branch and reports scroll up. A difference of exactly 20 reports
                    // nothing. Every path returns false, so the fling is never consumed here.
                    if (e1.getY() - e2.getY() > 20.0F) {
                        if (callback != null) {
                            callback.onScrollDown();
                        }
                        return false;
                    } else if (e1.getY() - e2.getY() < 20.0F) {
                        if (callback != null) {
                            callback.onScrollUp();
                        }
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    protected Context mContext;
    protected SDKWebChromeClient webChromeClient;
    protected SDKWebViewClient webViewClient;
    protected GestureDetector mGestureDetector;
    protected IExtendView extendView;
    /**
     * Keyed by bridge name, so adding a second object under the same name replaces the first
     * entry, matching what WebView keeps.
     */
    protected Map<String, Object> javascriptInterfaces = new HashMap<String, Object>();

    /**
     * Constructor should use MutableContextWrapper for valid the context of Activity or
     * Application, more details ref the description about class of MutableContextWrapper
     */
    public SDKWebView(MutableContextWrapper context) {
        // No attribute set is passed, so all configuration comes from init rather than XML.
        super(context, null);
        // init default common inner setting of the WebView;
        init(context, null, null);
    }

    public SDKWebView(MutableContextWrapper context, ProgressBar progressBar) {
        super(context, null);
        init(context, progressBar, null);
    }

    public SDKWebView(MutableContextWrapper context, Dialog progressBar) {
        super(context, null);
        init(context, null, progressBar);
    }

    /**
     * mContext must be assigned before initSetting, which reads it for the debuggable flag and the
     * cache directory. The progress bar goes to the chrome client and the dialog to the view
     * client; either may be null, giving the plain client constructors.
     */
    protected void init(Context context, ProgressBar progressBar, Dialog progressDialog) {
        this.mContext = context;
        // set the default web view setting;
        initSetting();
        // close web page horizontal scroll bar display
        setHorizontalScrollBarEnabled(false);
        // close web page vertical scroll bar display
        setVerticalScrollBarEnabled(false);
        // set web chrome client
        if (progressBar != null) {
            webChromeClient = new SDKWebChromeClient(context, progressBar);
        } else {
            webChromeClient = new SDKWebChromeClient(context);
        }
        setWebChromeClient(webChromeClient);
        // set web view client
        if (progressDialog != null) {
            webViewClient = new SDKWebViewClient(context, progressDialog);
        } else {
        webViewClient = new SDKWebViewClient(context);
        }
        setWebViewClient(webViewClient);

        // remove the built-in javascript interfaces for security
        removeJavascriptInterfaces(this);
    }

    /**
     * remove the built-in javascript interfaces on api 11 to 16 for security
     */
    private static final void removeJavascriptInterfaces(WebView webView) {
        try {
            // Only API levels 11 through 16 are affected; on other levels nothing is removed. Any
            // throwable is printed and swallowed so construction still completes.
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * @see android.webkit.WebView#addJavascriptInterface(java.lang.Object, java.lang.String)
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The platform registration happens before the map is updated, so the map records only
        // bridges that WebView accepted without throwing.
        super.addJavascriptInterface(object, name);
        javascriptInterfaces.put(name, object);
    }

    /**
     * Returns null for a name never added or already removed.
     */
    public Object getJavascriptInterface(String name) {
        return javascriptInterfaces.get(name);
    }

    public boolean existJavascriptInterface(String name) {
        return javascriptInterfaces.containsKey(name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        // The map entry is dropped together with the platform bridge, keeping both views of the
        // registered names the same.
        super.removeJavascriptInterface(name);
        javascriptInterfaces.remove(name);
    }

    public IExtendView getExtendView() {
        return this.extendView;
    }

    public void setExtendView(IExtendView extendView) {
        this.extendView = extendView;
    }

    /**
     * Writes straight into the client's field, so it takes effect for later progress updates.
     * After onDestroy the client is null and this does nothing.
     */
    public void setProgressBar(ProgressBar progressBar) {
        if(webChromeClient != null) {
            webChromeClient.progressBar = progressBar;
        }
    }

    /**
     * Same as setProgressBar but for the view client; also a no-op after onDestroy.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        if(webViewClient!= null) {
            webViewClient.progressDialog = progressDialog;
        }
    }

    /**
     * Init the setting of the WebView, such as, cookie/cache/Supporting Javascript
     */
    public void initSetting() {
        WebSettings webSettings = getSettings();
        // Script debugging is turned on only when the application's FLAG_DEBUGGABLE bit is set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Allow WebView can debug in debuggable builds
            setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Do not let an HTTPS page load content over HTTP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // web page support cookie
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView and only exists from Lollipop on,
        // unlike the global setAcceptCookie above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // accept third party cookies
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置编码格式
        webSettings.setSupportMultipleWindows(true);// support multi windows

        //重要：WebView 支持交互即 JS 设置为 true
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持 DOM storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true); //wb 加载页面支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置将图片调整到合适的大小
        webSettings.setUseWideViewPort(true);
        //隐藏缩放控件
        if (Build.VERSION.SDK_INT > 11) {
            webSettings.setDisplayZoomControls(false);
        }
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024); // 设置appcache 的最大值
        webSettings.setAppCacheEnabled(true); // 设置启动appcache 缓存功能
        // Uses the application context's cache directory, so the path does not depend on which
        // Activity backs mContext.
        webSettings.setAppCachePath(mContext.getApplicationContext().getCacheDir()
                .getAbsolutePath()); //设置appcache的路径
        webSettings.setAllowFileAccess(true);// allow file access
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
    }

    /**
     * The hosting Activity has to forward its results here for the chrome client to see them.
     * After onDestroy the call is ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * A null callback leaves any existing detector in place; a non-null one replaces it, so only
     * the latest callback receives flings.
     */
    public void setWebviewScroolCallback(ScrollCallback callback) {
        if (callback != null) {
            mGestureDetector = new GestureDetector(new ScrollGestureListener(callback));
        }

    }

    /**
     * The tag is set to the URL before loading so script-bridge code can read it from the view.
     * When StringUtils reports the URL empty, only a warning is logged.
     */
    public void load(String url) {
        if (StringUtils.isNotEmpty(url)) {
            // Note: set tag for js interface call
            this.setTag(url);
            this.loadUrl(url);
        } else {
            LogHelper.w(TAG, "loadUrl the url is empty!");
        }
    }

    /**
     * Same as load(url), but the extra headers are sent with this request.
     */
    public void load(String url, HashMap<String, String> headers) {
        if (StringUtils.isNotEmpty(url)) {
            // Note: set tag for js interface call
            this.setTag(url);
            this.loadUrl(url, headers);
        } else {
            LogHelper.w(TAG, "loadUrl the url is empty!");
        }
    }

    /**
     * 加载HTML数据
     * @param htmlData
     */
    public void loadData(String htmlData) {
        // Here the tag holds the HTML itself, not a URL, and the base URL is null.
        if (StringUtils.isNotEmpty(htmlData)) {
            this.setTag(htmlData);
            this.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        } else {
            LogHelper.w(TAG, "loadData the data is empty!");
        }
    }

    /**
     * 重新加载当前页面
     */
    public void reloadPage() {
        this.reload();
    }

    /**
     * 页面后退
     */
    public void goBackPage() {
        if (this.canGoBack()) {
            this.goBack();
        }
    }

    /**
     * 页面前进
     */
    public void goForwardPage() {
        if (this.canGoForward()) {
            this.goForward();
        }
    }

    /**
     * close the current page
     */
    public void closePage() {
        //finish Activity
        if (mContext != null) {
            // Only one wrapper layer is unwrapped. With the MutableContextWrapper from the
            // constructors, the Activity must be its direct base context for finish to run;
            // otherwise nothing happens.
            Context context = mContext;
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) mContext).getBaseContext();
            }
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * 主动隐藏预制的NavigationContainer（用于实现在某些场景下，可以隐藏返回键和标题显示）
     */
    public void hideNavigationContainer() {
        LogHelper.d(TAG, "hideNavigationContainer:" + this);
        // 通过指定Tag来找到导航所在的View，不能强行隐藏其他View
        View navigationContainer = this.getRootView().findViewWithTag("NavigationContainer");
        if (navigationContainer != null) {
            navigationContainer.setVisibility(View.GONE);
        }
    }


    /**
     * 执行JS脚本
     * @param methodName
     * @param params
     */
    public void invokeJSMethod(String methodName, String params) {
        LogHelper.i(TAG, "invokeJSMethod methodName = " + methodName + " params =" + params);
        if (StringUtils.isEmpty(methodName)) {
            return;
        }
        // For methodName "onResult" and params "'ok'" this builds "javascript:onResult('ok')";
        // null params gives "javascript:onResult()". params is inserted verbatim, so it must
        // already be valid script argument text.
        String invokeJSMethodUrl = "javascript:" + methodName + "(" + (params == null ? "" : params) + ")";
        LogHelper.i(TAG, "invokeJSMethod url = " + invokeJSMethodUrl);
        // From API 19 the script is evaluated directly and its result is only logged. Older levels
        // fall back to loading the javascript: URL, which returns nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            this.evaluateJavascript(invokeJSMethodUrl, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogHelper.i(TAG, "invokeJSMethod onReceiveValue value = " + value);
                }
            });
        } else {
            this.loadUrl(invokeJSMethodUrl);
        }
    }

    /**
     * The view must still be attached to a ViewGroup parent when this runs, because getParent() is
     * cast and dereferenced without a check. The instance must not be used afterwards.
     */
    public void onDestroy() {
        // 销毁WebChromeClient
        if(webChromeClient != null) {
            webChromeClient.onDestory();
        }
        //加载空内容，清理遗留的页面内容
        this.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        //从父布局中移除
        ((ViewGroup) this.getParent()).removeView(this);

        // Child views are cleared before loading stops and the clients are detached, so no
        // callbacks reach them during teardown.
        this.removeAllViews();
        //停止加载
        this.stopLoading();
        //去除当前WebView实例的JS解析
        this.getSettings().setJavaScriptEnabled(false);
        //提前将Client置为null
        this.setWebChromeClient(null);
        // Detaching both clients before destroy stops late callbacks from reaching SDK client
        // code.
        this.setWebViewClient(null);
        //清除WebView页面的历史记录
        this.clearHistory();
        // 释放内存
        this.freeMemory();
        //清除WebVIew
        this.destroy();
        //清除引用
        webChromeClient = null;
        // Clearing the fields turns later setProgressBar, setProgressDialog and onActivityResult
        // calls into no-ops instead of reaching destroyed clients.
        webViewClient = null;
    }

    /**
     * dealwith the touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            // If the detector reports the event handled, the || short-circuits and WebView's own
            // handling is skipped. The fling listener itself always returns false.
            return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }
}
