/*
 * Time helpers: the current epoch milliseconds as a decimal string, and a check that a stored
 * timestamp is positive and falls on today's local date.
 */
package com.lanrato.riversdk.common.utils;

import android.text.format.DateUtils;

/**
 * 时间工具。
 */
public class TimeUtils {

    /** 当前时间（毫秒） */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** 记录的时间是否在今天（不是今天的记录视为未设置，按天计数需重置） */
    public static boolean isSet(long time) {
        return time > 0 && DateUtils.isToday(time);
    }
}
