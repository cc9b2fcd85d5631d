/*
 * Activity lifecycle callback that only acts on resume. It reports the resumed Activity to
 * RiverDataMonitor when the Activity's class belongs to the SDK package. All other lifecycle
 * events are ignored.
 */
package com.lanrato.riversdk.core.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计SDK页面（Activity）的展示
 */
public class RiverActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "RiverActivityLifecycleCallback";

    /**
     * The trailing dot means only classes inside this package tree match, not a package whose name
     * merely begins with the same letters.
     */
    private static final String SDK_PACKAGE = "com.lanrato.riversdk.";

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityResumed(Activity activity) {
        // 只统计SDK自身的页面，游戏的页面不统计
        if (activity.getClass().getName().startsWith(SDK_PACKAGE)) {
            // This runs on every resume, so returning to an SDK page from another screen is
            // counted as a new show.
            RiverDataMonitor.getInstance().trackUIShow(activity);
        }
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
    }
}
