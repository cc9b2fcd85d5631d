/*
 * Checks what the SDK opens when the game calls RiverSDKApi screen methods on the booted
 * MainActivity. Most screens arrive as an intent to WebViewActivity, and the test inspects its URL
 * extra. The float view is tapped to reach GameHelperActivity, the exit dialog is clicked, and the
 * orientation the game set is checked on a WebViewActivity built from the captured intent. Tests
 * that need a signed-in user first run guestLogin from the base class.
 */
package com.lanrato.riversdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;

import com.lanrato.riversdk.core.model.SdkInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The SDK's screens the game opens through RiverSDKApi. */
public class ApiViewsTest extends ApiTestBase {

    /**
     * Consumes the next started intent, fails unless it targets WebViewActivity, and returns its
     * URL extra.
     */
    private String webUrl() throws Exception {
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("URL");
    }

    @Test
    public void userCenterOpensTheUsersPage() throws Exception {
        // The userId from the guest login's answer must reappear in the user center URL's query.
        String uid = guestLogin().data.get("userId");
        api.sqSDKPresentUserCenterView(activity, null);
        String url = webUrl();
        assertTrue(url, url.contains("/gabres/platform/passport.html#/home?") && url.contains("userId=" + uid));
    }

    @Test
    public void faqOpensTheSupportPageSignedIn() throws Exception {
        guestLogin();
        api.sqSDKPresentFAQView(activity, null);
        String url = webUrl();
        // Signed-in pages go through the direct-login endpoint, with the target page carried
        // inside its URL.
        assertTrue(url, url.contains("/passport/login/dirLogin?") && url.contains("support.html"));
    }

    @Test
    public void localFaqOpensTheGamesFaqPage() throws Exception {
        // other test classes give the shared config another game code
        SdkInformation.getInstance().getConfigDataMap().putData("GAMECODE", ResourceUtils.getString(activity, "GAMECODE"));
        api.sqSDKPresentLocalFAQView(activity, null);
        // The whole URL is compared, so the bundled asset path must match exactly.
        assertEquals("file:///android_asset/faq/hxbb/en-US/index.html", webUrl());
    }

    @Test
    public void linkOpensThroughTheDirectLogin() throws Exception {
        guestLogin();
        api.sqSDKOpenLink(activity, "https://example.invalid/news", null);
        String url = webUrl();
        // The link appears URL-encoded inside the direct-login URL, with its slash written as %2F.
        assertTrue(url, url.contains("/passport/login/dirLogin?") && url.contains("example.invalid%2Fnews"));
    }

    @Test
    public void floatViewAndGameHelperOpenOnceARoleIsReported() throws Exception {
        guestLogin();
        api.sqSDKReportServerCode(activity, "S1", "r-1", "Hero");
        final int floatViews = ResourceUtils.getResourceId(activity, "g1_floatview_contentview_id");
        // The float view appears only some time after the role report, so the test waits for its
        // container.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getWindow().getDecorView().findViewById(floatViews) != null;
            }
        });
        ViewGroup container = activity.getWindow().getDecorView().findViewById(floatViews);
        // The container's last child is taken as the newest float view.
        View floatView = container.getChildAt(container.getChildCount() - 1);
        assertTrue(floatView instanceof GlobalFloatView && floatView.isShown());
        // a tap on its logo
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(GameHelperActivity.class.getName(), nextStarted().getComponent().getClassName());
        api.sqSDKOpenGameHelper(activity);
        // nextStarted consumed the tap's intent, so this assertion sees only the one from
        // sqSDKOpenGameHelper.
        assertEquals(GameHelperActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void exitGameAsksAndAnswersTheChoice() throws Exception {
        Answer answer = new Answer();
        api.sqSDKExitGame(activity, answer);
        // No looper idle runs between the call and this lookup, so the dialog must already be
        // shown when sqSDKExitGame returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtils.getResourceId(activity, "tv_positive")).performClick();
        assertEquals(Integer.valueOf(1), answer.await().status);
    }

    @Test
    public void screenOrientationOfTheGameTurnsTheSdksScreens() throws Exception {
        guestLogin();
        // Orientation 2 is expected to give SCREEN_ORIENTATION_SENSOR_PORTRAIT on the SDK's web
        // screen.
        api.setScreenOrientation(2);
        try {
            api.sqSDKPresentUserCenterView(activity, null);
            // Robolectric only records started activities, so the test builds WebViewActivity from
            // the captured intent to read what it requested.
            Activity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, web.getRequestedOrientation());
        } finally {
            // Reset in finally so the singleton's orientation does not carry into other tests.
            api.setScreenOrientation(-1);
        }
    }
}
