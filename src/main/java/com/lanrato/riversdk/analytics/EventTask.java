/*
 * Wraps one log so the dispatcher can run its track call; a null log is skipped.
 */
package com.lanrato.riversdk.analytics;

public class EventTask {

  private BaseAnalyticsLog log;

  public EventTask(BaseAnalyticsLog log) {
    this.log = log;
  }

  public void execute() {
    if (log != null) {
      log.track();
    }
  }
}
