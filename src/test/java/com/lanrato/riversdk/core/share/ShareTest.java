/*
 * Drives Facebook link sharing and the Facebook social center under Robolectric, with SDK
 * singletons configured in setUp and server calls pointed at a local StubServer. shareLinkFromPage
 * sends a page share request through GlobalJsPresenter and pumps the main looper until the
 * listener receives a JSON result. The link-share tests flip FacebookDialogBase.setTestDone to get
 * success, which must also be logged as an AppsFlyer share event, or cancellation.
 * startSocialCenter launches FacebookSocialActivity and waits for its invite page, on which the
 * invite test clicks invite with no friend chosen.
 */
package com.lanrato.riversdk.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.activity.ActivityFinisher;
import com.lanrato.riversdk.core.facebook.social.FacebookSocialActivity;
import com.lanrato.riversdk.core.facebook.social.view.InviteFriendView;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusinessFactory;
import com.lanrato.riversdk.core.tracking.AttributionManager;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.googleplay.GlobalPurchaseBusinessImpl;
import com.lanrato.riversdk.global.model.SocialShareConfig;
import com.lanrato.riversdk.global.webview.presenter.GlobalJsPresenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.router.Router;
import stubserver.StubServer;

/** Sharing to Facebook, the share award, and the Facebook social center, against the Facebook and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Built fresh for each test in setUp; it is the context given to the SDK singletons and the
     * parent of the social center intent.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Creates the application proxy only when getApplication returns null, so a proxy
        // registered by an earlier test in the same run is reused rather than created again.
        if (RiverSDKApplicationProxy.getApplication() == null) {
            new RiverSDKApplicationProxy().onCreate(RuntimeEnvironment.getApplication());
        }
        AttributionManager.getInstance().init(RuntimeEnvironment.getApplication());
        // setup() on the Robolectric controller takes the activity through create, start and
        // resume so it can host views and start intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().init(activity.getApplication());
        SdkInformation.getInstance().setAppContext(activity);
        UserInfo.getInstance().initUserInfo(activity);
        UserInfo.getInstance().setLoginAccount("river9");
        // The config map receives game code, product id, secret key and Facebook app id; the
        // Facebook id matches the one given to PlatformInfo below.
        DataMap config = SdkInformation.getInstance().getConfigDataMap();
        config.putData("GAMECODE", "rvgame");
        config.putData("PRODUCTID", "1001");
        config.putData("SECRETKEY", "0123456789abcdef");
        config.putData("FACEBOOK_APP_ID", "fbapp");
        // Stores the started StubServer's base URL under the SDK's server key, so every server
        // request in these tests goes to that local server.
        SdkInformation.getInstance().getUserBundle().putStringData(ServerEndpoints.SERVER_KEY, StubServer.start().baseUrl());
        PlatformInfo.setFacebookAppId("fbapp");
        // the web page's presenter takes the game's purchase business, as GlobalSDKApi creates it
        PurchaseBusinessFactory.setCreator(new PurchaseBusinessFactory.BusinessCreator() {
            @Override
            public BasePurchaseBusiness createPurchaseBusiness(String businessType) {
                return new GlobalPurchaseBusinessImpl();
            }
        });
        // Clears any Facebook account and access token left by an earlier test, so each test
        // starts signed out; startSocialCenter sets its own account.
        LoginManager.setTestAccount(null);
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void tearDown() {
        // Resets both the dialog outcome flag and the account, so a value one test set does not
        // carry into the next test.
        FacebookDialogBase.setTestDone(false);
        LoginManager.setTestAccount(null);
    }

    /**
     * Idles the main looper, then sleeps 10 ms, for up to 500 rounds until a callback fills
     * box[0]; it does not assert, so on timeout box[0] is simply still null.
     */
    private static void idleUntil(Object[] box) throws InterruptedException {
        for (int i = 0; i < 500 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** a link share asked for by the game's web page, answered to the page's js callback */
    private JSONObject shareLinkFromPage() throws Exception {
        // One-slot array lets the anonymous listener store the result where this method can read
        // it after idling.
        final Object[] answer = new Object[1];
        // The callback field names the page's js function to answer; type, title and url describe
        // the link to share.
        String params = new JSONObject().put("callback", "onShared").put("type", "facebook")
                .put("title", "Come play").put("url", "https://example.invalid/game").toString();
        new GlobalJsPresenter().share(activity, params, new ActivityFinisher.FinishListener() {
            @Override
            public void onFinished(String callbackName, String result) {
                answer[0] = result;
            }
        });
        idleUntil(answer);
        // The result string is itself JSON; the tests read its result and msg fields from it.
        return new JSONObject((String) answer[0]);
    }

    @Test
    public void linkShareDoneOnFacebookReachesThePageAsSuccessAndIsTracked() throws Exception {
        // With the flag true the Facebook dialog finishes the share, and the page receives result
        // "1".
        FacebookDialogBase.setTestDone(true);
        assertEquals("1", shareLinkFromPage().getString("result"));
        // The share event may be logged after the page answer, so the logged AppsFlyer events are
        // rescanned every 50 ms for up to 100 rounds until one has a share map with status "1" and
        // type "facebook".
        boolean tracked = false;
        for (int i = 0; i < 100 && !tracked; i++) {
            Thread.sleep(50);
            for (Map.Entry<String, Map<String, Object>> event : AppsFlyerLib.getInstance().getLoggedEvents()) {
                Object share = event.getValue().get("share");
                // |= keeps tracked true once any event matched; the instanceof check skips events
                // whose share value is absent or not a map.
                tracked |= share instanceof Map && "1".equals(((Map<?, ?>) share).get("status"))
                        && "facebook".equals(((Map<?, ?>) share).get("type"));
            }
        }
        assertTrue(tracked);
    }

    @Test
    public void linkShareCancelledOnFacebookEndsCancelled() throws Exception {
        // With the flag false the dialog ends without completing, which reaches the page as result
        // "-1" with the r1_user_cancel text as msg.
        FacebookDialogBase.setTestDone(false);
        JSONObject answer = shareLinkFromPage();
        assertEquals("-1", answer.getString("result"));
        assertEquals(ResourceUtils.getString(activity, "r1_user_cancel"), answer.getString("msg"));
    }

    /** the social center as its presenter signs in with Facebook and loads the center from the server */
    private FacebookSocialActivity startSocialCenter() throws Exception {
        // Gives the Facebook sign-in an account to use when the presenter signs in; tearDown
        // clears it again.
        LoginManager.setTestAccount("fb-social");
        Bundle request = new Bundle();
        // The request bundle carries the apps host built from ServerEndpoints and the secret key
        // from SocialShareConfig; the params bundle carries server and role ids.
        request.putString("FBSOCIAL_APP_HOST", ServerEndpoints.buildFbAppsUrl());
        request.putString("SECRETKEY", new SocialShareConfig().getSecretKey());
        Bundle params = new Bundle();
        params.putString("serverId", "S1");
        params.putString("roleId", "r-5");
        Intent intent = new Intent(activity, FacebookSocialActivity.class)
                .putExtra(FacebookSocialActivity.REQUEST_BUNDLE, request)
                .putExtra(FacebookSocialActivity.PARAMS_BUNDLE, params);
        // The center fills its content area only after its loading finishes, so the area is polled
        // up to 500 times at 10 ms until a child appears, and that first child must be the invite
        // page.
        FacebookSocialActivity center = Robolectric.buildActivity(FacebookSocialActivity.class, intent).setup().get();
        ViewGroup content = center.findViewById(ResourceUtils.getResourceId(center, "fl_content_area"));
        for (int i = 0; i < 500 && content.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(content.getChildAt(0) instanceof InviteFriendView);
        return center;
    }

    @Test
    public void inviteWithNoFriendChosenIsRefused() throws Exception {
        FacebookSocialActivity center = startSocialCenter();
        // Clicks invite with nothing selected; idling the looper lets the toast be posted before
        // its text is read.
        center.findViewById(ResourceUtils.getResourceId(center, "btn_social_invite")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResourceUtils.getString(center, "i1_sdk_fb_social_toast_no_choose_friend"), ShadowToast.getTextOfLatestToast());
    }
}
