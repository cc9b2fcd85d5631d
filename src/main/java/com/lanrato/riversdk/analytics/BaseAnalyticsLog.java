/*
 * Holds an event name and its data map for a log that subclasses send somewhere by implementing
 * track.
 */
package com.lanrato.riversdk.analytics;

import java.util.Map;

public abstract class BaseAnalyticsLog extends Trackable {


  protected String eventName;
  protected Map<String, Object> data;

  public Map<String, Object> getData() {
    return data;
  }

  public String getEventName() {
    return eventName;
  }

  /**
   * Stores the reference as given; for logs inside an EventLog, EventLogValidator replaces a null
   * map with an empty one.
   */
  public void setData(Map<String, Object> data) {
    this.data = data;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }





}
