/*
 * Carries one event across all its targets: the name, the flags, one SingleAnalyticsLog per
 * target, and the listeners to notify. RiverUnionAnalytics fills it, EventLogValidator checks it,
 * and DefaultEventChannel splits it into per-target tasks.
 */
package com.lanrato.riversdk.analytics;

import java.util.ArrayList;
import java.util.List;

public class EventLog extends Trackable {

  /**
   * Starts empty so addLog works without setup; setLogList can replace it, and EventLogValidator
   * rejects a null list.
   */
  private List<SingleAnalyticsLog> logList = new ArrayList<>();
  private String eventName;

  protected List<TrackListener> trackListeners;

  public void setLogList(List<SingleAnalyticsLog> logList) {
    this.logList = logList;
  }

  public List<SingleAnalyticsLog> getLogList() {
    return logList;
  }

  public List<TrackListener> getTrackListeners() {
    return trackListeners;
  }

  public String getEventName() {
    return eventName;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  @Override
  public String toString() {
    return "EventLog{" +
        "logList=" + logList +
        ", eventName='" + eventName + '\'' +
        ", flags=" + flags +
        ", trackListenerList=" + trackListeners +
        '}';
  }


  /**
   * Sends each log to its target on the calling thread, using that log's data and this event's
   * name.
   */
  @Override
  public void track() {
    for (SingleAnalyticsLog log : logList) {
      log.getAnalyticsTarget().trackEvent(eventName, log.getData());
    }
  }

  private int flags;

  public int getFlags() {
    return flags;
  }

  public void setTrackListeners(List<TrackListener> trackListenerList) {
    this.trackListeners = trackListenerList;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public void addLog(SingleAnalyticsLog log) {
    logList.add(log);
  }
}
