/*
 * Sends an event to one given target instead of the configured target list, while still passing
 * through validation, the interceptor and the listeners.
 */
package com.lanrato.riversdk.analytics;

import java.util.Map;

public class RiverSingleAnalytics {

  public static void trackEvent(AnalyticsTarget target, String eventName,
      Map<String, Object> data) {
    // Flags of 0 match no mode, and a null listener makes the target receive a plain trackEvent.
    trackEvent(target, eventName, data, 0, null);
  }

  public static void trackEvent(AnalyticsTarget target, String eventName,
      Map<String, Object> data,
      int flags,
      AnalyticsListener listener) {

    SingleAnalyticsLog log = new SingleAnalyticsLog(target);
    log.setEventName(eventName);
    log.setData(data);
    log.setAnalyticsListener(listener);

    EventLog logList = new EventLog();
    logList.setFlags(flags);
    logList.setEventName(eventName);
    logList.addLog(log);
    RiverUnionAnalytics.getInstance().trackEventAsync(logList);

  }
}
