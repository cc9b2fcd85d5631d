package com.lanrato.riversdk.analytics;

import java.util.Map;

/**
 * One reporting channel. AnalyticsTargetUtils treats two targets with equal names as the same
 * target.
 */
public interface AnalyticsTarget {

  void trackEvent(String eventName, Map<String, Object> data);

  String getName();

  /**
   * 上报事件，并通过 listener 返回结果
   *
   * @param eventName
   * @param data
   * @param listener
   */
  void trackEventWithListener(String eventName, Map<String, Object> data,
      AnalyticsListener listener);
}
