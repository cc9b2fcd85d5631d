/*
 * Statistics events for play time and for web and network load times, with details in parameter
 * maps.
 */
package com.lanrato.riversdk.core.monitor.handler;

import java.util.Map;

/**
 * 设计为统计类用于分析的上报事件，不需要在乎事件上报的方式
 */
public interface ISDKStatisticsEventHandler {
    void trackPlayTime();
    void trackWebLoadTime(Map<String, Object> params);
    void trackNetWorkLoadTime(Map<String, Object> params);
}
