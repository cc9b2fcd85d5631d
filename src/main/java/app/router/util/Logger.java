/*
 * A static facade that maps router debug, warn and error calls onto LogHelper.d, w and e with the
 * same tag and message.
 */
package app.router.util;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 路由日志，输出到 SDK 的日志
 */
public class Logger {

    public static void debug(String tag, String msg) {
        LogHelper.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogHelper.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogHelper.e(tag, msg);
    }
}
