/*
 * Boots the game for each API test under Robolectric. Before each test it starts the stub server
 * and writes that server's base URL into the app's manifest metadata under the server key. It then
 * builds and resumes MainActivity and waits until the activity's message box shows a status line.
 * Tests drive RiverSDKApi through the shared fields. They wait on Answer callbacks or on started
 * activities, and every wait goes through until, which pumps the main looper so that posted
 * callbacks actually run.
 */
package com.lanrato.riversdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.hxbb.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The game's start for every API test: the manifest's application, the server stand-in, MainActivity (sqSDKInit). */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    protected ActivityController<MainActivity> game;
    protected MainActivity activity;
    protected RiverSDKApi api;

    /** What the SDK answered to the game's callback. */
    public static class Answer extends SDKCallback {
        /**
         * Volatile so the test thread sees a value written on another thread; it stays null until
         * the SDK answers.
         */
        public volatile Integer status;
        public Map<String, String> data;

        @Override
        public void onResult(int status, Map<String, String> result) {
            // data is written before the volatile status, so a reader that sees a non-null status
            // also sees data.
            data = result;
            this.status = status;
        }

        /**
         * Polls for at most about 15 s and returns even if no answer came, so callers assert on
         * status, which is still null after a timeout.
         */
        public Answer await() throws Exception {
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return status != null;
                }
            });
            return this;
        }
    }

    @Before
    public void startGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the manifest's RiverSDK.SERVER, pointed at the stand-in's port
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ServerEndpoints.SERVER_KEY, StubServer.start().baseUrl());
        game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        api = RiverSDKApi.getInstance();
        // Waits for the init answer to reach the message box, so every test starts only after init
        // has finished.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return message().startsWith("status=");
            }
        });
    }

    /** what MainActivity shows of the SDK's answers */
    protected String message() {
        int id = activity.getResources().getIdentifier("sdk_message_box", "id", activity.getPackageName());
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** runs the main looper until the condition holds, 15 s at most */
    protected static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds costs nothing. The
        // limit is 1500 rounds of 10 ms sleep, about 15 s. It never fails on timeout; the caller's
        // next assertion does.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected Answer guestLogin() throws Exception {
        Answer answer = new Answer();
        api.sqSDKGuestLogin(activity, answer);
        // Fails the test unless the login answered 1, and returns the answer so tests can read
        // data such as userId.
        assertEquals(Integer.valueOf(1), answer.await().status);
        return answer;
    }

    /** the next activity the game's activity started */
    protected Intent nextStarted() throws Exception {
        return nextStarted(activity);
    }

    /** the next activity the given activity started */
    protected static Intent nextStarted(final Activity from) throws Exception {
        // Peeking leaves the intent queued; only the get below removes it, so successive calls
        // return successive started activities.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }
}
