/*
 * Runs the SDK's global sign-in flows. Each login type builds a signed request to a passport
 * endpoint, and every server response ends in handleCallbackSuccess. On success, that method
 * stores the profile, login state, bind info and a cache entry, then hands the caller a flat map
 * of user fields. A network failure goes to handleCallbackNetError, which can replay a cached
 * successful response instead of reporting an error. A server-side failure is routed by user type
 * and error code: to re-authentication, to an anonymous fallback, or to a popup-carrying failure
 * callback. Activity results drive a prompt loop in which the complete-info page, the tip dialog
 * and a transparent touch dialog reopen one another until the user completes the page.
 */
package com.lanrato.riversdk.global.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.AdvertisingIdHelper;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.fnw.logincache.LoginCache;
import com.lanrato.riversdk.core.fnw.logincache.LoginCacheManager;
import com.lanrato.riversdk.core.loginbridge.LoginNetCallback;
import com.lanrato.riversdk.core.loginbridge.manager.LoginManager2;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.view.AlertDialogBuilder;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.model.GlobalUserInfo;
import com.lanrato.riversdk.global.view.FullScreenTouchDialog;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login manager layered on LoginManager2. Subclasses fill in the empty hooks, such as normalLogin
 * for NORMAL_TYPE; the shared request signing, response handling, login cache use and failure
 * routing all live here.
 */
public class GlobalBaseLoginManager extends LoginManager2 {
    // requestCode
    public static final int REQUEST_WRITE_USER_INFO = 14137;

    // resultCode
    public static final int RESULT_SHOW_TIP_DIALOG = 301;  // 显示提示对话框
    /**
     * Both result codes take effect only when the request code is REQUEST_TIP_DIALOG. Any other
     * result code under that request does nothing.
     */
    public static final int RESULT_SHOW_CUSTOM_DIALOG = 302; // 显示自定义对话框

    // 事件埋点
    public static final String EVENT_COMPLETE_USER_INFO = "custom_complete_user_info"; // 完善用户信息
    public static final String EVENT_SHOW_USERINFO_TIP_DIALOG = "custom_show_userinfo_tip_dialog"; // 显示完善用户信息提示框
    public static final String EVENT_SHOW_TRANSPARENT_VIEW = "custom_show_transparent_view"; // 显示透明窗口，触摸触发完善用户信息提示框
    /**
     * Compared with the server's numeric result in handleLoginFailed. It triggers the
     * too-many-failures check only for NORMAL_TYPE logins.
     */
    public static final int ERROR_CODE_CLEAR_LOGIN = -900209;
    public static final String TAG = "GlobalBaseLoginManager";
    public static final String KEY_USER_TYPE = "USERTYPE";
    public static final String KEY_FB_LOGIN_BEHAVIOR = "FB_LOGINBEHAVIOR";
    public static final String KEY_LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String KEY_LOGIN_PWD = "LOGIN_PWD";
    /**
     * Read by migrateCodeLogin: the code goes into the sign and the request, and the password is
     * sent as "pw" without being signed.
     */
    public static final String KEY_MIGRATE_CODE = "MIGRATE_CODE";
    public static final String KEY_MIGRATE_CODE_PWD = "MIGRATE_CODE_PWD";
    /**
     * Compared as a string with the ERROR_CODE field of a failed Twitter response; a match starts
     * re-authentication instead of reporting failure.
     */
    public static final String TWITTER_ERROR_CODE = "89";
    /**
     * Compared as a string with the ERROR_CODE field of a failed Facebook response; a match logs
     * out of Facebook and starts a fresh Facebook login.
     */
    public static final String FACEBOOK_ERROR_CODE = "190";
    public static final int REQUEST_TRANSPARENT_VIEW = 14135;
    /**
     * Request code matched in onActivityResult; the result code then chooses between the tip
     * dialog and a refresh of the custom dialog.
     */
    public static final int REQUEST_TIP_DIALOG = 14136;

    /**
     * Called by doLoginAction for NORMAL_TYPE. Because the body is empty here, the callback is
     * never invoked unless a subclass overrides this method.
     */
    public void normalLogin(Activity activity, DataBundle bundle, RequestCallback<Map<String, String>> callback) {
    }

    /**
     * Empty in this class; any behaviour comes from a subclass override.
     */
    public void onRegisterRequest(Activity activity, RequestCallback<Map<String, String>> callback) {
    }

    /**
     * Empty in this class; any behaviour comes from a subclass override.
     */
    public void onLoginError(Activity activity, int code, String msg, SDKCallback callback) {
    }

    /**
     * Empty in this class; any behaviour comes from a subclass override.
     */
    public void onPlatformReset(Activity activity) {
    }

    /**
     * Empty in this class; any behaviour comes from a subclass override.
     */
    public void onExtraLogin(Activity activity, DataBundle bundle, RequestCallback<Map<String, String>> callback) {
    }

    /**
     * 跳转完善用户信息页面
     *
     * @param activity
     */
    private static void openWriteUserInfoPage(Activity activity) {
        // A null activity only logs and returns, so the prompt loop stops quietly instead of
        // failing when the page is launched.
        if (activity == null) {
            LogHelper.i(TAG, "openWriteUserInfoPage activity is null!");
            return;
        }
        // Opened for a result so that closing the page comes back to onActivityResult under
        // REQUEST_WRITE_USER_INFO, which decides whether to keep prompting.
        GlobalWebViewLauncher.openWebViewForResult(activity, WebViewUtil.WebType.WRITE_USER_INFO, null, REQUEST_WRITE_USER_INFO);
    }

    /**
     * 显示完善用户信息对话框
     *
     * @param activity
     */
    public static void showUserInfoTipDialog(final Activity activity) {
        // The builder is final so both click listeners can dismiss the same dialog instance they
        // were attached to.
        final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(ResourceUtils.getString(activity, "g1_sdk_tip"));
        builder.setMessage(ResourceUtils.getString(activity, "g1_sdk_require_write_info_text"));
        builder.setPositiveButton(ResourceUtils.getString(activity, "g1_sdk_write"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before acting, so it is still recorded if opening the page
                // does nothing because the activity is null.
                RiverDataMonitor.getInstance().trackViewClick(this, view);
                // Opens the page first and dismisses the dialog afterwards. The page's outcome
                // then arrives in onActivityResult.
                GlobalBaseLoginManager.openWriteUserInfoPage(activity);
                builder.dismiss();
            }
        });
        // Closing does not end the prompt: the dialog is dismissed, then a transparent full-screen
        // dialog is shown, and any touch on it reopens this dialog.
        builder.setNegativeButton(ResourceUtils.getString(activity, "g1_sdk_close"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RiverDataMonitor.getInstance().trackViewClick(this, view);
                builder.dismiss();
                //弹出一个透明的view, 在控制器触摸表面捕获用户的指令去显示对话框
                GlobalBaseLoginManager.showTransparentView(activity);
            }
        });
        builder.show();
        // Tracked after show() with an empty property map, each time the dialog appears, including
        // every reopening from the transparent view.
        RiverDataMonitor.getInstance().trackEvent(EVENT_SHOW_USERINFO_TIP_DIALOG, new HashMap<>());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base class handles every result first; the branches below only add the user-info
        // prompt handling for this class's own request codes.
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_USER_INFO) {//完善用户信息
            // Only result code 100 counts as completion and records the event. Any other result,
            // including backing out of the page, shows the transparent view, so the user is
            // prompted again on the next touch.
            if (resultCode == 100) {//成功完成用户完善
                RiverDataMonitor.getInstance().trackEvent(EVENT_COMPLETE_USER_INFO, new HashMap<>());
            } else {//回退
                //弹出一个透明的view, 在控制器触摸表面捕获用户的指令去显示对话框
                showTransparentView(activity);
            }
        } else if (requestCode == REQUEST_TIP_DIALOG) {//用户信息提示对话框
            // RESULT_SHOW_TIP_DIALOG reopens the complete-info dialog directly;
            // RESULT_SHOW_CUSTOM_DIALOG hands the activity to CustomDialogManager instead.
            if (resultCode == RESULT_SHOW_TIP_DIALOG) {//显示提示对话框
                showUserInfoTipDialog(activity);
            } else if (resultCode == RESULT_SHOW_CUSTOM_DIALOG) {//显示自定义对话框
                CustomDialogManager.getInstance().refreshDialog(activity);
            }
        }
    }

    /**
     * 匿名登录
     *
     * @param activity
     */
    protected void directLogin(final Activity activity, final RequestCallback<Map<String, String>> callback) {

        // Anonymous login keyed by the device advertising id. That id is both the server login id
        // and the login-cache key used when the network fails.
        LogHelper.d(TAG, "directLogin activity=" + activity + " loginCallback=" + callback);

        // Sets the shared UserInfo platform tag before the request; every other login method sets
        // its own tag in the same way.
        UserInfo.getInstance().setThirdPlatform("mac");
        String timeStamp = ActivityUtils.getTimestamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String salt = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String advertisingId = SdkInformation.getInstance().getAdvertisingId();
        // An empty advertising id is fetched once from AdvertisingIdHelper and stored in
        // SdkInformation, so later anonymous and migrate-code logins reuse it without querying
        // again.
        if (StringUtils.isEmpty(advertisingId)) {
            advertisingId = new AdvertisingIdHelper(activity).getAdvertisingId().toString();
            SdkInformation.getInstance().setAdvertisingId(activity, advertisingId);
        }
        // Sign input is the concatenation of advertising id, game code, timestamp and secret key,
        // in that order, passed through EncryptUtils.encrypt. The secret key itself never goes
        // into the request; only the sign does.
        String sign = advertisingId + gameCode + timeStamp + salt;
        sign = EncryptUtils.encrypt(sign);

        Bundle data = new Bundle();
        // The same advertising id is sent twice, as loginId and as gpid.
        data.putString("loginId", advertisingId);//用户唯一标识
        data.putString("timeStamp", timeStamp);
        data.putString("gpid", advertisingId);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerEndpoints.buildPassportUrl() + "direct_login";

        // Final copy because advertisingId may be reassigned above, and the anonymous callback
        // class can only capture an effectively final value.
        final String finalAdvertisingId = advertisingId;
        DataCallback loginCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {//客户端，网络请求失败,结果回调
                LogHelper.w(TAG, "callbackError error=" + errorMsg);
                handleCallbackNetError(activity, UserType.ANYNOMOUS_TYPE, finalAdvertisingId, 10001, errorMsg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject response) {//服务端，逻辑处理,结果回调
                // The advertising id goes in as businessToken, so a successful response is cached
                // under (ANYNOMOUS_TYPE, advertising id).
                handleLoginSuccess(activity, UserType.ANYNOMOUS_TYPE, finalAdvertisingId, response, callback);
            }
        };

        // LoginNetCallback wraps the data callback together with the user type, and the request is
        // sent.
        NetworkClient.getInstance().request(activity, url, requestEntity, true,
                new LoginNetCallback(UserType.ANYNOMOUS_TYPE, loginCallback));
        // Tracks that a login request was sent; this happens right after dispatch, before any
        // response arrives.
        trackRequestLoginStatus(UserType.ANYNOMOUS_TYPE);
    }

    @Override
    protected void onFacebookLoginSuccess(final Activity activity, String userId, String fbAccessToken, String businessToken, boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {

        LogHelper.d(TAG, "requestServerForFacebook activity=" + activity
                + " userId=" + userId
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + callback);

        // Facebook login: signs over app id, business token, access token, game code, timestamp
        // and secret key in that order. The Facebook userId, not the business token, becomes the
        // login-cache key.
        UserInfo.getInstance().setThirdPlatform("fb");
        String timeStamp = ActivityUtils.getTimestamp();
        String appId = SdkInformation.getInstance().getConfigDataMap().getStringData("FACEBOOK_APP_ID");
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String salt = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");

        String sign = appId + businessToken + fbAccessToken + gameCode + timeStamp + salt;
        sign = EncryptUtils.encrypt(sign);

        Bundle data = new Bundle();
        data.putString("accessToken", fbAccessToken);
        data.putString("appId", appId);
        data.putString("businessToken", businessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerEndpoints.buildPassportUrl() + "facebook/sdk_login";

        DataCallback loginCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackError(String errorMsg) {//客户端，网络请求失败
                // Falls back to a cached Facebook login stored under the same userId, if there is
                // one.
                handleCallbackNetError(activity, UserType.FACEBOOK_TYPE, userId, 10001, errorMsg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject response) {//服务端，逻辑处理
                // userId is passed as businessToken, so it is what saveLoginCache records as the
                // unique id.
                handleLoginSuccess(activity, UserType.FACEBOOK_TYPE, userId, response, callback);
            }
        };

        NetworkClient.getInstance().request(activity, url, requestEntity, true,
                new LoginNetCallback(UserType.FACEBOOK_TYPE, loginCallback));
        trackRequestLoginStatus(UserType.FACEBOOK_TYPE);
    }

    @Override
    public void onGoogleLoginSuccess(Activity activity, String userId, String authCode, String idToken, boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {

        LogHelper.d(TAG, "requestServerForGoogle activity=" + activity
                + " userId=" + userId
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + callback);

        // Google login: signs over auth code, id token, game code, timestamp and secret key, in
        // that order, and caches under the Google userId.
        UserInfo.getInstance().setThirdPlatform("google");
        String timeStamp = ActivityUtils.getTimestamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String salt = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String sign = authCode + idToken + gameCode + timeStamp + salt;
        sign = EncryptUtils.encrypt(sign);

        Bundle data = new Bundle();
        data.putString("code", authCode);
        data.putString("idToken", idToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerEndpoints.buildPassportUrl() + "google/sdk_login";

        DataCallback loginCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {//客户端，网络请求失败
                // Falls back to a cached Google login stored under this userId when the request
                // fails on the client side.
                handleCallbackNetError(activity, UserType.GOOGLE_TYPE, userId, 10001, errorMsg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject response) {//服务端，逻辑处理
                handleLoginSuccess(activity, UserType.GOOGLE_TYPE, userId, response, callback);
            }
        };

        NetworkClient.getInstance().request(activity, url, requestEntity, true, new LoginNetCallback(UserType.GOOGLE_TYPE, loginCallback));
        trackRequestLoginStatus(UserType.GOOGLE_TYPE);
    }

    @Override
    public void onTwitterLoginSuccess(Activity activity, String userId, String userName, String authToken, String authSecret, boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {

        LogHelper.d(TAG, "requestServerForTwitter activity=" + activity
                + " userId=" + userId
                + " userName=" + userName
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + callback);

        // Twitter login: signs over auth token, auth secret, game code, timestamp and secret key.
        // userName is only logged and is not sent.
        UserInfo.getInstance().setThirdPlatform("tw");
        String timeStamp = ActivityUtils.getTimestamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String salt = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");

        String sign = authToken + authSecret + gameCode + timeStamp + salt;
        sign = EncryptUtils.encrypt(sign);

        Bundle data = new Bundle();
        data.putString("timeStamp", timeStamp);
        data.putString("authToken", authToken);
        data.putString("authSecret", authSecret);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(data);


        String url = ServerEndpoints.buildPassportUrl() + "twitter/sdk_login";

        DataCallback loginCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {//客户端，网络请求失败
                // Falls back to a cached Twitter login stored under this userId when the request
                // fails on the client side.
                handleCallbackNetError(activity, UserType.TWITTER_TYPE, userId, 10001, errorMsg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject response) {//服务端，逻辑处理
                handleLoginSuccess(activity, UserType.TWITTER_TYPE, userId, response, callback);
            }
        };

        NetworkClient.getInstance().request(activity, url, requestEntity, true, new LoginNetCallback(UserType.TWITTER_TYPE, loginCallback));
        trackRequestLoginStatus(UserType.TWITTER_TYPE);
    }

    @Override
    protected void onLineLoginSuccess(Activity activity, String userId, String accessToken, boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {

        LogHelper.d(TAG, "requestServerForLine activity=" + activity
                + " userId=" + userId
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + callback);

        // Line login: the sign covers only the access token plus game code, timestamp and secret
        // key, and the userId is the cache key.
        UserInfo.getInstance().setThirdPlatform("line");
        String timeStamp = ActivityUtils.getTimestamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String salt = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String sign = accessToken + gameCode + timeStamp + salt;
        sign = EncryptUtils.encrypt(sign);

        Bundle data = new Bundle();
        data.putString("accessToken", accessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerEndpoints.buildPassportUrl() + "line/sdk_login";

        DataCallback loginCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackError(String errorMsg) {//客户端，网络请求失败
                // Falls back to a cached Line login stored under this userId when the request
                // fails on the client side.
                handleCallbackNetError(activity, UserType.LINE_TYPE, userId, 10001, errorMsg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject response) {//服务端，逻辑处理
                handleLoginSuccess(activity, UserType.LINE_TYPE, userId, response, callback);
            }
        };

        NetworkClient.getInstance().request(activity, url, requestEntity, true, new LoginNetCallback(UserType.LINE_TYPE, loginCallback));
        trackRequestLoginStatus(UserType.LINE_TYPE);
    }

    @Override
    protected void onNaverLoginSuccess(Activity activity, String accessToken, boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {

        LogHelper.d(TAG, "requestServerForNaver activity=" + activity
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + callback);

        // Naver login has no user id parameter, so both the cache lookup on failure and the cache
        // save on success use an empty unique id.
        UserInfo.getInstance().setThirdPlatform("naver");
        String timeStamp = ActivityUtils.getTimestamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String salt = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String sign = accessToken + gameCode + timeStamp + salt;
        sign = EncryptUtils.encrypt(sign);

        Bundle data = new Bundle();
        data.putString("accessToken", accessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerEndpoints.buildPassportUrl() + "naver/sdk_login";

        DataCallback loginCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackError(String errorMsg) {//客户端，网络请求失败
                // Falls back to a cached Naver login, looked up with the empty unique id.
                handleCallbackNetError(activity, UserType.NAVER_TYPE, "", 10001, errorMsg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject response) {//服务端，逻辑处理
                handleLoginSuccess(activity, UserType.NAVER_TYPE, "", response, callback);
            }
        };

        NetworkClient.getInstance().request(activity, url, requestEntity, true, new LoginNetCallback(UserType.NAVER_TYPE, loginCallback));
        trackRequestLoginStatus(UserType.NAVER_TYPE);
    }

    @Override
    protected void onHuaweiLoginSuccess(final Activity activity, String ts, final String userId, String playerLevel, String playerSign, boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForHuawei activity=" + activity
                + " ts=" + ts
                + " playerId=" + userId
                + " playerLevel=" + playerLevel
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + callback);

        // Huawei login: the sign covers app id, ts, player id, player level, player sign, game
        // code, timestamp and secret key, in that order.
        UserInfo.getInstance().setThirdPlatform("huawei");
        final String timeStamp = ActivityUtils.getTimestamp();
        final String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String salt = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        // The app id comes from the user bundle's Huawei client app id entry rather than the game
        // config map.
        String huaweiConfig = SdkInformation.getInstance().getUserBundle().getStringData("com.huawei.hms.client.appid");
        String appId = null;
        try {
            // 去掉配置值的前6个字符
            appId = huaweiConfig.substring(6);
        } catch (Exception e) {
            // If the substring fails, for example because the config value is null or has fewer
            // than six characters, appId stays null. String concatenation then puts the text
            // "null" into the sign, and a null value goes into the bundle.
            e.printStackTrace();
            LogHelper.e(TAG, "original text:" + huaweiConfig + " huaweiConfig.subString exception:" + e.getMessage());
        }
        String sign = appId + ts + userId + playerLevel + playerSign + gameCode + timeStamp + salt;
        sign = EncryptUtils.encrypt(sign);

        Bundle data = new Bundle();
        data.putString("appId", appId);
        data.putString("ts", ts);
        data.putString("playerId", userId);
        data.putString("playerLevel", playerLevel);
        data.putString("playerSign", playerSign);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerEndpoints.buildPassportUrl() + "hw_login/sdk_login";

        DataCallback loginCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackError(String errorMsg) {
                // Unlike the other types, a network failure goes straight to onError with code
                // 10001, so no login-cache fallback is tried for Huawei.
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject response) {
                // Success still goes through the common handler and is cached under the Huawei
                // player id.
                handleLoginSuccess(activity, UserType.HUAWEI_TYPE, userId, response, callback);
            }
        };

        // Sends the request; unlike the other flows, no request-status tracking call follows it.
        NetworkClient.getInstance().request(activity, url, requestEntity, true, new LoginNetCallback(UserType.HUAWEI_TYPE, loginCallback));

    }

    /**
     * Entry point that routes a login request by user type. Types that need a platform SDK go
     * through login(...) in the base class; the others build requests here.
     */
    public void doLoginAction(Activity activity, UserType userType, DataBundle bundle, RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "doLoginAction activity=" + activity
                + " loginType=" + userType
                + " dataBundle=" + bundle
                + " callback=" + callback);
        // With no network connection, no request is attempted; the flow goes straight to the
        // net-error handler with an empty unique id. A cached login for that type can therefore
        // only be found if it was stored under an empty id.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            handleCallbackNetError(activity, userType, "", 10001, ResourceUtils.getString(activity, "g1_network_error_notice"), callback);
            return;
        }

        switch (userType) {
            case NORMAL_TYPE:
                normalLogin(activity, bundle, callback);
                break;
            case ANYNOMOUS_TYPE:
                directLogin(activity, callback);
                break;
            case FACEBOOK_TYPE:
                // Only Facebook receives the caller's bundle data; a null bundle becomes an empty
                // Bundle, so login always gets a non-null Bundle.
                Bundle data = (bundle == null) ? new Bundle() : bundle.getData();
                trackThirdAuthStatus(userType);
                login(activity, userType, data, callback);
                break;
            // Huawei skips the third-party auth tracking that the other platform types record
            // before calling login.
            case HUAWEI_TYPE:
                login(activity, userType, callback);
                break;
            case GOOGLE_TYPE:
                trackThirdAuthStatus(userType);
                login(activity, userType, callback);

                break;
            case TWITTER_TYPE:
                trackThirdAuthStatus(userType);
                login(activity, userType, callback);
                break;
            case LINE_TYPE:
                trackThirdAuthStatus(userType);
                login(activity, userType, callback);
                break;
            case NAVER_TYPE:
                trackThirdAuthStatus(userType);
                login(activity, userType, callback);
                break;
            case MIGRATE_CODE:
                migrateCodeLogin(activity, bundle, callback);
                break;
            // Types with no case, such as NULL_TYPE, do nothing and never invoke the callback.
            default:
                break;
        }
    }

    /**
     * 处理登录时的错误码
     */
    protected void handleLoginErrorCode(final Activity activity, UserType userType, final RequestCallback<Map<String, String>> callback) {
        // Fallback for a social login that the server rejected: the caller's callback receives the
        // result of a new anonymous login, while the platform session is logged out separately.
        LogHelper.d(TAG, "handleLoginErrorCode1 activity=" + activity
                + " userType=" + userType
                + " callback=" + callback);
        directLogin(activity, callback);

        // The logout outcome is ignored through no-op callbacks; only the anonymous login result
        // reaches the caller.
        platformLogout(activity, userType, new RequestCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int errorCode, Map<String, String> response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 清除登陆后的一些状态
     */
    protected void clearLoginState(Context context) {
        // Clears the in-memory user objects first, then the persisted state. Auto-login is
        // disabled and the stored user type is reset to NULL_TYPE, so the next launch does not
        // restore this session.
        UserInfo.getInstance().clearUserInfo();
        GlobalUserInfo.getInstance().clear();
        GlobalLoginDao.getInstance().clearRealtimeStorage(context);
        GlobalLoginDao.getInstance().setAutoLogon(context, false);
        GlobalLoginDao.getInstance().setUserType(context, UserType.NULL_TYPE);
    }

    /**
     * Flattens the server's user data into the map returned to the caller, with result code 1.
     * userInfo must be non-null.
     */
    protected void notifyLoginSuccess(Activity activity, UserType userType, String retMsg, JSONObject userInfo, RequestCallback<Map<String, String>> callback) {
        // userInfo 解析
        Map<String, String> loginParams = new HashMap<String, String>();
        // optString returns an empty string for a missing key, so every key below is always
        // present in the map, with "" where the server sent nothing.
        String UID = userInfo.optString("UID");
        String TIMESTAMP = userInfo.optString("TIMESTAMP");
        String LOGIN_ACCOUNT = userInfo.optString("LOGIN_ACCOUNT");
        String GAME_TOKEN = userInfo.optString("GAME_TOKEN");
        String LOGIN_TOKEN = userInfo.optString("LOGIN_TOKEN");
        String SID = userInfo.optString("SID");
        String PID = userInfo.optString("PID");
        String NEED_COMPLETE = userInfo.optString("NEED_COMPLETE");
        String REMARK = userInfo.optString("REMARK");
        String IS_UPGRADE = userInfo.optString("IS_UPGRADE");
        String UPGRADE_NAME = userInfo.optString("UPGRADE_NAME");

        // userInfo 组装
        loginParams.put("USER_TYPE", userType.toString());
        loginParams.put("UID", UID);
        loginParams.put("msg", retMsg);
        loginParams.put("TIMESTAMP", TIMESTAMP);
        loginParams.put("LOGIN_ACCOUNT", LOGIN_ACCOUNT);
        loginParams.put("GAME_TOKEN", GAME_TOKEN);
        loginParams.put("LOGIN_TOKEN", LOGIN_TOKEN);
        loginParams.put("SID", SID);
        loginParams.put("PID", PID);
        loginParams.put("NEED_COMPLETE", NEED_COMPLETE);
        loginParams.put("REMARK", REMARK);
        loginParams.put("IS_UPGRADE", IS_UPGRADE);
        loginParams.put("UPGRADE_NAME", UPGRADE_NAME);

        callback.onSuccess(1, loginParams);
    }

    /**
     * Server error code "89" for Twitter re-runs the platform step and then a full Twitter login
     * with the same callback; any other code fails with code 0 and the server message.
     */
    protected void handleTwitterRequestFailed(Activity activity, String code, String errorMsg, RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleTwitterRequestFailed activity=" + activity
                + " errorCode=" + code
                + " msg=" + errorMsg
                + " callback=" + callback);
        if (TWITTER_ERROR_CODE.equals(code)) {
            UserType userType = UserType.TWITTER_TYPE;
            // Called with a null callback, so its outcome is not reported to anyone; the login
            // call that follows is what answers the caller.
            requestThirdPartyAuth(activity, userType, null);
            login(activity, userType, callback);

        } else {
            callback.onFailure(0, errorMsg);
        }

    }

    /**
     * 是否登录平台
     */
    public boolean isPlatformLoggedIn(Context context) {
        // Answers from the locally stored logon status only; no server call is made.
        return GlobalLoginDao.getInstance().isLogonStatus(context);
    }

    /**
     * 平台登出
     *
     * @param context
     * @param userType 用户类型
     * @param callback
     */
    public void platformLogout(final Context context, UserType userType, final RequestCallback<Map<String, String>> callback) {
        // The context is cast to Activity, so callers must pass an Activity. Facebook, Naver,
        // Huawei, Twitter and unhandled types report success with an empty map straight away.
        // Google and Line leave reporting to requestThirdPartyAuth, which receives the callback.
        LogHelper.d(TAG, "platformLogout context=" + context
                + " userType=" + userType
                + " callback=" + callback);

        Map<String, String> dataMap = new HashMap<String, String>();
        final Activity activity = (Activity) context;
        switch (userType) {
            case FACEBOOK_TYPE:
                requestThirdPartyAuth(activity, userType, callback);
                // A null callback is accepted in every branch here.
                if (callback != null) {
                    callback.onSuccess(1, dataMap);
                }
                break;
            // No immediate onSuccess here; the callback is only reached through
            // requestThirdPartyAuth.
            case GOOGLE_TYPE:
                requestThirdPartyAuth(activity, userType, callback);
                break;
            case LINE_TYPE:
                requestThirdPartyAuth(activity, userType, callback);
                break;
            case NAVER_TYPE:
                requestThirdPartyAuth(activity, userType, callback);
                if (callback != null) {
                    callback.onSuccess(1, dataMap);
                }
                break;
            case HUAWEI_TYPE:
                requestThirdPartyAuth(activity, userType, callback);
                if (callback != null) {
                    callback.onSuccess(1, dataMap);
                }
                break;
            case TWITTER_TYPE:
                requestThirdPartyAuth(activity, userType, callback);
                if (callback != null) {
                    callback.onSuccess(1, dataMap);
                }
                break;
            // Types with no platform session, such as anonymous or normal, just report success
            // with an empty map.
            default:
                if (callback != null) {
                    callback.onSuccess(1, dataMap);
                }

                break;
        }
    }

    /**
     * 用户登出
     *
     * @param context
     * @param userType 用户类型
     * @param callback
     */
    public void logout(Context context, UserType userType, final RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "logout context=" + context
                + " userType=" + userType
                + " callback=" + callback);
        // Local state is cleared before the platform logout, so it is gone even if the platform
        // step later fails.
        clearLoginState(context);
        platformLogout(context, userType, callback);
    }


    /**
     * 显示透明窗口，触摸后弹出完善用户信息提示框
     */
    private static void showTransparentView(final Activity activity) {
        // Any touch on the full-screen transparent dialog counts as a request to see the prompt:
        // it opens the tip dialog and dismisses itself. Closing the tip dialog creates a new one
        // of these, so the two alternate.
        FullScreenTouchDialog transparentView = new FullScreenTouchDialog(activity, new FullScreenTouchDialog.TouchListener() {
            @Override
            public void onTouch(Dialog dialog) {
                //触摸表面视为用户想要查看该对话框
                GlobalBaseLoginManager.showUserInfoTipDialog(activity);
                dialog.dismiss();
            }
        });
        transparentView.show();
        // Tracked each time the transparent view is shown.
        RiverDataMonitor.getInstance().trackEvent(EVENT_SHOW_TRANSPARENT_VIEW, new HashMap<>());
    }

    /**
     * Migrate-code login: the bundle must be non-null and supply the code and password. The
     * request is tied to this device's advertising id.
     */
    protected void migrateCodeLogin(final Activity activity, DataBundle bundle, final RequestCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "migrateCodeLogin activity=" + activity
                + " bundle=" + bundle
                + " callback=" + loginCallback);
        String code = bundle.getStringData(KEY_MIGRATE_CODE);
        String password = bundle.getStringData(KEY_MIGRATE_CODE_PWD);
        UserInfo.getInstance().setThirdPlatform("migrate_code");
        String timeStamp = ActivityUtils.getTimestamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String salt = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        // If no advertising id is held in SdkInformation, the id stored by GlobalLoginDao is used
        // instead; AdvertisingIdHelper is not queried here.
        String advertisingId = SdkInformation.getInstance().getAdvertisingId();
        if (StringUtils.isEmpty(advertisingId)) {
            advertisingId = GlobalLoginDao.getInstance().getGpid(activity);
        }
        // The sign covers code, advertising id, game code, timestamp and secret key; the password
        // is sent as "pw" but is not part of the sign.
        String sign = code + advertisingId + gameCode + timeStamp + salt;
        sign = EncryptUtils.encrypt(sign);

        Bundle data = new Bundle();
        data.putString("timeStamp", timeStamp);
        data.putString("code", code);
        data.putString("pw", password);
        data.putString("loginId", advertisingId);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerEndpoints.buildPassportUrl() + "migrate_code";
        DataCallback migrateCodeCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackError(String errorMsg) {
                // The net-error handler sends MIGRATE_CODE straight to onError, so this failure
                // never uses the login cache.
                handleCallbackNetError(activity, UserType.MIGRATE_CODE, "", 10001, errorMsg, loginCallback);
            }

            @Override
            public void callbackSuccess(JSONObject response) {

                // Success goes through a dedicated handler that records the first migrate-code
                // login before the shared success handling.
                handleMigrateCodeLoginSuccess(activity, response, loginCallback);
            }
        };

        // Sends the request; no request-status tracking follows it here.
        NetworkClient.getInstance().request(activity, url, requestEntity, true, new LoginNetCallback(UserType.MIGRATE_CODE, migrateCodeCallback));
    }

    /**
     * 迁移码登录成功回调
     */
    protected void handleMigrateCodeLoginSuccess(Activity activity, JSONObject response, RequestCallback<Map<String, String>> loginCallback) {
        LogHelper.i(TAG, " handleMgCodeLoginCallbackSucc  result = " + StringUtils.format(response));
        // A null response skips the flag but still reaches handleLoginSuccess. When result is 1,
        // the first migrate-code login flag is set before the shared success path runs.
        if (response != null) {
            int result = response.optInt("result");
            if (result == 1) {
                GlobalLoginDao.getInstance().setFirstMigrateCodeLogin(activity, true);
            }
        }
        // An empty businessToken, and saveLoginCache stores the entry under ANYNOMOUS_TYPE rather
        // than MIGRATE_CODE.
        handleLoginSuccess(activity, UserType.MIGRATE_CODE, "", response, loginCallback);
    }

    /**
     * 登录成功回调
     */
    protected void handleLoginSuccess(Activity activity, UserType userType, String businessToken, JSONObject response, RequestCallback<Map<String, String>> callback) {
        // Live server responses always pass isFromCache=false, so a fresh success is written to
        // the login cache.
        handleCallbackSuccess(activity, userType, businessToken, response, false, callback);
    }

    /**
     * @param userType      登录类型
     * @param businessToken 登录唯一标识
     * @param response      请求成功的结果
     * @param isFromCache   是否是从缓存中恢复的数据
     * @param callback      回调接口
     */
    private void handleCallbackSuccess(Activity activity, UserType userType, String businessToken, JSONObject response, boolean isFromCache, RequestCallback<Map<String, String>> callback) {
        // Shared end point for live and cached responses. A null response does nothing, and the
        // callback is never invoked in that case.
        LogHelper.i(TAG, " handleCallbackSuccess userType = " + userType + " result = " + StringUtils.format(response));
        Context context = activity.getApplicationContext();
        // userinfo 解析
        if (response != null) {
            // result 1 means success; for example {"result":1,"msg":"ok","data":{...}} saves state
            // and notifies, while any other result clears this type's cache and goes to failure
            // routing.
            int result = response.optInt("result");
            String retMsg = response.optString("msg");
            JSONObject userInfo = response.optJSONObject("data");
            if (result == 1) {//登录注册成功
                // 保存用户信息
                GlobalLoginDao.getInstance().updateUserProfile(context, userType, userInfo);
                // 保存登录状态
                GlobalLoginDao.getInstance().saveLogin(context, "", "", userType);
                // 用户在第三方平台上的绑定信息同步到本地
                GlobalLoginDao.getInstance().saveBindInfo(context, userType, userInfo);
                //首次登陆成功上报首次注册事件
                if ("1".equals(userInfo.optString("FIRST_PLAY"))) {
                    RiverDataMonitor.getInstance().trackSDKRegister(userType);
                }
                //如果是来自缓存的数据就不进行再次进行缓存
                if (!isFromCache) {
                    //存储登录缓存信息
                    saveLoginCache(context, userType, businessToken, response);
                }
                notifyLoginSuccess(activity, userType, retMsg, userInfo, callback);
            } else {
                //登录失败，清理登录缓存
                clearLoginCache(context, userType);
                handleLoginFailed(activity, userType, false, result, retMsg, userInfo, callback);
            }
        }
    }

    /**
     * 保存登录缓存数据
     *
     * @param loginType     登录类型
     * @param businessToken 登录唯一标识
     * @param loginResult   保存的登录数据
     */
    protected void saveLoginCache(Context context, UserType loginType, String businessToken, JSONObject loginResult) {
        //是否打开了登录缓存功能
        boolean useCache = SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.OpenLoginCache", true);
        if (!useCache) {
            LogHelper.d(TAG, "saveLoginCache use cache not open!!");
            return;
        }
        // MIGRATE_CODE entries are stored under ANYNOMOUS_TYPE.
        if (loginType == UserType.MIGRATE_CODE) {//迁移码登录视为匿名登录进行处理
            loginType = UserType.ANYNOMOUS_TYPE;
        }
        // The entry keys the full raw response by login type and unique id, so a later replay can
        // rebuild the whole success path.
        LoginCache loginCache = new LoginCache.LoginCacheBuilder()
                .setLoginType(loginType)//设置登录类型
                .setLoginUniqueId(businessToken)//设置登录唯一标识
                .setLoginResult(loginResult)//设置登录成功的数据
                .build();
        LoginCacheManager.saveLoginCache(context, loginCache);
    }

    /**
     * 清理登录缓存数据
     *
     * @param context
     * @param loginType
     */
    protected void clearLoginCache(Context context, UserType loginType) {
        // Clears cached login data for the given type only.
        LoginCacheManager.clearLoginCache(context, loginType);
    }

    /**
     * 客户端出现网络异常时在SDK层的统一处理逻辑。
     * 1：本地有缓存，就使用缓存数据完成登录
     * 2：本地没有缓存，就吐出异常错误提示
     */
    protected void handleCallbackNetError(Activity activity, UserType loginType, String businessToken, int errorCode, String errorMsg, RequestCallback<Map<String, String>> callback) {
        // Used for client-side failures. Disabled caching and migrate-code logins report the error
        // unchanged; every other type first looks for a valid cache entry matching the type and
        // unique id.
        LogHelper.d(TAG, "handleCallbackNetError activity=" + activity
                + " type=" + loginType
                + " uniqueId=" + businessToken
                + " errorCode=" + errorCode
                + " errorMsg=" + errorMsg
                + " callback=" + callback);

        //是否打开了登录缓存功能
        boolean useCache = SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.OpenLoginCache", true);

        if (!useCache) {
            LogHelper.d(TAG, "handleCallbackNetError use cache not open!!");
            //没有打开使用缓存机制的开关则走正常的错误处理逻辑
            callback.onError(errorCode, errorMsg);
            return;
        }

        // Checked after the cache switch, so migrate-code errors pass through unchanged whatever
        // that setting is.
        if (loginType == UserType.MIGRATE_CODE) {//迁移码登录不走登录缓存机制
            callback.onError(errorCode, errorMsg);
            return;
        }

        //获取可用的登录缓存数据
        LoginCache loginCache = LoginCacheManager.getValidLoginCache(activity.getApplicationContext(), loginType, businessToken);
        // On a cache hit, the caller receives onSuccess built from the stored response instead of
        // onError. The entry's own login type is used, and isFromCache is true, so the entry is
        // not re-saved.
        if (loginCache != null) {
            LogHelper.d(TAG, "use cache:" + StringUtils.format(loginCache));
            handleCallbackSuccess(activity, loginCache.getLoginType(), businessToken, loginCache.getLoginResult(), true, callback);
            //上报使用了登录缓存数据
            LoginCacheManager.reportCacheUsage(loginType, errorMsg, loginCache);
        } else {//没有缓存数据，走正常的错误处理逻辑
            callback.onError(errorCode, errorMsg);
        }
    }

    /**
     * 登录失败回调（含登录和注册的失败）
     */
    protected void handleLoginFailed(Activity activity, UserType userType, boolean fromRegister, int result, String retMsg, JSONObject userInfo, RequestCallback<Map<String, String>> callback) {
        // Records the failure, wraps the callback so popup details reach the caller, then picks
        // one branch: anonymous fallback, Twitter retry, Facebook retry, or plain failure.
        LogHelper.d(TAG, "loginFailedCallback activity=" + activity
                + " type=" + userType
                + " isRegister=" + (fromRegister ? 1 : 0)
                + " code=" + result
                + " msg=" + retMsg
                + " data=" + userInfo
                + " callback=" + callback);

        // Both tracking paths use the fixed code 10002, whatever result the server returned.
        if (fromRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10002, retMsg);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10002, retMsg);
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "request_login_api", 10002, retMsg);
        }

        //组装弹窗信息的callback
        RequestCallback<Map<String, String>> popupCallback = createPopupCallback(result, retMsg, userInfo, callback);

        if (userInfo != null) {
            String errorCode = userInfo.optString("ERROR_CODE");
            //如果是一个其中一个社交平台登录，需要清理掉sdk的登录态
            if ("1".equals(errorCode) && LoginManager2.isSocialType(userType)) {
                //匿名登录并登出第三方平台
                handleLoginErrorCode(activity, userType, popupCallback);
            } else if (userType == UserType.TWITTER_TYPE) {
                //处理twitter登录
                handleTwitterRequestFailed(activity, errorCode, retMsg, popupCallback);
            } else if (userType == UserType.FACEBOOK_TYPE) {
                //处理facebook登录
                handleFacebookRequestFailed(activity, errorCode, retMsg, popupCallback);
            } else {
                // Only a NORMAL_TYPE login rejected with result -900209 triggers the
                // too-many-failures check, which runs before the failure is reported.
                if (result == ERROR_CODE_CLEAR_LOGIN && userType == UserType.NORMAL_TYPE) {
                    GlobalLoginManager2.getInstance().checkLoginFailTooMany(activity);
                }
                popupCallback.onFailure(0, retMsg);
            }
        } else {
            // Without user data there is no ERROR_CODE to route on, so every type fails directly;
            // the popup callback then passes the plain server message.
            popupCallback.onFailure(0, retMsg);
        }
    }

    /**
     * 创建弹窗信息的callback
     */
    protected RequestCallback createPopupCallback(final int result, final String retMsg, final JSONObject userInfo, final RequestCallback<Map<String, String>> callback) {
        // onError and onSuccess pass straight through to the caller. onFailure ignores its
        // arguments and uses the captured server result and message.
        return new RequestCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                // With user data, the message becomes JSON text holding NEED_POPUP, POPUP_BTN_URL,
                // POPUP_BTN_TEXT and msg. For example, result -5 and message "bad" give
                // onFailure(-5, text with NEED_POPUP set to whatever the server sent, empty button
                // fields when absent, and msg "bad").
                if (userInfo != null) {
                    String popupType = userInfo.optString("NEED_POPUP");
                    String popupURL = userInfo.optString("POPUP_BTN_URL");
                    String popupMsg = userInfo.optString("POPUP_BTN_TEXT");
                    JSONObject userObj = new JSONObject();
                    try {
                        userObj.put("NEED_POPUP", popupType);
                        userObj.put("POPUP_BTN_URL", popupURL);
                        userObj.put("POPUP_BTN_TEXT", popupMsg);
                        userObj.put("msg", retMsg);
                        callback.onFailure(result, userObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(result, retMsg);
                    }
                } else {
                    callback.onFailure(result, retMsg);
                }
            }

            @Override
            public void onSuccess(int result, Map<String, String> response) {
                callback.onSuccess(result, response);
            }
        };
    }

    protected void handleFacebookRequestFailed(final Activity activity, String code, String errorMsg, final RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleFacebookRequestFailed activity=" + activity
                + " errorCode=" + code
                + " msg=" + errorMsg
                + " callback=" + callback);
        // Error code "190" logs out of Facebook and then starts a new Facebook login with the same
        // callback; any other code fails with code 0.
        if (FACEBOOK_ERROR_CODE.equals(code)) {
            platformLogout(activity, UserType.FACEBOOK_TYPE, new RequestCallback<Map<String, String>>() {
                @Override
                public void onSuccess(int errorCode, Map<String, String> response) {

                    // platformLogout reports success for Facebook straight away, so the new login
                    // starts right after the logout request is made.
                    login(activity, UserType.FACEBOOK_TYPE, callback);

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    callback.onFailure(errorCode, errorMsg);
                }
            });
        } else {
            callback.onFailure(0, errorMsg);
        }
    }
}
