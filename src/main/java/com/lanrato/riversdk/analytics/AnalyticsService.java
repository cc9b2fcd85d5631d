package com.lanrato.riversdk.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Sends one event to every registered target. Flags value 0 is the default: the interceptor can
 * block the event and listeners are notified.
 */
public interface AnalyticsService {

  /**
   * 初始化
   *
   * @param context
   * @param trackListenerList 使用者可以监听数据的跟踪
   * @param analyticsTargetList 收集的target列表，推送的渠道
   */
  void init(Context context, List<TrackListener> trackListenerList,
      List<AnalyticsTarget> analyticsTargetList);

  /**
   * 增加事件拦截器，带有业务语义的拦截
   *
   * @param interceptor
   */
  void setEventInterceptor(EventInterceptor interceptor);

  /**
   * 提交一条事件，按默认行为 （详见Flags）
   *
   * @param eventName
   * @param data
   */
  void trackEvent(String eventName, Map<String, Object> data);

  /**
   * 提交事件，flags 决定如下行为
   * 1 MODE_TWO 时不受拦截器影响
   * 2 MODE_FOUR 时静默提交，不通知监听者
   *
   * @param eventName
   * @param data
   * @param flags
   */
  void trackEvent(String eventName, Map<String, Object> data, int flags);
}
