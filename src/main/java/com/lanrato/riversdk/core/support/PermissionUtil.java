/*
 * Checks whether the app may post notifications, and otherwise sends the user to the app's
 * notification settings to enable them.
 */
package com.lanrato.riversdk.core.support;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 通知权限
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    public static boolean isPermissionGranted(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager counts as not granted.
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * 打开应用的通知设置页，由用户开启通知
     */
    public static void requestPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // If the settings screen cannot be started, for example because no activity handles the
        // intent, the failure is logged and swallowed.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "open notification settings failed: " + e.getMessage());
        }
    }
}
