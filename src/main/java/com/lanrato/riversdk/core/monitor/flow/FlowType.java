/*
 * Flow names that LoginFlowTrack and PurchaseFlowTrack return as their registry keys.
 */
package com.lanrato.riversdk.core.monitor.flow;

/**
 * 用户流程类型
 */

public class FlowType {
    public static final String LOGIN = "login";
    public static final String PURCHASE = "purchase";
}
