/*
 * Turns logging on from a config flag. initDebug reads RiverSDK.DebugMode (default false), passes
 * it to DebugMode, sets LogHelper's tag and starts LogHelper with that flag. onCreate does
 * nothing.
 */
package com.lanrato.riversdk.core.base;

import android.content.Context;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ConfigBundleUtils;
import com.lanrato.riversdk.core.thc.DebugMode;

import java.io.File;

public class LogInitializer {

    private static final String PROPERTY_KEY = "RiverSDK.DebugMode";

    public void onCreate(Context context) {
    }

    protected void initDebug(Context context, String log_tag) {
        boolean isDebug = ConfigBundleUtils.getBoolean(context, PROPERTY_KEY, false);
        DebugMode.setDebugEnabled(isDebug);
        LogHelper.LOG_TAG = log_tag;
        File cacheDir = context.getExternalCacheDir();
        // A log.txt file in the external cache dir also switches logging on, but only from API 19
        // up and only when that dir is not null. In every other case the config flag alone
        // decides.
        if (Build.VERSION.SDK_INT >= 19) { // KitKat
            if (null != cacheDir) {
                File file = new File(cacheDir.getAbsolutePath() + File.separator + "log.txt");
                boolean fileIfAlive = file.exists();  // log.txt 存在时也开启日志
                LogHelper.init(context, log_tag, isDebug || fileIfAlive);
            } else {
                LogHelper.init(context, log_tag, isDebug);
            }
        } else {
            LogHelper.init(context, log_tag, isDebug);
        }
    }


}
