/*
 * Keeps a static debug switch and sends debug text to LogHelper.d under one fixed tag.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import com.lanrato.riversdk.common.log.LogHelper;

public class DebugLog {
    private static boolean debugEnabled = false;

    private static final String logTag = "d";

    /**
     * Copies the argument into the shared static field.
     */
    public static void setDebugEnabled(boolean bDebug) {
        if (bDebug) {
            debugEnabled = true;
        } else {
            debugEnabled = false;
        }
    }

    public static void logDebug(String content) {
        LogHelper.d(logTag, content);
    }
}
