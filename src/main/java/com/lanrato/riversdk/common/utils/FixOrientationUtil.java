/*
 * On API 26 only, and only for activities whose theme sets windowIsTranslucent, it reaches into
 * the Activity's private mActivityInfo by reflection. It sets the requested orientation there to
 * unspecified. Other API levels and opaque activities return at once. A failed reflection is
 * logged and the activity keeps its orientation.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.Field;

/**
 * Android 8.0 透明 Activity 指定屏幕方向会崩溃（Only fullscreen opaque activities can request orientation），
 * 在 onCreate 前把方向改为不指定
 */
public class FixOrientationUtil {

    private static final String TAG = "FixOrientationUtil";

    public static void FixOrientionBug(Activity activity) {
        // The check is an exact match on VERSION_CODES.O, so API 27 is not affected.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucent(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            // The ActivityInfo object held by the activity is changed in place, so the new
            // orientation is what the framework reads next.
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            LogHelper.e(TAG, "FixOrientionBug error:" + e);
        }
    }

    private static boolean isTranslucent(Activity activity) {
        TypedArray array = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        // The translucency flag comes from the activity's current theme, and a missing attribute
        // reads as false.
        boolean translucent = array.getBoolean(0, false);
        // The TypedArray goes back to its pool here and must not be used afterwards.
        array.recycle();
        return translucent;
    }
}
