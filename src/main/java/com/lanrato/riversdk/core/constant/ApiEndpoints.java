/*
 * Holds the events API base URL in a public, non-final static field, filled from ServerEndpoints
 * when the class loads.
 */
package com.lanrato.riversdk.core.constant;

import com.lanrato.riversdk.global.constants.ServerEndpoints;

/**
 * 事件接口(events api)地址
 */
public class ApiEndpoints {

    /** 由 InitSDKParamsTask 按环境(SLD/TLD)设置 */
    public static String basePath = ServerEndpoints.buildEventsApiUrl();

    public static String getBasePath() {
        return basePath;
    }
}
