/*
 * Reports login or purchase failures as custom tracking events. Each call wraps one key/value pair
 * in a map and sends it through ActivityLifecycleTracker to CustomEventTracker under a fixed event
 * name.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

import com.lanrato.riversdk.core.tracking.ActivityLifecycleTracker;
import com.lanrato.riversdk.core.tracking.CustomEventTracker;

import java.util.HashMap;
import java.util.Map;

public class CustomEventReporter {

    public static final String PURCHASE_FAILED_EVENT = "custom_purchase_failed";
    public static final String LOGIN_FAILED_EVENT = "custom_login_failed";
    /**
     * The map always holds exactly one entry. For example, ("googlePlay", json) becomes
     * {googlePlay=json} under "custom_login_failed".
     */
    public static void reportLoginFailed(Context context, String eventKey, Object value) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put(eventKey, value);
        ActivityLifecycleTracker.getInstance()
                .trackEvent(CustomEventTracker.class,
                        LOGIN_FAILED_EVENT,
                        eventMap);
    }

    public static void reportPurchaseFailed(Context context, String eventKey, Object value) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put(eventKey, value);
        ActivityLifecycleTracker.getInstance()
                .trackEvent(CustomEventTracker.class,
                        PURCHASE_FAILED_EVENT,
                        eventMap);
    }

}
