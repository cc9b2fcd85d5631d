/*
 * Sends analytics events through one shared AdjustPlatform instance, created lazily on first
 * getInstance call. Every track overload hands the event straight to that platform. The token
 * overload picks which identifier Adjust receives: the token when one is given, or the event name
 * when it is not.
 */
package com.lanrato.riversdk.core.tracking;

import android.text.TextUtils;

import com.lanrato.riversdk.ad.AdPlatform;
import com.lanrato.riversdk.ad.AdjustPlatform;
import com.lanrato.riversdk.ad.EventTrackingListener;

import java.util.Map;

/**
 * 向 Adjust 上报事件；Adjust 以事件 token 区分事件，未指定 token 时以事件名作为 token
 */
public class TrackingManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile TrackingManager instance;

    private final AdPlatform adjust = new AdjustPlatform();

    private TrackingManager() {
    }

    public static TrackingManager getInstance() {
        if (instance == null) {
            synchronized (TrackingManager.class) {
                if (instance == null) {
                    instance = new TrackingManager();
                }
            }
        }
        return instance;
    }

    public void track(String eventName, Map<String, Object> eventValues) {
        adjust.trackEvent(eventName, eventValues);
    }

    public void track(String eventName, Map<String, Object> eventValues, EventTrackingListener listener) {
        adjust.trackEvent(eventName, eventValues, listener);
    }

    /**
     * eventToken may be null or empty (TextUtils.isEmpty treats both as empty); track("login", "",
     * values) reports "login", while track("login", "abc1", values) reports "abc1".
     */
    public void track(String eventName, String eventToken, Map<String, Object> eventValues) {
        adjust.trackEvent(TextUtils.isEmpty(eventToken) ? eventName : eventToken, eventValues);
    }
}
