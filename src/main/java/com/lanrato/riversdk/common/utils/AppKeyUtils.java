/*
 * Reads the platform app key from manifest meta-data. An absent entry becomes "", and any other
 * value becomes String.valueOf(value), so a numeric key turns into text.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * 平台 AppKey，由游戏在 meta-data RiverSDK.AppKey 中配置
 */
public class AppKeyUtils {

    private static final String APP_KEY = "RiverSDK.AppKey";

    public static String getAppKey(Context context) {
        Object value = ConfigBundleUtils.getConfigValue(context, APP_KEY);
        return value == null ? "" : String.valueOf(value);
    }
}
