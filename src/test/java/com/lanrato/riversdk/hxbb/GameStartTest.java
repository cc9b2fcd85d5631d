package com.lanrato.riversdk.hxbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the SDK as the game does: the manifest's application, the server stand-in, MainActivity (init), a guest login. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void gameStartsAndGuestLogsIn() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.lanrato.riversdk.common.log.LogHelper.setDebugable(true);
        assertTrue(RuntimeEnvironment.getApplication() instanceof RiverSDKUnityApplication);
        StubServer server = StubServer.start();
        System.out.println("server " + server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        final Object[] login = new Object[2];
        RiverSDKApi.getInstance().sqSDKGuestLogin(activity, new SDKCallback() {
            @Override
            public void onResult(int status, Map<String, String> result) {
                login[0] = status;
                login[1] = result;
            }
        });
        for (int i = 0; i < 500 && login[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("guest login: " + login[0] + " " + login[1]);
    }
}
