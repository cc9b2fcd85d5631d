/*
 * Receives a tracked event's result as string key-value maps.
 */
package com.lanrato.riversdk.ad;

import java.util.Map;

public interface EventTrackingListener {
    void onEventTrackSuccess(Map<String, String> data);

    void onEventTrackFailure(Map<String, String> data);
}
