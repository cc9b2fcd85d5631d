/*
 * Provides one login facade for the SDK as a process-wide singleton. On first use it reads a user
 * mode, from the server config or else the cached value, and builds one login implementation for
 * it. It then forwards auto-login, login, register, logout, activity results and disposal to that
 * implementation. That instance, and a shared failure counter used to show a reset-password
 * dialog, last for the life of the process. Account switching chains a platform logout with a
 * fresh login. `callback2Game` turns a server login result into the key/value map handed to the
 * game.
 */
package com.lanrato.riversdk.global.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.tracking.AttributionManager;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.businesscall.AdapterProvider;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.GlobalUserInfo;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录管理入口，根据用户模式选择具体的登录实现
 */
public class GlobalLoginManager2 {
    public static final String TAG = "GlobalLoginManager";

    /**
     * Chosen lazily by getLoginManager2 and never replaced in this class, so a later change to
     * USER_MODE only takes effect in a new process.
     */
    private volatile GlobalBaseLoginManager loginManager;
    /**
     * Number of consecutive checkLoginFailTooMany calls at which the reset-password dialog is
     * shown.
     */
    public static final int MAX_LOGIN_FAIL_COUNT = 4;
    /**
     * Shared across all callers and only reset after the dialog fires, so it counts calls and not
     * real failures per account.
     */
    private AtomicInteger loginFailCount = new AtomicInteger(0);

    private static volatile GlobalLoginManager2 instance = null;
    static {
        LogHelper.d(TAG, "<clinit>");
        instance = null;
    }

    private GlobalLoginManager2(){
    }

    /**
     * Maps the user mode string to an implementation: exactly "1" gives NormalLoginManager, and
     * any other value, including null or empty, gives GlobalLoginManager.
     */
    private class LoginManagerFactory{
        public GlobalBaseLoginManager getLoginManager(String type) {
            GlobalBaseLoginManager loginManager = null;
            // 用户模式 1：简易版，否则为全球版
            if ("1".equals(type)) {
                // 简易版登录
               loginManager  = new NormalLoginManager();
            } else {
                // 全球版登录
                loginManager  = new GlobalLoginManager();
            }
            return loginManager;
        }
    }

    /**
     * Synchronized so concurrent first calls build only one implementation. A non-empty USER_MODE
     * from config wins and is persisted for later launches; an empty one falls back to the
     * persisted mode. For example, config "1" stores "1" and creates NormalLoginManager, while
     * empty config with nothing stored yields GlobalLoginManager.
     */
    public synchronized GlobalBaseLoginManager getLoginManager2(Context context) {
        LogHelper.d(TAG, "getLoginManager context=" + context);
        if (loginManager == null) {
            String userMode = SdkInformation.getInstance().getConfigDataMap().getStringData("USER_MODE");
            if (StringUtils.isEmpty(userMode)) {
                userMode = GlobalLoginDao.getInstance().getUserMode(context);
            }else {
                // 将服务器返回的userMode 缓存下来
                GlobalLoginDao.getInstance().setUserMode(context, userMode);
            }
            loginManager = new LoginManagerFactory().getLoginManager(userMode);
        }
        return loginManager;

    }
    /**
     * Double-checked locking on the volatile field, so the lock is taken only while the instance
     * is still null.
     */
    public static GlobalLoginManager2 getInstance() {
        if (instance == null) {
            synchronized (GlobalLoginManager2.class) {
                if (instance == null) {
                    instance = new GlobalLoginManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 自动登录
     */

    public void autoLogin(final Activity activity, RequestCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "autoLogin activity=" + activity + " loginCallback=" + loginCallback);
        // Auto-login is routed through onRegisterRequest, which in NormalLoginManager replays
        // stored credentials or opens the login screen.
        getLoginManager2(activity.getApplicationContext()).onRegisterRequest(activity, loginCallback);
    }

    /**
     * 执行登录
     */

    public void doLoginAction(Activity activity, UserType type, DataBundle dataBundle, RequestCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "doLoginAction activity=" + activity + " type=" + type+" bundle=" + dataBundle+" loginCallback=" + loginCallback);
        getLoginManager2(activity.getApplicationContext()).doLoginAction(activity, type, dataBundle, loginCallback);

    }

    /**
     * 游戏登出接口
     */
    public void logout(Context context, UserType userType, RequestCallback<Map<String, String>> logoutCallback) {
        LogHelper.d(TAG, "logout context=" + context + " userType=" + userType+" logoutCallback=" + logoutCallback);
        getLoginManager2(context.getApplicationContext()).logout(context, userType, logoutCallback);
    }

    /**
     * 用于处理登录返回结果
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        LogHelper.d(TAG, "onActivityResult activity=" + activity+" requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        // Every result is given to both the login implementation and the bind manager; each is
        // expected to ignore request codes it does not own.
        getLoginManager2(activity.getApplicationContext()).onActivityResult(activity, requestCode, resultCode, data);
        // 绑定的平台授权结果
        GlobalBindManagerImpl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 账号切换
     */
    public void switchPlatAccount(final Activity activity, final DataBundle dataBundle, final RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "switchPlatAccount activity=" + activity + " dataBundle=" + dataBundle+" callback=" + callback);
        // The USERTYPE entry of the bundle selects which platform is logged out first;
        // doSwitchAccountAction reads the same key again for the login.
        UserType userType = UserType.toUserType(dataBundle.getStringData("USERTYPE"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userType", userType.toString());
        // The login_start event is recorded before the logout, so it is sent even if the logout
        // fails.
        RiverDataMonitor.getInstance().trackLoginStatus("login_start", params);

        // The new login starts only after the logout reports success; logout errors and failures
        // go straight to the caller's callback with their original code and message.
        platformLogout(activity, userType, new RequestCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int code, Map<String, String> futureResult) {
                doSwitchAccountAction(activity, dataBundle, callback);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 绑定、解绑前校验是否已登录
     */
    public void verify(Activity activity, UserType userType, RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "verify activity=" + activity + " userType=" + userType + " callback=" + callback);
        // Reports success code 1 with an empty map, or failure code 0 with a localized "please log
        // in" message; it makes no network call.
        if (getLoginManager2(activity.getApplicationContext()).isPlatformLoggedIn(activity)) {
            callback.onSuccess(1, new HashMap<String, String>());
        } else {
            callback.onFailure(0, ResourceUtils.getString(activity, "g1_toast_login_info"));
        }
    }

    public void presentLoginView(Activity activity) {
        LogHelper.d(TAG, "presentLoginView activity=" + activity);
        getLoginManager2(activity.getApplicationContext()).onPlatformReset(activity);
    }

    /**
     * 账号注册
     */
    public void register(Activity activity, String userName, String pwd, RequestCallback<Map<String, String>> callBack) {
        LogHelper.d(TAG, "register activity=" + activity + " account=" + userName+" callback=" + callBack);
        // The keys LOGIN_USERNAME and LOGIN_PWD are the ones NormalLoginManager.onExtraLogin
        // reads, so they must stay in step.
        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("LOGIN_USERNAME", userName);
        dataBundle.putStringData("LOGIN_PWD", pwd);
        getLoginManager2(activity.getApplicationContext()).onExtraLogin(activity, dataBundle, callBack);
    }

    public void platformLogout(Context context, UserType userType, RequestCallback<Map<String, String>> logoutCallback) {
        LogHelper.d(TAG, "platformLogout context=" + context + " userType=" + userType+" logoutCallback=" + logoutCallback);
        getLoginManager2(context.getApplicationContext()).platformLogout(context, userType, logoutCallback);
    }
    public void dispose(Activity activity) {
        LogHelper.d(TAG, "dispose activity=" + activity);
        // Disposal is handed the application context rather than the activity.
        getLoginManager2(activity.getApplicationContext())
                .dispose(activity.getApplicationContext());
    }

    /**
     * Clears both the in-memory user singletons and the persisted login state, marking the user
     * logged out with NULL_TYPE.
     */
    protected void clearLoginInfo(Context context) {
        LogHelper.d(TAG, "clearLoginInfo context=" + context);
        UserInfo.getInstance().clearUserInfo();
        GlobalUserInfo.getInstance().clear();
        // 清空Passport缓存信息
        GlobalLoginDao.getInstance().clearRealtimeStorage(context);
        GlobalLoginDao.getInstance().setLogonStatus(context,false);
        GlobalLoginDao.getInstance().setUserType(context, UserType.NULL_TYPE);
    }

    public boolean checkLoginFailTooMany(Activity activity) {
        LogHelper.d(TAG, "showDialogWhenLoginFailTooMany activity=" + activity);
        //登录失败4次弹出重置密码弹窗
        loginFailCount.incrementAndGet();
        if (loginFailCount.get() >= MAX_LOGIN_FAIL_COUNT) {
            String message  = ResourceUtils.getString(activity, "g1_login_fail_too_many_tip");
            String btnText = ResourceUtils.getString(activity, "g1_reset_password");
            String url = WebUrlBuilder.getFindPwdUrl();
            showLoginErrorDialog(activity, message, btnText, url);
            loginFailCount.set(0);
            return true;
        }
        return false;
    }

    /**
     * 登录成功后显示欢迎提示
     */
    public void showWelcomeToast(Activity activity) {
        LogHelper.d(TAG, "showWelcomeToast activity=" + activity);
        showWelcomeDialog(activity, null);
    }

    public void showWelcomeDialog(Activity activity, WelcomeDialog.WelcomeFinishListener callback) {
        LogHelper.d(TAG, "showWelcomeToast activity=" + activity + " callback=" + callback);
        // Skips the dialog entirely when the activity is no longer alive, so the finish listener
        // is not called in that case.
        if(ActivityUtils.isActivityAlive(activity)) {
            String displayName = GlobalUserInfo.getInstance().getDisplayName();
            WelcomeDialog welcomeDialog = new WelcomeDialog(activity, callback);
            // 缓存获取的DisplayName为空，取loginName
            if(StringUtils.isNotEmpty(displayName)) {
                welcomeDialog.show(displayName);
            } else {
                welcomeDialog.show(UserInfo.getInstance().getLoginAccount());
            }
        }
    }

    private void doSwitchAccountAction(Activity activity, DataBundle dataBundle, RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "doSwitchAccountAction activity=" + activity + " params=" + dataBundle+" callback=" + callback);
        UserType loginType = UserType.toUserType(dataBundle.getStringData("USERTYPE"));
        LogHelper.i(TAG, "doSwitchAccountAction loginType = " + loginType);
        getLoginManager2(activity.getApplicationContext()).doLoginAction(activity, loginType, dataBundle, callback);
    }

    /**
     * 向游戏传递回调参数的公开接口
     */
    public void callback2Game(Map<String, String> serverResultData, BaseCallback callback) {
        LogHelper.d(TAG, "callback2Game serverParams=" + serverResultData + " callback=" + callback);
        // With a null callback nothing is built. Keys missing from the server map become null
        // values, except SID and PID, which default to empty strings.
        if (callback != null) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("userType", serverResultData.get("USER_TYPE"));
            maps.put("msg", serverResultData.get("msg"));
            String uid = serverResultData.get("UID");
            maps.put("userId", uid);
            maps.put("sign", serverResultData.get("GAME_TOKEN"));
            maps.put("timeStamp", serverResultData.get("TIMESTAMP"));
            maps.put("device", SdkInformation.getInstance().getDeviceId());
            maps.put("gameCode", SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE"));
            maps.put("SID", serverResultData.containsKey("SID") ? serverResultData.get("SID") : "");
            maps.put("pid", serverResultData.containsKey("PID") ? serverResultData.get("PID") : "");
            maps.put("uniqueId", SdkInformation.getInstance().getAdvertisingId());
            maps.put("afid", AttributionManager.getInstance().getAttributionId());
            maps.put("channelId", SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.PublishPlatform"));
            //获取绑定类型相关信息
            maps.put("is_gp_bind", GlobalUserInfo.getInstance().getGooglePlayBind());
            maps.put("gp_name", GlobalUserInfo.getInstance().getGpName());
            maps.put("is_fb_bind", GlobalUserInfo.getInstance().getFacebookBind());
            maps.put("fb_name", GlobalUserInfo.getInstance().getFbName());
            maps.put("is_tw_bind", GlobalUserInfo.getInstance().getTwitterBind());
            maps.put("tw_name", GlobalUserInfo.getInstance().getTwName());
            maps.put("is_line_bind", GlobalUserInfo.getInstance().getLineBind());
            maps.put("line_name", GlobalUserInfo.getInstance().getLineName());
            maps.put("is_naver_bind", GlobalUserInfo.getInstance().getNaverBind());
            maps.put("naver_name", GlobalUserInfo.getInstance().getNaverName());
            maps.put("is_upgrade", serverResultData.get("IS_UPGRADE"));
            maps.put("upgrade_name", serverResultData.get("UPGRADE_NAME"));
            maps.put("remark", serverResultData.get("REMARK"));
            // fromPreRegister carries resolveFirstLogin for this UID as the text "true" or
            // "false".
            maps.put("fromPreRegister", String.valueOf(UserInfo.getInstance().resolveFirstLogin(uid)));
            // Result code 1 marks a successful login to the game.
            callback.onResult(1, maps);
        }
    }

    /**
     * 显示服务器返回的错误码弹窗
     */
    public static void showLoginErrorDialog(Activity activity, String message, String btnText, String link) {
        LogHelper.d(TAG, "showLoginErrorDialog activity=" + activity+" msg=" + message+" btnText=" + btnText + " link=" + link);
        // Static so it can be called without the singleton; the UI adapter decides how the
        // message, button text and link are shown.
        AdapterProvider.getUiAdapter().showDialog(activity, message, btnText, link);
    }

}
