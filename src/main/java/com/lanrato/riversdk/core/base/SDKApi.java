/*
 * Declares the SDK's public entry points as one interface: init, login on several platforms,
 * account binding, screens, social sharing and friends, purchases, event reporting and Activity
 * lifecycle forwarding. Most operations take the host Activity or a Context and report back
 * through an SDKCallback. Methods that present a screen take a ShowViewCallback instead. Several
 * operations come as overloads that differ only in how much data the caller passes, so an
 * implementation has to keep them consistent with each other.
 */
package com.lanrato.riversdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.List;

public interface SDKApi {

    /**
     * The second init overload adds an SDKCallback; the first gives the caller no callback
     * parameter to learn the outcome.
     */
    void sqSDKInit(Activity activity);

    public void sqSDKInit(Activity activity, SDKCallback callback);

    void setScreenOrientation(int screenOrientation);

    void sqSDKGuestLogin(Activity activity, SDKCallback callback);

    void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    /**
     * Unlike the login methods, these setters take only a callback (plus an Activity for the ad
     * channel one) and start no login themselves.
     */
    void sqSDKSetSwitchAccountCallback(SDKCallback callback);

    void sqSDKSetAccountBindCallback(SDKCallback callback);

    void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback callback);

    void sqSDKHuaweiLogin(Activity activity, SDKCallback callback);

    void sqSDKNaverLogin(Activity activity, SDKCallback callback);

    void sqSDKLineLogin(Activity activity, SDKCallback callback);

    void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    void sqSDKGoogleLogin(Activity activity, SDKCallback callback);

    /**
     * Bind and unbind have the same shape; the UserType argument selects the platform.
     */
    void sqSDKBindPlatform(Activity activity, UserType platform, SDKCallback callback);

    void sqSDKUnbindPlatform(Activity activity, UserType platform, SDKCallback callback);

    void sqSDKLogout(Context context, SDKCallback callback);

    void sqSDKPresentUserCenterView(final Activity activity, ShowViewCallback callback);

    void sqSDKPresentUserBindCenter(final Activity activity, ShowViewCallback callback);

    void sqSDKPresentNoticeView(final Context context, ShowViewCallback callback);

    /**
     * This and the other present/open calls that have no callback parameter give the caller no
     * completion signal through this interface.
     */
    void sqSDKPresentFacebookSocialCenter(Activity activity, String title, String message, String callBackUrl);

    void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback);

    void sqSDKInviteFBFriends(Activity activity, String title, String message, SDKCallback callback);

    void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String title, String description, Uri imageUri, SDKCallback callback);

    void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback);

    void sqSDKPresentOnlineChatView(Activity activity);

    void sqSDKPresentNaverSDKMainView(Activity activity);

    void sqSDKPresentLocalFAQView(final Activity activity, ShowViewCallback callback);

    void sqSDKPresentLoginView(Activity activity, SDKCallback callback);

    void sqSDKOpenGameHelper(Activity activity);

    /**
     * The second overload adds an int type next to the product id list; the first has no type.
     */
    void sqSDKRequestGoogleSkuDetail(final Activity activity, final List<String> itemList, SDKCallback callback);

    void sqSDKRequestGoogleSkuDetail(final Activity activity, final int type, final List<String> productIdList, final SDKCallback callback);

    /**
     * There are four purchase overloads. One takes a Bundle of pay info. The others take the
     * product and order fields as strings, the later ones adding a quantity and then a separate
     * roleId before roleInfo.
     */
    void sqSDKInAppPurchase(final Activity activity, final Bundle payInfoMap, SDKCallback callback);

    void sqSDKInAppPurchase(final Activity activity, final String productId, final String productName, final String productPrice, final String productPriceCurrencyCode, final String cpOrderId, final String cpOrderExt, final String roleInfo, SDKCallback callback);

    void sqSDKInAppPurchase(Activity activity, String productId, String productName, String productPrice, String productPriceCurrencyCode, String orderId, String orderExt, String
            roleInfo, int quantity, SDKCallback callback);

    void sqSDKInAppPurchase(Activity activity, String productId, String productName, String productPrice, String productPriceCurrencyCode, String orderId, String orderExt, String
            roleId, String roleInfo, int quantity, SDKCallback callback);

    void sqSDKSetLocalLanguage(final Activity activity, int language);

    void sqSDKExitGame(Activity activity, SDKCallback callback);

    /**
     * These two take the Activity's own callback arguments, so the host can pass those events
     * through unchanged.
     */
    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback);

    void sqSDKGetFirebaseToken(Activity activity, SDKCallback callback);

    void sqSDKSetGameVersion(String version);

    void sqSDKTwitterLogin(Activity activity, SDKCallback callback);

    void sqSDKOpenLink(Activity activity, String link, ShowViewCallback callback);

    void sqSDKOpenWebFloatView(Activity activity, String tag, String language, String server);

    /**
     * There are three report overloads: server code with user name and birth day, the server code
     * alone, or a Bundle of report fields.
     */
    void sqSDKReportServerCode(Activity activity, String serverCode, String userFullName, String userBornDay);

    void sqSDKReportServerCode(Activity activity, String serverCode);

    void sqSDKReportServerCode(Activity activity, Bundle reportInfoMap);

    void sqSDKReportGoogleEvent(Context context, String googleId, String eventName);

    void sqSDKReportFacebookEvent(Context context, String eventName, double valueToSum, String params);

    /**
     * The lifecycle methods mirror the Activity callbacks of the same names and each takes the
     * Activity whose callback fired. They are not declared in lifecycle order; onRestart comes
     * last.
     */
    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void sqSDKTrackGameEvent(String eventName, String details, String serverId);

    void onRestart(Activity activity);

    /**
     * This second share overload adds a content URL and a hashtag. It takes title and content in a
     * different position from the overload above, so same-typed string arguments must be placed
     * with care.
     */
    void sqSDKShareToSocialAPP(Activity activity, SocialType type, String contentUrl, Uri imageUri, String title, String content, String hashtag, SDKCallback callback);

    /**
     * This is the only method that returns a value; every other method here is void.
     */
    boolean sqSDKhasLogin();


}
