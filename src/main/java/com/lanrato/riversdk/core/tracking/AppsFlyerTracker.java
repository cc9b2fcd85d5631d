/*
 * Forwards an event to the given AdPlatform. The overload that takes a listener is used only when
 * a listener is supplied, so a null listener is never passed to the platform.
 */
package com.lanrato.riversdk.core.tracking;

import com.lanrato.riversdk.ad.AdPlatform;
import com.lanrato.riversdk.ad.EventTrackingListener;

import java.util.Map;

/**
 * 向广告监测平台（AppsFlyer）上报事件
 */
public class AppsFlyerTracker {

    public void track(AdPlatform adSdk, String eventName, Map<String, Object> eventValues, EventTrackingListener listener) {
        if (listener != null) {
            adSdk.trackEvent(eventName, eventValues, listener);
        } else {
            adSdk.trackEvent(eventName, eventValues);
        }
    }
}
