/*
 * Callbacks for a tracked event's success or failure, each given a string map.
 */
package com.lanrato.riversdk.analytics;

import java.util.Map;

public interface AnalyticsListener {
  void onEventTrackSuccess(Map<String, String> map);

  void onEventTrackFailure(Map<String, String> map);
}
