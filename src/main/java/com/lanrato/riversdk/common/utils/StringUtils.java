/*
 * Provides null-safe string checks and turns arbitrary objects into text for logging. Each alias
 * method is one line that delegates to toJson or to String.valueOf, so a change to either changes
 * every alias at once. toJson passes plain values and org.json objects through as their own text,
 * and serializes everything else with the shared Gson from GsonProvider.
 */
package com.lanrato.riversdk.common.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字符串判断，以及把对象转成便于打印日志的字符串（多个名字是各处调用沿用的别名）。
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        // null and "" are empty, but " " is not.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls count as equal.
        return TextUtils.equals(a, b);
    }

    /**
     * 对象转 JSON 文本（字符串、数字、org.json 对象原样输出）；无法序列化时退回 toString。
     */
    public static String toJson(Object obj) {
        // These types are returned as their own text, so the String abc stays abc instead of
        // Gson's quoted form. JSONObject and JSONArray already print as JSON, and null gives
        // "null".
        if (obj == null || obj instanceof CharSequence || obj instanceof Number || obj instanceof Boolean
                || obj instanceof JSONObject || obj instanceof JSONArray) {
            return String.valueOf(obj);
        }
        try {
            return GsonProvider.getGson().toJson(obj);
        } catch (Exception e) {
            return String.valueOf(obj);
        }
    }

    public static String describe(Object obj) {
        return toJson(obj);
    }

    public static String format(Object obj) {
        return toJson(obj);
    }

    public static String jsonToString(Object obj) {
        return toJson(obj);
    }

    public static String objToString(Object obj) {
        return toJson(obj);
    }

    public static String objectToString(Object obj) {
        return toJson(obj);
    }

    public static String stringify(Object obj) {
        return toJson(obj);
    }

    public static String toJsonString(Object obj) {
        return toJson(obj);
    }

    public static String toLogString(Object obj) {
        return toJson(obj);
    }

    public static String toText(Object obj) {
        return toJson(obj);
    }

    /** 平台对象（Uri、WebResourceError 等）用其自身的 toString */
    public static String toDisplayString(Object obj) {
        // These last three skip Gson entirely.
        return String.valueOf(obj);
    }

    public static String toString(Object obj) {
        return String.valueOf(obj);
    }

    public static String valueOf(Object obj) {
        return String.valueOf(obj);
    }
}
