/*
 * Event type strings passed as the first argument of trackEvent; for example,
 * WebOperationTrackManager sends web operations as CUSTOM_SDK_UI.
 */
package com.lanrato.riversdk.core.monitor.constants;

/**
 * 统计事件类型
 */
public class EventType {

    public static final String CUSTOM_SDK_FUNC = "custom_sdk_func";
    public static final String CUSTOM_SDK_STATISTICS = "custom_sdk_statistics";
    public static final String CUSTOM_SDK_UI = "custom_sdk_ui";
    public static final String CUSTOM_POPUP_WINDOW = "custom_popup_window";
    public static final String CUSTOM_SDK_AD = "custom_sdk_ad";
    public static final String CUSTOM_LOGIN_CACHE = "custom_login_cache";
    public static final String CUSTOM_AGE_CLASSIFICATION = "custom_age_classification";
    public static final String CUSTOM_SDK_FAILED = "custom_sdk_failed";
    /**
     * Same value as EventName.CUSTOM_NET_ERROR.
     */
    public static final String CUSTOM_NET_ERROR = "custom_net_error";
    public static final String CUSTOM_LOSS = "custom_loss";
}
