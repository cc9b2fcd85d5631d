/*
 * Reads and writes typed values in the app's SharedPreferences, either the default store or a
 * named private file, always opened through the application context. Every put method funnels into
 * saveValue, and putBundle into saveBundle; both pick the store, copy the values in through
 * putValue and persist the edit. When the context is null, writes are parked in the static
 * pendingValues and pendingBundles maps, keyed by file name. They are written only by the next
 * call with a context to the same saver and the same file, so no separate flush step exists.
 * Getters return the caller's default on a null context and never look at the pending maps. Writes
 * use apply on API 9 and later and commit before that.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences 配置相关
 */
public class ApplicationPrefUtils {

    public static final String LOG_TAG = "ApplicationPrefUtils";

    /**
     * null的file_name这里统一处理
     */
    public static final String DEFAULT_FILE_NAME = "DEFAULT_SP_TAG";

    /**
     * 保存的时候context为空,类似putValue等方法调用时context为空
     * 将当前操作数据保存到memory里面,等合适的时候再更新SP,防止数据丢失
     */
    private static Map<String, Map<String, Object>> pendingValues = new ConcurrentHashMap<String, Map<String, Object>>();
    /**
     * Per-file Bundles that saveBundle could not write for lack of a context; they are merged into
     * the next saveBundle for the same file that has one.
     */
    private static Map<String, Bundle> pendingBundles = new HashMap<String, Bundle>();

    /**
     * Reads only the stored value, so a value parked in pendingValues is not seen here until a
     * later write with a context stores it.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "[getBoolean] Null context!! return defaultValue!!");
            LogHelper.w(LOG_TAG, key, defValue);
            return defValue;
        }
        return getDefaultPrefs(context).getBoolean(key, defValue);
    }

    /**
     * Store used for a null or empty file name, because saveValue maps DEFAULT_FILE_NAME here
     * rather than to a file of that name.
     */
    private static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Each distinct file string is its own store, separate from the default one.
     */
    private static SharedPreferences getPrefsFile(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // The null file becomes DEFAULT_FILE_NAME in saveValue and so lands in the default store
        // that getString reads.
        saveValue(context, (String) null, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        saveValue(context, (String) null, key, value);
    }

    public static void removeKeyInFile(Context context, String file, String key) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "remove failed!!! the context is null!!");
            LogHelper.w(LOG_TAG, file, key);
            return;
        }
        if (StringUtils.isEmpty(file) || StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = getPrefsFile(context, file);
        Editor editor = sp.edit();
        // An edit is only written when the key exists, so removing an absent key writes nothing.
        if (sp.contains(key)) {
            editor.remove(key);
            // apply persists asynchronously and exists from API 9; older devices fall back to the
            // blocking commit.
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static void removeKey(Context context, String key) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "remove failed!!! the context is null!!");
            LogHelper.w(LOG_TAG, key);
            return;
        }
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = getDefaultPrefs(context);
        Editor editor = sp.edit();
        if (sp.contains(key)) {
            editor.remove(key);
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static void putBooleanInFile(Context context, String file, String key, boolean value) {
        saveValue(context, file, key, value);
    }

    public static void putStringInFile(Context context, String file, String key, String value) {
        saveValue(context, file, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "[getString] Null context!! return defaultValue!!");
            LogHelper.w(LOG_TAG, key, defValue);
            return defValue;
        }
        return getDefaultPrefs(context).getString(key, defValue);
    }

    public static boolean getBooleanInFile(Context context, String file, String key, boolean defValue) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "[getBoolean] Null context!! return defaultValue!!");
            LogHelper.w(LOG_TAG, file, key, defValue);
            return defValue;
        }
        return getPrefsFile(context, file).getBoolean(key, defValue);
    }

    public static void putLongInFile(Context context, String file, String key, long value) {
        saveValue(context, file, key, value);
    }

    /**
     * Collects only String entries; ints, booleans, longs, floats and string sets in the same file
     * are skipped. A null context yields an empty map, never null.
     */
    public static LinkedHashMap<String, String> getAllStrings(Context context, String file) {
        LinkedHashMap<String, String> map = new LinkedHashMap();

        if (context == null) {
            LogHelper.w(LOG_TAG, "[getAllString] Null context!! return defaultValue!!");
            LogHelper.w(LOG_TAG, file);
            return map;
        }
        SharedPreferences sp = getPrefsFile(context, file);

        Map<String, ?> allMap = sp.getAll();
        Set<String> keys = allMap.keySet();
        for (String key : keys) {
            Object raw = allMap.get(key);
            if (!(raw instanceof String)) {
                continue;
            }
            String value = (String) raw;

            map.put(key, value);
        }
        return map;
    }

    public static String getStringInFile(Context context, String file, String key, String defValue) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "[getString] Null context!! return defaultValue!!");
            LogHelper.w(LOG_TAG, file, key, defValue);
            return defValue;
        }
        return getPrefsFile(context, file).getString(key, defValue);
    }

    public static long getLongInFile(Context context, String file, String key, long defValue) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "[getLong] Null context!! return defaultValue!!");
            LogHelper.w(LOG_TAG, file, key, defValue);
            return defValue;
        }
        return getPrefsFile(context, file).getLong(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "[getInt] Null context!! return defaultValue!!");
            LogHelper.w(LOG_TAG, key, defValue);
            return defValue;
        }
        return getDefaultPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        saveValue(context, (String) null, key, value);
    }

    public static void putIntInFile(Context context, String file, String key, int value) {
        saveValue(context, file, key, value);
    }

    public static void putBundle(Context context, String file, Bundle bundle) {
        // Null or empty bundles and empty file names stop here, so they are neither written nor
        // buffered.
        if (bundle != null && bundle.size() > 0 && StringUtils.isNotEmpty(file)) {
            saveBundle(context, file, bundle);
        }
    }

    public static int getIntInFile(Context context, String file, String key, int defValue) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "[getInt] Null context!! return defaultValue!!");
            LogHelper.w(LOG_TAG, file, key, defValue);
            return defValue;
        }
        return getPrefsFile(context, file).getInt(key, defValue);
    }

    /**
     * Buffered entries in pendingValues survive the clear, so the next write to the default store
     * with a context puts them back.
     */
    public static void clearDefaultPrefs(Context context) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "clear failed!!! the context is null!!");
            return;
        }
        Editor editor = getDefaultPrefs(context).edit();
        editor.clear();
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void clearFile(Context context, String fileName) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "clear failed!!! the context is null!!");
            LogHelper.w(LOG_TAG, fileName);
            return;
        }
        if (StringUtils.isEmpty(fileName)) {
            return;
        }
        Editor editor = getPrefsFile(context, fileName).edit();
        editor.clear();
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Checks the named file only; a null context answers false even if the key is waiting in a
     * pending map.
     */
    public static boolean containsKey(Context context, String fileName, String key) {
        if (context == null) {
            LogHelper.w(LOG_TAG, "[contains] Null context!! return false!!");
            return false;
        }
        return getPrefsFile(context, fileName).contains(key);
    }

    private static void saveValue(Context context, String file, String key, Object value) {
        // The empty-file fallback runs before the buffering below, so default-store writes made
        // without a context are grouped under DEFAULT_FILE_NAME and flushed with the next
        // default-store write.
        if(StringUtils.isEmpty(file)){
            file = DEFAULT_FILE_NAME;
        }
        // An empty key or null value is dropped outright and is never buffered.
        if (StringUtils.isEmpty(key)) {
            LogHelper.w(LOG_TAG, "saveValue failed!!! the key is null!!");
            LogHelper.w(LOG_TAG, file, key, value);
            return;
        }
        if (value == null) {
            LogHelper.w(LOG_TAG, "saveValue failed!!! the value is null!!");
            LogHelper.w(LOG_TAG, file, key, value);
            return;
        }
        if (context == null) {
            LogHelper.w(LOG_TAG, "saveValue failed!!! the context is null!!");
            LogHelper.w(LOG_TAG, file, key, value);
            // Buffered writes to one file share a map, so a later buffered value for the same key
            // replaces the earlier one.
            if (pendingValues.get(file) != null) {
                pendingValues.get(file).put(key, value);
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(key, value);
                pendingValues.put(file, map);
            }
            return;
        }

        // DEFAULT_FILE_NAME is the only name sent to the default store; any other name opens a
        // private file of that name.
        SharedPreferences sharepreferences = DEFAULT_FILE_NAME.equals(file)?
                getDefaultPrefs(context):getPrefsFile(context, file);

        Editor editor = sharepreferences.edit();

        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put(key, value);
        // Pending entries for this file are removed from the buffer and written in the same edit.
        // A pending entry with the current key is dropped first so the value passed now wins. For
        // example, pending {a=1, b=2} and a call with a=5 write a=5 and b=2 together.
        if (pendingValues.get(file) != null) {
            Map<String, Object> oldValueMap = pendingValues.remove(file);
            Iterator<String> iterator = oldValueMap.keySet().iterator();
            while (iterator.hasNext()) {
                String oldKey = iterator.next();
                if (key.equals(oldKey)) {
                    iterator.remove();
                }
            }
            if (oldValueMap.size() > 0) {
                valueMap.putAll(oldValueMap);
            }
        }

        // Value types that putValue does not handle are skipped without any log.
        putAllValues(editor, valueMap);
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private static void saveBundle(Context context, String file, Bundle bundle) {
        if (StringUtils.isEmpty(file)) {
            LogHelper.w(LOG_TAG, "saveValue failed!!! the fileName is null!!");
            LogHelper.w(LOG_TAG, file, bundle);
            return;
        }
        if (bundle == null || bundle.size() == 0) {
            LogHelper.w(LOG_TAG, "saveValue failed!!! bundle is empty!!");
            LogHelper.w(LOG_TAG, file, bundle);
            return;
        }

        if (context == null) {
            LogHelper.w(LOG_TAG, "saveValue failed!!! the context is null!!");
            LogHelper.w(LOG_TAG, file, bundle);
            // Buffered bundles for one file accumulate, and later keys overwrite earlier ones.
            if (pendingBundles.get(file) != null) {
                pendingBundles.get(file).putAll(bundle);
            } else {
                Bundle tmp = new Bundle();
                tmp.putAll(bundle);
                pendingBundles.put(file, tmp);
            }
            return;
        }

        SharedPreferences sharepreferences = StringUtils.isEmpty(file)?
                getDefaultPrefs(context) : getPrefsFile(context, file);
        Editor editor = sharepreferences.edit();

        if (pendingBundles.get(file) != null) {
            // Pending keys that also appear in the incoming bundle are dropped so the incoming
            // values win. The rest are copied into the caller's bundle, which is therefore changed
            // by this call.
            Bundle tmpBundle = pendingBundles.remove(file);

            Iterator<String> iterator = tmpBundle.keySet().iterator();
            while (iterator.hasNext()) {
                String oldKey = iterator.next();
                if (bundle.containsKey(oldKey)) {
                    iterator.remove();
                }
            }
            if (tmpBundle.size() > 0) {
                bundle.putAll(tmpBundle);
            }
        }

        putBundleValues(editor, bundle);
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private static void putAllValues(Editor editor, Map<String, Object> valueMap) {
        for (String key : valueMap.keySet()) {
            putValue(editor, key, valueMap.get(key));
        }
    }

    private static void putBundleValues(Editor editor, Bundle bundle) {
        for (String key : bundle.keySet()) {
            putValue(editor, key, bundle.get(key));
        }
    }

    /**
     * Only String, Integer, Boolean, Long and Float reach the editor. Any other type, such as a
     * Double or a nested value taken from a Bundle, is ignored.
     */
    private static void putValue(Editor editor, String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, value.toString());
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
    }
}
