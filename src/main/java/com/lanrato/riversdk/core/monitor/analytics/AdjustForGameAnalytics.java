/*
 * Adjust target for game events: both methods take the event token from the "eventName" parameter
 * and pass it to the three-argument TrackingManager.track, while getName stays "Adjust".
 */
package com.lanrato.riversdk.core.monitor.analytics;

import com.lanrato.riversdk.analytics.AnalyticsListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.tracking.TrackingManager;

import java.util.Map;

class AdjustForGameAnalytics extends AdjustAnalytics {
    @Override
    public void trackEventWithListener(String eventCode, Map<String, Object> designateParameters, AnalyticsListener analyticsListener) {
        // The listener is never called here; only this warning is logged. designateParameters must
        // be non-null and its "eventName" must be a String or null, otherwise the lookup or the
        // cast throws.
        LogHelper.w("AdjustForGameDataAnalytics", "adjust 上报游戏事件暂不提供上报结果回调");
        String eventToken = (String) designateParameters.get("eventName");
        TrackingManager.getInstance().track(eventCode, eventToken, designateParameters);
    }

    @Override
    public void trackEvent(String eventCode, Map<String, Object> designateParameters) {
        String eventToken = (String) designateParameters.get("eventName");
        TrackingManager.getInstance().track(eventCode, eventToken, designateParameters);
    }
}
