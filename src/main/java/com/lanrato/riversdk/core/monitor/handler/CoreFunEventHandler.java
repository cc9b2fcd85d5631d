/*
 * Event interface for login and purchase flow status and login failures, with details passed in a
 * string-keyed parameter map.
 */
package com.lanrato.riversdk.core.monitor.handler;

import java.util.Map;

/**
 * 设计为不需要考虑上报方式的事件接口
 */
public interface CoreFunEventHandler {

    /**
     * @param status 流程状态
     * @param params 参数
     */
    void trackLoginStatus(String status, Map<String, Object> params);
    void trackPurchaseStatus(String status, Map<String, Object> params);

    void trackLoginFailed(String errorCode, Map<String, Object> params);
}
