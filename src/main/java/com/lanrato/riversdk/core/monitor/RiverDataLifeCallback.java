/*
 * Tracks whether the app is in the foreground by counting started activities, and tells an
 * AppStatusListener about each switch. onActivityStarted arms a pending switch, and
 * onActivityResumed delivers onForeground only while the screen is interactive. onActivityStopped
 * calls onBackground when the count drops to zero. A stop caused by a configuration change is not
 * counted down and the matching restart is not counted up, so rotation fires neither callback.
 */
package com.lanrato.riversdk.core.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.lanrato.riversdk.common.log.LogHelper;

public class RiverDataLifeCallback implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "RiverDataLifeCallback";

    public interface AppStatusListener {

        void onForeground(boolean isLaunch);

        void onBackground();
    }

    private AppStatusListener mAppStatusListener;

    private int foregroundActivityCount = 0;

    private boolean isChangingConfigActivity = false;

    private boolean willSwitchToForeground = false;

    private boolean isForegroundNow = false;

    /**
     * True until the first onForeground, so only the first switch is reported as a launch.
     */
    private boolean isLaunch = true;

    public RiverDataLifeCallback(AppStatusListener listener) {
        mAppStatusListener = listener;
        LogHelper.i(TAG, "RiverDataLifeCallback init thread id=" + Thread.currentThread());
    }

    private String getActivityName(final Activity activity) {
        return activity.getClass().getCanonicalName();
    }

    private boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is available from API 20; older releases fall back to isScreenOn.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }

    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogHelper.d(TAG, "onActivityCreated" + getActivityName(activity));
    }

    @Override public void onActivityDestroyed(Activity activity) {
        LogHelper.d(TAG, "onActivityDestroyed " + getActivityName(activity));
    }

    @Override public void onActivityPaused(Activity activity) {
        LogHelper.d(TAG, "onActivityPaused " + getActivityName(activity));
    }

    @Override public void onActivityResumed(Activity activity) {
        LogHelper.d(TAG, "onActivityResumed " + getActivityName(activity));
        // If the screen is off, willSwitchToForeground stays set, and a later resume with the
        // screen on delivers the switch.
        if (willSwitchToForeground && isInteractive(activity)) {
            isForegroundNow = true;
            LogHelper.d(TAG, "switch to foreground");
            mAppStatusListener.onForeground(isLaunch);
            isLaunch = false;
        }
        if (isForegroundNow) {
            willSwitchToForeground = false;
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogHelper.d(TAG, "onActivitySaveInstanceState " + getActivityName(activity));
    }

    @Override public void onActivityStarted(Activity activity) {
        LogHelper.d(TAG, "onActivityStarted " + getActivityName(activity));
        // Example: launching A sets the flag and count 1; opening B from A only raises the count
        // to 2, so no second switch fires.
        if (foregroundActivityCount == 0 || !isForegroundNow) {
            willSwitchToForeground = true;
        }

        if (isChangingConfigActivity == true) {
            isChangingConfigActivity = false;
            return;
        }
        foregroundActivityCount++;
    }

    @Override public void onActivityStopped(Activity activity) {
        LogHelper.d(TAG, "onActivityStopped " + getActivityName(activity));
        if (activity.isChangingConfigurations()) {
            isChangingConfigActivity = true;
            return;
        }

        // Example: pressing home with B on top stops B, the count goes from 1 to 0 and
        // onBackground fires; returning restarts B from count 0 and arms a non-launch switch.
        if (--foregroundActivityCount == 0) {
            isForegroundNow = false;
            mAppStatusListener.onBackground();
        }
    }
}
