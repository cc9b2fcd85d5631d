/*
 * Declares four trackEvent overloads for recording an event by name or by scene and event type,
 * each optionally with a property map.
 */
package com.lanrato.riversdk.core.monitor;

import java.util.Map;

public interface IDataApi {

    /**
     * 指定事件名的事件打点
     * 
     * @param eventName 事件名，不一定为预置事件名
     */
    public void trackEvent(String eventName);

    public void trackEvent(String eventName, Map<String, Object> props);

    public void trackEvent(String scene, String eventType);

    public void trackEvent(String scene, String eventType, Map<String, Object> props);

}
