/*
 * Adapts the AnalyticsTarget interface to TrackingManager for Adjust. The listener variant wraps
 * the caller's AnalyticsListener in an EventTrackingListener that relays the success and failure
 * maps unchanged. A null listener is allowed, since both callbacks check it.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import com.lanrato.riversdk.analytics.AnalyticsListener;
import com.lanrato.riversdk.analytics.AnalyticsTarget;
import com.lanrato.riversdk.ad.EventTrackingListener;
import com.lanrato.riversdk.core.tracking.TrackingManager;

import java.util.Map;

/**
 * 封装向adjust埋点的逻辑
 */
class AdjustAnalytics implements AnalyticsTarget {
    @Override
    public void trackEventWithListener(String eventCode, Map<String, Object> designateParameters, AnalyticsListener analyticsListener) {
        TrackingManager.getInstance().track(eventCode, designateParameters, new EventTrackingListener() {
            @Override
            public void onEventTrackFailure(Map<String, String> failureMessage) {
                if (analyticsListener != null) {
                    analyticsListener.onEventTrackFailure(failureMessage);
                }
            }

            @Override
            public void onEventTrackSuccess(Map<String, String> successParameters) {
                if (analyticsListener != null) {
                    analyticsListener.onEventTrackSuccess(successParameters);
                }
            }
        });
    }

    @Override
    public void trackEvent(String eventCode, Map<String, Object> designateParameters) {
        // Without a listener, the outcome of the track call is not passed back to the caller.
        TrackingManager.getInstance().track(eventCode, designateParameters);
    }

    @Override
    public String getName() {
        return "Adjust";
    }
}
