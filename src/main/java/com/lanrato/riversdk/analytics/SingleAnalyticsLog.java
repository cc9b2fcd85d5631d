/*
 * Binds an event to one fixed target and an optional result listener. track uses the target method
 * that reports a result only when a listener is set.
 */
package com.lanrato.riversdk.analytics;

public class SingleAnalyticsLog extends BaseAnalyticsLog {

  public static final String TAG = "SingleAnalyticsLog";
  protected final AnalyticsTarget analyticsTarget;
  protected AnalyticsListener analyticsListener;

  public SingleAnalyticsLog(AnalyticsTarget analyticsTarget) {
    this.analyticsTarget = analyticsTarget;
  }

  public AnalyticsListener getAnalyticsListener() {
    return analyticsListener;
  }

  public AnalyticsTarget getAnalyticsTarget() {
    return analyticsTarget;
  }

  public void setAnalyticsListener(AnalyticsListener analyticsListener) {
    this.analyticsListener = analyticsListener;
  }

  /**
   * When DefaultEventChannel queues this log, it runs on a TaskExecutor thread through EventTask.
   */
  @Override
  void track() {

    if (analyticsListener != null) {
      analyticsTarget.trackEventWithListener(eventName, data, analyticsListener);
    } else {
      analyticsTarget.trackEvent(eventName, data);
    }
  }
}
