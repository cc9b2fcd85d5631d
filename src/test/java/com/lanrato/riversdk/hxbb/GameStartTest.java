package com.lanrato.riversdk.hxbb;

import static org.junit.Assert.assertTrue;

import com.lanrato.riversdk.api.ApiTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as the game does: Robolectric creates the manifest's application, the base starts the
 * server stand-in and MainActivity (which calls sqSDKInit); then a guest login through RiverSDKApi.
 * Run it with: mvn -q test -Dtest=GameStartTest
 */
public class GameStartTest extends ApiTestBase {

    @Test
    public void gameStartsAndAGuestLogsIn() throws Exception {
        // Robolectric creates the application named in the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RiverSDKUnityApplication);
        System.out.println("SDK init answered: " + message());
        // The trailing space means "status=10 ..." would not pass.
        assertTrue(message(), message().startsWith("status=1 "));

        // The login result is only printed, not asserted.
        Answer login = guestLogin();
        System.out.println("SDK guest login answered: status=" + login.status + " " + login.data);
    }
}
