/*
 * Maps SDK event names to numeric event codes returned as strings, each code being a stage value
 * from the static table plus 37000.
 */
package com.lanrato.riversdk.core.monitor;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

public final class EventCodeHelper {

    private static final String TAG = "EventCodeHelper";

    /**
     * EventCode int 类型
     */
    private static final int BASE = 37000;

    /**
     * 各个阶段的事件编码定义
     */
    private static final Map<String, Integer> EVENT_MAP = new HashMap<String, Integer>();
    static {
        // The hundreds digit groups the stage: 1 init, 2 login, 3 server, 4 purchase.
        EVENT_MAP.put("sdk_init",       100);
        EVENT_MAP.put("init_end",       101);

        // Several names share a code: call_login and login both give 200, and purchase and store
        // both give 400.
        EVENT_MAP.put("call_login",     200);
        EVENT_MAP.put("login",          200);
        EVENT_MAP.put("login_success",  201);
        EVENT_MAP.put("login_failed",   202);
        EVENT_MAP.put("login_callback", 203);

        EVENT_MAP.put("add_server",     300);

        EVENT_MAP.put("purchase",       400);
        EVENT_MAP.put("store",          400);
        EVENT_MAP.put("purchase_success",    401);
        EVENT_MAP.put("purchase_failed",     402);
    }

    /**
     * 获取指定事件的code
     * 
     * @param eventName
     * @return 事件code
     */
    public static String getEventCode(String eventName) {
        // Example: "login_success" maps to 201 and returns "37201"; an unknown or null name finds
        // no entry and returns "-1".
        Integer eventCode = EVENT_MAP.get(eventName);
        if (eventCode == null) {
            LogHelper.w(TAG, "eventName " + eventName + "could not map any event code!");
            return "-1";
        }

        return String.valueOf(eventCode + BASE);
    }

}
