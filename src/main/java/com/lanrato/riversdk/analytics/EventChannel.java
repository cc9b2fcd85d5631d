/*
 * Strategy for delivering an EventLog; RiverUnionAnalytics uses DefaultEventChannel.
 */
package com.lanrato.riversdk.analytics;

public interface EventChannel {

  void dispatch(EventLog log);
}
