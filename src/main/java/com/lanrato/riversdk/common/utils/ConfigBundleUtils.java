/*
 * Gives the SDK access to the host app's manifest meta-data as a Bundle, plus single-value and
 * boolean reads built on it. Each read fetches the ApplicationInfo again; nothing is cached.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 读取游戏在 AndroidManifest 中配置的 meta-data（RiverSDK.* 等 SDK 配置）
 */
public class ConfigBundleUtils {

    private static final String TAG = "ConfigBundleUtils";

    public static Bundle getConfigBundle(Context context) {
        // A null context gives an empty Bundle, so getConfigValue returns null and getBoolean
        // returns its default.
        if (context == null) {
            return new Bundle();
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, which falls through to the
            // empty Bundle.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "getConfigBundle error:" + e);
        }
        return new Bundle();
    }

    public static Object getConfigValue(Context context, String key) {
        return getConfigBundle(context).get(key);
    }

    /**
     * meta-data 中的布尔值可能是 Boolean 或字符串
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        Object value = getConfigValue(context, key);
        if (value == null) {
            return defaultValue;
        }
        // A Boolean is used as is. Anything else is parsed from its text, ignoring case: "TRUE"
        // gives true, while "yes" or an Integer 1 gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }
}
