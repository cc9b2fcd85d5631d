/*
 * Maps the SDK's auth interface onto a FacebookWrapper and relays the wrapper's results to the
 * caller's AuthCallback. authorizeWithExtra uses loginType to choose between login, logout and
 * login with profile fetch. If queryState has not run yet, authorizeWithExtra calls it first. The
 * initialized flag is shared by the two methods, so the wrapper is initialized once even when
 * callers skip queryState. Activity results are passed straight to the same wrapper instance.
 */
package com.lanrato.riversdk.functions.facebook.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;

import app.facebook.FacebookWrapper;
import app.facebook.FacebookWrapper.ResultCallback;

public class FacebookAuthHandler extends AuthHandler {

    public static final String LOG_TAG = "FacebookAuthHandler";

    private FacebookWrapper loginManager;

    /**
     * Set only by queryState. It lets authorizeWithExtra skip initializing the wrapper again after
     * the first time.
     */
    private boolean initialized = false;

    public FacebookAuthHandler() {
        loginManager = new FacebookWrapper();
    }


    @Override
    public void init(Context context) {

    }

    @Override
    public void queryState(Context activity, PlatformConfig config, AuthCallback<Integer> listener) {
        LogHelper.i(LOG_TAG, "init config = " + StringUtils.describe(config));
        if (loginManager != null) {
            initialized = true;
            loginManager.initialize(activity);
            if (listener != null) {
                // State 1 is the only value ever reported. No failure is sent to the listener from
                // here.
                listener.onSuccess(1);
            }
        }
    }

    @Override
    public void authorize(Activity activity, PlatformConfig config, int loginType, AuthCallback<Bundle> listener) {
        // The Bundle passed on is empty, so login falls back to login behavior 1.
        authorizeWithExtra(activity, config, loginType, new Bundle(), listener);
    }

    @Override
    public void authorizeWithExtra(Activity activity, PlatformConfig config, int loginType, Bundle extra, AuthCallback<Bundle> listener) {
        LogHelper.i(LOG_TAG, "auth type = " + loginType + " config = " + StringUtils.describe(config));
        if (loginManager != null) {
            if (!initialized) {
                // Initializes with the application context, not the activity. The listener is null
                // because no state report is wanted here.
                queryState(activity.getApplicationContext(), config, null);
            }
            // 0 login, 1 logout, 2 login and fetch the user profile
            switch (loginType) {
                case 0:
                    this.login(activity, false, extra, listener);
                    break;
                case 1:
                    this.logout(listener);
                    break;
                case 2:
                    this.login(activity, true, extra, listener);
                    break;
                // Any other type does nothing, and the listener is never called.
                default:
                    break;
            }
        }
    }

    private void login(Activity activity, boolean getProfile, Bundle extra, final AuthCallback<Bundle> callback) {
        // With a null callback the login is never started, so a listener is required for login but
        // not for logout.
        if (callback != null) {
            int loginBehavior = 1;
            if (extra != null) {
                // FB_LOGINBEHAVIOR in extra overrides the default. A missing key also gives 1; for
                // example, an empty extra gives 1.
                loginBehavior = extra.getInt("FB_LOGINBEHAVIOR", 1);
            }
            loginManager.login(activity, getProfile, loginBehavior, new ResultCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailed(int resultCode, String msg) {
                    // The wrapper's failure code and message are passed on unchanged.
                    callback.onFailure(resultCode, msg);
                }
            });
        }
    }

    private void logout(AuthCallback<Bundle> listener) {
        // Logout has no failure path. Success with an empty Bundle is reported right after the
        // wrapper call returns.
        loginManager.logout();
        if (listener != null) {
            listener.onSuccess(new Bundle());
        }
    }

    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (loginManager != null) {
            // Every request code is forwarded; nothing is filtered here.
            loginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void dispose(Context context) {

    }

    @Override
    public String getName() {
        return "FacebookAuth";
    }
}
