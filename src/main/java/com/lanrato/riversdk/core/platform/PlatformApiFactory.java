/*
 * Maps a platform code to its implementation pair. create returns the SDK API object and
 * createApplication returns the application-level initializer, both only for the "global" code,
 * which is matched case-insensitively.
 */
package com.lanrato.riversdk.core.platform;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.base.LogInitializer;
import com.lanrato.riversdk.core.base.SDKApi;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.GlobalSDKApplication;

/**
 * 按 PTCODE 选择平台实现：SDK 接口与 Application 初始化各取其一
 */
public class PlatformApiFactory {
    private static final String TAG = "PlatformApiFactory";
    public static final String PLATFORM_GLOBAL = "global";

    /**
     * Any other code, including null, is logged as an error and gets null, so callers must check
     * the result.
     */
    public static SDKApi create(String ptCode) {
        if (PLATFORM_GLOBAL.equalsIgnoreCase(ptCode)) {
            return new GlobalSDKApi();
        }
        LogHelper.e(TAG, "unsupported PTCODE: " + ptCode);
        return null;
    }

    /**
     * As with create, an unsupported or null code is logged and yields null.
     */
    public static LogInitializer createApplication(String ptCode) {
        if (PLATFORM_GLOBAL.equalsIgnoreCase(ptCode)) {
            return new GlobalSDKApplication();
        }
        LogHelper.e(TAG, "unsupported PTCODE: " + ptCode);
        return null;
    }
}
