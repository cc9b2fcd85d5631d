/*
 * Hosts a purchase screen whose real UI and logic live in an IView object created by reflection
 * from the class name in the launching Intent's "IVIEW_CLASS_PATH" extra. The view is built with
 * this Activity and a copy of all Intent extras, then set as the content view. Every lifecycle
 * callback, activity result and back press is forwarded to it. Each forward happens only while the
 * view exists. If no view can be made, the Activity finishes during onCreate.
 */
package com.lanrato.riversdk.core.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.support.DisplayCutoutHelper;
import com.lanrato.riversdk.core.support.ReflectionBridge;
import com.lanrato.riversdk.core.view.IView;

public class GooglePlayV3Activity extends BaseActivity {

    public static final String TAG = "GooglePlayV3Activity";

    private IView iView = null;

    /**
     * Creates iView from the extras. An empty or absent class path finishes the Activity and
     * leaves iView null, and onCreate relies on that null to stop early.
     */
    private void init() {
        LogHelper.d(TAG, "init");
        String viewClassPath = getIntent().getStringExtra("IVIEW_CLASS_PATH");
        if(StringUtils.isNotEmpty(viewClassPath)) {
            Bundle mBundle = new Bundle();
            // getExtras() cannot be null here, because the non-empty class path was itself read
            // from the extras.
            mBundle.putAll(getIntent().getExtras());
            // The loaded class must have a constructor taking (Activity, Bundle), since those two
            // parameter types are passed for the lookup.
            iView = (IView) ReflectionBridge.loadObjectWithArgs(viewClassPath,
                    new Class<?>[] {Activity.class, Bundle.class},
                    new Object[] {this, mBundle});
        } else {
            LogHelper.w(TAG, "the class path is empty!");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        if(iView != null) iView.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LogHelper.d(TAG, "onBackPressed");
        // super.onBackPressed() is not called, so a back press does not close the Activity by
        // itself; the view decides whether and how to leave.
        if(iView != null) iView.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate savedInstanceState=" + savedInstanceState);
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        init();
        // Stops before setContentView and the forwarded onCreate, which would both fail on a null
        // view.
        if (iView == null) {
            finish();
            return;
        }
        setContentView(iView);
        DisplayCutoutHelper.adaptCutout(getWindow());
        // Runs only after the view is attached and the cutout handling is applied to the window.
        iView.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        super.onDestroy();
        if(iView != null) iView.onDestroy(this);
    }

    @Override
    protected void onPause() {
        LogHelper.d(TAG, "onPause");
        super.onPause();
        if(iView != null) iView.onPause(this);
    }

    @Override
    protected void onRestart() {
        LogHelper.d(TAG, "onRestart");
        super.onRestart();
        if(iView != null) iView.onRestart(this);
    }

    @Override
    protected void onResume() {
        LogHelper.d(TAG, "onResume");
        super.onResume();
        if(iView != null) iView.onResume(this);
    }

    @Override
    protected void onStart() {
        LogHelper.d(TAG, "onStart");
        super.onStart();
        if(iView != null) iView.onStart(this);
    }

    @Override
    protected void onStop() {
        LogHelper.d(TAG, "onStop");
        super.onStop();
        if(iView != null) iView.onStop(this);
    }

}
