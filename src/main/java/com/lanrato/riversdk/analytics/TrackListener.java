package com.lanrato.riversdk.analytics;

/**
 * Called on the analytics handler thread for every event whose flags are not MODE_FOUR, before its
 * target tasks are queued.
 */
public interface TrackListener {

  /**
   * 事件分发时回调，不应修改 eventLog
   *
   * @param eventLog
   */
  void onTrack(EventLog eventLog);
}
