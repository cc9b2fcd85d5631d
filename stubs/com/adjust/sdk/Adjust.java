// Stand-in for the Adjust SDK's Adjust (com.adjust.sdk, not available here): it takes the calls and answers as a
// device with no attribution: onCreate reports an organic attribution and no Adjust id is ever assigned (the real
// one comes from Adjust's servers). Tracked events are accepted and reported as tracked to the config's listener.
package com.adjust.sdk;

import android.content.Context;

import org.json.JSONObject;

public class Adjust {

    private static AdjustConfig config;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (config.attributionListener != null) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.trackerName = "Organic";
            attribution.network = "Organic";
            config.attributionListener.onAttributionChanged(attribution);
        }
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config != null && config.succeededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess();
            success.callbackId = event.callbackId;
            success.message = "Event tracked";
            success.jsonResponse = new JSONObject();
            config.succeededListener.onFinishedEventTrackingSucceeded(success);
        }
    }

    public static void addSessionCallbackParameter(String key, String value) {
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static String getAdid() {
        return null;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setPushToken(String token, Context context) {
    }
}
