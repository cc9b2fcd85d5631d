package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.os.Bundle;

/**
 * SharedPreferences存储读取
 */
public interface PreferenceAccessor {
    /**
     * 写String
     *
     * @param context Context
     * @param key     key
     * @param value   value
     */
    void setString( Context context, String key, String value );

    /**
     * @param context      Context
     * @param key          Key
     * @param defaultValue defaultValue
     * @return value of the key, or defaultValue if there is no such key
     */
    String getString( Context context, String key, String defaultValue );

    /**
     * @param context      Context
     * @param key          Key
     * @param defaultValue defaultValue
     * @return value of the key, or defaultValue if there is no such key
     */
    int getInt( Context context, String key, int defaultValue );

    /**
     * setInt
     *
     * @param context Context
     * @param key     Key
     * @param value   Value
     */
    void setInt( Context context, String key, int value );

    /**
     * @param context      Context
     * @param key          Key
     * @param defaultValue defaultValue
     * @return value of the key, or defaultValue if there is no such key
     */
    boolean getBool( Context context, String key, boolean defaultValue );

    /**
     * @param context Context
     * @param key     Key
     * @param value   Value
     */
    void setBool( Context context, String key, boolean value );

    /**
     * @param context      Context
     * @param key          Key
     * @param defaultValue defaultValue
     * @return value of the key, or defaultValue if there is no such key
     */
    long getLong( Context context, String key, long defaultValue );

    /**
     * set Long
     *
     * @param context Context
     * @param key     Key
     * @param value   Value
     */
    void setLong( Context context,String key, long value );

    /**
     * set Bundle
     *
     * @param context Context
     * @param bundle  Bundle
     */
    void setBundle( Context context, Bundle bundle );
}
