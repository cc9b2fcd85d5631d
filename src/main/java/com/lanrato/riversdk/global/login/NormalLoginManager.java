/*
 * Implements the simple username/password login mode. Login and registration each build a signed
 * form for the passport server and send it through NetworkClient wrapped in a LoginNetCallback.
 * Replies meet in handleCallbackSuccess, which persists the profile and credentials on success or
 * clears the cache and reports failure. Auto-login replays the credentials saved by a successful
 * login, and any missing data or error leads to SDKLoginActivity being opened.
 */
package com.lanrato.riversdk.global.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.loginbridge.LoginNetCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalLoginManager extends GlobalBaseLoginManager {

    @Override
    public void normalLogin(final Activity activity, final DataBundle dataBundle, final RequestCallback<Map<String, String>> loginCallback) {
        // A null bundle is treated like empty fields, so the user is sent to the login screen
        // instead of a request being made.
        String username = (dataBundle == null) ? "" : dataBundle.getStringData("LOGIN_USERNAME", "");
        String password = (dataBundle == null) ? "" : dataBundle.getStringData("LOGIN_PWD", "");
        LogHelper.i("GlobalBaseLoginManager", "normalLogin activity = " + activity + " username = " + username );
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            LogHelper.i("GlobalBaseLoginManager", "normalLogin the username or pwd is empty!");
            onPlatformReset(activity);
            return;
        }
        // Marks the current session as an account login, before the request is sent.
        UserInfo.getInstance().setThirdPlatform("mac");
        final String timeStamp = ActivityUtils.getTimestamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String loginId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        // The server must rebuild this digest in the same order: username, password, game code,
        // timestamp, secret. The same timestamp is also sent as a field, so it must not be
        // regenerated between signing and sending.
        String sign = EncryptUtils.digest(username + password + gameCode + timeStamp + secretKey);
        Bundle bundle = new Bundle();
        bundle.putString("loginName", username);
        bundle.putString("loginPwd", password);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameCode", gameCode);
        bundle.putString("gameId", loginId);
        bundle.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        String url = ServerEndpoints.buildPassportUrl() + "login/sdk_login";
        // Final copies are kept for the anonymous callback below.
        final String finalUsername = username;
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                NormalLoginManager.this.handleCallbackSuccess(activity, UserType.NORMAL_TYPE, false, finalUsername, password, data, loginCallback);
            }

            @Override
            public void callbackError(String errormsg) {
                // Transport failures go through handleCallbackNetError with code 10001, not
                // through the failure branch of handleCallbackSuccess.
                NormalLoginManager.this.handleCallbackNetError(activity, UserType.NORMAL_TYPE, finalUsername, 10001, errormsg, loginCallback);
            }
        };

        NetworkClient.getInstance().request(activity, url, requestEntity, true,
                new LoginNetCallback(UserType.NORMAL_TYPE, callback));
        // Tracking is recorded right after the request is queued, before any reply arrives.
        trackRequestLoginStatus(UserType.NORMAL_TYPE);
    }

    @Override
    public void onExtraLogin(final Activity activity, final DataBundle dataBundle, final RequestCallback<Map<String, String>> callback) {
        // Network availability is checked before the input is read, so an offline call fails with
        // 10001 even if the fields are empty.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onError(10001, ResourceUtils.getString(activity, "g1_network_error_notice"));
            return;
        }
        String username = (dataBundle == null) ? "" : dataBundle.getStringData("LOGIN_USERNAME", "");
        String password = (dataBundle == null) ? "" : dataBundle.getStringData("LOGIN_PWD", "");
        LogHelper.i("GlobalBaseLoginManager", "register activity = " + activity + " username = " + username );
        // Unlike normalLogin, empty fields here end the call without opening the login screen and
        // without invoking the callback.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            LogHelper.i("GlobalBaseLoginManager", "register the username or pwd is empty!");
            return;
        }
        UserInfo.getInstance().setThirdPlatform("mac");
        final String timeStamp = ActivityUtils.getTimestamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String sign = EncryptUtils.digest(username + password + gameCode + timeStamp + secretKey);
        Bundle bundle = new Bundle();
        bundle.putString("loginName", username);
        bundle.putString("loginPwd", password);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameCode", gameCode);
        bundle.putString("gameId", gameId);
        bundle.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        String url = ServerEndpoints.buildPassportUrl() + "register/sdk_register";
        final String finalUsername = username;
        final String finalPassword = password;
        DataCallback<JSONObject> loginCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                // Passes isRegister true, so a successful registration saves credentials but does
                // not write the login cache.
                NormalLoginManager.this.handleCallbackSuccess(activity, UserType.NORMAL_TYPE, true, finalUsername, finalPassword, data, callback);
            }
            @Override
            public void callbackError(String errormsg) {
                // Registration network errors go straight to the caller with 10001, skipping
                // handleCallbackNetError.
                callback.onError(10001, errormsg);
            }
        };
        LoginNetCallback loginNetCallback = new LoginNetCallback(UserType.NORMAL_TYPE, loginCallback);
        // Flags this request as part of the register flow for LoginNetCallback.
        loginNetCallback.setRegisterFlow();
        NetworkClient.getInstance().request(activity, url, requestEntity, true, loginNetCallback);
    }

    @Override
    public void onRegisterRequest(Activity activity, RequestCallback<Map<String, String>> loginCallback) {
        // When no login has been persisted as auto-loginable, the login screen is shown instead.
        boolean canAutoLogin = canAutoLogin(activity);
        if (!canAutoLogin) {
            LogHelper.i("GlobalBaseLoginManager", "doAutoLoginAction canAutoLogin=" + canAutoLogin);
            onPlatformReset(activity);
            return;
        }
        String loginType = GlobalLoginDao.getInstance().getUserTypeName(activity);
        UserType userType = UserType.NULL_TYPE;
        // A missing or unknown stored type defaults to NORMAL_TYPE. Only that type gets stored
        // credentials loaded; other types are sent with an empty bundle.
        UserType uType = StringUtils.isNotEmpty(loginType) ? UserType.toUserType(loginType) : userType;
        if (uType == userType) {
            uType = UserType.NORMAL_TYPE;
        }
        DataBundle dataBundle = new DataBundle();
        if (uType == UserType.NORMAL_TYPE) {
            String username = GlobalLoginDao.getInstance().getUsername(activity);
            String password = GlobalLoginDao.getInstance().getPassword(activity);
            dataBundle.putStringData("LOGIN_USERNAME", username);
            dataBundle.putStringData("LOGIN_PWD", password);
        }
        doLoginAction(activity, uType, dataBundle, loginCallback);
    }

    /**
     * 上次登录成功且没有登出时才自动登录
     */
    private boolean canAutoLogin(Activity activity) {
        return GlobalLoginDao.getInstance().isAutoLogon(activity);
    }

    public void startLoginActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        // The login activity is told which content view to display, and is started for a result so
        // the reply returns through onActivityResult with request code 14136.
        intent.putExtra("IVIEW_CLASS_PATH", "com.lanrato.riversdk.global.login.view.GlobalLoginContentView");
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 14136);
    }

    private void handleCallbackSuccess(Activity activity, UserType userType, boolean isRegister, String username, String password, JSONObject data, RequestCallback<Map<String, String>> callback) {
        LogHelper.i("GlobalBaseLoginManager", " handleCallbackSuccess userType = " + userType + " username = " + username + " result = " + StringUtils.toJsonString(data));
        // A null reply produces no callback at all.
        if (data != null) {
            int result = data.optInt("result");
            String msg = data.optString("msg");
            JSONObject extra = data.optJSONObject("data");
            // A result of 1 means success; any other value takes the failure branch.
            if (result == 1) {
                GlobalLoginDao.getInstance().updateUserProfile(activity, userType, extra);
                // These saved credentials are what onRegisterRequest later replays for auto-login.
                GlobalLoginDao.getInstance().saveLogin(activity, username, password, userType);
                // This reads FIRST_PLAY from the data object, which must be present on success.
                String firstPlay = extra.optString("FIRST_PLAY");
                // FIRST_PLAY "1" records a registration event even when it arrives on a login
                // reply.
                if ("1".equals(firstPlay)) {
                    RiverDataMonitor.getInstance().trackSDKRegister(userType);
                }
                if (!isRegister) {
                    saveLoginCache(activity.getApplicationContext(), userType, username, data);
                }
                notifyLoginSuccess(activity, userType, msg, extra, callback);
            } else {
                // 登录失败，清空之前缓存的登录信息
                if (!isRegister) {
                    clearLoginCache(activity.getApplicationContext(), userType);
                }
                // For error_code -900209 that code is passed on as the failure code; for every
                // other failure the result value is passed instead.
                int errorCode = data.optInt("error_code");
                if (errorCode == -900209){
                    handleLoginFailed(activity, userType, isRegister, errorCode, msg, extra, callback);
                }else{
                    handleLoginFailed(activity, userType, isRegister, result, msg, extra, callback);
                }

            }
        }
    }

    @Override
    public void onPlatformReset(Activity activity) {
        startLoginActivity(activity, null);
    }

    @Override
    public void onLoginError(Activity activity, int errorCode, String errorMsg, SDKCallback callback) {
        LogHelper.w("GlobalBaseLoginManager", "handleAutoLoginFailed errorCode = "
                + errorCode + " errorMsg=" + errorMsg);
        try {
            // errorMsg is first tried as JSON. Valid JSON is handed to the login screen under
            // LOGIN_FAIL_INFO; plain text is shown as a centered toast before the screen opens.
            JSONObject jsonObject = new JSONObject(errorMsg);
            Bundle bundle = new Bundle();
            bundle.putString("LOGIN_FAIL_INFO", jsonObject.toString());
            startLoginActivity(activity, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.toastByData(activity, errorMsg, Gravity.CENTER);
            onPlatformReset(activity);
        }
    }

    @Override
    protected void handleLoginErrorCode(Activity activity, UserType userType, RequestCallback<Map<String, String>> callback) {
        // 跳转到登录页面
        onPlatformReset(activity);
        // 执行登出操作
        platformLogout(activity, userType, new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> futureResult) {}
            @Override
            public void onError(int code, String msg) {}
            @Override
            public void onFailure(int code, String msg) {}
        });
    }
}
