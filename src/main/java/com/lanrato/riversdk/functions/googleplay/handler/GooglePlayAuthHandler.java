/*
 * Runs Google sign-in and sign-out by launching GoogleActivity for a result, then turns its result
 * codes into AuthCallback calls. authorizeWithExtra stores the caller's callback under key 0 for
 * login or 1 for logout. It then starts the activity with request code 60000 or 60001.
 * handleActivityResult routes on that request code, and each deliver method looks the callback up
 * again by key. Callbacks are held through SoftReferences, so one reclaimed by the garbage
 * collector is simply not called.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;

import java.lang.ref.SoftReference;

public class GooglePlayAuthHandler extends AuthHandler {

    public static final String LOG_TAG = "GooglePlayAuthHandler";
    // pending callbacks keyed by auth type (0 login, 1 logout)
    private SparseArray<SoftReference<AuthCallback<Bundle>>> pendingCallbacks
            = new SparseArray<>();

    public GoogleLoginApi loginManager;

    public GooglePlayAuthHandler() {
        loginManager = new GoogleLoginApi();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void queryState(Context activity, PlatformConfig config, AuthCallback<Integer> listener) {
        if (listener != null) {
            // Reports state 1 unconditionally; no setup or check is done.
            listener.onSuccess(1);
        }
    }

    @Override
    public void authorize(Activity activity, PlatformConfig config, int loginType, AuthCallback<Bundle> listener) {
        authorizeWithExtra(activity, config, loginType, new Bundle(), listener);
    }

    @Override
    public void authorizeWithExtra(Activity activity, PlatformConfig config, int loginType, Bundle extra, AuthCallback<Bundle> listener) {
        LogHelper.d(LOG_TAG, "login");

        // a profile request is answered at once, so its callback is not kept
        if (loginType != 2) {
            // A new request replaces any callback still waiting under the same key. For example,
            // two quick logins leave only the second listener to receive the result. Types other
            // than 1 and 2 are stored under key 0, which matches the default login branch below.
            pendingCallbacks.put(loginType == 1 ? 1 : 0, new SoftReference<>(listener));
        }

        // request code 60000 is login, 60001 is logout
        switch (loginType) {
            case 1:
                // appId is sent as the server client id, and the config's ext string is read as
                // the screen orientation.
                this.startGoogleActivity(activity, config.getAppId(), 60001, config.getExt());
                break;
            case 2:
                if (listener != null) {
                    // Uses code 80002, the same code as a login service error, and launches no
                    // activity.
                    listener.onFailure(80002,
                            "GOOGLEPLAY NOT SUPPORT GET_PROFILE!!");
                }
                break;
            default:
                // every other type starts the login flow
                this.startGoogleActivity(activity, config.getAppId(), 60000, config.getExt());
                break;
        }

    }


    private void startGoogleActivity(Activity activity, String appId, int requestCode, String screenOrientationStr) {

        Intent intent = new Intent(activity, GoogleActivity.class);
        intent.putExtra("SERVER_CLIENT_ID", appId);
        intent.putExtra("REQUEST_CODE", requestCode);

        // Defaults to 1 when ext is null or not an integer. For example, ext "0" gives 0, while
        // ext "abc" prints the exception and keeps 1.
        int screenOrientation = 1;
        if (screenOrientationStr != null) {
            try {
                screenOrientation = Integer.parseInt(screenOrientationStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("SCREEN_ORIENTATION", screenOrientation);
        // This request code must match one of those handleActivityResult checks, or the result is
        // dropped.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.i(LOG_TAG, "onActivityResult");
        // Any other request code is ignored, so results meant for other handlers pass through
        // untouched.
        if (requestCode == 60000) {
            handleLoginResult(activity, requestCode, resultCode, data);
        } else if (requestCode == 60001) {
            handleLogoutResult(activity, requestCode, resultCode, data);
        }

    }


    // result codes from GoogleActivity: 30002 error, 30003 success, 30004 failure
    private void handleLoginResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Any other result code, including Activity.RESULT_CANCELED (0), reaches no callback.
        switch (resultCode) {
            case 30002:
                this.deliverLoginError(activity, data);
                break;
            case 30003:
                deliverLoginSuccess(activity, data);
                break;
            case 30004:
                deliverLoginFailure(activity);
                break;
            default:
                break;
        }
    }

    private void handleLogoutResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Uses the same result codes as login but reports its own failure codes: 80006 for an
        // error and 80007 for a failure.
        switch (resultCode) {
            case 30002:
                this.deliverLogoutError(activity, data);
                break;
            case 30003:
                deliverLogoutSuccess(activity, data);
                break;
            case 30004:
                deliverLogoutFailure(activity);
                break;
            default:
                break;
        }


    }

    private void deliverLoginSuccess(Activity activity, Intent data) {
        // Reads key 0, which authorizeWithExtra stored. The entry is not removed, so the stored
        // reference stays in place after delivery.
        AuthCallback<Bundle> listener = getPendingCallback(0);
        if (listener != null) {
            Bundle callbackData = new Bundle();
            if (data != null) {
                String authCode = data.getStringExtra("authCode");
                String idToken = data.getStringExtra("idToken");
                String userId = data.getStringExtra("userId");

                callbackData.putString("authCode", authCode);
                callbackData.putString("idToken", idToken);
                callbackData.putString("userId", userId);
                // msg comes from a string resource, not from the intent.
                callbackData.putString("msg", ResourceUtils.getString(activity, "r1_gp_login_success"));
                listener.onSuccess(callbackData);
            } else {
                // A success code with no intent is reported as a plain login failure, code 80003.
                this.deliverLoginFailure(activity);
            }


        }
    }

    private void deliverLoginError(Activity activity, Intent data) {


        AuthCallback<Bundle> listener = getPendingCallback(0);
        if (listener != null) {
            String errorMsg = "";
            if (data != null) {
                errorMsg = data.getStringExtra("msg");
            }
            String defaultMsg = ResourceUtils.getString(activity, "r1_gp_service_connect_fail");
            // An empty msg extra falls back to the connect-failure resource string, and the code
            // stays 80002.
            listener.onFailure(80002, StringUtils.isEmpty(errorMsg) ? defaultMsg : errorMsg);
        }
    }

    private void deliverLoginFailure(Activity activity) {
        AuthCallback<Bundle> listener = getPendingCallback(0);
        if (listener != null) {

            listener.onFailure(80003,
                    ResourceUtils.getString(activity, "r1_gp_login_fail"));
        }
    }


    private void deliverLogoutSuccess(Activity activity, Intent data) {
        AuthCallback<Bundle> listener = getPendingCallback(1);
        if (listener != null) {
            Bundle callbackData = new Bundle();
            // With no intent the listener still gets success with an empty Bundle. Login instead
            // turns that case into a failure.
            if (data != null) {

                callbackData.putString("code", data.getStringExtra("code"));
                callbackData.putString("msg", data.getStringExtra("msg"));
            }
            listener.onSuccess(callbackData);
        }
    }

    private void deliverLogoutError(Activity activity, Intent data) {

        AuthCallback<Bundle> listener = getPendingCallback(1);
        if (listener != null) {
            String errorMsg = "";
            if (data != null) {
                errorMsg = data.getStringExtra("msg");
            }
            String defaultMsg = ResourceUtils.getString(activity, "r1_gp_service_connect_fail");
            // Same fallback as deliverLoginError, but with logout error code 80006.
            listener.onFailure(80006, StringUtils.isEmpty(errorMsg) ? defaultMsg : errorMsg);
        }


    }

    private void deliverLogoutFailure(Activity activity) {
        AuthCallback<Bundle> listener = getPendingCallback(1);
        if (listener != null) {

            listener.onFailure(80007,
                    ResourceUtils.getString(activity, "r1_gp_logout_fail"));
        }
    }

    private AuthCallback<Bundle> getPendingCallback(int key) {
        SoftReference<AuthCallback<Bundle>> mPendingCallback
                = pendingCallbacks.get(key);
        // Returns null when nothing was stored for the key or when the SoftReference has been
        // cleared.
        return mPendingCallback == null ? null : mPendingCallback.get();
    }

    @Override
    public void dispose(Context context) {
        // Drops all waiting callbacks, so results that arrive after dispose call nothing.
        pendingCallbacks.clear();
    }

    @Override
    public String getName() {
        return "GooglePlayAuth";
    }
}
