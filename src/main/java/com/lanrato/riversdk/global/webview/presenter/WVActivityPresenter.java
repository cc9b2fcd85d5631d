/*
 * Lifecycle listener for the global web view page that does nothing on any lifecycle event except
 * activity results. Those are logged and forwarded unchanged to GlobalLoginManager2, so
 * third-party login or bind flows started from the page get their results back.
 */
package com.lanrato.riversdk.global.webview.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;

/**
 * 全球版 WebView 页面的 ActivityPresenter：页面发起的第三方登录/绑定结果交给登录管理
 */
public class WVActivityPresenter implements ActivityLifecycleListener {
    public static final String TAG = "WVActivityPresenter";

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // No request code is filtered here; each result goes to the login manager.
        GlobalLoginManager2.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onRestart(Activity activity) {
    }
}
