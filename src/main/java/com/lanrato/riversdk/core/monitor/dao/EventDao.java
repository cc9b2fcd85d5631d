/*
 * Keeps event-report bookkeeping in one preference file, EVENT_RECORD_STORAGE, behind a lazily
 * created singleton. Every PreferenceAccessor getter and setter forwards to ApplicationPrefUtils
 * with that file name, so keys from all callers share one namespace. On top of these, an event
 * counts as reported once ReportValue.OK is stored under its key, and a single long holds the last
 * report time.
 */
package com.lanrato.riversdk.core.monitor.dao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.model.PreferenceAccessor;
import com.lanrato.riversdk.core.monitor.constants.ReportValue;

/**
 * 事件上报DAO，用于事件上报的数据存储与读取
 */

public class EventDao implements PreferenceAccessor{
    public static final String TAG = "EventDao";
    private static final String EVENT_RECORD_STORAGE = "EVENT_RECORD_STORAGE";
    private static final String PREF_LAST_THROUGH_TIME = "PREF_LAST_THROUGH_TIME"; // 保存上报的时间

    public volatile static EventDao instance;

    private EventDao(){}

    /**
     * Double-checked locking: the volatile field makes sure a thread that skips the synchronized
     * block still sees a fully constructed instance.
     */
    public static EventDao getInstance(){
        if(instance == null){
            synchronized (EventDao.class) {
                if (instance == null) {
                    instance = new EventDao();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean getBool(Context context, String key, boolean defaultValue) {
        return ApplicationPrefUtils.getBooleanInFile(context, EVENT_RECORD_STORAGE, key, defaultValue);
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return ApplicationPrefUtils.getIntInFile(context, EVENT_RECORD_STORAGE, key, defaultValue);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return ApplicationPrefUtils.getLongInFile(context, EVENT_RECORD_STORAGE, key, defaultValue);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return ApplicationPrefUtils.getStringInFile(context, EVENT_RECORD_STORAGE, key, defaultValue);
    }

    /**
     * Returns 0 when no time has been saved, and clamps a negative stored value to 0; for example,
     * a stored -5 reads as 0.
     */
    public long getThroughTimeInPeroid(Context context){
        long time = getLong(context, PREF_LAST_THROUGH_TIME, 0);
        return time < 0? 0 : time;
    }

    /**
     * 查询事件是否已经上报过
     * @param key 上报事件的id
     * @return true - 已经上报了。false - 没有上报
     */
    public boolean hasReportedEvent(Context context, String key){
        // Any non-empty string under the key counts as reported, not only ReportValue.OK; a
        // missing key falls back to "" and yields false.
        return !TextUtils.isEmpty(getString(context, key, ""));
    }

    /**
     * 设置该事件已经上报完毕了
     * @param key 上报事件的id
     */
    public void recordEvent(Context context, String key){
        setString(context, key, ReportValue.OK);
    }

    /**
     * 保存上报的时间
     */
    public void saveThroughTimeInPeriod(Context context, long time){
        // Overwrites the previous time; getThroughTimeInPeroid reads it back.
        setLong(context, PREF_LAST_THROUGH_TIME, time);
    }


    @Override
    public void setBool(Context context, String key, boolean value) {
        ApplicationPrefUtils.putBooleanInFile(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {
        // Hands the whole bundle to ApplicationPrefUtils for the same EVENT_RECORD_STORAGE file.
        ApplicationPrefUtils.putBundle(context, EVENT_RECORD_STORAGE, bundle);
    }

    @Override
    public void setInt(Context context, String key, int value) {
        ApplicationPrefUtils.putIntInFile(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public void setLong(Context context, String key, long value) {
        ApplicationPrefUtils.putLongInFile(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public void setString(Context context, String key, String value) {
        ApplicationPrefUtils.putStringInFile(context, EVENT_RECORD_STORAGE, key, value);
    }

}
