/*
 * Exercises guest, username/password and Facebook login against a local StubServer by calling
 * GlobalLoginManager2 and NormalLoginManager directly. Each call gets a fresh Outcome callback
 * whose await pumps the main looper until one of its three methods records how the call ended.
 * Tests then check the code, message, or the UID and LOGIN_TOKEN returned. setUp rebuilds the
 * activity and router and clears any Facebook account and token first.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.status.LoginStatusHelper;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.router.Router;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Login, binding and logout through the SDK's own login managers against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Activity activity;

    /** Records how a login/bind call ended; the SDK answers from a worker thread or the main looper. */
    private static final class Outcome implements RequestCallback<Map<String, String>> {
        /**
         * Volatile because a worker thread may write it while await polls on the test thread; each
         * callback sets it last, so code, msg and data are already visible once await sees it.
         */
        volatile String how;
        int code;
        String msg;
        Map<String, String> data;

        @Override
        public void onSuccess(int code, Map<String, String> data) {
            this.code = code;
            this.data = data;
            how = "success";
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
            how = "failure";
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            how = "error";
        }

        /**
         * Idles the main looper and sleeps 10 ms for up to 1000 rounds, stopping once how is set;
         * it returns this either way, so a timeout shows as a null how in the caller's assertion.
         */
        Outcome await() throws InterruptedException {
            for (int i = 0; i < 1000 && how == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().init(activity.getApplication());
        // All server requests go to the StubServer base URL stored under the SDK's server key.
        SdkInformation.getInstance().getUserBundle().putStringData(ServerEndpoints.SERVER_KEY, StubServer.start().baseUrl());
        // Each test starts with no Facebook account or access token, which the Facebook login test
        // relies on.
        LoginManager.setTestAccount(null);
        AccessToken.setCurrentAccessToken(null);
    }

    private Outcome login(UserType type) throws InterruptedException {
        Outcome outcome = new Outcome();
        // Account data is null, so the guest and Facebook paths get no username or password here.
        GlobalLoginManager2.getInstance().doLoginAction(activity, type, null, outcome);
        return outcome.await();
    }

    @Test
    public void guestLoginTwiceOnOneDeviceIsTheSameUser() throws Exception {
        Outcome first = login(UserType.ANYNOMOUS_TYPE);
        assertEquals("success", first.how);
        assertTrue(LoginStatusHelper.isLogin());
        // A second guest login on the same device must give back the same UID but a new
        // LOGIN_TOKEN.
        Outcome second = login(UserType.ANYNOMOUS_TYPE);
        assertEquals(first.data.get("UID"), second.data.get("UID"));
        assertNotEquals(first.data.get("LOGIN_TOKEN"), second.data.get("LOGIN_TOKEN"));
    }

    @Test
    public void wrongPasswordEndsInTheServersError() throws Exception {
        NormalLoginManager manager = new NormalLoginManager();
        DataBundle account = new DataBundle();
        // System.nanoTime makes the username unique, so registering it through onExtraLogin does
        // not clash with a name registered earlier.
        account.putStringData("LOGIN_USERNAME", "river" + System.nanoTime());
        account.putStringData("LOGIN_PWD", "right-pwd");
        Outcome registered = new Outcome();
        manager.onExtraLogin(activity, account, registered);
        assertEquals("success", registered.await().how);

        // Reuses the same bundle with only the password changed, so the login targets the account
        // just registered.
        account.putStringData("LOGIN_PWD", "wrong-pwd");
        Outcome wrong = new Outcome();
        manager.doLoginAction(activity, UserType.NORMAL_TYPE, account, wrong);
        assertEquals("failure", wrong.await().how);
        // The server's code -900209 and its message arrive through onFailure, not onError.
        assertEquals(-900209, wrong.code);
        assertTrue(wrong.msg, wrong.msg.contains("Incorrect account or password"));
    }

    @Test
    public void facebookLoginWithoutAnAccountEndsCancelled() throws Exception {
        Outcome outcome = login(UserType.FACEBOOK_TYPE);
        assertEquals("failure", outcome.how);
        assertEquals(-1, outcome.code);
    }

}
