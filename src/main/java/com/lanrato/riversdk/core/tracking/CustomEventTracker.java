/*
 * Tracker that merges the SDK's public parameters with the event's values before reporting. Event
 * values are added last, so they win when keys collide.
 */
package com.lanrato.riversdk.core.tracking;

import com.lanrato.riversdk.ad.AdPlatform;
import com.lanrato.riversdk.ad.EventTrackingListener;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;

import java.util.Map;

/**
 * SDK 的自定义事件（如登录、支付失败）：附带公共参数后上报广告监测平台
 */
public class CustomEventTracker extends AppsFlyerTracker {

    @Override
    public void track(AdPlatform adSdk, String eventName, Map<String, Object> eventValues, EventTrackingListener listener) {
        Map<String, Object> values = TrackEventUtil.getPublicParams();
        values.putAll(eventValues);
        super.track(adSdk, eventName, values, listener);
    }
}
