/*
 * Logs events to Firebase Analytics using the context from RiverSDKApplicationProxy. Only the
 * event code is sent: the Bundle stays empty, so designateParameters are not forwarded, and the
 * listener variant delegates without ever calling the listener.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import android.os.Bundle;

import com.lanrato.riversdk.analytics.AnalyticsListener;
import com.lanrato.riversdk.analytics.AnalyticsTarget;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

class FirebaseEventAnalytics implements AnalyticsTarget {
    @Override
    public void trackEventWithListener(String eventCode, Map<String, Object> designateParameters, AnalyticsListener analyticsListener) {
        trackEvent(eventCode, designateParameters);
    }

    @Override
    public void trackEvent(String eventCode, Map<String, Object> designateParameters) {
        // getInstance is called on every event rather than kept in a field.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(RiverSDKApplicationProxy.getContext());
        Bundle paramsBundle = new Bundle();
        firebaseAnalytics.logEvent(eventCode, paramsBundle);
    }

    @Override
    public String getName() {
        return "Firebase";
    }
}
