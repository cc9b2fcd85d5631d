/*
 * Routes every log call through print. When debug mode is on, print joins the arguments and writes
 * them to logcat under the SDK tag, with the caller's tag in brackets. Once init has run, it also
 * hands the message to RiverLogger for the log file. init must come first for file output, and
 * setDebugable can switch all output on or off later. Both flags are volatile, so a change made on
 * one thread is seen by logging calls on other threads.
 */
package com.lanrato.riversdk.common.log;

import android.content.Context;
import android.util.Log;

import com.lanrato.riversdk.common.log.printer.AndroidLogPrinter;
import com.lanrato.riversdk.common.log.printer.RiverLogger;

/**
 * SDK日志入口：开启调试时经 android.util.Log（SDK的TAG）打印，并由 RiverLogger 写入日志文件。
 */
public class LogHelper {

    public static final String LINE_SEPARATOR = "\n";
    // 下标为日志级别-1，级别与 AndroidLogPrinter 一致：1 verbose，2 debug，3 info，4 warn，5 error
    public static final String[] LOGLEVEL = {"V", "D", "I", "W", "E"};
    /**
     * The level numbers equal the LOGLEVEL index plus one, so WARN 4 maps to "W".
     */
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;

    public static String LOG_TAG = "RiverSDK";
    private static volatile boolean debugable;
    private static volatile boolean fileEnabled;

    public static void init(Context context, String logTag, boolean isDebug) {
        LOG_TAG = logTag;
        debugable = isDebug;
        RiverLogger.setContext(context);
        // fileEnabled stays false until init runs, so anything logged earlier goes only to logcat.
        fileEnabled = true;
    }

    public static void setDebugable(boolean isDebug) {
        debugable = isDebug;
    }

    public static void resumePrint(Context context) {
        if (debugable && fileEnabled) {
            try {
                RiverLogger.resume(context);
            } catch (NullPointerException e) {
                // 日志线程尚未启动（本线程没有 LogLooper），首条日志会启动它
            }
        }
    }

    public static void d(String tag, Object... msgs) {
        print(DEBUG, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        print(INFO, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        print(WARN, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        print(ERROR, tag, msgs);
    }

    public static void exception(String tag, Throwable t) {
        print(ERROR, tag, t);
    }

    private static void print(int level, String tag, Object... msgs) {
        if (!debugable) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // A null varargs array gives an empty message rather than an exception.
        for (int i = 0; msgs != null && i < msgs.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            Object m = msgs[i];
            // Throwables expand to full stack traces, and anything else goes through
            // String.valueOf, so null prints "null". For example, d("Pay", "code", 3) logs "[Pay]
            // code 3".
            sb.append(m instanceof Throwable ? Log.getStackTraceString((Throwable) m) : String.valueOf(m));
        }
        String msg = sb.toString();
        AndroidLogPrinter.print(level, LOG_TAG, "[" + tag + "] " + msg);
        if (fileEnabled) {
            // The file copy gets the caller's tag and the bare message, without the bracket prefix
            // used for logcat.
            RiverLogger.log(level, tag, msg);
        }
    }
}
