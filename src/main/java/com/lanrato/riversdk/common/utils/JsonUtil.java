package com.lanrato.riversdk.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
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
        if (json == null) {
            return null;
        }
        try {
            String text = json.trim();
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(4);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            // 不是合法 JSON，原样返回
        }
        return json;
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
            map.put(key, json.optString(key));
        }
        return map;
    }
}
