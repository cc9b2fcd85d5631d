/*
 * Drives third-party sign-in on Android. Each platform's request*Auth method checks whether
 * PlatformInfo already holds that platform's config and loads it from resources or SDK config on
 * first use. It then starts an AuthAction through startPlatformAuth, wrapped in a
 * LoginAuthListener that tracks failures. loginWithType and the loginWith* methods read the result
 * bundle and hand its fields to protected on*LoginSuccess hooks for subclasses, while
 * requestThirdPartyAuth reports only a bare success. Activity results must be forwarded through
 * onActivityResult for the running AuthAction to see them, and dispose releases it.
 */
package com.lanrato.riversdk.core.loginbridge.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.common.utils.ConfigBundleUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.action.AuthAction;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.loginbridge.LoginAuthListener;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.dao.CustomEventReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager2 {

    private final static String TAG = "LoginManager";

    /**
     * The value 1 is the authType passed by requestThirdPartyAuth and the request*Login helpers,
     * while the loginWith* methods pass 0. Each value goes unchanged to
     * AuthAction.authorizeWithExtra.
     */
    public final static int AUTH_TYPE_INTERACTIVE = 1;

    public final static int AUTH_TYPE_SILENT = 2;

    /**
     * third login type key facebook
     */
    public static final String FACEBOOK_KEY = "facebook";

    /**
     * third login type key google
     */
    public static final String GOOGLE_KEY = "google";

    /**
     * third login type key twitter
     */
    public static final String TWITTER_KEY = "twitter";

    /**
     * third login type key line
     */
    public static final String LINE_KEY = "line";

    /**
     * third login type key naver
     */
    public static final String NAVER_KEY = "naver";

    /**
     * third login type key riversdk (direct login with RiverSDK)
     */
    public final static String DIRECT_LOGIN_KEY = "dirlogin";

    public static final String HUAWEI_KEY = "huawei";

    public static final String LOGIN_KEY = "login";

    public static final String REGISTER_KEY = "register";

    public static final String MIGRATE_CODE_KEY = "migrate_code";

    public static final String AUTO_LOGIN_KEY = "auto_login";

    /**
     * Instance handle on the AuthAction this manager last started. onActivityResult and dispose
     * act on it.
     */
    private AuthAction authManager;
    // 最近发起的平台授权：登录与绑定共用各平台的授权处理，结果只交给它一次
    private static AuthAction startedAuth;




    /**
     * Delegates to the UserInfo singleton, so the result reflects shared session state rather than
     * anything held by this manager.
     */
    public static boolean isLoggedIn() {
        return UserInfo.getInstance().isLoggedIn();
    }



    /**
     * Request huawei auth, configuring the app id first if needed
     */
    private void requestHuaweiAuth(Activity activity, final int authType, final AuthCallback<Bundle> listener) {
        Map<PlatformInfo.Platform, PlatformInfo.PlatformConfig>  configs = PlatformInfo.appConfigs;
        // PlatformInfo.appConfigs is static. Once a platform is configured, later requests from
        // any manager skip the lookup and go straight to requestPlatformAuth.
        if(!configs.get(PlatformInfo.Platform.HUAWEI).isConfigured()) {
            String appId = null;
            // The bundle value is expected to start with the six-character prefix appid=, which
            // substring strips; for example, appid=12345 gives 12345. A null or shorter value
            // throws, the exception is logged, and appId stays null.
            String huaweiConfig = SdkInformation.getInstance().getUserBundle().getStringData("com.huawei.hms.client.appid");
            try {
                appId = huaweiConfig.substring("appid=".length());
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "original text:" + huaweiConfig + " huaweiConfig.subString exception:" + e.getMessage());
            }

            // A null or empty id fails the listener with code 0 and leaves Huawei unconfigured, so
            // the next request retries the lookup.
            if(StringUtils.isNotEmpty(appId)) {
                PlatformInfo.enableHuawei(appId);
                requestPlatformAuth(activity, PlatformInfo.Platform.HUAWEI, authType, listener);
            } else {
                LogHelper.e(TAG, "requestAuthHuaweiApi the params is empty!");
                if (listener != null) {
                    listener.onFailure(0, "the params is empty!");
                }
            }
        } else {
            requestPlatformAuth(activity, PlatformInfo.Platform.HUAWEI, authType, listener);
        }
    }

    /**
     * Request line auth, configuring the channel id first if needed
     */
    private void requestLineAuth(Activity activity, final int authType, final AuthCallback<Bundle> listener) {
        if (!PlatformInfo.appConfigs.get(PlatformInfo.Platform.LINE).isConfigured()) {
            final String lineChannelId = ResourceUtils.getString(activity, "riversdk_line_channel_id");
            LogHelper.i(TAG, "requestAuthLineApi lineChannelId=" + lineChannelId);
            // The channel id comes from the app's string resources. If it is empty, the listener
            // gets onFailure with code 0 and no auth is started.
            if (StringUtils.isNotEmpty(lineChannelId)) {
                PlatformInfo.setLineChannelId(lineChannelId);
                requestPlatformAuth(activity, PlatformInfo.Platform.LINE, authType, listener);
            } else {
                LogHelper.w(TAG, "requestAuthLineApi lineChannelId is empty!!!!");
                listener.onFailure(0, "the params is empty!");
            }
        } else {
            requestPlatformAuth(activity, PlatformInfo.Platform.LINE, authType, listener);
        }
    }


    /**
     * Request naver auth, configuring the client first if needed
     */
    private void requestNaverAuth(Activity activity, final int authType, final AuthCallback<Bundle> listener) {
        if (!PlatformInfo.appConfigs.get(PlatformInfo.Platform.NAVER).isConfigured()) {
            final String cafeId = ResourceUtils.getString(activity, "riversdk_naver_cafeId");
            final String clientId = ResourceUtils.getString(activity, "riversdk_naver_clientId");
            final String clientSecret = ResourceUtils.getString(activity, "riversdk_naver_clientSecret");
            LogHelper.i(TAG, "requestAuthNaverApi cafeId=" + cafeId);
            LogHelper.i(TAG, "requestAuthNaverApi clientId=" + clientId);
            LogHelper.i(TAG, "requestAuthNaverApi clientSecret is " + (StringUtils.isNotEmpty(clientSecret) ? "set" : "empty"));
            // All three Naver values must be non-empty. The client secret is logged only as set or
            // empty.
            if (StringUtils.isNotEmpty(clientId)
                    && StringUtils.isNotEmpty(cafeId)
                    && StringUtils.isNotEmpty(clientSecret)) {
                // The package name of the application context completes the Naver config alongside
                // the three resource values.
                PlatformInfo.setNaverConfig(cafeId, clientId, clientSecret, AppInfoUtil.getPackageName(activity.getApplicationContext()));

                requestPlatformAuth(activity, PlatformInfo.Platform.NAVER, authType, listener);
            } else {
                LogHelper.e(TAG, "requestAuthNaverApi the params is empty!");
                if (listener != null) {
                    listener.onFailure(0, "the params is empty!");
                }
            }
        } else {
            requestPlatformAuth(activity, PlatformInfo.Platform.NAVER, authType, listener);
        }

    }

    /**
     * Request twitter auth, configuring the consumer keys first if needed
     */
    private void requestTwitterAuth(Activity activity, final int authType, final AuthCallback<Bundle> listener) {
        if (!PlatformInfo.appConfigs.get(PlatformInfo.Platform.TWITTER).isConfigured()) {
            final String consumerKey = ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_KEY");
            final String consumerSecret = ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_SECRET");
            LogHelper.i(TAG, "requestAuthTwitterApi consumerKey=" + consumerKey + " consumerSecret is " + (StringUtils.isNotEmpty(consumerSecret) ? "set" : "empty"));
            if (StringUtils.isNotEmpty(consumerKey) && StringUtils.isNotEmpty(consumerSecret)) {
                // RiverSDK.DebugMode from the config bundle sets the Twitter debug flag. When the
                // key has no value, the flag stays true.
                Object value = ConfigBundleUtils.getConfigValue(activity, "RiverSDK.DebugMode");
                boolean isDebugMode = true;
                if(value != null) {
                    isDebugMode = (Boolean) value;
                }
                PlatformInfo.setTwitterKeys(consumerKey, consumerSecret, isDebugMode );
                requestPlatformAuth(activity, PlatformInfo.Platform.TWITTER, authType, listener);
            } else {
                LogHelper.w(TAG, "requestAuthTwitterApi consumerKey or consumerSecret is empty!!!!");
                if (listener != null) {
                    listener.onFailure(0, "the params is empty!");
                }
            }
        } else {
            requestPlatformAuth(activity, PlatformInfo.Platform.TWITTER, authType, listener);
        }
    }

    /**
     * 判断登陆类型是facebook,twitter还是google方式登陆
     */
    public static boolean isSocialType(UserType thirdPartyPlatform) {
        // A null type returns false. Line, Naver and Huawei also return false, so only Facebook,
        // Twitter and Google count.
        if(thirdPartyPlatform != null) {
            return (UserType.FACEBOOK_TYPE == thirdPartyPlatform)
                    || (UserType.TWITTER_TYPE == thirdPartyPlatform)
                    || (UserType.GOOGLE_TYPE == thirdPartyPlatform);
        }
        return false;
    }

    /**
     * Report login error message and error code with customer event
     */
    public static void reportLoginError(Context context, int errorCode, String eventName, String message){
        LogHelper.i(TAG, context, errorCode, eventName, message);
        String userId = UserInfo.getInstance().getUserId();
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String packageName = SdkInformation.getInstance().getSdkChannel();
        // Seven fields are collected. The packageName key carries getSdkChannel's value, while
        // gameId and gameCode come from the PRODUCTID and GAMECODE config entries.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", message);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("userId", userId);
            jsonObject.put("gameId", gameId);
            jsonObject.put("gameCode", gameCode);
            jsonObject.put("packageName", packageName);
            jsonObject.put("loginAccount", loginAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomEventReporter.reportLoginFailed(context, eventName, jsonObject.toString());
    }



    /**
     * Request naver auth interactively
     */
    private void requestNaverLogin(Activity activity, final RequestCallback<Map<String, String>> callback) {
        final Context context = activity.getApplicationContext();

        // Interactive auth whose success passes code 1 and an empty map to the callback. No data
        // from the platform bundle is forwarded.
        requestNaverAuth(activity, AUTH_TYPE_INTERACTIVE, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                if (callback != null) {
                    Map<String, String> fbUserMap = new HashMap<String, String>();
                    callback.onSuccess(1, fbUserMap);
                }
            }

            @Override
            public void onCancel() {
                ResourceUtils.getString(context, "r1_user_cancel");
                // A cancel becomes onFailure with code -1 and the r1_user_cancel text, so the
                // callback sees it as a failure prefixed with [-1].
                this.onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel") );
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback != null) {
                    // The code is folded into the text. For example, onFailure(3, "timeout")
                    // reaches the callback as (3, "[3]timeout").
                    msg = "[" + errorCode + "]" + msg;
                    callback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorString, Map<String, String> map) {
                // onError drops the extra map and goes through onFailure, so it gains the same
                // prefix.
                this.onFailure(errorCode, errorString);
            }

        });
    }

    /**
     * Request line auth
     */
    private void loginWithLine(final Activity activity, final boolean isAutoLogin, final RequestCallback<Map<String, String>> callback){
        final Context context = activity.getApplicationContext();

        // Passes authType 0. On success, the bundle's accessToken and userId entries go to
        // onLineLoginSuccess, which does nothing unless a subclass overrides it.
        requestLineAuth(activity, 0, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                String lineToken = bundle.getString("accessToken");
                String lineUserId = bundle.getString("userId");

                LoginManager2.this.onLineLoginSuccess(activity, lineUserId, lineToken, isAutoLogin, callback);
            }

            @Override
            public void onCancel() {
                this.onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel") );
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failures reach the callback without the [code] prefix that requestLineLogin
                // adds.
                callback.onFailure(errorCode, msg);
            }

            @Override
            public void onError(int errorCode, String errorString, Map<String, String> map) {
                // Line keeps errors apart from failures and calls callback.onError, leaving out
                // the extra map.
                callback.onError(errorCode, errorString);
            }

        });
    }

    /**
     * Track the request_login_api login status
     */
    protected void trackRequestLoginStatus(UserType userType) {
        // Records the request_login_api stage with the user type's string form as its only
        // attribute.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userType", userType.toString());
        RiverDataMonitor.getInstance().trackLoginStatus("request_login_api", maps);
    }

    /**
     * Request Naver Auth
     */
    private void loginWithNaver(final Activity activity, final boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {
        final Context context = activity.getApplicationContext();

        requestNaverAuth(activity, 0, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                // Only the accessToken entry is read, so the Naver hook receives no user id.
                String accessToken = bundle.getString("accessToken");

                LoginManager2.this.onNaverLoginSuccess(activity, accessToken, isAutoLogin, callback);
            }

            @Override
            public void onCancel() {
                this.onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel") );
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }

            @Override
            public void onError(int errorCode, String errorString, Map<String, String> map) {
                // onError goes to callback.onError directly, as on the Line path.
                callback.onError(errorCode, errorString);
            }

        });
    }

    /**
     * Request twitter auth
     */
    private void loginWithTwitter(final Activity activity, final boolean isAutoLogin, final RequestCallback<Map<String, String>> callback){
        requestTwitterAuth(activity, 0, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                // Twitter uses its own bundle keys LOGIN_USERID, LOGIN_USERNAME, LOGIN_TOKEN and
                // LOGIN_SECRET. The last two reach onTwitterLoginSuccess as token and secret.
                String twUserId = bundle.getString("LOGIN_USERID");
                String twUserName = bundle.getString("LOGIN_USERNAME");
                String lineToken = bundle.getString("LOGIN_TOKEN");
                String lineSecret = bundle.getString("LOGIN_SECRET");

                LoginManager2.this.onTwitterLoginSuccess(activity, twUserId, twUserName, lineToken, lineSecret, isAutoLogin, callback);
            }

            @Override
            public void onCancel() {
                // The cancel text here is a fixed string rather than the r1_user_cancel resource
                // the other platforms read.
                this.onFailure(-1, "user cancel！");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Every failure reaches the callback with code 0, whatever errorCode the platform
                // gave. onError is funneled here as well.
                callback.onFailure(0, msg);
            }

            @Override
            public void onError(int errorCode, String errorString, Map<String, String> map) {
                this.onFailure(errorCode, errorString);
            }

        });
    }


    /**
     * Start interactive auth for the given platform; only Google and Line report back to the callback
     */
    protected void requestThirdPartyAuth(Activity activity, UserType thirdPartyPlatform, RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, activity, thirdPartyPlatform, callback);

        // Facebook, Twitter, Naver and Huawei start with a null listener, so LoginAuthListener
        // still tracks their failures but forwards nothing. A null thirdPartyPlatform makes the
        // enum switch throw NullPointerException.
        switch (thirdPartyPlatform) {
            case FACEBOOK_TYPE:
                requestFacebookAuth(activity, AUTH_TYPE_INTERACTIVE, new Bundle(), null);
                break;
            case TWITTER_TYPE:
                requestTwitterAuth(activity, AUTH_TYPE_INTERACTIVE, null);
                break;
            case LINE_TYPE:
                requestLineLogin(activity, callback);
                break;
            case NAVER_TYPE:
                requestNaverAuth(activity, AUTH_TYPE_INTERACTIVE, null);
                break;
            case GOOGLE_TYPE:
                requestGoogleLogin(activity, callback);
                break;
            case HUAWEI_TYPE:
                requestHuaweiAuth(activity, AUTH_TYPE_INTERACTIVE, null);
                break;
            // Any other type starts no auth and never calls the callback.
            default:
                break;
        }
    }

    /**
     * Request google auth
     */
    private void requestGoogleAuth(Activity activity, int authType, final AuthCallback<Bundle> listener) {
        if (!PlatformInfo.appConfigs.get(PlatformInfo.Platform.GOOGLEPLAY).isConfigured()) {
            final String serverClientId = ResourceUtils.getString(activity, "google_play_server_client_id");
            LogHelper.i(TAG, "requestAuthGoogleApi serverClientId=" + serverClientId);
            if (StringUtils.isNotEmpty(serverClientId)) {
                // The screen orientation is read from UserInfo and stored with the server client
                // id only while Google is not yet configured.
                int screenOrientation = UserInfo.getInstance().getScreenOrientation();
                PlatformInfo.setGooglePlayConfig(serverClientId, screenOrientation);
                requestPlatformAuth(activity, PlatformInfo.Platform.GOOGLEPLAY, authType, listener);
            } else {
                LogHelper.w(TAG, "requestAuthGoogleApi serverClientId is empty!!!!");
                listener.onFailure(0, "the params is empty!");
            }
        } else {
            requestPlatformAuth(activity, PlatformInfo.Platform.GOOGLEPLAY, authType, listener);
        }
    }

    /**
     * Request Facebook Auth
     */
    protected void requestFacebookAuth(final Activity activity, final int authType, final Bundle extra, final AuthCallback<Bundle> listener) {
        // Unlike the other platforms, Facebook calls startPlatformAuth directly so the caller's
        // extra bundle reaches AuthAction. Its app id comes from the FACEBOOK_APP_ID config entry
        // rather than string resources.
        Map<PlatformInfo.Platform, PlatformInfo.PlatformConfig>  configs = PlatformInfo.appConfigs;
        if (!configs.get(PlatformInfo.Platform.FACEBOOK).isConfigured()) {
            final String facebookAppId = SdkInformation.getInstance().getConfigDataMap().getStringData("FACEBOOK_APP_ID");
            LogHelper.i(TAG, "requestAuthFacebookApi facebookAppId=" + facebookAppId);
            if (StringUtils.isNotEmpty(facebookAppId)) {
                PlatformInfo.setFacebookAppId(facebookAppId);
                startPlatformAuth(activity, PlatformInfo.Platform.FACEBOOK, authType, extra, listener);
            } else {
                LogHelper.w(TAG, "requestAuthFacebookApi facebookAppId is empty!!!!");
                if (listener != null) {
                    listener.onFailure(0, "the params is empty!");
                }
            }
        } else {
            startPlatformAuth(activity, PlatformInfo.Platform.FACEBOOK, authType, extra, listener);
        }
    }

    /**
     * Request line auth interactively
     */
    private void requestLineLogin(Activity activity, final RequestCallback<Map<String, String>> callback) {
        final Context context = activity.getApplicationContext();

        // Follows the same pattern as requestNaverLogin and requestGoogleLogin: interactive auth,
        // success reported as code 1 with an empty map, and failures prefixed with their code.
        requestLineAuth(activity, AUTH_TYPE_INTERACTIVE, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                if (callback != null) {
                    Map<String, String> fbUserMap = new HashMap<String, String>();
                    callback.onSuccess(1, fbUserMap);
                }
            }

            @Override
            public void onCancel() {
                this.onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel") );
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback != null) {
                    msg = "[" + errorCode + "]" + msg;
                    callback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorString, Map<String, String> map) {
                this.onFailure(errorCode, errorString);
            }

        });
    }

    /**
     * Request huawei auth and pass the player data on
     */
    private void loginWithHuawei(final Activity activity, final boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {
        final Context context = activity.getApplicationContext();

        requestHuaweiAuth(activity, 0, new AuthCallback<Bundle>() {
            @Override
            public void onError(int i, String s, Map<String, String> map) {
                // onError goes straight to callback.onError and drops the extra map.
                callback.onError(i, s);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // The four player values are read from the bundle as strings and passed unchanged
                // to onHuaweiLoginSuccess.
                String ts = bundle.getString("ts");
                String playerId = bundle.getString("playerId");
                String playerLevel = bundle.getString("playerLevel");
                String playerSign = bundle.getString("playerSign");

                LoginManager2.this.onHuaweiLoginSuccess(activity, ts, playerId, playerLevel, playerSign, isAutoLogin, callback);
            }

            @Override
            public void onFailure(int i, String msg) {
                callback.onFailure(i, msg);
            }

            @Override
            public void onCancel() {
                this.onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel") );
            }
        });
    }


    /**
     * Request platform auth with an empty extra bundle
     */
    private void requestPlatformAuth(Activity activity, PlatformInfo.Platform platform, int authType, final AuthCallback<Bundle> listener) {
        // The fresh empty Bundle means only the Facebook path, via requestFacebookAuth, can hand
        // caller extras to AuthAction.
        startPlatformAuth(activity, platform, authType, new Bundle(), listener);
    }

    /**
     * Track the third_auth login status
     */
    protected void trackThirdAuthStatus(UserType userType) {
        // Uses the same third_auth stage name under which LoginAuthListener tracks failures.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userType", userType.toString());
        RiverDataMonitor.getInstance().trackLoginStatus("third_auth", maps);
    }


    /**
     * Request Platform Auth(private)
     */
    private void startPlatformAuth(Activity activity, PlatformInfo.Platform platform, int authType, Bundle extra, final AuthCallback<Bundle> listener) {
        // Each call creates a new AuthAction and stores it both on this instance and in the static
        // startedAuth, replacing any earlier one. Only the latest auth started by any manager
        // passes the check in onActivityResult.
        authManager = startedAuth = new AuthAction();
        authManager
             .setPlatform(platform)
             .setAuthListener(new LoginAuthListener(UserType.toUserType(platform), listener))
             .authorizeWithExtra(activity, authType, extra);
    }






    /**
     * request login
     */
    protected void login(Activity activity, UserType userType, RequestCallback<Map<String, String>> callback) {
        // Both overloads set isAutoLogin to false. This one supplies an empty extra bundle, which
        // only the Facebook path reads.
        loginWithType(activity, userType, false, new Bundle(), callback);
    }

    /**
     * request login
     */
    protected void login(Activity activity, UserType userType, Bundle extra, RequestCallback<Map<String, String>> callback) {
        loginWithType(activity, userType, false, extra, callback);
    }

    /**
     * request login with the given type
     */
    protected void loginWithType(Activity activity, UserType userType, boolean isAutoLogin, Bundle extra, RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, activity, userType, isAutoLogin, extra, callback);

        // isAutoLogin is passed through to the platform's success hook, and extra is used only in
        // the Facebook case. Unlisted types return without calling the callback, and a null
        // userType throws NullPointerException at the switch.
        switch (userType) {
            case FACEBOOK_TYPE:
                loginWithFacebook(activity, isAutoLogin, extra, callback);
                break;
            case GOOGLE_TYPE:
                loginWithGoogle(activity, isAutoLogin, callback);
                break;
            case LINE_TYPE:
                loginWithLine(activity, isAutoLogin, callback);
                break;
            case NAVER_TYPE:
                loginWithNaver(activity, isAutoLogin, callback);
                break;
            case TWITTER_TYPE:
                loginWithTwitter(activity, isAutoLogin, callback);
                break;
            case HUAWEI_TYPE:
                loginWithHuawei(activity, isAutoLogin, callback);
                break;
            default:
                break;
        }
    }






    /**
     * request google auth
     */
    private void loginWithGoogle(final Activity activity, final boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {
        final Context context = activity.getApplicationContext();

        requestGoogleAuth(activity, 0, new AuthCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                // userId, authCode and idToken go to onGoogleLoginSuccess.
                String gpUserId = bundle.getString("userId");
                String gpAuthCode = bundle.getString("authCode");
                String idToken = bundle.getString("idToken");

                LoginManager2.this.onGoogleLoginSuccess(activity, gpUserId, gpAuthCode, idToken, isAutoLogin, callback);
            }

            @Override
            public void onCancel() {
                this.onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel") );
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }

            @Override
            public void onError(int errorCode, String errorString, Map<String, String> map) {
                // onError is funneled into onFailure, so on this path the callback's onError is
                // never called.
                this.onFailure(errorCode, errorString);
            }

        });
    }

    /**
     * Request google auth interactively
     */
    private void requestGoogleLogin(Activity activity, final RequestCallback<Map<String, String>> callback) {
        final Context context = activity.getApplicationContext();

        // Same shape as requestLineLogin, but with the Google configuration check in front.
        requestGoogleAuth(activity, AUTH_TYPE_INTERACTIVE, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                if (callback != null) {
                    Map<String, String> fbUserMap = new HashMap<String, String>();
                    callback.onSuccess(1, fbUserMap);
                }
            }

            @Override
            public void onCancel() {
                this.onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel") );
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback != null) {
                    msg = "[" + errorCode + "]" + msg;
                    callback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorString, Map<String, String> map) {
                this.onFailure(errorCode, errorString);
            }
        });
    }

    /**
     * login with plafform type facebook
     */
    private void loginWithFacebook(final Activity activity, final boolean isAutoLogin, final Bundle extra, final RequestCallback<Map<String, String>> callback) {
        final Context context = activity.getApplicationContext();

        requestFacebookAuth(activity, 0, extra, new AuthCallback<Bundle>() {
            @Override
            public void onError(int i, String s, Map<String, String> map) {
                // onError and onCancel both end in onFailure, so the callback sees only onFailure
                // on every unsuccessful Facebook path.
                this.onFailure(i, s);
            }

            @Override
            public void onFailure(int i, String msg) {
                callback.onFailure(i, msg);
            }

            @Override
            public void onCancel() {
                this.onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel") );
            }

            @Override
            public void onSuccess(Bundle bundle) {
                String fbAccessToken = bundle.getString("accessToken");
                String fbUserId = bundle.getString("userId");
                // The business token passed on is the fixed literal businessToken, not a value
                // taken from the bundle.
                String fbBusinessToken = "businessToken";

                LoginManager2.this.onFacebookLoginSuccess(activity, fbUserId, fbAccessToken, fbBusinessToken, isAutoLogin, callback);
            }
        });
    }

    /**
     * These success hooks serve the loginWith* paths. They are empty here, so with this class or
     * DefaultLoginManager a successful platform login reaches no callback unless a subclass
     * overrides the matching hook.
     */
    protected void onHuaweiLoginSuccess (Activity activity, String ts, String playerId, String playerLevel, String playerSign, boolean isAutoLogin,
                                         RequestCallback<Map<String, String>> callback) {

    }

    protected void onFacebookLoginSuccess (Activity activity, String fbUserId, String accessToken, String businessToken, boolean isAutoLogin,
                                           RequestCallback<Map<String, String>> callback) {

    }

    protected void onLineLoginSuccess (Activity activity, String userId, String accessToken, boolean isAutoLogin,
                                       RequestCallback<Map<String, String>> callback) {

    }

    protected void onNaverLoginSuccess (Activity activity, String accessToken, boolean isAutoLogin,
                                        RequestCallback<Map<String, String>> callback) {

    }

    protected void onTwitterLoginSuccess (Activity activity, String userId, String userName, String token, String secret, boolean isAutoLogin,
                                          RequestCallback<Map<String, String>> callback) {

    }

    protected void onGoogleLoginSuccess(Activity activity, String gpUserId, String authCode, String idToken, boolean isAutoLogin,
                                        RequestCallback<Map<String, String>> callback) {

    }

    public void onActivityResult (Activity activity, int requestCode, int resultCode, Intent data) {
        // The identity check against the static startedAuth means a result is forwarded only by
        // the instance whose action is the most recently started. An action replaced by a later
        // start, from any instance, is skipped.
        if (authManager != null && authManager == startedAuth) {
            authManager.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void dispose(Context context) {
        // Disposes this instance's action whether or not it is still the latest started, and
        // leaves both references in place.
        if (authManager != null) {
            authManager.dispose(context);
        }
    }
}
