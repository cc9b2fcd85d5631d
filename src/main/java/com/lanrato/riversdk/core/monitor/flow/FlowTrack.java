/*
 * Contract for a named business flow whose id is issued by startFlow and ended by finishFlow.
 */
package com.lanrato.riversdk.core.monitor.flow;

/**
 * 业务流程跟踪
 * 提供对业务流程如登录、充值等链路ID管理。
 */
public interface FlowTrack<T> {

    String getFlowName();

    String getFlowId();

    void startFlow(T params);

    void finishFlow();

}
