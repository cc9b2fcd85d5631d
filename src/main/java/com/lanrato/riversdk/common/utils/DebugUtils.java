/*
 * Returns true as soon as any listed su binary or Superuser.apk path exists, checking in array
 * order. Otherwise it returns true only if the build tags contain "test-keys".
 */
package com.lanrato.riversdk.common.utils;

import java.io.File;

/**
 * 设备是否处于可调试（已 root）状态，上报为 root 标识
 */
public class DebugUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"};

    public static boolean isDebug() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return android.os.Build.TAGS != null && android.os.Build.TAGS.contains("test-keys");
    }
}
