/*
 * Hosts a login screen whose view class is named in the launching intent. init records a
 * login_view event, reads whether the back key is blocked, and builds the view by reflection with
 * this activity and a bundle of options. onCreate sets that view as content and forwards creation.
 * Later lifecycle calls, activity results and back presses go on to the view whenever it exists.
 */
package com.lanrato.riversdk.core.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.support.DisplayCutoutHelper;
import com.lanrato.riversdk.core.support.ReflectionBridge;
import com.lanrato.riversdk.core.view.IView;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录Activity
 */
public class SDKLoginActivity extends BaseActivity {
    public static final String TAG = "SDKLoginActivity";

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";
    public final static String ACCOUNT_BAN_INFO = "ACCOUNT_BAN_INFO";
    public static final String IS_CLOSE = "IS_CLOSE";

    private IView iView = null;
    private boolean mIsClose = false;


    public SDKLoginActivity() {
        super();
    }

    /**
     * 对View进行初始化
     */
    private void init() {
        Map<String, Object> map = new HashMap<>();
        RiverDataMonitor.getInstance().trackLoginStatus("login_view", map);

        // 是否屏蔽返回按键
        mIsClose = SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.LoginClose", false);
        String cpName = getIntent().getStringExtra(IVIEW_CLASS_PATH);
        if (StringUtils.isNotEmpty(cpName)) {
            Class[] argClasses = {Activity.class, Bundle.class};
            Bundle bundle = new Bundle();
            bundle.putBoolean(IS_CLOSE, mIsClose);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The whole intent extras, including the class path itself, are nested under
                // EXTRA_DATA.
                bundle.putBundle(EXTRA_DATA, extras);
            }
            // 账号封禁信息参数传递处理
            String accountBanInfoStr = getIntent().getStringExtra(ACCOUNT_BAN_INFO);
            if (!TextUtils.isEmpty(accountBanInfoStr)) {
                bundle.putString(ACCOUNT_BAN_INFO, accountBanInfoStr);
            }
            // The result is cast to IView, so a loaded object of another type throws
            // ClassCastException here.
            iView = (IView) ReflectionBridge.loadObjectWithArgs(cpName, argClasses, new Object[]{this, bundle});
        } else {
            LogHelper.w(TAG, "init the class path is empty!");
            // finish only requests closing; onCreate still continues and stops at its null check,
            // because iView was never set.
            finish();
        }
    }

    /**
     * 页面结果回调
     *
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 返回Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iView != null) {
            iView.onActivityResult(this, requestCode, resultCode, data);
        }
    }


    /**
     * 返回键事件
     */
    @Override
    public void onBackPressed() {
        if (mIsClose) {
            return;
        }
        if (iView != null) {
            // When a view exists, only the view handles back; super is not called, so the activity
            // is not finished here.
            iView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Covers both an empty class path and a reflective load that yields null; in either case
        // no content view is set.
        if (iView == null) {
            return;
        }
        // The view is attached before cutout adaptation and before iView.onCreate, so the view's
        // own onCreate runs with it already set as content.
        setContentView(iView);
        DisplayCutoutHelper.adaptCutout(getWindow());
        iView.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle override calls super first, then forwards to the view with this activity,
        // and skips that step when no view was created.
        super.onDestroy();
        if (iView != null) {
            iView.onDestroy(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iView != null) {
            iView.onPause(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (iView != null) {
            iView.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iView != null) {
            iView.onResume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (iView != null) {
            iView.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (iView != null) {
            iView.onStop(this);
        }
    }
}
