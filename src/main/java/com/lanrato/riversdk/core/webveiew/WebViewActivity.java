/*
 * An activity that hosts a pluggable content view, built by reflection from a class name in the
 * launching intent and given the activity plus the intent extras. onCreate builds and shows that
 * view, optionally runs its own onCreate, reads its WebviewOptions, and fires the registered
 * WEBVIEW callback's show event. Each lifecycle step, activity result, new intent and back press
 * is then forwarded to the content view. On destroy the callback is removed from the shared
 * registry and told the view was dismissed.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.support.DisplayCutoutHelper;
import com.lanrato.riversdk.core.support.ReflectionBridge;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.lanrato.riversdk.core.webveiew.utils.SoftInputAdjuster;
import com.lanrato.riversdk.core.webveiew.view.IContentView;

public class WebViewActivity extends BaseActivity {
    public static final String TAG = "WebViewActivity";
    /**
     * These constants are intent extra keys. Only CONTENT_VIEW_PATH and URL_PRELOADED are read
     * here. All extras are handed on to the content view through the DataBundle.
     */
    public static final String URL = "URL";
    public static final String URL_PRELOADED = "URL_PRELOADED";
    public static final String WEBVIEW_TAG = "WEBVIEW_TAG";
    public static final String JS_METHOD_CLASS_PATH = "JS_METHOD_CLASS_PATH";
    public static final String CONTENT_VIEW_PATH = "CONTENT_VIEW_PATH";
    public static final String EXTEND_VIEW_PATH = "EXTEND_VIEW_PATH";
    public static final String ACTIVITY_PRESENTER_CLASS_PATH = "ACTIVITY_PRESENTER_CLASS_PATH";
    public static final String INJECT_OBJECT_NAME = "INJECT_OBJECT_NAME";
    public static final String WEBVIEW_PATH = "WEBVIEW_PATH";
    public static final String WEBVIEW_OPTIONS = "WEBVIEW_OPTIONS";

    /**
     * Stays null until init runs in onCreate. Every forwarder checks for null before using it.
     */
    private IContentView iContentView = null;
    private WebviewOptions options;

    /**
     * 显示回调
     */
    private void showCallback() {
        // Only reads the registered callback, so it stays registered until dismissCallback removes
        // it.
        BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback != null) {
            callback.onViewShow();
        }
    }

    /**
     * 关闭回调
     */
    private void dissmissCallback() {
        // removeCallback both fetches and unregisters the callback, so onViewDismiss fires at most
        // once per registration.
        BaseCallback callback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback != null) {
            callback.onViewDismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A nonzero id plays an exit animation. The transition is requested right after
        // super.finish, where Android applies it to this close.
        if(options.getExitAnimId() != 0) {
            overridePendingTransition(0, options.getExitAnimId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if(iContentView != null) {
            iContentView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        LogHelper.d(TAG, "onBackPressed");
        // When a content view exists, it fully replaces the default back handling, so it alone
        // decides whether to go back in the page or finish the activity.
        if(iContentView != null) {
            iContentView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // init must run before setContentView and the content view calls below, because it is what
        // creates iContentView.
        init();
        setContentView(iContentView);
        // When the extra is true, the content view's onCreate is skipped, on the basis that the
        // URL was already loaded.
        if (!getIntent().getBooleanExtra(URL_PRELOADED, false)) {
            iContentView.onCreate(this);
        }
        // Read after the content view exists. finish depends on this field for the exit animation.
        options = iContentView.getWebviewOptions();
        if(options.isTransparent()) {
            DisplayCutoutHelper.adaptCutout(getWindow());
        }
        // 显示回调
        showCallback();
        // 适配虚拟按键
        SoftInputAdjuster.assistActivity(this);
    }

    protected IContentView getContentView() {
        return iContentView;
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        super.onDestroy();
        // 关闭回调
        dissmissCallback();
        if(iContentView != null) {
            iContentView.onDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(iContentView != null) {
            iContentView.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        LogHelper.d(TAG, "onPause");
        super.onPause();
        if(iContentView != null) {
            iContentView.onPause(this);
        }
    }

    @Override
    protected void onRestart() {
        LogHelper.d(TAG, "onRestart");
        super.onRestart();
        if(iContentView != null) {
            iContentView.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        LogHelper.d(TAG, "onResume");
        super.onResume();
        if(iContentView != null) {
            iContentView.onResume(this);
        }
    }

    @Override
    protected void onStart() {
        LogHelper.d(TAG, "onPause");
        super.onStart();
        if(iContentView != null) {
            iContentView.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        LogHelper.d(TAG, "onStop");
        super.onStop();
        if(iContentView != null) {
            iContentView.onStop(this);
        }
    }

    private void init() {
        String contentViewClassPath = getIntent().getStringExtra(CONTENT_VIEW_PATH);
        // A missing or empty extra falls back to the default content view class.
        if(StringUtils.isEmpty(contentViewClassPath)) {
            contentViewClassPath = "com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView";
        }

        LogHelper.d(TAG,"init contentViewClassPath = "+contentViewClassPath);
        // instantiate the content view by reflection with (Activity, DataBundle)
        Class<?>[] classes = {Activity.class, DataBundle.class};
        // Copies all intent extras so the content view gets the same keys the activity was started
        // with.
        DataBundle dataBundle = new DataBundle();
        dataBundle.putBundle(getIntent().getExtras());
        // The target class must have a constructor taking (Activity, DataBundle) and must
        // implement IContentView, or the cast fails.
        iContentView = (IContentView) ReflectionBridge.loadObjectWithArgs(contentViewClassPath, classes,
                new Object[]{this, dataBundle});
    }
}
