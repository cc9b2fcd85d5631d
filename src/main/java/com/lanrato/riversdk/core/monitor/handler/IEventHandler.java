/*
 * Joins the data API and the SDK's function, statistics, UI, ad, failure and game event handlers
 * into one type. It adds a check for already reported events and network error reporting.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.core.monitor.IDataApi;

public interface IEventHandler extends
        IDataApi,
        ISDKFuncEventHandlerV3,
        ISDKStatisticsEventHandler,
        ISDKUIEventHandler,
        ISDKAdEventHandler,
        ISDKFailedEventHandler,
        IGameEventHandler {

    /**
     * 检查事件是否已经上报
     * @param event 事件名称
     * @return true: 已经上报，false: 没有上报
     */
    boolean hasReportedEvent(String event);

    void trackNetErrorEvent(String url, String httpMethod, String errorMsg, String host);
}
