/*
 * Singleton entry point that turns an event into one log per configured target and delivers it off
 * the caller's thread. init creates a dedicated HandlerThread and sets up the listeners, the
 * targets and the channel. It must run before any trackEvent, because mHandler stays null until
 * then. trackEventAsync validates the log, attaches the listeners, consults the interceptor and
 * posts the dispatch to that thread.
 */
package com.lanrato.riversdk.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RiverUnionAnalytics implements AnalyticsService {

  public static final String TAG = "RiverUnionAnalytics";

  private static volatile RiverUnionAnalytics instance;
  private Context context;
  private HandlerThread mHandlerThread;
  private Handler mHandler;
  private EventInterceptor interceptor;
  private EventChannel channel;
  private List<AnalyticsTarget> analyticsTargetList = new ArrayList<>();
  private List<TrackListener> trackListenerList = new ArrayList<>();

  private RiverUnionAnalytics() {
  }

  public static RiverUnionAnalytics getInstance() {
    if (instance == null) {
      synchronized (RiverUnionAnalytics.class) {
        if (instance == null) {
          instance = new RiverUnionAnalytics();
        }
      }
    }
    return instance;
  }

  @Override
  public void init(Context context, List<TrackListener> trackListenerList,
      List<AnalyticsTarget> analyticsTargetList) {
    // Storing the application context instead of the caller's keeps a short-lived context from
    // being held by the singleton.
    this.context = context.getApplicationContext();

    mHandlerThread = new HandlerThread("river-analytics-thread");
    mHandlerThread.start();
    mHandler = new Handler(mHandlerThread.getLooper());

    // addAll copies into this object's own lists, so both arguments must be non-null, and later
    // changes to the caller's lists are not seen.
    this.trackListenerList.addAll(trackListenerList);
    this.analyticsTargetList.addAll(analyticsTargetList);

    channel = new DefaultEventChannel();
  }

  @Override
  public void setEventInterceptor(EventInterceptor interceptor) {
    this.interceptor = interceptor;
  }

  @Override
  public void trackEvent(String eventName, Map<String, Object> data) {
    trackEvent(eventName, data, 0);
  }

  void trackEventAsync(final EventLog eventLog) {
    if (!EventLogValidator.validate(eventLog)) {
      return;
    }

    eventLog.setTrackListeners(trackListenerList);

    if (interceptor != null) {
      boolean isModeTwo = AnalyticsFlags.isModeTwo(eventLog.getFlags());
      //MODE_TWO 的事件不会被拦截
      if (interceptor.intercept(eventLog) && !isModeTwo) {
        return;
      }
    }

    // Dispatch, including the listener callbacks, runs on river-analytics-thread.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        channel.dispatch(eventLog);
      }
    });
  }

  @Override
  public void trackEvent(String eventName, Map<String, Object> data, int flags) {
    EventLog eventLog = new EventLog();
    eventLog.setEventName(eventName);
    eventLog.setFlags(flags);

    // All per-target logs share the same data map; with no targets the event still reaches the
    // listeners.
    for (AnalyticsTarget target : analyticsTargetList) {
      SingleAnalyticsLog log = new SingleAnalyticsLog(target);
      log.setEventName(eventName);
      log.setData(data);
      eventLog.addLog(log);
    }

    trackEventAsync(eventLog);

  }
}
