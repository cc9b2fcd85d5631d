/*
 * Shared map from status code to hint that SDKCallbackProxy reads; a code with no entry adds no
 * hint.
 */
package com.lanrato.riversdk.core.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码对应的排查提示，Debug模式下随错误弹窗展示给接入方
 */
public final class ErrorMessages {

    public static final Map<Integer, String> MESSAGES_BY_CODE = new HashMap<>();
}
