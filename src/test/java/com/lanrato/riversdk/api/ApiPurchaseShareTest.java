/*
 * Robolectric tests of RiverSDKApi's Play purchase, product details, Facebook shares and invites,
 * the friend list and the Facebook social center. Each test starts logged in as guest with one
 * Play product, gem_60, known to the billing test hook, and with a fresh RSA key saved as the Play
 * key so the test can sign its own purchases. Static Facebook test hooks set by a test are cleared
 * after it. Helpers at the end poll the main looper until a list or an image reaches the expected
 * state.
 */
package com.lanrato.riversdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.FacebookSocialActivity;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecordItem;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.purchase.PurchaseTest;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.share.SocialType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Purchase, product details, shares, invite, friends and the social center, through RiverSDKApi. */
public class ApiPurchaseShareTest extends ApiTestBase {
    /**
     * A new RSA key pair for each test: its public half is saved as GOOGLE_API_KEY, and its
     * private half signs the purchase that is handed to Play.
     */
    private KeyPair playKey;

    @Before
    public void playKnowsGem60() throws Exception {
        guestLogin();
        // the game's Play licence key, here one the test signs its purchase with
        playKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public key is stored as Base64 of its X.509 encoding, without line breaks.
        SdkInformation.getInstance().getConfigDataMap().putData("GOOGLE_API_KEY",
                Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP));
        // price_amount_micros 990000 is 0.99 in millionths of a unit, matching "$0.99";
        // productDetailsOfAKnownProductOnly reads it back as priceMicros.
        BillingClient.setTestProducts(new SkuDetails("{\"productId\":\"gem_60\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"60 Gems\"}"));
    }

    @After
    public void reset() {
        // Resets every static test hook these tests use, so a finished dialog, a login or a friend
        // list cannot leak into the next test.
        FacebookDialogBase.setTestDone(false);
        LoginManager.setTestAccount(null);
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setTestFriends(null);
    }

    @Test
    public void paidPurchaseAnswersTheSdkOrder() throws Exception {
        // nanoTime gives each purchase a unique orderId and purchaseToken, so repeated runs don't
        // collide.
        String json = new JSONObject().put("orderId", "GPA.1-" + System.nanoTime()).put("productId", "gem_60")
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", "t-" + System.nanoTime()).toString();
        // The signature is taken over the UTF-8 bytes of exactly the json string passed to
        // Purchase; any change to the string after signing would make the key check fail.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(playKey.getPrivate());
        signature.update(json.getBytes("UTF-8"));
        Purchase paid = new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        BillingClient.setTestPurchase(paid);
        Answer answer = new Answer();
        api.sqSDKInAppPurchase(activity, "r-1", "Hero", "10", "S1", "gem_60", "cp-" + System.nanoTime(), "", answer);
        // Runs the GooglePlayV3Activity the SDK started, which carries out the purchase against
        // the test purchase set above.
        Robolectric.buildActivity(GooglePlayV3Activity.class, nextStarted()).setup();
        assertEquals(Integer.valueOf(1), answer.await().status);
        // Order ids issued by the SDK are expected to start with "RS".
        assertTrue(answer.data.toString(), answer.data.get("sdkOrderId").startsWith("RS"));
        // After a successful order, the paid purchase must no longer be owned.
        assertFalse(PurchaseTest.owns(activity, paid));
    }

    @Test
    public void purchaseAfterLogoutAsksForALogin() throws Exception {
        Answer logout = new Answer();
        api.sqSDKLogout(activity, logout);
        logout.await();
        Answer answer = new Answer();
        api.sqSDKInAppPurchase(activity, "r-1", "Hero", "10", "S1", "gem_60", "cp-" + System.nanoTime(), "", answer);
        // Without a login the purchase is answered with status 0 and error code 10002 in front of
        // the login toast text.
        assertEquals(Integer.valueOf(0), answer.await().status);
        assertEquals("[10002]" + ResourceUtils.getString(activity, "r1_toast_login_info"), answer.data.get("errorMsg"));
    }

    @Test
    public void productDetailsOfAKnownProductOnly() throws Exception {
        Answer unknown = new Answer();
        // A product unknown to billing answers status 0, and only gem_60 gets details.
        api.sqSDKRequestGoogleSkuDetail(activity, 1, Arrays.asList("gem_unknown"), unknown);
        assertEquals(Integer.valueOf(0), unknown.await().status);
        Answer answer = new Answer();
        api.sqSDKRequestGoogleSkuDetail(activity, 1, Arrays.asList("gem_60"), answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertEquals(990000, new JSONObject(answer.data.get("gem_60")).getInt("priceMicros"));
    }

    @Test
    public void linkShareDoneOnFacebook() throws Exception {
        FacebookDialogBase.setTestDone(true);
        Answer answer = new Answer();
        // A link share with null in the fourth-to-last argument; setTestDone(true) makes the
        // Facebook dialog report the share as done.
        api.sqSDKShareToSocialAPP(activity, SocialType.FACEBOOK_TYPE, "Come", "https://example.invalid/g", null, answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
    }

    @Test
    public void awardShareGetsTheServersAward() throws Exception {
        FacebookDialogBase.setTestDone(true);
        File picture = new File(activity.getCacheDir(), "award.jpg");
        // Writes an 8 by 8 JPEG into the cache dir, so the share has a readable picture.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        Answer withPicture = new Answer();
        api.sqSDKShareToSocialAPP(activity, SocialType.FACEBOOK_TYPE, "A-8", Uri.fromFile(picture), "S1", "r-1", "Hero", withPicture);
        // The server's message is expected to name the award, the role and the server, followed by
        // the picture.
        assertTrue(withPicture.await().data.get("msg"), withPicture.data.get("msg").startsWith("award A-8 sent to Hero on server S1 with picture "));
        // the next award without a picture sends none
        Answer answer = new Answer();
        api.sqSDKShareToSocialAPP(activity, SocialType.FACEBOOK_TYPE, "A-9", null, "S1", "r-1", "Hero", answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertEquals("award A-9 sent to Hero on server S1", answer.data.get("msg"));
        // a picture that can't be read ends the share with a failure
        Answer unreadable = new Answer();
        // none.jpg is never written, so reading it fails and the share is answered with status 0.
        api.sqSDKShareToSocialAPP(activity, SocialType.FACEBOOK_TYPE, "A-7", Uri.fromFile(new File(activity.getCacheDir(), "none.jpg")), "S1", "r-1", "Hero", unreadable);
        assertEquals(Integer.valueOf(0), unreadable.await().status);
    }

    @Test
    public void inviteFacebookFriends() throws Exception {
        FacebookDialogBase.setTestDone(true);
        LoginManager.setTestAccount("fb-" + System.nanoTime());
        Answer answer = new Answer();
        api.sqSDKInviteFBFriends(activity, "Join", "Come play", answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
    }

    @Test
    public void friendsInfoListsTheFacebookFriends() throws Exception {
        LoginManager.setTestAccount("fb-" + System.nanoTime());
        // One friend, Ann, is returned by the graph request, and the answer is expected to contain
        // her name.
        GraphRequest.setTestFriends(new JSONArray("[{\"id\":\"f1\",\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"a.png\"}}}]"));
        Answer answer = new Answer();
        api.sqSDKFBInGameFriendInfo(activity, answer);
        assertEquals(Integer.valueOf(1), answer.await().status);
        assertTrue(answer.data.toString(), answer.data.toString().contains("Ann"));
    }

    @Test
    public void socialCenterOpensSignedInWithFacebook() throws Exception {
        LoginManager.setTestAccount("fb-center");
        // Two invitable friends, so the center's invite grid is expected to show 2 items.
        GraphRequest.setTestFriends(new JSONArray("[{\"id\":\"f1\",\"picture\":{\"data\":{}}},{\"id\":\"f2\",\"picture\":{\"data\":{}}}]"));
        FacebookDialogBase.setTestDone(true);
        api.sqSDKPresentFacebookSocialCenter(activity, "S1", "r-1", "Hero");
        Intent intent = nextStarted();
        assertEquals(FacebookSocialActivity.class.getName(), intent.getComponent().getClassName());
        Activity center = Robolectric.buildActivity(FacebookSocialActivity.class, intent).setup().get();
        // Waits until the invite grid holds both friends before the screen is read.
        items(center, "gw_invitable_firends", 2);
        assertEquals("fb-center", ((TextView) view(center, "tv_username")).getText().toString());
        // both friends invited: the reward center shows 2 accepted invites
        view(center, "ctv_select_all").performClick();
        view(center, "btn_social_invite").performClick();
        items(center, "gw_invitable_firends", 0);
        ListView tabs = view(center, "lv_social_item");
        tabs.performItemClick(null, 1, 1);
        Adapter rewards = items(center, "gw_rewards", 3);
        assertEquals(1, ((RewardItem) rewards.getItem(0)).getRewardState());
        assertEquals(0, ((RewardItem) rewards.getItem(1)).getRewardState());
        assertEquals("2/3", ((RewardItem) rewards.getItem(1)).getRewardText());
        // a Facebook share can then claim its reward (1); claimed (2), it is among My rewards
        ImageView share = view(center, "iv_facebook_share");
        // The first click on share is expected to switch the image to the "get" drawable, and the
        // second to the "got" drawable.
        share.performClick();
        shows(share, "i1_sdk_fb_social_facebook_get_btn");
        share.performClick();
        shows(share, "i1_sdk_fb_social_facebook_got_btn");
        // Tab 2 lists the rewards claimed, here just the Facebook share reward.
        tabs.performItemClick(null, 2, 2);
        Adapter mine = items(center, "lv_my_rewards", 1);
        assertEquals("FACEBOOK share reward", ((RewardRecordItem) mine.getItem(0)).getName());
        // signed out of Facebook the center gets no info: its like and share buttons do nothing
        LoginManager.setTestAccount(null);
        // Rebuilds the center from the same intent while signed out; the clicks must just run
        // without throwing, as nothing is asserted.
        Activity signedOut = Robolectric.buildActivity(FacebookSocialActivity.class, intent).setup().get();
        for (String button : new String[]{"iv_fb_like", "iv_facebook_share", "iv_line_share"}) {
            view(signedOut, button).performClick();
        }
    }

    /** runs the main looper until the image shows that drawable */
    private static void shows(final ImageView image, String drawable) throws Exception {
        // Resolves the drawable name to its id once, then polls until the image was created from
        // that resource.
        final int id = ResourceUtils.getDrawableId(image.getContext(), drawable);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == id;
            }
        });
        // The assertion after the wait reports the expected and actual ids if they still differ.
        assertEquals(id, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static <T extends View> T view(Activity screen, String id) {
        // Resolves the id by name in the screen's resources; the generic return type lets callers
        // assign to any View subtype without a cast.
        return screen.findViewById(ResourceUtils.getResourceId(screen, id));
    }

    /** the items of the screen's list once it holds that many */
    private static Adapter items(final Activity screen, final String list, final int count) throws Exception {
        // Polls until the list exists, has an adapter and holds exactly count items; more or fewer
        // items keep it waiting.
        until(new Callable<Boolean>() {
            public Boolean call() {
                AdapterView<?> view = view(screen, list);
                return view != null && view.getAdapter() != null && view.getAdapter().getCount() == count;
            }
        });
        // Looks the view up again after the wait, because the adapter checked inside the poll is
        // not kept.
        return ((AdapterView<?>) view(screen, list)).getAdapter();
    }
}
