/*
 * Tests the global SDK's web-facing features under Robolectric, including the review prompt and
 * the empty-URL check. setUp registers the application proxy if needed, fills the config, logs in
 * a user with id u-77 and role r-5 named Role One on server S1, and points the server key at a
 * StubServer. These values are what later assertions look for in the page reply, the helper menu,
 * the dialog text and the opened link. Started activities are read from the Robolectric shadow and
 * rebuilt from their intents, and the await helper pumps the main looper until asynchronous server
 * results have arrived.
 */
package com.lanrato.riversdk.global.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.customdialog.WebLinkOpener;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.view.IContentView;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.api.service.business.FloatViewBusinessService;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** User center, the page's JS bridge, float view and game helper, custom dialog, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private Activity activity;
    private GlobalSDKApi api;

    @Before
    public void setUp() {
        // Skipped when an application is already registered, so the proxy is created once although
        // setUp runs before each test.
        if (RiverSDKApplicationProxy.getApplication() == null) {
            new RiverSDKApplicationProxy().onCreate(RuntimeEnvironment.getApplication());
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity serves as the SDK's app context for these tests.
        SdkInformation.getInstance().setAppContext(activity);
        UserInfo.getInstance().initUserInfo(activity);
        DataMap config = SdkInformation.getInstance().getConfigDataMap();
        config.putData("GAMECODE", "rvgame");
        config.putData("PRODUCTID", "1001");
        config.putData("SECRETKEY", "0123456789abcdef");
        SdkInformation.getInstance().getUserBundle().putStringData(ServerEndpoints.SERVER_KEY, StubServer.start().baseUrl());
        UserInfo user = UserInfo.getInstance();
        user.setUserId("u-77");
        user.setLoginAccount("river77");
        user.setServerId("S1");
        user.setRoleId("r-5");
        user.setRoleName("Role One");
        user.setLoginStatus(true);
        api = new GlobalSDKApi();
    }

    /** runs the main looper until the condition holds (server answers come from another thread) */
    private static void await(Condition condition) throws Exception {
        // Each round idles the main looper and sleeps 10 ms, for up to 500 rounds, after which the
        // assertion fails with timed out if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.holds());
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Presents the user center, checks that the started intent targets WebViewActivity, builds
     * that activity from it and returns the first child of its content root as the IContentView.
     */
    private IContentView openUserCenter() {
        api.sqSDKPresentUserCenterView(activity, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return (IContentView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pageCallReachesThePresenterAndItsResultGoesBackToThePage() throws Exception {
        final IContentView content = openUserCenter();
        // Calls initPageInfo through the page's JS bridge, naming onPageInfo as the function that
        // receives the reply.
        content.getSdkJSMethod().callSDKMethodWithParameters("initPageInfo", "{\"callback\":\"onPageInfo\"}");
        await(new Condition() {
            public boolean holds() {
                return shadowOf(content.getSdkWebView()).getLastEvaluatedJavascript() != null;
            }
        });
        String js = shadowOf(content.getSdkWebView()).getLastEvaluatedJavascript();
        // The reply is run as a javascript: call to onPageInfo with a JSON object whose result is
        // the string 1 and which carries the user id.
        assertTrue(js, js.startsWith("javascript:onPageInfo({") && js.contains("\"result\":\"1\""));
        assertTrue(js, js.contains("u-77"));

        // an HTTPS page loads no HTTP content, and a bad certificate is refused whichever button is tapped
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, content.getSdkWebView().getSettings().getMixedContentMode());
        final boolean[] proceeded = new boolean[1];
        // Calls the WebView client's SSL error handler directly, with a handler that records
        // proceed and a null SslError.
        shadowOf(content.getSdkWebView()).getWebViewClient().onReceivedSslError(content.getSdkWebView(), new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted from the dialog button run before proceed is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
    }

    @Test
    public void emptyUrlOpensNothing() {
        GlobalWebViewLauncher.openUrl(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void floatViewOpensTheGameHelperListingTheServersMenu() throws Exception {
        // A server answer with sdk_state 1, which isEnabled accepts.
        JSONObject enterServer = new JSONObject("{\"result\":1,\"data\":{\"riverSdk\":{\"sdk_state\":\"1\"}}}");
        FloatViewBusinessService service = new FloatViewBusinessService();
        assertTrue(service.isEnabled(enterServer));
        service.execute(activity, enterServer, new RoleData("S1", "r-5", "Role One"));
        // execute places the float view in the container with this resource id; the scan below
        // keeps the last GlobalFloatView found there.
        ViewGroup container = activity.findViewById(ResourceUtils.getResourceId(activity, "g1_floatview_contentview_id"));
        GlobalFloatView floatView = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof GlobalFloatView) {
                floatView = (GlobalFloatView) container.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, floatView.getVisibility());

        // A logo click starts GameHelperActivity, which the test then builds from the started
        // intent.
        floatView.handleLogoClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameHelperActivity.class.getName(), intent.getComponent().getClassName());
        Activity helper = Robolectric.buildActivity(GameHelperActivity.class, intent).setup().get();
        final ViewGroup list = helper.findViewById(ResourceUtils.getResourceId(helper, "rv_function_list"));
        // The menu fills from a server answer on another thread, so the test waits for all three
        // entries.
        await(new Condition() {
            public boolean holds() {
                return list.getChildCount() == 3;
            }
        });
        assertEquals("User center", itemText(helper, list, 0));
        // The third entry's label includes the role name set in setUp.
        assertEquals("News for Role One", itemText(helper, list, 2));
    }

    /**
     * Reads the label of one list row through its tv_funciton_name view.
     */
    private static String itemText(Activity activity, ViewGroup list, int index) {
        View item = list.getChildAt(index);
        return ((TextView) item.findViewById(ResourceUtils.getResourceId(activity, "tv_funciton_name"))).getText().toString();
    }

    @Test
    public void serverDialogIsShownAndItsButtonOpensTheLink() throws Exception {
        final String[] opened = new String[1];
        // Replaces the link opener so the button's URL is captured instead of opened; openBrowser
        // does nothing.
        CustomDialogManager.getInstance().setLinkOpener(new WebLinkOpener() {
            public void openWebview(Activity a, String url, boolean appendToken, boolean appendParams, Bundle options) {
                opened[0] = url;
            }

            public void openBrowser(Activity a, String url, boolean appendToken, boolean appendParams) {
            }
        });
        // The dialog appears only after the server answers, hence the wait.
        CustomDialogManager.getInstance().refreshDialog(activity);
        await(new Condition() {
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView contentText = dialog.findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        assertTrue(contentText.getText().toString().contains("Role One"));

        dialog.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).performClick();
        // The button opens the notice page with the role's server id S1 appended, and closes the
        // dialog.
        assertTrue(opened[0], opened[0].endsWith("/gabres/notice.html?serverId=S1"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void reviewPromptShowsWhenTheEventReachesTheConfiguredValue() throws Exception {
        // Configures the prompt for event level_up at value 10, with a market URL for the good
        // button.
        GameReviewManager.getInstance().setSDKReviewConfig(activity, new JSONObject("{\"result\":1,\"data\":{"
                + "\"eventName\":\"level_up\",\"eventValue\":\"10\",\"goodUrl\":\"market://details?id=rv\","
                + "\"showInfo\":{\"encourage\":\"Enjoying the game?\"}}}"));
        GameReviewManager.getInstance().checkShowReviewDialog(activity, "level_up", "9");
        // The value 9 gives no dialog while 12 below gives one, which a plain string comparison
        // would not produce, since 9 sorts after 10 as text.
        assertNull(ShadowDialog.getLatestDialog());

        GameReviewManager.getInstance().checkShowReviewDialog(activity, "level_up", "12");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The good button opens goodUrl and records the event, so isRecord reports it afterwards.
        dialog.findViewById(ResourceUtils.getResourceId(activity, "btn_good")).performClick();
        assertEquals("market://details?id=rv", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(GameReviewManager.getInstance().isRecord(activity, "level_up"));
    }
}
