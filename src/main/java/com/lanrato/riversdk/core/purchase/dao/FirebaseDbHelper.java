/*
 * Writes and removes values in the Firebase Realtime Database under a per-app path: sanitized
 * package name, then "Android", then the sanitized key. An optional table node sits between
 * "Android" and the key. The helper is a lazily created process-wide singleton. Each save first
 * checks for a non-empty key and a non-null value and does nothing otherwise. Bundles are
 * flattened into a map first, with null or empty values stored as "".
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseDbHelper {
    public static final String TAG = "DBHelper";

    /**
     * volatile together with the double null check in getInstance makes sure only one instance is
     * published across threads.
     */
    private static volatile FirebaseDbHelper instance = null;

    private FirebaseDbHelper() {

    }

    public static FirebaseDbHelper getInstance() {
        if (instance == null) {
            synchronized (FirebaseDbHelper.class) {
                if (instance == null) {
                    instance = new FirebaseDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Firebase needs a default FirebaseApp before FirebaseDatabase.getInstance() can work, so this
     * should run before any save or remove.
     */
    public void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }

    // firebase 数据存储格式
    // ApplicationId/Android/key
    public static final String PLATFORM_NODE = "Android";

    public void saveString(Context context, String key, String value) {
        LogHelper.i(TAG, "saveData key=" + key + " string value=" + value);
        if (StringUtils.isNotEmpty(key) && value != null) {
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            // For package "a.b.c" and key "k.1", the value lands at a node of "abc", then
            // "Android", then "k1". A later write to the same key replaces it.
            DatabaseReference node = database.child(sanitizeKey(context.getPackageName())).child(PLATFORM_NODE).child(sanitizeKey(key));
            node.setValue(value);
        }
    }

    public void saveMap(Context context, String key, Map<String, String> value) {
        LogHelper.i(TAG, "saveData key=" + key + " map value=" + ActivityUtils.mapToString(value));
        if (StringUtils.isNotEmpty(key) && value != null) {
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference node = database.child(sanitizeKey(context.getPackageName())).child(PLATFORM_NODE).child(sanitizeKey(key));
            node.setValue(value);
        }
    }

    /**
     * Copies each Bundle entry into a HashMap so the database gets a plain map. A null value, or
     * one whose String.valueOf is empty, is stored as "". Other values are stored as they are.
     */
    public void saveBundle(Context context, String key, Bundle value) {
        LogHelper.i(TAG, "saveData key=" + key + " bundle value=" + ActivityUtils.bundleToString(value));
        if (StringUtils.isNotEmpty(key) && value != null) {
            Map<String, Object> data = new HashMap<>();
            Set<String> keys = value.keySet();
            for (String curKey : keys) {
                Object curValue = value.get(curKey);
                if (curValue == null || String.valueOf(curValue).isEmpty()) {
                    data.put(curKey, "");
                } else {
                    data.put(curKey, curValue);
                }
            }

            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference node = database.child(sanitizeKey(context.getPackageName())).child(PLATFORM_NODE).child(sanitizeKey(key));
            node.setValue(data);
        }
    }

    /**
     * Same flattening as saveBundle, but the table name adds one extra node, giving a node of
     * package, then "Android", then table, then key.
     */
    public void saveBundleToTable(Context context, String tabel, String key, Bundle value) {
        LogHelper.i(TAG, "saveData key=" + key + " bundle value=" + ActivityUtils.bundleToString(value));
        if (StringUtils.isNotEmpty(key) && value != null) {
            Map<String, Object> data = new HashMap<>();
            Set<String> keys = value.keySet();
            for (String curKey : keys) {
                Object curValue = value.get(curKey);
                if (curValue == null || String.valueOf(curValue).isEmpty()) {
                    data.put(curKey, "");
                } else {
                    data.put(curKey, curValue);
                }
            }

            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference node = database.child(sanitizeKey(context.getPackageName())).child(PLATFORM_NODE).child(sanitizeKey(tabel)).child(sanitizeKey(key));
            node.setValue(data);
        }
    }

    public void removeData(Context context, String key) {
        LogHelper.i(TAG, "removeData key=" + key);
        if (StringUtils.isNotEmpty(key)) {
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference node = database.child(sanitizeKey(context.getPackageName())).child(PLATFORM_NODE).child(sanitizeKey(key));
            node.removeValue();
        }
    }

    /**
     * Strips '.', '#', '$', '[' and ']', which Realtime Database keys may not contain. A null key
     * would throw here, but callers check the key first, and the package name comes from the
     * Context.
     */
    private String sanitizeKey(String key) {
        return key.replace(".", "").replace("#", "").replace("$", "").replace("[", "").replace("]", "");
    }

}
