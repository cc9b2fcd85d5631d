/*
 * Singleton that owns the AppsFlyer platform object. init installs a conversion listener that
 * keeps the attribution data and forwards it to one registered callback. The lifecycle methods
 * forward resume and pause, and track routes events through one cached AppsFlyerTracker per
 * tracker class. Attribution data and the callback live in volatile fields, so a callback
 * registered before or after the data arrives is still given it.
 */
package com.lanrato.riversdk.core.tracking;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.ad.AdConfig;
import com.lanrato.riversdk.ad.AdPlatform;
import com.lanrato.riversdk.ad.AppsFlyerPlatform;
import com.lanrato.riversdk.ad.AttributionListener;
import com.lanrato.riversdk.ad.EventTrackingListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告监测SDK（AppsFlyer）的管理：初始化、页面生命周期、归因数据回调及事件上报
 */
public class ActivityLifecycleTracker {

    private static final String TAG = "ActivityLifecycleTracker";

    private static volatile ActivityLifecycleTracker instance;

    private final AdPlatform adSdk = new AppsFlyerPlatform();

    /**
     * Guarded by the synchronized getTracker, which is the only code that reads or writes this
     * map.
     */
    private final Map<Class<? extends AppsFlyerTracker>, AppsFlyerTracker> trackers =
            new HashMap<Class<? extends AppsFlyerTracker>, AppsFlyerTracker>();

    /** 归因数据（渠道数据），获取到之前为 null */
    private volatile Map<String, String> adChannelData;

    /**
     * Only one callback is kept, and setting a new one replaces the previous one.
     */
    private volatile RequestCallback<Map<String, String>> adChannelDataCallback;

    private ActivityLifecycleTracker() {
    }

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    public AdPlatform getAdSdk() {
        return adSdk;
    }

    public void init(Context context, AdConfig adConfig) {
        adConfig.setConversionListener(new AttributionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // Every value is converted with String.valueOf, so a Boolean true becomes "true"
                // and a null value becomes "null".
                Map<String, String> data = new HashMap<String, String>();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    data.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                // The data is stored before the callback is read, while setAdChannelDataCallback
                // does the reverse, so whichever side runs second sees the other's value.
                adChannelData = data;
                RequestCallback<Map<String, String>> callback = adChannelDataCallback;
                if (callback != null) {
                    callback.onSuccess(1, data);
                }
            }

            @Override
            public void onConversionDataFail(String msg) {
                LogHelper.w(TAG, "onConversionDataFail msg=" + msg);
                RequestCallback<Map<String, String>> callback = adChannelDataCallback;
                if (callback != null) {
                    // A failure keeps any earlier data and reports code 0 to the callback; a
                    // success reports code 1.
                    callback.onFailure(0, msg);
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogHelper.i(TAG, "onAppOpenAttribution " + map);
            }

            @Override
            public void onAttributionFailure(String msg) {
                LogHelper.w(TAG, "onAttributionFailure msg=" + msg);
            }
        });
        adSdk.init(context, adConfig);
    }

    /**
     * 设置归因数据回调，已获取到归因数据时立即回调
     */
    public void setAdChannelDataCallback(RequestCallback<Map<String, String>> callback) {
        // The callback must be non-null when data is already present, because it is called at
        // once.
        adChannelDataCallback = callback;
        Map<String, String> data = adChannelData;
        if (data != null) {
            callback.onSuccess(1, data);
        }
    }

    public Map<String, String> getAdChannelData() {
        return adChannelData;
    }

    public void onActivityResumed(Activity activity) {
        adSdk.onResume(activity);
    }

    public void onActivityPaused(Activity activity) {
        adSdk.onPause(activity);
    }

    public void track(Class<? extends AppsFlyerTracker> trackerClass, String eventName, Map<String, Object> eventValues) {
        track(trackerClass, eventName, eventValues, null);
    }

    public void track(Class<? extends AppsFlyerTracker> trackerClass, String eventName, Map<String, Object> eventValues,
                      EventTrackingListener listener) {
        // Looks up or creates the tracker for the class, then lets it report through adSdk; with a
        // null listener the tracker uses the plain trackEvent call.
        getTracker(trackerClass).track(adSdk, eventName, eventValues, listener);
    }

    /**
     * 在工作线程中上报
     */
    public void trackEvent(final Class<? extends AppsFlyerTracker> trackerClass, final String eventName,
                           final Map<String, Object> eventValues) {
        // Runs track on TaskExecutor instead of the calling thread. The values map is read only
        // when the task runs, so later changes by the caller can show up in the report.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                track(trackerClass, eventName, eventValues);
            }
        });
    }

    /**
     * Creates the tracker through its no-argument constructor on first use and caches it, so each
     * class gets one shared instance; a creation failure becomes an IllegalArgumentException.
     */
    private synchronized AppsFlyerTracker getTracker(Class<? extends AppsFlyerTracker> trackerClass) {
        AppsFlyerTracker tracker = trackers.get(trackerClass);
        if (tracker == null) {
            try {
                tracker = trackerClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create tracker " + trackerClass, e);
            }
            trackers.put(trackerClass, tracker);
        }
        return tracker;
    }
}
