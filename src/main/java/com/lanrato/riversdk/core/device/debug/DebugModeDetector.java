/*
 * Reads three debug signals: ADB, developer options and the app's debuggable flag. It logs them
 * and reports them as one RiverDataMonitor event, with each value sent as the string "1" or "0".
 * The singleton holds no state, so each call to detect sends a new event.
 */
package com.lanrato.riversdk.core.device.debug;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测设备的调试状态（USB调试、开发者选项、应用可调试）并上报
 */
public class DebugModeDetector {

    private static final String TAG = "DebugModeDetector";

    private static volatile DebugModeDetector instance;

    private DebugModeDetector() {
    }

    public static DebugModeDetector getInstance() {
        if (instance == null) {
            synchronized (DebugModeDetector.class) {
                if (instance == null) {
                    instance = new DebugModeDetector();
                }
            }
        }
        return instance;
    }

    public void detect(Context context) {
        ContentResolver resolver = context.getContentResolver();
        boolean adbEnabled = DeviceInfo.isAdbEnabled(context);
        // A missing setting reads as the default 0, so a device without the key counts as
        // developer mode off.
        boolean developerMode = Settings.Global.getInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
        // FLAG_DEBUGGABLE reflects the manifest's android:debuggable attribute of the running app.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LogHelper.i(TAG, "adbEnabled=" + adbEnabled + ", developerMode=" + developerMode + ", debuggable=" + debuggable);

        Map<String, Object> params = new HashMap<String, Object>();
        // Booleans are sent as "1" or "0" strings, not as Boolean values.
        params.put("adbEnabled", adbEnabled ? "1" : "0");
        params.put("developerMode", developerMode ? "1" : "0");
        params.put("debuggable", debuggable ? "1" : "0");
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics", "debug_mode", params);
    }
}
