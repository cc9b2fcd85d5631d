/*
 * Exposes the global-region SDK operations a game calls (auto and per-platform login, logout,
 * account binding, web and FAQ views, initialization, role reporting, sharing, event tracking and
 * Activity lifecycle hooks) by handing each one to the login, bind, web view, Firebase,
 * attribution and purchase managers. Most login paths register a wrapped callback in
 * SDKCallbackInstance under LOGIN before starting. When they finish, they take it back out with
 * removeCallback and fall back to the caller's own callback if nothing is registered. Startup work
 * in sqSDKInit, onCreate and onResume runs as Task2 jobs on a TaskScheduler manager, ordered by
 * dependencies, so parameters and the ad plugin are ready before later steps use them. Reporting a
 * role fans out in a fixed order to local storage, the server, resupply, Firebase, the purchase
 * check, dialogs and the union API.
 */
package com.lanrato.riversdk.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.common.utils.AssetUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.base.RiverSdkBaseApi;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance.SDKCallbackType;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.facebook.social.FacebookSocialActivity;
import com.lanrato.riversdk.core.thc.DeepLinkHandler;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.firebase.storage.FirebaseStorage;
import com.lanrato.riversdk.core.kakao.KakaoShare;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.resupply.ResupplyManager;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.scheduler.TaskScheduler;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.support.LocaleConfigUtil;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.task.TaskManager;
import com.lanrato.riversdk.core.tracking.ActivityLifecycleTracker;
import com.lanrato.riversdk.core.tracking.AttributionManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.api.ApiUnionManager;
import com.lanrato.riversdk.global.businesscall.AuthorizedLoginButtonFactory;
import com.lanrato.riversdk.global.businesscall.BusinessCallUtil;
import com.lanrato.riversdk.global.businesscall.LanguageUtils;
import com.lanrato.riversdk.global.businesscall.PrivacyManager;
import com.lanrato.riversdk.global.callback.AgeCallback;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.init.AdPluginInitTask;
import com.lanrato.riversdk.global.init.CallbackTask;
import com.lanrato.riversdk.global.init.FacebookInitTask;
import com.lanrato.riversdk.global.init.FirebaseIdTask;
import com.lanrato.riversdk.global.init.InitSDKParamsTask;
import com.lanrato.riversdk.global.init.OtherInitTask;
import com.lanrato.riversdk.global.init.SDKUpdateTask;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.GlobalBaseLoginManager;
import com.lanrato.riversdk.global.login.GlobalBindManagerImpl;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;
import com.lanrato.riversdk.global.model.GlobalUserInfo;
import com.lanrato.riversdk.global.model.SocialShareConfig;
import com.lanrato.riversdk.global.popup.PopupManager;
import com.lanrato.riversdk.global.purchase.async.AsyncPurchaseBusinessImpl;
import com.lanrato.riversdk.global.googleplay.GlobalPurchaseBusinessImpl;
import com.lanrato.riversdk.global.push.GlobalFirebaseManager;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most public methods log their arguments and then delegate. Shared login state lives in the
 * singletons it calls, not in fields of this class.
 */
public class GlobalSDKApi extends RiverSdkBaseApi {
    public static final String TAG = "GlobalSDKApi";

    /***
     *  sdk登录入口
     *  默认 走 autoLogin
     */
    @Override
    public void sqSDKAutoLogin(final Activity activity, final SDKCallback callback) {
        // The auto-login entry runs three gates in order: a fast-click guard, an age check, then a
        // privacy consent dialog. Only after all three pass does autoLogin start the actual login.
        LogHelper.d(TAG, "sqSDKAutoLogin activity=" + activity + " callback=" + callback);

        // A rejected rapid tap returns without ever invoking the callback. The game gets no result
        // for that call and must wait for the earlier one.
        if (ActivityUtils.isFastClick()) {
            LogHelper.w(TAG, "sqSDKAutoLogin click too fast!");
            return;
        }

        // Age satisfied leads on to the privacy dialog. Under age ends the app through
        // PrivacyManager, and no result is delivered to the callback on either branch at this
        // point.
        PrivacyManager.getInstance()
                .checkRequiredAge(activity, new AgeCallback() {
                    @Override
                    public void satifyRequiredAge() {
                        showPrivacyDialog(activity, callback);
                    }

                    @Override
                    public void underRequiredAge() {
                        PrivacyManager.getInstance().exitApp();
                    }
                });
    }

    @Override
    public void sqSDKPresentLoginView(final Activity activity, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentLoginView activity=" + activity + " callback=" + callback);
        // Empty payload for the tracking call, because this entry has no user type yet; the login
        // view picks the platform later.
        final HashMap<String, Object> map = new HashMap<>();
        RiverDataMonitor.getInstance().trackLoginStatus("login_start", map);
        // The wrapped callback is stored under LOGIN rather than passed to presentLoginView. The
        // result can only reach the game through whatever later reads that slot.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, wrapLoginSDKCallback(activity, callback));
        GlobalLoginManager2.getInstance().presentLoginView(activity);
    }

    /**
     * google账号登录，注意此接口不要与游戏角色的登录接口混淆
     *
     * @param activity activity
     * @param callback 回调
     */
    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKGoogleLogin activity=" + activity + " callback=" + callback);
        // Google goes through switchAccount rather than login. On success it also dismisses the
        // float view and clears stored float-view data and the FCM token.
        switchAccount(activity, UserType.GOOGLE_TYPE, callback);
    }

    /**
     * facebook账号登录，注意此接口不要与游戏角色的登录接口混淆
     *
     * @param activity activity
     * @param callback 回调
     */
    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKFacebookLogin activity=" + activity + " callback=" + callback);
        // Like Google, Facebook uses the switchAccount path, so a successful login resets
        // float-view and FCM token state.
        switchAccount(activity, UserType.FACEBOOK_TYPE, callback);
    }

    /**
     * twitter账号登录，注意此接口不要与游戏角色的登录接口混淆
     *
     * @param activity activity
     * @param callback 回调
     */
    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKTwitterLogin activity=" + activity + " callback=" + callback);
        // Twitter uses the plain login path, which keeps the float view and FCM token untouched
        // and finishes SDKLoginActivity on success.
        login(activity, UserType.TWITTER_TYPE, callback);
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKGuestLogin activity=" + activity + " callback=" + callback);
        // Guest login reuses the login path with the anonymous user type, so it gets the same
        // tracking, callback registration and post-login dialogs as third-party logins.
        login(activity, UserType.ANYNOMOUS_TYPE, callback);
    }

    @Override
    public void sqSDKHuaweiLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKHuaweiLogin activity=" + activity + " callback=" + callback);
        // The platform is checked against the app's configured login buttons first. When it is not
        // supported, only an error is logged and the callback is never called.
        if (AuthorizedLoginButtonFactory.isThirdLoginSupported(activity.getApplicationContext(), UserType.HUAWEI_TYPE)) {
            login(activity, UserType.HUAWEI_TYPE, callback);
        } else {
            LogHelper.e(TAG, "HUAWEI Login Unsupported!!!");
        }
    }

    @Override
    public void sqSDKNaverLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKNaverLogin activity=" + activity + " callback=" + callback);
        // Same support gate as Huawei. An unsupported Naver login returns silently to the game,
        // with only a log line.
        if (AuthorizedLoginButtonFactory.isThirdLoginSupported(activity.getApplicationContext(), UserType.NAVER_TYPE)) {
            login(activity, UserType.NAVER_TYPE, callback);
        } else {
            LogHelper.e(TAG, "Naver Login Unsupported!!!");
        }
    }

    @Override
    public void sqSDKLineLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKLineLogin activity=" + activity + " callback=" + callback);
        // Same support gate as Huawei and Naver. No callback result is produced when Line is not
        // supported.
        if (AuthorizedLoginButtonFactory.isThirdLoginSupported(activity.getApplicationContext(), UserType.LINE_TYPE)) {
            login(activity, UserType.LINE_TYPE, callback);
        } else {
            LogHelper.e(TAG, "Line Login Unsupported!!!");
        }
    }

    @Override
    public void sqSDKLogout(Context context, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKLogout context=" + context + " callback=" + callback);
        // Logout needs a logged-in user. Otherwise the callback gets an error with code 0 and the
        // localized "please log in" string.
        if (UserInfo.getInstance().isLoggedIn()) {
            // The user type is read before logout starts, because the login manager needs it to
            // choose the platform-specific sign-out and the success log reports it.
            final UserType userType = UserInfo.getInstance().getUserType();
            LogHelper.i(TAG, "sqSDKLogout userType = " + userType);
            GlobalLoginManager2.getInstance().logout(context, userType,
                    new RequestCallback<Map<String, String>>() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            errorCallback(errorCode, errorMsg, callback);
                        }

                        @Override
                        public void onSuccess(int code, Map<String, String> data) {
                            LogHelper.i(TAG, "sqSDKLogout success!! userType = " + userType);
                            LogHelper.i(TAG, code, data);
                            // Session-bound UI and data are cleared before the game hears of
                            // success: the float view, its function info and URL, and the FCM
                            // token. This way nothing from the old account is left when the game
                            // reacts.
                            FloatViewManager.getInstance().dismiss();
                            GlobalLoginDao.getInstance().setFloatViewFunInfo(context, null);
                            GlobalLoginDao.getInstance().setFloatViewUrl(context, "");
                            FirebaseStorage.getInstance().setFcmToken(context, "");
                            // The raw server code and map are forwarded unchanged. Unlike binding,
                            // logout does not reshape the data through createBindInfo.
                            callback.onResult(code, data);
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            errorCallback(code, error, callback);
                        }
                    });
        } else {
            // Code 0 paired with a localized message is how this path tells "not logged in" apart
            // from a real server error code.
            final String err = ResourceUtils.getString(context, "g1_toast_login_info");
            errorCallback(0, err, callback);
        }
    }


    @Override
    public void sqSDKBindPlatform(Activity activity, final UserType userType, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKBindPlatform activity=" + activity + " userType=" + userType + " callback=" + callback);
        // verifyThenBind handles the verification step and the bind request. This method only
        // translates the three outcomes for the game.
        GlobalBindManagerImpl.getInstance()
                .verifyThenBind(activity, userType, new RequestCallback<Map<String, String>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogHelper.e(TAG, "bind error! userType = " + userType + " errorMsg=" + errorMsg);
                        errorCallback(errorCode, errorMsg, callback);
                    }

                    @Override
                    public void onSuccess(int code, Map<String, String> data) {
                        LogHelper.i(TAG, "bind success! userType = " + userType.name());
                        LogHelper.i(TAG, code, data);
                        // A successful bind does not forward the server map as is. createBindInfo
                        // rebuilds it into the fixed key set the game expects, mixing in local
                        // user and device data.
                        callback.onResult(code, createBindInfo(userType, data));
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        LogHelper.w(TAG, "bind fail! userType = " + userType + "statusCode = " + code
                                + " errorMsg=" + error);
                        errorCallback(code, error, callback);
                    }
                });
    }

    @Override
    public void sqSDKUnbindPlatform(Activity activity, final UserType userType, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKUnbindPlatform activity=" + activity + " userType=" + userType + " callback=" + callback);
        // Unbinding mirrors binding, with verifyThenUnbindByType in place of verifyThenBind.
        // Success produces the same createBindInfo payload.
        GlobalBindManagerImpl.getInstance()
                .verifyThenUnbindByType(activity, userType, new RequestCallback<Map<String, String>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogHelper.e(TAG, "unbind error! userType = " + userType + " errorMsg=" + errorMsg);
                        errorCallback(errorCode, errorMsg, callback);
                    }

                    @Override
                    public void onSuccess(int code, Map<String, String> data) {
                        LogHelper.i(TAG, "unbind success! userType = " + userType.name());
                        LogHelper.i(TAG, code, data);
                        // The same createBindInfo keys as bind are returned, so the game can parse
                        // bind and unbind results with one routine.
                        callback.onResult(code, createBindInfo(userType, data));
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        LogHelper.w(TAG, "unbind fail! userType = " + userType + "statusCode = " + code
                                + " errorMsg=" + error);
                        errorCallback(code, error, callback);
                    }
                });
    }

    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentUserCenterView activity=" + activity + " callback=" + callback);
        // The account center needs a logged-in user. Otherwise it shows a toast and never calls
        // the callback.
        if (UserInfo.getInstance().isLoggedIn()) {
            // The callback is registered under WEBVIEW before the web view opens, so that it is
            // already in place while the web view is open.
            SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
            GlobalWebViewLauncher.openWebView(activity, WebViewUtil.WebType.ACCOUNT, null);
        } else {
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
        }
    }

    /***
     * 设置游戏内语言
     * @param iso 语言编码
     */
    @Override
    public void sqSDKSetLocalLanguage(Activity context, int iso) {
        LogHelper.d(TAG, "sqSDKSetLocalLanguage activity=" + context + " iso=" + iso);
        // The numeric code is kept on UserInfo first, so code that reads UserInfo's locale after
        // this call sees the new value.
        UserInfo.getInstance().setLocale(iso);
        // applyLocaleConfiguration turns the numeric code into a Configuration. Its language and
        // country are then applied app-wide by LanguageUtils.
        Configuration configuration = LocaleConfigUtil.applyLocaleConfiguration(context.getApplicationContext(), iso);
        LanguageUtils.configAppLanguage(configuration.locale.getLanguage(), configuration.locale.getCountry());
    }

    /**
     * 这里统一打开在线客服FAQ
     *
     * @param activity activity
     * @param callback 回调
     */
    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentFAQView activity=" + activity + " callback=" + callback);
        // The FAQ URL is always built first. For guests it is thrown away in favour of the public
        // support URL, so logged-out users never see the account-specific FAQ page.
        String faqUrl = GlobalWebViewLauncher.buildWebUrl(activity, WebViewUtil.WebType.FAQ, null);
        if (!UserInfo.getInstance().isLoggedIn()) {
            faqUrl = WebUrlBuilder.getSupportUrl();
        }
        // The page opens through WebViewUtil, not GlobalWebViewLauncher, and the passed callback
        // is not registered here.
        WebViewUtil.openUrl(activity, faqUrl);
    }

    /**
     * 打开Facebook社交中心（邀请、奖励、赠送）
     */
    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName) {
        LogHelper.d(TAG, "sqSDKPresentFacebookSocialCenter activity=" + activity + " serverId=" + serverId + " roleId=" + roleId + " roleName=" + roleName);
        // A fresh SocialShareConfig supplies the host and secret key that go into the request
        // bundle for the social activity.
        SocialShareConfig config = new SocialShareConfig();
        // Two separate bundles are used: REQUEST_BUNDLE carries service access data, and
        // PARAMS_BUNDLE carries the role identity the social center works for.
        Bundle requestBundle = new Bundle();
        requestBundle.putString("FBSOCIAL_APP_HOST", config.getAppHost());
        requestBundle.putString("SECRETKEY", config.getSecretKey());
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("serverId", serverId);
        paramsBundle.putString("roleId", roleId);
        paramsBundle.putString("roleName", roleName);
        Intent intent = new Intent(activity, FacebookSocialActivity.class);
        intent.putExtra(FacebookSocialActivity.REQUEST_BUNDLE, requestBundle);
        intent.putExtra(FacebookSocialActivity.PARAMS_BUNDLE, paramsBundle);
        activity.startActivity(intent);
    }

    /**
     * 打开资源包中内置的本地FAQ
     *
     * @param activity activity
     * @param callback 回调
     */
    @Override
    public void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentLocalFAQView activity=" + activity + " callback=" + callback);
        String localFaqPath = LanguageUtils.getFaqAssetPath(activity.getApplicationContext());
        // When the localized asset is missing, the method falls through to an error log, and the
        // game's callback is not called on either branch.
        if (AssetUtils.assetExists(activity.getApplicationContext(), localFaqPath)) {
            final String url = "file:///android_asset/" + localFaqPath;
            GlobalWebViewLauncher.openUrl(activity, url);
            return;
        }
        LogHelper.e(TAG, "the game is not supported the local FAQ function!!!");
    }

    /**
     * sdk集成初始化
     *
     * @param activity activity
     * @param callback callback
     */
    @Override
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInit activity=" + activity + " callback=" + callback);
        // The application context is handed to every init task, so no task holds the calling
        // Activity.
        final Context context = activity.getApplicationContext();
        SDKCallbackInstance sdkCallbackInstance = SDKCallbackInstance.getInstance();
        // The INIT callback is registered before any task is created or started, so it is already
        // in place by the time the task graph runs.
        sdkCallbackInstance.registerCallback(SDKCallbackInstance.SDKCallbackType.INIT, callback);
        // Each call creates a new TaskManager. The dependencies below apply only to tasks added to
        // this manager, plus the "RiverRouterInit" task it already knows by name.
        TaskManager taskManager = TaskScheduler.getInstance().createTaskManager();

        Task2 initSdkParamsTask = new InitSDKParamsTask(context, this);
        Task2 adPluginInitTask = new AdPluginInitTask(context, this);
        Task2 facebookInitTask = new FacebookInitTask(context, this);
        Task2 callbackTask = new CallbackTask(context, this);
        Task2 sdkUpdateTask = new SDKUpdateTask(context, this);
        Task2 otherInitTask = new OtherInitTask(context, this);
        Task2 firebaseIdTask = new FirebaseIdTask(context);

        // Run order follows the dependencies: the params task first. Then the ad plugin task and
        // the update task. Then the other-init, callback and Firebase ID tasks, all after the ad
        // plugin task. Facebook init also waits for the router task.
        taskManager.addTask(initSdkParamsTask);
        taskManager.addTask(adPluginInitTask).dependsOn(initSdkParamsTask);
        taskManager.addTask(sdkUpdateTask).dependsOn(initSdkParamsTask);
        taskManager.addTask(otherInitTask).dependsOn(adPluginInitTask);
        // The router init task is looked up by its name instead of being built here, so Facebook
        // init can wait on work registered elsewhere.
        Task2 riverRouterInitTask = taskManager.getTask("RiverRouterInit");
        // Facebook init needs both the SDK parameters and the router task, hence dependsOnAll and
        // not a single dependsOn.
        taskManager.addTask(facebookInitTask).dependsOnAll(new Task2[]{initSdkParamsTask, riverRouterInitTask});
        taskManager.addTask(callbackTask).dependsOn(adPluginInitTask);
        taskManager.addTask(firebaseIdTask).dependsOn(adPluginInitTask);

        // Nothing runs until start. All addTask and dependency calls must be made before this
        // line.
        taskManager.start();
    }

    private void showPrivacyDialog(final Activity activity, final SDKCallback callback) {
        LogHelper.d(TAG, "showPrivacyDialog activity=" + activity + " callback=" + callback);
        // Consent is asked only after the age check has passed. Accepting is the only way on to
        // autoLogin.
        PrivacyManager.getInstance()
                .requestPrivacyConsent(activity, new PrivacyCallback() {
                    @Override
                    public void onAcceptPrivacy() {
                        // 签署协议 RequiredAge
                        LogHelper.i(TAG, "login showPrivacyDialog onAcceptPrivacy");
                        autoLogin(activity, callback);
                    }

                    @Override
                    public void onRefusePrivacy() {
                        // Refusing only logs. The game's callback never hears of it, so the login
                        // call stays unanswered.
                        LogHelper.w(TAG, "login showPrivacyDialog onRefusePrivacy");
                    }
                });
    }

    private void autoLogin(final Activity activity, final SDKCallback callback) {
        LogHelper.d(TAG, "autoLogin activity=" + activity + " callback=" + callback);
        // Auto login sends an empty payload for the login_start tracking event. The explicit login
        // path sends the user type instead.
        final HashMap<String, Object> map = new HashMap<String, Object>();
        RiverDataMonitor.getInstance().trackLoginStatus("login_start", map);
        SDKCallbackInstance sdkCallbackInstance = SDKCallbackInstance.getInstance();
        // The wrapper forwards the result and, for status 1, starts the Firebase follow-up steps.
        // It is put in the LOGIN slot so those steps run when the slot's callback is used.
        SDKCallback loginSdkCallback = wrapLoginSDKCallback(activity, callback);
        sdkCallbackInstance.registerCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, loginSdkCallback);
        GlobalLoginManager2 globalLoginManager = GlobalLoginManager2.getInstance();
        globalLoginManager.autoLogin(activity, new RequestCallback<Map<String, String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.w(TAG, "autologin error! statusCode = " + errorCode + " errorMsg=" + errorMsg);
                // Both error kinds go to handleAutoLoginFailed with the caller's raw callback, not
                // the wrapper. The login manager then decides how to recover, for example by
                // showing another login option.
                handleAutoLoginFailed(activity, errorCode, errorMsg, callback);
            }

            @Override
            public void onFailure(int loginErrorCode, String code) {
                LogHelper.w(TAG, "autologin fail! statusCode = " + loginErrorCode + " errorMsg=" + code);
                handleAutoLoginFailed(activity, loginErrorCode, code, callback);
            }

            @Override
            public void onSuccess(int statusCode, Map<String, String> data) {
                LogHelper.i(TAG, "sqSDKAutoLogin success-------->");
                LogHelper.i(TAG, statusCode, data);

                // The welcome toast is shown before the game callback, so it appears even if the
                // game switches screens on the result.
                GlobalLoginManager2.getInstance().showWelcomeToast(activity);

                // The registered wrapper is preferred so the Firebase follow-up runs. If the slot
                // is already empty, the raw callback is used and those steps are skipped.
                BaseCallback sdkCallback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
                if (sdkCallback == null) {
                    sdkCallback = callback;
                }
                // callback2Game shapes the login data and delivers it to the chosen callback.
                GlobalLoginManager2.getInstance().callback2Game(data, sdkCallback);

                // "1" in NEED_COMPLETE means the account profile needs completing. Any other
                // value, including a missing key, takes the prompt-once dialog branch instead.
                String needComplete = data.get("NEED_COMPLETE");
                if ("1".equals(needComplete)) {
                    // 需要用户补全信息的提示
                    GlobalBaseLoginManager.showUserInfoTipDialog(activity);
                } else {
                    // The two dialogs never both appear after one auto login: the profile tip
                    // wins, and the custom dialog is refreshed only when its rule is prompt-once.
                    boolean isPromptOnceRule = CustomDialogManager.isPromptOnceRule(activity);
                    if (isPromptOnceRule) {
                        CustomDialogManager.getInstance().refreshDialog(activity);
                    }
                }
            }
        });

    }

    private void handleAutoLoginFailed(Activity activity, int errorCode, String errorMsg, SDKCallback callback) {
        LogHelper.d(TAG, "handleAutoLoginFailed activity=" + activity + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " callback=" + callback);
        // Recovery is left to the login manager picked for this application context. It receives
        // the raw callback so it can report the final outcome itself.
        GlobalLoginManager2.getInstance().getLoginManager2(activity.getApplicationContext())
                .onLoginError(activity, errorCode, errorMsg, callback);
    }

    private void login(final Activity activity, final UserType userType, final SDKCallback callback) {
        LogHelper.d(TAG, "login activity=" + activity + " userType=" + userType + " callback=" + callback);
        // The user type is recorded with login_start, so the tracking data can split login
        // attempts by platform.
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("userType", userType.toString());
        RiverDataMonitor.getInstance().trackLoginStatus("login_start", parmas);
        SDKCallbackInstance sdkCallbackInstance = SDKCallbackInstance.getInstance();
        // The wrapper is registered before doLoginAction because the platform flow may finish on
        // another Activity. Each outcome below reads the callback back from the LOGIN slot.
        SDKCallback loginSdkCallback = wrapLoginSDKCallback(activity, callback);
        sdkCallbackInstance.registerCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, loginSdkCallback);
        GlobalLoginManager2 globalLoginManager = GlobalLoginManager2.getInstance();
        // The third argument is null here, so doLoginAction gets no extra data beyond the user
        // type.
        globalLoginManager.doLoginAction(activity, userType, null, new RequestCallback<Map<String, String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.e(TAG, "login error! userType = " + userType.name() + " errorMsg=" + errorMsg);
                // On error the LOGIN slot is emptied, so a later login cannot pick up a stale
                // wrapper. The raw callback is the fallback when the slot is already empty.
                BaseCallback sdkCallback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
                if (sdkCallback == null) {
                    sdkCallback = callback;
                }
                errorCallback(errorCode, errorMsg, sdkCallback);
            }

            @Override
            public void onSuccess(int code, Map<String, String> data) {
                LogHelper.i(TAG, "login success! userType = " + userType.name());
                LogHelper.i(TAG, code, data);

                GlobalLoginManager2.getInstance().showWelcomeToast(activity);

                // The wrapper is taken from the slot so the game gets the result first and the
                // Firebase steps run after it, for status 1.
                BaseCallback sdkCallback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
                if (sdkCallback == null) {
                    sdkCallback = callback;
                }
                GlobalLoginManager2.getInstance().callback2Game(data, sdkCallback);

                // When login was started from the SDK's own login screen, that screen is closed
                // once the game has the result.
                if (activity != null && activity instanceof SDKLoginActivity) {
                    activity.finish();
                }

                String needComplete = data.get("NEED_COMPLETE");
                // The return after the profile tip skips the prompt-once dialog, giving the same
                // either-or rule as autoLogin.
                if ("1".equals(needComplete)) {
                    // 需要用户补全信息的提示
                    GlobalBaseLoginManager.showUserInfoTipDialog(activity);
                    return;
                }

                boolean isPromptOnceRule = CustomDialogManager.isPromptOnceRule(activity);
                if (isPromptOnceRule) {
                    CustomDialogManager.getInstance().refreshDialog(activity);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                LogHelper.w(TAG, "login failed! userType = " + userType.name() + "statusCode = " + code
                        + " errorMsg=" + error);
                // Failure handling matches onError: the slot is emptied and the error is delivered
                // through errorCallback.
                BaseCallback sdkCallback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
                if (sdkCallback == null) {
                    sdkCallback = callback;
                }
                errorCallback(code, error, sdkCallback);
            }
        });
    }

    /**
     * 第三方平台帐号之间的切换
     */
    private void switchAccount(final Activity activity, final UserType type, final SDKCallback callback) {
        LogHelper.d(TAG, "switchAccount activity=" + activity + " type=" + type + " callback=" + callback);
        // Switching reuses the LOGIN slot, so a switch and a normal login running at the same time
        // would share one registered callback.
        SDKCallbackInstance callbackInstance = SDKCallbackInstance.getInstance();
        SDKCallback sdkCallback = wrapLoginSDKCallback(activity, callback);
        callbackInstance.registerCallback(SDKCallbackType.LOGIN, sdkCallback);
        // The target platform travels as the "USERTYPE" string inside a DataBundle, not as a
        // parameter of its own.
        DataBundle data = new DataBundle();
        data.putStringData("USERTYPE", type.toString());

        GlobalLoginManager2 loginManager = GlobalLoginManager2.getInstance();
        loginManager.switchPlatAccount(activity, data, new RequestCallback<Map<String, String>>() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.w(TAG, "login error! type = " + type.name() + "statusCode = " + errorCode
                        + " errorMsg=" + errorMsg);
                // Errors skip errorCallback. They call onResult directly with the error code and a
                // map holding only "msg", and only when the message is not empty. For example,
                // code 3 with an empty message yields onResult(3, {}).
                Map<String, String> map = new HashMap<String, String>();
                if (StringUtils.isNotEmpty(errorMsg)) {
                    map.put("msg", errorMsg);
                }
                BaseCallback sdkCallback = SDKCallbackInstance.getInstance()
                        .removeCallback(SDKCallbackType.LOGIN);
                if (sdkCallback == null) {
                    sdkCallback = callback;
                }
                sdkCallback.onResult(errorCode, map);
            }

            @Override
            public void onSuccess(int errorCode, Map<String, String> data) {
                GlobalLoginManager2.getInstance().showWelcomeToast(activity);
                // A successful switch dismisses the float view and clears its stored function info
                // and the FCM token, because those belong to the account that was active before.
                FloatViewManager.getInstance().dismiss();
                GlobalLoginDao.getInstance().setFloatViewFunInfo(activity.getApplicationContext(), null);
                FirebaseStorage.getInstance().setFcmToken(activity.getApplicationContext(), "");
                // The wrapper is taken back from the slot before delivery, so the Firebase
                // follow-up runs on status 1.
                BaseCallback sdkCallback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackType.LOGIN);
                if (sdkCallback == null) {
                    sdkCallback = callback;
                }
                GlobalLoginManager2.getInstance().callback2Game(data, sdkCallback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogHelper.w(TAG, "login error! type = " + type.name() + "statusCode = " + errorCode
                        + " errorMsg=" + errorMsg);
                // Failure builds the same "msg"-only map as onError, so the game sees both error
                // kinds in one shape.
                Map<String, String> map = new HashMap<String, String>();
                if (StringUtils.isNotEmpty(errorMsg)) {
                    map.put("msg", errorMsg);
                }
                BaseCallback sdkCallback = SDKCallbackInstance.getInstance()
                        .removeCallback(SDKCallbackType.LOGIN);
                if (sdkCallback == null) {
                    sdkCallback = callback;
                }
                sdkCallback.onResult(errorCode, map);
            }
        });
    }

    /**
     * 组装返回给游戏的绑定信息
     */
    private Map<String, String> createBindInfo(UserType userType, Map<String, String> serverParams) {
        LogHelper.d(TAG, "createBindInfo userType=" + userType + " serverParams=" + serverParams);
        // Builds the payload returned to the game for bind and unbind. It merges server fields
        // with local user, device, game and attribution data.
        Map<String, String> bindInfo = new HashMap<>();
        bindInfo.put("userType", userType.toString());
        bindInfo.put("msg", serverParams.get("msg"));
        bindInfo.put("userId", UserInfo.getInstance().getUserId());
        bindInfo.put("device", SdkInformation.getInstance().getDeviceId());
        // The game code and channel id are read from the static game and SDK configs, not from the
        // server reply.
        bindInfo.put("gameCode", SdkInformation.getInstance().getGameConfig().getStringData("GAMECODE"));
        bindInfo.put("channelId", SdkInformation.getInstance().getSDKConfig().getStringData("RiverSDK.PublishPlatform"));
        // SID and pid fall back to "" when the server omits them. The other server-derived keys
        // copy get() directly and stay null when missing. For example,
        // {"msg":"ok","IS_BIND_GP":"1"} gives SID "", is_gp_bind "1" and is_fb_bind null.
        bindInfo.put("SID", serverParams.containsKey("SID") ? serverParams.get("SID") : "");
        bindInfo.put("pid", serverParams.containsKey("PID") ? serverParams.get("PID") : "");
        bindInfo.put("uniqueId", SdkInformation.getInstance().getUniqueId());
        bindInfo.put("afid", AttributionManager.getInstance().getAfid());
        bindInfo.put("is_gp_bind", serverParams.get("IS_BIND_GP"));
        bindInfo.put("is_fb_bind", serverParams.get("IS_BIND_FB"));
        bindInfo.put("is_tw_bind", serverParams.get("IS_BIND_TW"));
        bindInfo.put("gp_name", serverParams.get("GP_NAME"));
        bindInfo.put("fb_name", serverParams.get("FB_NAME"));
        bindInfo.put("tw_name", serverParams.get("TW_NAME"));
        return bindInfo;
    }

    /**
     * 包装登录回调，登录成功后通知推送模块
     */
    private SDKCallback wrapLoginSDKCallback(final Activity activity, final SDKCallback sdkCallback) {
        LogHelper.d(TAG, "wrapLoginSDKCallback activity=" + activity + " sdkCallback=" + sdkCallback);
        // The wrapper forwards every result to the game first and then adds extra work, so the
        // game is not delayed by the Firebase calls.
        return new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                sdkCallback.onResult(statusCode, params);
                // Only status 1 triggers the Firebase follow-up. Any other status is forwarded and
                // nothing more happens.
                if (statusCode == 1) {
                    // Clicks queued while logged out are flushed, and the resume handling is
                    // replayed, because the login result may arrive after the Activity's own
                    // onResume.
                    GlobalFirebaseManager.getInstance().flushPendingClicks(activity);
                    GlobalFirebaseManager.getInstance().onActivityResume(activity);
                    // The permission check runs 1.5 s later on TaskExecutor, so it comes after the
                    // login UI has settled. It uses the Activity captured when the wrapper was
                    // made.
                    TaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlobalFirebaseManager.getInstance().checkPermissionStatus(activity);
                        }
                    }, 1500L);
                }
            }
        };
    }

    /**
     * 初始化广告渠道
     */
    public void initAdSdk(Context context, DataMap dataMap) {
        LogHelper.d(TAG, "initAdSdk context=" + context);
        // The install report endpoint is the passport base URL with "install_info" appended.
        String install_url = ServerEndpoints.buildPassportUrl() + "install_info";
        String timeStamp = ActivityUtils.getTimeStamp();
        String secretKey = dataMap.getStringData("SECRETKEY");
        String productId = dataMap.getStringData("PRODUCTID");
        String gameCode = dataMap.getStringData("GAMECODE");
        // The signature input joins product id, game code, time stamp and secret key in that
        // order, with no separators. For example "p1", "g1", "1700", "k" give "p1g11700k" before
        // encryption.
        String keyStr = productId + gameCode + timeStamp + secretKey;
        String sign = EncryptUtils.encrypt(keyStr);
        // The bundle carries the sign, not the secret key itself. The receiver can check the
        // request with the same fields and time stamp.
        Bundle dataBundle = new Bundle();
        dataBundle.putString("gameId", productId);
        dataBundle.putString("timeStamp", timeStamp);
        dataBundle.putString("gameCode", gameCode);
        dataBundle.putString("sign", sign);
        dataBundle.putString("url", install_url);
        // The full config map and the signed request data both go to AttributionManager, which
        // handles the attribution setup and the install report.
        AttributionManager.getInstance().init(context, dataMap, dataBundle);
    }

    /**
     * 注册获取渠道Id的回调
     *
     * @param activity 上下文
     * @param callback 调CallBack
     */
    @Override
    public void sqSDKSetAdChannelDataCallback(Activity activity, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKSetAdChannelDataCallback activity=" + activity + " callback=" + callback);
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        // Adapts the tracker's RequestCallback to the game's SDKCallback. Success data passes
        // through unchanged, and both error kinds go through errorCallback.
        tracker.setAdChannelDataCallback(new RequestCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String message) {
                errorCallback(code, message, callback);
            }

            @Override
            public void onSuccess(int code, Map<String, String> message) {
                callback.onResult(code, message);
            }

            @Override
            public void onFailure(int code, String message) {
                errorCallback(code, message, callback);
            }
        });
    }

    /**
     * 注册账号绑定结果回调
     *
     * @param callback 调CallBack
     */
    @Override
    public void sqSDKSetAccountBindCallback(SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKSetAccountBindCallback callback=" + callback);
        // The base class sees the callback before the null check, so a null is still passed to
        // super. Only the registration in SDKCallbackInstance is skipped.
        super.sqSDKSetAccountBindCallback(callback);
        if (callback == null) {
            LogHelper.e(TAG, "sqSDKSetAccountBindCallback the callback is null!");
            return;
        }
        SDKCallbackInstance callbackInstance = SDKCallbackInstance.getInstance();
        // Stored under ACCOUNT_BINDINFO, the slot that bind results are reported to.
        callbackInstance.registerCallback(SDKCallbackType.ACCOUNT_BINDINFO, callback);
    }

    /**
     * 注册切换帐号结果回调
     *
     * @param callback 调CallBack
     */
    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKSetSwitchAccountCallback callback=" + callback);
        // As with the bind callback, super runs first and the null check guards only the SWITCH
        // registration.
        super.sqSDKSetSwitchAccountCallback(callback);
        if (callback == null) {
            LogHelper.e(TAG, "sqSDKSetSwitchAccountCallback the callback is null!");
            return;
        }
        SDKCallbackInstance callbackInstance = SDKCallbackInstance.getInstance();
        callbackInstance.registerCallback(SDKCallbackType.SWITCH, callback);
    }

    /**
     * facebook/gp等渠道的 onActivityResult 回调
     *
     * @param requestCode requestCode
     * @param data        intent
     */
    @Override
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult activity=" + mActivity + " requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        // Every result is offered to the base class, then to Kakao sharing, then to the login
        // manager. Each handler gets every result and has to filter by requestCode itself.
        super.onActivityResult(mActivity, requestCode, resultCode, data);
        KakaoShare.getInstance().handleActivityResult(mActivity, requestCode, resultCode, data);
        GlobalLoginManager2 loginManager = GlobalLoginManager2.getInstance();
        loginManager.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * 上传角色数据到服务器
     *
     * @param activity   上下文
     * @param serverCode 服务器Code
     * @param roleId     角色Id
     * @param roleName   角色名称
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        LogHelper.d(TAG, "sqSDKReportServerCode activity=" + activity + " serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName);
        // The short form reports on the calling thread, with role level, VIP level, diamonds and
        // castle level left blank.
        handleReportServerApi(activity, serverCode, roleId, roleName, "", "", "", "");
    }

    /**
     * 上传角色数据到服务器
     *
     * @param activity      上下文
     */
    @Override
    public void sqSDKReportServerCode(final Activity activity, Bundle paramsBundle) {
        LogHelper.d(TAG, "sqSDKReportServerCode activity=" + activity + " paramsBundle=" + paramsBundle);
        if (paramsBundle == null) {
            // A null bundle is logged under the tag "msg" and ignored. Nothing is reported.
            LogHelper.e("msg", "params is null!!!");
            return;
        }
        // Each key defaults to "" when absent, so RoleData never gets a null from this bundle.
        final String serverCode = paramsBundle.getString("serverCode", "");
        final String roleId = paramsBundle.getString("roleId", "");
        final String roleName = paramsBundle.getString("roleName", "");
        final String roleLevel = paramsBundle.getString("roleLevel", "");
        final String vipLevel = paramsBundle.getString("vipLevel", "");
        final String diamonds = paramsBundle.getString("diamonds", "");
        final String castleLevel = paramsBundle.getString("castleLevel", "");

        // Unlike the four-argument form, this one reports on TaskExecutor rather than the caller's
        // thread.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                handleReportServerApi(activity, serverCode, roleId, roleName, roleLevel, vipLevel, diamonds, castleLevel);
            }
        });
    }

    private void handleReportServerApi(final Activity activity, final String serverCode, final String roleId, final String roleName,
                                       final String roleLevel, final String vipLevel, final String diamonds, final String castleLevel) {
        LogHelper.d(TAG, "handleReportServerApi activity=" + activity + " serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel + " vipLevel=" + vipLevel + " diamonds=" + diamonds + " castleLevel=" + castleLevel);
        // One RoleData snapshot is shared by the server report, Firebase and the union API, so all
        // of them see the same values.
        final RoleData roleData = new RoleData(serverCode, roleId, roleName, roleLevel, vipLevel, diamonds, castleLevel);
        // Only server, role id, name and level are stored locally. VIP level, diamonds and castle
        // level go only to the receivers given the RoleData.
        GlobalLoginDao.getInstance().saveRoleInfo(activity, serverCode, roleId, roleName, roleLevel);
        reportServerCodeAndRoleInfo(activity, roleData);
        // Resupply is checked on every server entry, right after the server report has been sent.
        ResupplyManager.getInstance().handleEnterServer(activity);

        // The role data has to be set on the Firebase manager before reportServerCode, because
        // that call takes no role argument.
        GlobalFirebaseManager.getInstance().setRoleData(roleData);
        GlobalFirebaseManager.getInstance().reportServerCode(activity);
        BasePurchaseBusiness purchaseBusiness = getPurchaseBusiness();
        // The resupply check always uses createPurchaseBusiness("1"), which gives
        // GlobalPurchaseBusinessImpl and not the async variant.
        purchaseBusiness.checkResupply(activity, serverCode, roleId, roleName, createPurchaseBusiness("1"));

        // The prompt-always rule refreshes the custom dialog on every role report. The prompt-once
        // rule is handled after login instead.
        boolean isPromptAlwaysRule = CustomDialogManager.isPromptAlwaysRule(activity);
        if (isPromptAlwaysRule) {
            CustomDialogManager.getInstance().refreshDialog(activity);
        }

        ApiUnionManager unionManager = ApiUnionManager.getInstance();
        // The union request carries the role data plus the review parameters built by
        // PrivacyManager.
        Map<String, String> params = PrivacyManager.getInstance().buildReviewParams();
        unionManager.onRequest(activity, roleData, params);
    }

    /**
     * 上传角色数据到服务器
     *
     * @param activity 上下文
     * @param roleData 角色数据
     */
    private void reportServerCodeAndRoleInfo(Activity activity, final RoleData roleData) {
        LogHelper.d(TAG, "reportServerCodeAndRoleInfo activity=" + activity + " roleData=" + roleData);
        // The outcome is never returned to the game. Failures only feed the monitoring events,
        // with 10001 for errors and 10002 for failures, and success is only logged.
        BusinessCallUtil.reportServerCodeAndRoleInfo(activity, roleData, new RequestCallback<JSONObject>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                RiverDataMonitor.getInstance().trackAddServerFailed(roleData, 10001, errorMsg);
                LogHelper.e(TAG, "sqSDKReportServerCode onError errorMsg = " + errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject message) {
                LogHelper.e(TAG, "sqSDKReportServerCode onSuccess");
            }

            @Override
            public void onFailure(int loginErrorCode, String errorMsg) {
                RiverDataMonitor.getInstance().trackAddServerFailed(roleData, 10002, errorMsg);
                LogHelper.e(TAG, "sqSDKReportServerCode onFailure statusCode = " + loginErrorCode + "errorMsg = " + errorMsg);
            }
        });
    }

    /**
     * 分享功能
     *
     * @param activity 上下文
     * @param socialType 分享的平台类型
     * @param awardId ID
     * @param imgUri 需要分享的图片的路径
     * @param serverId 分享的游戏进入的serverId
     * @param roleId 分享的游戏进入的roleId
     * @param roleName 分享的游戏进入的roleName
     * @param callback 回调
     */

    @Override
    public void sqSDKShareToSocialAPP(final Activity activity, final SocialType socialType, final String awardId, final Uri imgUri,
                                      final String serverId, final String roleId, final String roleName, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKShareToSocialAPP activity=" + activity + " socialType=" + socialType + " awardId=" + awardId + " imgUri=" + imgUri + " serverId=" + serverId + " roleId=" + roleId + " roleName=" + roleName + " callback=" + callback);
        // Sharing starts on TaskExecutor. The award details and a fresh SocialShareConfig are put
        // together there before shareImageWithAward takes over.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ShareAwardInfo shareAwardInfo = new ShareAwardInfo(serverId, roleId, roleName, awardId);
                SocialShareManager.getInstance().shareImageWithAward(activity, new SocialShareConfig(), shareAwardInfo, socialType, imgUri, callback);
            }
        });
    }

    @Override
    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop activity=" + activity);
        super.onStop(activity);
    }

    @Override
    public void sqSDKTrackGameEvent(String eventType, final String eventName, final String eventValue) {
        LogHelper.d(TAG, "sqSDKTrackGameEvent eventType=" + eventType + " eventName=" + eventName + " eventValue=" + eventValue);
        // The tracking call is made on the caller's thread. The review and popup checks are posted
        // to TaskExecutor afterwards.
        RiverDataMonitor.getInstance().trackGameEvent(eventType, eventName, eventValue);
        TaskExecutor.getInstance().post(new Runnable() {

            @Override
            public void run() {
                // The Activity is read when the task runs, not when the event was tracked, so the
                // dialogs attach to whatever screen is current at that point.
                Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
                GameReviewManager.getInstance().checkShowReviewDialog(activity, eventName, eventValue);
                PopupManager.getInstance().onGameEvent(activity, eventName);
            }
        });
    }

    @Override
    public void sqSDKOpenGameHelper(Activity context) {
        LogHelper.d(TAG, "sqSDKOpenGameHelper activity=" + context);
        // The helper needs a logged-in user and a chosen role, checked in that order, with a
        // separate toast for each missing condition.
        if (!UserInfo.getInstance().isLoggedIn()) {
            ToastUtil.toastByResName(context, "g1_toast_login_info");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getRoleId())) {
            ToastUtil.toastByResName(context, "g1_toast_choose_role_info");
        } else {
            Intent intent = new Intent(context, GameHelperActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 打开链接
     *
     * @param activity activity
     * @param url      链接
     * @param callback 回调
     */
    @Override
    public void sqSDKOpenLink(final Activity activity, final String url, final ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKOpenLink activity=" + activity + " url=" + url + " callback=" + callback);
        // The WEBVIEW registration and the URL building run on TaskExecutor, not on the caller's
        // thread.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SDKCallbackInstance sdkCallbackInstance = SDKCallbackInstance.getInstance();
                sdkCallbackInstance.registerCallback(SDKCallbackType.WEBVIEW, callback);
                // The link passes through two steps: getWebUrl first, then getForwardPage wraps
                // the result. Only the final URL is opened.
                String forwardUrl = WebUrlBuilder.getWebUrl(url);
                String realUrl = WebUrlBuilder.getForwardPage(forwardUrl);
                GlobalWebViewLauncher.openUrl(activity, realUrl);
            }
        });
    }


    @Override
    protected int getPurchaseErrDialogThemeColorRes(Context context) {
        LogHelper.d(TAG, "getPurchaseErrDialogThemeColorRes context=" + context);
        // A color value resolved by resource name is returned, not the resource id.
        return context.getResources().getColor(ResourceUtils.getColorId(context,
                "g1_sdk_purchase_error_dialog_theme_color"));
    }

    @Override
    public void onCreate(final Activity activity) {
        LogHelper.d(TAG, "onCreate activity=" + activity);
        final Context appContext = activity.getApplicationContext();
        final Application application = activity.getApplication();
        // The launch intent is captured here, before the task runs, so the deferred work sees the
        // intent that started this Activity.
        final Intent intent = activity.getIntent();

        // The work waits for the task named "ADPluginInitTask", so attribution and Firebase are
        // set up only after the ad plugin has initialized.
        TaskScheduler.getInstance().createTaskManager().addTask(new Task2("GlobalSDKOnCreate") {
            @Override
            public void execute() {
                // The app key hash is logged for checking the signing setup.
                LogHelper.i(TAG, "the app keyhash: " + AppInfoUtil.getKeyHash(appContext));
                GlobalFirebaseManager.getInstance().handleLaunchIntent(appContext, intent);
                DeepLinkHandler.handle(appContext, intent);
                Activity currentActivity = RiverSDKApplicationProxy.getCurrentActivity();
                int tryTime = 3;
                // Waits for a live current Activity, at most 3 times with 500 ms between tries, so
                // about 1.5 s at most. If none appears, it goes on with whatever
                // getCurrentActivity last returned.
                while (!ActivityUtils.isActivityAlive(currentActivity) && 0 < tryTime) {
                    try {
                        Thread.sleep(500);
                        currentActivity = RiverSDKApplicationProxy.getCurrentActivity();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    tryTime--;
                }
                // Attribution is given both the Activity found above and the Application.
                AttributionManager.getInstance().initWithActivity(currentActivity);
                AttributionManager.getInstance().initWithApplication(application);

                // When remote config completes, the value under this app's condition key and the
                // "predictionEvents" value are read. The single conditions are checked first, then
                // the condition value is cached.
                FirebaseWrapper.getInstance().initAndUpdateRemoteConfigCallback(activity, new FirebaseWrapper.RemoteConfigCallback() {
                    @Override
                    public void onComplete(FirebaseRemoteConfig firebaseRemoteConfig) {
                        String conditionKey = firebaseRemoteConfig.getString(RemoteConfigManager.getConditionKey(appContext));
                        String singleConditionValue = firebaseRemoteConfig.getString("predictionEvents");
                        RemoteConfigManager.getInstance().checkSingleConditions(appContext, singleConditionValue);
                        // 缓存新值
                        RemoteConfigManager.getInstance().saveConditionEvent(appContext, conditionKey);
                    }
                });
            }
        }).dependsOnTaskName("ADPluginInitTask").start();
    }

    @Override
    public void onResume(final Activity activity) {
        LogHelper.d(TAG, "onResume activity=" + activity);
        final Context appContext = activity.getApplicationContext();
        // Like onCreate, the resume work waits for "ADPluginInitTask", so each resume queues a new
        // task in a fresh manager.
        TaskScheduler.getInstance().createTaskManager().addTask(new Task2("GlobalSDKOnResume") {
            @Override
            public void execute() {
                AttributionManager.getInstance().onResume(appContext);
                // initOnce receives the SDK config class name as a string. The method name
                // suggests repeated resumes initialize only once.
                SdkInformation.getInstance().initOnce(appContext, "com.lanrato.riversdk.core.config.SDKConfig");
                // User info and the global user info are loaded from the application context on
                // each resume.
                UserInfo.getInstance().initUserInfo(appContext);
                GlobalUserInfo.getInstance().ensureInitialized(appContext);
                // The language-country string from LanguageUtils is what gets passed to
                // setOrientation.
                SdkInformation.getInstance().setOrientation(LanguageUtils.getLanguageCountry());
            }
        }).dependsOnTaskName("ADPluginInitTask").start();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent activity=" + activity + " intent=" + intent);
        super.onNewIntent(activity, intent);
        // A new intent, for example from a notification tap while the app is already running, goes
        // to the Firebase manager after the base class.
        GlobalFirebaseManager.getInstance().handleNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause activity=" + activity);
        super.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy activity=" + activity);
        // The base class cleans up first. After that the float view, global user info, Kakao
        // resources and login manager state are released.
        super.onDestroy(activity);

        FloatViewManager.getInstance().dismiss();
        GlobalUserInfo.getInstance().clear();
        KakaoShare.getInstance().release(activity.getApplicationContext());
        GlobalLoginManager2 loginManager = GlobalLoginManager2.getInstance();
        loginManager.dispose(activity);
    }

    @Override
    public BasePurchaseBusiness createPurchaseBusiness(String payType) {
        LogHelper.d(TAG, "createPurchaseBusiness purchaseMode=" + payType);
        // Only "2" selects the async purchase flow. Any other value, including null, gives
        // GlobalPurchaseBusinessImpl.
        if ("2".equals(payType)) {
            return new AsyncPurchaseBusinessImpl();
        }
        return new GlobalPurchaseBusinessImpl();
    }

    @Override
    @Deprecated
    public void sqSDKReportGoogleEvent(final Context context, String eventName, String eventValue) {
        LogHelper.d(TAG, "sqSDKReportGoogleEvent context=" + context + " label=" + eventName + " value=" + eventValue);
        // The base class handles the event first. The remote-config level check below adds to it
        // and does not replace it.
        super.sqSDKReportGoogleEvent(context, eventName, eventValue);
        final Context appContext = context.getApplicationContext();
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote config is set to fetch at most once every 3600 s. Calls within that hour reuse
        // the cached values.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(
                3600).build();
        firebaseRemoteConfig.setConfigSettingsAsync(settings);
        final FirebaseRemoteConfig finalFirebaseRemoteConfig = firebaseRemoteConfig;
        finalFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener((Activity) context,
                        new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                if (task.isSuccessful()) {
                                    boolean updated = task.getResult();
                                    LogHelper.d(TAG, "Config params updated: " + updated);
                                }

                                // The check runs even when the fetch failed, using whatever values
                                // are active.
                                try {
                                    // eventValue is the player's current level and "log_level" is
                                    // the threshold. Both are parsed as ints, and a non-numeric
                                    // value ends in the catch without logging any event.
                                    String cons = finalFirebaseRemoteConfig.getString("log_level");
                                    int levelValueInt = Integer.parseInt(eventValue);
                                    int consValueInt = Integer.parseInt(cons);
                                    // 当前等级达到配置等级上报
                                    if (levelValueInt >= consValueInt) {
                                        String logLevel = String.format("level_up_%s", consValueInt);
                                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
                                        Bundle params = new Bundle();
                                        // The event is sent with an empty Bundle. Only the event
                                        // name carries the threshold.
                                        mFirebaseAnalytics.logEvent(logLevel, params);
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
    }
}
