/*
 * Checks the SDK's event tracking as it reaches AppsFlyer and Firebase Analytics, read back
 * through their getLoggedEvents. Before every test the SDK is started through
 * RiverSDKApplicationProxy and AttributionManager. Each test then triggers tracking in one of
 * three ways: directly, through the Play licensing check, or through remote-config conditions.
 * Afterwards it polls the logged events, because delivery may happen some time after the call
 * returns.
 */
package com.lanrato.riversdk.core.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.tracking.AttributionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the game's Application start: sets the SDK context and starts RiverDataMonitor
        new RiverSDKApplicationProxy().onCreate(app);
        AttributionManager.getInstance().init(app);
    }

    @Test
    public void trackedEventReachesAppsFlyerAndFirebaseAndRejectedOneDoesNot() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("level", "7");
        // no event name: EventLogValidator rejects it
        RiverDataMonitor.getInstance().trackEvent(null, params);
        // A valid event named custom_sdk_func with the topic level_up, carrying the same params.
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_func", "level_up", params);

        Map<String, Object> data = awaitAppsFlyer("custom_sdk_func", "level_up");
        // The params arrive nested under the topic key: data.get("level_up") holds level = "7".
        assertEquals("7", ((Map<?, ?>) data.get("level_up")).get("level"));
        awaitFirebase("custom_sdk_func");
        // Every logged event has a name, so the rejected null-name event reached neither AppsFlyer
        // nor Firebase.
        for (Map.Entry<String, Map<String, Object>> event : AppsFlyerLib.getInstance().getLoggedEvents()) {
            assertNotNull(event.getKey());
        }
        for (Map.Entry<String, Bundle> event : FirebaseAnalytics.getLoggedEvents()) {
            assertNotNull(event.getKey());
        }
    }

    @Test
    public void licensingCheckIsRefusedAndTrackedAsNotAllowed() throws Exception {
        PlayLicensingChecker.getInstance(app).checkAccess();
        // Runs the work the check posted to the main looper before polling for its event.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> data = awaitAppsFlyer("custom_sdk_statistics", "play_licensing");
        // The refusal is recorded as isAllow = "0", a string, under the play_licensing topic.
        assertEquals("0", ((Map<?, ?>) data.get("play_licensing")).get("isAllow"));
    }

    @Test
    public void remoteConfigDefaultsDecideWhichConditionsAreReported() throws Exception {
        Map<String, Object> defaults = new HashMap<>();
        // Only reached_vip gets a default, true; not_configured has none.
        defaults.put("reached_vip", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);

        // Each JSON entry names a remote-config key (eventName) and the event to report
        // (reportName) when that key is set.
        RemoteConfigManager.getInstance().checkSingleConditions(app,
                "[{\"eventName\":\"not_configured\",\"reportName\":\"prediction_payer\"},"
                        + "{\"eventName\":\"reached_vip\",\"reportName\":\"will_pay\"}]");

        awaitFirebase("will_pay");
        // prediction_payer's key has no default, so it must never be reported.
        assertFalse(RiverDataMonitor.getInstance().hasReportedEvent("prediction_payer"));
    }

    /**
     * Polls up to 100 times 50 ms, about 5 s, and returns the values of the first event with this
     * name that contains the topic key. fail throws, so the return null is never reached.
     */
    private static Map<String, Object> awaitAppsFlyer(String eventName, String topic) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Map.Entry<String, Map<String, Object>> event : AppsFlyerLib.getInstance().getLoggedEvents()) {
                if (eventName.equals(event.getKey()) && event.getValue().containsKey(topic)) {
                    return event.getValue();
                }
            }
            Thread.sleep(50);
        }
        fail("AppsFlyer got no " + eventName + "/" + topic);
        return null;
    }

    /**
     * Same 5 s poll, matching on the event name alone.
     */
    private static void awaitFirebase(String eventName) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Map.Entry<String, Bundle> event : FirebaseAnalytics.getLoggedEvents()) {
                if (eventName.equals(event.getKey())) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("Firebase got no " + eventName);
    }
}
