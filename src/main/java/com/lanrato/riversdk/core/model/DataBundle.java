/*
 * Wraps one Bundle that merges meta-data or extras and reads values by key with type conversion;
 * the string and boolean getters accept any stored type.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * SDK配置与页面参数的容器（如 Manifest meta-data、Intent extras），按类型取值
 */
public class DataBundle {

    private final Bundle bundle = new Bundle();

    public void putBundle(Bundle data) {
        if (data != null) {
            // putAll merges: incoming keys overwrite existing ones, and other keys are kept.
            bundle.putAll(data);
        }
    }

    public void putStringData(String key, String value) {
        bundle.putString(key, value);
    }

    public void putIntData(String key, int value) {
        bundle.putInt(key, value);
    }

    public String getStringData(String key) {
        // A missing key gives an empty string, never null.
        return getStringData(key, "");
    }

    public String getStringData(String key, String defaultValue) {
        Object value = bundle.get(key);
        // Any stored type is converted with String.valueOf; for example, an int 123 from meta-data
        // reads back as "123".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean getBoolData(String key) {
        return getBoolData(key, false);
    }

    /**
     * meta-data 中的布尔值可能是 Boolean 或字符串
     */
    public boolean getBoolData(String key, boolean defaultValue) {
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Other types are parsed as text: "true" in any case gives true, while anything else, such
        // as "1" or "yes", gives false.
        return Boolean.parseBoolean(String.valueOf(value));
    }

    public Parcelable getParcelableData(String key) {
        return bundle.getParcelable(key);
    }

    public Serializable getSerializableData(String key) {
        return bundle.getSerializable(key);
    }

    public Bundle getData() {
        // Returns the internal Bundle itself, so changes made by the caller appear in later reads.
        return bundle;
    }

    public int size() {
        return bundle.size();
    }
}
