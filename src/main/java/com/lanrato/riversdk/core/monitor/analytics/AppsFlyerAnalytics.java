/*
 * Sends events to AppsFlyer by asking ActivityLifecycleTracker to route them to AppsFlyerTracker,
 * which is named by its class. The listener variant relays the success and failure maps to the
 * caller's AnalyticsListener and skips the relay when the listener is null. The plain variant
 * gives no feedback.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import com.lanrato.riversdk.analytics.AnalyticsListener;
import com.lanrato.riversdk.analytics.AnalyticsTarget;
import com.lanrato.riversdk.ad.EventTrackingListener;
import com.lanrato.riversdk.core.tracking.ActivityLifecycleTracker;
import com.lanrato.riversdk.core.tracking.AppsFlyerTracker;

import java.util.Map;

class AppsFlyerAnalytics implements AnalyticsTarget {
    @Override
    public void trackEventWithListener(final String eventCode, final Map<String, Object> designateParameters, final AnalyticsListener analyticsListener) {
        // The tracker class argument picks the destination, and the parameter map is passed on as
        // given.
        ActivityLifecycleTracker.getInstance().track(AppsFlyerTracker.class, eventCode, designateParameters, new EventTrackingListener() {
            @Override
            public void onEventTrackSuccess(Map<String, String> successParameters) {
                if (analyticsListener != null) {
                    analyticsListener.onEventTrackSuccess(successParameters);
                }
            }

            @Override
            public void onEventTrackFailure(Map<String, String> failureMessage) {
                if (analyticsListener != null) {
                    analyticsListener.onEventTrackFailure(failureMessage);
                }
            }
        });
    }

    @Override
    public void trackEvent(final String eventCode, final Map<String, Object> designateParameters) {
        ActivityLifecycleTracker.getInstance().track(AppsFlyerTracker.class, eventCode, designateParameters);
    }

    @Override
    public String getName() {
        return "AppsFlyer";
    }
}
