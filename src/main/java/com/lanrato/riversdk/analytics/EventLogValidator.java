/*
 * Checks an EventLog before dispatch, logging a warning and returning false for a null log, a null
 * name or a null log list.
 */
package com.lanrato.riversdk.analytics;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.List;

public class EventLogValidator {

  public static final String TAG = "RiverUnionAnalytics";

  public static boolean validate(EventLog eventLog) {

    if (eventLog == null) {
      LogHelper.w(TAG, "event params is null!");
      return false;
    }
    if (eventLog.getEventName() == null) {
      LogHelper.w(TAG, "eventName is null!");
      return false;
    }
    List<SingleAnalyticsLog> logList = eventLog.getLogList();
    if (logList == null) {
      LogHelper.w(TAG, "event params is null!");
      return false;
    }
    // Replaces null data with an empty map in place, so targets never receive null; an empty log
    // list still passes.
    for (SingleAnalyticsLog log : logList) {
      if (log.getData() == null) {
        log.setData(new HashMap<String, Object>());
      }
    }
    return true;
  }
}
