/*
 * Wraps JSON pretty-printing and flattens a JSONObject into a String map. A null input passes
 * through as null or as an empty map.
 */
package com.lanrato.riversdk.common.utils;

import com.lanrato.riversdk.common.log.printer.JsonLogPrinter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 工具。
 */
public class JsonUtil {

    /** 缩进格式化 JSON 文本，便于打印；不是 JSON 时原样返回 */
    public static String formatJson(String json) {
        // A null input is returned as null without calling the printer.
        return json == null ? null : JsonLogPrinter.formatJson(json);
    }

    /** 把 JSONObject 的第一层键值转成字符串 Map */
    public static Map<String, String> jsonObjectToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into text, so a nested object or array is stored
            // as its JSON text.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
