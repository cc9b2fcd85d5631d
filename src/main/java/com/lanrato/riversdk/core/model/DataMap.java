/*
 * Thread-safe map of string keys to string values. Every read and write locks the instance. A
 * missing key reads as an empty string, and subclasses may override the one-argument lookup.
 */
package com.lanrato.riversdk.core.model;

import java.util.HashMap;

/**
 * 字符串键值的配置容器
 */
public class DataMap {

    protected final HashMap<String, String> data;

    public DataMap(int capacity) {
        data = new HashMap<>(capacity);
    }

    public synchronized void putData(String key, String value) {
        data.put(key, value);
    }

    /**
     * A missing key and a key stored with a null value both give "", so callers never get null
     * from this method.
     */
    public synchronized String getStringData(String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }

    /**
     * This calls the overridable one-argument lookup, so subclass loading still applies. An empty
     * result, stored or missing, is swapped for defaultValue.
     */
    public String getStringData(String key, String defaultValue) {
        String value = getStringData(key);
        return value.length() == 0 ? defaultValue : value;
    }

    public synchronized int size() {
        return data.size();
    }
}
