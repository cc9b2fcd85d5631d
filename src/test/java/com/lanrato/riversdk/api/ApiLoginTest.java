/*
 * Robolectric tests that drive RiverSDKApi through init, guest, Google, Facebook and Twitter
 * logins, the user-mode-1 login view, binding, logout and the callbacks the user center fires.
 * Third-party logins are driven by static test accounts, which signOut clears after each test.
 * Activities the SDK starts are read with nextStarted and then built by hand. When a test needs
 * user mode 1 it swaps the configured USER_MODE and clears GlobalLoginManager2's cached manager by
 * reflection; both are put back after the test.
 */
package com.lanrato.riversdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.view.IContentView;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.PassportRoutes;

/** Init, the logins, bind/unbind, logout and the game's login-related callbacks, through RiverSDKApi. */
public class ApiLoginTest extends ApiTestBase {

    /**
     * Whether this test switched to user mode 1, so the teardown knows it has to undo that.
     */
    private boolean userMode1;
    /**
     * The USER_MODE value in place before the switch, put back by signOut.
     */
    private String modeBefore;

    /**
     * Clears every static test account and token after each test, so a login set up by one test
     * cannot leak into the next.
     */
    @After
    public void signOut() throws Exception {
        LoginManager.setTestAccount(null);
        AccessToken.setCurrentAccessToken(null);
        Auth.setTestAccount(null);
        TwitterAuthClient.setTestAccount(0, null);
        if (userMode1) {
            SdkInformation.getInstance().getConfigDataMap().putData("USER_MODE", modeBefore);
            // Clearing the cached manager as well makes the next use choose again from the
            // restored USER_MODE.
            chosenLoginManager().set(GlobalLoginManager2.getInstance(), null);
        }
    }

    /** the server's USER_MODE picks the login manager once a process */
    private static Field chosenLoginManager() throws Exception {
        // Reaches the private field "loginManager" by reflection; tests set it to null on the
        // singleton to force a fresh choice.
        Field chosen = GlobalLoginManager2.class.getDeclaredField("loginManager");
        chosen.setAccessible(true);
        return chosen;
    }

    /** the login view as the SDK opens it in user mode 1, with this process's login manager started afresh in that mode */
    private Activity loginViewOfUserMode1(Answer answer) throws Exception {
        // Only the first call in a test saves the original mode, so a second call, as in the
        // remembered-account test, does not overwrite it with "1".
        if (!userMode1) {
            userMode1 = true;
            modeBefore = SdkInformation.getInstance().getConfigDataMap().getStringData("USER_MODE");
            SdkInformation.getInstance().getConfigDataMap().putData("USER_MODE", "1");
            // Nulls the cached manager, because one already chosen would ignore the new USER_MODE.
            chosenLoginManager().set(GlobalLoginManager2.getInstance(), null);
        }
        api.sqSDKPresentLoginView(activity, answer);
        // Robolectric records started activities without running them, so the intent is read back
        // and SDKLoginActivity is built from it.
        Intent intent = nextStarted();
        assertEquals(SDKLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get();
    }

    @Test
    public void initAnswersTheGameWithItsConfig() {
        // message() holds the text of the init answer; status 1, the pt code, the pid and the
        // channel are all expected in it.
        assertTrue(message(), message().startsWith("status=1 ") && message().contains("ptCode=global"));
        assertTrue(message(), message().contains("pid=1001") && message().contains("channelId=googlePlay"));
    }

    @Test
    public void initOffersTheUpdateToANewerPublishedVersion() throws Exception {
        final String title = ResourceUtils.getString(activity, "g1_sdk_update_dialog_text");
        final Dialog[] update = new Dialog[1];
        // Publishes version "2" with an apk URL on the server for this test only; the finally
        // clears both again.
        PassportRoutes.publish("2", "https://example.invalid/hxbb-2.apk");
        try {
            api.sqSDKInit(activity, new Answer());
            until(new Callable<Boolean>() {
                public Boolean call() {
                    for (Dialog shown : ShadowDialog.getShownDialogs()) {
                        TextView text = shown.findViewById(ResourceUtils.getResourceId(activity, "tv_title"));
                        // Scans every shown dialog for a tv_title with the update text, skipping
                        // dialogs without that view; the last match is kept.
                        update[0] = text != null && title.equals(text.getText().toString()) ? shown : update[0];
                    }
                    return update[0] != null;
                }
            });
        } finally {
            PassportRoutes.publish("", "");
        }
        assertTrue(update[0] != null && update[0].isShowing());
        // Clicking the positive button is expected to start an intent whose data is the published
        // apk URL.
        update[0].findViewById(ResourceUtils.getResourceId(activity, "tv_positive")).performClick();
        assertEquals(Uri.parse("https://example.invalid/hxbb-2.apk"), nextStarted().getData());
    }

    @Test
    public void guestLoginAnswersTheUserAndHasLogin() throws Exception {
        Answer answer = guestLogin();
        assertEquals("ANYNOMOUS_TYPE", answer.data.get("userType"));
        assertTrue(api.sqSDKhasLogin());
    }

    @Test
    public void autoLoginOnANewDeviceLogsInAsGuest() throws Exception {
        Answer answer = new Answer();
        api.sqSDKAutoLogin(activity, answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertEquals("ANYNOMOUS_TYPE", answer.data.get("userType"));
    }

    /** plays Google's sign-in activity (started by the SDK from the given activity) and hands its result back to it */
    private void playGoogleActivity(Activity from) throws Exception {
        // Takes the GoogleActivity intent the SDK started from the given activity and runs it.
        Intent intent = nextStarted(from);
        Activity google = Robolectric.buildActivity(GoogleActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(google).getNextStartedActivityForResult();
        // If GoogleActivity asked for a sign-in result, answers RESULT_OK with an empty intent.
        if (signIn != null) {
            shadowOf(google).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        }
        // Passes GoogleActivity's own result code and intent back to the activity that started it,
        // which finishes the round.
        shadowOf(from).receiveResult(intent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
    }

    @Test
    public void googleLoginSignsOutThenInWithTheAccount() throws Exception {
        Auth.setTestAccount("gp-" + System.nanoTime());
        Answer answer = new Answer();
        api.sqSDKGoogleLogin(activity, answer);
        // Two rounds of GoogleActivity are played before the login is answered.
        playGoogleActivity(activity);
        playGoogleActivity(activity);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertEquals("GOOGLE_TYPE", answer.data.get("userType"));
    }

    @Test
    public void facebookLoginWithTheAccount() throws Exception {
        LoginManager.setTestAccount("fb-" + System.nanoTime());
        Answer answer = new Answer();
        api.sqSDKFacebookLogin(activity, answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertEquals("1", answer.data.get("is_fb_bind"));
    }

    @Test
    public void twitterLoginWithTheAccount() throws Exception {
        TwitterAuthClient.setTestAccount(System.nanoTime(), "river");
        Answer answer = new Answer();
        api.sqSDKTwitterLogin(activity, answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertEquals("TWITTER_TYPE", answer.data.get("userType"));
    }

    @Test
    public void loginViewOfUserMode1LogsInAsGuestFromItsButton() throws Exception {
        Answer answer = new Answer();
        Activity login = loginViewOfUserMode1(answer);
        ViewGroup buttons = login.findViewById(ResourceUtils.getResourceId(login, "ll_authrized_app_list"));
        // Clicks rl_login inside the first child of the app list, which is expected to be the
        // guest entry.
        buttons.getChildAt(0).findViewById(ResourceUtils.getResourceId(login, "rl_login")).performClick();
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertEquals("ANYNOMOUS_TYPE", answer.data.get("userType"));
    }

    @Test
    public void loginViewOfUserMode1LogsInAgainFromTheRememberedAccount() throws Exception {
        Answer registered = new Answer();
        Activity login = loginViewOfUserMode1(registered);
        login.findViewById(ResourceUtils.getResourceId(login, "btn_register")).performClick();
        // The register view is found by its tag, because its ids repeat those of the login form.
        View register = login.getWindow().getDecorView().findViewWithTag("GlobalRegisterView");
        String name = "river-" + System.nanoTime();
        ((EditText) register.findViewById(ResourceUtils.getResourceId(login, "et_account"))).setText(name);
        for (String field : new String[]{"et_password", "et_confirm_password"}) {
            ((EditText) register.findViewById(ResourceUtils.getResourceId(login, field))).setText("Pass-1234");
        }
        register.findViewById(ResourceUtils.getResourceId(login, "btn_register")).performClick();
        assertEquals(Integer.valueOf(1), registered.await().status);
        // The newly registered account is expected first among the accounts stored on the device.
        assertEquals(name, GlobalLoginDao.getInstance().getAccounts(activity).get(0).getUsername());

        Answer again = new Answer();
        Activity reopened = loginViewOfUserMode1(again);
        // Reopening the view is expected to fill in the remembered password.
        assertEquals("Pass-1234", ((EditText) reopened.findViewById(ResourceUtils.getResourceId(reopened, "et_password"))).getText().toString());
        reopened.findViewById(ResourceUtils.getResourceId(reopened, "btn_login")).performClick();
        assertEquals(Integer.valueOf(1), again.await().status);
        // Logging in again from the remembered account must give the same userId as the
        // registration.
        assertEquals(registered.data.get("userId"), again.data.get("userId"));
    }

    @Test
    public void bindThenUnbindFacebookGoogleAndTwitter() throws Exception {
        // Keeps the guest's userId so the last step can prove that the Google bind linked to it.
        String guest = guestLogin().data.get("userId");
        LoginManager.setTestAccount("fb-" + System.nanoTime());
        Answer bind = new Answer();
        api.sqSDKBindPlatform(activity, UserType.FACEBOOK_TYPE, bind);
        assertEquals("1", bind.await().data.get("is_fb_bind"));
        Answer unbind = new Answer();
        api.sqSDKUnbindPlatform(activity, UserType.FACEBOOK_TYPE, unbind);
        assertEquals("0", unbind.await().data.get("is_fb_bind"));

        TwitterAuthClient.setTestAccount(System.nanoTime(), "river");
        Answer twitter = new Answer();
        api.sqSDKBindPlatform(activity, UserType.TWITTER_TYPE, twitter);
        assertEquals("1", twitter.await().data.get("is_tw_bind"));
        Answer twitterUnbind = new Answer();
        api.sqSDKUnbindPlatform(activity, UserType.TWITTER_TYPE, twitterUnbind);
        assertEquals("0", twitterUnbind.await().data.get("is_tw_bind"));

        // Google's sign-in answers the game's activity, which hands the result to the bind
        Auth.setTestAccount("gp-" + System.nanoTime());
        Answer google = new Answer();
        api.sqSDKBindPlatform(activity, UserType.GOOGLE_TYPE, google);
        // A bind needs one round of GoogleActivity, while the Google login below needs two.
        playGoogleActivity(activity);
        assertEquals(Integer.valueOf(1), google.await().status);
        assertEquals("1", google.data.get("is_gp_bind"));
        Answer login = new Answer();
        api.sqSDKGoogleLogin(activity, login);
        playGoogleActivity(activity);
        playGoogleActivity(activity);
        // A Google login with the bound account returns the guest's userId, which proves the bind
        // attached Google to that user.
        assertEquals(guest, login.await().data.get("userId"));
    }

    @Test
    public void logoutEndsHasLogin() throws Exception {
        guestLogin();
        Answer answer = new Answer();
        api.sqSDKLogout(activity, answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertFalse(api.sqSDKhasLogin());
    }

    /** the user center's page, as the SDK opened it for the game */
    private IContentView userCenter() throws Exception {
        // Opens the user center with a null callback; the WebViewActivity it starts is built from
        // the next started intent.
        api.sqSDKPresentUserCenterView(activity, null);
        Activity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        // The WebView activity's first content child is cast to IContentView to reach its
        // JavaScript bridge.
        return (IContentView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void switchAccountCallbackGetsTheUserCentersSwitchToGoogle() throws Exception {
        guestLogin();
        Answer switched = new Answer();
        api.sqSDKSetSwitchAccountCallback(switched);
        Auth.setTestAccount("gp-" + System.nanoTime());
        IContentView page = userCenter();
        // Calls the bridge as the page's script would, asking to switch to a Google ("gp")
        // account.
        page.getSdkJSMethod().callSDKMethodWithParameters("switchAccount", "{\"type\":\"gp\",\"callback\":\"cb\"}");
        // Google's sign-in answers the user center's activity
        playGoogleActivity(page.getActivity());
        playGoogleActivity(page.getActivity());
        assertEquals(Integer.valueOf(1), switched.await().status);
        assertEquals("GOOGLE_TYPE", switched.data.get("userType"));
    }

    @Test
    public void bindCallbackGetsTheUserCentersBind() throws Exception {
        guestLogin();
        Answer bound = new Answer();
        api.sqSDKSetAccountBindCallback(bound);
        LoginManager.setTestAccount("fb-" + System.nanoTime());
        // Calls the bridge with bindAccount for Facebook ("fb"); the result is expected on the
        // bind callback set above.
        userCenter().getSdkJSMethod().callSDKMethodWithParameters("bindAccount", "{\"type\":\"fb\",\"callback\":\"cb\"}");
        assertEquals(Integer.valueOf(1), bound.await().status);
        assertEquals("1", bound.data.get("is_fb_bind"));
    }

    @Test
    public void adChannelCallbackGetsTheAttribution() throws Exception {
        Answer answer = new Answer();
        api.sqSDKSetAdChannelDataCallback(activity, answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        // With no attribution data the answer is expected to report af_status "Organic".
        assertEquals("Organic", answer.data.get("af_status"));
    }
}
