/*
 * Hands an event to the user listeners on the calling thread, then queues one worker task per
 * target log.
 */
package com.lanrato.riversdk.analytics;

public class DefaultEventChannel implements EventChannel {

  /**
   * Listeners are skipped when the flags mask to exactly MODE_FOUR; the target logs are queued
   * either way.
   */
  @Override
  public void dispatch(EventLog log) {
    //分发：
    // 1.分发到使用者的监听状态中（MODE_FOUR 静默模式下不通知）
    // 2.分发到上报的渠道
    if (log.getTrackListeners() != null && !AnalyticsFlags.isModeFour(log.getFlags())) {
      for (TrackListener listener : log.getTrackListeners()) {
        listener.onTrack(log);
      }
    }

    for (SingleAnalyticsLog singleAnalyticsLog : log.getLogList()) {
      //每个渠道作为单独的任务在工作线程中执行
      EventDispatcher.getInstance().enqueue(new EventTask(singleAnalyticsLog));
    }
  }
}
