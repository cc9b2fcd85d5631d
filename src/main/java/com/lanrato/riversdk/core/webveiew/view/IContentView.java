/*
 * Abstract base for web content screens that forwards activity lifecycle events to two receivers:
 * an optional ActivityLifecycleListener built by reflection from the bundle, and the SDKWebView a
 * subclass creates. The constructor stores the DataBundle, builds the presenter and reads
 * WebviewOptions, falling back to defaults; subclasses then create the web view and call
 * initJSData. onCreate loads the bundle's URL, scroll callbacks show or hide the extension view,
 * and onDestroy releases the web view, after which the web view calls here are skipped.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ReflectUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.support.ReflectionBridge;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;

public abstract class IContentView extends IView implements SDKWebView.ScrollCallback {
    public static final String TAG = "IContentView";

    protected SDKWebView sdkWebView;
    protected IExtendView extendView;

    protected SDKJSMethod sdkJSMethod;
    protected ActivityLifecycleListener activityPresenter;
    protected DataBundle dataBundle;
    protected WebviewOptions options;


    public IContentView(Activity activity, DataBundle dataBundle) {
        super(activity);
        this.dataBundle = dataBundle;
        // The presenter is created before options are read, and dataBundle must be non-null
        // because options are read from it directly.
        createActivityPresenter();

        options = (WebviewOptions) dataBundle.getParcelableData("WEBVIEW_OPTIONS");
        if (options == null) {
            options = new WebviewOptions();
        }
    }

    /**
     * 创建ActivityPresenter
     */
    protected void createActivityPresenter() {
        if (dataBundle == null) {
            return;
        }
        String classPath = dataBundle.getStringData("ACTIVITY_PRESENTER_CLASS_PATH");
        if (StringUtils.isNotEmpty(classPath)) {
            // A null result leaves activityPresenter null, and each lifecycle method then skips
            // it.
            Object object = ReflectUtils.newInstance(classPath);
            if (object != null) {
                activityPresenter = (ActivityLifecycleListener) object;
            }
        }
    }

    public abstract void addChild(View view);

    public abstract void createSDKWebView();

    public ActivityLifecycleListener getActivityPresenter() {
        return activityPresenter;
    }

    public IExtendView getExtendView() {
        return extendView;
    }

    public SDKJSMethod getSdkJSMethod() {
        return sdkJSMethod;
    }

    public SDKWebView getSdkWebView() {
        return sdkWebView;
    }

    public WebviewOptions getWebviewOptions() {
        return options;
    }

    /**
     * 开始创建SDK注入的内容
     */
    protected void initJSData() {
        if (sdkWebView == null || dataBundle == null) {
            return;
        }

        String jsLocalMethodClassPath = dataBundle.getStringData("JS_METHOD_CLASS_PATH");
        String injectObjName = dataBundle.getStringData("INJECT_OBJECT_NAME");

        //从缓存中获取
        if (sdkWebView.existJavascriptInterface(injectObjName)) {
            // A pooled web view may already carry the bridge under this name; it is reused rather
            // than added again, and sdkJSMethod stays null if the stored object is not an
            // SDKJSMethod.
            Object jsObj = sdkWebView.getJavascriptInterface(injectObjName);
            if (jsObj instanceof SDKJSMethod) {
                sdkJSMethod = (SDKJSMethod) jsObj;
            }
            return;
        }

        // 以下操作必须在 createSDKWebView() 创建 WebView 之后执行
        if (StringUtils.isNotEmpty(jsLocalMethodClassPath)
                || StringUtils.isNotEmpty(injectObjName)) {
            // Either non-empty string enters this branch; the object is loaded from the class
            // path, bound to the web view, then registered under injectObjName, where a later
            // initJSData on the same pooled web view finds it.
            Object jsObj = ReflectionBridge.loadObject(jsLocalMethodClassPath);
            if (jsObj != null) {
                // 保存SDKJSmethod
                sdkJSMethod = (SDKJSMethod) jsObj;
                sdkJSMethod.setWebView(sdkWebView);
                sdkWebView.addJavascriptInterface(sdkJSMethod, injectObjName);
            }
        }
    }

    public void loadUrl(String url) {
        LogHelper.i(TAG, "loadUrl url = " + url);
        // An empty URL tears the screen down: the presenter and the web view are destroyed and the
        // activity is finished.
        if (StringUtils.isEmpty(url)) {
            onDestroy(getActivity());
            getActivity().finish();
            return;
        }

        if (sdkWebView != null) {
            sdkWebView.load(url);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The presenter receives the result first, then the web view.
        if (activityPresenter != null) {
            activityPresenter.onActivityResult(activity, requestCode, resultCode, data);
        }

        if (sdkWebView != null) {
            sdkWebView.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // History is consumed first; at its start the activity finishes only when backToFinish is
        // set.
        if (sdkWebView != null && sdkWebView.canGoBack()) {
            sdkWebView.goBack();
        } else if (ActivityUtils.isActivityAlive(getActivity())) {
            if (options.isBackToFinish()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onCreate(activity);
        }

        if (dataBundle != null) {
            // The page load starts only after the presenter's onCreate has run.
            loadUrl(dataBundle.getStringData("URL"));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onDestroy(activity);
        }

        if (sdkWebView != null) {
            sdkWebView.onDestroy();
            // Nulling the field makes every later lifecycle, back and load call skip the web view.
            sdkWebView = null;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new local bundle built from the intent extras shadows the field, so the stored
        // dataBundle is left unchanged; an intent without a URL loads nothing instead of finishing
        // the activity.
        DataBundle dataBundle = new DataBundle();
        dataBundle.putBundle(intent.getExtras());
        if (StringUtils.isNotEmpty(dataBundle.getStringData("URL"))) {
            loadUrl(dataBundle.getStringData("URL"));
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onPause(activity);
        }

        if (sdkWebView != null) {
            sdkWebView.onPause();
        }

    }

    @Override
    public void onRestart(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onResume(activity);
        }

        if (sdkWebView != null) {
            sdkWebView.onResume();
        }

    }

    /**
     * Scrolling down shows the extension view and scrolling up hides it; both do nothing when
     * there is none.
     */
    @Override
    public void onScrollDown() {
        if (extendView != null) {
            extendView.show();
        }
    }

    @Override
    public void onScrollUp() {
        if (extendView != null) {
            extendView.hide();
        }
    }

    /**
     * onStart, onStop and onRestart go only to the presenter; the web view gets no matching call
     * here.
     */
    @Override
    public void onStart(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onStop(activity);
        }
    }
}
