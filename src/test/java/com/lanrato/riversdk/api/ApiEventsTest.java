/*
 * Robolectric tests that call RiverSDKApi and check what reaches the outside: report_server
 * requests caught on StubServer, events logged to AppsFlyer and Firebase, locale changes, answers
 * to callbacks, shown dialogs and started activities. Helpers inherited from ApiTestBase log in as
 * guest, wait on conditions and read the next started intent. Waits poll instead of blocking,
 * because the SDK answers asynchronously.
 */
package com.lanrato.riversdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.firebase.manager.FirebaseManagerBase;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.view.GlobalNoticePermDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.PassportRoutes;
import stubserver.StubServer;

/** Role reports, events, language, deep link, push token, and the lifecycle, through RiverSDKApi. */
public class ApiEventsTest extends ApiTestBase {

    /** the report_server request the call makes, as the passport stand-in saw it */
    private StubServer.Request reported(Runnable call) throws Exception {
        // The route handler sets this from the server's thread and the test reads it from its own,
        // so it is kept in an AtomicReference.
        final AtomicReference<StubServer.Request> seen = new AtomicReference<StubServer.Request>();
        // Replaces the /report_server route so the request is captured, then answers with result 1
        // so the SDK treats the report as accepted.
        StubServer.route("/report_server", new StubServer.Route() {
            public String answer(StubServer.Request request) {
                seen.set(request);
                return "{\"result\":1,\"msg\":\"success\"}";
            }
        });
        try {
            // The signature check below covers uid and loginToken, so a login has to come before
            // the report.
            guestLogin();
            call.run();
            // Polls until the request arrives, because the report is sent asynchronously after
            // call returns.
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return seen.get() != null;
                }
            });
        } finally {
            // Runs in finally so PassportRoutes is registered again even when the login or the
            // wait throws.
            PassportRoutes.register();
        }
        // The request must pass signOk over uid, loginToken, gameCode and timeStamp before its
        // parameters are checked.
        assertTrue(seen.get().signOk("uid", "loginToken", "gameCode", "timeStamp"));
        return seen.get();
    }

    @Test
    public void reportServerCodeWithTheRole() throws Exception {
        StubServer.Request request = reported(new Runnable() {
            public void run() {
                api.sqSDKReportServerCode(activity, "S1", "r-1", "Hero");
            }
        });
        assertEquals("S1", request.params.get("gameServerId"));
        assertEquals("Hero", request.params.get("roleName"));
    }

    @Test
    public void reportServerCodeAlone() throws Exception {
        StubServer.Request request = reported(new Runnable() {
            public void run() {
                api.sqSDKReportServerCode(activity, "S2");
            }
        });
        assertEquals("S2", request.params.get("gameServerId"));
        // Without role details the request still carries roleId, as an empty string.
        assertEquals("", request.params.get("roleId"));
    }

    @Test
    public void reportServerCodeFromABundle() throws Exception {
        final Bundle role = new Bundle();
        // The Bundle's "serverCode" key is expected to arrive on the server as gameServerId.
        role.putString("serverCode", "S3");
        role.putString("roleId", "r-3");
        role.putString("roleLevel", "7");
        StubServer.Request request = reported(new Runnable() {
            public void run() {
                api.sqSDKReportServerCode(activity, role);
            }
        });
        assertEquals("S3", request.params.get("gameServerId"));
        assertEquals("7", request.params.get("roleLevel"));
    }

    /** the AppsFlyer event the monitor logged with this key */
    private static Map<String, Object> appsFlyerEvent(String key) throws Exception {
        // Polls up to 100 times with a 50 ms sleep, so about 5 seconds, and returns null when no
        // logged event has the key.
        for (int i = 0; i < 100; i++) {
            for (Map.Entry<String, Map<String, Object>> event : AppsFlyerLib.getInstance().getLoggedEvents()) {
                if (event.getValue().containsKey(key)) {
                    return event.getValue();
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void gameEventReachesTheMonitor() throws Exception {
        // nanoTime makes the event name unique, so an event logged by an earlier test can't match.
        String name = "boss_" + System.nanoTime();
        api.sqSDKTrackGameEvent("custom", name, "12");
        Map<String, Object> event = appsFlyerEvent(name);
        assertEquals("12", event.get(name));
        assertEquals(Build.MODEL, event.get("phoneModel"));
        assertEquals(Build.VERSION.RELEASE, event.get("osVersion"));
    }

    @Test
    public void gameVersionGoesWithTheNextEvents() throws Exception {
        String name = "login_" + System.nanoTime();
        api.sqSDKSetGameVersion("2.3.4");
        api.sqSDKTrackGameEvent("custom", name, "1");
        // A game version set once is expected on events tracked afterwards.
        assertEquals("2.3.4", appsFlyerEvent(name).get("gameVersion"));
    }

    @Test
    public void googleEventLogsTheLevelReachedToFirebase() throws Exception {
        // Sets the remote-config default log_level to 25; reporting level 30 is then expected to
        // log "level_up_25", a name built from the configured value rather than the reported one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("log_level", 25));
        api.sqSDKReportGoogleEvent(activity, "level", "30");
        boolean logged = false;
        for (Map.Entry<String, Bundle> event : FirebaseAnalytics.getLoggedEvents()) {
            // The |= keeps the flag true once any logged event has the expected name.
            logged |= "level_up_25".equals(event.getKey());
        }
        assertTrue(logged);
    }

    @Test
    public void languageSwitchesTheSdksLocale() throws Exception {
        // Language code 6 is expected to switch the app's locale to Korean ("ko").
        api.sqSDKSetLocalLanguage(activity, 6);
        try {
            assertEquals("ko", activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
        } finally {
            // Sets code 2 in finally, so the changed locale does not carry into later tests even
            // when the assertion fails.
            api.sqSDKSetLocalLanguage(activity, 2);
        }
    }

    @Test
    public void deepLinkDataIsTheIntentsLink() throws Exception {
        Answer answer = new Answer();
        api.sqSDKGetDeepLinkData(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("hxbb://open?gift=7")), answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertEquals("hxbb://open?gift=7", answer.data.get("deeplink_url"));
    }

    @Test
    public void firebaseTokenIsAnswered() throws Exception {
        Answer answer = new Answer();
        api.sqSDKGetFirebaseToken(activity, answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertFalse(answer.data.get("fcmToken").isEmpty());
    }

    @Test
    public void loginAsksOnceAWeekToTurnOnNotifications() throws Exception {
        // Turns notifications off so that logging in is expected to ask for them.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        guestLogin();
        // Advances the main looper 2 seconds, so a dialog posted with a delay after login gets
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(asked), asked instanceof GlobalNoticePermDialog && asked.isShowing());
        // A second login shortly after must not show another GlobalNoticePermDialog; the loop
        // accepts only the first one.
        guestLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown == asked || !(shown instanceof GlobalNoticePermDialog));
        }
        // Clicking the dialog's commit button is expected to open the app's notification settings.
        asked.findViewById(ResourceUtils.getResourceId(activity, "btn_commit")).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void lifecycleOpensAPushsPageAndDestroyEndsTheLogin() throws Exception {
        guestLogin();
        api.sqSDKReportServerCode(activity, "S1", "r-1", "Hero");
        // A push intent that carries a send id and a JUMP_URL, delivered to the running game
        // activity through newIntent.
        Intent push = new Intent(FirebaseManagerBase.ACTION_OPEN_GAME_ACTIVITY)
                .putExtra(FirebaseManagerBase.EXTRA_SEND_ID, "send-1").putExtra("JUMP_URL", "https://example.invalid/event");
        game.newIntent(push);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("example.invalid"));
        // Ending the activity's lifecycle is expected to end the login too.
        game.pause().stop().destroy();
        assertFalse(api.sqSDKhasLogin());
    }
}
